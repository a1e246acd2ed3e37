/*
 * Shows a web page given by its URL argument inside a WebView, with an optional header, and routes
 * actions the page triggers back to OniActivity. onActivityCreated validates the arguments, sets
 * up the header and title, and builds extra HTTP headers (device ANDROID_ID, app version and an
 * optional previous-page name). It hands these headers and the listeners to MyWebViewClient, then
 * loads the URL with the same headers. Deep-link callbacks check that the fragment is still
 * attached to an OniActivity and swallow exceptions, so a failed action returns quietly. The back
 * button, missing arguments and load errors all return to the title screen.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.view.WrapTextView;

import java.util.HashMap;
import java.util.Map;

public class QAFragment extends ContentFragment {

    /**
     * Argument keys: EXTRA_URL is required, EXTRA_TITLE holds a string resource id, EXTRA_PRE_PAGE
     * an optional name sent as the prePage header, and EXTRA_SHOW_HEADER a flag defaulting to
     * false.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PRE_PAGE = "extra_pre_page";
    public static final String EXTRA_SHOW_HEADER = "extra_show_header";

    /**
     * Kept as fields because the page-finished callback updates the title and scroll position
     * after onActivityCreated has returned.
     */
    private WrapTextView tvTitle;
    private ScrollView scrollView;
    private ProgressBar pbLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.helpwebview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }

        // A missing argument bundle or an empty URL leaves nothing to load, so the fragment goes
        // straight back to the title screen.
        if (getArguments() == null) {
            backToTop();
            return;
        }

        final String url = getArguments().getString(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            backToTop();
            return;
        }

        View layoutHeader = getView().findViewById(R.id.layout_header);

        View mBackButton = getView().findViewById(R.id.imageButton_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTop();
            }
        });

        scrollView = getView().findViewById(R.id.scrollView);
        tvTitle = getView().findViewById(R.id.textView_title);
        final boolean showHeader = getArguments().getBoolean(EXTRA_SHOW_HEADER, false);
        // -1 marks no title; any other value is used by setText as a string resource id.
        int title = getArguments().getInt(EXTRA_TITLE, -1);
        // The header is hidden only when neither a header nor a title was asked for: showHeader
        // false with title -1 gives GONE, and either one alone makes it visible.
        layoutHeader.setVisibility((!showHeader && title == -1) ? View.GONE : View.VISIBLE);
        if(title != -1) {
            tvTitle.setText(title);
        }

        pbLoading = getView().findViewById(R.id.pbLoading);

        WebView webView = getView().findViewById(R.id.wvContent);

        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();

        // Each page request carries these headers; getAndroidId reads the device's
        // Settings.Secure.ANDROID_ID.
        additionalHttpHeaders.put("user_id", getAndroidId(getActivity()));
        additionalHttpHeaders.put("app_version", AppUtils.getVersionName(getActivity()));

        String prePage = getArguments().getString(EXTRA_PRE_PAGE);
        if (!TextUtils.isEmpty(prePage)) {
            additionalHttpHeaders.put("prePage", prePage);
        }

        // MyWebViewClient receives the deep-link listener, the page start and finish listeners,
        // the same header map and the progress bar.
        webView.setWebViewClient(new MyWebViewClient(getActivity(), webView, new MyWebViewClient.DeepLinkWebViewListener() {
            @Override
            public void playSituation(String itemName) {
                // Deep-link actions run only while the fragment is attached to an OniActivity; any
                // exception is dropped so the callback returns quietly.
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).onDeepLinkPlaySituation(itemName);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void openEvent() {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).onDeepLinkOpenEvent();
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void openSetting() {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).onDeepLinkOpenSetting();
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void openPhoneBook() {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).onDeepLinkOpenPhoneBook();
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onRefresh() {
                try {
                    Activity activity = getActivity();
                    // Unlike the other callbacks, these two also stop when the activity is
                    // finishing, and they print the exception instead of dropping it.
                    if (activity == null || activity.isFinishing())
                        return;

                    if (!(activity instanceof OniActivity))
                        return;

                    ((OniActivity)activity).showDeleteSituation(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRestore() {
                try {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing())
                        return;

                    if (!(activity instanceof OniActivity))
                        return;

                    ((OniActivity)activity).showRestoreDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openCampaign() {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).openCampaign("dynamicLink");
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void backToTop() {
                // Qualified to reach the fragment's own backToTop rather than recursing into this
                // listener method of the same name.
                QAFragment.this.backToTop();
            }

            @Override
            public void openBrowser(String url) {
                try {
                    // Opens the URL in an external app via ACTION_VIEW; if no app can handle it,
                    // startActivity throws and the exception is ignored.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void openTabMenu(int i) {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).onDeepLinkOpenTabMenu(i);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onReceivedError() {
                try {
                    FragmentActivity activity = getActivity();
                    // A load error returns to the title screen first and then shows the network
                    // error through OniActivity.
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
                        ((OniActivity) activity).showNetworkError(false);
                    }
                } catch (Exception ignored) {

                }
            }
        }, new MyWebViewClient.OnPageStartListener() {
            @Override
            public void onPageStarted() {

            }
        }, new MyWebViewClient.OnPageFinishedListener() {
            @Override
            public void onPageFinished(String targetUrl, String title) {
                try {
                    // With the header enabled, its text is replaced by the finished page's URL
                    // rather than the title argument; the ScrollView is reset to the top so each
                    // new page starts at its beginning.
                    if (showHeader && !TextUtils.isEmpty(targetUrl) && tvTitle != null) {
                        tvTitle.setText(targetUrl);
                    }
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                } catch (Exception ignored) {

                }
            }
        }, additionalHttpHeaders, pbLoading));

        // A plain WebChromeClient is set, JavaScript and wide viewport are turned on, and
        // AppUtils.setupWebView applies further settings, all before the load.
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        AppUtils.setupWebView(webView);

        //添加请求头
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Opens the title screen with an empty bundle; does nothing if no fragmentListener is set.
     */
    private void backToTop() {
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for the device, which is sent as the user_id
     * header.
     */
    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
