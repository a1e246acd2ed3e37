/*
 * Preferences wrapper over the private file "MenuManager". One lazily built instance exists,
 * created from the Context passed to the first getInstance call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefMenuConstant;

public class PrefMenuManager extends MyPref implements PrefMenuConstant {

	private static PrefMenuManager prefManager;
	
	private PrefMenuManager(Context ctx) {
		super(ctx, "MenuManager");
	}
	
	public static PrefMenuManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefMenuManager(ctx);
		} 
		return prefManager;
	}

}
