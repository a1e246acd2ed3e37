/*
 * Names the ads preference store and the keys for its interstitial, banner and decline entries.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefAdsConstant {
    String PREF_NAME = "GCAdsManager";
    String KEY_INTERS = "primaryInterstitial";
    String KEY_BANNER = "primaryBanner";
    String KEY_DECLINE = "primaryDecline";
}
