/*
 * Names the main preference store and keys for first open, alarm situation info and current mode.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefConstant {
    String PREF_NAME = "oni_pref_manager";
    String PREF_FIRST_TIME_OPEN = "first_time_open";
    String PREF_ALARM_SITUATION_INFO = "alarm_situation_info";
    String PREF_CURRENT_MODE = "current_mode";
}
