/*
 * Loads a list of sound effects into one player each, then plays them on a timeline built from
 * start times, durations and repeat counts. Loading runs as a chain: start or startWithResources
 * prepares the player for one index, and its prepared callback loads the next index, until the
 * last index calls createPlayList to build the time-sorted play list. Playback then alternates
 * between two methods: next queues a repeat of the current entry and advances mPosition, and
 * startSchedule schedules the following entry on a single-thread executor. The play list and
 * position are shared with the executor thread, and stopSchedule releases each loaded player and
 * shuts the executor down.
 */
package com.selraren.oni.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.selraren.oni.audio.MediaPlayer;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.SoundEffectData;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SoundEffectManager {
	private class TimeComparator implements Comparator<SoundEffectPlayListData> {
		/* (非 Javadoc)
		 * リストの比較
		 */
		@Override
		public int compare(SoundEffectPlayListData lhs, SoundEffectPlayListData rhs) {
			// Orders by exact action time; Collections.sort is stable, so entries with equal times
			// keep their current order.
			return lhs.getActionTime() < rhs.getActionTime() ? -1
					: (lhs.getActionTime() == rhs.getActionTime() ? 0 : 1);
		}
	}
	
	/**
	 * One scheduled playback: when it fires, which player it uses (an index into mMediaPlayer and
	 * the data list), how many repeats remain (-1 repeats without end) and the gap between
	 * repeats.
	 */
	private static class SoundEffectPlayListData {
		private long actionTime;
		private int mediaNumber;
		private int remainderCount;
		private long durationTime;
		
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
	
	private Context mContext							= null;
	/**
	 * Holds one player per sound effect data entry at the same index; slots stay null until loaded
	 * and again after stopSchedule.
	 */
	private MediaPlayer[] mMediaPlayer					= null;
	private List<SoundEffectData> mSoundEffectDataList	= null;
	private ScheduledExecutorService mScheduledExecutorService	= null;
	private SituationInfoParseData mSituationInfoData			= null;
	private List<SoundEffectPlayListData> mPlayList				= null;
	/**
	 * Index of the play list entry last scheduled; it stays -1 until createPlayList makes its
	 * first call to next.
	 */
	private int mPosition;
	
	/** ==== コンストラクタ ==== */
	public SoundEffectManager(Context _context, SituationInfoParseData _situationInfoData){
		mContext = _context;
		List<SoundEffectData> list = _situationInfoData.getSoundEffectDataList();
		mSoundEffectDataList = list;
		mSituationInfoData = _situationInfoData;
		// -1 tells next that nothing has played yet, so no repeat is queued before the first
		// entry.
		mPosition = -1;
		
		if(list == null){
			return;
		}
		mMediaPlayer = new MediaPlayer[list.size()];
	}
	
	/** ==== ファクトリメソッド ==== */
	public static SoundEffectManager newInstance(Context _context, SituationInfoParseData _situationInfoData){
		return new SoundEffectManager(_context, _situationInfoData);
	}
	
	private void startSchedule(){
		if(mScheduledExecutorService == null || 
				mScheduledExecutorService.isShutdown() || 
				mScheduledExecutorService.isTerminated()){
			mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}
		// Delays are relative to the previous entry because each task is scheduled only when the
		// previous one fires; entries at 500 and 1200 ms give delays of 500 and then 700.
		long actionTime = mPlayList.get(mPosition).getActionTime();
		if(mPosition != 0){
			actionTime -= mPlayList.get(mPosition - 1).getActionTime();
			
			// The clamp turns any negative gap into an immediate start.
			if(actionTime < 0){
				actionTime = 0;
			}
		}
		
		mScheduledExecutorService.schedule(new Runnable(){
			/* (非 Javadoc)
			 * 効果音再生用スレッド
			 */
			@Override
			public void run() {
				// Runs on the executor thread, so the next call below changes mPlayList and
				// mPosition from that thread.
				int mediaNumber = mPlayList.get(mPosition).getMediaNumber();
				mMediaPlayer[mediaNumber].start();
				next();
			}
		}, actionTime, TimeUnit.MILLISECONDS);
	}
	
	public void stopSchedule(){
		if(mMediaPlayer != null){
			for(int i = 0 ; i < mMediaPlayer.length ; i++){
				if(mMediaPlayer[i] != null){
					mMediaPlayer[i].stop();
					mMediaPlayer[i].release();
					// With the slot set to null, playing again needs the players loaded again
					// through start or startWithResources.
					mMediaPlayer[i] = null;
				}
			}
		}
		
		if(mScheduledExecutorService != null){
			// shutdownNow also drops the pending entry; startSchedule creates a fresh executor
			// when it finds none.
			mScheduledExecutorService.shutdownNow();
		}
		mScheduledExecutorService = null;
	}

	public void startWithResources(int index){
		if(mContext == null){
			return;
		}
		SoundEffectData data = mSoundEffectDataList.get(index);
		
		AssetFileDescriptor afd = null;
		try {
			Resources res = mContext.getResources();
			
			String seName = data.getSeName();
			int point = seName.lastIndexOf(".");
			// Strips the extension before the getIdentifier lookup: "bell.ogg" becomes "bell",
			// while a name with no dot or only a leading dot is kept whole.
			if(point != 0 && point != -1){
				seName = seName.substring(0, point);
			}
			int res_id = res.getIdentifier(seName, "raw", mContext.getPackageName());
			afd = res.openRawResourceFd(res_id);
			
			mMediaPlayer[index] = new MediaPlayer();
			mMediaPlayer[index].setDataSource(afd);
			mMediaPlayer[index].prepare();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
			// On any failure the method returns before the prepared listener is set, so the
			// loading chain stops at this index.
			return;
		} catch(SecurityException e) {
			e.printStackTrace();
			return;
		} catch(IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch(IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if(afd != null) {
				try {
					afd.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		mMediaPlayer[index].setVolume(1.0f, 1.0f);
		mMediaPlayer[index].setLooping(false);
		mMediaPlayer[index].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if(index == mSoundEffectDataList.size() - 1){
					createPlayList();
				}else{
					// The chain continues with start, so only the index passed to
					// startWithResources is read from raw resources; the following ones come from
					// downloaded files.
					start(index + 1);
				}
			}
		});
	}
	
	public void start(int index) {
		if(mContext == null){
			return;
		}
		SoundEffectData data = mSoundEffectDataList.get(index);
		FileInputStream in = null;
		ResourcesDownloader downloader = new ResourcesDownloader(mContext);
		// Reads from the downloaded file for the situation's category, not from app resources.
		String path = downloader.getResourceSoundEffectPath(mSituationInfoData.getCategoryName(), data.getSeName());
		try{
			in = new FileInputStream(path);
            FileDescriptor fd = in.getFD();
            mMediaPlayer[index] = new MediaPlayer();
            mMediaPlayer[index].setDataSource(fd);
			mMediaPlayer[index].prepare();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch(SecurityException e) {
			e.printStackTrace();
			return;
		} catch(IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch(IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if(in != null) {
				try
	            {
					in.close();
	            }
	            catch (Exception e)
	            {
	            	return;
	            }
            }
		}
		
		mMediaPlayer[index].setVolume(1.0f, 1.0f);
		mMediaPlayer[index].setLooping(false);
		mMediaPlayer[index].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The chain of loads ends here: the last index builds the play list, and any other
				// index loads the next one.
				if(index == mSoundEffectDataList.size() - 1){
					createPlayList();
				}else{
					start(index + 1);
				}
			}
			
		});
	}

	private void createPlayList(){		
		/** 効果音データからリスト作成 */
		List<SoundEffectPlayListData> list = new ArrayList<SoundEffectManager.SoundEffectPlayListData>();
		int mediaNumber = 0;
		for(SoundEffectData data : mSoundEffectDataList){
			long actionTime = data.getStartTime();
			long duration  = data.getDuration();
			int repeatCount = data.getRepeatCount();
			
			SoundEffectPlayListData item = new SoundEffectPlayListData();
			item.setActionTime(actionTime);
			// mediaNumber is the position in mSoundEffectDataList, so after sorting it still
			// indexes the matching player in mMediaPlayer.
			item.setMediaNumber(mediaNumber);
			item.setRemainderCount(repeatCount);
			item.setDurationTime(duration);
			list.add(item);
			mediaNumber++;
		}
		
		/** リストの時系列コンパレータ */
		Collections.sort(list, new TimeComparator());
		
		/** プレイリストにセット */
		mPlayList = list;
		
		/** 最初の要素 */
		next();
	}
	
	private void next(){
		
		/** 要素の繰り返し処理 */
		if(mPosition != -1){
			SoundEffectPlayListData action = mPlayList.get(mPosition);
			int count = action.getRemainderCount();
			// A count of 0 means no repeat; with start 1000, duration 300 and count 2, the sound
			// plays at 1000, 1300 and 1600 ms, and the copies carry counts 1 and 0.
			if(count != 0){
				long clockTime = action.getActionTime();
				long duration = action.getDurationTime();
				int mediaNumber = action.getMediaNumber();
				
				SoundEffectPlayListData tmp = new SoundEffectPlayListData();
				/** 時系列の調整 */
				clockTime += duration;
				
				tmp.setActionTime(clockTime);
				tmp.setDurationTime(duration);
				tmp.setMediaNumber(mediaNumber);
				
				if(count != -1){
					count--;
					tmp.setRemainderCount(count);
				}else{
					// -1 is kept as is, so the entry repeats every duration until stopSchedule.
					tmp.setRemainderCount(-1);
				}
				
				// The copy is appended and then re-sorted; the stable sort places it after
				// existing entries with an equal time.
				mPlayList.add(tmp);
				
				/** リストの時系列コンパレータ */
				Collections.sort(mPlayList, new TimeComparator());
			}
		}
		// Stops when the current entry is the last in the list; a queued repeat makes the list
		// longer than mPosition, so playback goes on.
		if(mPosition >= mPlayList.size() - 1){
			return;
		}
		mPosition++;
		startSchedule();
	}
	
	public void addSoundEffectData(List<SoundEffectData> _soundEffectData){
		mSoundEffectDataList = _soundEffectData;
		// The array only grows: Arrays.copyOf keeps the loaded players and pads with null, and
		// mPlayList and mPosition are not reset.
		if(_soundEffectData != null && (mMediaPlayer == null || mMediaPlayer.length < _soundEffectData.size())){
			mMediaPlayer = (mMediaPlayer == null) ? new MediaPlayer[_soundEffectData.size()]
					: Arrays.copyOf(mMediaPlayer, _soundEffectData.size());
		}
	}
}
