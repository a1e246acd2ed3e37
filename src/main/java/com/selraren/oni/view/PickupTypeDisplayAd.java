/*
 * Hosts an ad page in a WebView inflated from item_pickup_type_displayad, with JavaScript and
 * wide-viewport overview mode turned on. Navigation the page triggers is handed to
 * AppUtils.startIntentActionView instead of loading in place. The isHasErr and isLoaded flags, set
 * by the WebViewClient callbacks, decide whether the WebView is shown and whether loadUrl may load
 * again.
 */
package com.selraren.oni.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.selraren.oni.R;
import com.selraren.oni.databinding.ItemPickupTypeDisplayadBinding;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;

public class PickupTypeDisplayAd extends FrameLayout {

    private final String TAG = "PickupTypeDisplayAd";

    private boolean isHasErr = false;

    private boolean isLoaded = false;

    private ItemPickupTypeDisplayadBinding binding;

    public PickupTypeDisplayAd(Context context) {
        super(context);
        init(context);
    }

    public PickupTypeDisplayAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_pickup_type_displayad, this);
        binding = ItemPickupTypeDisplayadBinding.bind(this);
        WebSettings webSettings = binding.wvPickupDisplayAd.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        binding.wvPickupDisplayAd.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                DebugHelper.log(TAG, "url~>" + url);
                try {
                    AppUtils.startIntentActionView(getContext(), url);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Returning true tells the WebView not to load the URL itself, even when handing
                // it off fails.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugHelper.log(TAG, "onPageFinished ->isHasErr:" + isHasErr);
                // onPageFinished can also fire after a failed load, so the error flag set in
                // onReceivedError keeps the view from being shown or marked loaded.
                if (!isHasErr) {
                    binding.wvPickupDisplayAd.setVisibility(View.VISIBLE);
                    isLoaded = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isHasErr = true;
                DebugHelper.log(TAG, errorCode + " ->" + description);
            }
        });
    }

    public void loadUrl(String url) {
        // Once a load finishes without error, later calls are ignored; until then each call clears
        // the error flag and tries again.
        if (!isLoaded) {
            isHasErr = false;
            binding.wvPickupDisplayAd.loadUrl(url);
        }
    }
}
