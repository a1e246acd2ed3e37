/*
 * Preferences wrapper for the private file "GCLogCustomManager". Only one instance exists;
 * getInstance builds it on first use and hands the same object to every later caller.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefLogCustomConstant;

public class PrefLogCustomManager extends MyPref implements PrefLogCustomConstant {

	private static PrefLogCustomManager prefManager;
	
	private PrefLogCustomManager(Context ctx) {
		super(ctx, "GCLogCustomManager");
	}
	
	public static PrefLogCustomManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefLogCustomManager(ctx);
		} 
		return prefManager;
	}

}
