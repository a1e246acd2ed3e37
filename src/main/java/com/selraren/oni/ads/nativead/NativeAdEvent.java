/*
 * Wraps a NativeAdManager so it can be passed along as an event payload.
 */
package com.selraren.oni.ads.nativead;

public class NativeAdEvent {
    public NativeAdManager nativeAd;

    public NativeAdEvent(NativeAdManager nativeAd) {
        this.nativeAd = nativeAd;
    }
}
