/*
 * Names the store for installed-app entries and one key for each of five apps.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefAppsInstalledConstant {
    String PREF_NAME = "MediaActiveAppsInstalled";
    String KEY_ONI = "Oni";
    String KEY_DX = "OniDx";
    String KEY_HEROCALL = "HeroCall";
    String KEY_DAISUKE = "Daisuke";
    String KEY_DOKEBI = "Dokebi";
}
