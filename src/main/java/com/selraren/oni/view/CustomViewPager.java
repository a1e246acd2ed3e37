package com.selraren.oni.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a horizontal swipe even when it cannot page, as with its single page.
 * A finger moving right reports onSwipeToLeft (toward the previous page), moving left
 * onSwipeToRight (toward the next). A swipe must run at least 50dp and more across than down.
 */
public class CustomViewPager extends ViewPager {

    public interface OnCustomScrollListener {
        void onSwipeToLeft();

        void onSwipeToRight();
    }

    private OnCustomScrollListener mOnCustomScrollListener;
    private float mDownX;
    private float mDownY;
    private final float mMinSwipe;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinSwipe = 50 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnCustomScrollListener(OnCustomScrollListener l) {
        mOnCustomScrollListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnCustomScrollListener != null) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) >= mMinSwipe && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                if (dx > 0) {
                    mOnCustomScrollListener.onSwipeToLeft();
                } else {
                    mOnCustomScrollListener.onSwipeToRight();
                }
            }
        }
        return handled;
    }
}
