/*
 * Loads one native ad slot from either Facebook Audience Network or AdMob, keeps the loaded ad,
 * and builds a view for whichever network has one ready. The constructor prepares an AdMob
 * AdLoader and an unloaded Facebook NativeAd. load() and reloadIfNeed() start requests, and each
 * network's callbacks store the ad and report it through OnLoadCompletion with this slot's
 * position. A Facebook error leads either to a retry request or to an AdMob load, and
 * isLoadingNative stops Facebook requests from overlapping. distributeView() prefers a loaded
 * Facebook ad over the cached AdMob ad and decorates the AdMob view for the season chosen just
 * before the last AdMob request.
 */
package com.selraren.oni.ads.nativead;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.ads.AdUtils;
import com.selraren.oni.ads.nativead.plugin.AdSizeJ;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.IntParam;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.view.AutoshrinkTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GCNativeAdJ {
    private static final String TAG = "GCNativeAd";
    private static final boolean DEFAULT_NATIVE_AD = true;
    private Activity mContext;
    /**
     * Slot index passed back in every OnLoadCompletion call, so a caller holding several instances
     * can tell which one finished; the constructor overwrites the initial 1.
     */
    private int positionNative = 1;

    /**
     * mStatus starts at INIT, and within this class only forUnifiedAd changes it, setting NEW_AD
     * each time AdMob delivers an ad.
     */
    public enum NativeAdLoadStatus {
        INIT,
        NEW_AD,
        USED
    }

    /**
     * Seasonal decoration chosen by checkTypeGNative and read by genUnifiedNativeAdView;
     * NATIVE_NORMAL inflates a plain layout, and every other value inflates the seasonal layout
     * and sets its background image and margins.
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

    private NativeType typeGNative = NativeType.NATIVE_NORMAL;
    private String mAdMobUnitId = null;

    /**
     * isAdLoaded is true after a Facebook or AdMob ad arrives, or in reloadIfNeed when an AdMob ad
     * is already cached; it is false when AdMob reports a failed load.
     */
    public interface OnLoadCompletion {
        void onLoadEventFinished(boolean isAdLoaded, int positionNative);
    }

    /**
     * The unit id is fixed when the loader is built, so changeAdMobUnitId replaces this loader
     * rather than reconfiguring it.
     */
    AdLoader mLoader;
    NativeAd mFbNativeAd;// Facebook native
    OnLoadCompletion mCompletionListener;
    UnifiedNativeAd mUnifiedNativeAd = null;
    public NativeAdLoadStatus mStatus = NativeAdLoadStatus.INIT;
    /**
     * Only the two accessors below read or write this flag; nothing else in the class changes it.
     */
    private boolean isFirstLoad = true;

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    /**
     * A new request is built for every AdMob load from the builder shared through AdUtils.
     */
    private AdRequest genRequest() {
        return AdUtils.getAdRequestBuilderAdMob().build();
    }

    /**
     * Wraps this instance in NativeAdListener, which reaches it through a WeakReference to report
     * failures and leave-application clicks.
     */
    private AdListener adListener(GCNativeAdJ nativeAd) {
        return new NativeAdListener(nativeAd);
    }


    /**
     * constructor
     * - gen admob ad loader
     * - init facebook native ad
     *
     * @param context        host activity
     * @param listener       load completion callback
     * @param position       position of this native ad
     * @param unitIdNativeAd AdMob unit id, the default one is used when empty
     */
    public GCNativeAdJ(Activity context, OnLoadCompletion listener, int position, String unitIdNativeAd) {
        // The fields must be assigned before genLoad, which reads mContext and mAdMobUnitId;
        // initFbNativeAd only creates the Facebook ad, and no request is sent until load or
        // reloadIfNeed runs.
        this.positionNative = position;
        this.mContext = context;
        this.mCompletionListener = listener;
        this.mAdMobUnitId = unitIdNativeAd;
        mLoader = genLoad();
        initFbNativeAd();
    }

    /**
     * True from a Facebook loadAd call until onAdLoaded or onError clears it, and also cleared
     * when distributeView shows a loaded Facebook ad; while true, loadFbNativeAd and reloadIfNeed
     * start no new Facebook request.
     */
    private boolean isLoadingNative = false;
    // time the Facebook ad was loaded, used to compute how long it has been cached
    private long lastTimeLoadFb = -1;

    /**
     * Shifts the current time by OniApplication.getDistanceTime() and maps month and day to a
     * season. For example, 20 January gives NATIVE_SETUBUN under a Japanese locale and
     * NATIVE_WINTER otherwise, 3 February under a Japanese locale gives NATIVE_SETUBUN, 4 February
     * gives NATIVE_WINTER, 25 December gives NATIVE_XMAS, and 26 December gives NATIVE_NORMAL.
     */
    private void checkTypeGNative() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(calendar.getTimeInMillis(), "checkTypeGNative");
            int day = calendar.get(Calendar.DATE);
            // Calendar.MONTH counts from 0, so the +1 makes January 1 and December 12 in the cases
            // below.
            int iMonth = calendar.get(Calendar.MONTH) + 1;
            switch (iMonth) {
                case 1:
                    // Days 1 to 9 are new year; days 10 to 15 are always winter; from day 16 the
                    // season depends on the locale.
                    if (day < 10) {
                        typeGNative = NativeType.NATIVE_NEW_YEAR;
                    } else if (OniSetting.isJpLocale() && day > 15) {
                        // Japanese
                        typeGNative = NativeType.NATIVE_SETUBUN;
                    } else {
                        typeGNative = NativeType.NATIVE_WINTER;
                    }
                    break;
                case 2:
                    if (OniSetting.isJpLocale() && day < 4) {
                        // Japanese
                        typeGNative = NativeType.NATIVE_SETUBUN;
                    } else {
                        typeGNative = NativeType.NATIVE_WINTER;
                    }
                    break;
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
                    if (day < 26) {
                        typeGNative = NativeType.NATIVE_XMAS;
                    } else {
                        typeGNative = NativeType.NATIVE_NORMAL;
                    }
                    break;
                // September and October land here, as would any other unmatched month, giving the
                // plain layout.
                default:
                    typeGNative = NativeType.NATIVE_NORMAL;
                    break;
            }

            DebugHelper.log("checkTypeGNative", typeGNative.name() +
                    "~>" + day + "/" + iMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cycles NEW_YEAR, SETUBUN, WINTER, SPRING, SUMMER, XMAS and back to NEW_YEAR; NORMAL, SPRING2
     * and SPRING3 stay unchanged. The next loadAdMobNative recomputes the type from the date, so
     * the change lasts only until then.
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

    public void changeAdMobUnitId(String adUnitId) {
        // An empty id or the id already in use is ignored. A request still running on the old
        // loader delivers its ad to this same instance, because that loader's listener also calls
        // forUnifiedAd.
        if (!TextUtils.isEmpty(adUnitId) && !adUnitId.equals(mAdMobUnitId)) {
            this.mAdMobUnitId = adUnitId;
            mLoader = genLoad();
            DebugHelper.log("changeAdMobUnitId", positionNative + "." + adUnitId);
        }
    }

    /**
     * Milliseconds since the last Facebook onAdLoaded, or -1 when there is no Facebook ad or it
     * has not loaded since it was created; for example, loaded at 1000 and asked at 61000 gives
     * 60000.
     */
    public long getTimeCachedFbNative() {
        if (mFbNativeAd == null || lastTimeLoadFb == -1) {
            return -1;
        } else {
            return System.currentTimeMillis() - lastTimeLoadFb;
        }
    }

    /**
     * With reload true and no request running, the current ad is destroyed and a fresh one is
     * requested. Otherwise a request starts only when the ad is not loaded and none is running, so
     * a reload asked for during a running load does nothing.
     */
    private void loadFbNativeAd(boolean reload, String from) {
        if (reload && !isLoadingNative) {
            if (mFbNativeAd != null) {
                mFbNativeAd.destroy();
            }
            initFbNativeAd();
            // The flag is set before loadAd so that any call arriving before the callback does not
            // start a second request.
            isLoadingNative = true;
            DebugHelper.log("mFbNativeAd.loadAd() -> from: " + from, "isReload:" + reload);
            // reset button action text size
            sizeBtnAction = -1;
            mFbNativeAd.loadAd();
        } else {
            if (mFbNativeAd == null) {
                // mFbNativeAd is null after onError or releaseNative, so it is recreated before
                // isAdLoaded is called on it.
                initFbNativeAd();
            }
            if (!mFbNativeAd.isAdLoaded() && !isLoadingNative) {
                isLoadingNative = true;
                DebugHelper.log("mFbNativeAd.loadAd() -> from: " + from, "isReload:" + reload);
                // reset button action text size
                sizeBtnAction = -1;
                mFbNativeAd.loadAd();
            }
        }
    }

    /**
     * Replaces mFbNativeAd with a new, unloaded ad carrying the listener below and resets the load
     * timestamp; Errors as well as Exceptions are caught, and in that case mFbNativeAd keeps its
     * previous value.
     */
    private void initFbNativeAd() {
        try {
            OniApplication.initializeFbAdSdkIfNeed();
            mFbNativeAd = new NativeAd(mContext, "YOUR_FAN_NATIVE_AD_ID");
            lastTimeLoadFb = -1;
            DebugHelper.log("FAN_NATIVE_AD_ID ====>>", "TEST_MODE: false - AD_ID: YOUR_FAN_NATIVE_AD_ID");

            // Set a listener to get notified when the ad was loaded.
            mFbNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Clearing the flag and dropping the ad lets the next loadFbNativeAd or
                    // network-change reload start over. A non-Japanese locale then gets one retry
                    // request, and a Japanese locale goes straight to AdMob through
                    // reloadIfNeed(false).
                    isLoadingNative = false;
                    mFbNativeAd = null;
                    DebugHelper.log("AdError ====>>", adError.getErrorCode() + ":" + adError.getErrorMessage());
                    if (!OniSetting.isJpLocale()) {
                        retryLoadFbNative();
                    } else {
                        reloadIfNeed(false);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    isLoadingNative = false;
                    // getTimeCachedFbNative measures the age of the ad from this timestamp.
                    lastTimeLoadFb = System.currentTimeMillis();
                    DebugHelper.log("onAdLoaded ====>>",
                            (mFbNativeAd != null ? mFbNativeAd.isAdLoaded() : false) + "=================");
                    if (mCompletionListener != null) {
                        mCompletionListener.onLoadEventFinished(true, positionNative);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Facebook clicks are logged with the click event name, and shows are logged
                    // from distributeView.
                    trackingPickupEvent(true, true);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and loads a replacement Facebook ad straight away instead of going through
     * loadFbNativeAd. Its onError calls reloadIfNeed(false) instead of retrying, so a failed
     * request gets at most one retry before the fallback to AdMob.
     */
    private void retryLoadFbNative() {
        try {
            OniApplication.initializeFbAdSdkIfNeed();
            mFbNativeAd = new NativeAd(mContext, "");
            DebugHelper.log("FAN_NATIVE_AD_ID ====>>", "TEST_MODE: false - AD_ID_RETRY: ");

            mFbNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    isLoadingNative = false;
                    mFbNativeAd = null;
                    DebugHelper.log("AdError ====>>", adError.getErrorCode() + ":" + adError.getErrorMessage());
                    reloadIfNeed(false);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    isLoadingNative = false;
                    lastTimeLoadFb = System.currentTimeMillis();
                    DebugHelper.log("onAdLoaded ====>>",
                            (mFbNativeAd != null ? mFbNativeAd.isAdLoaded() : false) + "=================");
                    if (mCompletionListener != null) {
                        mCompletionListener.onLoadEventFinished(true, positionNative);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    trackingPickupEvent(true, true);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // This path calls loadAd directly, so it sets the loading flag itself to block
            // overlapping requests.
            isLoadingNative = true;
            DebugHelper.log("mFbNativeAd.loadAd() ->", "from: retryLoadFbNative");
            mFbNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys and drops both cached ads; mLoader is kept, so a later AdMob load works, and
     * loadFbNativeAd recreates the Facebook ad when it finds it null.
     */
    public void releaseNative() {
        try {
            if (mFbNativeAd != null) {
                mFbNativeAd.destroy();
                mFbNativeAd = null;
                sizeBtnAction = -1;
            }
            lastTimeLoadFb = -1;
            if (mUnifiedNativeAd != null) {
                mUnifiedNativeAd.destroy();
                mUnifiedNativeAd = null;
            }
            DebugHelper.log("GCNativeAdJ", "releaseNative");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so either one selects the default unit id.
     * Loaded ads go to forUnifiedAd, and failures and leave-application events go to
     * NativeAdListener.
     */
    private AdLoader genLoad() {
        AdLoader.Builder builder;
        if (TextUtils.isEmpty(mAdMobUnitId)) {
            builder = new AdLoader.Builder(mContext, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        } else {
            builder = new AdLoader.Builder(mContext, mAdMobUnitId);
        }

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                forUnifiedAd(unifiedNativeAd);
            }


        });
        builder.withAdListener(adListener(this));
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        return builder.build();
    }

    /**
     * Load a native ad from Facebook or AdMob.
     *
     * @param listener      load completion callback
     * @param isAutoReload  reload the Facebook ad even if one is cached
     * @param from          caller description for logging
     * @param forceFacebook load the Facebook ad
     * @param forceAdmob    load the AdMob ad when Facebook is not forced
     */
    public void load(OnLoadCompletion listener, boolean isAutoReload, String from, boolean forceFacebook, boolean forceAdmob) {
        // The listener is replaced before any request starts. When both flags are true only
        // Facebook loads, and when both are false no request is made and only the listener
        // changes.
        this.mCompletionListener = listener;
        if (forceFacebook) {
            loadFbNativeAd(isAutoReload, from);
        } else if (forceAdmob) {
            loadAdMobNative();
        }
    }

    /**
     * reload if need
     * => on network change - reload facebook if it is not loaded and not loading
     * => otherwise - load admob if there is no cached ad, else notify the listener
     *
     * @param isNetworkChange called because of a network change
     */
    public void reloadIfNeed(boolean isNetworkChange) {
        DebugHelper.log("GCNativeAdJ", "reloadIfNeed");
        if (isNetworkChange) {
            // On a network change only Facebook is retried, and only when it has no loaded ad and
            // no request running.
            if ((mFbNativeAd == null || !mFbNativeAd.isAdLoaded())
                    && !isLoadingNative) {
                loadFbNativeAd(true, "NetworkChange");
            }
        } else {
            // Admob
            if (mUnifiedNativeAd == null) {
                // The loader is rebuilt here only when it is null.
                if (mLoader == null) {
                    mLoader = genLoad();
                }
                loadAdMobNative();
            } else {
                // listener
                if (mCompletionListener != null) {
                    // A cached AdMob ad is reported as loaded at once, without a new request.
                    mCompletionListener.onLoadEventFinished(true, positionNative);
                }
            }
        }

    }


    private void loadAdMobNative() {
        // While the loader is still busy the call returns early, so AdMob requests never overlap
        // and the season is not recomputed.
        if (isLoading()) {
            return;
        }
        // The season is recomputed before every AdMob request and read later, when distributeView
        // builds the view.
        checkTypeGNative();
        mLoader.loadAd(genRequest());
    }

    private boolean isLoading() {
        return mLoader.isLoading();
    }

    private void forUnifiedAd(UnifiedNativeAd nativeAd) {

        Log.d("naive ad", "load for app unified ad");
        // The previous ad is destroyed unless AdMob hands back the same object, which keeps it
        // usable.
        if (this.mUnifiedNativeAd != null && this.mUnifiedNativeAd != nativeAd) {
            this.mUnifiedNativeAd.destroy();
        }
        this.mUnifiedNativeAd = nativeAd;
        // A null ad is reported as not loaded, yet mStatus is still set to NEW_AD.
        boolean isAdLoaded = mUnifiedNativeAd == null ? false : true;
        mStatus = NativeAdLoadStatus.NEW_AD;
        if (mCompletionListener != null) {
            mCompletionListener.onLoadEventFinished(isAdLoaded, positionNative);
        }
    }

    /**
     * Return View & AdSizeJ
     *
     * @param adContainer parent of the ad view
     * @param isShowedAd  track a show event
     * @return the ad view (null if no ad is available) and its size
     */
    public Pair<View, AdSizeJ> distributeView(ViewGroup adContainer, boolean isShowedAd) {
        View view = null;
        AdSizeJ sizeJ = new AdSizeJ(0, 0);
        // A loaded Facebook ad wins over a cached AdMob ad, and with neither the returned view is
        // null.
        if (mFbNativeAd != null && mFbNativeAd.isAdLoaded()) {
            // Showing the Facebook ad clears the loading flag, so the next Facebook load is not
            // blocked.
            isLoadingNative = false;
            if (isShowedAd) {
                trackingPickupEvent(true, false);
            }
            // createNativeAd returns null if building the view throws, and the show event is
            // logged before that happens.
            view = createNativeAd(adContainer);
        } else if (mUnifiedNativeAd != null) {
            view = genUnifiedNativeAdView(mUnifiedNativeAd, adContainer);
            if (isShowedAd) {
                trackingPickupEvent(false, false);
            }
        }

        return new Pair<>(view, sizeJ);
    }


    /**
     * Builds the event name from network and action; a Facebook show, for example, logs
     * "Pickup_Facebook_Show" under "FacebookNativeAd" with an int parameter of the same name set
     * to 1.
     */
    private void trackingPickupEvent(boolean isAdFromFacebook, boolean isClickEvent) {
        try {
            String eventName = "Click";
            if (!isClickEvent) {
                eventName = "Show";
            }
            if (isAdFromFacebook) {
                AnalyticsManager.sendLogFirebaseWithCustomParams(mContext, "FacebookNativeAd",
                        "Pickup_Facebook_" + eventName,
                        new IntParam("Pickup_Facebook_" + eventName, 1));
            } else {
                AnalyticsManager.sendLogFirebaseWithCustomParams(mContext, "GoogleNativeAd",
                        "Pickup_Google_" + eventName,
                        new IntParam("Pickup_Google_" + eventName, 1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the Facebook layout from the ad, truncating long text; a 30-character advertiser name
     * becomes its first 20 characters plus "…", and a call to action over 25 characters is cut to
     * 25 plus "…". Empty values leave the layout's own text in place.
     */
    private View createNativeAd(ViewGroup adContainer) {
        try {
            // Inflate a layout without attaching it to the parent ViewGroup.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.fb_native_ad_layout, adContainer, false);

            MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_title);
            AutoshrinkTextView nativeAdCallToAction = (AutoshrinkTextView) adView.findViewById(R.id.native_action_btn);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
            View rlContainContent = adView.findViewById(R.id.native_rlContain_btn_action);
            // Set the Text.
            String title = mFbNativeAd.getAdvertiserName();
            if (!TextUtils.isEmpty(title)) {
                if (title.length() > 20) {
                    title = title.substring(0, 20) + "…";
                }
                nativeAdTitle.setText(title);
            }
            String callTtoAction = mFbNativeAd.getAdCallToAction();
            if (!TextUtils.isEmpty(callTtoAction)) {
                if (callTtoAction.length() > 25) {
                    callTtoAction = callTtoAction.substring(0, 25) + "…";
                }
                nativeAdCallToAction.setText(callTtoAction);
            }

            // Add the AdChoices icon
            AdOptionsView adOptionsView = new AdOptionsView(mContext, mFbNativeAd, adView);
            // Index 0 places the AdChoices view first in its container.
            adChoicesContainer.addView(adOptionsView, 0);
            adChoicesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Register the media, title and CTA container to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(rlContainContent);
            // Only the media view, title and call-to-action container are passed as clickable, so
            // the rest of the layout does not trigger the ad's click. The media view is passed as
            // the icon view argument.
            mFbNativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Last pixel text size applied to the call-to-action button, or -1 after a new Facebook load
     * or release.
     */
    private int sizeBtnAction = -1;

    /**
     * Lowers the size 1 px at a time until the measured text width fits the maximum or the small
     * size is reached; for example, from 40 px with a floor of 30, text that first fits at 36 gets
     * 36, and text that never fits stops at 30.
     */
    private void setSizeTextButtonAction(final TextView tvButtonAction, String actionText) {
        int textSize = mContext.getResources().
                getDimensionPixelSize(R.dimen.fb_native_ad_btn_action_textSize);
        int textSizeSmall = mContext.getResources().
                getDimensionPixelSize(R.dimen.fb_native_ad_btn_action_textSize_small);
        TextPaint textPaint = tvButtonAction.getPaint();
        int textWidthMax = mContext.getResources().
                getDimensionPixelSize(R.dimen.fb_native_ad_btn_action_textWidth);
        // getTextWidth changes the text size of the TextView's own paint while measuring;
        // setTextSize afterwards applies the size that was chosen.
        while (textWidthMax < getTextWidth(textPaint, textSize, actionText)) {
            textSize = textSize - 1;
            DebugHelper.log("width: " + textWidthMax + "-size: " + textSize,
                    "getTextWidth:" + getTextWidth(textPaint, textSize, actionText));
            if (textSize <= textSizeSmall) {
                textSize = textSizeSmall;
                break;
            }
        }

        tvButtonAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        sizeBtnAction = textSize;
        DebugHelper.log("size:" + textSize,
                "minSize" + textSizeSmall);

        // Bounds width can disagree with how the TextView wraps, so unless the size is already at
        // the floor, testTextSize checks the real line count after layout.
        if (textSize > textSizeSmall) {
            testTextSize(tvButtonAction);
        }

    }

    /**
     * Runs after layout via post, when getLineCount reflects the current size; each pass lowers
     * the size 1 px while the text wraps, and posts again until it fits on one line or reaches the
     * small size.
     */
    private void testTextSize(final TextView tvButtonAction) {
        tvButtonAction.post(new Runnable() {
            @Override
            public void run() {
                if (tvButtonAction.getLineCount() > 1) {
                    int textSize = (int) tvButtonAction.getTextSize();
                    int textSizeSmall = mContext.getResources().
                            getDimensionPixelSize(R.dimen.fb_native_ad_btn_action_textSize_small);
                    textSize = textSize - 1;
                    if (textSize < textSizeSmall) {
                        textSize = textSizeSmall;
                    }
                    tvButtonAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    sizeBtnAction = textSize;
                    DebugHelper.log("testTextSize", "size" + textSize);
                    if (textSize > textSizeSmall) {
                        testTextSize(tvButtonAction);
                    }
                }
            }
        });
    }

    /**
     * Measures the pixel bounds of the drawn glyphs at the given size rather than the advance
     * width.
     */
    private float getTextWidth(Paint textPaint, float textSize, String text) {
        textPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Build the AdMob unified native ad view, decorated for the current season.
     *
     * @param nativeAd    loaded AdMob ad
     * @param adContainer parent of the ad view
     * @return the ad view, or null on failure
     */
    private View genUnifiedNativeAdView(UnifiedNativeAd nativeAd, ViewGroup adContainer) {
        // The headline slot shows the call to action when the ad has one, and the body slot then
        // shows the headline; without a call to action they show the headline and body. Each view
        // is registered under the asset it actually shows, so clicks and reporting follow the
        // text.
        try {
            // Inflate a layout without attaching it to the parent ViewGroup.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            UnifiedNativeAdView adView;
            if (typeGNative == NativeType.NATIVE_NORMAL) {
                adView = (UnifiedNativeAdView) inflater.inflate(R.layout.gg_normal_native_unified_layout, adContainer, false);
            } else {
                adView = (UnifiedNativeAdView) inflater.inflate(R.layout.gg_native_unified_layout, adContainer, false);
            }

            AutoshrinkTextView headline = (AutoshrinkTextView) adView.findViewById(R.id.appinstall_headline);
            CharSequence action = nativeAd.getCallToAction();
            boolean isAction = TextUtils.isEmpty(action) ? false : true;
            if (!isAction) {
                action = nativeAd.getHeadline();
            }
            // Text over 25 characters is cut to 25 plus "…"; for example, a 40-character headline
            // shows as 26 characters.
            if (!TextUtils.isEmpty(action) && (action.length() > 25)) {
                action = action.subSequence(0, 25) + "…";
            }
            headline.setText(action);
            if (!isAction) {
                adView.setHeadlineView(headline);
            } else {
                adView.setCallToActionView(headline);
            }

            TextView tvBody = (TextView) adView.findViewById(R.id.adText_body_native);
            if (!isAction) {
                tvBody.setText(nativeAd.getBody());
                adView.setBodyView(tvBody);
            } else {
                tvBody.setText(nativeAd.getHeadline());
                adView.setHeadlineView(tvBody);
            }

            adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.mediaView));
            // The asset views are assigned before setNativeAd, so the ad is bound to the views
            // already registered.
            adView.setNativeAd(nativeAd);
            // seasonal decoration
            if (typeGNative != NativeType.NATIVE_NORMAL) {
                // imgBgNative is looked up only for seasonal types, because only the seasonal
                // layout uses it.
                ImageView imgBg = (ImageView) adView.findViewById(R.id.imgBgNative);
                if (typeGNative == NativeType.NATIVE_NEW_YEAR) {
                    // new year
                    imgBg.setImageResource(R.drawable.g_newyear);
                    View imgContainer = adView.findViewById(R.id.frameLayout_thumb_native_container);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            imgContainer.getLayoutParams();
                    params.topMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_newyear_img_margin_top);
                    imgContainer.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_SETUBUN) {
                    imgBg.setImageResource(R.drawable.g_setubun);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_setubun_winter_action_marginB);
                    headline.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_SPRING) {
                    imgBg.setImageResource(R.drawable.g_spring);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                    headline.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_SPRING2) {
                    imgBg.setImageResource(R.drawable.g_spring_02);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                    headline.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_SPRING3) {
                    imgBg.setImageResource(R.drawable.g_spring_03);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                    headline.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_SUMMER) {
                    imgBg.setImageResource(R.drawable.g_summer);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_spring_summer_action_marginB);
                    headline.setLayoutParams(params);
                } else if (typeGNative == NativeType.NATIVE_WINTER) {
                    imgBg.setImageResource(R.drawable.g_winter);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headline.getLayoutParams();
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_setubun_winter_action_marginB);
                    headline.setLayoutParams(params);
                } else {
                    // xmas
                    imgBg.setImageResource(R.drawable.g_ad_xmas);
                    tvBody.setTextColor(mContext.getResources().getColor(R.color.tv_body_xmas));
                    headline.setTextColor(mContext.getResources().getColor(R.color.btn_action_xmas));
                    View imgContainer = adView.findViewById(R.id.frameLayout_thumb_native_container);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            imgContainer.getLayoutParams();
                    params.topMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.gg_nativead_xmas_img_margin_top);
                    imgContainer.setLayoutParams(params);
                }
            }
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reaches the owning instance through a WeakReference and skips the failure callback if that
     * instance has been collected.
     */
    class NativeAdListener extends AdListener {

        WeakReference<GCNativeAdJ> mWeakNativeAd;

        NativeAdListener(GCNativeAdJ nativeAd) {
            // Create weak reference
            mWeakNativeAd = new WeakReference<GCNativeAdJ>(nativeAd);
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // handle error
            Log.d(TAG, "failed to load" + errorCode);
            GCNativeAdJ nativeAd = mWeakNativeAd.get();
            if (nativeAd != null) {
                if (nativeAd.mCompletionListener != null) {
                    // A failed AdMob load is reported as not loaded; nothing else is tried from
                    // here.
                    nativeAd.mCompletionListener.onLoadEventFinished(false, positionNative);
                }
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // A click that leaves the app is logged as a Google click event.
            trackingPickupEvent(false, true);
        }
    }

}
