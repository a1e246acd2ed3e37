// Stand-in for ADG's ADGInterstitialListener (interstitial ad events).
package com.socdm.d.adgeneration.interstitial;

import com.socdm.d.adgeneration.ADGConsts;

public abstract class ADGInterstitialListener {
    public abstract void onReceiveAd();

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
    }

    public void onClickAd() {
    }

    public void onOpenUrl() {
    }

    public void onCloseInterstitial() {
    }
}
