/*
 * String keys shared by the code that stores values under a name and the code that reads them
 * back, so both sides must use these constants rather than literals.
 */
package com.selraren.oni.constant;

/**
 * Changing a value breaks any reader or writer that still uses the old key, and any value already
 * stored under it.
 */
public interface ExtraConstant {
    /**
     * Keys follow no single style: some are snake_case, some camelCase and some repeat the
     * constant's own name in capitals, so copy each value exactly.
     */
    String EXTRA_TITLE = "extra_title";
    String EXTRA_URL = "extra_url";
    String EXTRA_SITUATION_NAME = "situationName";
    String EXTRA_REPLAY_SITUATION = "rePlaySituation";
    String EXTRA_FREE_SITUATION = "isFreeSituation";
    String EXTRA_VIDEO_SITUATION = "isVideoSituation";
    String EXTRA_POINT_STR = "pointString";
    String EXTRA_ITEM_NAME = "itemName";
    String EXTRA_DISABLE_BTN_END = "disableBtnEnd";
    String EXTRA_SHOW_ALL_COMPLETED = "showAllCompleted";
    String EXTRA_CANCELED = "canceled";
    String EXTRA_FROM_CONTACT = "isFromContact";
    /**
     * Unlike most keys here, this value is the constant's own name spelled in capitals.
     */
    String EXTRA_FROM_FRAGMENT = "EXTRA_FROM_FRAGMENT";
    String EXTRA_ERROR_CODE = "extra_error_code";
    String EXTRA_REQUEST_LOGIN = "extra_request_login";
    String EXTRA_PRE_PAGE = "extra_pre_page";
    String EXTRA_START_WITH_ANIM = "extra_start_with_anim";
    String EXTRA_SPECIAL_BANNER = "special_banner";
    String EXTRA_IS_OLD_SIZE = "EXTRA_IS_OLD_SIZE";
    String EXTRA_PLAY_RMD = "EXTRA_PLAY_RMD";
    String EXTRA_RMD_LINK_URL = "EXTRA_RMD_LINK_URL";
    String EXTRA_RMD_IMG_THUMB = "EXTRA_RMD_IMG_THUMB";
    String EXTRA_RMD_ITEM_NAME = "EXTRA_RMD_ITEM_NAME";
    String EXTRA_TAB_GENRE_INDEX = "extra_tab_genre_index";

    /**
     * A position key and an offset key form a pair; both are needed to restore one saved spot.
     */
    String EXTRA_PB_CURRENT_POS = "pb_currentPos";
    String EXTRA_PB_CURRENT_OFFSET = "pb_currentOffset";

    /**
     * Same pairing as the pb keys, kept apart by the "search_" prefix so the two saved spots never
     * overwrite each other.
     */
    String EXTRA_SEARCH_CURRENT_POS = "search_currentPos";
    String EXTRA_SEARCH_CURRENT_OFFSET = "search_currentOffset";

    String EXTRA_EVENT_ID = "extra_event_id";

    String EXTRA_IS_TIMER = "isTimer";

    /**
     * Every key in this group begins with "exchange.point." and ends with ".key", so they can't
     * clash with the shorter keys above.
     */
    String EXTRA_EP_ITEM_KEY = "exchange.point.item.key";
    String EXTRA_EP_TRAIL_ANALYTICS_KEY = "exchange.point.trial.analytics.key";
    String EXTRA_EP_TRAIL_SECOND_KEY = "exchange.point.trial.second.key";
    String EXTRA_EP_TITLE_KEY = "exchange.point.title.key";
    String EXTRA_EP_DESCRIPTION_KEY = "exchange.point.description.key";
    String EXTRA_EP_HAS_TRIAL_KEY = "exchange.point.has.trial.key";
    String EXTRA_EP_ITEM_TRAIL_OTHER_KEY = "exchange.point.item.trial.other.key";
    String EXTRA_EP_HAVE_POINT_KEY = "exchange.point.have.point.key";
    /**
     * "itemName" is also the value of EXTRA_ITEM_NAME's sibling in PointParserConstant, but this
     * key has its own dotted form.
     */
    String EXTRA_EP_CHARA_NAME_KEY = "exchange.point.chara.name.key";
    String EXTRA_EP_END_DATE_KEY = "exchange.point.end.date.key";

    /**
     * From here the style mixes again: capitalised names, camelCase and snake_case all appear.
     */
    String EXTRA_RQ_SHOW_INTERS = "EXTRA_RQ_SHOW_INTERS";
    String EXTRA_SITUATION = "EXTRA_SITUATION";
    String EXTRA_SHOW_MENU = "EXTRA_SHOW_MENU";
    String EXTRA_SHOW_INFO_RANDOM = "isShowInfoRandom";
    String EXTRA_AUTO_SAVE_DATA = "extra_auto_save_data";
    String EXTRA_SHOW_HEADER = "extra_show_header";
    String EXTRA_FOOTER = "footer";
}
