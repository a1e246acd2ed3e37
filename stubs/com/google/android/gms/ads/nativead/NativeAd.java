// Stand-in for the Google Mobile Ads SDK's nativead.NativeAd: a plain native ad whose headline is "AD".
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        return "AD";
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
