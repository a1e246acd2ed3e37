/*
 * Plays one video into a PlayerView through an ExoPlayer built in the constructor, which also
 * registers a single state listener for the player's whole life. prepareData or prepareDataCalling
 * stores one-shot callbacks, loads a URI and starts playback. The state listener reads those
 * fields when an event happens: it reports the duration on the first STATE_READY, and reports the
 * end on STATE_ENDED or on an error. Each callback is set to null after it fires. An optional
 * VideoListener is passed straight to the player.
 */
package com.selraren.oni.mediaplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.selraren.oni.mediaplayer.listener.OnVideoEndedListener;
import com.selraren.oni.mediaplayer.listener.PrepareVideoListener;
import com.selraren.oni.utils.DebugHelper;

public class MyVideoPlayer {
    private final String TAG="MyVideoPlayer";

    /**
     * Null if building the player fails; the control methods check for null, while the prepare
     * methods rely on their catch blocks.
     */
    private SimpleExoPlayer player;
    private OnVideoEndedListener onVideoEndedListener;
    private PrepareVideoListener prepareVideoListener;


    public MyVideoPlayer(Context context, PlayerView playerView, VideoListener videoListener) {
        try {
            player = new SimpleExoPlayer.Builder(context).build();
            playerView.setPlayer(player);
            // The callback fields are read when an event happens, so each prepare call can install
            // new callbacks without adding another listener.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        if (playbackState == Player.STATE_READY) {//ready时通知视频时长
                            long duration = player.getDuration();
                            DebugHelper.log(TAG,"onPlayerStateChanged -> STATE_READY -> duration:" + duration);

                            if (prepareVideoListener != null) {
                                // Clearing the field after the call limits it to the first ready
                                // state, even though buffering can make STATE_READY come again.
                                prepareVideoListener.onVideoReady(duration);
                                prepareVideoListener = null;
                            }

                        } else if (playbackState == Player.STATE_ENDED) {
                            DebugHelper.log(TAG,"onPlayerStateChanged -> STATE_ENDED");
                            if (onVideoEndedListener != null) {
                                onVideoEndedListener.onVideoEnded();
                                onVideoEndedListener = null;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // An error is reported as the end of the video so the caller can move on; the
                // prepare callback is not called on error.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    DebugHelper.log(TAG,"onPlayerError");
                    if (onVideoEndedListener != null) {
                        onVideoEndedListener.onVideoEnded();
                        onVideoEndedListener = null;
                    }
                }
            });
            if (videoListener != null) {
                player.addVideoListener(videoListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The string "MyVideoPlayer" is the user agent given to the data source factory.
     */
    private MediaSource getMediaSource(Context context, Uri videoUri) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "MyVideoPlayer")).createMediaSource(videoUri);
    }

    /**
     * The callbacks are stored before prepare so that this source's events reach them. While
     * REPEAT_MODE_ALL is active, a single item loops and does not reach STATE_ENDED.
     */
    public void prepareData(Context context, Uri videoUri, boolean isRepeatMode, PrepareVideoListener prepareVideoListener, OnVideoEndedListener onVideoEndedListener) {
        try {
            this.prepareVideoListener = prepareVideoListener;
            this.onVideoEndedListener = onVideoEndedListener;

            player.prepare(getMediaSource(context, videoUri));
            player.setPlayWhenReady(true);
            player.setRepeatMode(isRepeatMode ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any ended callback and always loops. When sound effects are off the player is muted,
     * and nothing in this class restores the volume afterwards.
     */
    public void prepareDataCalling(Context context, Uri videoUri, boolean isSeEnable, PrepareVideoListener prepareVideoListener) {
        try {
            this.prepareVideoListener = prepareVideoListener;
            this.onVideoEndedListener = null;

            if(!isSeEnable)
                player.setVolume(0);

            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.prepare(getMediaSource(context, videoUri));
            player.setPlayWhenReady(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Both resumes playback and forces looping of the current source.
     */
    public void startWithLooping() {
        try {
            if (player != null) {
                player.setPlayWhenReady(true);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (player != null) {
                player.setPlayWhenReady(true);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses while keeping the loaded source; passing true resumes playback.
     */
    public void playOrPause(boolean isPlay) {
        try {
            if (player != null) {
                player.setPlayWhenReady(isPlay);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                // Frees the player; the field keeps the released instance afterwards.
                player.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
