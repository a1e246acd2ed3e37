/*
 * Reads a refresh interval from a JSON response body and stores it in the static
 * AdMobManager.INTERVAL, which is shared with the banner code. Values outside the accepted range
 * are ignored.
 */
package com.selraren.oni.network;

import android.util.Log;

import com.selraren.oni.ads.banner.AdMobManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告リフレッシュタイムローダ
 *
 */
public class AdRefreshTimeLoader extends BaseConnection {

	/**
	 * URI
	 */
	public static final String uri = "http://banner.host.example/bannerAds/dfp_android_setting.php";

	public AdRefreshTimeLoader(String url, int requestMethod, int responseMethod) {
		super(url, requestMethod, responseMethod);
	}

	/**
	 * パース
	 * 広告更新タイムがjsonでやってくるので、
	 * それをAdMobManagerのINTERVALに設定する
	 *
	 */
	@Override
	public void parse(String body) throws JSONException {

		Log.d("parse", body);

		JSONObject json = new JSONObject(body);

		// getInt throws JSONException when "refreshTime" is missing or not numeric, and parse
		// passes that exception on to its caller.
		int newIntervalTime = json.getInt("refreshTime");

		// Only 30 to 120 inclusive is accepted. For example, 20 or 150 return early and leave
		// INTERVAL unchanged.
		if (newIntervalTime < 30 || newIntervalTime > 120) {
			return;
		}

		Log.d("interval", "set refresh Interval:" + newIntervalTime);

		AdMobManager.INTERVAL = newIntervalTime;


	}
}
