/*
 * Names the app-size preference store and keys for device DPI, width and height, background frame
 * size, situation container height, top button width and adaptive banner height.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefAppSizeConstant {
    String PREF_NAME = "OniSizesManagerV2";
    String KEY_DEVICE_DPI = "deviceDpi";
    String KEY_DEVICE_W = "deviceW";
    String KEY_DEVICE_H = "deviceH";
    String KEY_FRAME_BG_W = "frameBgWidth";
    String KEY_FRAME_BG_H = "frameBgHeight";
    String KEY_FRAME_CONTAINER_SITUATION_H = "frContentSituationH";
    String KEY_BTN_SITUATION_TOP_W = "topImgSituationWidth";


    String KEY_BANNER_ADAPTIVE_HEIGHT = "bannerAdaptiveH";
}
