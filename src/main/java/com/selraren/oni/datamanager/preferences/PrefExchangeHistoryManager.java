/*
 * Preferences wrapper for the private file "exchange_history_key". The private constructor and
 * lazy getInstance keep exactly one instance, made from the Context passed on the first call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefExchangeHistoryConstant;

public class PrefExchangeHistoryManager extends MyPref implements PrefExchangeHistoryConstant {

	private static PrefExchangeHistoryManager prefManager;
	
	private PrefExchangeHistoryManager(Context ctx) {
		super(ctx, "exchange_history_key");
	}
	
	public static PrefExchangeHistoryManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefExchangeHistoryManager(ctx);
		} 
		return prefManager;
	}

}
