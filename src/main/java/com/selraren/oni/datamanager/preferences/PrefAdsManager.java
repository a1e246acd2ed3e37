/*
 * Preferences wrapper bound to the private file "GCAdsManager". The private constructor and lazy
 * getInstance keep one instance, built from the Context passed on the first call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefAdsConstant;

public class PrefAdsManager extends MyPref implements PrefAdsConstant {

	private static PrefAdsManager prefManager;
	
	private PrefAdsManager(Context ctx) {
		super(ctx, "GCAdsManager");
	}
	
	public static PrefAdsManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefAdsManager(ctx);
		} 
		return prefManager;
	}

}
