/*
 * Names a custom log store and keys for time used, the recording flag, the situation event and the
 * last upload time.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefLogCustomConstant {
    String PREF_NAME = "GCLogCustomManager";
    String KEY_TIME_USE = "timeUse";
    String KEY_CAN_RECORD = "canRecordV2";
    String KEY_EVENT_SITUATION = "eventSituation";
    String KEY_LAST_TIME_UPLOAD = "lastTimeUpload";
}
