package com.selraren.oni.network;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Handler for HTTP connection.
 * 
 * @see {@link BaseConnection}
 */
public abstract class HttpConnectionHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		boolean isSuccess = msg.getData().getBoolean("http_success");
		int responseCode = (Integer)msg.getData().get("http_response");
		HashMap<String, Object> resultMap = null;
		// Received serialized resultMap, deserialize it.
		byte[] serialized = msg.getData().getByteArray("RESULTMAP");
		if(serialized != null && serialized.length > 0) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(serialized);
				ObjectInputStream ois = new ObjectInputStream(bais);
				resultMap = (HashMap<String, Object>)ois.readObject();
				// Bitmap has been serialized to byte array as a value of "BITMAP" key, 
				// convert it again to Bitmap
				try{
					byte [] imageData = (byte [])resultMap.get("BITMAP");
					if(imageData != null){
						resultMap.put("BITMAP", BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
					}
				}catch(Exception e){
				}
			} catch (Exception e) {
			}
		}

		if(isSuccess) {
			onHttpCompleted(responseCode, resultMap);
		} else {
			onHttpFailed(responseCode, resultMap);
		}
	}

	/**
	 * Called when http connection completes.
	 * @param resultMap
	 */
	public abstract void onHttpCompleted(int resCode, HashMap<String, Object> resultMap);

	/**
	 * Called when http connection fails.
	 */
	public abstract void onHttpFailed(int responseCode, HashMap<String, Object> resultMap);

}
