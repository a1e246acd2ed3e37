/*
 * Static checks that query Android system services for the device's network state: whether there
 * is an active network, whether the Wi-Fi radio is enabled, whether airplane mode is on and
 * whether a telephony service exists.
 */
package com.selraren.oni.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkCheck {

	public static boolean isOnline(Context context){
		boolean isOnline = false;
		ConnectivityManager connManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();

		// Only a missing active network gives false; the connection state of a non-null network is
		// not checked.
		isOnline = netInfo != null;

		return isOnline;
	}

	public static boolean isAvailableWifi(Context context){
		boolean isAvailable = false;
		try{
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// True when the Wi-Fi radio is enabled, even if no access point is joined.
			isAvailable =  (wifi != null && WifiManager.WIFI_STATE_ENABLED == wifi.getWifiState());

		}catch (SecurityException se) {
			//no permission existed.
		}
		return isAvailable;
	}

	public static boolean isAirplaneMode(Context context){
		// A stored value of 1 means on; a missing setting reads as 0, so it counts as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	public static boolean isAvailableTelephony(Context context){
		boolean isAvailable = false;
		try{
			TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the presence of the service is tested; the SIM, signal and carrier are not
			// checked.
			isAvailable =  (telMgr != null);

		}catch (SecurityException se) {
			//no permission existed.
		}
		return isAvailable;
	}

}
