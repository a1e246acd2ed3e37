/*
 * Preferences wrapper over the private file "PrefFbAnalytics". One instance is created lazily,
 * using the Context of the first call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

public class PrefFAManager extends MyPref {

	private static PrefFAManager prefManager;
	
	private PrefFAManager(Context ctx) {
		super(ctx, "PrefFbAnalytics");
	}
	
	public static PrefFAManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefFAManager(ctx);
		} 
		return prefManager;
	}

}
