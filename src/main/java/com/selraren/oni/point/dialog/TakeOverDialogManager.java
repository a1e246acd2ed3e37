/*
 * Drives the device takeover flow as a chain of AlertDialogs tied to one Activity. The menu leads
 * either to an explanation dialog, whose OK asks PointManager to issue a change code and then
 * shows it with a copy-to-clipboard button, or to an input dialog whose OK sends the typed code to
 * PointManager and reports the result. Network and server errors lead to a generic error dialog,
 * while an update result or a confirmed takeover is passed to the registered listener. Most
 * dialogs are shown, hidden, given a transparent background and shown again after
 * PointManager.SHOW_DAIALOG_DELAY_TIME.
 */
package com.selraren.oni.point.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selraren.oni.R;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.DeviceChangeCodeData;
import com.selraren.oni.point.data.PointResultCode;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.view.WrapTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * デバイス引き継ぎ管理クラス
 *
 */
public class TakeOverDialogManager {
    /**
     * onUpdate is called when either PointManager request fails with ErrorType.update; onSuccess
     * is called only when the user presses OK on the completion dialog.
     */
    public interface onTakeOverListener {
        void onUpdate();
        void onSuccess();
    }

    private Activity activity;

    /**
     * Label of the ClipDescription used when the code is copied on newer API levels.
     */
    private static final String LABEL = "text_data";

    /**
     * Shown while an entered code is being checked and hidden again in both callbacks of that
     * request.
     */
    private PointProgressManager progressManager = null;

    /**
     * May stay null; every call site checks it before notifying.
     */
    private onTakeOverListener mTakeOverListener = null;
    public void setOnTakeOverListener(onTakeOverListener listener) {
        mTakeOverListener = listener;
    }

    public TakeOverDialogManager(Activity activity) {
        this.activity = activity;
        // The progress manager is built once per instance and reused for every code check.
        progressManager = new PointProgressManager(activity);
    }

    /**
     * デバイス引き継ぎ開始
     */
    public void initTakeOverDialog() {
        // Only entry point to the flow; it opens the menu dialog.
        showTakeOverDialog();
    }

    /**
     * 引き継ぎ選択ダイアログ
     */
    private void showTakeOverDialog() {
        if(activity == null){
            return;
        }

        // The inflated layout is set as a custom title, so the list of choices appears under the
        // tutorial text.
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover, null, false);
        if (dialogInflateView == null) {
            return;
        }
        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_takeoverTutorial);
        if(descriptionText != null) {
            descriptionText.setText(activity.getString(R.string.point_takeover_tutorial));
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setCustomTitle(dialogInflateView);

        // Order matters: the list index becomes which in the click handler, so 0 issues a code, 1
        // opens input and 2 cancels.
        List<String> arryList = new ArrayList<String>();
        arryList.add(activity.getString(R.string.point_takeover_issue));//0
        arryList.add(activity.getString(R.string.point_takeover_input));//1
        arryList.add(activity.getString(R.string.point_takeover_cancel));//2

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.cell_takeover_button, arryList);
        alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.logD("TAG", "which: " + which);
                switch(which) {
                    case 0:
                        //デバイス情報を発行
                        showDescriptionIssueDialog();
                        break;
                    case 1:
                        //デバイス情報を入力
                        showTakeOverInputDialog();
                        break;
                    case 2:
                        //キャンセル
                        break;
                }
            }
        });

        try {
            // show() creates the dialog window so getWindow and findViewById work; it is hidden at
            // once and shown again after the delay. Any exception here is swallowed, and then no
            // dialog appears.
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.hide();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Looks up the platform title divider by name; if it is not found, findViewById gives
            // null and the recolor is skipped.
            int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alertDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.LTGRAY);
            }

            // new Handler() binds to the Looper of the calling thread, so this must run on a
            // thread that has one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * 引き継ぎ説明ダイアログ
     */
    private void showDescriptionIssueDialog() {
        if(activity == null) {
            return;
        }
        // Explanation shown before a code is issued; only its OK button starts the request, and
        // cancel just closes it.
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_description, null, false);
        if (dialogInflateView == null) {
            return;
        }
        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_takeoverDescription);
        if(descriptionText != null) {
            descriptionText.setText(R.string.point_takeover_description);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setView(dialogInflateView);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.point_takeover_description_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // デバイス情報を発行し、API経由し取得・展開・表示
                getTakeOverCode();
            }
        });
        // A null listener means the button only closes the dialog.
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.point_takeover_description_cancel), null);

        try {
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.hide();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * ポイントマネージャ引き継ぎ情報取得
     */
    private void getTakeOverCode() {
        if (activity == null) {
            return;
        }
        // A new PointManager is made for each request, using the application context rather than
        // the Activity.
        PointManager pointManager = new PointManager(activity.getApplicationContext());
        pointManager.deviceChangeCodeReg(new PointManager.onRegCodeListener() {
            @Override
            public void onReg(DeviceChangeCodeData data) {
                // 引き継ぎ番号発行ダイアログ
                showIssueDailog(data);
            }

            @Override
            public void onFailed(PointManager.ErrorType error) {
                //Activityが無い場合処理しない
                if (activity == null) {
                    return;
                }

                // error and noNetwork both show the same generic message; update is passed to the
                // listener; any other value does nothing.
                switch (error) {
                    case error:
                    case noNetwork:
                        showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                        break;
                    case update:
                        if (mTakeOverListener != null) {
                            mTakeOverListener.onUpdate();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 引き継ぎ番号発行ダイアログ
     * @param deviceChangeCode
     */
    private void showIssueDailog(final DeviceChangeCodeData deviceChangeCode) {
        if(activity == null){
            return;
        }
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_issue, null, false);
        if (dialogInflateView == null) {
            return;
        }
        // No dialog is shown without a code to display.
        if (deviceChangeCode == null || deviceChangeCode.getDeviceChangeCode() == null) {
            return;
        }
        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_issueDescription);
        if(descriptionText != null) {
            descriptionText.setText(R.string.point_takeover_issue_description);
        }

        TextView pinNumberText = (TextView) dialogInflateView.findViewById(R.id.textView_takeoverCode);
        if(pinNumberText != null) {
            // The issued code is shown as it was returned, without formatting.
            pinNumberText.setText(deviceChangeCode.getDeviceChangeCode());
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setView(dialogInflateView);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.point_takeover_issue_copy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //デバイスの引き継ぎ情報のクリップボードコピー
                copyDeviceChangeCode(deviceChangeCode);
            }
        });
        // The OK button has no listener, so it only closes the dialog.
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.point_takeover_issue_ok), null);

        try {
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.hide();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * 引き継ぎコードをクリップボードにコピー
     * @param deviceChangeCode
     */
    private void copyDeviceChangeCode(DeviceChangeCodeData deviceChangeCode) {
        if(activity == null || deviceChangeCode == null) {
            return;
        }

        // From ICE_CREAM_SANDWICH on, the code is copied as plain-text ClipData labeled LABEL;
        // older builds use the deprecated android.text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // クリップボードにコピー（新しいバージョン）
            ClipData.Item item = new ClipData.Item(deviceChangeCode.getDeviceChangeCode());

            String[] mimeType = new String[1];
            mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;

            ClipData clipData = new ClipData(new ClipDescription(LABEL, mimeType), item);
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(clipData);
        } else {
            // クリップボードにコピー（旧バージョン）
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager cm = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(deviceChangeCode.getDeviceChangeCode());
        }

        // After copying, a confirmation dialog is built from the shared general layout.
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
        if (dialogInflateView == null) {
            return;
        }
        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_takeoverMessage);
        // No null check here, unlike most other lookups; a layout without this view throws outside
        // the try block.
        descriptionText.setText(R.string.point_takeover_issue_copy_completion);

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setView(dialogInflateView);
        // Not cancelable, so only the OK button closes the confirmation.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.point_takeover_issue_ok), null);

        try {
            // Unlike the other dialogs, this one is shown at once; the show listener then posts a
            // second show after the delay.
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null) {
                                alertDialog.show();
                            }
                        }
                    }, PointManager.SHOW_DAIALOG_DELAY_TIME);
                }
            });

            alertDialog.show();
            // The background is set after show(), once the window exists.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch(Exception e) {
        }
    }

    /**
     * エラーダイアログ
     */
    public void showErrorDialog(String message) {
        if (activity == null) {
            return;
        }
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
        if (dialogInflateView == null) {
            return;
        }
        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_takeoverMessage);
        descriptionText.setText(message);

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setView(dialogInflateView);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.point_takeover_dialog_ok), null);

        try {
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.hide();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * 引き継ぎコードを入力するダイアログ
     */
    private void showTakeOverInputDialog() {
        if(activity == null){
            return;
        }
        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_input, null, false);
        if (dialogInflateView == null) {
            return;
        }

        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_inputMessage);
        if(descriptionText != null) {
            descriptionText.setText(R.string.point_takeover_input_message);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        alertDialogBuilder.setView(dialogInflateView);
        // Both listeners are null here because real handlers are attached to the buttons after
        // show(), so pressing OK does not close the dialog on its own and it can stay open to show
        // code errors.
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.point_takeover_input_ok), null);
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.point_takeover_input_cancel), null);

        try {
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.hide();

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // getButton only returns buttons after the dialog has been shown, which is why this
            // follows show().
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if(okButton != null) {
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判別入力チェック
                        EditText inputCodeText = (EditText) alertDialog.findViewById(R.id.editText_inputCode);
                        String inputCodeString = inputCodeText.getText().toString();
                        // Empty input is ignored: the dialog stays open and no message is shown.
                        if(checkString(inputCodeString)) {
                            dismissKeyborad(alertDialog);
                            InquiryTakeOverCode(inputCodeString, alertDialog);
                        }
                    }
                });
            }

            Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before dismissing, while the dialog still has a
                        // focused view.
                        dismissKeyborad(alertDialog);

                        if(alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }

            // Dismiss and cancel both hide the keyboard again through the delayed Activity
            // variant, which also covers the back key and dismissals from the result handling.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    dismissKeyborad(activity);
                }
            });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    dismissKeyborad(activity);
                }
            });

            // Forces the soft keyboard open before the dialog is shown again after the delay.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * 文字列チェック
     * @param inputCodeString
     * @return
     */
    private boolean checkString(String inputCodeString) {
        // Only null or empty input is rejected; a code of spaces passes and goes to the server.
        if(inputCodeString == null || inputCodeString.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 引き継ぎ処理
     * @param inputCode
     * @param parentDialog
     */
    private void InquiryTakeOverCode(String inputCode, final AlertDialog parentDialog) {
        if(activity == null) {
            return;
        }

        // プログレス表示
        if(progressManager != null) {
            progressManager.handleShowProgress(true);
        }

        PointManager pointManager = new PointManager(activity.getApplicationContext());
        pointManager.deviceChangeCodeUse(inputCode, new PointManager.onUseCodeListener() {
            @Override
            public void onUse(PointResultCode code) {
                //プログレス非表示
                if(progressManager != null) {
                    progressManager.handleShowProgress(false);
                }

                // A null result shows the generic error while the input dialog stays open.
                if(code == null) {
                    if(activity != null) {
                        showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                    }
                    return;
                }

                if(activity == null) {
                    // 呼び出し元のActivityが無い場合
                    return;
                }

                int resultCode = code.getResultCode();
                // Known result codes: 0 closes the input and shows the completion dialog, 2 and 3
                // keep the input open with an inline message, and any other value, for example 5,
                // closes the input and shows the generic error.
                switch (resultCode) {
                    case 0:
                        //引き継ぎ成功
                        if(parentDialog != null) {
                            parentDialog.dismiss();
                        }

                        // 引き継ぎ完了ダイアログ
                        showSuccessDialogMessage();
                        break;
                    case 2:
                        //自己権移譲の場合のエラーメッセージ
                        showCodeErrorMessage(parentDialog, activity.getString(R.string.point_takeover_input_same));
                        break;
                    case 3:
                        //デバイス引き継ぎコードが異なった場合
                        showCodeErrorMessage(parentDialog, activity.getString(R.string.point_takeover_input_invalid));
                        break;
                    default:
                        //汎用エラーダイアログ
                        if(parentDialog != null) {
                            parentDialog.dismiss();
                        }
                        showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                        break;
                }
            }

            @Override
            public void onFailed(PointManager.ErrorType error) {
                //プログレス非表示
                if(progressManager != null) {
                    progressManager.handleShowProgress(false);
                }

                // Failures leave the input dialog open; error and noNetwork show the generic
                // message over it, and update goes to the listener.
                switch (error) {
                    case error:
                    case noNetwork:
                        showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                        break;
                    case update:
                        if (mTakeOverListener != null) {
                            mTakeOverListener.onUpdate();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 入力ダイアログにエラーメッセージを表示
     */
    private void showCodeErrorMessage(AlertDialog alertDialog, String textString) {
        if(alertDialog == null) {
            return;
        }

        // The error view is looked up in the live dialog and made visible, so the user can correct
        // the code and press OK again.
        WrapTextView inputErrorText = (WrapTextView) alertDialog.findViewById(R.id.textView_inputError);
        if(inputErrorText != null) {
            inputErrorText.setVisibility(View.VISIBLE);
            inputErrorText.setText(textString);
        }
    }

    /**
     * 引き継ぎ完了ダイアログ
     */
    public void showSuccessDialogMessage() {
        // Reached only on result code 0, after the input dialog has been dismissed.
        if(activity == null) {
            return;
        }

        View dialogInflateView = activity.getLayoutInflater().inflate(R.layout.dialog_takeover_general, null, false);
        if (dialogInflateView == null) {
            return;
        }

        WrapTextView descriptionText = (WrapTextView) dialogInflateView.findViewById(R.id.textView_takeoverMessage);
        if(descriptionText != null) {
            descriptionText.setText(activity.getString(R.string.point_takeover_dialog_completion_message));
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(activity);
        // Not cancelable, so the listener's onSuccess is reached only by pressing OK.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogInflateView);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.point_takeover_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mTakeOverListener != null) {
                    mTakeOverListener.onSuccess();
                }
            }
        });

        try {
            // This dialog is shown at once without hiding; the delayed call shows it again.
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show();
                }
            }, PointManager.SHOW_DAIALOG_DELAY_TIME);
        } catch(Exception e) {
        }
    }

    /**
     * アラートDialogインスタンスの生成
     * @param activity
     * @return
     */
    private AlertDialog.Builder createAlertDialogBuilderInstance(Activity activity) {
        // All builders come from one PointManager factory, so every dialog here shares its
        // styling.
        return PointManager.createAlertDialogBuilderInstance(activity);
    }

    /**
     * キーボードを隠す
     */
    private void dismissKeyborad(AlertDialog alertDialog) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch(Exception e) {
            LogUtils.logD("TAG", "error");
        }
    }

    /**
     * キーボードを隠す
     */
    private void dismissKeyborad(final Activity activity) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                } catch(Exception e) {
                    LogUtils.logD("TAG", "error");
                }
            }
        }, 500);
    }
}
