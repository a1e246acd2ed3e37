/*
 * Holds a GCNativeAdJ reference in a public field as event data.
 */
package com.selraren.oni.ads.nativead;

/**
 * ネイティブ広告イベント情報クラス
 */
public class NativeAdEventJ {
    public GCNativeAdJ nativeAd;

    public NativeAdEventJ(GCNativeAdJ nativeAd) {
        this.nativeAd = nativeAd;
    }
}
