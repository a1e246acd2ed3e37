/*
 * Preferences wrapper for the private file "DenialVariations", with no constant interface.
 * getInstance builds the single instance from the first Context it is given.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

public class PrefDenialVariationManager extends MyPref {

    private static PrefDenialVariationManager prefManager;

    private PrefDenialVariationManager(Context ctx) {
        super(ctx, "DenialVariations");
    }

    public static PrefDenialVariationManager getInstance(Context ctx) {
        if (prefManager == null) {
            prefManager = new PrefDenialVariationManager(ctx);
        }
        return prefManager;
    }

}
