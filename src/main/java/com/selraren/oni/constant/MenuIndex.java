/*
 * Sixteen consecutive int indices, 0 through 15, with no gaps or repeats; adding an entry in the
 * middle means renumbering every index after it.
 */
package com.selraren.oni.constant;

public interface MenuIndex {
    int MI_REFRESH = 0;
    int MI_LIST_CONTACT = 1;
    int MI_GALLERY = 2;
    int MI_EVENT = 3;
    int MI_CAMPAIGN = 4;
    int MI_POINT_HISTORY = 5;
    int MI_TRANSFER = 6;
    int MI_FAQ = 7;
    int MI_EMAIL = 8;
    int MI_SETTING = 9;
    int MI_FB = 10;
    int MI_TW = 11;
    int MI_REVIEW = 12;
    int MI_WEB = 13;
    int MI_OTHER_APP = 14;
    int MI_LICENSE = 15;
}
