/*
 * Preferences wrapper bound to the private file "pref_current_resource_version". The private
 * constructor leaves getInstance as the only way to obtain the single, lazily created instance.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefResourceVersionConstant;

public class PrefResourceVersionManager extends MyPref implements PrefResourceVersionConstant {

	private static PrefResourceVersionManager prefManager;

	private PrefResourceVersionManager(Context ctx) {
		super(ctx, "pref_current_resource_version");
	}
	public static PrefResourceVersionManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefResourceVersionManager(ctx);
		} 
		return prefManager;
	}

}
