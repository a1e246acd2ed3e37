/*
 * Caches one NativeBannerAd per placement parameter and hands it to an AdMob custom-event banner
 * listener as an inflated view. loadFbNativeAd either reuses the cached ad (same parameter, loaded
 * less than 30 minutes ago, no new ad forced), waits on a load in flight, or calls
 * requestNewBannerNative, which destroys the old ad and builds a new one in initFbNativeAd. The
 * SDK callbacks clear isLoadingNative, stamp lastTimeLoadFb on success and report to whatever
 * listener mListener holds at that moment, so a later caller replaces an earlier one.
 * releaseNative ends the cache so the next call loads fresh.
 */
package com.selraren.oni.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;
import java.util.List;

public class FbBannerNative {
    private static final String TAG = "FbBannerNative";
    private Context mContext;
    private NativeBannerAd mFbNativeAd;
    private boolean isLoadingNative = false;
    /**
     * -1 means no successful load yet; otherwise the wall-clock time of the last one.
     */
    private long lastTimeLoadFb = -1;
    private CustomEventBannerListener mListener = null;
    private String currentParameter;


    public FbBannerNative(Context context) {
        mContext = context;
    }

    /**
     * Example: with 30 * 60 * 1000 = 1,800,000 ms, an ad loaded at time t is reused up to t +
     * 1,800,000 and reloaded at t + 1,800,001.
     */
    private boolean isNeedReload() {
        if (lastTimeLoadFb == -1) {
            return true;
        }

        if (System.currentTimeMillis() - lastTimeLoadFb > 30 * 60 * 1000) {
            return true;
        }

        return false;
    }

    public void loadFbNativeAd(CustomEventBannerListener listener, String parameter, boolean isRequestNewAds) {
        if (!isRequestNewAds) {
            // Reuse needs an existing ad, a non-empty matching parameter and a fresh load, so an
            // empty parameter always requests anew.
            if (mFbNativeAd != null && !TextUtils.isEmpty(currentParameter) && currentParameter.equals(parameter) && !isNeedReload()) {
                if (!isLoadingNative) {
                    // The ad object exists but has not loaded, so it is loaded again in place,
                    // keeping the object and parameter.
                    if (!mFbNativeAd.isAdLoaded() && !isLoadingNative) {
                        isLoadingNative = true;
                        mListener = listener;
                        mFbNativeAd.loadAd();
                        DebugHelper.log(TAG, "loadAd:" + parameter);
                    } else {
                        // getAdView returns null without an earlier mListener, so the cached path
                        // relies on a prior request having set one.
                        View adView = getAdView();
                        if (adView != null) {
                            mListener = listener;
                            DebugHelper.log(TAG, "bannerNative!=null:" + parameter);
                            listener.onAdLoaded(adView);
                        } else {
                            DebugHelper.log(TAG, "bannerNative==null:" + parameter);
                            listener.onAdFailedToLoad(3);
                        }
                    }
                }else{
                    DebugHelper.log(TAG, "isLoadingNative:" + parameter);
                    mListener = listener;
                }
                return;
            }
        }

        // Reached when a new ad is forced or the cached one cannot be reused.
        DebugHelper.log(TAG, "requestNewBannerNative:" + parameter);
        requestNewBannerNative(listener, parameter);
    }

    private void requestNewBannerNative(CustomEventBannerListener listener, String parameter) {
        // Flags and listener are set before the ad is built so the callbacks see the new state.
        isLoadingNative = true;
        currentParameter = parameter;
        mListener = listener;
        // The old ad is destroyed first so only one NativeBannerAd is live at a time.
        if (mFbNativeAd != null) {
            mFbNativeAd.destroy();
            mFbNativeAd = null;
        }
        initFbNativeAd(parameter);
        mFbNativeAd.loadAd();
    }

    private void initFbNativeAd(String parameter) {
        try {
            // The SDK is set up before the ad is constructed.
            OniApplication.initializeFbAdSdkIfNeed();
            // Instantiate a NativeBannerAd object.
            mFbNativeAd = new NativeBannerAd(mContext, parameter);
            DebugHelper.log(TAG, "initFbNativeAd.AD_ID: " + parameter);


            // Set a listener to get notified on changes or when the user interact with the ad.
            mFbNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Errors from any ad other than the current one are ignored, so a destroyed
                    // earlier ad cannot clear the new one.
                    if (ad != mFbNativeAd) {
                        return;
                    }
                    isLoadingNative = false;
                    // Dropping the ad makes the next non-forced call fall through to a fresh
                    // request.
                    mFbNativeAd = null;
                    DebugHelper.log(TAG, "AdError ====>>" + adError.getErrorCode() + ":" + adError.getErrorMessage());
                    if (mListener != null) {
                        mListener.onAdFailedToLoad(adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    isLoadingNative = false;
                    // Success counts only when the current ad reports loaded; the timestamp starts
                    // the 30-minute reuse window.
                    if (mFbNativeAd != null && mFbNativeAd.isAdLoaded()) {
                        lastTimeLoadFb = System.currentTimeMillis();
                        DebugHelper.log(TAG, "onAdLoaded ====>> true");
                        if (mListener != null) {
                            mListener.onAdLoaded(getAdView());
                        }
                    } else {
                        DebugHelper.log(TAG, "onAdLoaded ====>> false");
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(3);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (mListener != null)
                    {
                        // A click is reported as both a click and leaving the application.
                        mListener.onAdClicked();
                        mListener.onAdLeftApplication();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });

        } catch (Exception e) {
           e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Resetting lastTimeLoadFb to -1 makes isNeedReload return true; currentParameter and
     * mListener are kept.
     */
    public void releaseNative() {
        try {
            if (mFbNativeAd != null) {
                mFbNativeAd.destroy();
                mFbNativeAd = null;
            }
            lastTimeLoadFb = -1;
            DebugHelper.log(TAG, "releaseNative");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getAdView() {
        // Returns null without a context, an ad or a listener.
        if (mContext == null || mFbNativeAd == null || mListener == null) return null;

        try{
            LinearLayout adView = new LinearLayout(mContext);

            // Inflated without attaching, then added by hand to the LinearLayout wrapper that is
            // returned.
            NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(mContext).inflate(R.layout.fb_banner_native_ad_layout, adView, false);
            adView.addView(nativeAdLayout);

            AdIconView nativeAdIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_icon_view);
            TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.nativeAd_tvTitle);
            nativeAdTitle.setSelected(true);
            TextView nativeAdCallToAction = (TextView) nativeAdLayout.findViewById(R.id.nativeAd_tvAction);
            LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);

            // Setting the Text
            nativeAdTitle.setText(mFbNativeAd.getAdvertiserName());
            nativeAdCallToAction.setText(mFbNativeAd.getAdCallToAction());
            // Create the AdOptionsView
            AdOptionsView adOptionsView = new AdOptionsView(mContext, mFbNativeAd, nativeAdLayout);

            // The options view goes first in its container.
            adChoicesContainer.addView(adOptionsView, 0);
            // The empty listener makes the container clickable, so taps on it are consumed and do
            // nothing.
            adChoicesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Register the title, icon and call-to-action views as clickable
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdCallToAction);

            // Only the title, icon and call-to-action views are passed as clickable, so the rest
            // of the layout ignores taps.
            mFbNativeAd.registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews);

            return adView;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
