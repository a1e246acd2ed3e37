// Stand-in for Facebook Audience Network's NativeAdBase: loads a plain native ad named "AD" and reports it loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdListener adListener;
    private boolean adLoaded;

    protected NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd() {
        // Loading always succeeds on the next main-loop turn; onError, onMediaDownloaded and
        // onLoggingImpression are never called, unlike Audience Network.
        mainHandler.post(() -> {
            adLoaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adLoaded = false;
    }

    /**
     * Fixed text; a real ad returns its own advertiser name, call to action and social context.
     */
    public String getAdvertiserName() {
        return "AD";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    /** Puts the grey "AD" placeholder into the media view and reports clicks on the clickable views. */
    protected void register(ViewGroup media, List<View> clickableViews) {
        TextView placeholder = new TextView(media.getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        media.removeAllViews();
        media.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
    }
}
