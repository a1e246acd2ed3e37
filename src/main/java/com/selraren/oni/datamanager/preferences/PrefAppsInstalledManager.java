/*
 * Preferences wrapper for the private file "MediaActiveAppsInstalled". Its constant interface's
 * fields are inherited as members, and getInstance creates the single instance from the first
 * Context it receives.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefAppsInstalledConstant;

public class PrefAppsInstalledManager extends MyPref implements PrefAppsInstalledConstant {

	private static PrefAppsInstalledManager prefManager;
	
	private PrefAppsInstalledManager(Context ctx) {
		super(ctx, "MediaActiveAppsInstalled");
	}
	
	public static PrefAppsInstalledManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefAppsInstalledManager(ctx);
		} 
		return prefManager;
	}

}
