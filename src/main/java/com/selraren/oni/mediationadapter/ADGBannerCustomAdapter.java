/*
 * Serves Ad Generation (ADG) banners through the Google Mobile Ads custom-event banner interface.
 * requestBannerAd finds an Activity, builds an ADG view with serverParameter as its location ID,
 * and registers a listener that forwards receive, failure and URL-open events to the stored banner
 * listener, passing the ADG view itself as the loaded banner. When ADG delivers a Facebook
 * NativeAd, createNativeAd inflates and fills the native_ad layout, which is attached to the ADG
 * view before the load is reported. onDestroy stops and destroys the view and clears the listener,
 * so late ADG callbacks find null fields and do nothing.
 */
package com.selraren.oni.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

public class ADGBannerCustomAdapter implements CustomEventBanner {

    public static final String LOCATION_ID = "28612";
    /**
     * Created anew by each request; the listener callbacks check it for null because onDestroy
     * sets it to null.
     */
    private ADG adg = null;
    private CustomEventBannerListener mListener = null;
    private Handler mHandler = null;
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            adg.stop();
        }
    };

    @Override
    public void onDestroy() {

        if(mHandler != null ){
            mHandler.removeCallbacks(mRunable);
            mHandler = null;
        }

        // The view is stopped before it is destroyed, then nulled so later callbacks skip their
        // work on it.
        if(adg!=null){
            adg.stop();
            adg.destroyAdView();
            adg = null;
        }

        mListener = null;
    }

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        if(context== null || listener == null){
            return;
        }

        Activity activity;
        if(context instanceof  Activity){
            activity = (Activity)context;
        } else{
            // For a non-Activity context the application context is cast to OniApplication, so
            // this path requires that application class.
            activity = ((OniApplication)context.getApplicationContext()).getActiveOniActivity();
        }

        if(activity == null){
            // Without an activity nothing is created and the request fails with code -3, the same
            // code used below for the errors that end a request.
            listener.onAdFailedToLoad(-3);
            return;
        }

        mListener = listener;

        // new Handler() binds to the calling thread's Looper, so requestBannerAd must run on a
        // thread that has one.
        mHandler = new Handler();

        adg = new ADG(activity);

        // ロケーションIDをセットします
        adg.setLocationId(serverParameter);
        // フレームのサイズを設定します
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        // 広告受信のリスナーを設定します
        adg.setAdListener(new ADGListener() {

            @Override
            public void onReceiveAd() {
                Log.i("ADG", "onReceiveAd");
                if(mListener != null){
                    // The ADG view itself is handed over as the banner view.
                    mListener.onAdLoaded(adg);
                }
            }

            @Override
            public void onReceiveAd(Object nativeAd) {
                super.onReceiveAd(nativeAd);
                Log.i("ADG", "onReceiveAd(Object arg0)");
                // A payload that is not a NativeAd, or a view already destroyed, is only logged;
                // the listener gets neither a load nor a failure.
                if(adg != null && nativeAd instanceof NativeAd) {

                    // The ADG view's context is the activity it was built with, so the layout is
                    // inflated against that activity.
                    Context context = adg.getContext();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout nativelayout = createNativeAd(context, inflater, nativeAd);

                    adg.addMediationNativeAdView(nativelayout);

                    if(mListener != null){
                        mListener.onAdLoaded(adg);
                    }
                } else {
                    Log.i("ADG", "adg == null || !(arg0 instanceof NativeAd)");
                }
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode error) {
                super.onFailedToReceiveAd(error);
                // EXCEED_LIMIT, NEED_CONNECTION and NO_AD end the request with -3. Every other
                // error restarts adg, and no retry count is kept here.
                switch (error) {
                    case EXCEED_LIMIT:
                    case NEED_CONNECTION:
                    case NO_AD:
                        if(mListener != null) {
                            mListener.onAdFailedToLoad(-3);
                        }
                        break;
                    default: // その他
                        if(adg != null) {
                            // エラー時にAutoRetryを行います。
                            Log.i("ADG", "error: restart");
                            adg.start();
                        }
                        break;
                }
            }

            @Override
            public void onOpenUrl() {
                super.onOpenUrl();
                // 広告をクリックした際に、ブラウザなどへのURLが開く時にコールされます
                if(mListener != null){
                    // A URL open is reported first as a click, then as leaving the application, in
                    // that order.
                    mListener.onAdClicked();
                    mListener.onAdLeftApplication();
                }
            }

        });
        adg.setReloadWithVisibilityChanged(false); // 再表示での広告リロードを行わない
        adg.setFillerRetry(false);                 // フィラー時にAutoRetryを行わない
        adg.setPreLoad(true);                      // プレロード

        // リクエストを送ります
        adg.start();
    }

    private LinearLayout createNativeAd(Context context, LayoutInflater inflater, Object nativeAd) {
        // Because a root is passed, inflate attaches native_ad under parent and returns parent
        // itself, so the lookups below search the inflated children and parent is the view
        // returned.
        LinearLayout parent = new LinearLayout(context);
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.native_ad,parent);

        NativeAd native_ad = (NativeAd)nativeAd;
        MediaView img_coverImage = (MediaView)linearLayout.findViewById(R.id.native_ad_cover_image);
        TextView title = (TextView)linearLayout.findViewById(R.id.native_title);
        TextView description = (TextView)linearLayout.findViewById(R.id.native_social_context);
        Button callbtn = (Button)linearLayout.findViewById(R.id.native_action_btn);
        RelativeLayout adchoice = (RelativeLayout)linearLayout.findViewById(R.id.native_ad_choice_container);

        String titletext = native_ad.getAdvertiserName();
        // Names longer than 20 characters are cut to 20 and followed by an ellipsis; a
        // 25-character name becomes 20 characters plus "…", 21 in all.
        if (titletext.length() > 20) {
            titletext = titletext.substring(0, 20) + "…";
        }
        title.setText(titletext);
        description.setText(native_ad.getAdSocialContext());
        callbtn.setText(native_ad.getAdCallToAction());
        callbtn.setVisibility(View.VISIBLE);

        // The cover image is sized 320 by 50, each passed through DisplayUtils.getPixels with the
        // context's resources.
        img_coverImage.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getPixels(context.getResources(), 320),
                DisplayUtils.getPixels(context.getResources(), 50)));

        AdChoicesView adChoicesView = new AdChoicesView(context, native_ad, true);
        adchoice.addView(adChoicesView);
        // Clicks are tracked on the native_ad_container view, with the cover MediaView registered
        // as the media view.
        native_ad.registerViewForInteraction(linearLayout.findViewById(R.id.native_ad_container),
                img_coverImage);
        return parent;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
