/*
 * Plays one background sound for a situation and drives its timeline on a single-thread scheduler:
 * a start delay, then a run until an end time, then either a stop or a stepped fade-out. start or
 * startWithResources builds and prepares the player, and its prepared callback calls next(), which
 * moves mPosition from -1 to 0 to 1 and schedules the delay that mActionTime holds for that
 * position. Step 0 starts playback on the main thread and schedules step 1, and step 1 either
 * fades or stops. Fading sets mPosition to 2 and repeats 100 ms volume steps until stopSchedule
 * shuts down the executor and releases the player.
 */
package com.selraren.oni.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.mediaplayer.audio.MediaPlayer;
import com.selraren.oni.entity.SituationInfoParseData;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackSoundManager {

	/**
	 * Gap between fade-out volume steps. The fade duration is divided by it to get the step count,
	 * so a fade shorter than this gets no steps and the sound stops without fading.
	 */
	private static final int DECREASE_VOLUME_INTERVAL_MILISECOND = 100;

	private Context mContext = null;
	private SituationInfoParseData mSituationInfoData = null;

	private ScheduledExecutorService mScheduledExecutorService = null;

	private MediaPlayer mMediaPlayer = null;

	/**
	 * Index into mActionTime of the step being scheduled: -1 before preparation, 0 for the start
	 * delay, 1 for the end delay, and 2 once fading.
	 */
	private int mPosition = -1;
	// delays in ms: [0] until playback starts, [1] until playback ends, [2] between fade-out steps
	private long[] mActionTime = new long[3];
	/**
	 * Highest position next() will advance to. Both constructor branches set it to 1, so next()
	 * never reaches the fade step, which only startFadeOut enters.
	 */
	private int mMaxScheduled = 0;

	/**
	 * True only when a fade-out has at least one step; step 1 uses it to choose between fading and
	 * stopping.
	 */
	private boolean mIsFadeOut = false;
	/**
	 * Set once fading begins; each scheduled run then skips the position switch and takes another
	 * volume step.
	 */
	private boolean mIsNowFadeOut = false;
	/**
	 * Volume removed per fade step, so mVolume reaches about zero after mRemainderDecreaseCount
	 * steps.
	 */
	private float mDecreaseVolume;
	private int mRemainderDecreaseCount;
	private long mFadeOutDuration;

	/**
	 * Set only when no end time is configured; the start methods compare the sound's duration
	 * against it.
	 */
	private int mBgmDuration = 0;
	private long mStartTime = 0;

	/**
	 * Current playback volume, which fade steps lower in place.
	 */
	private float mVolume;
	/**
	 * Replays left after each completion: 0 stops, a positive count is used up one per replay, and
	 * a negative count replays without end because it is never decremented.
	 */
	private int mRepeatCount;


	/**
	 * Turns the situation's absolute times into delays. With an end time, step 1 waits end minus
	 * start; for example, start 2000 and end 10000 give 8000 ms, counted from when playback
	 * begins. Without one it waits bgmDuration minus start, so 30000 and 2000 give 28000, and a
	 * start later than the BGM gives a negative delay that startSchedule clamps to 0.
	 */
	public BackSoundManager(Context context, SituationInfoParseData info,
			int bgmDuration) {
		mContext = context;
		mSituationInfoData = info;

		long startTime = mSituationInfoData.getBackSoundStartTime();
		long endTime = mSituationInfoData.getBackSoundEndTime();
		mVolume = mSituationInfoData.getBackSoundVolume();
		mFadeOutDuration = mSituationInfoData.getBackSoundFadeOutDuration();

		mActionTime[0] = startTime;
		if (endTime != 0) {
			mActionTime[1] = endTime - startTime;
			mMaxScheduled = 1;
		} else {
			mBgmDuration = bgmDuration;
			mStartTime = startTime;
			mActionTime[1] = bgmDuration - startTime;
			mMaxScheduled = 1;
		}

		mRemainderDecreaseCount = 0;

		// Example: a 1500 ms fade at volume 0.6 gives 15 steps of 0.04 each, while a fade under
		// 100 ms truncates to 0 steps and leaves fading off.
		if (mFadeOutDuration != 0) {
			mRemainderDecreaseCount = (int) (mSituationInfoData
					.getBackSoundFadeOutDuration() / DECREASE_VOLUME_INTERVAL_MILISECOND);
			if (mRemainderDecreaseCount != 0) {
				mDecreaseVolume = mVolume / mRemainderDecreaseCount;
				mIsFadeOut = true;
			}
		}
		mRepeatCount = mSituationInfoData.getBackSoundRepeatCount();

		mActionTime[2] = DECREASE_VOLUME_INTERVAL_MILISECOND;
	}

	public static BackSoundManager newInstance(Context context,
			SituationInfoParseData info, int bgmDuration) {
		return new BackSoundManager(context, info, bgmDuration);
	}


	/**
	 * Schedules one task after the delay for the current mPosition. stopSchedule nulls the
	 * executor, so a new single-thread executor is built here whenever none is usable.
	 */
	private void startSchedule() {
		if (mScheduledExecutorService == null
				|| mScheduledExecutorService.isShutdown()
				|| mScheduledExecutorService.isTerminated()) {
			mScheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}

		long mill = mActionTime[mPosition];
		if (mill < 0) {
			mill = 0;
		}
		mScheduledExecutorService.schedule(new Runnable() {
			public void run() {

				// Once fading has begun, every run is a volume step whatever mPosition holds.
				if (mIsNowFadeOut) {
					nextWithFadeOut();
				} else {
					switch (mPosition) {
					case 0:
						// Playback and listener setup are posted to the main thread. The null
						// check covers a stopSchedule that released the player before the post
						// ran.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										if (mMediaPlayer == null) {
											return;
										}
										mMediaPlayer.start();

										mMediaPlayer
												.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

													public void onCompletion(
															MediaPlayer mp) {
														// Replays are counted here and not through player
														// looping, which the start methods turn off.
														if (mRepeatCount == 0) {
															stopSchedule();
														} else {
															if (mRepeatCount > 0) {
																mRepeatCount--;
															}
															mMediaPlayer
																	.start();
														}
													}
												});
										// Step 1 is scheduled only after start(), so the end delay
										// is measured from when playback actually begins.
										next();
									}
								});
						break;

					case 1:
						if (mIsFadeOut) {
							startFadeOut();
						} else {
							stopSchedule();
						}
						break;

					default:
						break;
					}
				}

			}
		}, mill, TimeUnit.MILLISECONDS);
	}

	/**
	 * Synchronized with nextWithFadeOut so that a fade step and a release do not interleave. The
	 * completion listener is cleared first so it cannot restart a player that is being stopped,
	 * and repeated calls do nothing more because both fields end up null.
	 */
	public synchronized void stopSchedule() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
		}

		mScheduledExecutorService = null;

		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Loads the sound from the app's raw resources by its configured name without the extension:
	 * "bell.mp3" becomes "bell", and a name whose last dot is its first character, such as ".mp3",
	 * is kept whole.
	 */
	public void startWithResources() {
		if (mContext == null) {
			return;
		}

		Resources res = mContext.getResources();
		String fname = mSituationInfoData.getBackSoundName();
		int lastDot = fname.lastIndexOf(".");
		if (lastDot != 0 && lastDot != -1) {
			fname = fname.substring(0, lastDot);
		}
		int resId = res.getIdentifier(fname, "raw", mContext.getPackageName());

		AssetFileDescriptor fd = res.openRawResourceFd(resId);

		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					// Starts the timeline: next() moves mPosition from -1 to 0 and schedules the
					// start delay.
					next();
				}
			});
			mMediaPlayer.prepare();

			// A sound longer than the BGM keeps playing to its own end. For example, a 40000 ms
			// sound gives an end delay of 40000 ms, counted from when playback starts.
			int duration = mMediaPlayer.getDuration();
			if (mSituationInfoData.getBackSoundEndTime() == 0 && duration > mBgmDuration) {
				mActionTime[1] = duration;
			}
		} catch (IllegalArgumentException e) {
			// Each setup failure is logged and ends the call before volume and looping are
			// applied.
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
		} finally {
			try {
				fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mMediaPlayer.setVolume(mVolume, mVolume);

		// Looping stays off because the completion listener set at step 0 counts the replays.
		mMediaPlayer.setLooping(false);

		return;
	}

	/**
	 * Same flow as startWithResources, but it reads the sound file from the path that FileManager
	 * builds from the category and sound names.
	 */
	public void start() {
		if (mContext == null) {
			return;
		}

		String fname = FileManager.getSituationDataResPath(mContext,
				mSituationInfoData.getCategoryName(),
				mSituationInfoData.getBackSoundName(), "BackSound");

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(fname);
			FileDescriptor fd = fis.getFD();

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setSoundPath(fname);
			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					next();
				}
			});
			mMediaPlayer.prepare();

			int duration = mMediaPlayer.getDuration();
			// Applies only when no end time is configured, so an explicit end time always sets the
			// end delay.
			if (mSituationInfoData.getBackSoundEndTime() == 0 && duration > mBgmDuration) {
				mActionTime[1] = duration;
			}
		} catch (IllegalArgumentException e) {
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
		} finally {
			// A failure while closing the stream also returns early, before volume and looping are
			// set.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					return;
				}
			}
		}

		mMediaPlayer.setVolume(mVolume, mVolume);

		mMediaPlayer.setLooping(false);

		return;
	}

	@SuppressWarnings("unused")
	@Deprecated
	public void startFromResources() {
		if (mContext == null) {
			return;
		}

		String fname = FileManager.getSituationDataResPath(mContext,
				mSituationInfoData.getItemName(),
				mSituationInfoData.getBackSoundName(), "BackSound");

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(fname);
			FileDescriptor fd = fis.getFD();

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setSoundPath(fname);
			mMediaPlayer.setDataSource(fd);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mp) {
					next();
				}
			});
			mMediaPlayer.prepare();

			int duration = mMediaPlayer.getDuration();
			if (duration > mBgmDuration) {
				mActionTime[1] = duration - mStartTime;
			}
		} catch (IllegalArgumentException e) {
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
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					return;
				}
			}
		}

		mMediaPlayer.setVolume(mVolume, mVolume);

		mMediaPlayer.setLooping(false);

		return;
	}

	/**
	 * Advances no further than mMaxScheduled, so an extra call at position 1 or 2 does nothing.
	 */
	private void next() {
		if (mPosition >= mMaxScheduled) {
			return;
		}

		mPosition++;
		startSchedule();
	}

	/**
	 * Position 2 makes later schedules use the 100 ms step delay. The first step runs right away
	 * on the scheduler thread.
	 */
	private void startFadeOut() {
		mPosition = 2;
		mIsNowFadeOut = true;
		nextWithFadeOut();
	}

	/**
	 * Each run lowers the volume and schedules the next run. When the steps run out or the volume
	 * reaches zero, it calls stopSchedule instead. Example: with 15 steps, decrements happen at 0
	 * through 1400 ms, and the run at 1500 ms stops playback.
	 */
	private synchronized void nextWithFadeOut() {
		if (mMediaPlayer == null) {
			return;
		}
		if (mRemainderDecreaseCount > 0 && mVolume > 0) {
			mRemainderDecreaseCount--;
			mVolume -= mDecreaseVolume;
			mMediaPlayer.setVolume(mVolume, mVolume);
			startSchedule();
		} else {
			stopSchedule();
		}
	}
}
