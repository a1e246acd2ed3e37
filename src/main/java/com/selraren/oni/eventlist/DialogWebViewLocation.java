/*
 * Shows a URL in a full dialog with a WebView, a close button and a loading bar. The constructor
 * fits the content area, turns on JavaScript and wide-viewport settings, and installs a
 * MyWebViewClient, which is also given the loading bar. Every deep-link callback from that client
 * closes this dialog and then forwards to the listener passed in. Loading starts at the end of the
 * constructor, so creating the dialog begins loading the page even before it is shown.
 */
package com.selraren.oni.eventlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selraren.oni.R;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

public class DialogWebViewLocation extends Dialog {

    private ProgressBar pbLoading;

    public DialogWebViewLocation(final Context context, String url, MyWebViewClient.DeepLinkWebViewListener deepLinkListener) {
        super(context, R.style.dialogWithoutBox);
        setContentView(R.layout.dialog_webview_location);
        float density = context.getResources().getDisplayMetrics().density;
        View rlContainer = findViewById(R.id.rlContainer);
        RelativeLayout.LayoutParams paramContainer = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
        // Margins are in density-independent units. With density 2 the gap is 10 px, the top
        // margin 10 and the bottom margin 100 + 10 = 110, which leaves room below the content.
        int gap = (int) (5 * density);
        paramContainer.topMargin = gap;
        int reservedBottom = (int) (50 * density);
        paramContainer.bottomMargin = reservedBottom + gap;
        rlContainer.setLayoutParams(paramContainer);
        View btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only dismisses the dialog and sends no callback to the
                // listener.
                dismiss();
            }
        });

        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Pages need JavaScript. Overview mode with a wide viewport fits the page width to the
        // dialog.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Each callback closes this dialog before it forwards, so the screen the listener opens is
        // not covered. A null listener just closes the dialog. Unlike the notice dialog's wrapper,
        // backToTop here closes and forwards as well.
        webView.setWebViewClient(new MyWebViewClient(context, webView, new MyWebViewClient.DeepLinkWebViewListener() {
            @Override
            public void playSituation(String value) {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.playSituation(value);
                }
            }

            @Override
            public void openEvent() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openEvent();
                }
            }

            @Override
            public void openSetting() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openSetting();
                }
            }

            @Override
            public void openPhoneBook() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openPhoneBook();
                }
            }

            @Override
            public void onRefresh() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.onRefresh();
                }
            }

            @Override
            public void onRestore() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.onRestore();
                }
            }

            @Override
            public void openCampaign() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openCampaign();
                }
            }

            @Override
            public void backToTop() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.backToTop();
                }
            }

            @Override
            public void openBrowser(String url) {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openBrowser(url);
                }
            }

            @Override
            public void openTabMenu(int index) {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.openTabMenu(index);
                }
            }

            @Override
            public void onReceivedError() {
                DialogWebViewLocation.this.dismiss();
                if (deepLinkListener != null) {
                    deepLinkListener.onReceivedError();
                }
            }
        }, null, null, null, pbLoading));
        // Applied after both clients are set and before loading, so its setup is in place for the
        // first request.
        AppUtils.setupWebView(webView);
        webView.loadUrl(url);
    }
}
