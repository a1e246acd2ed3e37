// Stand-in for nend's NendAdInterstitial: showAd succeeds at once and the ad is then closed.
package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NendAdInterstitial {
    public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE }

    public enum NendAdInterstitialClickType { DOWNLOAD, CLOSE }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType clickType);
    }

    public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onClick(NendAdInterstitialClickType.CLOSE));
        return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
    }
}
