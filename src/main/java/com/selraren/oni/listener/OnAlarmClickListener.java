/*
 * Callback with three actions: alarm with a long millisecond value, timer with an int one, and
 * cancel.
 */
package com.selraren.oni.listener;

public interface OnAlarmClickListener {
    void onAlarm(long milliSeconds);

    void onTimer(int milliSeconds);

    void onAlarmCancel();
}
