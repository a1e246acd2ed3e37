/*
 * Dialog that loads one URL in a WebView with JavaScript on, a close button and a loading bar
 * handed to MyWebViewClient, which also gets the deep-link and error listeners. Loading starts in
 * the constructor, before show().
 */
package com.selraren.oni.dialog.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.databinding.DialogWebviewLocationBinding;
import com.selraren.oni.dialog.BaseDialog;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

public class DialogWebViewLocation extends BaseDialog {
    private DialogWebviewLocationBinding binding;

    @Override
    protected void initBinding(LayoutInflater inflater) {
        binding = DialogWebviewLocationBinding.inflate(inflater);
    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }
    @SuppressLint("SetJavaScriptEnabled")
    public DialogWebViewLocation(Context context, String strUrl,
                                 MyWebViewClient.HandleDeepLinkListener listener,
                                 MyWebViewClient.OnReceivedErrorListener receivedErrorListener) {
        super(context, 640, true);
        // Leaves 50dp plus 5dp below the container and 5dp above it; at density 3 that is 165 px
        // and 15 px.
        int height = (int) (50 * screenDensity);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) binding.rlContainer.getLayoutParams();
        rl.bottomMargin = height + (int) (screenDensity * 5);
        rl.topMargin = (int) (5 * screenDensity);
        binding.rlContainer.setLayoutParams(rl);
        binding.btnClose.setOnClickListener(v -> dismiss());
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport fits pages laid out for wider screens to the
        // view's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        binding.webView.setWebChromeClient(new WebChromeClient());
        binding.webView.setWebViewClient(new MyWebViewClient(context, binding.webView, listener, null, null, receivedErrorListener,
                null, binding.pbLoading));

        AppUtils.setupWebView(binding.webView);
        // Starts loading at construction, so the page may already be loading when the dialog is
        // shown.
        binding.webView.loadUrl(strUrl);
    }
}
