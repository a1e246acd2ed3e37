/*
 * Preferences wrapper bound to the private file "ShowNewsAtFirst". getInstance creates the single
 * instance with the first Context passed and returns that same object to every later caller.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;

import com.selraren.oni.datamanager.preferences.constant.PrefDataDeepLinkConstant;

public class PrefDataDeepLinkManager extends MyPref implements PrefDataDeepLinkConstant {

	private static PrefDataDeepLinkManager prefManager;
	
	private PrefDataDeepLinkManager(Context ctx) {
		super(ctx, "ShowNewsAtFirst");
	}
	
	public static PrefDataDeepLinkManager getInstance(Context ctx) {
		if(prefManager == null) {
			prefManager = new PrefDataDeepLinkManager(ctx);
		} 
		return prefManager;
	}

}
