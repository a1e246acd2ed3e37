/*
 * Drives one movie situation through a VideoView. Each prepare variant registers error and
 * prepared callbacks, adding a completion callback in the prepareMovie overloads, then sets the
 * source and stores the view. The callbacks update isCanPlay and mIsErrorPlaying and forward the
 * outcome to the registered listeners. The playback, seek and duration methods act on the stored
 * view, so a prepare call must come first; close stops the observer and playback and drops the
 * view and two of the listeners.
 */
package com.selraren.oni.situation.movie;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.selraren.oni.DebugHelper;
import com.selraren.oni.situation.movie.time.MovieSituationTimeObserver;

/**
 * 動画のシチュエーションを再生するプロバイダラップクラス
 */
public class MovieSituationProviderJ {
	private static final String TAG = "MovieSituationProviderJ";
	/**
	 * Receives the MediaPlayer once preparation succeeds, or null when the error callback fires
	 * instead.
	 */
	public interface OnMovieSituationPreparedListener {
		void onSituationPrepared(MediaPlayer mediaPlayer);
	}
	/**
	 * Told false when preparation succeeds and true when an error is reported.
	 */
	public interface OnMovieReadyToPlayListener {
		void onReadyToPlay(boolean error);
	}
	public interface OnVideoEndListener {
		void onVideoEnd();
	}
	private OnMovieSituationPreparedListener mPreparedListener = null;
	private OnMovieReadyToPlayListener mReadyToPlayListener = null;
	private OnVideoEndListener mOnMovieEndListener;

	public static MovieSituationProviderJ newInstance(String filePath) {
		return new MovieSituationProviderJ(filePath);
	}

	/** 準備完了フラグ */
	private boolean isCanPlay = false;

	private String mFilePath;
	/**
	 * Set by the error callback and cleared by resetVideo; isEnablePlay reports its inverse.
	 */
	private boolean mIsErrorPlaying = false;

	public MovieSituationProviderJ(String filePath) {
		mFilePath = filePath;
		isCanPlay = false;
		mIsErrorPlaying = false;
	}

	public boolean isCanPlay() {
		return isCanPlay;
	}

	public void setOnMovieSituationPreparedListener(OnMovieSituationPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnMovieReadyToPlayListener(OnMovieReadyToPlayListener listener) {
		mReadyToPlayListener = listener;
	}

	private boolean isEnablePlay() {
		return !mIsErrorPlaying;
	}

	public void setOnMovieEndListener(OnVideoEndListener listener) {
		mOnMovieEndListener = listener;
	}

	/**
	 * 動画Viewに情報を設定し、プリパレーションする
	 * @param videoView 動画に貼り付けるView
	 */
	public void prepareMovie(final VideoView videoView, OnVideoEndListener listener) {

		// The time observer starts only when a start or end position is nonzero, and its
		// completion pauses the view through onPause.
		if (startPosition != 0 || endPosition != 0) {
			addVideoPositionObserver();
		}

		// Replaces any listener given earlier to setOnMovieEndListener.
		mOnMovieEndListener = listener;

		/* 再生アクセス失敗時 */
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isCanPlay = false;
				mIsErrorPlaying = true;

				// Both listeners are told of a failure too, the prepared one with null, so a
				// caller waiting on either one learns the outcome.
				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(null);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(true);

				// Returning false does not mark the error as handled, so VideoView carries on with
				// its own error handling.
				return false;
			}
		});

		/* 再生準備完了時 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DebugHelper.log(TAG, "onPrepared");
				DebugHelper.controlVolume(mp);
				// isCanPlay turns true before the listeners run, so they already see the video as
				// playable.
				isCanPlay = true;
				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(mp);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(false);
			}
		});

		/* 再生終了時 */
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnMovieEndListener != null) mOnMovieEndListener.onVideoEnd();
			}
		});

		// Preparation for this source ends in the prepared or the error callback registered above.
		videoView.setVideoPath(mFilePath);

		// Until this is set, the playback methods do nothing and the getters return 0.
		mVideoView = videoView;
	}

	/**
	 * Same flow as the path overload, but plays the given Uri and ignores the constructor's path.
	 */
	public void prepareMovie(VideoView videoView, Uri filePath, OnVideoEndListener listener) {

		if (startPosition != 0 || endPosition != 0) {
			addVideoPositionObserver();
		}

		mOnMovieEndListener = listener;

		/* 再生アクセス失敗時 */
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isCanPlay = false;
				mIsErrorPlaying = true;

				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(null);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(true);

				return false;
			}
		});

		/* 再生準備完了時 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DebugHelper.logE(TAG, "controlVolume");
				DebugHelper.controlVolume(mp);
				isCanPlay = true;
				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(mp);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(false);
			}
		});

		/* 再生終了時 */
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnMovieEndListener != null) mOnMovieEndListener.onVideoEnd();
			}
		});

		videoView.setVideoURI(filePath);

		mVideoView = videoView;
	}

	/**
	 * Registers no completion callback; on prepare it mutes when enableVolume is false and turns
	 * on looping.
	 */
	public void prepareMovieCalling(final VideoView videoView, Uri filePath, final boolean enableVolume) {

		/* 再生アクセス失敗時 */
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isCanPlay = false;
				mIsErrorPlaying = true;

				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(null);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(true);

				return false;
			}
		});

		/* 再生準備完了時 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DebugHelper.logE(TAG, "controlVolume");
				// setVolume(0, 0) silences both channels; otherwise the player's volume is left as
				// it is.
				if (!enableVolume) mp.setVolume(0, 0);
				mp.setLooping(true);
				isCanPlay = true;
				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(mp);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(false);
			}
		});

		videoView.setVideoURI(filePath);

		mVideoView = videoView;
	}

	/**
	 * Same as the Uri variant, but plays the path given to the constructor.
	 */
	public void prepareMovieCalling(final VideoView videoView, final boolean enableVolume) {

		/* 再生アクセス失敗時 */
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isCanPlay = false;
				mIsErrorPlaying = true;

				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(null);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(true);

				return false;
			}
		});

		/* 再生準備完了時 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DebugHelper.logE(TAG, "controlVolume");
				if (!enableVolume) mp.setVolume(0, 0);
				mp.setLooping(true);
				isCanPlay = true;
				if (mPreparedListener != null) mPreparedListener.onSituationPrepared(mp);
				if (mReadyToPlayListener != null) mReadyToPlayListener.onReadyToPlay(false);
			}
		});

		videoView.setVideoPath(mFilePath);

		mVideoView = videoView;
	}

	/**
	 * 再生Videoを変更します。
	 */
	public void resetVideo(String filePath) {
		try {
			// Both flags are reset before the switch, so isCanPlay stays false until the new
			// source fires the prepared callback; the callbacks from the earlier prepare call stay
			// in place.
			isCanPlay = false;
			mIsErrorPlaying = false;
			mVideoView.setVideoPath(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 再生Videoを変更します。
	 */
	public void resetVideo(Uri filePath) {
		try {
			isCanPlay = false;
			mIsErrorPlaying = false;
			mVideoView.setVideoURI(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private VideoView mVideoView = null;

	/**
	 * Passed to the time observer; when both are 0, the prepareMovie overloads skip the observer.
	 */
	private long startPosition = 0;

	private long endPosition = 0;
	private MovieSituationTimeObserver mTimeObserver = null;

	private void addVideoPositionObserver() {
		// The observer's completion pauses playback rather than stopping it.
		mTimeObserver = MovieSituationTimeObserver.newInstance(startPosition, endPosition, new MovieSituationTimeObserver.OnCompletionListener() {

			@Override
			public void onCompletion() {
				onPause();
			}
		});
		mTimeObserver.startObserve();
	}

	private void removeVideoPositionObserver() {
		if (mTimeObserver != null) mTimeObserver.stopObserve();
	}

	public void onResume() {
		if (mVideoView != null) {
			// The isPlaying check keeps resume from acting on a video that is already running.
			if (!mVideoView.isPlaying()) mVideoView.resume();
		}
	}

	public void onPause() {
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) mVideoView.pause();
		}
	}

	public void close() {
		// The observer is stopped before playback; the end listener, unlike the other two, is not
		// cleared.
		removeVideoPositionObserver();
		try {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPreparedListener = null;
		mReadyToPlayListener = null;
		// After this, the view-based methods do nothing and getDuration and getCurrentPosition
		// return 0.
		mVideoView = null;
	}

	public void startVideoSituation() {
		if (mVideoView != null)
			mVideoView.start();
	}

	public int getDuration() {
		if (mVideoView!=null) {
			return mVideoView.getDuration();
		}
		return 0;
	}

	public int getCurrentPosition() {
		if (mVideoView!=null) {
			return mVideoView.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Fixed sizes: 320x434 when wide and 320x517 otherwise, with the same width in both cases.
	 */
	public static Point getSituationSize(boolean isWide) {
		if (isWide) {
			return new Point(320, 434);
		} else {
			return new Point(320, 517);
		}
	}

	public void goToEndVideo() {
		if (mVideoView!=null) {
			// Seeking to the full duration moves playback to its last position.
			mVideoView.seekTo(mVideoView.getDuration());
		}
	}

}
