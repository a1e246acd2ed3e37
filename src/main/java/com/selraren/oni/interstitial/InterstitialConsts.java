/*
 * Holds interstitial ad unit identifiers as string constants: a normal and a decline unit for each
 * of two ad services, plus one video ad unit.
 */
package com.selraren.oni.interstitial;

public class InterstitialConsts {
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_INTERSTITIAL_DECLINE_ID = "YOUR_ADMOB_INTERSTITIAL_DECLINE_ID";

    public static final String DFP_INTERSTITIAL_ID = "YOUR_DFP_INTERSTITIAL_ID";
    public static final String DFP_INTERSTITIAL_DECLINE_ID = "YOUR_DFP_INTERSTITIAL_DECLINE_ID";

    public static final String DFP_VIDEOAD_ID = "YOUR_DFP_VIDEOAD_ID";
}
