// Stand-in for Five's FiveAdInterstitial: loads at once; show() starts the ad and then closes it.
package com.elvovia.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FiveAdInterstitial implements FiveAdInterface {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FiveAdListener listener;

    public FiveAdInterstitial(Activity activity, String slotId) {
    }

    @Override
    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void enableSound(boolean enable) {
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFiveAdLoad(this);
            }
        });
    }

    /**
     * Shows nothing: start and close are posted back to back, where the real SDK displays the ad
     * in between.
     */
    public void show() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFiveAdStart(this);
            }
        });
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFiveAdClose(this);
            }
        });
    }
}
