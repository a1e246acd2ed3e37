/*
 * Names a store that has one key, holding a load-first flag.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefFbNativeConstant {
    String PREF_NAME = "TmpIsLoadFbFirst";
    String KEY_LOAD_FB_FIRST = "isLoadFbNativeFirst";
}
