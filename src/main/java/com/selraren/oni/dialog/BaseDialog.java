/*
 * Base for full-screen dialogs built from a view binding: the constructor inflates the subclass
 * binding, makes it the content view, records display metrics and derives a scale factor for
 * scaleSize.
 */
package com.selraren.oni.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;

public abstract class BaseDialog extends Dialog {
    protected final int screenWidth;
    protected final int screenHeight;
    protected final float screenDensity;
    private final float scaleValue;
    // how to get other scales based on UI design dimensions
    protected int scaleSize(int origin) {
        // The result truncates toward zero: with a 1080-pixel-wide screen and a 1440 design width,
        // scaleValue is 0.75 and scaleSize(140) gives 105.
        return (int) (origin * scaleValue);
    }

    /**
     * ctor.
     */
    public BaseDialog(Context context, int themeResId, int uiWidth, boolean isCancelable) {
        super(context, themeResId);
        // This runs the subclass hook from inside this constructor, before the subclass's own
        // field initializers, so a binding field with an initializer would be reset after this
        // call.
        initBinding(getLayoutInflater());
        setContentView(getBinding().getRoot());
        setCancelable(isCancelable);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        // design width falls back to 640 when not given
        scaleValue = ((float) screenWidth) / ((uiWidth == 0) ? 640 : uiWidth);
        getBinding().getRoot().getLayoutParams().width = screenWidth;
        getBinding().getRoot().getLayoutParams().height = screenHeight;
    }

    /**
     * ctor.
     */
    public BaseDialog(Context context, int uiWidth, boolean isCancelable) {
        this(context, R.style.dialogWithoutBox, uiWidth, isCancelable);
    }

    // fill definition Binding object initialization method in these methods
    abstract protected void initBinding(final LayoutInflater inflater);
    abstract protected ViewBinding getBinding();
}
