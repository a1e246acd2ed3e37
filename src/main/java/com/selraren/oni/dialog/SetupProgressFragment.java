/*
 * Wraps a horizontal ProgressDialog in a DialogFragment to report setup progress on a 0 to 100
 * bar. Callers push stages with updateProgressState, which picks a message string, and progress
 * with updateProgressValue. Both keep the last value in fields even when no dialog exists yet, and
 * only touch the screen when getDialog() returns one. The dialog cannot be cancelled, so back
 * presses are only reported to the listener set with setOnPressSetupBackKeyListener.
 */
package com.selraren.oni.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.selraren.oni.R;

public class SetupProgressFragment extends DialogFragment {

    /**
     * Maximum of the dialog's bar, applied in onCreateDialog.
     */
    private static final int PROGRESS_MAX_VALUE = 100;

    /**
     * Receives back-key presses from the dialog; while null they are ignored.
     */
    private onPressSetupBackKeyListener mBackListener = null;

    public interface onPressSetupBackKeyListener {
        public void pressBackKey();
    }

    public void setOnPressSetupBackKeyListener(onPressSetupBackKeyListener l) {
        mBackListener = l;
    }

    /**
     * Last stage and value passed in, kept so the getters answer even before the dialog is
     * created.
     */
    private ProgressState mProgressState = ProgressState.ProgressState_init;
    private int mProgressValue = 0;

    public static enum ProgressState {
          ProgressState_init
        , ProgressState_confirmContentsSituation
        , ProgressState_downloadCommonFiles
        , ProgressState_downloadLanguageFiles
        , ProgressState_finish
    }

    public static SetupProgressFragment newInstance() {
        final Bundle args = new Bundle();
        return new SetupProgressFragment();
    }

    public SetupProgressFragment() {
        super();
        // An empty argument bundle is set at construction, so getArguments() returns a bundle
        // rather than null.
        setArguments(new Bundle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(PROGRESS_MAX_VALUE);
        dialog.setCancelable(false);
        // A null format hides the current/max counter text, leaving only the bar and the message.
        dialog.setProgressNumberFormat(null);
        dialog.setIndeterminate(false);
        // Placeholder text until updateProgressState sets a stage-specific message.
        dialog.setMessage(getString(R.string.setup_message_unknown_state));
        // onKey fires for both key down and key up, so only key up is passed to the listener for
        // one back press.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mBackListener != null) {
                        mBackListener.pressBackKey();
                    }
                }
                // Returning false leaves the key to the dialog's default handling; because the
                // dialog is not cancelable, back does not close it.
                return false;
            }
        });

        return dialog;

    }

    /**
     * Stores the stage first, then shows its message only if the dialog exists; ProgressState_init
     * and ProgressState_finish fall to the default and show the unknown-state text.
     */
    public void updateProgressState(ProgressState state) {
        mProgressState = state;
        ProgressDialog dialog = (ProgressDialog)getDialog();
        if (null == dialog) {
            return;
        }
        String message = null;
        switch (state) {
            case ProgressState_confirmContentsSituation: {
                message = getString(R.string.setup_message_confirm_version);
                break;
            }
            case ProgressState_downloadCommonFiles: {
                message = getString(R.string.setup_message_common_file_download);
                break;
            }
            case ProgressState_downloadLanguageFiles: {
                message = getString(R.string.setup_message_laungage_file_download);
                break;
            }
            default: {
                message = getString(R.string.setup_message_unknown_state);
                break;
            }
        }
        if (null != message) {
            dialog.setMessage(message);
        }

    }

    public ProgressState getProgressState() {
        return mProgressState;
    }

    /**
     * Stores a value without touching the dialog; a negative value is dropped and the old one
     * kept.
     */
    public void setProgressValue(int value) {
        if (value < 0) {
            return;
        }
        mProgressValue = value;
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    public void setProgressMessage(String message) {

    }

    /**
     * A negative value is ignored; otherwise it is stored and, when the dialog exists, added to
     * the bar's current progress with incrementProgressBy, so calls with 30 and then 20 leave the
     * bar at 50.
     */
    public void updateProgressValue(int value) {
        if (value < 0) {
            return;
        }
        mProgressValue = value;
        ProgressDialog dialog = (ProgressDialog)getDialog();
        if (null == dialog) {
            return;
        }
        dialog.incrementProgressBy(value);
    }

}
