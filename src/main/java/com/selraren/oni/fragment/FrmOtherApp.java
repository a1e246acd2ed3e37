/*
 * Lists store pages for other apps and opens the chosen one through an ACTION_VIEW intent on a
 * market URI. The first entry is always shown. Two more entries and their descriptions become
 * visible only under the Japanese locale. The back button returns to the home fragment.
 */
package com.selraren.oni.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmOtherAppBinding;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.AppUtils;

public class FrmOtherApp extends BaseFragment {

    /**
     * These URIs use the market scheme, so opening one needs an app on the device that handles it.
     */
    private static final String URI_HERO = "market://details?id=jp.co.mediaactive.hero";
    private static final String URI_HOMERU = "market://details?id=jp.co.mediaactive.homeru";
    private static final String URI_ONI = "market://details?id=jp.co.mediaactive.ghostcalldx";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_other_app;
    }

    @Override
    protected void loadControlsAndResize(View view) {

        FrmOtherAppBinding binding = FrmOtherAppBinding.bind(view);
        AppUtils.setLocale(activity);
        // Returning true consumes every touch on the root, so touches are not passed to whatever
        // lies beneath it.
        binding.getRoot().setOnTouchListener((v1, event) -> true);
        binding.RelativeLayoutAppOni.setOnClickListener(v -> {
            // Any failure to start the activity, such as no handler for the URI, is caught and
            // only logged, and the screen stays as it is.
            try {
                Uri uri = Uri.parse(URI_ONI);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (OniSetting.isJpLocale()) {
            binding.RelativeLayoutAppHero.setVisibility(View.VISIBLE);
            binding.RelativeLayoutAppHero.setOnClickListener(v -> openAppStore(URI_HERO));
            binding.tvDescriptionHero.setVisibility(View.VISIBLE);
            binding.RelativeLayoutAppHom.setVisibility(View.VISIBLE);
            binding.RelativeLayoutAppHom.setOnClickListener(v -> openAppStore(URI_HOMERU));
            binding.tvDescriptionHom.setVisibility(View.VISIBLE);
        }

        binding.imageButtonBack.setOnClickListener(v -> {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        });
    }

    /**
     * The same guarded launch as the first entry, shared by the locale-only entries.
     */
    private void openAppStore(String uriAppStore) {
        try {
            Uri uri = Uri.parse(uriAppStore);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every branch returns the base class result, so the transition animations are those of
        // BaseFragment.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && !enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter)
                return super.onCreateAnimation(transit, enter, nextAnim);
            else
                return super.onCreateAnimation(transit, enter, nextAnim);
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
