/*
 * Starts a notice open animation by packing its parameters, with count and accumulated value at 0,
 * into an AnimationHandlerJ, keeping at most one handler per instance.
 */
package com.selraren.oni.notice;

import android.view.View;

public class NoticeAnimationJ {

    private AnimationHandlerJ mHandler = null;
    public static final int TIMEOUT_MESSAGE = 1;

    public static NoticeAnimationJ getNewInstance() {
        return new NoticeAnimationJ();
    }

    /**
     * Animates from closeHeight to openHeight.
     */
    public void startOpenScroll(View targetView, float closeHeight, float openHeight, int waitTime, int totalTime, GCNoticeDialogFragmentJ.NoticeAnimListener eListing) {
        startAnimation(targetView, closeHeight, openHeight, waitTime, totalTime, eListing);
    }

    private void startAnimation(View targetView, float eStartValue, float eEndValue,
                                int eWaitTime, int eTotalTime, GCNoticeDialogFragmentJ.NoticeAnimListener eListing) {
        NoticeAnimationInformationJ information = new NoticeAnimationInformationJ(eStartValue, eEndValue,
                                                                                  eWaitTime, eTotalTime, 0, 0.0f);
        // Any queued TIMEOUT_MESSAGE of the previous handler is removed before the field is
        // replaced.
        if (mHandler != null) {
            mHandler.removeMessages(TIMEOUT_MESSAGE);
        }
        mHandler = new AnimationHandlerJ(targetView, TIMEOUT_MESSAGE, information, eListing);
        mHandler.startAnimation();

    }

    /**
     * Does nothing if no animation has been started.
     */
    public void stopAnimation() {
        if (mHandler != null) {
            mHandler.endAnimation();
        }
    }



}
