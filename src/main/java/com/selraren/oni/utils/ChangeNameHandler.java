/*
 * Plays a timed sequence of name changes for one title on this Handler's looper. Sending MSG_START
 * schedules the first MSG_CHANGE_NAME after the first time in the list. Each MSG_CHANGE_NAME gives
 * the current name to the listener. If the listener returns true and names remain, it advances
 * changeCount and schedules the next change after the gap between consecutive times. Delays are in
 * milliseconds, so times [1000, 3000, 4500] fire changes about 1 s, 3 s and 4.5 s after MSG_START.
 */
package com.selraren.oni.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class ChangeNameHandler extends Handler {

    public static final int MSG_START = 1000;
    public static final int MSG_CHANGE_NAME = 1001;

    private ChangeNameListener mListener;
    private NameChangeData mNameChangeData;

    public ChangeNameHandler(String titleName, List<String> changeNameList, List<Long> changeNameTimeList, ChangeNameListener listener) {
        // The total is the list size at construction time, and changeCount starts at 0, the index
        // of the next name to apply.
        mNameChangeData = new NameChangeData(titleName, changeNameList, changeNameTimeList, changeNameList != null ? changeNameList.size() : 0, 0);
        mListener = listener;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so any Runnable callback or handleMessage override still
        // runs before the schedule logic.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MSG_START:
                // A schedule is not started when the name list is null or empty, the time list is
                // empty, or the two lists differ in length.
                if (mNameChangeData.changeNameList == null || mNameChangeData.changeNameList.isEmpty() || mNameChangeData.changeNameTimeList.isEmpty() || mNameChangeData.changeNameList.size() != mNameChangeData.changeNameTimeList.size()) {
                    removeMessages(0);
                    break;
                }
                sendEmptyMessageDelayed(MSG_CHANGE_NAME, mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount));
                break;
            case MSG_CHANGE_NAME:
                if (mNameChangeData.changeCount < mNameChangeData.totalChangeNum) {
                    // A false return from the listener ends the sequence, and no further change is
                    // scheduled.
                    if (mListener.changeName(mNameChangeData.titleName, mNameChangeData.changeNameList.get(mNameChangeData.changeCount))) {
                        if (mNameChangeData.changeCount + 1 < mNameChangeData.totalChangeNum) {
                            // Later entries are treated as times measured from the same start, so
                            // the delay is their difference: 3000 - 1000 gives 2000 ms before the
                            // second change.
                            long time = mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount + 1) - mNameChangeData.changeNameTimeList.get(mNameChangeData.changeCount);
                            mNameChangeData.changeCount++;
                            sendEmptyMessageDelayed(MSG_CHANGE_NAME, time);
                            break;
                        }
                    }
                    removeMessages(0);
                    break;
                }
                removeMessages(0);
        }
    }

    public interface ChangeNameListener {
        /**
         * Returns true to let the sequence continue to the next name.
         */
        boolean changeName(String titleName, String changedName);
    }

    private class NameChangeData {

        String titleName;
        List<String> changeNameList;
        List<Long> changeNameTimeList;
        int totalChangeNum;
        int changeCount;

        public NameChangeData(String titleName, List<String> changeNameList, List<Long> changeNameTimeList, int total, int changeCount) {
            this.titleName = titleName;
            this.changeNameList = changeNameList;
            this.changeNameTimeList = changeNameTimeList;
            this.totalChangeNum = total;
            this.changeCount = changeCount;
        }

    }

}
