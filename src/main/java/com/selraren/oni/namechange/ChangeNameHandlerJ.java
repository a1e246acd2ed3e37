/*
 * Plays a sequence of name changes for one title on a timer, driven by its own messages. The
 * caller sends MSG_START once. That schedules the first MSG_CHANGE_NAME. Each MSG_CHANGE_NAME
 * hands the current name to the listener and schedules the next one, until the list ends or the
 * listener returns false. The name list and the time list are read in parallel through the shared
 * changeCount index, so they must have equal sizes.
 */
package com.selraren.oni.namechange;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 名前変更Handler
 */
public class ChangeNameHandlerJ extends Handler {

	public static final int MSG_START = 1000; // 開始
	public static final int MSG_CHANGE_NAME = 1001; // 名前変更

	private ChangeNameListener mListener; // リスナー
	private NameChangeData mNameChangeData; // 名前変更データ

	/**
	 * コンストラクタ
	 * @param titleName           ベースとなるタイトル
	 * @param changeNameList      変更する名前リスト
	 * @param changeNameTimeList  変更タイムリスト
	 * @param listener            通知用リスナー
	 */
	public ChangeNameHandlerJ(String titleName, List<String> changeNameList, List<Long> changeNameTimeList, ChangeNameListener listener) {
		// 名前を変更するためのデータ群を作成してセット
		mNameChangeData = new NameChangeData(titleName, changeNameList, changeNameTimeList, changeNameList != null ? changeNameList.size() : 0, 0);

		mListener = listener;
	}


	/**
	 * メッセージの振り分け
	 */
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);

		switch (msg.what) {
		// START
		case MSG_START:
			// 必要なデータが存在しない
			if (mNameChangeData.changeNameList == null || mNameChangeData.changeNameTimeList == null ||
					mNameChangeData.changeNameList.isEmpty() || mNameChangeData.changeNameTimeList.isEmpty() || 
					mNameChangeData.changeNameList.size() != mNameChangeData.changeNameTimeList.size()) {
				// Lists that are missing, empty or of different sizes mean no MSG_CHANGE_NAME is
				// sent, so nothing further happens.
				this.removeMessages(0);
			}
			// 最初の名前変更処理を行う
			else {
				// changeCount is still 0 here, so the first delay is timeList[0], measured from
				// when MSG_START is handled.
				this.sendEmptyMessageDelayed(MSG_CHANGE_NAME, mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount));
			}
			break;

		// 名前変更
		case MSG_CHANGE_NAME:
			// 変更終了
			if (mNameChangeData.changeCount >= mNameChangeData.totalChangeNum) {
				// This guard keeps the list lookups below in range: with totalChangeNum 0, or a
				// counter already past the end, no name is requested.
				this.removeMessages(0);
				return;
			}

			// 名前変更処理
			if (mListener.changeName(mNameChangeData.titleName, mNameChangeData.changeNameList.get(mNameChangeData.changeCount))) {
				// 最後の変更だったのでハンドラ終了
				if (mNameChangeData.changeCount + 1 >= mNameChangeData.totalChangeNum) {
					// The listener has just accepted the last name (changeCount + 1 equals the
					// list size), so both message kinds are cleared and nothing is rescheduled.
					this.removeMessages(MSG_CHANGE_NAME);
					this.removeMessages(MSG_START);
					return;
				}

				long time = 0;
				// The times are offsets from the start, so each further delay is the gap between
				// neighbours. For times [1000, 3000, 4500], the names fire at 1000, then 2000
				// later, then 1500 later.
				time = mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount + 1) - mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount);

				// The counter moves only after the gap is read and only on success, so the next
				// message reads the next name.
				mNameChangeData.changeCount++;
				// 時刻指定でハンドラを呼ぶ
				this.sendEmptyMessageDelayed(MSG_CHANGE_NAME, time);
			}
			else {
				// 変更失敗
				this.removeMessages(MSG_CHANGE_NAME);
				// The listener returned false, so the sequence stops here and no further change is
				// queued.
				this.removeMessages(MSG_START);
			}
			break;
		}

	}


	// 名前変更用データ
	private class NameChangeData {
		String titleName;
		List<String> changeNameList; // 変更によるに名前リスト
		List<Long> changeNameTimeList; // 変更にかかる時間
		int totalChangeNum; // 総変更数
		int changeCount; // 変更回数

		public NameChangeData(String titleName, List<String> changeNameList, List<Long> changeNameTimeList, int totalChangeNum, int changeCount) {
			this.titleName = titleName;
			this.changeNameList = changeNameList;
			this.changeNameTimeList = changeNameTimeList;
			this.totalChangeNum = totalChangeNum;
			this.changeCount = changeCount;
		}
	}


	// 名前が変更されたことを通知するリスナー
	public interface ChangeNameListener {
		// 名前が変わったら呼ばれる
		public boolean changeName(String titleName, String changeName);
	}

}
