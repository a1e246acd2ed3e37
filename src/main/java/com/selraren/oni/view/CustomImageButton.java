/*
 * An ImageButton that tints its drawable with the 0x7f000000 color filter while it is focused,
 * pressed or marked disabled, and applies color filter 0 otherwise. drawableStateChanged
 * recomputes the tint on each state change, and the setters call it directly so a change to the
 * disabled flag shows at once.
 */
package com.selraren.oni.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton{
	
	private boolean mDisable = false;

	public CustomImageButton(Context context) {
		super(context);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable d = this.getDrawable();
		if (d == null) {
			return;
		}

		// The disabled flag overrides the focus and press check, so a disabled button keeps the
		// tint whatever its state.
		if (mDisable) {
			d.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_ATOP);
			return;
		}

		int[] stateSet = this.getDrawableState();
		boolean focusedOrPressed = false;
		for (int state : stateSet) {
			if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed) {
				focusedOrPressed = true;
				break;
			}
		}
		if (focusedOrPressed) {
			d.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_ATOP);
		} else {
			d.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	public void setDisableOff() {
		this.mDisable = false;
		drawableStateChanged();
	}
	
	public void setDisableState(boolean disable) {
		this.mDisable = disable;
		drawableStateChanged();
	}
	
	/**
	 * Applies the focus/press rule of drawableStateChanged without consulting mDisable.
	 */
	public void reinitDrawableState(){
		int[] stateSet = this.getDrawableState();
		boolean focusedOrPressed = false;
		for (int state : stateSet) {
			if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed) {
				focusedOrPressed = true;
				break;
			}
		}
		
		if (focusedOrPressed) {
			this.getDrawable().setColorFilter(0x7f000000, PorterDuff.Mode.SRC_ATOP);
		} else {
			this.getDrawable().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
}
