/*
 * Callback for interstitial outcomes: closed with a reward flag, or the request failed.
 */
package com.selraren.oni.listener;

public interface OnRequestInterstitialListener {
    void onAdClosed(boolean isReward);
    void onRequestFailed();
}
