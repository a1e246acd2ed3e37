/*
 * Shows an interstitial ad for a situation, then returns to the title screen, sometimes asking it
 * to replay a situation or playing a variation sound first. onActivityCreated reads the
 * SituationInfo from the arguments and asks OniActivity to show the ad, and a failed request or a
 * silent close goes back at once. isShowingInterstitial lets the onResume that follows creation
 * pass, so only a later resume goes back. When the ad was requested from the calling screen,
 * backToTop advances a per-item counter kept in the DenialVariations preferences.
 */
package com.selraren.oni.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.situationlist.obj.SituationDenialVariations;
import com.selraren.oni.entity.SituationInfoParseData;

import java.io.File;

public class FragmentLoadingInters extends ContentFragment {

    /**
     * Cleared by the first onResume, so every later resume calls backToTop.
     */
    private boolean isShowingInterstitial = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_interstitial, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments or a SituationInfo there is no ad to show, so the title screen opens
        // with an empty bundle.
        if (getArguments() == null) {
            fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
            return;
        }

        SituationInfoParseData situationInfo = (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
        if (situationInfo == null) {
            fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
            return;
        }

        ((OniActivity) getActivity()).showInterstitial(getArguments(), situationInfo, new OnRequestInterstitialListener() {
            @Override
            public void onRequestFailed() {
                FragmentLoadingInters.this.backToTop();
            }

            @Override
            public void onAdClosed(boolean isSilent) {
                if (isSilent) {
                    FragmentLoadingInters.this.backToTop();
                }
            }
        });

        isShowingInterstitial = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isShowingInterstitial) {
            isShowingInterstitial = false;
            return;
        }

        backToTop();
    }

    private void backToTop() {
        if (getActivity() == null)
            return;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key defaults to FRAGMENT_ANSWER, so only an explicit FRAGMENT_CALLING
            // request touches the counter.
            int requestInterstitialType = bundle.getInt("requestInterstitialFrom", FragmentConstant.FRAGMENT_ANSWER);

            if (requestInterstitialType == FragmentConstant.FRAGMENT_CALLING) {
                SituationInfoParseData situationInfo = (SituationInfoParseData) bundle.getSerializable("SituationInfo_key");
                if (situationInfo != null && situationInfo.arrayListDenialVariations != null && !situationInfo.arrayListDenialVariations.isEmpty()) {
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("DenialVariations", Context.MODE_PRIVATE);
                    // The counter is keyed by item name; an unseen item starts at 0, so its first
                    // play counts as 1.
                    int playCount = sharedPref.getInt(situationInfo.getItemName(), 0);
                    playCount++;

                    SituationDenialVariations denialVariation = null;

                    // The counter restarts once it has passed every variation's threshold
                    boolean isBiggest = true;
                    // If several variations share one countTo, the last one in the list wins. With
                    // thresholds 1 and 3: a stored 0 becomes 1, matches the first and is saved;
                    // then 2 matches none; then 3 matches the second, is below no threshold and is
                    // saved as 0.
                    for (SituationDenialVariations denialVariations : situationInfo.arrayListDenialVariations) {
                        if (playCount == denialVariations.countTo) {
                            denialVariation = denialVariations;
                        }
                        if (playCount < denialVariations.countTo) {
                            isBiggest = false;
                        }
                    }

                    if (isBiggest) {
                        playCount = 0;
                    }

                    if (denialVariation != null) {
                        // An item name goes into the arguments bundle as rePlaySituation for the
                        // title screen; only when it is empty is the sound file under
                        // filesDir/language/<category>/ played.
                        if (!TextUtils.isEmpty(denialVariation.itemName)) {
                            bundle.putString("rePlaySituation", denialVariation.itemName);
                        } else if (!TextUtils.isEmpty(denialVariation.soundFile)) {
                            String variationSound = getActivity().getFilesDir().getAbsolutePath() + File.separator + "language" + File.separator +
                                    situationInfo.getCategoryName() + File.separator + denialVariation.soundFile;
                            ((OniActivity) getActivity()).playSoundFile(variationSound);
                        }
                    }

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt(situationInfo.getItemName(), playCount);
                    editor.apply();

                }
            }

            if (fragmentListener != null) {
                // The fragment's own arguments, with any rePlaySituation just added, are handed to
                // the title screen.
                fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, bundle);
            }
        } else {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
            }
        }
    }
}
