// Stand-in for the Google Mobile Ads SDK's CustomEvent (lifecycle of a custom-event adapter).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
