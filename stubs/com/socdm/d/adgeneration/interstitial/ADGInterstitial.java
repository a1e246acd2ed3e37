// Stand-in for ADG's ADGInterstitial: preload reports an ad received; show() shows it and then closes it.
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ADGInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ADGInterstitialListener listener;
    private boolean ready;
    private boolean showing;

    public ADGInterstitial(Context context) {
    }

    public void setLocationId(String locationId) {
    }

    public void setEnableTestMode(boolean enable) {
    }

    public void setEnableSound(boolean enable) {
    }

    public void setAdListener(ADGInterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        mainHandler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onReceiveAd();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isShow() {
        return showing;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        showing = true;
        mainHandler.post(this::dismiss);
        return true;
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.onCloseInterstitial();
            }
        }
    }
}
