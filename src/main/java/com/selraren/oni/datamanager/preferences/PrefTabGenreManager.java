/*
 * Hands out one shared preference helper, created on first request, for the store named
 * "tab_genre_manager"; only the first caller's context reaches the constructor.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

public class PrefTabGenreManager extends MyPref {

    private static PrefTabGenreManager prefManager;

    private PrefTabGenreManager(Context context) {
        super(context, "tab_genre_manager");
    }

    public static PrefTabGenreManager getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new PrefTabGenreManager(context);
        }
        return prefManager;
    }
}
