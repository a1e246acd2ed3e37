/*
 * Preferences wrapper for the private file "PurchaseTokenManager". getInstance builds one instance
 * on first use and ignores later Context arguments.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

public class PrefPurchaseManager extends MyPref {

	private static PrefPurchaseManager prefManager;
	
	private PrefPurchaseManager(Context ctx) {
		super(ctx, "PurchaseTokenManager");
	}
	
	public static PrefPurchaseManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefPurchaseManager(ctx);
		} 
		return prefManager;
	}

}
