/*
 * Shows a tie-up web page in a WebView, taking its URL from the Intent extra KEY_TIEUP_URL, with a
 * blocking progress dialog until the first page finishes loading. Deep-link callbacks from
 * MyWebViewClient close the screen. They either return a result to the caller (campaign link or
 * load error) or hand a URL to an external viewer. The activity finishes whenever it is paused, so
 * leaving it always ends it.
 */
package com.selraren.oni.tieup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selraren.oni.R;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.utils.MyWebViewClient.DeepLinkWebViewListener;
import com.selraren.oni.utils.MyWebViewClient.OnPageFinishedListener;
import com.selraren.oni.utils.MyWebViewClient.OnPageStartListener;

public class TieupActivity extends Activity {
	public final static String KEY_TIEUP_URL = "tieupUrl";
	/**
	 * Null when the extra is absent; then nothing is loaded and no dialog is shown.
	 */
	private String urlString = null;
	
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tieup);

		Intent intent = getIntent();
		urlString = intent.getStringExtra(KEY_TIEUP_URL);

		setupWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Because the activity finishes on pause, returning to this screen needs a fresh start
		// with a new Intent.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog window is not left attached to a finished
		// activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
		webView = null;
	}

	private void setupWebView() {
		webView = (WebView)findViewById(R.id.webView_tieup);
		webView.setWebViewClient(new MyWebViewClient(this, webView, new DeepLinkWebViewListener(){ 
                    public void openCampaign(){
			Intent dimissIntent = new Intent();
			// The caller recognizes this case by the "#campaign" data on a RESULT_OK result.
			dimissIntent.setData(Uri.parse("#campaign"));
			setResult(RESULT_OK, dimissIntent);
			finish();
                    }
                    public void backToTop(){ finish(); }
                    public void openPhoneBook(){}
                    public void openBrowser(String url){
                    	try{
                        	// Removes every "/#Browser" marker so the external viewer receives the
                        	// plain page URL. The activity then finishes even if no app could open
                        	// the URL.
                        	url = url.replaceAll(TieupUrlDef.SURFFIX_TIEUP_JUMP, "");
                			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                			startActivity(sendIntent);
                    	}catch (Exception ex){
                    		ex.printStackTrace();
                    	}
                    	finish();
                    }
                    public void openEvent(){}
                    public void playSituation(String scenarioId){}
                    public void openTabMenu(int tabIndex){}
                    public void onRefresh() {}
                    public void onRestore() {}
                    public void onReceivedError() {
                    	try {
                    		// Skips the result when the screen is already closing, so an error
                    		// arriving after another callback finished it cannot overwrite the
                    		// result set there.
                    		if (TieupActivity.this.isFinishing()) return;

                    		Intent intent = new Intent();
                    		// The caller sees RESULT_OK with the boolean extra "ReceivedError" set
                    		// to true.
                    		intent.putExtra("ReceivedError", true);
                            setResult(RESULT_OK, intent);
                    		finish();
						} catch (Throwable e) {
						}
					}
                    public void openSetting() {}
               },
               new OnPageStartListener() {
                    public void onPageStarted() {
                    }
               },
               new OnPageFinishedListener() {
                    public void onPageFinished(String url, String title) {
                    	try{
                            // Only the first finished page dismisses the dialog; later pages find
                            // it null.
                            if (progressDialog != null) {
                            	progressDialog.dismiss();
                            	progressDialog = null;
                            }
                    	}catch (Exception ex) {
                    	}
                    }
               }, null, null));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                AppUtils.setupWebView(webView);

                // The dialog is not cancelable, so the user waits for onPageFinished, an error
                // callback or a pause to leave.
                if (urlString != null) {
                    webView.loadUrl(urlString);
                    showProgressDialog();
                }
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.msg_loading_interstitial));
		progressDialog.show();
	}

}
