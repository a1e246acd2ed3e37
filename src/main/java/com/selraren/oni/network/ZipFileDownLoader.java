package com.selraren.oni.network;

import org.json.JSONException;

/**
 * Zipファイルダウンローダー
 * 
 */
public class ZipFileDownLoader extends BaseConnection {

	/**
	 * 1024*16 = 16384 bytes, allocated once per instance and visible within the package.
	 */
	byte[] data = new byte[1024*16];

	public ZipFileDownLoader(String url, int connectTimeout, int readTimeout, String outputFileName) {
		super(url, connectTimeout, readTimeout, outputFileName);

	}

	public ZipFileDownLoader(String url, int connectTimeout, int readTimeout) {
		super(url, connectTimeout, readTimeout);
	}

	@Override
	public void parse(String jsonData) throws JSONException {
		


	}

}
