/*
 * Builds AlertDialog instances through chains of overloads that fill in defaults and end in one of
 * three builder methods: a plain dialog that is created but not shown, a title and message dialog,
 * and a custom-view dialog. The last two come back created but hidden, with a transparent window
 * background. Resource-id overloads turn each id into a string first, with 0 meaning "not given"
 * and yielding an empty string. An empty or null title or negative label leaves that part out.
 * Width and height of 0 keep the window's default size.
 */
package com.selraren.oni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only static factories; no state is kept between calls, so any overload can be called from
 * anywhere that has a Context.
 */
public class DialogUtils {

    /**
     * Passes 0 for the negative label, which the resource variant turns into "", so the dialog
     * gets no negative button.
     */
    public static AlertDialog createAlertDlg(Context context, int titleRes, int msgRes, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createAlertDlg(context, titleRes, msgRes, true, positiveBtnRes, onClickOk, 0, null);
    }
    /**
     * Passes null for the negative label and both listeners; TextUtils.isEmpty treats null as
     * empty, so no negative button or cancel listener is added.
     */
    public static AlertDialog createAlertDlg(Context context, String title, String msg, String positiveBtn, DialogInterface.OnClickListener onClickOk) {
        return createAlertDlg(context, title, msg, true, positiveBtn, onClickOk, null, null, null);
    }

    public static AlertDialog createAlertDlg(Context context, int titleRes, int msgRes, boolean cancelable, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createAlertDlg(context, titleRes, msgRes, cancelable, positiveBtnRes, onClickOk, 0, null);
    }

    public static AlertDialog createAlertDlg(Context context, String title, String msg, boolean cancelable, String positiveBtn, DialogInterface.OnClickListener onClickOk) {
        return createAlertDlg(context, title, msg, cancelable, positiveBtn, onClickOk, null, null, null);
    }

    /**
     * Same as the cancelable variant with cancelable fixed to true, so back or an outside tap can
     * close the dialog.
     */
    public static AlertDialog createAlertDlg(Context context, int titleRes, int msgRes, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel) {
        return createAlertDlg(context, titleRes, msgRes, true, positiveBtnRes, onClickOk, negativeBtnRes, onClickCancel);
    }

    public static AlertDialog createAlertDlg(Context context, int titleRes, int msgRes, boolean cancelable, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel) {
        return createAlertDlg(context, titleRes, msgRes, cancelable, positiveBtnRes, onClickOk, negativeBtnRes, onClickCancel, null);
    }

    public static AlertDialog createAlertDlg(Context context, int titleRes, int msgRes, boolean cancelable, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener onCancelListener) {
        // Each id of 0 becomes "", so a missing title is skipped below and a missing negative
        // label drops that button.
        String title = (titleRes != 0) ? context.getResources().getString(titleRes) : "";
        String msg = (msgRes != 0) ? context.getResources().getString(msgRes) : "";
        String positiveBtn = (positiveBtnRes != 0) ? context.getResources().getString(positiveBtnRes) : "";
        String negativeBtn = (negativeBtnRes != 0) ? context.getResources().getString(negativeBtnRes) : "";
        return createAlertDlg(context, title, msg, cancelable, positiveBtn, onClickOk, negativeBtn, onClickCancel, onCancelListener);
    }

    /**
     * The title is set only when non-empty, while the message and positive button are always set
     * with whatever text arrives. The negative button needs a non-empty label, and the cancel
     * listener is attached only when non-null.
     */
    public static AlertDialog createAlertDlg(Context context, String title, String msg, boolean cancelable, String positiveBtn, DialogInterface.OnClickListener onClickOk, String negativeBtn, DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveBtn, onClickOk);
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn, onClickCancel);
        }
        if (onCancelListener!=null){
            builder.setOnCancelListener(onCancelListener);
        }
        // create() builds the dialog without showing it; the caller decides when to call show().
        return builder.create();
    }

    /**
     * Keeps the default window size (width and height 0) and has no negative button.
     */
    public static AlertDialog createCustomAlertDlg(Context context, String title, String msg, String positiveBtn, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, title, msg, true, positiveBtn, onClickOk);
    }

    public static AlertDialog createCustomAlertDlg(Context context, String title, String msg, boolean cancelable, String positiveBtn, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, title, msg, cancelable, 0, 0, positiveBtn, onClickOk, null, null, null);
    }

    /**
     * Shares the builder steps above but returns a dialog that was shown once and hidden again,
     * with a transparent background and an optional fixed size.
     */
    public static AlertDialog createCustomAlertDlg(Context context, String title, String msg, boolean cancelable, int width, int height, String positiveBtn, DialogInterface.OnClickListener onClickOk, String negativeBtn, DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveBtn, onClickOk);
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn, onClickCancel);
        }
        if (onCancelListener!=null){
            builder.setOnCancelListener(onCancelListener);
        }
        // show() creates the dialog and its window so getWindow() has something to change; hide()
        // makes it invisible again, so the caller must call show() to display it.
        AlertDialog dlg = builder.show();
        dlg.hide();

        // Replaces the window's default background with a transparent drawable.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The size is changed only if at least one side is positive, and the other side then fills
        // its parent. For example, width 600 with height 0 gives setLayout(600, MATCH_PARENT),
        // while 0 and 0 leave the size as it was.
        if (0 < width || 0 < height) {
            int widthCfg = (0 < (width)) ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            int heightCfg = (0 < (height)) ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            dlg.getWindow().setLayout(widthCfg, heightCfg);
        }
        return dlg;
    }

    /**
     * The custom-view overloads below default cancelable to true and width and height to 0, and
     * carry no negative button unless one is given, until they reach the resource resolver and
     * then the String builder.
     */
    public static AlertDialog createCustomAlertDlg(Context context, View customView, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, customView, true, positiveBtnRes, onClickOk);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, customView, cancelable, 0, 0, positiveBtnRes, onClickOk);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, String positiveBtn, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, customView, cancelable, 0, 0, positiveBtn, onClickOk, null, null, null);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, int width, int height, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, customView, true, width, height, positiveBtnRes, onClickOk);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, int width, int height, int positiveBtnRes, DialogInterface.OnClickListener onClickOk) {
        return createCustomAlertDlg(context, customView, cancelable, width, height, positiveBtnRes, onClickOk, 0, null, null);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel) {
        return createCustomAlertDlg(context, customView, true, positiveBtnRes, onClickOk, negativeBtnRes, onClickCancel);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel) {
        return createCustomAlertDlg(context, customView, cancelable, 0, 0, positiveBtnRes, onClickOk, negativeBtnRes, onClickCancel, null);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, int width, int height, int positiveBtnRes, DialogInterface.OnClickListener onClickOk, int negativeBtnRes, DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener onCancelListener) {
        // Same rule as for the plain dialog: an id of 0 becomes "", which suppresses the negative
        // button further down.
        String positiveBtn = (positiveBtnRes != 0) ? context.getResources().getString(positiveBtnRes) : "";
        String negativeBtn = (negativeBtnRes != 0) ? context.getResources().getString(negativeBtnRes) : "";
        return createCustomAlertDlg(context, customView, cancelable, width, height, positiveBtn, onClickOk, negativeBtn, onClickCancel, onCancelListener);
    }

    public static AlertDialog createCustomAlertDlg(Context context, View customView, boolean cancelable, int width, int height, String positiveBtn, DialogInterface.OnClickListener onClickOk, String negativeBtn, DialogInterface.OnClickListener onClickCancel, DialogInterface.OnCancelListener onCancelListener) {
        // Uses the fixed Holo light dialog theme, whatever the app theme is.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        // The custom view takes the place of a title and message; neither is set here.
        builder.setView(customView);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveBtn, onClickOk);
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn, onClickCancel);
        }
        if (onCancelListener!=null){
            builder.setOnCancelListener(onCancelListener);
        }
        // Same show-then-hide step as the text variant: the returned dialog is hidden until the
        // caller shows it.
        AlertDialog dlg = builder.show();
        dlg.hide();
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (0 < width || 0 < height) {
            int widthCfg = (0 < (width)) ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            int heightCfg = (0 < (height)) ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            dlg.getWindow().setLayout(widthCfg, heightCfg);
        }
        return dlg;
    }
}
