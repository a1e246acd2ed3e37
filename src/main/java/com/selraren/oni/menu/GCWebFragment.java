/*
 * Shows a title and a web page in a WebView, both taken from the fragment arguments set by
 * getInstance. The page loads with JavaScript on and UTF-8 as the default text encoding. HTTP
 * authentication challenges are answered only for the host of that URL. The back button removes
 * this fragment through the support fragment manager.
 */
package com.selraren.oni.menu;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selraren.oni.R;

public class GCWebFragment extends BaseFragment {
	
	private static final String KEY_URL_STRING = "urlString";
	private static final String KEY_TITLE = "title";
	
	private boolean isTutorial = false;
	
	/**
	 * Keeping url and title in the arguments Bundle rather than in fields keeps them across
	 * fragment recreation, since the framework restores arguments.
	 */
	public static GCWebFragment getInstance(String url, String title) {
		GCWebFragment instance = new GCWebFragment();
		
		Bundle args = new Bundle();
		
		args.putString(KEY_URL_STRING, url);
		args.putString(KEY_TITLE, title);

		instance.setArguments(args);
		
		return instance;
		
	}

	@Override
	View setupView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web, container, false);
		
		setupChildView(v);
		
		return v;
	}
	
	private void setupChildView(View v) {
		
		String title = getArguments().getString(KEY_TITLE);
		
		TextView textView_title = (TextView) v.findViewById(R.id.textView_title);
		textView_title.setText(title);
		
		final String urlString = getArguments().getString(KEY_URL_STRING);
		
		WebView webView = (WebView) v.findViewById(R.id.webView);
		WebViewClient webViewClient = new WebViewClient(){
			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				// Credentials go only to the host of the URL passed in, compared ignoring case.
				// Challenges from any other host are cancelled, as are all challenges when the URL
				// is null or has no host.
				String expectedHost = urlString == null ? null : Uri.parse(urlString).getHost();
				if (expectedHost != null && expectedHost.equalsIgnoreCase(host)) {
					handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
				} else {
					handler.cancel();
				}
			}	
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
		};

		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		
		webView.requestFocus(View.FOCUS_DOWN);
		// Load url
		webView.loadUrl(urlString);	
		
		// バックボタン処理
		setBackButton(v);
	}
	
	private static final boolean isDebug = true;
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backAction();
		}
	};
	
	private void setBackButton(View v){
		Button button = (Button)v.findViewById(R.id.button_back);
		button.setOnClickListener(mClickListener);
	}
	
	/**
	 * The fragment must be attached, since getActivity() returns null otherwise, and that activity
	 * must provide getSupportFragmentManager().
	 */
	private void backAction() {
		getActivity().getSupportFragmentManager()
			.beginTransaction()
			.remove(this).commit();
	}
}
