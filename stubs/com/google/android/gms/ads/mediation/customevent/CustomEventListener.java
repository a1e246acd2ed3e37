// Stand-in for the Google Mobile Ads SDK's CustomEventListener (events a custom-event adapter reports).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();
}
