/*
 * Gives each screen an int id that callers pass, with a Bundle, to switch the displayed fragment.
 * For example, the back button of the other-apps screen sends TITLE_FRAGMENT.
 */
package com.selraren.oni.fragment.constants;

public interface FragmentConstant {
	public static final int TITLE_FRAGMENT               = 1;
	public static final int FRAGMENT_CALLING            = 2;
	public static final int FRAGMENT_ANSWER             = 3;
	/**
	 * The ids skip 4 and 7, so they are not contiguous and cannot serve directly as array indices.
	 */
	public static final int DUMMY_VIEW_FRAGMENT         = 5;
	public static final int EXCHANGE_POINT_FRAGMENT     = 6;
	public static final int POINT_HISTORY_FRAGMENT      = 8;
	public static final int TAKE_OVER_FRAGMENT          = 9;
	public static final int LIST_SITUATION_FRAGMENT     = 10;
	public static final int MENU_SETTING_FRAGMENT       = 11;
	public static final int EVENTS_MANAGER_FRAGMENT     = 12;
	public static final int LOADING_INTERSTITIAL_FRAGMENT = 13;
	public static final int QA_FRAGMENT                 = 14;
	public static final int CONTACT_FRAGMENT            = 15;
	public static final int LICENSE_FRAGMENT            = 16;
	public static final int OTHER_APP_FRAGMENT          = 17;
	public static final int SEARCH_FRAGMENT             = 18;

}
