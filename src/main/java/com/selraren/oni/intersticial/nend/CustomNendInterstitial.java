/*
 * Wraps a NendAdView in a full-screen black container with a close button, and turns the view's
 * load, failure and click callbacks into calls on a NendInterstitialListener. The caller sets the
 * listener, calls loadRequest, and after nendAdLoadFinished passes a FrameLayout to
 * showInterstitial. loadRequest starts a five-second CustomNendInterstitialChecker timer, which
 * reports failure unless an ad callback stops it first. Closing, by button or after a failed load,
 * pauses the ad view, detaches this object as its listener and drops the container.
 */
package com.selraren.oni.intersticial.nend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selraren.oni.R;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class CustomNendInterstitial implements NendAdListener {

    /**
     * Ad and button sizes are in density-independent units; internalInit multiplies them by the
     * screen density before building layout params.
     */
    private static final int NEND_AD_WIDTH = 300;
    private static final int NEND_AD_HEIGHT = 250;
    private static final int CLOSE_BUTTON_HEIGHT = 35;
    private static final int CLOSE_BUTTON_WIDTH = 35;

    private NendInterstitialListener listener = null;
    private NendAdView adView = null;
    private FrameLayout containerView;
    private ImageButton closeButton = null;

    /**
     * Set when the constructor returns early, in which case adView and mChecker stay null.
     */
    private boolean mHasInitError = false;
    private CustomNendInterstitialChecker mChecker;

    public CustomNendInterstitial(Context activity,
                                  String apiKey, String spotId) {
        super();

        // A null context, or a spot id that does not parse as an int (for example "12a" throws
        // NumberFormatException), leaves the object unusable; loadRequest then reports failure
        // straight away.
        if (activity == null) {
            mHasInitError = true;
            return;
        }

        int spotIdInt;
        try {
            spotIdInt = Integer.parseInt(spotId);
        } catch (NumberFormatException e) {
            mHasInitError = true;
            return;
        }

        // The checker creates its Handler here, so the timeout task later runs on the thread that
        // called this constructor.
        mChecker = new CustomNendInterstitialChecker();

        adView = new NendAdView(activity, spotIdInt, apiKey);
        adView.setListener(this);
        internalInit(activity);
    }

    public void setNendInterstitialListener(NendInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean getHasInitError() {
        return mHasInitError;
    }

    /**
     * 広告表示用コンテナと閉じるボタンの初期化処理
     */
    private void internalInit(Context context) {
        // With density 2.0 the ad area becomes 600 by 500 pixels, the button 70 by 70 pixels, and
        // its margins 8 pixels.
        float scale = context.getResources().getDisplayMetrics().density;
        containerView = new FrameLayout(context);
        containerView.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                (int) (NEND_AD_WIDTH * scale),
                (int) (NEND_AD_HEIGHT * scale));
        adParams.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (CLOSE_BUTTON_WIDTH * scale),
                (int) (CLOSE_BUTTON_HEIGHT * scale));
        // With no vertical gravity given, the button sits in the top-right corner of the
        // container.
        closeParams.gravity = Gravity.RIGHT;
        closeParams.rightMargin = (int) (4 * scale);
        closeParams.topMargin = (int) (4 * scale);

        ImageButton button = new ImageButton(context);
        button.setImageResource(R.drawable.close9);
        button.setBackgroundDrawable(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is released before the listener hears of the close, so by then
                // containerView is already cleared.
                closeAd();
                if (listener != null) {
                    listener.nendAdClose(CustomNendInterstitial.this);
                }
            }
        });

        // The ad view is added before the button, so the button draws on top of it.
        containerView.addView(adView, adParams);
        containerView.addView(button, closeParams);
    }


    /**
     * Does nothing for a null layout; otherwise the container is added to fill the given layout.
     */
    public void showInterstitial(FrameLayout containerLayout) {
        if (containerLayout == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        containerLayout.addView(containerView, lp);
    }

    /**
     * この広告を閉じる場合に呼び出します
     */
    public void closeAd() {
        // A second call returns here, because the first one clears containerView.
        if (containerView == null) {
            return;
        }
        if (adView != null) {
            adView.pause();
            // Removing the listener stops later NendAdView callbacks from reaching this object
            // and, through it, the caller's listener.
            adView.setListener(null);
        }

        if (closeButton != null) {
            BitmapDrawable draw = (BitmapDrawable) closeButton.getDrawable();
            Bitmap bm = draw.getBitmap();
            bm.recycle();
            closeButton.setImageDrawable(null);
        }

        containerView = null;
    }

    /**
     * 広告をロードします
     */
    public void loadRequest() {
        // adView is null only after a constructor error, so failure is reported at once without
        // starting the checker.
        if (adView == null) {
            if (listener != null) {
                listener.nendAdFailedLoad(this);
            }
            return;
        }
        // The timeout is armed before loadAd, so a load that never calls back still ends in
        // nendAdFailedLoad after five seconds.
        mChecker.startChecker(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.nendAdFailedLoad(CustomNendInterstitial.this);
                }
            }
        });
        adView.loadAd();
    }

    private void stopChecker() {
        if (mChecker != null) {
            mChecker.stopChecker();
        }
    }


    /**
     * Every NendAdView callback stops the pending timeout first, so the timeout cannot fire after
     * a real result.
     */
    @Override
    public void onClick(NendAdView view) {
        stopChecker();
        if (listener != null) {
            listener.nendAdClicked(this);
        }
    }

    @Override
    public void onDismissScreen(NendAdView view) {
        stopChecker();
    }

    @Override
    public void onFailedToReceiveAd(NendAdView view) {
        // After pausing the view and reporting the failure, closeAd releases the container, so
        // this instance holds no container afterwards.
        stopChecker();
        if (view != null) {
            view.pause();
        }
        if (listener != null) {
            listener.nendAdFailedLoad(this);
        }
        closeAd();
    }

    @Override
    public void onReceiveAd(NendAdView view) {
        stopChecker();
        if (view != null) {
            // The view is paused as soon as an ad arrives, before the listener is told the load
            // finished.
            view.pause();
        }
        if (listener != null) {
            listener.nendAdLoadFinished(this);
        }
    }

    /**
     * Each callback passes the wrapper itself, so one listener can tell several instances apart.
     */
    public interface NendInterstitialListener {

        void nendAdFailedLoad(CustomNendInterstitial ad);

        void nendAdLoadFinished(CustomNendInterstitial ad);

        void nendAdClicked(CustomNendInterstitial ad);

        void nendAdClose(CustomNendInterstitial ad);
    }

}
