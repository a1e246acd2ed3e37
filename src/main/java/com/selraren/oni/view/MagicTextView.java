package com.selraren.oni.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is outlined: with android:shadowColor and android:shadowRadius set, the
 * glyphs get a stroke of that colour and width under the fill instead of a blurred shadow.
 */
public class MagicTextView extends TextView {

    private boolean frozen;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getShadowRadius();
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        ColorStateList colors = getTextColors();
        int shadowColor = getShadowColor();
        // setTextColor would invalidate again; the redraw is held back while the two passes run.
        frozen = true;
        paint.clearShadowLayer();
        setTextColor(shadowColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(radius);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(colors);
        super.onDraw(canvas);
        paint.setShadowLayer(radius, getShadowDx(), getShadowDy(), shadowColor);
        frozen = false;
    }

    @Override
    public void invalidate() {
        if (!frozen) super.invalidate();
    }
}
