// Stand-in for the BubbleLayout library's view (not served here): a FrameLayout on a rounded speech-bubble background with its arrow at the bottom.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrow, radius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, reads none of its bubble attributes from attrs: the fill is always
     * white, with 8 dp corners and the arrow at the bottom.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        arrow = 8 * d;
        radius = 8 * d;
        paint.setColor(0xFFFFFFFF);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight() - arrow;
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        Path tip = new Path();
        tip.moveTo(w / 2 - arrow, h);
        tip.lineTo(w / 2, h + arrow);
        tip.lineTo(w / 2 + arrow, h);
        tip.close();
        canvas.drawPath(tip, paint);
    }
}
