/*
 * Compile-time settings for banner ads: three ad unit identifier strings and a flag choosing
 * between SDK-driven and app-driven ad refresh.
 */
package com.selraren.oni.banner;

public class BannerSetting
{
    public static final String MY_AD_UNIT_ID = "YOUR_AD_MANAGER_AD_UNIT_ID";
    public static final String ADG_UNIT_BANNER = "YOUR_ADG_UNIT_ID";
    public static final String ADMOB_MEDIATION_AD_UNIT_ID = "YOUR_ADMOB_MEDIATION_AD_UNIT_ID";

    //広告の描画方式 : SDKがランダムに表示をするのか、アプリが画面の状況を見て制御するのかを選べます
    //※ テストでの確認は USE_MANUAL_REFRESH=true で確認をしてください。(ランダムだとわからない)
    public static final boolean USE_MANUAL_REFRESH = true; //独自の描画
}
