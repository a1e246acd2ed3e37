/*
 * Downloads the resource zip for one situation group, extracts it, removes the "@2x" marker from
 * the extracted file names and reports success or failure to one listener. The flow matches the
 * language downloader: the local zip path comes from FileManager, the URL gets the current
 * resource version, and a ZipFileDownLoader delivers the result through an HttpConnectionHandler.
 * stopHttpRequest cancels the request and sets mIsBackPress, so a later completion counts as a
 * failure. An optional Handler receives progress deltas.
 */
package com.selraren.oni.network.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selraren.oni.OniApplication;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.network.BaseConnection;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.utils.AppUtils;

import java.io.File;
import java.util.HashMap;

public class ResourcesDownloader {

	// ----------------------------------------------------------------------------------------
	// Const
	public static final	String UNDERSCORE			= "_";
	private static final String ZIP					= ".zip";
	private static final String AT2X				= "@2x";
	private static final String SITUATIONINFOS		= "situationResources";
	private static final String SITUATIONINFO_PLIST	= "situationInfo.plist";
	// ----------------------------------------------------------------------------------------
	// Variables
	private Context context = null;
	final	String	TAG = "ResourcesDownloader";
	private Handler progressHandler = null;
	private ZipFileDownLoader mDownLoader = null;
	/**
	 * Read in onHttpCompleted and set by stopHttpRequest; downLoadItem clears it on each new
	 * start.
	 */
	private boolean	mIsBackPress = false;
	// ----------------------------------------------------------------------------------------
	// Interface
	public interface onResourcesDownloaderListener{
		public void onIsDownLoadSuccess(boolean isSuccess);
	}
	
	// ----------------------------------------------------------------------------------------
	// Listener
	private onResourcesDownloaderListener listener = null;
	
	// ----------------------------------------------------------------------------------------
	// Constructor
	public ResourcesDownloader(Context context)	{
		this.context = context;
	}
	
	// ----------------------------------------------------------------------------------------
	// Public functions
	// downLoaderListenerをセット
	public void setOnResourcesDownloaderListener(onResourcesDownloaderListener listener)	{
		this.listener	=	listener;
	}
	// 状況（groupID）のリソースをダウンロード
	public void startDownload(String groupId)	{

		if (null	==	context)	return;
		String		path	=	FileManager.createSituationResZipPath(context,groupId);
		
		downLoadItem(groupId,path);
		
	}
	/**
	 * The handler must be stored before startDownload, because the progress listener reads the
	 * field on every update.
	 */
	public void	startDownload(String groupId, Handler	progressHandler) {
		this.progressHandler	=	progressHandler;
		startDownload(groupId);
	}
	
	/**
	 * Public, so callers can supply their own zip path instead of the one from FileManager.
	 */
	public void downLoadItem(String groupId, String resPath)	{
		
		String url	=	this.getDownloadZipURL(groupId);
		// The URL for group "12" ends in situationResources/12/_12.zip under the version folder.
		url = url.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
		mIsBackPress = false;
		mDownLoader	=	new ZipFileDownLoader(url, BaseConnection.REQ_TYPE_HTTP_GET,BGImageDownloader.RES_TYPE_WRITE_STORAGE, resPath);
		mDownLoader.setHandler(new HttpConnectionHandler() {
			
			@Override
			public void onHttpFailed(int responseCode,
					HashMap<String, Object> resultMap) {
				loadErrorHandler();
				mDownLoader	=	null;
			}
			
			@Override
			public void onHttpCompleted(int resCode, HashMap<String, Object> resultMap) {
				
				// if already closed
				if(context == null) {
					return;
				}
				// if resultMap is null
				if( resultMap == null )	{
					loadErrorHandler();
					mDownLoader	=	null;
					return;
				}
				
				String	savedPath	=	(String)resultMap.get("PATH_ZIP");
				// Extraction runs even after a cancel; the flag only decides how the result is
				// reported.
				if( AppUtils.extractZipFile(savedPath)	&&	!mIsBackPress ) {
					
					// zipファイルを解凍したdirectoryを指定
					File file = new	File (savedPath.replace(".zip", ""));
					String[] pathList = file.list();
					// @2xが付いているファイルの名前を変更
					for(int i =	0; i < pathList.length;	i ++)	{
						if (pathList[i].indexOf(AT2X) != -1) {
							File renameFile = new	File(file+File.separator+pathList[i]);
							String	newPath	=	pathList[i].replace(AT2X,"");
							renameFile.renameTo(new	File(file+File.separator+newPath));
						}
					}
					
					loadSuccessHandler();
					mDownLoader	=	null;
				}
				else	{
					// Reached on a failed extraction or after a cancel. Clearing the flag lets the
					// next download report normally; mDownLoader is not cleared here.
					mIsBackPress = false;
					loadErrorHandler();
				}

			}
		});
		// Set event listener for progress update
		mDownLoader.setOnProgressUpdateListener(new BaseConnection.OnProgressUpdateListener() {
			private int mCurrentPercent = 0;
			@Override
			public void onProgressUpdate(float percent) {
				if(progressHandler != null){
					int progress = (int)(percent*100);
					int diff = progress - mCurrentPercent;
					// Unlike the language downloader, every update is sent, including deltas of
					// zero or below.
					mCurrentPercent = progress;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("progress", diff);
					msg.setData(bundle);
					progressHandler.sendMessage(msg);
				}
			}
		});
		// Start http request
		mDownLoader.execute(true);
	}
	// Stop HttpRequest
	public void stopHttpRequest(){
		if( mDownLoader != null ){
			mDownLoader.cancel();
			// Clearing the field first means a second call does nothing.
			mDownLoader = null;
			mIsBackPress = true;
		}
	}
	
	// ----------------------------------------------------------------------------------------
	// LoadHandler
	private void	loadErrorHandler()	{
		if (null	!=	listener)	{
			listener.onIsDownLoadSuccess(false);
		}
	}
	
	private void	loadSuccessHandler()	{
		if (null	!=	listener)	{
			listener.onIsDownLoadSuccess(true);
		}
	}
	// ----------------------------------------------------------------------------------------
	// newFunction
	
	// zipのurlを取得
	private	String	getDownloadZipURL(String	groupID)	{
		return	"http://contents.example/oniden/SITUATION_VERSION"
				+	File.separator + SITUATIONINFOS
				+	File.separator +	groupID
				+	File.separator + UNDERSCORE + groupID + ZIP;
	}
	
}
