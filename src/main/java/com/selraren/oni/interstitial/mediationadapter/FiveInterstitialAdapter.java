/*
 * Acts as a Google Mobile Ads custom-event interstitial backed by FiveAdInterstitial, and is also
 * that ad's FiveAdListener. requestInterstitialAd resolves an activity, creates the ad with
 * serverParameter, mutes it and loads it. The ad's load, start, click, close and error callbacks
 * map onto the mediation listener. On show, start, close and error the activity is switched to
 * portrait. Each listener call sits in a try block, so once onDestroy clears mListener, the
 * resulting NullPointerException is caught and the callback is dropped.
 */
package com.selraren.oni.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdInterstitial;
import com.elvovia.ad.FiveAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.utils.DebugHelper;

import java.lang.ref.WeakReference;

public class FiveInterstitialAdapter implements CustomEventInterstitial, FiveAdListener {

    private WeakReference<CustomEventInterstitialListener> mListenerReference;
    private CustomEventInterstitialListener mListener;
    /**
     * Kept so that changeScreenOrientation can reach the activity from the ad's callbacks.
     */
    private Activity mActivity;

    private FiveAdInterstitial mInterstitial;

    @Override
    public void onDestroy() {
        mListenerReference = null;
        mListener = null;
        mInterstitial = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // A null context or a null listener ends the request with nothing reported.
        if (context == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // A non-activity context uses the application's active activity, and this cast assumes
            // the application object is an OniApplication.
            activity = ((OniApplication) context.getApplicationContext())
                    .getActiveOniActivity();
        }

        // With no active activity the request is reported as invalid.
        if (activity == null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        mActivity = activity;
        mListener = listener;
        mInterstitial = new FiveAdInterstitial(activity, serverParameter);
        // This adapter receives the ad's callbacks itself and forwards them to mListener.
        mInterstitial.setListener(this);
        mInterstitial.enableSound(false);
        mInterstitial.loadAd();

        DebugHelper.log("requestInterstitialAd", "FiveInterstitialAdapter");
    }

    /**
     * Switches to portrait only when the requested orientation differs, and prints any exception
     * instead of throwing it.
     */
    private void changeScreenOrientation() {
        try {
            if (mActivity != null) {
                int requestedOrientation = mActivity.getRequestedOrientation();
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    DebugHelper.log("changeScreenOrientation", "SCREEN_ORIENTATION_PORTRAIT");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showInterstitial() {
        try {
            if (mInterstitial != null) {
                // A failed show is only printed, and the portrait switch below still runs.
                mInterstitial.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        changeScreenOrientation();
        DebugHelper.log("showInterstitial", "FiveInterstitialAdapter");
    }

    @Override
    public void onFiveAdClick(FiveAdInterface adInterface) {
        try {
            // A null mListener, as after onDestroy, throws here and the catch drops the callback.
            mListener.onAdClicked();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFiveAdClose(FiveAdInterface adInterface) {
        changeScreenOrientation();
        try {
            mListener.onAdClosed();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFiveAdError(FiveAdInterface adInterface, ErrorCode errorCode) {
        changeScreenOrientation();
        try {
            // A null error code reports nothing; otherwise its integer form is passed as the
            // failure code.
            if (errorCode != null) {
                mListener.onAdFailedToLoad(errorCode.toInt());
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFiveAdImpressionImage(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface adInterface) {
        try {
            mListener.onAdLoaded();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFiveAdPause(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdResume(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdStall(FiveAdInterface adInterface) {
    }

    @Override
    public void onFiveAdStart(FiveAdInterface adInterface) {
        // Opening is reported from this start callback, not from showInterstitial.
        changeScreenOrientation();
        try {
            mListener.onAdOpened();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface adInterface) {
    }



}
