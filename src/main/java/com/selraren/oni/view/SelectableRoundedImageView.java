/*
 * Clips the image to a rounded rectangle that is rebuilt on every draw from the view's current
 * size, so the corners follow any resize; the radii are fixed once at construction from the
 * display density.
 */
package com.selraren.oni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rectangle with rounded corners (8dp each).
 */
public class SelectableRoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public SelectableRoundedImageView(Context context) {
        super(context);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 8dp turned into pixels, e.g. 24px at density 3.
        float r = 8f * getResources().getDisplayMetrics().density;
        // Eight values, an x and a y radius for each of the four corners, all equal.
        radii = new float[]{r, r, r, r, r, r, r, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds cover the whole view, padding included, so the rounding follows the view's
        // outer edges.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restore bracket the clip, so it ends with the image and later drawing on the
        // same canvas is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
