/*
 * Lists key names without a store name, for push, localization, current app version and
 * notification state.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefDefaultConstant {
    String KEY_PUSH = "push";
    String KEY_LOCALIZE = "localize";
    String KEY_CURRENT_APP_VERSION = "CurrentAppVersion";
    String KEY_CURRENT_STATE_NOTIFICATION = "currentStateNotification";
}
