package com.selraren.oni.network;

import org.json.JSONException;

/**
 * コンテンツリストダウンローダー
 * 		
 */
public class SituationListDownloader extends BaseConnection {

	/**
	 * Both constructors pass their arguments to BaseConnection unchanged; only this one supplies
	 * a save path.
	 */
	public SituationListDownloader(String url, int requestMethod, int responseMethod, String savePath) {
		super(url, requestMethod, responseMethod, savePath);

	}

	public SituationListDownloader(String url, int requestMethod, int responseMethod) {
		super(url, requestMethod, responseMethod);
	}

	@Override
	public void parse(String jsonData) throws JSONException {
		

	}

}
