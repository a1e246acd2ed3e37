package com.selraren.oni.network;

import org.json.JSONException;

/**
 * コンテンツリストダウンローダー
 * 		
 */
public class SituationListDownloader extends BaseConnection {

	/**
	 * Both constructors pass their arguments to BaseConnection unchanged; only this one supplies
	 * an output file name.
	 */
	public SituationListDownloader(String url, int connectTimeout, int readTimeout, String outputFileName) {
		super(url, connectTimeout, readTimeout, outputFileName);

	}

	public SituationListDownloader(String url, int connectTimeout, int readTimeout) {
		super(url, connectTimeout, readTimeout);
	}

	@Override
	public void parse(String jsonData) throws JSONException {
		

	}

}
