/*
 * A BaseConnection subclass with an empty parse and a package-visible 16384-byte array field.
 */
package com.selraren.oni.network;

import org.json.JSONException;

/**
 * Zipファイルダウンローダー
 * 
 */
public class ZipFileDownLoader extends BaseConnection {

	/**
	 * 1024*16 = 16384 bytes, allocated for each instance.
	 */
	byte[] data = new byte[1024*16];

	public ZipFileDownLoader(String url, int requestMethod, int responseMethod, String savePath) {
		super(url, requestMethod, responseMethod, savePath);

	}

	public ZipFileDownLoader(String url, int requestMethod, int responseMethod) {
		super(url, requestMethod, responseMethod);
	}

	@Override
	public void parse(String jsonData) throws JSONException {
		


	}

}
