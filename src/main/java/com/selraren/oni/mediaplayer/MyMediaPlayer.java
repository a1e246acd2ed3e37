/*
 * Wraps one ExoPlayer that plays a single audio clip, taken either from a raw resource or from a
 * file path. Each public constructor first chains to the private one that builds the player, then
 * either starts playback, only prepares the clip, or prepares a looping call sound at a chosen
 * volume. The ready and ended listener fields are shared with the EventListener that addListener
 * registers, and each field is cleared after it fires, so each callback runs at most once.
 * checkToSetLoopingBackSound swaps in its own ready listener to choose the repeat mode from a
 * background-music length. Every step catches Throwable and prints the stack trace instead of
 * throwing.
 */
package com.selraren.oni.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.selraren.oni.R;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.mediaplayer.listener.MediaPrepareListener;
import com.selraren.oni.mediaplayer.listener.OnMediaEndedListener;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;

public class MyMediaPlayer {
    private final String TAG="MyMediaPlayer";
    /**
     * Stays null if building the player fails; the public control methods check for null, while
     * the private prepare helpers rely on their catch blocks.
     */
    private SimpleExoPlayer exoPlayer = null;
    /**
     * Receives the clip duration on the first STATE_READY, or 0 on a player error, and is then set
     * to null.
     */
    private MediaPrepareListener mListener;
    /**
     * Fired on STATE_ENDED or on a player error, then set to null.
     */
    private OnMediaEndedListener mEndedListener;

    /**
     * Every public constructor calls this first, so exoPlayer exists before any source is
     * prepared.
     */
    private MyMediaPlayer(Context context) {
        try {
            exoPlayer = new SimpleExoPlayer.Builder(context).build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw resource id becomes a raw-resource URI read by a progressive source; the string
     * "MyMediaPlayer" is the user agent given to the data source factory.
     */
    private MediaSource getMediaSource(Context context,int resId) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "MyMediaPlayer"))
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(resId));
    }

    /**
     * The path is turned into a file URI for the same progressive source as the raw-resource
     * variant.
     */
    private MediaSource getMediaSource(Context context,String resPath) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "MyMediaPlayer"))
                .createMediaSource(Uri.fromFile((new File(resPath))));
    }

    /**
     *
     * 播放raw资源并开始播放
     */
    public MyMediaPlayer(Context context, int resId, String playForWhat, MediaPrepareListener listener, OnMediaEndedListener onMediaEndedListener) {
        this(context);
        DebugHelper.log(TAG,playForWhat+"->resId->" + resId);
        // Both listeners must be assigned before prepareDataAndStartPlay, because addListener
        // returns without registering anything when both are null.
        mListener = listener;
        mEndedListener = onMediaEndedListener;

        try {
            // Any failure here is only printed, so the caller gets an object whose player may
            // never become ready.
            prepareDataAndStartPlay(getMediaSource(context, resId));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 播放文件路径的资源并开始播放
     */
    public MyMediaPlayer(Context context, String resPath, String playForWhat, MediaPrepareListener listener, OnMediaEndedListener onMediaEndedListener) {
        this(context);
        DebugHelper.log(TAG,playForWhat+"->path->" + resPath);
        mListener = listener;
        mEndedListener = onMediaEndedListener;

        try {
            prepareDataAndStartPlay(getMediaSource(context, resPath));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 仅加载资料用
     */

    public MyMediaPlayer(Context context, String resPath, String playForWhat) {
        // No listeners are set and playback is not started; the caller starts it later with
        // start() or startWithLooping().
        this(context);
        DebugHelper.log(TAG,playForWhat+"->path->" + resPath);

        try {
            prepareData(getMediaSource(context, resPath));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the call sound without starting it: the situation's special calling sound if it has
     * one, otherwise R.raw.se01. It then loops that sound at the chosen volume.
     */
    public MyMediaPlayer(Context context, SituationInfoParseData situationInfoData, boolean isLocal) {
        this(context);
        // 0.6 is kept when there is no special calling sound, and also when an exception is thrown
        // before the calling volume is read.
        float volume = 0.6f;
        try {
            DebugHelper.log(TAG,"Calling->isLocal->" + isLocal+ "->isSpecialCalling:" + !TextUtils.isEmpty(situationInfoData.getSpecialCalling()));

            MediaSource mediaSource = null;
            if (!TextUtils.isEmpty(situationInfoData.getSpecialCalling())) {
                if (isLocal) {
                    String callingSoundUrl = situationInfoData.getSpecialCalling();
                    // Cuts the name at its first dot to get a resource name: "ring.mp3" becomes
                    // "ring" and "a.b.ogg" becomes "a". A name with no dot, or whose first dot is
                    // at index 0, is used whole.
                    int pointIndex = callingSoundUrl.indexOf(".");
                    if (pointIndex > 0) {
                        callingSoundUrl = callingSoundUrl.substring(0, pointIndex);
                    }
                    // getIdentifier returns 0 when no raw resource has that name.
                    int seidx = context.getResources().getIdentifier(callingSoundUrl, "raw", context.getPackageName());
                    mediaSource = getMediaSource(context, seidx);
                } else {
                    // Looks up the downloaded file through FileManager, using the category name,
                    // the calling file name and the fixed "Receipt" argument.
                    String resPath = FileManager.getSituationDataResPath(context, situationInfoData.getCategoryName(), situationInfoData.getSpecialCalling(), "Receipt");
                    mediaSource = getMediaSource(context, resPath);
                }
                // The volume from the situation data is applied only when a special calling sound
                // exists.
                volume = situationInfoData.getCallingVolume();
            } else {
                mediaSource = getMediaSource(context, R.raw.se01);
            }
            prepareData(mediaSource);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the repeat mode and volume are set even when preparing the
        // source failed.
        setupVolumeAndLooping(volume);
    }


    private void setupVolumeAndLooping(float volume) {
        try {
            // With a single source, REPEAT_MODE_ALL replays it without end until the repeat mode
            // changes.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayer.setVolume(volume);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void prepareData(MediaSource mediaSource) {
        try {
            exoPlayer.prepare(mediaSource);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void prepareDataAndStartPlay(MediaSource mediaSource) {
        try {
            // The listener is registered before prepare, so the ready and ended transitions of
            // this source reach it.
            addListener();

            exoPlayer.prepare(mediaSource);

            // Playback begins as soon as the player has buffered enough to reach STATE_READY.
            exoPlayer.setPlayWhenReady(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addListener() {
        try {
            // When neither listener is set, nothing is attached here; checkToSetLoopingBackSound
            // may call this again later after it has set mListener.
            if (mListener == null && mEndedListener == null)
                return;


            // Each successful call attaches another EventListener. All of them read the same
            // fields, and because a field is nulled after it fires, its callback still runs only
            // once.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        // STATE_READY can come again after rebuffering, which is why mListener is
                        // cleared after its first call.
                        if (playbackState == Player.STATE_READY) {
                            if (mListener != null) {
                                mListener.onReadyToPlay(exoPlayer.getDuration());
                                mListener = null;
                            }
                        } else if (playbackState == Player.STATE_ENDED) {
                            if (mEndedListener != null) {
                                mEndedListener.onPlayFinished();
                                mEndedListener = null;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // An error counts as the end of playback, so a caller waiting for the clip to
                    // finish can carry on.
                    if (mEndedListener != null) {
                        mEndedListener.onPlayFinished();
                        mEndedListener = null;
                    }

                    if (mListener != null) {
                        // With a reported duration of 0, the listener from
                        // checkToSetLoopingBackSound chooses REPEAT_MODE_ONE for any bgmDuration
                        // over 1000.
                        mListener.onReadyToPlay(0);
                        mListener = null;
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /***
     *
     * check设定时间是否比当前bgm播放时间长超过1秒
     * 是->单曲循环->延迟设定时间->关闭repeat模式
     */
    public void checkToSetLoopingBackSound(final long bgmDuration) {
        try {
            if (exoPlayer == null)
                return;

            // Replaces any pending ready listener. Example: with bgmDuration 10000 and a 3000 ms
            // clip, the gap of 7000 is over 1000, so the clip repeats and repeat is turned off
            // 10000 ms later. With bgmDuration 3500 the gap is 500, so the clip plays once.
            mListener = new MediaPrepareListener() {
                @Override
                public void onReadyToPlay(long duration) {
                    try {
                        DebugHelper.log(TAG,"BackSoundManager.checkToSetLooping->bgmDuration:" + bgmDuration + " - duration:" + duration);
                        if (bgmDuration > duration && (bgmDuration - duration) > 1000) {
                            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);

                            // Handler() binds to the looper of the thread running this callback.
                            // The delay is counted from readiness, not from the moment playback
                            // started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DebugHelper.log(TAG,"BackSoundManager.setRepeatMode.REPEAT_MODE_OFF");
                                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, bgmDuration);
                        } else {
                            //关闭repeat模式，bgm播放一次
                            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // A player that is already ready will not report STATE_READY again, so the listener is
            // called directly with the current duration; otherwise a listener is attached to wait
            // for it.
            if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
                mListener.onReadyToPlay(exoPlayer.getDuration());
            } else {
                addListener();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also sets REPEAT_MODE_ALL, which overrides any repeat mode chosen earlier by
     * checkToSetLoopingBackSound.
     */
    public void startWithLooping() {
        try {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void stop() {
        try {
            if (exoPlayer != null) {
                // Frees the player; the field keeps the released instance afterwards.
                exoPlayer.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
