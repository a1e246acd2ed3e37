// Stand-in for the Google Mobile Ads SDK's AdActivity: shows a full-screen interstitial as a plain "AD" for a second, then closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdActivity extends Activity {
    /** The shown ad's callback, handed over by the interstitial's show(). */
    public static FullScreenContentCallback callback;
    private FullScreenContentCallback shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        BaseAdView.showPlaceholder(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        root.setOnClickListener(v -> finish());
        shown = callback;
        callback = null;
        if (shown != null) shown.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shown != null) shown.onAdDismissedFullScreenContent();
        shown = null;
    }
}
