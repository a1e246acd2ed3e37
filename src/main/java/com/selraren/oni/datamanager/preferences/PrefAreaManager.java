/*
 * Preferences wrapper over the private file "UserArea". Only one lazily created instance exists,
 * built from the Context of the first getInstance call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefAreaConstant;

public class PrefAreaManager extends MyPref implements PrefAreaConstant {

	private static PrefAreaManager prefManager;
	
	private PrefAreaManager(Context ctx) {
		super(ctx, "UserArea");
	}
	
	public static PrefAreaManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefAreaManager(ctx);
		} 
		return prefManager;
	}

}
