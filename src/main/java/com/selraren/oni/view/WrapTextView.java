package com.selraren.oni.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that may break a line after any character, not only at spaces, so mixed Japanese and
 * Latin text fills each line. Only the shown text gets the breaks; getText() is unchanged.
 */
public class WrapTextView extends TextView {

    private static final TransformationMethod CHAR_WRAP = new TransformationMethod() {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            if (source == null) return null;
            SpannableStringBuilder text = new SpannableStringBuilder(source);
            for (int i = text.length() - 1; i > 0; i--) {
                char c = text.charAt(i);
                if (c != '\n' && text.charAt(i - 1) != '\n' && !Character.isLowSurrogate(c)) {
                    text.insert(i, "\u200B");
                }
            }
            return text;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    };

    public WrapTextView(Context context) {
        super(context);
        setTransformationMethod(CHAR_WRAP);
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(CHAR_WRAP);
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTransformationMethod(CHAR_WRAP);
    }
}
