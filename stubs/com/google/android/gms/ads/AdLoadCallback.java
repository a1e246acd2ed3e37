// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (full-screen ad load result).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
