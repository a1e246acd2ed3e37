/*
 * Shows a support contact web page in the fragment's WebView and sends the Android ID, the app
 * version and, when the arguments carry one, an error code as request headers. The WebView is
 * configured first. It then gets a MyWebViewClient that hands deep links to the activity, scrolls
 * the outer scroll view to the top when a page finishes, and returns home with a network error
 * when loading fails. Only after that is the page loaded.
 */
package com.selraren.oni.fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmContactBinding;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class FrmContact extends BaseFragment {
	private FrmContactBinding binding;

	@Override
	protected void loadControlsAndResize(View contentView) {
		binding = FrmContactBinding.bind(contentView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a view or host activity there is no WebView to set up, so nothing is loaded.
		if (getView() == null || activity == null) {
			return;
		}

		//WebView setting - enable javascript
		final WebSettings webSettings = binding.wvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Together with the wide viewport, this lets the page use its own viewport width and open
		// zoomed out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		binding.wvContent.setWebChromeClient(new WebChromeClient());

		// The same header map is handed both to MyWebViewClient and to the initial loadUrl call.
		final Map<String, String> headerMap = new HashMap<>();
		headerMap.put("user_id", getAndroidId(activity));
		headerMap.put("app_version", AppUtils.getVersionName(activity));

		// Set app_error_code in requested header
		if (getArguments() != null && getArguments().containsKey("extra_error_code")) {
			String errorCode = getArguments().getString("extra_error_code");
			// Added only when the caller put the key in the arguments.
			headerMap.put("app_error_code", errorCode);
		}

		binding.wvContent.setWebViewClient(new MyWebViewClient(activity, binding.wvContent
				, new MyWebViewClient.HandleDeepLinkListener() {

			@Override
			public boolean needHandleDeepLink(String url) {
				try {
					if (activity != null && !activity.isFinishing()) {
						// Deep links go to the activity tagged with this fragment; false is
						// returned when the activity is gone or the handler throws.
						return activity.handleDeepLink("frmContact", url, FragmentConstant.FRM_CONTACT);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return false;
			}
		}, null, new MyWebViewClient.OnPageFinishedListener() {
			@Override
			public void onPageFinished(String title, String url) {
				// Each finished page starts at the top of the surrounding scroll view.
				binding.scrollView.scrollTo(0, 0);
			}
		}, new MyWebViewClient.OnReceivedErrorListener() {
			@Override
			public void onReceivedError() {
				// Exceptions are swallowed so a failure while leaving the page does not escape the
				// WebView callback.
				try {
					if (activity != null && !activity.isFinishing()) {
						// Leave this page and show the network error
						activity.changeFragment(FragmentConstant.FRM_HOME,
								new Bundle());
						activity.showNetworkError(false);
					}
				} catch (Exception e) {
				}
			}
		}, headerMap, binding.pbLoading));


		//Setup webView .
		AppUtils.setupWebView(binding.wvContent);

		// load url
		binding.wvContent.loadUrl("https://app-support.example/support/jp/help/contact.php", headerMap);
	}

	/**
	 * Reads the device's Settings.Secure ANDROID_ID, which is sent as the user_id header.
	 */
	private String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.frm_contact;
	}
}
