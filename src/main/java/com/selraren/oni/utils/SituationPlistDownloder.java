/*
 * Downloads the situations plist over HTTP, writes the returned text to the app-private file
 * Situations.plist, and reports the outcome to an optional listener. init starts the request, and
 * the completion handler passes the TEXT value to saveDownloadPlist, which reports success only
 * after writing and closing the file have worked.
 */
package com.selraren.oni.utils;

import android.content.Context;

import com.selraren.oni.network.CustomHttpRequest;
import com.selraren.oni.network.HttpConnectionHandler;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class SituationPlistDownloder {

	public interface onSituationPlistDownloderListener {

		public void onIsDownLoadSuccess(boolean isDownloadSuccess);

	}

	private static final String SITUATIONS_PLIST = "situations/jp_Situations.plist";
	private static final String KEY = "TEXT";

	private Context context = null;

	/**
	 * Read when the result arrives, so it must be set before the request completes to get the
	 * callback.
	 */
	private onSituationPlistDownloderListener listener = null;

	public SituationPlistDownloder(Context context) {
		this.context = context;
	}

	public void setOnSituationPlistDownloderListener(
			onSituationPlistDownloderListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing without a context. Only the TEXT entry of the response is used; a response that
	 * lacks it or holds null returns without any callback.
	 */
	public void init() {

		if (context == null) {
			return;
		}

		CustomHttpRequest httpRequest = new CustomHttpRequest(
				"https://contents.example/oniden/" + SITUATIONS_PLIST, 0,
				0);
		httpRequest.setHandler(new HttpConnectionHandler() {

			public void onHttpFailed(int id, HashMap<String, Object> response) {
				finishHttpConnection(false);
			}

			public void onHttpCompleted(int id, HashMap<String, Object> response) {
				if (response == null) {
					finishHttpConnection(false);
					return;
				}

				if (!response.containsKey(KEY)) {
					return;
				}
				String plist = (String) response.get(KEY);
				if (plist == null) {
					return;
				}
				saveDownloadPlist(plist);
			}
		});

		httpRequest.execute();
	}

	/**
	 * MODE_PRIVATE replaces an existing file, so each download overwrites the previous plist. The
	 * writer uses the platform's default charset.
	 */
	private void saveDownloadPlist(String data) {
		if (context == null) {
			return;
		}

		BufferedWriter bw = null;
		try {
			FileOutputStream fos = context.openFileOutput("Situations.plist",
					Context.MODE_PRIVATE);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.append(data);
			bw.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			finishHttpConnection(false);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			finishHttpConnection(false);
			return;
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
					finishHttpConnection(false);
					return;
				}
			}
		}

		// Reached only after the append, flush and close have all succeeded.
		finishHttpConnection(true);

	}

	private void finishHttpConnection(boolean isSuccess) {
		if (listener != null) {
			listener.onIsDownLoadSuccess(isSuccess);
		}
	}

}
