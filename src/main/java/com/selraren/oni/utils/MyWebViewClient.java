/*
 * Routes every link a WebView follows through the app. Each URL goes first to the deep-link
 * listener; if that declines, a background HEAD request checks the URL is reachable before this
 * client calls loadUrl, adding the extra headers when they are given. The progress bar is visible
 * while a check or page load runs, and is hidden when a page finishes or the check fails. When a
 * page starts with a URL other than the last finished one, a 3-second timer starts. onPageFinished
 * cancels that timer; otherwise it shows an error toast and steps back in history. Load errors are
 * forwarded to a listener.
 */
package com.selraren.oni.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selraren.oni.R;
import com.selraren.oni.network.NetworkCheck;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

    private Context mContext;
    private WebView mWebView;
    private Map<String, String> mHeader;
    private HandleDeepLinkListener mHandleDeepLinkListener;
    private OnPageStartListener mOnPageStartListener;
    private OnPageFinishedListener mOnPageFinishedListener;
    private OnReceivedErrorListener mOnReceivedErrorListener;
    private ProgressBar mPbLoading;
    /**
     * Bound to the looper of the thread that constructs this client, so timeoutRunnable runs
     * there; construction therefore needs a thread with a looper, normally the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * URL of the last finished page, null until the first onPageFinished; onPageStarted compares
     * against it to decide whether to start the timeout.
     */
    private String currentUrl;

    public MyWebViewClient(Context mContext, WebView mWebView, HandleDeepLinkListener mHandleDeepLinkListener, OnPageStartListener mOnPageStartListener, OnPageFinishedListener mOnPageFinishedListener, OnReceivedErrorListener mOnReceivedErrorListener, Map<String, String> mHeader, ProgressBar mPbLoading) {
        this.mContext = mContext;
        this.mWebView = mWebView;
        this.mHandleDeepLinkListener = mHandleDeepLinkListener;
        this.mOnPageStartListener = mOnPageStartListener;
        this.mOnPageFinishedListener = mOnPageFinishedListener;
        this.mOnReceivedErrorListener = mOnReceivedErrorListener;
        this.mHeader = mHeader;
        this.mPbLoading = mPbLoading;
    }

    private void showMsgLoadPageError() {
        try {
            Toast.makeText(mContext, mContext.getString(R.string.msg_load_web_page_error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void setupTimeoutLoadPage() {
        try { //読み込みが完了しなかった場合のエラー処理
            removeTimeout();
            // Removing first keeps at most one pending timeout, so rapid page starts restart the
            // 3000 ms window instead of stacking toasts.
            mHandler.postDelayed(timeoutRunnable, 3000);
        } catch (Exception e) {
        }
    }

    private void removeTimeout() {
        try {
            mHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugHelper.log(MyWebViewClient.class.getSimpleName(), "url~>" + url);
        // Always returns true, so the WebView never navigates on its own; a page loads only when
        // the listener declines and the reachability check in testConnectUrl succeeds.
        return handleDeepLink(url);
    }

    private boolean handleDeepLink(String url) {
        // An empty URL skips the listener and goes straight to the check; mHandleDeepLinkListener
        // is called without a null check, so it must be supplied.
        if (!TextUtils.isEmpty(url) && mHandleDeepLinkListener.needHandleDeepLink(url))
            return true;

        url = DeepLinkConstant.removeWebViewDeepLinkIfNeed(url);
        testConnectUrl(url);
        return true;
    }

    private void testConnectUrl(String url) {
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mPbLoading != null)
                    mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    if (!NetworkCheck.isOnline(mContext))
                        return null;
                    // setFollowRedirects is static and turns off automatic redirects for every
                    // HttpURLConnection in the process, not just this one; here it lets 301 and
                    // 302 surface as response codes.
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(strings[0])).openConnection());
                    // HEAD fetches only the status line and headers, not the body.
                    con.setRequestMethod("HEAD");
                    DebugHelper.log(MyWebViewClient.class.getSimpleName(), con.getResponseCode() + "-testConnectUrl->" + strings[0]);
                    // Only 200, 301 and 302 pass, and the WebView is then given the original URL
                    // and follows any redirect itself; other codes, an offline device or any
                    // exception yield null.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
                        return strings[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread, where WebView calls are allowed; a null
                // or empty result means the check failed.
                if (!TextUtils.isEmpty(s)) {
                    if (mWebView != null) {
                        if (mHeader != null)
                            mWebView.loadUrl(s, mHeader);
                        else
                            mWebView.loadUrl(s);
                    }
                } else {
                    // No page starts on this path, so onPageFinished will not hide the bar shown
                    // in onPreExecute; it is hidden here instead.
                    if (mPbLoading != null)
                        mPbLoading.setVisibility(View.GONE);
                    showMsgLoadPageError();
                }
            }
        };
        asyncTask.execute(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugHelper.log(MyWebViewClient.class.getSimpleName(), "onPageStarted->" + url);
        // No timer for the very first load, while currentUrl is still null, or for a reload of the
        // last finished URL.
        if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(url)) {
            // Keeps the timeout's goBack aimed at the WebView that is actually loading.
            mWebView = view;
            setupTimeoutLoadPage();
        }
        if (mPbLoading != null)
            mPbLoading.setVisibility(View.VISIBLE);
        if (mOnPageStartListener != null)
            mOnPageStartListener.onPageStarted();
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if onPageFinished did not cancel it within 3000 ms of the page start.
            showMsgLoadPageError();
            try {
                // With no history to go back to, the toast is the only effect.
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DebugHelper.log(MyWebViewClient.class.getSimpleName(), "onPageFinished->url->" + url);
        if (mOnPageFinishedListener != null) {
            String title = null;
            try {
                // A failing getTitle leaves title null, and the listener is still called.
                title = view.getTitle();
            } catch (Exception e) {
            }
            mOnPageFinishedListener.onPageFinished(title, url);
        }
        // Cancels the timeout; currentUrl is then recorded for the next onPageStarted comparison.
        removeTimeout();
        currentUrl = url;
        if (mPbLoading != null)
            mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On API 23+ the framework calls the newer overload, and its default implementation,
        // reached through super there, passes main-frame errors back to this method; the version
        // check keeps the listener from being told twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugHelper.log(MyWebViewClient.class.getSimpleName(), "onReceivedError.errorCode" + errorCode);
            if (mOnReceivedErrorListener != null)
                mOnReceivedErrorListener.onReceivedError();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload also fires for subresource errors, so the listener can be called while the
        // main page still loads.
        DebugHelper.log(MyWebViewClient.class.getSimpleName(), "onReceivedError.API23.errorCode" + error.getErrorCode());
        if (mOnReceivedErrorListener != null)
            mOnReceivedErrorListener.onReceivedError();
    }

    /**
     * Returning true means the listener has taken the URL and no web load follows.
     */
    public interface HandleDeepLinkListener {
        boolean needHandleDeepLink(String url);
    }

    public interface OnPageStartListener {
        void onPageStarted();
    }

    public interface OnPageFinishedListener {
        void onPageFinished(String title, String url);
    }

    public interface OnReceivedErrorListener {
        void onReceivedError();
    }
}
