// Stand-in for the Google Mobile Ads SDK's BaseAdView: a banner that loads a plain "AD" placeholder and reports it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the group with a grey view that reads "AD". */
    public static void showPlaceholder(ViewGroup group, int width, int height) {
        TextView placeholder = new TextView(group.getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        group.removeAllViews();
        group.addView(placeholder, new ViewGroup.LayoutParams(width, height));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // A missing size falls back to BANNER and the unit id is never needed; the real view
        // throws IllegalStateException when either is unset.
        AdSize size = adSize != null ? adSize : AdSize.BANNER;
        showPlaceholder(this, size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()));
        // Always reports loaded; onAdFailedToLoad never fires.
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
