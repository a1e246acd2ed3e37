/*
 * Carries two flags describing an interstitial ad close. Both are set once in the constructor and
 * read back through getters, and nothing in the class changes them afterwards.
 */
package com.selraren.oni.eventbusclass;

public class OnInterstitialAdCloseEvent {
    private boolean mNormalInterstitial;
    private boolean mIsEndCall;

    public OnInterstitialAdCloseEvent(boolean mNormalInterstitial,
                                      boolean mIsEndCall) {
        this.mNormalInterstitial = mNormalInterstitial;
        this.mIsEndCall = mIsEndCall;
    }

    public boolean isNormalInterstitial() {
        return mNormalInterstitial;
    }

    public boolean isEndCall() {
        return mIsEndCall;
    }

}
