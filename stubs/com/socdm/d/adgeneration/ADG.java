// Stand-in for ADG's ADG banner view: start() shows a plain "AD" placeholder of the frame size and reports it received.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.utils.DisplayUtils;

public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50), RECT(300, 250), FREE(320, 50);

        private int width;
        private int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ADGListener listener;
    private AdFrameSize frameSize = AdFrameSize.SP;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
    }

    public void setEnableTestMode(boolean enable) {
    }

    public void setEnableSound(boolean enable) {
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setPreLoad(boolean preLoad) {
    }

    public void setAdFrameSize(AdFrameSize size) {
        frameSize = size;
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void start() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(DisplayUtils.getPixels(getResources(), frameSize.width),
                DisplayUtils.getPixels(getResources(), frameSize.height)));
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onReceiveAd();
            }
        });
    }

    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        stop();
    }

    public void destroyAdView() {
        stop();
        removeAllViews();
    }

    public void addMediationNativeAdView(View view) {
        removeAllViews();
        addView(view);
    }

    public void updateView() {
        requestLayout();
        invalidate();
    }
}
