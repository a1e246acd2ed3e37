/*
 * Animates a view's height on the main-thread message queue, reading its start, end and timing
 * from a shared NoticeAnimationInformationJ. After startAnimation, a message whose what differs
 * from NoticeAnimationJ.TIMEOUT_MESSAGE waits data.waitTime, and then a frame runs every 8 ms.
 * endAnimation snaps the height to the end value, notifies the listener and clears the queue.
 */
package com.selraren.oni.notice;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

public class AnimationHandlerJ extends Handler {
    View targetView;
    int timeout_message;
    /**
     * Mutated in place: count and cumulativeValue advance with each frame.
     */
    NoticeAnimationInformationJ data;
    public static final float INTERVAL = 8.0f;
    private GCNoticeDialogFragmentJ.NoticeAnimListener mListener;

    public AnimationHandlerJ(View targetView, int timeout_message,
                             NoticeAnimationInformationJ data, GCNoticeDialogFragmentJ.NoticeAnimListener listner) {
        super();
        this.targetView = targetView;
        this.timeout_message = timeout_message;
        this.data = data;
        this.mListener = listner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        if (msg.what != NoticeAnimationJ.TIMEOUT_MESSAGE) {
            sendEmptyMessageDelayed(timeout_message, data.waitTime);
        } else {
            animationEvent(this.targetView, this.data);
        }
    }

    public void startAnimation() {
        sendEmptyMessage(timeout_message + 1);
    }

    private void animationEvent(View targetView, NoticeAnimationInformationJ data) {
        // Example: start 0, end 800, totalTime 800 steps 8 px per frame; count 0 sets 0, 99 frames
        // reach 792, then endAnimation snaps to 800.
        if (data.count < data.totalTime) {
            if (data.count == 0) {
                // The cast requires targetView's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                params.height = (int) data.startValue;
                targetView.setLayoutParams(params);
                data.cumulativeValue = data.startValue;
            } else {
                float cValue = ((data.endValue - data.startValue) / data.totalTime) * INTERVAL;
                data.cumulativeValue += cValue;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                params.height = (int) data.cumulativeValue;
                targetView.setLayoutParams(params);
            }
            data.count += INTERVAL;
            sendEmptyMessageDelayed(timeout_message, (long) AnimationHandlerJ.INTERVAL);
        } else {
            endAnimation();
        }
    }

    public void endAnimation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        params.height = (int) data.endValue;
        targetView.setLayoutParams(params);
        mListener.endOpenScroll();
        // Passing null removes every pending message, so no frame runs after the final height is
        // set.
        removeCallbacksAndMessages(null);
    }
}
