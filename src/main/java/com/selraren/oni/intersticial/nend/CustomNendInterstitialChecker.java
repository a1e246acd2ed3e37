/*
 * Runs a caller-supplied task once after a five-second delay unless stopChecker cancels it first.
 * The Handler is made in the constructor, so the task runs on the thread that built the checker,
 * and that thread needs a Looper.
 */
package com.selraren.oni.intersticial.nend;

import android.os.Handler;

public class CustomNendInterstitialChecker {
    /**
     * 5 * 1000 = 5000 milliseconds.
     */
    private static final long TIME_LOADING_WAIT = 5 * 1000;
    private Handler mHandler;
    private Runnable mRunnable;

    public CustomNendInterstitialChecker() {
        super();
        internalInit();
    }

    private void internalInit() {
        mHandler = new Handler();
    }

    /**
     * 読み込みタイムアウトの監視を開始する
     */
    public void startChecker(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The task is kept so that stopChecker can remove it; a later startChecker call replaces
        // the kept reference.
        mRunnable = runnable;
        mHandler.postDelayed(runnable, TIME_LOADING_WAIT);
    }

    /**
     * 停止する場合
     */
    public void stopChecker() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
