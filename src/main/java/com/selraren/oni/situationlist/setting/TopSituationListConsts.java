/*
 * Compile-time constants for the situation list: a local-file switch, the plist download address,
 * a platform name and load timeouts.
 */
package com.selraren.oni.situationlist.setting;

public class TopSituationListConsts {


    public static final boolean USE_LOCAL_FILE = false;

    public static final String URL_DOWNLOAD_SITUATION_BASE_PATH = "http://cdn.example/oniden/SITUATION_VERSION";
    /**
     * Joined to the base path at compile time, so editing the base path moves this address too.
     */
    public static final String URL_DOWNLOAD_SITUATION_PLIST = URL_DOWNLOAD_SITUATION_BASE_PATH + "/situationList/plist/jp_android_mainMenu.plist";

    public static final String NAME_PLATFORM_ANDROID = "android";


    // TIME OUT
    public static final int TIMEOUT_LOAD_SITUATIONS = 8000;
    public static final int TIMEOUT_LOAD_PLIST = 1500;
    public static final int TIMEOUT_LOAD_IMAGE = 8000;
}
