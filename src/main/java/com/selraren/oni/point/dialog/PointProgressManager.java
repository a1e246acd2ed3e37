/*
 * Reference-counted wrapper around a ProgressDialog. Each start request raises a counter and each
 * stop request lowers it, and the dialog stays visible while the counter is above zero. Exceptions
 * from dialog calls are swallowed, so these methods do not throw them.
 */
package com.selraren.oni.point.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.selraren.oni.R;

public class PointProgressManager {

  private Context context = null;

  private ProgressDialog progressDialog = null;
  /**
   * Outstanding start requests; never goes below zero, so an extra stop is harmless. Example:
   * start, start, stop leaves 1 and the dialog shown.
   */
  private int count = 0;

  public PointProgressManager(Context context) {
    this.context = context;
  }

  public void handleShowProgress(boolean start) {
    if (start) {
      count++;
    } else {
      if (count > 0) {
        count--;
      }
    }

    if (count > 0) {
      showProgress();
    } else {
      dismissProgress();
    }
  }

  public void showProgress() {

    try {
      if (progressDialog == null && context != null) {
        progressDialog = new ProgressDialog(context);
      }
      if (progressDialog != null && !progressDialog.isShowing()) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.point_takeover_dialog_connecting));
        progressDialog.show();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Hides the dialog but keeps the counter, unlike forceDismissProgress, so pending stop calls
   * still have to bring it to zero.
   */
  public void dismissProgress() {

    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    } catch (Exception ignored) {
    }
  }

  public void forceDismissProgress() {
    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
        count = 0;
      }
    } catch (Exception ignored) {
    }
  }
}
