/*
 * Holds public string constants naming native ad placement IDs, read statically; the class keeps
 * no state.
 */
package com.selraren.oni.nativead;

public class GCNativeAdSettingJ {

    /**
     * 広告枠ID
     */
    public static final String ADMOB_NATIVE_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String FAN_NATIVE_AD_ID = "YOUR_FAN_PLACEMENT_ID";
    public static final String FAN_NATIVE_AD_ID_RETRY = "";
}
