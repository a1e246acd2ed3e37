/*
 * Loads a URL from the arguments into a WebView and sends the device ID, app version and optional
 * previous page as extra request headers. Argument flags and page titles reported by the web view
 * client drive the header bar. Links go to the activity's deep link handler, and a load error
 * sends the user home with a network error. A missing bundle or URL falls back to home.
 */
package com.selraren.oni.fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmQaBinding;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class FrmQA extends BaseFragment {
    /**
     * Assigned in loadControlsAndResize and read by onActivityCreated and the web callbacks.
     */
    private FrmQaBinding binding;

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_qa;
    }

    @Override
    protected void loadControlsAndResize(View view) {
        binding = FrmQaBinding.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null || activity == null)
            return;

        final Bundle bundle = getArguments();
        if (bundle == null) {
            backToTop();
            return;
        }

        final String urlContent = bundle.getString("extra_url");
        if (TextUtils.isEmpty(urlContent)) {
            backToTop();
            return;
        }

        binding.imageButtonBack.setOnClickListener(v1 -> backToTop());

        boolean showHeader = bundle.getBoolean("extra_show_header", false);
        int titleResId = bundle.getInt("extra_title", -1);
        // The header shows when it is asked for or when a title resource is given; -1 means no
        // title.
        binding.layoutHeader.setVisibility(showHeader || titleResId != -1 ? View.VISIBLE : View.GONE);

        if (titleResId != -1) {
            binding.textViewTitle.setText(titleResId);
        }

        // The same map goes to the web view client and is also passed to loadUrl as extra HTTP
        // headers.
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("user_id", getAndroidId(activity));
        parameters.put("app_version", AppUtils.getVersionName(activity));
        String fromPage = bundle.getString("extra_pre_page");
        if (!TextUtils.isEmpty(fromPage)) {
            parameters.put("prepage", fromPage);
        }

        binding.wvContent.setWebViewClient(new MyWebViewClient(activity, binding.wvContent, url -> {
            try {
                if (activity == null || activity.isFinishing()) {
                    return false;
                }

                // The boolean from handleDeepLink is returned; a finishing activity or a thrown
                // error gives false.
                return activity.handleDeepLink("frmQA", url, FragmentConstant.FRM_QA);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }, null, (title, url) -> {
            try {
                // A reported title replaces the header text only when the header was requested, so
                // a title resource given without the flag is kept. Each call also scrolls back to
                // the top.
                if (showHeader && !TextUtils.isEmpty(title)) {
                    binding.textViewTitle.setText(title);
                }
                binding.scrollView.scrollTo(0, 0);
            } catch (Throwable e) {
            }
        }, () -> {
            try {
                if (activity == null || activity.isFinishing())
                    return;

                // On error, the screen leaves for home and the activity then shows the network
                // error; any exception here is swallowed.
                activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                activity.showNetworkError(false);
            } catch (Exception e) {
            }
        }, parameters, binding.pbLoading));

        binding.wvContent.setWebChromeClient(new WebChromeClient());
        binding.wvContent.getSettings().setJavaScriptEnabled(true);
        binding.wvContent.getSettings().setUseWideViewPort(true);

        AppUtils.setupWebView(binding.wvContent);
        binding.wvContent.loadUrl(urlContent, parameters);
    }

    private void backToTop() {
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
        }
    }

    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
