/*
 * Preferences wrapper for the private file "new_base_version_". The private constructor forces use
 * of getInstance, which builds one instance on first use and ignores later Context arguments.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefBaseVerConstant;

public class PrefBaseVerManager extends MyPref implements PrefBaseVerConstant {

    private static PrefBaseVerManager prefManager;

    private PrefBaseVerManager(Context ctx) {
        super(ctx, "new_base_version_");
    }

    public static PrefBaseVerManager getInstance(Context ctx) {
        if (prefManager == null) {
            prefManager = new PrefBaseVerManager(ctx);
        }
        return prefManager;
    }

}
