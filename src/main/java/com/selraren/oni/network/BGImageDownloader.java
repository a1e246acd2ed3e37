/*
 * A BaseConnection subclass whose parse leaves the body untouched. It also holds the base URLs for
 * top background images and pickup images, which are built by joining path segments.
 */
package com.selraren.oni.network;

import java.io.File;

import org.json.JSONException;

/**
* BGImageダウンローダ
* 
*/
public class BGImageDownloader extends BaseConnection {

	// ストレージの書き込み権限
	public static final int RES_TYPE_WRITE_STORAGE = 0x04;
	
	/**
	 * SITUATION_VERSION is literal text inside the string. File.separator joins the segments, and
	 * it is "/" on Android.
	 */
	public static final String URL_BASE_BG_IMAGE = "http://contents.host.example/oniden/SITUATION_VERSION" +
			File.separator + "top_background/img/";
	
	public static final String URL_BASE_PICKUP_IMAGE = "http://contents.host.example/oniden/SITUATION_VERSION" +
			File.separator + "top_pickup/img/";
	

	/**
	 * The save path is handed to BaseConnection unchanged.
	 */
	public BGImageDownloader(String url, int requestMethod, int responseMethod, String savePath) {
		super(url, requestMethod, responseMethod, savePath);

	}

	/**
	 * This form passes no save path, matching BaseConnection's three-argument constructor.
	 */
	public BGImageDownloader(String url, int requestMethod, int responseMethod) {
		super(url, requestMethod, responseMethod);
	}

	/**
	 * Empty on purpose of the override: the jsonData received here is neither read nor stored.
	 */
	@Override
	public void parse(String jsonData) throws JSONException {
	
		
	}

}
