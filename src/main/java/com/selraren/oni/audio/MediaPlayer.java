/*
 * Wraps an android.media.MediaPlayer behind the app's own player type, forwarding source,
 * preparation, playback, volume and looping calls to it and translating its callbacks so listeners
 * receive this wrapper. Callers follow the platform order: set a data source, prepare, start, then
 * stop and release.
 */
package com.selraren.oni.audio;

import android.content.res.AssetFileDescriptor;

import com.selraren.oni.DebugHelper;
import com.selraren.oni.mediaplayer.audio.SituationAudioPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayer {
    public interface OnCompletionListener {
        public void onCompletion(MediaPlayer player);
    }

    public interface OnPreparedListener {
        public void onPrepared(MediaPlayer player);
    }

    private static final boolean NEW_PLAYER = false;
    private static final boolean TEST_NEW_PLAYER = false;
    private android.media.MediaPlayer mOldPlayer;
    private SituationAudioPlayer mNewPlayer;
    private String mSoundPath;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;

    public MediaPlayer() {
        mOldPlayer = new android.media.MediaPlayer();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
        // The platform listener is installed even for a null argument; the null check inside means
        // passing null silences completion callbacks without unregistering them.
        mOldPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(android.media.MediaPlayer mp) {
                if(mCompletionListener != null) {
                    mCompletionListener.onCompletion(MediaPlayer.this);
                }

            }
        });

    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
        // Same pattern as completion: the wrapper, not the platform player, is handed to the
        // listener.
        mOldPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                if(mPreparedListener != null) {
                    mPreparedListener.onPrepared(MediaPlayer.this);
                }

            }
        });

    }

    public void setSoundPath(String soundPath) {
        mSoundPath = soundPath;
    }

    public void setDataSource(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        mOldPlayer.setDataSource(fd);

    }

    public void setDataSource(AssetFileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
        // Passing the offset and length reads only the asset's slice of the shared underlying
        // file, not the whole file.
        mOldPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());

    }

    public void prepare() throws IllegalStateException, IOException {
        mOldPlayer.prepare();

    }

    /**
     * Platform duration in milliseconds, meaningful only once the player is prepared.
     */
    public int getDuration() {
        return mOldPlayer.getDuration();
    }

    public void start() {
        mOldPlayer.start();

    }

    public void stop() {
        mOldPlayer.stop();

    }

    public void release() {
        // Listeners are cleared first so a late callback finds null and does nothing; the wrapped
        // player is never recreated, so this object cannot be reused afterwards.
        mPreparedListener = null;
        mCompletionListener = null;
        mOldPlayer.release();

    }

    public void setVolume(float leftVolume, float rightVolume) {
        mOldPlayer.setVolume(leftVolume, rightVolume);
        // Every volume change is logged before the platform player is passed to DebugHelper.
        DebugHelper.logE("oni.audio.MediaPlayer", "controlVolume");
        DebugHelper.controlVolume(mOldPlayer);

    }

    public void setLooping(boolean loop) {
        mOldPlayer.setLooping(loop);

    }

}
