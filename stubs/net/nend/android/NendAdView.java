// Stand-in for nend's NendAdView: a banner that loads a plain "AD" placeholder and reports it received.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NendAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike nend, nothing is fetched here: the spot ID and API key are ignored and a local
     * placeholder is always reported received.
     */
    public void loadAd() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }

    public void pause() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
