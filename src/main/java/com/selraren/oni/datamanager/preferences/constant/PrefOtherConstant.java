/*
 * Groups name and key pairs for several small stores, each pair sharing a prefix. They cover the
 * old base-version copy state, a native ad unit ID, walk-through display, time-zone button clicks,
 * cleared event missions and the current event theme.
 */
package com.selraren.oni.datamanager.preferences.constant;

public interface PrefOtherConstant {
    String PREF_COPY_OLD_BASE_VER_NAME = "CopyOldBaseVersionPrefIfNeed";
    String PREF_COPY_OLD_BASE_VER_IS_COPIED = "isCopied";

    String PREF_ID_AD_NAME = "GCUnitIdAdMobMediation";
    String PREF_ID_AD_KEY = "native_unit_id";

    String PREF_WALK_THROUGH_NAME = "walk_through";
    String PREF_WALK_THROUGH_KEY = "show_walk_through";

    String PREF_TIME_ZONE_NAME = "TimeZoneManager";
    String PREF_TIME_ZONE_KEY = "numClickBtnTimeZone";

    String PREF_EVENT_MISSION_NAME = "EventMission";
    String PREF_EVENT_MISSION_KEY = "listMissionClear";

    String PREF_EVENT_THEMES_NAME = "EventThemes";
    String PREF_EVENT_THEMES_KEY = "currentTheme";
}
