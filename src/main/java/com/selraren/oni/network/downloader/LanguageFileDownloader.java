/*
 * Downloads the language zip for one situation group, extracts it and reports the outcome to a
 * single listener as a boolean. startDownload resolves the local zip path, builds the URL with the
 * current resource version and starts a ZipFileDownLoader whose HttpConnectionHandler receives the
 * result on the handler's thread. mDownLoader and mIsBackPress are shared between the callbacks
 * and stopHttpRequest, so a cancel during the download turns a later completion into a failure. An
 * optional Handler gets progress increments as whole-percent messages.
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
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.util.HashMap;

public class	LanguageFileDownloader {
	// ----------------------------------------------------------------------------------------
	// Consts.
	private static final String ZIP				= ".zip";
	private static final String LOCALE			="jp_";
    private static final String SITUATIONINFOS        = "situationResources";
    private static final String SITUATIONINFO_PLIST   = "situationInfo.plist";

    // ----------------------------------------------------------------------------------------
    // Members
    private Context context = null;
    /**
     * Non-null only while a request is in flight; both callbacks and stopHttpRequest reset it to
     * null.
     */
    private ZipFileDownLoader mDownLoader = null;
    /**
     * Set by stopHttpRequest, so a completion that still arrives after the cancel is reported as a
     * failure.
     */
    private boolean  mIsBackPress = false;
    /**
     * Optional; it stays null unless the two-argument startDownload was used, and then progress
     * messages are skipped.
     */
    private Handler	 mProgressHandler;
    private onSituationDownloaderListener listener = null;
    // ----------------------------------------------------------------------------------------
    // Constructor
    public LanguageFileDownloader(Context context) {
        this.context = context;
    }
    // ----------------------------------------------------------------------------------------
    // Public Members
    // Set onSituationDownLoaderListener
    public void setOnSituationDownloaderListener(onSituationDownloaderListener listener) {
        this.listener = listener;
    }
    // Download Language-file
    public void startDownload(String groupId ){
    	// With no context, nothing is started and the listener is never called.
    	if (null == context) return;
        String path = FileManager.createSituationLanguageZipPath(context, groupId);
        downLoadItem(groupId, path);
    }
    /**
     * The handler is stored before the download starts, so the progress listener already sees it
     * on its first update.
     */
    public void startDownload(String groupId,Handler handler){
    	mProgressHandler  = handler;
    	startDownload(groupId);
    }
    // ----------------------------------------------------------------------------------------
    // Private Fanctions
    private void downLoadItem(String groupId, String resPath) {
        String url = getDownloadZipURL(groupId);
        // The token in the built URL is replaced here. For group "12", the URL ends in
        // situationResources/12/jp_12.zip under the version folder.
        url = url.replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(context));
        // Reset on each start so that a cancel from an earlier download does not fail this one.
        mIsBackPress = false;
        mDownLoader = new ZipFileDownLoader(url, BaseConnection.REQ_TYPE_HTTP_GET, BGImageDownloader.RES_TYPE_WRITE_STORAGE, resPath);
        mDownLoader.setHandler(new HttpConnectionHandler() {
            @SuppressWarnings("unchecked")
			@Override
            public void onHttpCompleted(int resCode, HashMap<String, Object> resultMap) {
                // if already closed
                if(context == null) {
                    return;
                }
                if (resultMap != null) {
                    try {
                        // The saved location comes from the map that HttpConnectionHandler
                        // deserialized from the message, under the PATH_ZIP key.
                        String savedPath = (String) resultMap.get("PATH_ZIP");
                        if (AppUtils.extractZipFile(savedPath)) {
                            // Extraction has already run, so a cancelled download still leaves its
                            // files on disk but is reported as a failure.
                            if (!mIsBackPress) {
                                loadSuccessHandler();
                            } else {
                                // back pressed during download
                                mIsBackPress = false;
                                loadErrorHandler();
                            }
                        }else{
                            mIsBackPress = false;
                            loadErrorHandler();
                        }
                        mDownLoader = null;
                    } catch (Exception e) {
                        loadErrorHandler();
                    }
                }
                mDownLoader = null;
            }

            @Override
            public void onHttpFailed(int responseCode, HashMap<String, Object> resultMap) {
                // resultMap may be null here if nothing was serialized or deserialization failed.
                loadErrorHandler();
                mDownLoader = null;
            }
        });

        // Set event listener for progress update
        mDownLoader.setOnProgressUpdateListener(new BaseConnection.OnProgressUpdateListener() {
            // The last whole percent that was sent; the messages carry only the change since this
            // value.
            private int mCurrentPercent = 0;
            private int mDiffPercent = 0;
            @Override
            public void onProgressUpdate(float percent) {
            	if(mProgressHandler != null){
            		// percent is scaled by 100 and truncated. For example, 0.237 becomes 23, and
            		// with mCurrentPercent at 20 the message carries 3.
            		int progress = (int)(percent*100);
            		int diff = progress - mCurrentPercent;
            		// Updates smaller than one whole percent, or going backward, are dropped
            		// without moving the baseline, so small steps add up until they reach at least
            		// 1.
            		if(diff  < 1 ){
            			return;
            		}
            		mCurrentPercent = progress;
            		Message msg = new Message();
            		Bundle bundle = new Bundle();
            		// A receiver that sums these increments gets back the total percent reached.
            		bundle.putInt("progress", diff);
            		msg.setData(bundle);
            		mProgressHandler.sendMessage(msg);
            	}
            }
        });
        // Start http request
        mDownLoader.execute(true);
    }
    // Stop HttpRequest
    public void stopHttpRequest(){
        // Does nothing once a callback has cleared mDownLoader, so stopping after completion does
        // not set the cancel flag.
        if( mDownLoader != null ){
            mDownLoader.cancel();
            mDownLoader = null;
            mIsBackPress = true;
        }
    }
    // ----------------------------------------------------------------------------------------
    // OnSituationDownLoaderListenerHandle
    private void loadErrorHandler(){
        if(listener != null){
            listener.onIsDownLoadSuccess(false);
        }
    }
    private void loadSuccessHandler(){
        if(listener != null){
            listener.onIsDownLoadSuccess(true);
        }
    }
    // ----------------------------------------------------------------------------------------
    // Public New Method
    // plistのパスを出力
    public String getSaveSituationInfoDataPath(String groupId){
        if( null == context ) return null;
        String path = FileManager.getSituationDataLanguagePath( context, groupId, SITUATIONINFO_PLIST);
        DebugHelper.log("TestFilePath", "getSaveSituationInfoDataPath->"+path);
        return path;
    }
    // zipのUrlパスを生成
    private String getDownloadZipURL(String groupId){
        // The groupId appears twice: once as the folder name and once after the jp_ prefix in the
        // file name.
        return "http://contents.example/oniden/SITUATION_VERSION"
                + File.separator + SITUATIONINFOS
                + File.separator + groupId
                + File.separator + LOCALE + groupId
                + ZIP;
    }
    // ----------------------------------------------------------------------------------------
    // onSituationDownloaderListener
    public interface onSituationDownloaderListener{
        public void onIsDownLoadSuccess(boolean isSuccess);
    }
}
