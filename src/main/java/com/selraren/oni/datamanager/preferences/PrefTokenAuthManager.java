/*
 * Hands out one shared preference helper, created on first request, for the store named by
 * PREF_NAME from PrefTokenAuthConstant. Implementing that interface also exposes its token and
 * email key names through this class.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefTokenAuthConstant;

public class PrefTokenAuthManager extends MyPref implements PrefTokenAuthConstant {

    private static PrefTokenAuthManager prefManager;

    private PrefTokenAuthManager(Context context) {
        super(context, PREF_NAME);
    }

    public static PrefTokenAuthManager getInstance(Context context) {
        // Later calls skip construction, so a context passed after the first call is ignored.
        if (prefManager == null) {
            prefManager = new PrefTokenAuthManager(context);
        }
        return prefManager;
    }
}
