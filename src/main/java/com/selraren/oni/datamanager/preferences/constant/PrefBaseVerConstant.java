/*
 * Names a base-version store. PREF_NAME and KEY_VERSION both end in an underscore.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefBaseVerConstant {
    String PREF_NAME = "new_base_version_";
    String KEY_VERSION = "baseversion_";
    String KEY = "key";
}
