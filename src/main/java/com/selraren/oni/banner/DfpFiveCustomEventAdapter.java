/*
 * Bridges Google Mobile Ads custom events to the FiveAd SDK for both banners and interstitials.
 * Each request rejects a non-Activity context, builds a FiveAdCustomLayout or FiveAdInterstitial
 * from the server parameter, mutes it, and attaches a FiveAdListener that turns FiveAd events into
 * calls on the Google listener before starting the load. Both listeners map FiveAd error codes to
 * AdRequest codes the same way. showInterstitial works only after requestInterstitialAd has built
 * mInterstitial, and onDestroy just drops both references.
 */
package com.selraren.oni.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdInterstitial;
import com.elvovia.ad.FiveAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class DfpFiveCustomEventAdapter implements CustomEventInterstitial, CustomEventBanner {
    /**
     * Each request replaces the matching field, so only the latest banner and interstitial are
     * held.
     */
    private FiveAdInterstitial mInterstitial;
    private FiveAdCustomLayout mCustomLayout;

    /**
     * An Application or Service context fails, because both ad types here need an Activity.
     */
    private static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }

        return true;
    }

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener customEventBannerListener,
                                String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,
                                Bundle customEventExtra) {
        Log.d("DfpFive", "requestBannerAd:serverParameter:" + serverParameter);
        // A non-Activity context or a null adSize is reported as an invalid request.
        if (!isValidContext(context)) {
            customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        if (adSize == null) {
            customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        // adSize is only logged; the layout is built without it.
        Log.d("DfpFive", "requestBannerAd:adSize:" + adSize.getWidth() + "-" + adSize.getHeight());
        // serverParameter from the mediation setup is passed straight to FiveAd.
        mCustomLayout = new FiveAdCustomLayout(context, serverParameter);
        mCustomLayout.enableSound(false);
        mCustomLayout.setListener(new FiveAdListener() {
            @Override
            public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                // The layout itself is the banner view given to Google.
                customEventBannerListener.onAdLoaded(mCustomLayout);
            }

            @Override
            public void onFiveAdError(FiveAdInterface fiveAdInterface, ErrorCode errorCode) {
                // NO_FILL is the default, so NO_CACHED_AD and NO_FILL keep it; for example
                // BAD_APP_ID becomes ERROR_CODE_INVALID_REQUEST, NETWORK_ERROR becomes
                // ERROR_CODE_NETWORK_ERROR, and any code not listed becomes
                // ERROR_CODE_INTERNAL_ERROR.
                int loadAdError = AdRequest.ERROR_CODE_NO_FILL;
                switch (errorCode) {
                    case NO_CACHED_AD: {

                    }
                    break;
                    case NO_FILL: {

                    }
                    break;
                    case BAD_SLOT_ID: {
                        loadAdError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                    }
                    break;
                    case BAD_APP_ID: {
                        loadAdError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                    }
                    break;
                    case NETWORK_ERROR: {
                        loadAdError = AdRequest.ERROR_CODE_NETWORK_ERROR;
                    }
                    break;
                    default: {
                        loadAdError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                    }
                    break;
                }
                customEventBannerListener.onAdFailedToLoad(loadAdError);
                Log.d("DfpFive", "onFiveAdError:" + errorCode);
            }

            @Override
            public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
                // Play start is reported as opened and close as closed.
                customEventBannerListener.onAdOpened();
            }

            @Override
            public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
                customEventBannerListener.onAdClosed();
            }

            // Stall, resume, pause, replay, recover, view-through and image impression are not
            // forwarded.
            @Override
            public void onFiveAdStall(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdResume(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdPause(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
                // A click is reported as both a click and leaving the application.
                customEventBannerListener.onAdClicked();
                customEventBannerListener.onAdLeftApplication();
            }

            @Override
            public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdImpressionImage(FiveAdInterface fiveAdInterface) {

            }
        });
        // Loading is asynchronous; the outcome arrives only through the listener above.
        mCustomLayout.loadAdAsync();
    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter, MediationAdRequest mediationAdRequest,
                                      Bundle customEventExtra) {
        Log.d("DfpFive", "requestInterstitialAd:serverParameter:" + serverParameter);

        // Same Activity check as for banners, but there is no size to check.
        if (!isValidContext(context)) {
            customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        // The check above guarantees this cast succeeds.
        Activity activity = (Activity) context;

        mInterstitial = new FiveAdInterstitial(activity, serverParameter);
        mInterstitial.enableSound(false);
        mInterstitial.setListener(new FiveAdListener() {
            @Override
            public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                customEventInterstitialListener.onAdLoaded();
            }

            @Override
            public void onFiveAdError(FiveAdInterface fiveAdInterface, ErrorCode errorCode) {
                // Same error mapping as the banner listener, without the log line.
                int loadAdError = AdRequest.ERROR_CODE_NO_FILL;
                switch (errorCode) {
                    case NO_CACHED_AD: {

                    }
                    break;
                    case NO_FILL: {

                    }
                    break;
                    case BAD_SLOT_ID: {
                        loadAdError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                    }
                    break;
                    case BAD_APP_ID: {
                        loadAdError = AdRequest.ERROR_CODE_INVALID_REQUEST;
                    }
                    break;
                    case NETWORK_ERROR: {
                        loadAdError = AdRequest.ERROR_CODE_NETWORK_ERROR;
                    }
                    break;
                    default: {
                        loadAdError = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                    }
                    break;
                }
                customEventInterstitialListener.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
                customEventInterstitialListener.onAdOpened();
            }

            @Override
            public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
                customEventInterstitialListener.onAdClosed();
            }

            @Override
            public void onFiveAdStall(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdResume(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdPause(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
                customEventInterstitialListener.onAdClicked();
                customEventInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {

            }

            @Override
            public void onFiveAdImpressionImage(FiveAdInterface fiveAdInterface) {

            }
        });
        // Unlike the banner, which calls loadAdAsync, the interstitial calls loadAd.
        mInterstitial.loadAd();
    }

    @Override
    public void showInterstitial() {
        // mInterstitial is null before requestInterstitialAd and after onDestroy, so calling this
        // then throws NullPointerException.
        mInterstitial.show();
    }

    @Override
    public void onDestroy() {
        // Only the references are dropped; no method is called on the FiveAd objects.
        mCustomLayout = null;
        mInterstitial = null;
    }

    /**
     * Pause and resume are not passed on to FiveAd.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
