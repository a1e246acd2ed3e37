/*
 * Keeps one boolean and draws from it. performClick flips the value through setChecked and then
 * calls the listener with the new value. onMeasure asks for 51x31dp unless the parent's spec says
 * otherwise, and onDraw fits the track and thumb into the padded area.
 */
package com.selraren.oni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle: a rounded track with a round thumb, right and green when on, left and grey when
 * off. A tap toggles it and tells the listener; setChecked from code changes the value quietly.
 */
public class SwitchView extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only stores and redraws, so code can sync the view from a saved value without firing a
     * change event.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The value flips before the listener runs, so the listener sees the new value both in its
        // argument and in isChecked().
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        // super.performClick runs after the toggle and handles any OnClickListener, the click
        // sound and the accessibility event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 51x31dp when the spec allows it, e.g. 153x93px at density 3. Otherwise
        // it takes the parent's exact size or a smaller at-most limit.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height makes the track's ends fully round, and it is also the thumb's outer
        // radius.
        float r = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb shrinks by h/16, so a ring of track colour shows around it, e.g. h=93 gives a
        // radius of 46.5-5.8=40.7.
        float inset = h / 16;
        paint.setColor(COLOR_THUMB);
        // The thumb's centre sits r from the right edge when on and r from the left edge when off.
        canvas.drawCircle(checked ? left + w - r : left + r, top + r, r - inset, paint);
    }
}
