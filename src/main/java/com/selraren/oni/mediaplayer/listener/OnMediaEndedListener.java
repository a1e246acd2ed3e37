/*
 * Declares a no-argument callback for the end of media playback.
 */
package com.selraren.oni.mediaplayer.listener;

/**
 * メディア再生終了リスナー
 */

public interface OnMediaEndedListener {

    void onPlayFinished();

}
