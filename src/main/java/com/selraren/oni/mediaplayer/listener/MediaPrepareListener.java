package com.selraren.oni.mediaplayer.listener;

/**
 * Prepare Listener
 */
public interface MediaPrepareListener {
    /**
     * Media ready to start
     * @param time
     */
    void onReadyToPlay(long time);
}
