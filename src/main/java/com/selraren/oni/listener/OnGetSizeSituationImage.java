/*
 * Callback that receives an image's width and height in pixels or units given.
 */
package com.selraren.oni.listener;

public interface OnGetSizeSituationImage {
    void onGetSizeSituationImage(int width, int height);
}
