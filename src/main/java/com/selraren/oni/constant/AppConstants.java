/*
 * String tags naming the place a campaign page was opened from; all seven values differ, so a
 * receiver can match a tag with equals.
 */
package com.selraren.oni.constant;

public class AppConstants {
    /**
     * Values are mixed camelCase and lowercase, so comparisons must use the exact spelling shown.
     */
    public static final String SPECIAL_INTERSTITIAL_TO_CAMPAIGN_PAGE = "specialInterstitial";
    public static final String COLLECTION_TO_CAMPAIGN_PAGE = "collection";
    public static final String PICKUP_TO_CAMPAIGN_PAGE = "pickupList";
    public static final String MENU_TO_CAMPAIGN_PAGE = "menu";
    public static final String INAPP_MESSAGING_TO_CAMPAIGN_PAGE = "inAppMessaging";
    public static final String DYNAMIC_LINK_TO_CAMPAIGN_PAGE = "dynamicLink";
    public static final String TOPICS_TO_CAMPAIGN_PAGE = "topics";
}
