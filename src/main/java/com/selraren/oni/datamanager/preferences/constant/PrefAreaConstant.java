/*
 * Names the user-area store and its keys for the selected area and the needs-upload flag.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefAreaConstant {
    String PREF_NAME = "UserArea";
    String KEY_SELECTED = "areaSelected";
    String KEY_NEED_UPLOAD = "needUploadCurrentArea";
}
