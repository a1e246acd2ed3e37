/*
 * Preferences wrapper for the private file "SearchManager". One lazily created instance exists,
 * built from the first Context given to getInstance.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefSearchConstant;

public class PrefSearchManager extends MyPref implements PrefSearchConstant {

	private static PrefSearchManager prefManager;
	
	private PrefSearchManager(Context ctx) {
		super(ctx, "SearchManager");
	}
	
	public static PrefSearchManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefSearchManager(ctx);
		} 
		return prefManager;
	}

}
