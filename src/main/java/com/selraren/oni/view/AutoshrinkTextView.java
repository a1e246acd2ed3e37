/*
 * A TextView that, after each measure pass, lowers its text size one pixel at a time until the
 * text fits the measured width, stopping at 6 px; disableShrinkText turns this off with no way
 * back on.
 */
package com.selraren.oni.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoshrinkTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 6f;
    private Paint mPaint = new Paint();
    private boolean isDisableShrink;

    public AutoshrinkTextView(Context context) {
        super(context);
    }

    public AutoshrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoshrinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(isDisableShrink) return;
        if (getMeasuredWidth() > 0) {
            shrinkTextSize();
        }
    }

    public void disableShrinkText() {
        isDisableShrink = true;
    }

    /**
     * Starts from the current size, so text only ever shrinks: at 20 px it tries 19, 18 and so on,
     * keeping the first size that fits or clamping to 6 px. A start size under 6 that doesn't fit
     * is set to 6.
     */
    private void shrinkTextSize() {
        float textSize = getTextSize();
        while (getMeasuredWidth() < getTextWidth(textSize)) {
            if (--textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    float getTextWidth(float textSize) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(getText().toString());
    }

}
