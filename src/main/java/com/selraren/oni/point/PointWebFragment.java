/*
 * Shows a titled web page inside a fragment sized from the app's frame background, with a back
 * button that pops the fragment back stack. The title, URL and an optional title font size travel
 * in the fragment's arguments Bundle. loadControlsAndResize binds the views and sizes the root;
 * setLayout, run from onActivityCreated, reads the arguments and relies on the binding set there.
 * A progress indicator is shown when each page starts loading and dismissed when it finishes.
 */
package com.selraren.oni.point;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.databinding.FrmPointWebviewBinding;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.point.dialog.PointProgressManager;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.ResizeUtils;

public class PointWebFragment extends BaseFragment {

    public static final String POINT_WEBVIEW_TITLE_KEY = "point.webview.title.key";
    public static final String POINT_WEBVIEW_URL_KEY = "point.webview.url._key";
    private FrmPointWebviewBinding binding;

    /**
     * Title and URL are stored under "extra_title" and "extra_url", the keys setLayout reads back.
     */
    public static PointWebFragment getInstance(String title, String url) {
        PointWebFragment f = new PointWebFragment();
        Bundle args = new Bundle();

        args.putString("extra_title", title);
        args.putString("extra_url", url);

        f.setArguments(args);

        return f;
    }

    protected int getLayoutResId() {
        return (R.layout.frm_point_webview);
    }

    /**
     * Takes effect only once arguments exist, as after getInstance, and before setLayout reads
     * them. With no arguments the call does nothing.
     */
    public void setTitleFontSize(float size) {
        if (getArguments() == null) {
            return;
        }

        getArguments().putFloat("fontSize", size);
    }

    /**
     * Returns -1 without arguments, and 0 when no size was stored because Bundle.getFloat defaults
     * to 0. In both cases setLayout keeps the layout's own title size.
     */
    public float getFontSize() {
        if (getArguments() == null) {
            return -1;
        }
        return getArguments().getFloat("fontSize");
    }

    protected void loadControlsAndResize(View v) {
        binding = FrmPointWebviewBinding.bind(v);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ResizeUtils.DeviseSize size = OniApplication.getDeviceSize(activity);

        Point bgSize = OniApplication.getFrameBgSize(activity);
        float scaleOniValue = ResizeUtils.getScaleValueForDeviceSize(size);
        float scaleValueForVideoView = ResizeUtils.getScaleValueForVideoView(size);

        // Width is the background width times the device scale; height first adds 50dp converted
        // to pixels, then scales. With a 600x400 background, density 2 and scale 1.5, this gives
        // 900 by (400 + 100) * 1.5 = 750 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (bgSize.x * scaleOniValue),
                (int) ((bgSize.y + (metrics.density * 50)) * scaleOniValue));
        params.gravity = Gravity.CENTER;

        // This scale is applied on top of the layout size, around the view's pivot, so the drawn
        // size differs from the params set below.
        v.setScaleX(scaleValueForVideoView);
        v.setScaleY(scaleValueForVideoView);

        v.setLayoutParams(params);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLayout();
    }

    private void setLayout() {
        // Returns early when the activity is finishing or the view does not exist yet, since the
        // bindings below need both.
        if (activity == null || activity.isFinishing() || getView() == null) {
            return;
        }

        if (getArguments() == null) {
            return;
        }


        binding.imageButtonBack.setOnClickListener(v -> backFragment());

        float fontSize = getFontSize();
        if (fontSize > 0f) {
            binding.textViewTitle.setTextSize(fontSize);
        }

        binding.textViewTitle.setText(getArguments().getString("extra_title"));

        final PointProgressManager progressManager = new PointProgressManager(activity);
        binding.webViewPoint.getSettings().setJavaScriptEnabled(true);

        AppUtils.setupWebView(binding.webViewPoint);
        String url = getArguments().getString("extra_url");
        // Without a URL nothing is loaded and no client is attached, so the progress indicator
        // never appears.
        if (url != null) {
            binding.webViewPoint.loadUrl(url);

            binding.webViewPoint.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (progressManager != null) {
                        progressManager.handleShowProgress(true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (progressManager != null) {
                        progressManager.forceDismissProgress();
                    }
                }
            });
        }
    }

    public void backFragment() {
        getFragmentManager().popBackStack();
    }
}
