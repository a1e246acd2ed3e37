/*
 * Integer codes for screens, dialogs and click kinds; values run from 1 to 25, skipping 4 and 7,
 * and no value repeats across the three groups, so one switch can take any of them.
 */
package com.selraren.oni.constant;

public interface FragmentConstant {
    int FRM_HOME = 1;
    int FRM_CALLING = 2;
    int FRM_ANSWER = 3;
    int FRM_DUMMY = 5;
    int FRM_EXCHANGE_POINT = 6;
    int FRM_POINT_HISTORY = 8;
    int FRM_TAKE_OVER = 9;
    int FRM_LIST_SITUATION = 10;
    int FRM_SETTING = 11;
    int FRM_EVENTS = 12;
    int FRM_LOADING_INTERSTITIAL = 13;
    int FRM_QA = 14;
    int FRM_CONTACT = 15;
    int FRM_LICENSE = 16;
    int FRM_OTHER_APP = 17;
    int FRM_SEARCH = 18;
    int FRM_WALK_THROUGH = 19;
    /**
     * Listed before FRM_GALLERY even though its value, 24, is higher.
     */
    int FRM_MENU = 24;
    int FRM_GALLERY = 23;

    int DLG_MISSION_IN_RANGE = 20;
    int DLG_INFO_RANDOM = 25;

    int PICKUP_CLICK = 21;
    int SEPARATED_CLICK = 22;
}
