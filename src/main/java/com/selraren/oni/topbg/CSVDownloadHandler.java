/*
 * Handles the result of the background-list CSV download for TopBGImageManager by writing straight
 * into the manager's package-private state. If the download fails or the file can't be read, it
 * reports false along with whatever current-period image is cached. It then clears the manager's
 * pending CSV listener, context and downloader. On success it turns each CSV row into a
 * named-column record, deletes the file and stores the records. It then either starts the
 * current-period image download or reports true at once.
 */
package com.selraren.oni.topbg;

import android.content.Context;

import com.selraren.oni.network.HttpConnectionHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CSVDownloadHandler extends HttpConnectionHandler {

	/** 本クラスのオーナーである TopBGImageManager */
	final TopBGImageManager owner;

	/** ダウンロード要求したContext */
	final Context requestContext;

	CSVDownloadHandler(TopBGImageManager owner, Context context) {
		this.owner = owner;
		this.requestContext = context;
	}

	@Override
	public void onHttpFailed(final int responseCode,final HashMap<String, Object> resultMap) {
		owner.mCSVDownloader = null;
		if(owner.mReloadCSVListener != null)
			owner.mReloadCSVListener.onReceiveInfo(false, owner.currentPeriodBGImage(requestContext));
		owner.mReloadCSVListener = null;
		owner.mCurrentContext = null;
	}

	@Override
	public void onHttpCompleted(final int responseCode,final HashMap<String, Object> resultMap) {
		String path = (String) resultMap.get("PATH_ZIP");
		// Columns are matched by position and only the first four values of a row are kept, so a
		// row "a,1,s,e,x" drops "x". A two-value row gives a map that holds only ImageName and
		// Version.
		String [] columnNames = {"ImageName", "Version", "StartDate", "EndDate"};

		List<List<String>> parseCsv;
		try {
			parseCsv = owner.parseCSV(path);
		} catch (IOException e) {
			owner.mCSVDownloader = null;
			if(owner.mReloadCSVListener != null)
				owner.mReloadCSVListener.onReceiveInfo(false, owner.currentPeriodBGImage(requestContext));
			owner.mReloadCSVListener = null;
			owner.mCurrentContext = null;
			return;
		}
		if(parseCsv == null) {
			owner.mCSVDownloader = null;
			if(owner.mReloadCSVListener != null)
				owner.mReloadCSVListener.onReceiveInfo(false, owner.currentPeriodBGImage(requestContext));
			owner.mReloadCSVListener = null;
			owner.mCurrentContext = null;
			return;
		}

		/* parse completed */
		List<Map<String, String>> infos = new ArrayList<Map<String,String>>();
		for (List<String> row : parseCsv) {
			Map<String, String> map = new HashMap<String, String>();
			for(int i = 0; i < row.size(); i++) {
				if(i < 4) {
					map.put(columnNames[i], row.get(i));
				}
			}
			infos.add(map);
		}

		// The parsed rows are already held in infos, so a failed delete is only logged and the
		// update goes on.
		try {
			File file = new File(path);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Records are stored and checked with requestContext, as hasCurrentPeriodImageInfo clears
		// owner.mCurrentContext.
		owner.updateBGImageInfo(requestContext, infos);
		if(owner.hasCurrentPeriodImageInfo(requestContext)) {
			if(!owner.hasCurrentPeriodImage(requestContext)) {
				// The image download's handler later notifies mReloadCSVListener, which is left
				// set on this path so that the handler can find it.
				owner.reloadCurrentPeriodImage(requestContext, null);
			} else {
				if(owner.mReloadCSVListener != null)
					owner.mReloadCSVListener.onReceiveInfo(true, owner.currentPeriodBGImage(requestContext));
				owner.mReloadCSVListener = null;
			}
		} else {
			if(owner.mReloadCSVListener != null)
				owner.mReloadCSVListener.onReceiveInfo(true, owner.currentPeriodBGImage(requestContext));
			owner.mReloadCSVListener = null;
		}
		owner.mCurrentContext = null;
		owner.mCSVDownloader = null;
	}
}
