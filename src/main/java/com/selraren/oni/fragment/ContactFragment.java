/*
 * Shows a contact web page in a WebView, set up in onActivityCreated, and sends the device id, the
 * app version and, when one is given, an error code from the fragment arguments as request
 * headers. A MyWebViewClient carries deep-link callbacks from the page back to the host. Most of
 * them go to an OniActivity host (restore dialog, delete situation, campaign, network error),
 * back-to-top goes through fragmentListener, and external links open with an ACTION_VIEW intent.
 * When a page finishes loading, the surrounding scroll view goes back to the top.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class ContactFragment extends ContentFragment {
    /**
     * Key for an optional string in the arguments bundle, forwarded as the app_error_code header.
     */
    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    /**
     * Kept as a field because the page-finished callback runs later and must reach the same view.
     */
    private ScrollView scrollView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If no view exists, setup stops here and no page is loaded.
        if (getView() == null) {
            return;
        }

        scrollView = getView().findViewById(R.id.scrollView);
        final ProgressBar pbLoading = getView().findViewById(R.id.pbLoading);
        final WebView wvContent = getView().findViewById(R.id.wvContent);
        final WebSettings wvSettings = wvContent.getSettings();
        // JavaScript is on for the page, and overview mode with a wide viewport scales the page to
        // fit the screen width.
        wvSettings.setJavaScriptEnabled(true);
        wvSettings.setLoadWithOverviewMode(true);
        wvSettings.setUseWideViewPort(true);
        wvContent.setWebChromeClient(new WebChromeClient());
        // Sent as additional HTTP headers with the contact page request
        final Map<String, String> headerMap = new HashMap<>();
        // The value is the device's Settings.Secure.ANDROID_ID string, read through the activity's
        // content resolver.
        headerMap.put("user_id", getAndroidId(getActivity()));
        headerMap.put("app_version", AppUtils.getVersionName(getActivity()));
        // The header is added only when the key is present, so a caller opts in by putting
        // EXTRA_ERROR_CODE in the arguments.
        if (getArguments() != null && getArguments().containsKey(EXTRA_ERROR_CODE)) {
            headerMap.put("app_error_code", getArguments().getString(EXTRA_ERROR_CODE));
        }

        // The same headerMap goes to both the client and the first loadUrl call.
        wvContent.setWebViewClient(new MyWebViewClient(getActivity(), wvContent, new MyWebViewClient.DeepLinkWebViewListener() {
            @Override
            public void onRestore() {
                try {
                    final Activity activity = getActivity();
                    // Callbacks can arrive after the fragment is detached or while the activity is
                    // closing, and this check skips the dialog in those cases.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Hosts other than OniActivity ignore this callback.
                    if (activity instanceof OniActivity) {
                        ((OniActivity) activity).showRestoreDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefresh() {
                try {
                    final Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (activity instanceof OniActivity) {
                        ((OniActivity) activity).showDeleteSituation(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void backToTop() {
                // If no listener is set, nothing happens; otherwise the listener switches to the
                // title fragment with an empty bundle.
                if (fragmentListener != null) {
                    final Bundle bundle = new Bundle();
                    fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, bundle);
                }
            }

            @Override
            public void openCampaign() {
                try {
                    final FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).openCampaign("dynamicLink");
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void openBrowser(String deeplink) {
                try {
                    // If no app can handle the parsed URI, startActivity throws, and the catch
                    // below ignores it.
                    final Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    startActivity(openBrowserIntent);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onReceivedError() {
                try {
                    final FragmentActivity activity = getActivity();
                    // On a load error the host first goes back to the title fragment and then
                    // shows the network error.
                    if (activity != null && activity instanceof OniActivity) {
                        final Bundle bundle = new Bundle();
                        ((OniActivity) activity).changeFragment(FragmentConstant.TITLE_FRAGMENT, bundle);
                        ((OniActivity) activity).showNetworkError(false);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void openTabMenu(final int index) {

            }

            @Override
            public void openSetting() {

            }

            @Override
            public void openEvent() {

            }

            @Override
            public void openPhoneBook() {

            }

            @Override
            public void playSituation(final String situations) {

            }
        }, null, new MyWebViewClient.OnPageFinishedListener() {
            @Override
            public void onPageFinished(String url, String errorCode) {
                // Resets the scroll so each newly loaded page starts at the top, not at the
                // previous offset.
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
            }
        }, headerMap, pbLoading));
        // Called after the clients are attached and before the load.
        AppUtils.setupWebView(wvContent);
        wvContent.loadUrl("https://app-support.example/support/jp/help/contact.php", headerMap);
    }

    /**
     * Dereferences the context directly, so it must be non-null when called.
     */
    private String getAndroidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
