/*
 * Names the menu store, keys for its event and setting lists, and keys for the version name and
 * the install-from-update flag.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefMenuConstant {
    String PREF_NAME = "MenuManager";
    String PREF_MENU_EVENT_LIST = "top_menu_list_events";
    String PREF_MENU_SETTING = "top_menu_list_settings";

    String KEY_VERSION = "versionName";
    String KEY_INSTALL_FROM_UPDATE = "isInstallFromUpdate";
}
