// Stand-in for i-mobile's ImobileSdkAd (the stand-in holds no ads per activity, so there is nothing to release).
package jp.co.imobile.sdkads.android;

public class ImobileSdkAd {
    public static void activityDestroy() {
    }
}
