/*
 * Wraps one platform android.media.MediaPlayer and forwards data-source, preparation, playback,
 * volume and looping calls straight to it. Completion and prepared callbacks from the platform
 * player are adapted so that listeners receive this wrapper, not the platform object. Calls must
 * follow the platform player's order: set a data source, prepare, then start. After release, the
 * wrapped player must not be used.
 */
package com.selraren.oni.mediaplayer.audio;

import android.content.res.AssetFileDescriptor;

import com.selraren.oni.utils.DebugHelper;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayer {
    private static final boolean NEW_PLAYER = false;
    private android.media.MediaPlayer mOldPlayer;
    private SituationAudioPlayer mNewPlayer;

    private OnCompletionListener mCompletionListener;
    private OnPreparedListener mPreparedListener;

    private String mSoundPath;

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        mCompletionListener = completionListener;
        // The adapter reads the field when the callback fires, so setting a new listener or
        // releasing changes what it forwards to without registering again.
        mOldPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mediaPlayer) {
                // The field is null after release, so a callback that arrives late is dropped.
                if(mCompletionListener != null){
                    mCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
        mOldPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mediaPlayer) {
                if(mPreparedListener != null){
                    mPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void setSoundPath(String path){
        mSoundPath = path;
    }

    public interface OnCompletionListener{
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }

    public MediaPlayer() {
        // The platform player is created once here and every method uses this instance, so
        // listeners and data sources can be set right after construction.
        mOldPlayer = new android.media.MediaPlayer();
    }

    public void setDataSource(FileDescriptor fileDescriptor) throws IllegalArgumentException, IllegalStateException, IOException{
        mOldPlayer.setDataSource(fileDescriptor);
    }

    public void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IllegalArgumentException, IllegalStateException, IOException{
        // Passing the offset and length makes the player read only the asset's byte range, since
        // an asset descriptor can point into a larger packaged file.
        mOldPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    public void prepare() throws IllegalStateException, IOException{
        mOldPlayer.prepare();
    }

    public int getDuration() {
        return  mOldPlayer.getDuration();
    }

    public void start() {
        mOldPlayer.start();
    }

    public void stop() {
        mOldPlayer.stop();
    }

    public void release() {

        // The listeners are cleared before release so that any later callback finds null and does
        // nothing.
        mPreparedListener = null;
        mCompletionListener = null;

        mOldPlayer.release();
    }

    public void setVolume(float left, float right) {
        mOldPlayer.setVolume(left, right);
        DebugHelper.logE("oni.audio.MediaPlayer", "controlVolume");
        // The platform player itself is handed to DebugHelper after the new volume is applied.
        DebugHelper.controlVolume(mOldPlayer);
    }

    public void setLooping(boolean loop) {
        mOldPlayer.setLooping(loop);
    }
}
