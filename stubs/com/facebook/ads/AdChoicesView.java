// Stand-in for Facebook Audience Network's AdChoicesView (the AdChoices mark, here a plain "i").
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setText("i");
    }
}
