/*
 * Names the store and key for the current resource version.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefResourceVersionConstant {
    String PREF_NAME = "pref_current_resource_version";
    String KEY_VERSION = "version";
}
