package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefConstant;

/**
 * Singleton over the private file oni_pref_manager; the first getInstance Context opens it.
 */
public class PrefManager extends MyPref implements PrefConstant {

	private static PrefManager prefManager;

	private PrefManager(Context ctx) {
		super(ctx, PREF_NAME);
	}

	public static PrefManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefManager(ctx);
		}
		return prefManager;
	}

}
