/*
 * Preferences wrapper bound to the private file "TmpIsLoadFbFirst". getInstance returns one shared
 * instance, built from whichever Context arrives first; later Context arguments are ignored.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefFbNativeConstant;

public class PrefFbNativeManager extends MyPref implements PrefFbNativeConstant {

	private static PrefFbNativeManager prefManager;
	
	private PrefFbNativeManager(Context ctx) {
		super(ctx, "TmpIsLoadFbFirst");
	}
	
	public static PrefFbNativeManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefFbNativeManager(ctx);
		} 
		return prefManager;
	}

}
