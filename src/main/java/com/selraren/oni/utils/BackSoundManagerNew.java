/*
 * Plays a situation's background sound with ExoPlayer. The constructor loads the sound file and
 * lets it start as soon as it is ready; checkForLooping decides once whether to repeat it to cover
 * a longer BGM; stop releases the player. A null context leaves the player null and the other
 * methods then do nothing, while setup exceptions are only logged. Repeating is bounded in time:
 * repeat mode is turned on and a delayed task later turns it off, so the pass in progress finishes
 * and playback then ends.
 */
package com.selraren.oni.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;

import java.io.File;

public class BackSoundManagerNew {

    /**
     * Null when the constructor had no context or threw before building it; each method checks it
     * first.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * setPlayWhenReady(true) makes playback begin by itself once preparation finishes, so no
     * separate start call is needed. The path from FileManager is played as a local file URI.
     */
    public BackSoundManagerNew(Context context, SituationInfoParseData info) {
        if (context == null) {
            return;
        }
        try {
            String fname = FileManager.getSituationDataResPath(context,
                    info.getCategoryName(),
                    info.getBackSoundName(), "BackSound");

            exoPlayer = new SimpleExoPlayer.Builder(context).build();

            // Passed to DefaultDataSourceFactory as the user-agent string, which only matters for
            // HTTP sources; this one reads a local file.
            String dataSourceName = "Bgm";

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, dataSourceName);
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            MediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.fromFile(new File(fname)));

            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);

            DebugHelper.log("DebugMpPlay", "BackSoundManagerNew.start");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeats the sound only if the BGM outlasts it by more than a second. Example: a 30000 ms BGM
     * and a 12000 ms sound differ by 18000, so repeat-all is set and turned off 30000 ms later,
     * letting the current pass end; a 12500 ms BGM and a 12000 ms sound differ by 500, so the
     * sound plays once. The duration is only read in READY state; otherwise a listener waits for
     * that state.
     */
    public void checkForLooping(final int bgmDuration) {
        try {
            if (exoPlayer != null) {
                if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
                    long duration = exoPlayer.getDuration();
                    DebugHelper.log("DebugMpPlay", "BackSoundManagerNew: bgmDuration:" + bgmDuration + " - duration:" + duration);
                    if ((bgmDuration > duration) && (bgmDuration - duration > 1000L)) {
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                        // A Handler built without a Looper binds to the calling thread's Looper,
                        // so this needs a thread that has one; otherwise the constructor throws
                        // and the outer catch logs it.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Guarded because stop() may already have released the player
                                    // when this delayed task runs.
                                    exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        // The delay counts from this check, not from the start of playback.
                        handler.postDelayed(runnable, bgmDuration);
                    } else {
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                    }
                } else {
                    // The listener removes itself on the first change into READY, so the check
                    // runs only once.
                    exoPlayer.addListener(new Player.EventListener() {
                        // Applies the same rule as the READY branch above once the duration is
                        // known.
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            if (playbackState == Player.STATE_READY) {
                                exoPlayer.removeListener(this);
                                try {
                                    long duration = exoPlayer.getDuration();
                                    DebugHelper.log("DebugMpPlay", "BackSoundManagerNew.onPlayerStateChanged: bgmDuration:" + bgmDuration + " - duration:" + duration);
                                    if ((bgmDuration > duration) && (bgmDuration - duration > 1000L)) {
                                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                                        Handler handler = new Handler();
                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    DebugHelper.log("DebugMpPlay","BackSoundManagerNew.REPEAT_MODE_OFF");
                                                    exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        };
                                        handler.postDelayed(runnable, bgmDuration);
                                    } else {
                                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // The remaining callbacks ignore their events; only state changes drive
                        // the check.
                        @Override public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) { }
                        @Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
                        @Override public void onLoadingChanged(boolean isLoading) {}
                        @Override public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {}
                        @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
                        @Override public void onTimelineChanged(Timeline timeline, int reason) {}
                        @Override public void onPlayerError(ExoPlaybackException error) {}
                        @Override public void onSeekProcessed() {}
                        @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the player. Nothing here rebuilds it, so playing again needs a new instance.
     */
    public void stop() {
        try {
            if (exoPlayer != null) {
                exoPlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
