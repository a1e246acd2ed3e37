/*
 * Names the token-auth store and its keys for a token and an email.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefTokenAuthConstant {
    String PREF_NAME = "GCTokenAuthFirebase";
    String KEY_TOKEN = "token";
    String KEY_EMAIL = "email";
}
