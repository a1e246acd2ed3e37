/*
 * Holds constants for image and zip downloads on top of BaseConnection: response-type code 4,
 * which both zip downloaders pass as the response method along with a save path, and base URLs for
 * background and pickup images.
 */
package com.selraren.oni.network.downloader;

import com.selraren.oni.network.BaseConnection;

import java.io.File;

import org.json.JSONException;

public class BGImageDownloader extends BaseConnection {
	// -----------------------------------------------------------------------------
	// Const
	public static final int RES_TYPE_WRITE_STORAGE		= 4;
    /**
     * The SITUATION_VERSION segment is a token, not a real path; the zip downloaders replace this
     * token with OniApplication.getCurrentResourceVersion in their own URLs.
     */
    public static final String URL_BASE_BG_IMAGE = "http://contents.example/oniden/SITUATION_VERSION" +File.separator +"top_background/img/";
    public static final String URL_BASE_PICKUP_IMAGE = "http://contents.example/oniden/SITUATION_VERSION" +File.separator +"top_pickup/img/";



	// -----------------------------------------------------------------------------
	// Constructor
	public BGImageDownloader(String uri, int requestMethod, int responseMethod) {
		super(uri, requestMethod, responseMethod);
	}
	public BGImageDownloader(String uri, int requestMethod, int responseMethod, String savePath) {
		super(uri, requestMethod, responseMethod, savePath);
	}

	@Override
	public void parse(String result) throws JSONException {

	}
}
