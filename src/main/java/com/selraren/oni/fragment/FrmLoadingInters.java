/*
 * Holds a loading screen while an interstitial ad is requested for a situation passed in the
 * arguments, then returns to the home fragment. isShowingInterstitial makes the first onResume
 * after the request a no-op, so the ad callbacks or a later resume do the navigation. backToTop is
 * shared by every path. When the screen was reached from the calling fragment, it advances a
 * stored per-situation denial counter and may either add a replay item name to the bundle or play
 * a sound.
 */
package com.selraren.oni.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.PrefDenialVariationManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.SituationDenialVariations;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.utils.DebugHelper;

public class FrmLoadingInters extends BaseFragment {
    /**
     * True from the ad request until the next onResume, which consumes it.
     */
    private boolean isShowingInterstitial = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_loading_interstitial;
    }

    @Override
    protected void loadControlsAndResize(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments or no situation there is nothing to show an ad for, so the screen goes
        // straight home.
        if (getArguments() == null) {
            activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            return;
        }

        SituationInfoParseData situationInfoParseData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
        if (situationInfoParseData == null) {
            activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            return;
        }

        final boolean isRqShowInters = getArguments().getBoolean("EXTRA_RQ_SHOW_INTERS");
        DebugHelper.log("FrmLoadingInters", "isRqShowInters:" + isRqShowInters);

        if (isRqShowInters) {
            // Removing the flag from the arguments means a later read of this same bundle,
            // including the one forwarded home, sees false and never requests a second ad.
            getArguments().remove("EXTRA_RQ_SHOW_INTERS");
            activity.showInterstitial(getArguments(), situationInfoParseData, new OnRequestInterstitialListener() {
                @Override
                public void onRequestFailed() {
                    backToTop();
                }

                @Override
                public void onAdClosed(boolean isAdg) {
                    if (isAdg)
                        backToTop();
                }
            });
            isShowingInterstitial = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after the ad request only clears the flag; without this the screen
        // would leave before the ad appears. Any other resume goes home.
        if (isShowingInterstitial) {
            isShowingInterstitial = false;
        } else {
            backToTop();
        }
    }

    private void backToTop() {
        if (activity != null && !activity.isFinishing()) {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                // Defaults to FRM_ANSWER when the caller gave no origin, which skips the denial
                // counting.
                final int fromFragmentId = bundle.getInt("EXTRA_FROM_FRAGMENT", FragmentConstant.FRM_ANSWER);

                if (fromFragmentId == FragmentConstant.FRM_CALLING) {
                    SituationInfoParseData situationInfoParseData = (SituationInfoParseData) bundle.getSerializable("EXTRA_SITUATION");

                    if (situationInfoParseData != null && situationInfoParseData.arrayListDenialVariations != null && !situationInfoParseData.arrayListDenialVariations.isEmpty()) {
                        final PrefDenialVariationManager prefDenialVariationManager = PrefDenialVariationManager.getInstance(activity);
                        int currentDenialCount = prefDenialVariationManager.getInt(situationInfoParseData.getItemName());
                        SituationDenialVariations denialVariationsFound = null;

                        // Trace with countTo values 1 and 3: a stored 2 becomes 3, matches the 3
                        // entry and is below no countTo, so it is a full denial and 0 is written
                        // back. A stored 0 becomes 1, matches the 1 entry, is below 3, and so 1 is
                        // stored.
                        currentDenialCount++;
                        boolean isFullDenial = true;

                        // When several entries share a countTo, the last one in the list is used.
                        for (SituationDenialVariations situationDenialVariations : situationInfoParseData.arrayListDenialVariations) {
                            if (currentDenialCount == situationDenialVariations.countTo) {
                                denialVariationsFound = situationDenialVariations;
                            }
                            if (currentDenialCount < situationDenialVariations.countTo) {
                                isFullDenial = false;
                            }
                        }

                        if (isFullDenial) {
                            currentDenialCount = 0;
                        }

                        // An item name takes priority over a sound file; the name reaches home in
                        // the bundle under rePlaySituation.
                        if (denialVariationsFound != null) {
                            if (!TextUtils.isEmpty(denialVariationsFound.itemName)) {
                                bundle.putString("rePlaySituation", denialVariationsFound.itemName);
                            } else if (!TextUtils.isEmpty(denialVariationsFound.soundFile)) {
                                final String soundPath = FileManager.getSituationDataLanguagePath(activity, situationInfoParseData.getCategoryName(), denialVariationsFound.soundFile);
                                activity.playSoundFile(soundPath);
                            }
                        }

                        prefDenialVariationManager.writeInt(situationInfoParseData.getItemName(), currentDenialCount);
                    }
                }

                activity.changeFragment(FragmentConstant.FRM_HOME, bundle);
            } else {
                activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        }
    }
}
