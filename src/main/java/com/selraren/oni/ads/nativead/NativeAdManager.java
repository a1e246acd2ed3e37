/*
 * Loads Google native ads through one AdLoader and turns the latest ad into a view with a seasonal
 * theme. The constructor and changeAdMobUnitId build the loader, and load starts a request. The
 * loader then calls forUnifiedAd on success or NativeAdListener on failure, and both report to the
 * OnLoadCompletion listener with this manager's position. forUnifiedAd keeps the delivered ad,
 * which distributeView later inflates into a view styled by typeGNative; checkTypeGNative
 * recomputes that theme from the date before each request. releaseNative destroys the held ad and
 * resets the load time that getTimeCachedNative measures from.
 */
package com.selraren.oni.ads.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.IntParam;
import com.selraren.oni.databinding.GgNativeUnifiedLayoutBinding;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.DebugHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Holds at most one loaded native ad at a time, tied to the slot number passed in as position.
 */
public class NativeAdManager {
    private static final String TAG = "NativeAdManager";
    /**
     * Set to INIT at construction and to NEW_AD each time an ad is delivered; it is public, so
     * callers read or change it directly.
     */
    public NativeAdLoadStatus mStatus;
    private Activity mContext;
    private NativeAd mUnifiedNativeAd;
    private AdLoader mLoader;
    private OnLoadCompletion mCompletionListener;
    /**
     * Wall-clock millis of the last delivered ad, or -1 when none is held; getTimeCachedNative
     * treats -1 as the nothing-cached marker.
     */
    private long lastTimeLoadedAd;
    /**
     * Slot number echoed back to OnLoadCompletion, so one listener can tell several managers
     * apart.
     */
    private int positionNative;
    /**
     * Seasonal theme applied when the view is built; checkTypeGNative resets it before each load
     * and changeType cycles it.
     */
    private NativeType typeGNative;
    private String mAdMobUnitId;

    /**
     * Fields are assigned first and the loader is built last, because genLoad reads mContext and
     * mAdMobUnitId; building it earlier would pass a null context and ignore the given unit id.
     */
    public NativeAdManager(Activity context, OnLoadCompletion completion, int position, String unitId) {
        positionNative = 1;
        typeGNative = NativeType.NATIVE_NORMAL;
        mAdMobUnitId = null;
        mUnifiedNativeAd = null;
        mStatus = NativeAdLoadStatus.INIT;
        lastTimeLoadedAd = -1;
        positionNative = position;
        mContext = context;
        mCompletionListener = completion;
        mAdMobUnitId = unitId;

        mLoader = genLoad();
    }

    /**
     * Each request is built fresh from the shared AdMob builder in AdUtils.
     */
    private AdRequest genRequest() {
        return AdUtils.getAdRequestBuilderAdMob().build();
    }

    private AdListener adListener(NativeAdManager adManager) {
        return new NativeAdListener(adManager);
    }

    /**
     * Picks the theme from the current time shifted by OniApplication.getDistanceTime(); any
     * exception leaves the previous theme in place.
     */
    private void checkTypeGNative() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(calendar.getTimeInMillis(), "checkTypeGNative");
            int date = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so month + 1 is 1 for January. January 5 gives
            // NEW_YEAR, and January 10 to 15 gives WINTER in every locale. January 20 gives
            // SETUBUN under a Japanese locale and WINTER otherwise. February 3 gives SETUBUN only
            // under a Japanese locale, and February 4 gives WINTER. December 25 gives XMAS and
            // December 26 gives NORMAL. September and October fall to NORMAL.
            switch (month + 1) {
                case 1:
                    if (date < 10) {
                        typeGNative = NativeType.NATIVE_NEW_YEAR;
                        break;
                    } else {
                        if (OniSetting.isJpLocale() && date > 15) {
                            typeGNative = NativeType.NATIVE_SETUBUN;
                            break;
                        }
                        typeGNative = NativeType.NATIVE_WINTER;
                        break;
                    }
                case 2:
                    if (!OniSetting.isJpLocale() || date >= 4) {
                        typeGNative = NativeType.NATIVE_WINTER;
                        break;
                    } else {
                        typeGNative = NativeType.NATIVE_SETUBUN;
                        break;
                    }
                case 3:
                case 4:
                    typeGNative = NativeType.NATIVE_SPRING;
                    break;
                case 5:
                    typeGNative = NativeType.NATIVE_SPRING2;
                    break;
                case 6:
                    typeGNative = NativeType.NATIVE_SPRING3;
                    break;
                case 7:
                case 8:
                    typeGNative = NativeType.NATIVE_SUMMER;
                    break;
                case 11:
                    typeGNative = NativeType.NATIVE_XMAS;
                    break;
                case 12:
                    if (date < 26) {
                        typeGNative = NativeType.NATIVE_XMAS;
                        break;
                    } else {
                        typeGNative = NativeType.NATIVE_NORMAL;
                        break;
                    }
                default:
                    typeGNative = NativeType.NATIVE_NORMAL;
                    break;
            }

            DebugHelper.log("checkTypeGNative", typeGNative.name() + "~>" + date + "/" + (month +1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the theme through NEW_YEAR, SETUBUN, WINTER, SPRING, SUMMER, XMAS and back to
     * NEW_YEAR; NORMAL, SPRING2 and SPRING3 are left unchanged. The new theme shows on the next
     * distributeView, and the next load overwrites it through checkTypeGNative.
     */
    public void changeType() {
        if (typeGNative == NativeType.NATIVE_NEW_YEAR) {
            typeGNative = NativeType.NATIVE_SETUBUN;
        } else if (typeGNative == NativeType.NATIVE_SETUBUN) {
            typeGNative = NativeType.NATIVE_WINTER;
        } else if (typeGNative == NativeType.NATIVE_WINTER) {
            typeGNative = NativeType.NATIVE_SPRING;
        } else if (typeGNative == NativeType.NATIVE_SPRING) {
            typeGNative = NativeType.NATIVE_SUMMER;
        } else if (typeGNative == NativeType.NATIVE_SUMMER) {
            typeGNative = NativeType.NATIVE_XMAS;
        } else if (typeGNative == NativeType.NATIVE_XMAS) {
            typeGNative = NativeType.NATIVE_NEW_YEAR;
        }
        DebugHelper.log("changeType", typeGNative.name());
    }

    /**
     * Rebuilds the loader only for a non-empty id that differs from the current one, so passing
     * the same id again keeps the existing loader and any load it is running.
     */
    public void changeAdMobUnitId(String adUnitId) {
        if ((!TextUtils.isEmpty(adUnitId)) && (!adUnitId.equals(mAdMobUnitId))) {
            mAdMobUnitId = adUnitId;
            mLoader = genLoad();
            DebugHelper.log("changeAdMobUnitId", positionNative + "." + mAdMobUnitId);
        }
    }

    /**
     * Returns milliseconds since the held ad arrived, or -1 before any load or after
     * releaseNative; an ad delivered 90000 ms ago returns 90000.
     */
    public long getTimeCachedNative() {
        return lastTimeLoadedAd == -1 ? -1 : System.currentTimeMillis() - lastTimeLoadedAd;
    }

    /**
     * Destroys the held ad and clears the load time so getTimeCachedNative reports -1; the loader
     * itself stays ready for another load.
     */
    public void releaseNative() {
        try {
            if (mUnifiedNativeAd != null) {
                mUnifiedNativeAd.destroy();
                mUnifiedNativeAd = null;
            }
            lastTimeLoadedAd = -1;
            DebugHelper.log(TAG, "releaseNative");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes both outcomes of the loader back into this manager: delivered ads go to forUnifiedAd,
     * while failures and clicks go to NativeAdListener. An empty unit id makes the builder use the
     * fixed string written here.
     */
    private AdLoader genLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(mContext,
                TextUtils.isEmpty(mAdMobUnitId) ? "ca-app-pub-0000000000000000/0000000000" : mAdMobUnitId);
        builder.forNativeAd(unifiedNativeAd -> NativeAdManager.this.forUnifiedAd(unifiedNativeAd));
        builder.withAdListener(adListener(NativeAdManager.this));
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        return builder.build();
    }

    /**
     * Stores the completion listener before loading so that the callback answering this request
     * reaches it; only isLoadAdMob decides whether a request is sent.
     */
    public void load(OnLoadCompletion completion, boolean reloadedFB, String from,
                     boolean isLoadFbFirst, boolean isLoadAdMob) {
        mCompletionListener = completion;
        if (isLoadAdMob) {
            loadAdMobNative();
        }
    }

    /**
     * Returns early while the loader is busy, so repeated calls don't stack requests. The theme is
     * recomputed first so the resulting view matches the date of the load.
     */
    private void loadAdMobNative() {
        if (isLoading()) {
            return;
        }
        checkTypeGNative();
        mLoader.loadAd(genRequest());
    }

    private boolean isLoading() {
        return mLoader.isLoading();
    }

    /**
     * Runs when the loader delivers an ad. A different ad held from before is destroyed before it
     * is replaced, while the same instance is kept without being destroyed. Status and timestamp
     * are updated before the listener runs, so the listener already sees the new state.
     */
    private void forUnifiedAd(NativeAd nativeAd) {
        Log.d("naive ad", "load for app unified ad");
        boolean isSuccess;
        if (mUnifiedNativeAd != null && mUnifiedNativeAd != nativeAd) {
            mUnifiedNativeAd.destroy();
        }
        mUnifiedNativeAd = nativeAd;
        isSuccess = mUnifiedNativeAd != null;

        mStatus = NativeAdLoadStatus.NEW_AD;
        lastTimeLoadedAd = System.currentTimeMillis();

        if (mCompletionListener != null) {
            mCompletionListener.onLoadEventFinished(isSuccess, positionNative);
        }
    }

    /**
     * Returns a newly inflated view for the held ad, or null when no ad is held or building the
     * view fails. The view is inflated against container without being attached, so the caller
     * must add it. isShow records a Google show event.
     */
    public View distributeView(ViewGroup container, boolean isShow) {
        View adView = null;
        if (mUnifiedNativeAd != null) {
            adView = genUnifiedNativeAdView(mUnifiedNativeAd, container);
            if (isShow) {
                trackingPickupEvent(false, false);
            }
        }
        return adView;
    }

    /**
     * Sends one analytics event named from the network and the action. For example, isFb false
     * with isClick true gives category GoogleNativeAd, event Pickup_Google_Click and an int
     * parameter of the same name set to 1. Failures are only printed.
     */
    private void trackingPickupEvent(boolean isFb, boolean isClick) {
        try {
            if (isFb) {
                AnalyticsManager.sendLogFirebaseWithCustomParams(mContext, "FacebookNativeAd",
                        "Pickup_Facebook_" + (isClick ? "Click" : "Show"),
                        new IntParam("Pickup_Facebook_" + (!isClick ? "Show" : "Click"), 1));
            } else {
                AnalyticsManager.sendLogFirebaseWithCustomParams(mContext, "GoogleNativeAd",
                        "Pickup_Google_" + (isClick ? "Click" : "Show"),
                        new IntParam("Pickup_Google_" + (!isClick ? "Show" : "Click"), 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the layout from the ad's assets and registers each text view with the root ad view,
     * then applies the theme's background and spacing. Any exception makes it return null.
     */
    private View genUnifiedNativeAdView(NativeAd nativeAd, ViewGroup container) {
        try {
            GgNativeUnifiedLayoutBinding uBinding = GgNativeUnifiedLayoutBinding
                    .inflate(LayoutInflater.from(mContext), container, false);
            // Becomes true when the ad has no call-to-action text; the headline then takes the
            // action view's place and the body fills the second text view.
            boolean bodyOrHeadFirst = false;
            CharSequence cta = nativeAd.getCallToAction();
            if (TextUtils.isEmpty(cta)) {
                cta = nativeAd.getHeadline();
                bodyOrHeadFirst = true;
            }
            // Long labels are cut to 25 characters plus an ellipsis, so a 30-character label
            // becomes 26 characters.
            if (!TextUtils.isEmpty(cta) && cta.length() > 25) {
                cta = cta.subSequence(0, 25) + "…";
            }
            uBinding.appinstallHeadline.setText(cta);
            // The action view is registered as headline or call-to-action to match the text it
            // actually shows.
            if (bodyOrHeadFirst) {
                uBinding.getRoot().setHeadlineView(uBinding.appinstallHeadline);
            } else {
                uBinding.getRoot().setCallToActionView(uBinding.appinstallHeadline);
            }

            // Without a call to action the second view shows the body; otherwise it shows the
            // headline and is registered as the headline view.
            if (bodyOrHeadFirst) {
                uBinding.adTextBodyNative.setText(nativeAd.getBody());
                uBinding.getRoot().setBodyView(uBinding.adTextBodyNative);
            } else {
                uBinding.adTextBodyNative.setText(nativeAd.getHeadline());
                uBinding.getRoot().setHeadlineView(uBinding.adTextBodyNative);
            }
            uBinding.getRoot().setMediaView(uBinding.mediaView);
            // The ad is bound only after all asset views are assigned, so the registrations above
            // are in place when it is set.
            uBinding.getRoot().setNativeAd(nativeAd);
            //customize the background
            if (typeGNative == NativeType.NATIVE_NORMAL) {
                // The normal theme resizes the root, the container, the thumbnail frame, the body
                // margins and the action view from dimension resources, and sets both text
                // colours; seasonal themes keep the layout's own sizes and change only a margin or
                // colours.
                uBinding.getRoot().getLayoutParams().height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_adsize_height);
                uBinding.nativeAdContainer.getLayoutParams().height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_adsize_height);
                //normal theme
                uBinding.imgBgNative.setImageResource(R.drawable.g_ad_normal);
                // The casts require the thumbnail frame, body text and action view to sit inside a
                // RelativeLayout; any other parent throws, and the method returns null.
                RelativeLayout.LayoutParams frameLayoutParam = (RelativeLayout.LayoutParams)
                        uBinding.frameLayoutThumbNativeContainer.getLayoutParams();
                frameLayoutParam.width = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_image_width);
                frameLayoutParam.height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_image_height);
                frameLayoutParam.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_image_margin_top);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        uBinding.adTextBodyNative.getLayoutParams();
                params.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_marginLR);
                params.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_content_marginLR);
                uBinding.adTextBodyNative.setTextColor(mContext.getResources().getColor(R.color.tv_native_ad_type_normal));

                RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams)
                        uBinding.appinstallHeadline.getLayoutParams();
                actionParams.height = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_app_action_height);
                actionParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gg_normal_nativead_app_action_marginB);
                uBinding.appinstallHeadline.setTextColor(mContext.getResources().getColor(R.color.color_white));

            } else {
                // Each seasonal branch swaps the background drawable and moves one view. NEW_YEAR
                // and XMAS shift the thumbnail frame's top margin. The others set the action
                // view's bottom margin, with SETUBUN and WINTER sharing one value and the three
                // SPRING types and SUMMER sharing another.
                if (typeGNative == NativeType.NATIVE_NEW_YEAR) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_newyear);
                    RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) uBinding.frameLayoutThumbNativeContainer.getLayoutParams();
                    frameLayoutParams.topMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_newyear_img_margin_top);

                } else if (typeGNative == NativeType.NATIVE_SETUBUN) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_setubun);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_setubun_winter_action_marginB);
                } else if (typeGNative == NativeType.NATIVE_SPRING) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_spring);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                } else if (typeGNative == NativeType.NATIVE_SPRING2) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_spring_02);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                } else if (typeGNative == NativeType.NATIVE_SPRING3) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_spring_03);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                } else if (typeGNative == NativeType.NATIVE_SUMMER) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_summer);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                } else if (typeGNative == NativeType.NATIVE_WINTER) {
                    uBinding.imgBgNative.setImageResource(R.drawable.g_winter);
                    RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) uBinding.appinstallHeadline.getLayoutParams();
                    actionParams.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_setubun_winter_action_marginB);
                } else {
                    // Reached only for XMAS, since every other non-normal type is matched above;
                    // it is also the only seasonal theme that changes text colours.
                    uBinding.imgBgNative.setImageResource(R.drawable.g_ad_xmas);
                    uBinding.adTextBodyNative.setTextColor(mContext.getResources().getColor(R.color.tv_body_xmas));
                    uBinding.appinstallHeadline.setTextColor(mContext.getResources().getColor(R.color.btn_action_xmas));
                    RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) uBinding.frameLayoutThumbNativeContainer.getLayoutParams();
                    frameLayoutParams.topMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_xmas_img_margin_top);
                }
            }
            return uBinding.getRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load state exposed through the public mStatus field.
     */
    public enum NativeAdLoadStatus {INIT, NEW_AD, USED}

    /**
     * Seasonal themes for the rendered view, chosen by checkTypeGNative and changeType.
     */
    enum NativeType {
        NATIVE_NORMAL,
        NATIVE_XMAS,
        NATIVE_WINTER,
        NATIVE_NEW_YEAR,
        NATIVE_SETUBUN,
        NATIVE_SPRING,
        NATIVE_SPRING2,
        NATIVE_SPRING3,
        NATIVE_SUMMER
    }

    /**
     * Called with the slot number after each delivered ad (successful is true when an ad object is
     * present) and with false after a failed load.
     */
    public interface OnLoadCompletion {
        void onLoadEventFinished(boolean successful, int position);
    }

    /**
     * Keeps the manager passed in behind a WeakReference and skips the failure callback once it is
     * cleared; it reads positionNative and calls trackingPickupEvent through its enclosing
     * instance.
     */
    class NativeAdListener extends AdListener {
        WeakReference<NativeAdManager> mWeakNativeAd;

        NativeAdListener(NativeAdManager nativeAd) {
            mWeakNativeAd = new WeakReference<>(nativeAd);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            Log.d(TAG, "failed to load" + adError.toString());
            // A cleared reference or a missing listener means the failure is only logged.
            NativeAdManager nativeAd = mWeakNativeAd.get();
            if (nativeAd != null) {
                if (nativeAd.mCompletionListener != null) {
                    nativeAd.mCompletionListener.onLoadEventFinished(false, positionNative);
                }
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Clicks are recorded as Google click events.
            trackingPickupEvent(false, true);
        }

    }

}
