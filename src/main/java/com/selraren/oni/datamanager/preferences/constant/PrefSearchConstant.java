/*
 * Names the search store and the key for its history.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefSearchConstant {
    String PREF_NAME = "SearchManager";
    String KEY_SEARCH_HISTORY = "SearchHistory";
}
