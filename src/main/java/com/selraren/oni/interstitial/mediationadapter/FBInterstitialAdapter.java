/*
 * Bridges a Google Mobile Ads custom event interstitial to an ADGInterstitial.
 * requestInterstitialAd builds and preloads the ad for the given location id, and the inner
 * listener turns its callbacks into the mediation listener's loaded, failed, clicked and closed
 * events. showInterstitial and onDestroy act only on the ad object made by a request, so they do
 * nothing before one; each new request replaces the earlier ad object. Opened is reported from
 * showInterstitial itself, and only when show returns true.
 */
package com.selraren.oni.interstitial.mediationadapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.selraren.oni.utils.DebugHelper;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

public class FBInterstitialAdapter implements CustomEventInterstitial {
    private ADGInterstitial mAdgInterstitial = null;
    private CustomEventInterstitialListener mListener = null;

    //
    // Helper method
    //

    @Deprecated
    private boolean loadInterstitialAd(
            final ADGInterstitial interstitial, String locationId) {
        if (interstitial == null) {
            return false;
        }

        interstitial.setLocationId(locationId);
        return true;
    }

    //
    // CustomEventinterstitial implementation
    //

    @Override
    public void onDestroy() {
        if (mAdgInterstitial != null) {
            mAdgInterstitial.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener listener, String locationId,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // Without a context or listener the call returns silently: no ad is created and no failure
        // callback is sent.
        if (context == null || listener == null) {
            return;
        }

        mListener = listener;
        mAdgInterstitial = new ADGInterstitial(context);
        mAdgInterstitial.setLocationId(locationId);
        mAdgInterstitial.setAdListener(new InterstitialListener(listener));
        mAdgInterstitial.setEnableSound(false);
        mAdgInterstitial.preload();

        DebugHelper.log("requestInterstitialAd", "FBInterstitialAdapter");
    }

    @Override
    public void showInterstitial() {
        if (mAdgInterstitial != null) {
            // onAdOpened comes from here rather than from the inner listener, and only when show
            // reports success and a request has stored a listener.
            if (mAdgInterstitial.show() && mListener != null) {
                mListener.onAdOpened();
            }
        }
        DebugHelper.log("showInterstitial", "FBInterstitialAdapter");
    }

    //
    // InterstitialAd Listener
    //

    private class InterstitialListener extends ADGInterstitialListener {
        CustomEventInterstitialListener mInterstitialListener;

        public InterstitialListener(CustomEventInterstitialListener listener) {
            mInterstitialListener = listener;
        }

        @Override
        public void onCloseInterstitial() {
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdClosed();
            }
        }

        @Override
        public void onReceiveAd() {
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdLoaded();
            }
        }

        /**
         * Every load failure is reported as no fill, whatever error code ADG gives, so the
         * specific code reaches only the superclass call.
         */
        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode adgErrorCode) {
            super.onFailedToReceiveAd(adgErrorCode);
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        @Override
        public void onOpenUrl() {
            // A URL opened from the ad is reported to mediation as a click.
            super.onOpenUrl();
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdClicked();
            }
        }
    }
}
