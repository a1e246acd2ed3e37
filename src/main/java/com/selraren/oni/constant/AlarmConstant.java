/*
 * Alarm-related constants: state codes, mode codes, an action string, a log tag, a sound key, an
 * expiry span and three timer values.
 */
package com.selraren.oni.constant;

public interface AlarmConstant {
    int ALARM_STATE_WAITING = 0;
    int ALARM_STATE_SHOWING_NOTIFICATION = 1;
    int ALARM_STATE_READY_PLAY = 2;

    String ACTION_ALARM_SITUATION = "com.selraren.oni.ACTION_ALARM_SITUATION";
    String TAG = "AlarmSituation";

    /**
     * Modes reuse 0 to 2, the same numbers as the states, so a bare value can't tell the two
     * apart.
     */
    int MODE_NORMAL = 0;
    int MODE_TIMER = 1;
    int MODE_ALARM = 2;

    String SOUND_ALARM_LOCAL = "rawId";
    /**
     * The L suffix makes 30 * 1000 a long, 30000.
     */
    long MAX_EXPIRATION_TIME = 30 * 1000L;

    int TIMER_10 = 10;
    int TIMER_30 = 30;
    int TIMER_50 = 50;
}
