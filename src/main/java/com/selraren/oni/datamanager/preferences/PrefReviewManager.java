/*
 * Preferences wrapper over the private file "isCanShowFlag". getInstance creates the single
 * instance from the first Context received and returns it to every later caller.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefReviewConstant;

public class PrefReviewManager extends MyPref implements PrefReviewConstant {

	private static PrefReviewManager prefManager;
	
	private PrefReviewManager(Context ctx) {
		super(ctx, "isCanShowFlag");
	}
	
	public static PrefReviewManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefReviewManager(ctx);
		} 
		return prefManager;
	}

}
