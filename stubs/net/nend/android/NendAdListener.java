// Stand-in for nend's NendAdListener (banner ad events).
package net.nend.android;

public interface NendAdListener {
    void onReceiveAd(NendAdView adView);

    void onFailedToReceiveAd(NendAdView adView);

    void onClick(NendAdView adView);

    void onDismissScreen(NendAdView adView);
}
