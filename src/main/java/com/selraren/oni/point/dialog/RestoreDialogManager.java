/*
 * Drives a restore flow through dialogs. The confirmation dialog's restore button raises the
 * progress count and reports the choice to the click listener. restoreItem then fetches restore
 * data through PointManager, lowers the progress count, and either rebuilds the exchanged-item
 * history and shows a success dialog or shows an error dialog. The success dialog's OK button and
 * the update error both go to the success listener. The progress raised by the confirm button is
 * lowered only by restoreItem's callbacks, or hidden by dismissProgress.
 */
package com.selraren.oni.point.dialog;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selraren.oni.R;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.TakeoverDialogBinding;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.ExchangedSituationData;
import com.selraren.oni.point.data.PointData;

import java.util.ArrayList;

public class RestoreDialogManager {

  private Activity activity = null;
  private PointProgressManager progressManager = null;

  /**
   * Only the restore button calls it, always with true; the cancel button has no handler.
   */
  private onClickListener mClickListener = null;
  private RestoreDialogManager.onSuccessListener mSuccessListener = null;

  public interface onClickListener {

    void onRestore(boolean yesButton);
  }

  public interface onSuccessListener {

    void onSuccess();

    void onUpdate();
  }

  public RestoreDialogManager(FragmentActivity activity) {

    this.activity = activity;
    progressManager = new PointProgressManager(activity);
  }

  public void setOnClickListener(onClickListener listener) {
    mClickListener = listener;
  }

  public void setOnSuccessListener(onSuccessListener listener) {
    mSuccessListener = listener;
  }

  public void initRestoreDialog() {

    showRestoreDialog();
  }

  private void showRestoreDialog() {

    if (activity == null) {
      return;
    }

    TakeoverDialogBinding binding =
        TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
    binding.textViewTakeoverTitle.setVisibility(View.VISIBLE);
    binding.textViewTakeoverTitle.setText(R.string.top_menu_list_refresh);
    binding.textViewTakeoverDescription.setText(R.string.point_takeover_dialog_restore_message);
    try {
      DialogUtils.createCustomAlertDlg(activity, binding.getRoot(), false,
          R.string.point_takeover_dialog_resotre, (di, i) -> {

            // 通信中表示を出してリストア要求を通知
            if (progressManager != null) {
              // Each confirm click adds one to the count and each restoreItem callback removes
              // one, so the indicator stays up until the matching result arrives.
              progressManager.handleShowProgress(true);
            }
            if (mClickListener != null) {
              mClickListener.onRestore(true);
            }
          }, R.string.point_takeover_dialog_cancel, null).show();
    } catch (Exception ignored) {
    }
  }

  /**
   * isRestore decides what happens when nothing new is found. With true, missing data or an
   * unchanged list still lead to success. With false, both show the "no item" error.
   */
  public void restoreItem(boolean isRestore) {

    if (activity == null) {
      return;
    }

    // A new PointManager is built on the application context for every call.
    PointManager pointManager = new PointManager(activity.getApplicationContext());
    pointManager.getRestoreData(new PointManager.onRestoreDataListener() {
      @Override
      public void onRestoreData(PointData pointData) {

        if (activity == null) {
          return;
        }
        if (progressManager != null) {
          // Lowers the count raised by the confirm click before any result dialog appears.
          progressManager.handleShowProgress(false);
        }
        // Null data with isRestore true shows success without touching the stored history.
        if (pointData == null) {
          if (isRestore) {
            showSuccessDialogMessage();
          } else {
            showErrorDialog(activity.getString(R.string.point_takeover_dialog_restore_no_item));
          }
        } else {
          ArrayList<ExchangedSituationData> list = pointData.getExchangedSituations();
          // The error is shown only when the fetched list matches the stored history and isRestore
          // is false. In every other case the history is replaced, so a matching list with
          // isRestore true is rewritten and reported as success.
          if (PointHistoryManager.compareSameList(activity.getApplicationContext(), list)
              && isRestore == false) {
            showErrorDialog(activity.getString(R.string.point_takeover_dialog_restore_no_item));
          } else {
            PointHistoryManager.resetSituationHistory(activity, list);
            showSuccessDialogMessage();
          }
        }
      }

      @Override
      public void onFailed(PointManager.ErrorType errorType, boolean isDateTimeError) {

        if (activity == null) {
          return;
        }
        if (progressManager != null) {
          progressManager.handleShowProgress(false);
        }
        // error and noNetwork share one generic message, and update goes to onUpdate. Any other
        // type ends silently, after the progress has been lowered.
        switch (errorType) {
          case error, noNetwork -> showErrorDialog(
              activity.getString(R.string.point_takeover_dialog_error_message));
          case update -> {
            if (mSuccessListener != null) {
              mSuccessListener.onUpdate();
            }
          }
          default -> {
          }
        }
      }
    });
  }

  /**
   * Shows one dialog with the given text and an OK button that has no handler.
   */
  public void showErrorDialog(String message) {

    if (activity == null) {
      return;
    }

    DialogTakeoverGeneralBinding binding =
        DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
    binding.textViewTakeoverMessage.setText(message);
    try {
      DialogUtils.createCustomAlertDlg(activity, binding.getRoot(),
          R.string.point_takeover_dialog_ok, null).show();
    } catch (Exception ignored) {
    }
  }

  /**
   * Unlike the error dialog, its OK button calls onSuccess.
   */
  private void showSuccessDialogMessage() {

    if (activity == null) {
      return;
    }

    DialogTakeoverGeneralBinding binding =
        DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
    // リストア成功
    binding.textViewTakeoverMessage.setText(R.string.point_takeover_dialog_restore_success);
    try {
      DialogUtils.createCustomAlertDlg(activity, binding.getRoot(), false,
          R.string.point_takeover_dialog_ok, (di, i) -> {
            if (mSuccessListener != null) {
              mSuccessListener.onSuccess();
            }
          }).show();
    } catch (Exception ignored) {
    }
  }

  /**
   * Hides the indicator but leaves the count in PointProgressManager, so a later stop request may
   * still be needed to balance it.
   */
  public void dismissProgress() {

    if (progressManager != null) {
      progressManager.dismissProgress();
    }
  }
}
