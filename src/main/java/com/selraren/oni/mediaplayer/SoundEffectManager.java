/*
 * Schedules a situation's sound effects on a timeline. Each SoundEffectData gets its own
 * MediaPlayer, loaded from a raw resource by startWithResources or from a downloaded file by
 * start. Each player's onPrepared callback moves on to the next index, and after the last one it
 * builds the playlist. The playlist holds entries sorted by start time, played one after another
 * by a single-thread scheduler. After an entry plays, it adds a later copy of itself when it still
 * has repeats left. stopSchedule releases the players and shuts down the scheduler, and a pending
 * task checks for that under the same lock.
 */
package com.selraren.oni.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.SoundEffectData;
import com.selraren.oni.mediaplayer.audio.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SoundEffectManager {

    private Context mContext = null;
    /**
     * Sized to the effect list in the constructor and indexed by an effect's position in that
     * list, which is also the playlist's mediaNumber.
     */
    private MediaPlayer[] mMediaPlayer = null;
    private List<SoundEffectData> mSoundEffectDataList = null;
    /**
     * Created in startSchedule when missing or shut down; stopSchedule sets it to null, and a
     * pending task checks for that.
     */
    private ScheduledExecutorService mScheduledExecutorService = null;
    private SituationInfoParseData mSituationInfoData = null;
    /**
     * Kept sorted by actionTime and grows as repeat copies are appended.
     */
    private List<SoundEffectPlayListData> mPlayList = null;
    /**
     * Index of the most recently scheduled playlist entry; -1 before the first one.
     */
    private int mPosition;

    public static SoundEffectManager newInstance(Context context, SituationInfoParseData situationInfoData) {
        return new SoundEffectManager(context, situationInfoData);
    }

    public SoundEffectManager(Context context, SituationInfoParseData situationInfoData) {
        mContext = context;
        mSoundEffectDataList = situationInfoData.getSoundEffectDataList();
        mSituationInfoData = situationInfoData;
        mPosition = -1;
        // Without an effect list mMediaPlayer stays null, which stopSchedule checks for.
        if (mSoundEffectDataList == null) {
            return;
        }

        mMediaPlayer = new MediaPlayer[mSoundEffectDataList.size()];
    }

    /**
     * Replaces only the list; mMediaPlayer keeps the length taken from the list given to the
     * constructor.
     */
    public void addSoundEffectData(List<SoundEffectData> list) {
        mSoundEffectDataList = list;
    }

    public void startWithResources(final int idx) {
        if (mContext == null) {
            return;
        }
        final SoundEffectData soundEffectData = mSoundEffectDataList.get(idx);
        AssetFileDescriptor file = null;
        try {
            Resources resources = mContext.getResources();
            String seName = soundEffectData.getSeName();
            // Drops the part after the last dot: "se_01.wav" becomes "se_01" and "a.b.ogg" becomes
            // "a.b". A name with no dot, or whose last dot is at index 0, is used whole.
            int dotPos = seName.lastIndexOf(".");
            if (dotPos != 0 && dotPos != -1) {
                seName = seName.substring(0, dotPos);
            }
            // A name with no matching resource gives 0, and openRawResourceFd then throws
            // Resources.NotFoundException, which is caught below.
            int seidx = resources.getIdentifier(seName, "raw", mContext.getPackageName());
            file = resources.openRawResourceFd(seidx);
            mMediaPlayer[idx] = new MediaPlayer();
            mMediaPlayer[idx].setDataSource(file);
            mMediaPlayer[idx].prepare();
        } catch (IllegalArgumentException e) {
            // Each failure returns before the prepared listener is set, so loading stops at this
            // index and no playlist is built.
            e.printStackTrace();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        } finally {
            // The descriptor is closed after the player has been given it and prepared.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mMediaPlayer[idx].setVolume(1.0F, 1.0F);
        mMediaPlayer[idx].setLooping(false);

        mMediaPlayer[idx].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The last index builds the playlist. Any other index loads the next effect
                // through start, which reads from the file path, not from raw resources.
                if (idx == (mSoundEffectDataList.size() - 1)) {
                    createPlayList();
                } else {
                    start(idx + 1);
                }
            }
        });
    }

    public void start(final int idx) {
        if (mContext == null) {
            return;
        }
        final SoundEffectData soundEffectData = mSoundEffectDataList.get(idx);
        // The file path comes from FileManager, using the category name, the effect's file name
        // and the fixed "SoundEffect" argument.
        String path = FileManager.getSituationDataResPath(mContext, mSituationInfoData.getCategoryName(), soundEffectData.getSeName(), "SoundEffect");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            FileDescriptor des = fis.getFD();
            mMediaPlayer[idx] = new MediaPlayer();
            mMediaPlayer[idx].setDataSource(des);
            mMediaPlayer[idx].prepare();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                // A close failure also returns before the volume and listener are set, so the
                // loading chain stops here.
                return;
            }
        }
        mMediaPlayer[idx].setVolume(1.0F, 1.0F);
        mMediaPlayer[idx].setLooping(false);

        mMediaPlayer[idx].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (idx == (mSoundEffectDataList.size() - 1)) {
                    createPlayList();
                } else {
                    start(idx + 1);
                }
            }
        });

    }

    private void createPlayList() {
        List<SoundEffectPlayListData> list = new ArrayList<SoundEffectPlayListData>();
        int mediaNumber = 0;
        // One entry per effect, in list order. mediaNumber records the index of the player that
        // entry will start.
        for (SoundEffectData data : mSoundEffectDataList) {
            long actionTime = data.getStartTime();
            long durationTime = data.getDuration();
            int remainderCount = data.getRepeatCount();
            SoundEffectPlayListData playListData = new SoundEffectPlayListData();
            playListData.setActionTime(actionTime);
            playListData.setMediaNumber(mediaNumber);
            playListData.setRemainderCount(remainderCount);
            playListData.setDurationTime(durationTime);
            list.add(playListData);
            mediaNumber++;
        }
        TimeComparator comparator = new TimeComparator();
        // Collections.sort is stable, so effects with equal start times keep their list order.
        Collections.sort(list, comparator);
        mPlayList = list;
        next();
    }

    /**
     * 再生を開始します。
     */
    private void next() {
        // Handles repeats of the entry that just played: a count of 0 adds nothing, -1 repeats
        // forever, and n adds a copy starting one duration later with count n-1. Example: start
        // 1000, duration 500, count 2 gives plays at 1000, 1500 and 2000.
        if (mPosition != -1) {
            SoundEffectPlayListData playListData = mPlayList.get(mPosition);
            int remainderCount = playListData.getRemainderCount();
            if (remainderCount != 0) {
                long actionTime = playListData.getActionTime();
                long durationTime = playListData.getDurationTime();
                int mediaNumber = playListData.getMediaNumber();
                SoundEffectPlayListData data = new SoundEffectPlayListData();
                data.setActionTime(actionTime + durationTime);
                data.setDurationTime(durationTime);
                data.setMediaNumber(mediaNumber);
                if (remainderCount != -1) {
                    data.setRemainderCount(remainderCount - 1);
                } else {
                    data.setRemainderCount(-1);
                }
                mPlayList.add(data);
                TimeComparator comparator = new TimeComparator();
                // Collections.sort is stable. The new entry goes after every entry with the same
                // start time.
                Collections.sort(mPlayList, comparator);
            }
        }
        // Scheduling ends after the last entry. A count of -1 always adds a later entry, so that
        // chain runs until stopSchedule.
        if (mPosition >= mPlayList.size() - 1) {
            return;
        }
        mPosition++;
        startSchedule();
    }

    /**
     * SE再生開始
     */
    private void startSchedule() {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown() || mScheduledExecutorService.isTerminated()) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        // Start times are absolute milliseconds from the start of the timeline.
        long actionTime = mPlayList.get(mPosition).getActionTime();

        // Each task is scheduled only after the previous one has run, so the delay is the gap to
        // the previous entry. Example: entries at 1000 and 2500 give delays of 1000 and then 1500.
        // A negative gap is clamped to 0 so that entry plays at once.
        if (mPosition != 0) {
            actionTime = actionTime - mPlayList.get(mPosition - 1).getActionTime();
            if (actionTime < 0) {
                actionTime = 0;
            }
        }

        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {

                // Shares the lock with the synchronized stopSchedule; a null executor means
                // playback was stopped, so the task does nothing.
                synchronized (SoundEffectManager.this) {
                    if (mScheduledExecutorService == null) {
                        return;
                    }
                    // mPosition still points at this task's entry, because next() is not called
                    // until this task runs.
                    int mediaNumber = mPlayList.get(mPosition).getMediaNumber();
                    mMediaPlayer[mediaNumber].start();
                    next();
                }
            }
        }, actionTime, TimeUnit.MILLISECONDS);
    }

    /**
     * SE再生終了
     */
    public synchronized void stopSchedule() {
        if (mMediaPlayer != null) {
            for (int i = 0; i < mMediaPlayer.length; i++) {
                if (mMediaPlayer[i] == null) {
                    continue;
                }
                mMediaPlayer[i].stop();
                mMediaPlayer[i].release();
                mMediaPlayer[i] = null;
            }
        }
        if (mScheduledExecutorService != null) {
            // By default, shutdown() still runs delayed tasks that are already queued, so setting
            // the field to null below is what makes such a task return early.
            mScheduledExecutorService.shutdown();
        }
        mScheduledExecutorService = null;
    }

    /**
     * One scheduled play of an effect: actionTime is its start in milliseconds, durationTime is
     * the spacing between repeats, mediaNumber indexes mMediaPlayer, and remainderCount is the
     * number of plays left after this one.
     */
    private static class SoundEffectPlayListData {
        private long actionTime;
        private long durationTime;
        private int mediaNumber;
        private int remainderCount;

        public long getActionTime() {
            return actionTime;
        }

        public void setActionTime(long actionTime) {
            this.actionTime = actionTime;
        }

        public int getMediaNumber() {
            return mediaNumber;
        }

        public void setMediaNumber(int mediaNumber) {
            this.mediaNumber = mediaNumber;
        }

        public int getRemainderCount() {
            return remainderCount;
        }

        public void setRemainderCount(int remainderCount) {
            this.remainderCount = remainderCount;
        }

        public long getDurationTime() {
            return durationTime;
        }

        public void setDurationTime(long durationTime) {
            this.durationTime = durationTime;
        }
    }

    private class TimeComparator implements Comparator<SoundEffectPlayListData> {

        @Override
        public int compare(SoundEffectPlayListData lhs, SoundEffectPlayListData rhs) {
            // Compares the two long values directly instead of subtracting them and narrowing the
            // result to int, which could overflow for large values.
            long lTime = lhs.getActionTime();
            long rTime = rhs.getActionTime();
            // Compares the exact start times in milliseconds.
            return (lTime < rTime) ? -1 : ((lTime == rTime) ? 0 : 1);
        }
    }
}
