/*
 * Preferences wrapper over the package's default preferences file rather than a named file. One
 * instance is created lazily from the first Context passed to getInstance.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefDefaultConstant;

public class PrefDefaultManager extends MyPref implements PrefDefaultConstant {

	private static PrefDefaultManager prefManager;
	
	private PrefDefaultManager(Context ctx) {
		super(ctx);
	}
	
	public static PrefDefaultManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefDefaultManager(ctx);
		} 
		return prefManager;
	}

}
