/*
 * Shows the walkthrough as web content: a WebView from the bound layout loads a fixed page, and
 * its client passes link navigation to the host activity's deep link handling and pops this
 * fragment when the user is sent back. onViewCreated uses the binding that loadControlsAndResize
 * sets, so that call must come first.
 */
package com.selraren.oni.fragment.walkthrough;

import android.os.Bundle;
import android.view.View;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmWalkThroughBinding;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.MyWebViewClient;

public class WalkThroughFragment extends BaseFragment {
    private FrmWalkThroughBinding binding;

    public static WalkThroughFragment newInstance() {
        return new WalkThroughFragment();
    }

    @Override
    protected void loadControlsAndResize(View rootView) {
        binding = FrmWalkThroughBinding.bind(rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache is cleared so each showing loads the page again rather than a stored copy.
        binding.wvContent.clearCache(true);
        binding.wvContent.getSettings().setJavaScriptEnabled(true);
        binding.wvContent.getSettings().setUseWideViewPort(true);
        binding.wvContent.setWebViewClient(new MyWebViewClient(activity, binding.wvContent,
                url -> {
                    try {
                        // A missing or finishing activity gets false without any deep link
                        // attempt, so nothing runs against a dying screen.
                        if (activity == null || activity.isFinishing()) return false;
                        return activity.handleDeepLink("WalkThrough", url, FragmentConstant.FRM_WALK_THROUGH, new ActMain.DeepLinkBackTopListener() {
                            @Override
                            public void backToTop() {

                                try {
                                    // Removes the back stack entry that showWalkThrough adds under
                                    // the "walkThrough" name.
                                    getFragmentManager().popBackStack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Reached only when handleDeepLink threw; catching every Throwable keeps a bad
                    // link from crashing the WebView callback.
                    return false;
                }, null, null, () -> {
                    try {
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, null, binding.pbLoading));

        AppUtils.setupWebView(binding.wvContent);

        binding.wvContent.loadUrl("https://app.example/walkthrough/");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_walk_through;
    }
}
