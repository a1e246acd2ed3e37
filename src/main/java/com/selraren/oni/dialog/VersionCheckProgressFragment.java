/*
 * Shows version-check progress in a horizontal ProgressDialog scaled 0 to 100 and hosted by a
 * DialogFragment. Callers push a ProgressState and progress values. Each is stored in fields and,
 * when the dialog exists, also applied to it, so updates made before the dialog is created are
 * kept only in the fields. A back key release is passed to the registered listener.
 */
package com.selraren.oni.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.selraren.oni.R;

public class VersionCheckProgressFragment extends DialogFragment {

	/* 定義 *******************************************************************/
	public enum ProgressState {
		ProgressState_init,// 初期状態.
		ProgressState_confirmContentsSituation, // コンテンツのアップデート確認中.
		ProgressState_downloadCommonFiles, // 共通データのダウンロード中.
		ProgressState_downloadLanguageFiles, // 言語ファイルのアップデート中.
		ProgressState_finish
	}

	private static final int PROGRESS_MAX_VALUE = 100;

	/**
	 * バックキー押下リスナ.
	 */
	public interface onPressVersionCheckBackKeyListener {
		void pressBackKey();
	}

	/**
	 * Optional; when it is unset, back key releases are ignored by this fragment.
	 */
	private onPressVersionCheckBackKeyListener mBackListener = null;

	/* メンバ *****************************************************************/
	private ProgressState mProgressState = ProgressState.ProgressState_init;
	private int mProgressValue = 0;

	/* メソッド *****************************************************************/
	public VersionCheckProgressFragment() {
		// An empty arguments bundle makes getArguments return non-null; the public no-argument
		// constructor also lets the system recreate the fragment.
		setArguments(new Bundle());
	}

	public void setOnPressVersionCheckBackKeyListener(
			onPressVersionCheckBackKeyListener l) {
		mBackListener = l;
	}

	/**
	 * インスタンス生成.
	 * 
	 * @return
	 */
	public static VersionCheckProgressFragment newInstance() {
		return new VersionCheckProgressFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(PROGRESS_MAX_VALUE);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);

		// 初期状態のメッセージを反映する.
		progressDialog.setMessage(getString(R.string.version_check_message_unknown_state));

		DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the key up action is handled, so one press runs this once.
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (mBackListener != null) {
						mBackListener.pressBackKey();
					}
				}

				// Returning false leaves the event unconsumed, so the dialog's own key handling
				// still runs.
				return false;
			}
		};
		progressDialog.setOnKeyListener(listener);

		return progressDialog;
	}

	/**
	 * 進捗状態を更新する.
	 * 
	 * @param state
	 *            進捗状態
	 */
	public void updateProgressState(ProgressState state){
		mProgressState = state;
		
		// getDialog is null before onCreateDialog runs and after the dialog is gone; the state is
		// still recorded above.
		ProgressDialog progressDialog = (ProgressDialog) getDialog();
		if ( progressDialog == null ) {
			return;
		}
		
		progressDialog.setMessage(getString(R.string.version_check_message_unknown_state));
	}

	/**
	 * 進捗状態を取得する.
	 * 
	 * @return 進捗状態
	 */
	public ProgressState getProgressState() {
		return mProgressState;
	}

	/**
	 * 進捗メッセージを設定する（処理なし）.
	 * 
	 * @param message
	 */
	public void setProgressMessage(String message) {
	}

	/**
	 * 進捗値を設定する.
	 * 
	 * @param value
	 */
	public void setProgressValue(int value) {

		if (value < 0) {
			return;
		}

		mProgressValue = value;
	}

	/**
	 * 進捗値を取得する.
	 * 
	 * @return
	 */
	public int getProgressValue() {
		return mProgressValue;
	}

	/**
	 * 進捗値を更新する.
	 * 
	 * @param value
	 */
	public void updateProgressValue(int value) {

		// Negative values are dropped before anything changes; zero is stored and adds nothing to
		// the bar.
		if (value < 0) {
			return;
		}

		mProgressValue = value;

		ProgressDialog progressDialog = (ProgressDialog) getDialog();
		if (progressDialog == null) {
			return;
		}

		// incrementProgressBy adds to the bar's current position, while mProgressValue keeps only
		// the last value passed: calls with 10 then 20 leave the bar at 30 and the field at 20.
		progressDialog.incrementProgressBy(value);
	}
}
