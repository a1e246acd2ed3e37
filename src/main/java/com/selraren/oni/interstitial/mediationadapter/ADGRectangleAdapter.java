/*
 * Acts as a Google Mobile Ads custom-event interstitial that shows an ADG rectangle ad as an
 * overlay on the current activity's content view. requestInterstitialAd resolves an activity,
 * configures a 300 by 250 ADG view and starts it. ADG listener callbacks become load, failure,
 * click and left-application calls on the mediation listener. showInterstitial lays a dimmed,
 * touch-absorbing background over android.R.id.content, centres the ADG view in it and adds a
 * close image. When ADG hands back a NativeAd object, createNativeAd builds its view from
 * R.layout.native_ad and gives that view to ADG. Close clicks, the back key, ad clicks and
 * isShowAdgInterstitial all remove the overlay, and onDestroy releases the ADG view.
 */
package com.selraren.oni.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.utils.DebugHelper;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class ADGRectangleAdapter implements CustomEventInterstitial {
    /**
     * Close-image top padding in density-independent units, scaled by density in
     * setRectangleCloseButton.
     */
    private static final int BASE_STATUSBAR_HEIGHT = 25;
    public static final String LOCATION_ID = "YOUR_ADG_LOCATION_ID";

    private ADG adg = null;
    private ImageView closeImage = null;
    private RelativeLayout backgroundLayout = null;
    private CustomEventInterstitialListener mListener = null;
    /**
     * Held weakly, so the adapter does not keep the activity reachable; if the activity is
     * collected before showInterstitial, the show is reported as a load failure with -3.
     */
    private WeakReference<Activity> mActivityReference = null;
    private ViewGroup mViewGroup = null;
    /**
     * Created in requestInterstitialAd and cleared in onDestroy; it is used only to queue and
     * cancel mRunnable.
     */
    private Handler mHandler = null;
    /**
     * Stops the ADG view; stopLoadAd queues it one second later and onDestroy cancels it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            adg.stop();
        }
    };

    @Override
    public void onDestroy() {
        // The queued stop is removed first because mRunnable calls adg.stop(), and the lines below
        // set adg to null.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        if (adg != null) {
            adg.stop();
            adg.destroyAdView();
            adg = null;
        }
        // Clearing mListener silences every callback in this class, since each one checks
        // mListener for null before calling it.
        mViewGroup = null;
        mListener = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(final Context context,
                                      CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // Without a context or a listener the request is dropped silently, because there is no one
        // to report to.
        if (context == null || listener == null) {
            return;
        }
        final Activity activity;
        // A non-activity context falls back to the application's active activity, and this cast
        // assumes the application object is an OniApplication.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ((OniApplication) context.getApplicationContext()).getActiveOniActivity();
        }
        if (activity == null) {
            // -3 is the code this adapter passes for every failure it reports.
            listener.onAdFailedToLoad(-3);
            return;
        }
        this.mListener = listener;
        mHandler = new Handler();
        mActivityReference = new WeakReference<>(activity);
        // The ADG view is built on the activity, and createNativeAd later reuses its context for
        // inflation.
        adg = new ADG(activity);
        // The location id comes from the serverParameter of the mediation request.
        adg.setLocationId(serverParameter);
        // A fixed 300 by 250 frame, matching the size of the native cover image set in
        // createNativeAd.
        adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(300, 250));
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
                // Load is reported 500 ms after receipt through a fresh Handler, not mHandler; after
                // onDestroy the listener is cleared, so nothing is reported.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdLoaded();
                        }
                    }
                }, 500);
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode adgErrorCode) {
                super.onFailedToReceiveAd(adgErrorCode);
                // Only no-connection, over-limit and no-ad errors reach the listener; any other
                // error restarts the request.
                switch (adgErrorCode) {
                    case NEED_CONNECTION:
                    case EXCEED_LIMIT:
                    case NO_AD:
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(-3);
                        }
                        break;
                    default:
                        if (adg != null) {
                            adg.start();
                        }
                        break;
                }
            }

            @Override
            public void onReceiveAd(Object object) {
                super.onReceiveAd(object);
                if (adg != null && object instanceof NativeAd) {
                    Context context = adg.getContext();
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout nativeAdContainer = createNativeAd(context, inflater, object);
                    adg.addMediationNativeAdView(nativeAdContainer);
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onOpenUrl() {
                super.onOpenUrl();
                if (mListener != null) {
                    mListener.onAdClicked();
                    closeInterInterstitialView();
                    mListener.onAdLeftApplication();
                }
            }

        });
        // All of these settings are applied before start() is called.
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        adg.setEnableSound(false);

        adg.setPreLoad(true);
        adg.start();

        DebugHelper.log("requestInterstitialAd", "ADGRectangleAdapter");
    }

    /**
     * Queues a stop only while both adg and mHandler exist; mRunnable then stops the ADG view one
     * second later.
     */
    private void stopLoadAd() {
        if (adg != null && mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    private void createInterstitialView() {
        // Without a stored activity, that is before a successful requestInterstitialAd, the show
        // is reported as a failure with -3.
        if (mActivityReference == null) {
            if (mListener != null) {
                mListener.onAdFailedToLoad(-3);
            }
            return;
        }
        Activity activity = mActivityReference.get();
        if (activity == null) {
            if (mListener != null) {
                mListener.onAdFailedToLoad(-3);
            }
            return;
        }

        // Only the first call, while mViewGroup is null, builds the overlay; later calls just
        // refresh the existing ADG view.
        if (mViewGroup == null) {
            // 広告を重ねる親Viewを取得
            mViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            // If adding the views throws BadTokenException, the show ends with no listener call at
            // all.
            try {
                // The order matters: the background must exist before the ad and the close image
                // go into it, and the close image is added last so it draws above the ad.
                setRectangleBackground(activity);
                setRectangleAdvertisement(activity);
                setRectangleCloseButton(activity);
                if (mListener != null) {
                    mListener.onAdOpened();
                }
                // Hands this adapter to the activity only when it is an ActMain; for any other
                // activity the cast fails and the exception is swallowed.
                try {
                    ((ActMain) activity).setAdgRectangleAdapter(this);
                } catch (Exception ex) {
                }
            } catch (WindowManager.BadTokenException e) {
            }
        } else {
            adg.updateView();
        }
    }

    private void setRectangleBackground(Activity activity) {
        ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        backgroundLayout = new RelativeLayout(activity);
        // Alpha 200 of 255 gives a mostly opaque black scrim.
        backgroundLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Returning true consumes every touch, so taps on the dimmed area never reach the views
        // underneath.
        backgroundLayout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mViewGroup.addView(backgroundLayout, mainLayoutParams);
    }

    private void setRectangleAdvertisement(Activity activity) {
        // アドジェネのレイアウトを登録
        LayoutParams rectangleBannerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centres the ADG view in the full-screen background.
        rectangleBannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        backgroundLayout.addView(adg, rectangleBannerLayoutParams);
    }

    private void setRectangleCloseButton(Activity activity) {
        // 画面密度取得
        float density = activity.getResources().getDisplayMetrics().density;
        // At density 3.0 this gives round(25 × 3.0) = 75 pixels of top padding.
        int topPaddingPx = Math
                .round(BASE_STATUSBAR_HEIGHT * density);

        // 閉じるボタン登録
        LayoutParams closeButtonlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImage = new ImageView(activity);
        closeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_close));
        closeImage.setPadding(0, topPaddingPx, 0, 0);
        // A fully transparent background, so only the drawable shows.
        closeImage.setBackgroundColor(Color.argb(0, 0, 0, 0));

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the close before the overlay is removed.
                if (mListener != null) {
                    mListener.onAdClosed();
                }
                closeInterInterstitialView();
            }
        });
        closeImage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when the back key is released; returning false still lets the event go
                // on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                    closeInterInterstitialView();
                }
                return false;
            }
        });

        backgroundLayout.addView(closeImage, closeButtonlayoutParams);
    }

    private void closeInterInterstitialView() {
        // A second call does nothing, because backgroundLayout is cleared once it has been
        // detached from its parent.
        if (backgroundLayout != null) {
            ViewGroup parent = (ViewGroup) backgroundLayout.getParent();
            if (parent != null) {
                parent.removeView(backgroundLayout);
            }
            backgroundLayout = null;
        }
    }

    /**
     * This check has a side effect: when the overlay is up it is removed and true is returned, so
     * an immediate second call returns false; no onAdClosed is sent on this path.
     */
    public boolean isShowAdgInterstitial() {
        if (backgroundLayout != null) {
            closeInterInterstitialView();
            return true;
        }
        return false;

    }

    @Override
    public void showInterstitial() {
        // The show is not reported here; createInterstitialView sends onAdOpened once the overlay
        // has been added.
        createInterstitialView();
        DebugHelper.log("showInterstitial", "ADGRectangleAdapter");
    }

    private LinearLayout createNativeAd(Context context, LayoutInflater inflater, Object object) {
        LinearLayout linearLayout = new LinearLayout(context);
        // With a non-null root, inflate attaches the layout to linearLayout and returns that same
        // root, so nativeAdContainerLayout and linearLayout are one view.
        LinearLayout nativeAdContainerLayout = (LinearLayout) inflater.inflate(R.layout.native_ad,
                linearLayout);

        NativeAd nativeAd = (NativeAd) object;

        MediaView nativeAdCoverImage = (MediaView) nativeAdContainerLayout
                .findViewById(R.id.native_ad_cover_image);
        TextView nativeTitle = (TextView) nativeAdContainerLayout.findViewById(R.id.native_title);
        TextView nativeSocialContext = (TextView) nativeAdContainerLayout
                .findViewById(R.id.native_social_context);
        Button nativeActionBtn = (Button) nativeAdContainerLayout
                .findViewById(R.id.native_action_btn);
        RelativeLayout adChoicesLayout = (RelativeLayout) nativeAdContainerLayout
                .findViewById(R.id.native_ad_choice_container);

        String advertiserName = nativeAd.getAdvertiserName();
        // Names longer than 20 characters are cut to 20 plus an ellipsis, so a 25-character name
        // becomes 21 characters.
        if (advertiserName.length() > 20) {
            advertiserName = advertiserName.substring(0, 20) + "\u2026";
        }

        nativeTitle.setText(advertiserName);
        nativeSocialContext.setText(nativeAd.getAdSocialContext());
        nativeActionBtn.setText(nativeAd.getAdCallToAction());
        nativeActionBtn.setVisibility(View.VISIBLE);

        // Passes 300 by 250 through DisplayUtils.getPixels, the same size as the ADG frame.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtils.getPixels(context.getResources(), 300),
                DisplayUtils.getPixels(context.getResources(), 250));

        nativeAdCoverImage.setLayoutParams(layoutParams);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesLayout.addView(adChoicesView);

        // The container view is registered for interaction, with the cover image passed as its
        // media view.
        nativeAd.registerViewForInteraction(
                nativeAdContainerLayout.findViewById(R.id.native_ad_container), nativeAdCoverImage);

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                // A native click reports clicked, then left-application, and then removes the
                // overlay even when no listener is set.
                if (mListener != null) {
                    mListener.onAdClicked();
                    mListener.onAdLeftApplication();

                }
                closeInterInterstitialView();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Errors that arrive through the native ad's listener are also reported as
                // onAdFailedToLoad(-3).
                if (mListener != null) {
                    mListener.onAdFailedToLoad(-3);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

        });
        return linearLayout;
    }

}
