/*
 * Adapts Unity Ads to the Google Mobile Ads custom-event interstitial interface.
 * requestInterstitialAd accepts only an Activity context, stores a weak reference and the
 * listener, then either registers mAdListener with an already initialized SDK or initializes it
 * with serverParameter and mAdListener. mAdListener forwards SDK readiness, finish and error
 * events to whichever listener the latest request stored, so load results can arrive long after
 * the request returns. showInterstitial shows the ad only if the SDK reports one ready and
 * otherwise reports the ad as closed.
 */
package com.selraren.oni.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.selraren.oni.utils.DebugHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

public class UnityAdsInterstitialAdapter implements CustomEventInterstitial {
    /**
     * Every use is null-checked because onDestroy clears this field while the SDK can still call
     * mAdListener.
     */
    private CustomEventInterstitialListener mDFPListener;
    private WeakReference<Activity> mActivityReference;

    /**
     * Each call builds a new adapter; no instance is shared.
     */
    static public UnityAdsInterstitialAdapter getInstance() {
        return new UnityAdsInterstitialAdapter();
    }

    @Override
    public void onDestroy() {
        mDFPListener = null;
        mActivityReference = null;
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // A null context or listener returns silently, since no callback can be sent.
        if(context == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Only an Activity context is accepted. Any other context reports a failed load to the
        // listener.
        if(!(context instanceof Activity)) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        Activity activity = (Activity) context;

        mActivityReference = new WeakReference<Activity>(activity);
        mDFPListener = listener;

        // When already initialized, a ready ad is reported loaded at once; if none is ready yet,
        // the load is reported later by onUnityAdsReady through the listener registered here.
        if(UnityAds.isInitialized()) {
            if (UnityAds.isReady() && listener != null) {
                listener.onAdLoaded();
            }

            UnityAds.setListener(mAdListener);
        } else {
            UnityAds.initialize(activity, serverParameter, mAdListener);
        }

        DebugHelper.log("requestInterstitialAd", "UnityAdsInterstitialAdapter");
    }

    @Override
    public void showInterstitial() {
        DebugHelper.log("showInterstitial", "UnityAdsInterstitialAdapter");
        // Requires a prior successful request, since the reference is read without a null check; a
        // collected activity is reported as closed rather than failed.
        Activity activity = mActivityReference.get();
        if (activity == null) {
            if(mDFPListener != null) {
                mDFPListener.onAdClosed();
            }
            return;
        }

        // onAdOpened is sent right after show is called, not when playback starts. When no ad is
        // ready, onAdClosed is sent so the caller is not left waiting.
        if (UnityAds.isReady()) {
            UnityAds.show(activity);
            if(mDFPListener != null) {
                mDFPListener.onAdOpened();
            }
        } else {
            if(mDFPListener != null) {
                mDFPListener.onAdClosed();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Created with each adapter instance, so its callbacks read that instance's mDFPListener.
     */
    private IUnityAdsListener mAdListener = new IUnityAdsListener() {

        @Override
        public void onUnityAdsReady(String zoneId) {
            // Each ready callback forwards onAdLoaded, so repeated readiness gives repeated load
            // reports.
            if(mDFPListener != null) {
                mDFPListener.onAdLoaded();
            }
            DebugHelper.log("UnityAds", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String zoneId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            // Closed is sent for every finish state before the state is inspected.
            if(mDFPListener != null) {
                mDFPListener.onAdClosed();
            }

            if (state == UnityAds.FinishState.ERROR) {
            } else { // SKIPPED, COMPLETE
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError errorCode, String message) {
            Log.i("UnityAds", "onUnityAdsError: " + errorCode + " " + message);
            // The enum ordinal is sent as the error code, so the number follows the declaration
            // order of UnityAdsError, not the AdRequest ERROR_CODE constants.
            int errorParam = errorCode.ordinal();

            if(mDFPListener != null) {
                mDFPListener.onAdFailedToLoad(errorParam);
            }

            DebugHelper.log("UnityAds", "onUnityAdsError");
        }
    };
}
