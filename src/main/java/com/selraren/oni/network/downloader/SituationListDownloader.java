/*
 * Adapts BaseConnection to a URL, request method and response method, plus an optional save path,
 * which are passed straight to the superclass constructors.
 */
package com.selraren.oni.network.downloader;

import com.selraren.oni.network.BaseConnection;

import org.json.JSONException;

public class SituationListDownloader extends BaseConnection {

	public SituationListDownloader(String uri, int requestMethod, int responseMethod) {
		super(uri, requestMethod, responseMethod);
	}
	
	public SituationListDownloader(String uri, int requestMethod, int responseMethod, String savePath) {
		super(uri, requestMethod, responseMethod, savePath);
	}

	/**
	 * Called when the result has responded.
	 * 
	 * @throws JSONException
	 */
	@Override
	public void parse(String result) throws JSONException {
	}
	
}
