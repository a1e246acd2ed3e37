/*
 * Callback for top list changes, given either a position or a vertical translation with a view
 * height.
 */
package com.selraren.oni.listener;

public interface OnPositionTopListChange {
    void onPositionTopListChange(int position);

    void onPositionTopListChange(int yTranslation, int viewHeight);
}
