/*
 * Preferences wrapper for the private file "OniSizesManagerV2". Only one instance exists, created
 * with the first caller's Context; later Context arguments are ignored.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefAppSizeConstant;

public class PrefAppSizeManager extends MyPref implements PrefAppSizeConstant {

	private static PrefAppSizeManager prefManager;
	
	private PrefAppSizeManager(Context ctx) {
		super(ctx, "OniSizesManagerV2");
	}
	
	public static PrefAppSizeManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefAppSizeManager(ctx);
		} 
		return prefManager;
	}

}
