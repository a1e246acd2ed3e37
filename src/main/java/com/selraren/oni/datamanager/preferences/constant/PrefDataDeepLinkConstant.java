/*
 * Names the store and keys for showing news first, a situation to play and a URL to open.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefDataDeepLinkConstant {
    String PREF_NAME = "ShowNewsAtFirst";
    String KEY_SHOW_NEWS_AT_FIRST = "canShowNewsAtFirst";
    String KEY_PLAY_SITUATION = "playSituation";
    String KEY_OPEN_URL = "openUrl";
}
