/*
 * Recognises deep-link strings by substring markers and turns them into app actions.
 * handleDeepLink first checks a table of other apps' schemes and opens the matching package.
 * Otherwise it tests the markers in a fixed priority order and calls the matching DeepLinkListener
 * method, reporting whether the link was handled. getRcmKey uses a similar order to turn a link
 * into a short key naming its type. Matching uses contains, so a marker counts anywhere in the
 * string, and the first marker in order wins.
 */
package com.selraren.oni.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selraren.oni.constant.FragmentConstant;

public class DeepLinkConstant {

    /**
     * Both spellings are accepted as the in-app web view marker.
     */
    public static final String APP_WEB_VIWE = "#WebViwe";
    public static final String APP_WEB_VIEW = "#WebView";
    public static final String OPEN_URL = "openUrl://";
    public static final String DEVICE_BROWSER = "#Browser";

    public static final String PICKUP_DISPLAY_AD = "#DisplayAd";


    public static final String PLAY_SITUATION = "#situation_id:";
    public static final String PLAY_SITUATION_SCHEME = "situation://";
    public static final String PLAY_SITUATION_SEPARATED = "playSituation://";

    public static final String MODE_TAB = "#modeTab:";
    public static final String TAB_MENU_TOP_LIST = "#mainMenu:";

    public static final String APP_EVENT = "#app_event";
    public static final String BACK_TO_TOP = "#app_top";

    public static final String GOTO_SETTINGS = "#setting";
    public static final String GOTO_PHONE_BOOK = "#phonebook";
    public static final String REFRESH = "refresh://";

    public static final String RESTORE = "restore://";
    public static final String CAMPAIGN = "#campaign";
    public static final String CAMPAIGN_DYNAMIC_LINK = "#campaignDynamicLink";
    public static final String GOTO_GALLERY = "#gallery";

    public static final String GOTO_FAQ = "#faq";

    public static final String GOTO_CONTACT = "#contact";

    /**
     * Each scheme maps to a package to open. The table is scanned in order before any other
     * marker, so a link holding one of these schemes never reaches the listener.
     */
    private static AppInfo[] LIST_APP = {
            new AppInfo("ghostcalldx://", "jp.co.mediaactive.ghostcalldx"),
            new AppInfo("daisuke://", "jp.co.mediaactive.daisuke"),
            new AppInfo("hero://", "jp.co.mediaactive.hero"),
            new AppInfo("homeojisan://", "jp.co.mediaactive.homeru"),
    };

    /**
     * Returns true when a branch handles the link. It returns false for empty input, for an
     * unrecognised link when triggerBrowser is false, for FAQ or contact links opened from those
     * same screens, for web-view links unless they come from DLG_INFO_RANDOM, and after any
     * exception. With a null listener, matched links still return true.
     */
    public static boolean handleDeepLink(Context context, String strDeepLink, int callFromFrm, boolean triggerBrowser, DeepLinkListener listener) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(strDeepLink)) {
                for (AppInfo app : LIST_APP) {
                    if (strDeepLink.contains(app.scheme)) {
                        // The result is true right after the open call, whatever that call does.
                        AppUtils.openAppWithPackageName(context, app.packageName);
                        return true;
                    }
                }
                String strPlaySceneKey = null;
                if (strDeepLink.contains(PLAY_SITUATION))
                    strPlaySceneKey = PLAY_SITUATION;
                else if (strDeepLink.contains(PLAY_SITUATION_SCHEME))
                    strPlaySceneKey = PLAY_SITUATION_SCHEME;
                else if (strDeepLink.contains(PLAY_SITUATION_SEPARATED))
                    strPlaySceneKey = PLAY_SITUATION_SEPARATED;
                if (strPlaySceneKey != null) {
                    try {
                        int index = strDeepLink.indexOf(strPlaySceneKey);
                        String situationLabel = strDeepLink.substring(index + strPlaySceneKey.length());
                        if (listener != null)
                            listener.playSituation(situationLabel);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (strDeepLink.contains(APP_EVENT)) {
                    if (listener != null)
                        listener.openEvent();
                } else if (strDeepLink.contains(GOTO_SETTINGS)) {
                    if (listener != null)
                        listener.openSetting();
                } else if (strDeepLink.contains(GOTO_PHONE_BOOK)) {
                    if (listener != null)
                        listener.openPhoneBook();
                } else if (strDeepLink.contains(REFRESH)) {
                    if (listener != null)
                        listener.onRefresh();
                } else if (strDeepLink.contains(RESTORE)) {
                    if (listener != null)
                        listener.onRestore();
                } else if (strDeepLink.contains(CAMPAIGN)) {
                    if (listener != null)
                        listener.openCampaign();
                } else if (strDeepLink.contains(GOTO_GALLERY)) {
                    if (listener != null)
                        listener.openGallery();
                } else if (strDeepLink.contains(BACK_TO_TOP)) {
                    if (listener != null)
                        listener.backToTop();
                } else if (strDeepLink.contains(DEVICE_BROWSER) || strDeepLink.contains(OPEN_URL)
                        || strDeepLink.contains(OPEN_URL.toLowerCase())) {
                    String strOpenUrl = OPEN_URL;
                    if (strDeepLink.contains(DEVICE_BROWSER))
                        strOpenUrl = DEVICE_BROWSER;
                    else if (!strDeepLink.contains(OPEN_URL))
                        strOpenUrl = OPEN_URL.toLowerCase();
                    if (listener != null)
                        listener.openBrowser(strDeepLink.replace(strOpenUrl, ""));
                } else if (strDeepLink.contains(GOTO_FAQ)) {
                    // A FAQ link followed from the FAQ fragment is reported as unhandled, and the
                    // listener is not called.
                    if (callFromFrm == FragmentConstant.FRM_QA)
                        return false;
                    if (listener != null)
                        listener.openFAQ();
                } else if (strDeepLink.contains(GOTO_CONTACT)) {
                    if (callFromFrm == FragmentConstant.FRM_CONTACT)
                        return false;
                    if (listener != null)
                        listener.openContact();
                } else if (strDeepLink.contains(APP_WEB_VIWE) || strDeepLink.contains(APP_WEB_VIEW)) {
                    // The misspelled marker is removed when present; otherwise "#WebView" is
                    // removed.
                    String strWebLink = APP_WEB_VIWE;
                    if (!strDeepLink.contains(APP_WEB_VIWE))
                        strWebLink = APP_WEB_VIEW;
                    if (listener != null)
                        listener.openWebView(strDeepLink.replace(strWebLink, ""));
                    // The listener has already opened the web view, but true is reported only for
                    // calls from DLG_INFO_RANDOM.
                    return callFromFrm == FragmentConstant.DLG_INFO_RANDOM;
                } else if (strDeepLink.contains(TAB_MENU_TOP_LIST)) {
                    // e.g. ...#mainMenu:0
                    String strData = strDeepLink.substring(strDeepLink.indexOf(TAB_MENU_TOP_LIST) + TAB_MENU_TOP_LIST.length());
                    // This defaults to tab 1 when the suffix is not a number: "#mainMenu:0" gives
                    // 0, and "#mainMenu:x" gives 1.
                    int tabPosition = 1;
                    try {
                        tabPosition = Integer.parseInt(strData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (listener != null)
                        listener.openTabMenu(tabPosition);
                } else if (strDeepLink.contains(MODE_TAB)) {
                    // e.g. #modeTab:<mode>,<tab>
                    String strData = strDeepLink.substring(strDeepLink.indexOf(MODE_TAB) + MODE_TAB.length());
                    // Any parse failure, including a missing comma, resets both values to the
                    // defaults: "#modeTab:2,3" gives (2, 3), and "#modeTab:2" gives (0, 1).
                    int mode = 0, tabId = 1;
                    try {
                        String[] strs = strData.split(",");
                        mode = Integer.parseInt(strs[0]);
                        tabId = Integer.parseInt(strs[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mode = 0;
                        tabId = 1;
                    }
                    if (listener != null)
                        listener.openModeTab(mode, tabId);
                } else if (triggerBrowser) {
                    if (listener != null)
                        listener.openBrowser(strDeepLink);
                } else {
                    return result;
                }
                // Every branch that reached a listener call counts as handled, even when the
                // listener is null.
                result = true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getRcmKey(String strDeepLink) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(strDeepLink)) {
                for (AppInfo app : LIST_APP) {
                    if (strDeepLink.contains(app.scheme))
                        return app.scheme.replace("://", "");
                }
                String strPlaySceneKey = null;
                if (strDeepLink.contains(PLAY_SITUATION))
                    strPlaySceneKey = PLAY_SITUATION;
                else if (strDeepLink.contains(PLAY_SITUATION_SEPARATED))
                    strPlaySceneKey = PLAY_SITUATION_SEPARATED;
                else if (strDeepLink.contains(PLAY_SITUATION_SCHEME))
                    strPlaySceneKey = PLAY_SITUATION_SCHEME;
                if (strPlaySceneKey != null) {
                    int index = strDeepLink.indexOf(strPlaySceneKey);
                    String label = strDeepLink.substring(index + strPlaySceneKey.length());
                    return strPlaySceneKey.replace("#", "").replace(":", "").replace("//", "") + label;
                } else if (strDeepLink.contains(REFRESH)) {
                    return REFRESH.replace("://", "");
                } else if (strDeepLink.contains(RESTORE)) {
                    return RESTORE.replace("://", "");
                } else if (strDeepLink.contains(OPEN_URL) || strDeepLink.contains(OPEN_URL.toLowerCase())) {
                    String urlOpenKey = OPEN_URL;
                    if (!strDeepLink.contains(OPEN_URL))
                        urlOpenKey = OPEN_URL.toLowerCase();
                    // The key keeps the case that matched, "openUrl" or "openurl".
                    return urlOpenKey.replace("://", "");
                } else if (strDeepLink.contains(TAB_MENU_TOP_LIST)) {
                    String label = strDeepLink.substring(strDeepLink.indexOf(TAB_MENU_TOP_LIST) + TAB_MENU_TOP_LIST.length());
                    return TAB_MENU_TOP_LIST.replace("#", "").replace(":", "") + label;
                } else if (strDeepLink.contains(APP_EVENT))
                    result = APP_EVENT;
                else if (strDeepLink.contains(GOTO_SETTINGS))
                    result = GOTO_SETTINGS;
                else if (strDeepLink.contains(GOTO_PHONE_BOOK))
                    result = GOTO_PHONE_BOOK;
                else if (strDeepLink.contains(CAMPAIGN))
                    result = CAMPAIGN;
                else if (strDeepLink.contains(GOTO_GALLERY))
                    result = GOTO_GALLERY;
                else if (strDeepLink.contains(BACK_TO_TOP))
                    result = BACK_TO_TOP;
                else if (strDeepLink.contains(GOTO_FAQ))
                    result = GOTO_FAQ;
                else if (strDeepLink.contains(GOTO_CONTACT))
                    result = GOTO_CONTACT;
                else if (strDeepLink.contains(APP_WEB_VIWE))
                    result = APP_WEB_VIWE;
                else if (strDeepLink.contains(APP_WEB_VIEW))
                    result = APP_WEB_VIEW;
                else if (strDeepLink.contains(DEVICE_BROWSER))
                    result = DEVICE_BROWSER;
                // Only the markers assigned to result reach here; "#setting", for example, becomes
                // "setting".
                if (result != null) {
                    result = result.replace("#", "");
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Each method corresponds to one marker branch in handleDeepLink and runs on the caller's
     * thread.
     */
    public static interface DeepLinkListener {
        public void playSituation(String strSituationKey);

        public void openEvent();

        public void openSetting();

        public void openPhoneBook();

        public void onRefresh();

        public void onRestore();

        public void openWebView(String strUrl);

        public void openBrowser(String strUrl);

        public void openCampaign();

        public void openFAQ();

        public void openContact();

        public void openGallery();

        public void backToTop();

        /**
         * Receives the number after "#mainMenu:", or 1 when it does not parse.
         */
        public void openTabMenu(int entityId);

        public void openModeTab(int modeNo, int tabId);
    }

    /**
     * Pairs a scheme matched by contains with the package name passed to
     * AppUtils.openAppWithPackageName.
     */
    private static class AppInfo {
        public AppInfo(String s, String p) {
            scheme = s;
            packageName = p;
        }

        String scheme;
        String packageName;
    }

    /**
     * Removes "#WebView" if present, otherwise "#WebViwe". It removes only one spelling per call,
     * and null or empty input is returned unchanged.
     */
    public static String removeWebViewDeepLinkIfNeed(String strDeepLink) {
        if (!TextUtils.isEmpty(strDeepLink)) {
            if (strDeepLink.contains(DeepLinkConstant.APP_WEB_VIEW))
                strDeepLink = strDeepLink.replace(DeepLinkConstant.APP_WEB_VIEW, "");
            else if (strDeepLink.contains(DeepLinkConstant.APP_WEB_VIWE))
                strDeepLink = strDeepLink.replace(DeepLinkConstant.APP_WEB_VIWE, "");
        }
        return strDeepLink;
    }

}
