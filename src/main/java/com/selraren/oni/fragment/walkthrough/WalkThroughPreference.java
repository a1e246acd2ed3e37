/*
 * Stores and reads one boolean in a private SharedPreferences file to record whether the
 * walk-through has been shown. The flag reads false until recordShowPreference has run once.
 */
package com.selraren.oni.fragment.walkthrough;

import android.content.Context;
import android.content.SharedPreferences;

public class WalkThroughPreference {
    private static final String WALK_THROUGH_FILE = "walk_through";
    private static final String WALK_THROUGH_KEY = "show_walk_through";

    public WalkThroughPreference() {
        super();
    }

    public void recordShowPreference(final Context pContext) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(WALK_THROUGH_FILE, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory value updates at once, so
        // isAlreadyShow returns true straight after this call.
        sharedPreferences.edit().putBoolean(WALK_THROUGH_KEY, true).apply();
    }

    public boolean isAlreadyShow(final Context pContext) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(WALK_THROUGH_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(WALK_THROUGH_KEY, false);

    }
}
