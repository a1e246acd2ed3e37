// Stand-in for ADG's ADGListener (banner ad events).
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public void onReceiveAd(Object mediationNativeAd) {
    }

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
    }

    public void onClickAd() {
    }

    public void onOpenUrl() {
    }
}
