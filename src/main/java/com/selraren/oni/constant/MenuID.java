/*
 * String identifiers for menu entries; all six differ, and each is a lowercase word that must be
 * matched exactly.
 */
package com.selraren.oni.constant;

public interface MenuID {
    String EVENT = "event";
    String CAMPAIGN = "campaign";
    String GALLERY = "gallery";
    String TRANSFER = "devicechange";
    String SETTING = "setting";
    String PHONE_BOOK = "phonebook";

}
