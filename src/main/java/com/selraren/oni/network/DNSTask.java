/*
 * AsyncTask that checks on a background thread whether the contents host resolves, then hands the
 * boolean to the listener on the main thread. showDNSCache walks the private DNS cache inside
 * InetAddress by reflection and logs each host with its addresses.
 */
package com.selraren.oni.network;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

public class DNSTask extends AsyncTask<Object, Object, Object>{


	public interface OnTaskFinishedListener {
		void onFinished(boolean result);
	}


	private OnTaskFinishedListener mListener;

	public void setListener(OnTaskFinishedListener listener)
	{
		// The listener must be set before execute, since onPostExecute reads it; with none set,
		// the result is dropped.
		mListener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {

		Boolean result = false;

		// コンテンツドメインの名前解決ができるか確認する
	    try {
	    	// An unresolvable host throws UnknownHostException, which leaves result false.
	    	InetAddress[] addressList = InetAddress.getAllByName("contents.host.example");
	    	if (addressList != null) {
	    		result = true;
	    	}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return result;
	}


	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// doInBackground always returns a Boolean, so this cast matches what it produced.
		Boolean b = (Boolean)result;

		if(mListener != null) {
			mListener.onFinished(b);
		}

	}

	/**
	 * DNS情報を出力
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	public void showDNSCache() throws NoSuchFieldException, IllegalAccessException {
		// The reflection follows addressCache, then cache, then map. Any field missing on this
		// runtime throws NoSuchFieldException, and any field it can't read throws
		// IllegalAccessException; both go to the caller.
		Field field = InetAddress.class.getDeclaredField("addressCache");
        field.setAccessible(true);
        Object addressCache = field.get(null);

        field = addressCache.getClass().getDeclaredField("cache");
        field.setAccessible(true);
        Object cache = field.get(addressCache);

        field = cache.getClass().getDeclaredField("map");
        field.setAccessible(true);
        Map<String, Object> map = (Map<String, Object>)field.get(cache);

        StringBuffer b = new StringBuffer();
        for(Map.Entry<String, Object> entry : map.entrySet()) {

            // Each cache entry keeps its address array in a field named "value". Every host
            // becomes one tab-separated line of space-separated addresses.
            field = entry.getValue().getClass().getDeclaredField("value");
            field.setAccessible(true);

            InetAddress[] ipArray = (InetAddress[])field.get(entry.getValue());


            b.append(entry.getKey() + "\t");
            for(InetAddress ip : ipArray) {
                b.append(ip.getHostAddress() + " ");
            }
            b.append("\n");
        }

        Log.d("connection:", b.toString());
    }

}
