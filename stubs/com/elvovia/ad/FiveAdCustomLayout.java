// Stand-in for Five's FiveAdCustomLayout: a banner that AdViewUpdateTimer brings up to date with a plain "AD" placeholder, then reports loaded.
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface, ck {
    private static AdViewUpdateTimer updateTimer;
    private FiveAdListener listener;
    private boolean loaded;

    public FiveAdCustomLayout(Context context, String slotId) {
        super(context);
    }

    @Override
    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void enableSound(boolean enable) {
    }

    /**
     * The slot id is ignored and loading never fails, so onFiveAdError is never sent, while the
     * real SDK can report no-fill or network errors.
     */
    public void loadAdAsync() {
        loaded = false;
        if (updateTimer == null) {
            updateTimer = new AdViewUpdateTimer();
        }
        updateTimer.addAdView(this);
    }

    @Override
    public boolean q() {
        return loaded;
    }

    @Override
    public void r() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loaded = true;
        if (listener != null) {
            listener.onFiveAdLoad(this);
        }
    }
}
