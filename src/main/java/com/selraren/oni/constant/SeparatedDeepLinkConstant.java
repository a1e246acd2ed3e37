/*
 * String constants for deep links: a scheme-like prefix and several target keys.
 */
package com.selraren.oni.constant;

public interface SeparatedDeepLinkConstant {
    String PLAY_SITUATION = "playSituation://";
    String OPEN_SETTING = "setting";
    String OPEN_PHONE_BOOK = "phonebook";
    String OPEN_EVENT_LIST = "eventlist";
    String OPEN_TAB_MENU = "mainMenu:";
}
