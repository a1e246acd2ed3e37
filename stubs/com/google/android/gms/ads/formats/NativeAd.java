// Stand-in for the old Google Mobile Ads SDK's formats.NativeAd (base of the app-install and content native ads).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
