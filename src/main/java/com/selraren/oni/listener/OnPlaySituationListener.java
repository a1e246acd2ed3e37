/*
 * Callback asking to play the situation identified by a string key.
 */
package com.selraren.oni.listener;

public interface OnPlaySituationListener {
    void onPlaySituation(String key);
}
