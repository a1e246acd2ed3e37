/*
 * Shows an interstitial ad through the hosting OniActivity and then returns to fragment 1 through
 * backToTop. When the request source is 2, backToTop first advances a per-item denial counter kept
 * in SharedPreferences. If a denial variation matches that counter, it either puts a replay item
 * into the arguments or plays a sound file, and logs an analytics event. onActivityCreated
 * requests the ad and raises isShowingInterstitial. The first onResume only clears that flag,
 * while later resumes, a failed request or a close with a true status leave.
 */
package com.selraren.oni.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.listener.OnRequestInterstitialListener;
import com.selraren.oni.situationlist.obj.SituationDenialVariations;
import com.selraren.oni.entity.SituationInfoParseData;

import java.io.File;

public class LoadingInterstitialFragment extends ContentFragment {

  /**
   * Lets the single onResume that follows the ad request pass without leaving the screen.
   */
  private boolean isShowingInterstitial;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_loading_interstitial, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // With no arguments there is no situation to show an ad for, so go straight to fragment 1 with
    // an empty Bundle.
    if (getArguments() == null) {
      fragmentListener.changeFragment(1, new Bundle());
      return;
    }

    SituationInfoParseData situationInfoParseData =
        (SituationInfoParseData) getArguments().getSerializable("SituationInfo_key");
    // The same fallback applies when "SituationInfo_key" is absent or holds null.
    if (situationInfoParseData == null) {
      fragmentListener.changeFragment(1, new Bundle());
      return;
    }

    ((OniActivity) getActivity()).showInterstitial(getArguments(), situationInfoParseData,
        new OnRequestInterstitialListener() {
          // A failed request leaves immediately.
          @Override public void onRequestFailed() {
            backToTop();
          }

          // On a false status nothing happens here, and leaving waits for the next onResume.
          @Override public void onAdClosed(boolean status) {
            if (status) {
              backToTop();
            }
          }
        });
    isShowingInterstitial = true;
  }

  @Override public void onResume() {
    super.onResume();

    // In the fragment lifecycle, onResume runs after onActivityCreated, so the first resume only
    // consumes the flag.
    if (isShowingInterstitial) {
      isShowingInterstitial = false;
      return;
    }
    backToTop();
  }

  /**
   * Does nothing once the fragment is detached from its activity.
   */
  @SuppressWarnings("ConstantConditions") private void backToTop() {
    if (getActivity() == null) {
      return;
    }

    Bundle arguments = getArguments();
    // Not null
    if (arguments != null) {

      // 3 is the default source, 2 means the denial count should be increased
      int requestInterstitialFromInt = arguments.getInt("requestInterstitialFrom", 3);
      // A missing key reads as 3, which skips the denial counter entirely.
      if (requestInterstitialFromInt == 2) {
        SituationInfoParseData situationData =
            (SituationInfoParseData) arguments.getSerializable("SituationInfo_key");
        if (situationData != null
            && situationData.arrayListDenialVariations != null
            && !situationData.arrayListDenialVariations.isEmpty()) {
          SharedPreferences pref = getActivity().getSharedPreferences("DenialVariations", Context.MODE_PRIVATE);
          // The count is stored per item name, so on the first denial it reads 0 and count becomes
          // 1.
          int count = 1 + pref.getInt(situationData.getItemName(), 0);

          boolean variationsComplete = true;
          SituationDenialVariations currentSituationDenialVariations = null;
          // With countTo values 1 and 3, count 1 picks the first variation and stays incomplete.
          // Count 3 picks the second and completes the cycle. If two variations share a countTo,
          // the later one wins.
          for (SituationDenialVariations variations : situationData.arrayListDenialVariations) {
            if (count == variations.countTo) {
              currentSituationDenialVariations = variations;
            }
            if (count < variations.countTo) {
              variationsComplete = false;
            }
          }
          // The matched variation still fires below, but 0 is stored so the next denial starts
          // again at 1.
          if (variationsComplete) {
            count = 0;
          }

          if (currentSituationDenialVariations != null) {
            // itemName takes precedence over soundFile, and if both are empty only the counter is
            // saved.
            if (!TextUtils.isEmpty(currentSituationDenialVariations.itemName)) {
              arguments.putString("rePlaySituation", currentSituationDenialVariations.itemName);

              // Track event
              boolean isFromContact = arguments.getBoolean("isFromContact", false);
              // The label is built from an optional prefix, a fixed segment and analyticsName,
              // falling back to the type name plus the value.
              String targetName = (isFromContact ? "電話帳/" : "");
              targetName += "拒否";
              // Random-contents situations are grouped by category, and all others by item name.
              String parentName =
                  (situationData.isRandomContents() ? situationData.getCategoryName()
                      : situationData.getItemName());
              AnalyticsManager.trackEventByFabric(getActivity(), parentName,
                  !TextUtils.isEmpty(currentSituationDenialVariations.analyticsName) ? targetName + "/"
                      + currentSituationDenialVariations.analyticsName
                      : targetName + "/itemName/" + currentSituationDenialVariations.itemName);
            } else if (!TextUtils.isEmpty(currentSituationDenialVariations.soundFile)) {
              // The sound file lives under filesDir/language/<category>/.
              String path = getActivity().getFilesDir().getAbsolutePath()
                  + File.separator
                  + "language"
                  + File.separator
                  + situationData.getCategoryName()
                  + File.separator
                  + currentSituationDenialVariations.soundFile;
              ((OniActivity) getActivity()).playSoundFile(path);

              // Track event
              boolean isFromContact = arguments.getBoolean("isFromContact", false);
              String targetName = (isFromContact ? "電話帳/" : "");
              targetName += "拒否";
              String parentName =
                  (situationData.isRandomContents() ? situationData.getCategoryName()
                      : situationData.getItemName());

              AnalyticsManager.trackEventByFabric(getActivity(), parentName,
                  !TextUtils.isEmpty(currentSituationDenialVariations.analyticsName) ? targetName + "/"
                      + currentSituationDenialVariations.analyticsName
                      : targetName + "/soundFile/" + currentSituationDenialVariations.soundFile);
            }
          }

          // The count is saved whenever the variation list is non-empty, even if no variation
          // matched.
          SharedPreferences.Editor edit = pref.edit();
          edit.putInt(situationData.getItemName(), count);
          edit.apply();
        }
      }
      if (fragmentListener != null) {
        // The arguments are forwarded, so any "rePlaySituation" set above reaches fragment 1.
        fragmentListener.changeFragment(1, arguments);
      }
    } else if (fragmentListener != null) {
      fragmentListener.changeFragment(1, new Bundle());
    }
  }
}
