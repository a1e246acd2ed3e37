// Stand-in for the old Google Mobile Ads SDK's formats.NativeAdOptions (native ad request options).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
