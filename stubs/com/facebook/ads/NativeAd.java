// Stand-in for Facebook Audience Network's NativeAd (a native ad with a media view).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View adView, MediaView mediaView) {
        registerViewForInteraction(adView, mediaView, Collections.singletonList(adView));
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickableViews) {
        register(mediaView, clickableViews);
    }
}
