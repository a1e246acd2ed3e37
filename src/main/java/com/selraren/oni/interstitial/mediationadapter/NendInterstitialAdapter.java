/*
 * Adapts Nend interstitials to the Google Mobile Ads custom-event interstitial interface.
 * requestInterstitialAd finds an Activity, keeps a weak reference to it along with the listener,
 * and reports a load at once, because the Nend ad is only fetched when it is shown.
 * showInterstitial then passes that activity to NendAdInterstitial.showAd and turns the show
 * result and later click types into listener callbacks. requestInterstitialAd must succeed before
 * showInterstitial is called, since showInterstitial reads the stored reference without a null
 * check; onDestroy clears both fields.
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
import com.selraren.oni.OniApplication;
import com.selraren.oni.utils.DebugHelper;

import java.lang.ref.WeakReference;

import net.nend.android.NendAdInterstitial;

public class NendInterstitialAdapter implements CustomEventInterstitial {
    private static final String TAG = "NendInterstitialAdapter";

    /**
     * Set by a successful request and cleared by onDestroy; every forward reads it through
     * getInterstitialListener and skips the callback when it is null.
     */
    private CustomEventInterstitialListener mListener;
    /**
     * Weak, so the adapter does not keep the activity alive; once the activity is collected, get()
     * returns null and showInterstitial reports no fill.
     */
    private WeakReference<Activity> mActivityReference;

    @Override
    public void onDestroy() {
        mListener = null;
        mActivityReference = null;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause mediation adapter");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume mediation adapter");
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // A null context or listener returns with no callback at all, because there is no listener
        // to report to.
        if(context == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        Activity activity;
        if(!(context instanceof Activity)) {
            // For a non-Activity context the application context is cast to OniApplication, so
            // this path requires the application class to be OniApplication.
            activity = ((OniApplication)context.getApplicationContext()).getActiveOniActivity();
        } else {
            activity = (Activity) context;
        }

        // Without an activity nothing is stored and the request is reported as invalid.
        if(activity == null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        mActivityReference = new WeakReference<Activity>(activity);
        mListener = listener;

        // Nendはinterstitialプリロードは非対応のため表示する時にloadしに行く
        listener.onAdLoaded();

        DebugHelper.log(TAG, "requestInterstitialAd");
    }

    @Override
    public void showInterstitial() {
        // Throws if requestInterstitialAd never stored a reference or onDestroy has cleared it.
        Activity activity = mActivityReference.get();
        if (activity == null) {
            CustomEventInterstitialListener listener = getInterstitialListener();

            if(listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }

        // showAd both fetches and shows the ad; the click listener fires later, while the ad is on
        // screen.
        NendAdInterstitial.NendAdInterstitialShowResult result = NendAdInterstitial
                .showAd(activity,new NendAdInterstitial.OnClickListener() {
                    @Override
                    public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
                        CustomEventInterstitialListener listener = getInterstitialListener();
                        // Only DOWNLOAD (forwarded as a click) and CLOSE (forwarded as closed) are
                        // handled; any other click type sends nothing.
                        switch (clickType) {
                            case DOWNLOAD:
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                break;

                            case CLOSE:
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                                break;
                        }
                    }
                });
        CustomEventInterstitialListener listener = getInterstitialListener();

        // Every result other than AD_SHOW_SUCCESS is reported as ERROR_CODE_NO_FILL, the same code
        // used when the activity is gone.
        if(result == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS) {
            if (listener != null) {
                listener.onAdOpened();
            }
        } else {
            if(listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
        DebugHelper.log(TAG, "showInterstitial");
    }

    /**
     * Single read point for the listener; it returns null after onDestroy, which is why each
     * caller checks it.
     */
    private CustomEventInterstitialListener getInterstitialListener() {
        return mListener;
    }
}
