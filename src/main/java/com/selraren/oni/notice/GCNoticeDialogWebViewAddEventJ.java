/*
 * Carries the dialog's web view container, its progress bar and a reload flag through EventBus.
 * GCNoticeDialogFragmentJ posts it with isReload false during setup and true when the reload
 * prompt is tapped, so the subscriber can fill or reload the container.
 */
package com.selraren.oni.notice;

import android.widget.ProgressBar;
import android.widget.ScrollView;

// ダイアログにWebViewを配置するための情報を送信するイベント
public class GCNoticeDialogWebViewAddEventJ {
    private ScrollView scrollView;
    private ProgressBar mPbLoading;
    private boolean isReload;

    public GCNoticeDialogWebViewAddEventJ(ScrollView scrollView, ProgressBar pbLoading, boolean isReload) {
        setScrollView(scrollView);
        this.mPbLoading = pbLoading;
        setReload(isReload);
    }

    public ProgressBar getPbLoading() {
        return this.mPbLoading;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }
}
