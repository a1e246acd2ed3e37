/*
 * File and cache names shared by the code that writes these files and the code that reads them, so
 * one change here renames the file for both.
 */
package com.selraren.oni.constant;

public interface FileConstant {
    String FILE_MAIN_MENU_PLIST = "jp_android_mainMenu.plist";
    /**
     * The same name as FILE_MAIN_MENU_PLIST with a "tmp_" prefix, so the two never collide.
     */
    String FILE_TMP_MAIN_MENU_PLIST = "tmp_jp_android_mainMenu.plist";
    String FILE_RESOURCES = "resources";
    String FILE_LANGUAGE = "language";
    String FILE_CACHE_PICKUP = "pickup_tmp_img";
    String FILE_CACHE_TOP_BG = "top_background_img";
    String FILE_CACHE_EXCHANGE = "cache_thumbnail_exchange";
    /**
     * Only this name, the two plist names and no others carry a file extension.
     */
    String FILE_CACHE_EXCHANGE_IMG_THUMB = "ThumbnailImgExchange.jpg";
    String FILE_SITUATION_IMG = "situation_img_manager";
    String FILE_CACHE_TAB_GENRE = "tab_genre_image";
    String FILE_CACHE_EVENT_THEME = "event_theme";
}
