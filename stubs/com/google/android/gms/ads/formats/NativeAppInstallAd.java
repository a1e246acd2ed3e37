// Stand-in for the old Google Mobile Ads SDK's formats.NativeAppInstallAd (an app-install native ad).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract NativeAd.Image getIcon();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();
}
