/*
 * Names the review store, whose name equals KEY_CAN_SHOW, plus keys for the time and the call-end
 * count.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefReviewConstant {
    String PREF_NAME = "isCanShowFlag";
    String KEY_CAN_SHOW = "isCanShowFlag";
    String KEY_TIME = "reviewTime";
    String KEY_END_COUNT = "callEndCount";
}
