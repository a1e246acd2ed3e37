package com.selraren.oni.view;

/**
 * The adapter type that CustomViewPager pages are built from.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
