/*
 * Builds and caches the top-screen situation list from a main-menu plist. The plist is either a
 * downloaded copy saved to a file or the bundled R.xml.main_menu resource. One shared instance
 * keeps a weak context and, after each load, the genres, tab genres, mode rotation, ad keys,
 * hidden menu ids, background images and variation lists parsed from the plist dictionary; a load
 * from the saved file also fills events, locations and event themes. fetchMainMenuPlist starts a
 * download and a timeout together, and each path ends in fetchListenerEventCall, usually after
 * setupDefaultSituationList has rebuilt the list. setupDefaultSituationList runs loadAllGenre
 * before sortGenreList, because sorting files situations under the genres and variation lists that
 * were just loaded.
 */
package com.selraren.oni.situationlist.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.constant.ModeConstant;
import com.selraren.oni.constant.TimeZoneConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.EntityBgImage;
import com.selraren.oni.entity.EntityDefaultTab;
import com.selraren.oni.entity.TabGenre;
import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIPlistParser;
import com.selraren.oni.entity.situation.EventEntity;
import com.selraren.oni.entity.situation.EventTheme;
import com.selraren.oni.entity.situation.LocationEntity;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.eventbusclass.OnTypeAdChangeEvent;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.setting.TopSituationListConsts;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain the object, and
 * all loaded state lives on that one instance.
 */
public class TopSituationListProvider implements TimeZoneConstant {
    /**
     * Created lazily by the first getInstance call; every later call returns this same object.
     */
    private static TopSituationListProvider sSharedInstance;
    /**
     * Held weakly so the provider does not keep a Context alive. Each getInstance call with a
     * non-null context replaces it. Methods that need a Context read it again and must cope with
     * null once the Context is gone.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Result of the last setupDefaultSituationList: the built entries after the premium filter and
     * the genre sort. clear sets it to null.
     */
    private List<TopSituationListData> mNonDivisionSituationList = new ArrayList<>();
    /**
     * Set to true at the end of setupDefaultSituationList. Reset to false by clear and at the
     * start of fetchMainMenuPlist, so it stays false until some fetch path rebuilds the list.
     */
    private boolean mIsAvailableList;

    /**
     * Situations with a non-empty arrayListEvent from the last sortGenreList. It is replaced only
     * when that sort finds at least one, so a later load with no events keeps the previous list.
     */
    private List<TopSituationListData> mEventList = new ArrayList<>();
    public List<TopSituationListData> getEventList() {
        return mEventList;
    }
    /**
     * Every situation that sortGenreList placed under a known genre. Like mEventList, it is
     * replaced only when the new result is non-empty.
     */
    private List<TopSituationListData> mAllSituation = new ArrayList<>();

    /**
     * The download started by the current fetch. fetchListenerEventCall cancels and clears it when
     * the reply arrives before the timeout.
     */
    private SituationListDownloader mSituationListDownloader = null;
    /**
     * Non-null only while a fetch is in flight. fetchListenerEventCall checks it to decide whether
     * a timer still has to be stopped.
     */
    private TimeoutObserver mTimeoutObserver;

    private TopSituationListProvider() {

    }

    /**
     * The instance is created even when context is null, but the method then returns null and
     * leaves the previously stored context in place. Callers must check the result before using
     * it.
     */
    public static TopSituationListProvider getInstance(Context context) {
        if (sSharedInstance == null) {
            sSharedInstance = new TopSituationListProvider();
        }

        if (context == null) {
            return null;
        }

        sSharedInstance.mWeakContext = new WeakReference<>(context);

        return sSharedInstance;
    }

    /**
     * Returns the parsed plist tree without loading any genre, ad or situation state. It prefers
     * the saved download and falls back to the bundled resource. Returns null only when the
     * Context has been collected.
     */
    public DIDataObj getRawPlist() {
        Context context = mWeakContext.get();
        if (context == null) {
            return null;
        }

        DIDataObj result = null;
        File plistFile = FileManager.getSavedMainMenuPlist(context);

        DIPlistParser plistParser = new DIPlistParser(context);

        // No saved download exists yet, so the bundled menu is the only source.
        if(!plistFile.exists())
        {
            return plistParser.parse(R.xml.main_menu);
        }

        FileInputStream plistStream = null;
        try {
            plistStream = new FileInputStream(plistFile);
            result = plistParser.parse(plistStream);   // DIPlistParser使用
        } catch (final Exception e) {
            result = plistParser.parse(R.xml.main_menu);
        } finally {
            if (plistStream != null) {
                try {
                    plistStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the cached list. When useBundledPlist is true it reads the bundled resource; when
     * false it reads the saved file. The saved-file read falls back to the bundled resource when
     * the file is missing (FileNotFoundException) or when createNonDivisionSituationList returns
     * null because the Context is gone. Both loaders also refresh genres, ads and the other
     * plist-driven state as a side effect.
     */
    public void setupDefaultSituationList(boolean useBundledPlist) {
        Context context = mWeakContext.get();
        List<TopSituationListData> dataList = null;

        if (useBundledPlist) {
            dataList = loadNonDivisionDefaultSituationList(context);
        } else {
            try {
                dataList = createNonDivisionSituationList(context);
            } catch (FileNotFoundException e) {
                dataList = loadNonDivisionDefaultSituationList(context);
            }

            if (dataList == null) {
                dataList = loadNonDivisionDefaultSituationList(context);
            }
        }

        // The premium filter runs before sorting, so removed entries never reach the genre maps.
        // sortGenreList reads mListTabGenre, mListAllGenre and listVariationEntity, which the
        // loaders above have just refreshed.
        dataList = removeUnknownPurchaseItemInfo(dataList);
        dataList = sortGenreList(dataList);

        mNonDivisionSituationList = dataList;
        mIsAvailableList = true;
    }

    /**
     * Every genre with a non-empty name from the last successful genre load, whether or not it has
     * a tab image.
     */
    public List<TabGenre> getListAllGenre() {
        return mListAllGenre;
    }

    /**
     * Only the genres that have a tab image, in plist order, each with a consecutive tabIndex.
     */
    public List<TabGenre> getListTabGenre() {
        return mListTabGenre;
    }

    /**
     * For each mode 1, 2 and 3, takes the first tab genre whose isDefault(mode) is true and stores
     * its genreName. A mode with no match keeps the EntityDefaultTab default. An empty tab list
     * returns an untouched object, and any Throwable returns whatever was filled so far.
     */
    public EntityDefaultTab getTabDefault() {
        EntityDefaultTab entityDefaultTab = new EntityDefaultTab();
        try {
            if (mListTabGenre == null || mListTabGenre.isEmpty()) {
                return entityDefaultTab;
            }

            for (TabGenre genre : mListTabGenre) {
                if (genre.isDefault(1)) {
                    entityDefaultTab.dfTabIdMode1 = genre.genreName;
                    break;
                }
            }

            for (TabGenre genre : mListTabGenre) {
                if (genre.isDefault(2)) {
                    entityDefaultTab.dfTabIdMode2 = genre.genreName;
                    break;
                }
            }

            for (TabGenre genre : mListTabGenre) {
                if (genre.isDefault(3)) {
                    entityDefaultTab.dfTabIdMode3 = genre.genreName;
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return entityDefaultTab;
    }

    /**
     * Reads the top-level plist dictionary. The five sub-loaders run first, and all of them are
     * judged against one timestamp so every date window is compared with the same instant. The
     * method then turns the "genreNames" array into TabGenre objects. The tag only labels debug
     * log lines ("DL" for the saved file, "local" for the bundled menu).
     */
    private void loadAllGenre(DIDictionaryDataObj dictionaryDataObj, String tag) {
        // A single "now" string shared by all loaders and by the badge windows below.
        String currentDateTime = DateTimeUtils.getTodayShortDateTimeStr("sortGenreList");
        ArrayList<TabGenre> tmpAllGenre = new ArrayList<>();
        ArrayList<TabGenre> tmpListTabGenre = new ArrayList<>();
        int positionTab = 0;
        loadTypeAd(dictionaryDataObj, currentDateTime, tag);
        loadOrderMode(dictionaryDataObj, currentDateTime, tag);
        loadListMenuHidden(dictionaryDataObj, currentDateTime, tag);
        loadListBgImage(dictionaryDataObj, currentDateTime, tag);
        loadVariationList(dictionaryDataObj, currentDateTime, tag);

        try {
            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (mapValue.containsKey("genreNames")) {
                DIArrayDataObj genreNames = (DIArrayDataObj)mapValue.get("genreNames");
                List<DIDataObj> listGenreInfo = genreNames.getArrayValue();
                for (DIDataObj diData : listGenreInfo) {
                    if (!(diData instanceof DIDictionaryDataObj)) {
                        continue;
                    }

                    TabGenre tabGenre = new TabGenre();
                    Map<String, DIDataObj> mapGenreInfo = ((DIDictionaryDataObj)diData).getDictionaryValue();
                    // Each key of a genre dictionary fills one field. Any key other than
                    // badgeStatus, tabImageOn, defaultSelectMode and newMarkVersion is taken as
                    // the genre id, with its value as the display text. If a dictionary has
                    // several such keys, the last one iterated wins.
                    Iterator<String> iteratorGenreInfo = mapGenreInfo.keySet().iterator();
                    while (iteratorGenreInfo.hasNext()) {
                        String key = iteratorGenreInfo.next();
                        // badgeStatus holds a nested dictionary with its own date window. status
                        // is copied only while that window includes now, and any error here is
                        // swallowed so the rest of the genre is still parsed.
                        if (key.equals("badgeStatus")) {
                            try {
                                DIDataObj badgeStatusValue = mapGenreInfo.get(key);
                                if (badgeStatusValue instanceof DIDictionaryDataObj) {
                                    Map<String, DIDataObj> badgeStatusMap = ((DIDictionaryDataObj) badgeStatusValue).getDictionaryValue();
                                    tabGenre.parseDateTime(badgeStatusMap);
                                    if (DateTimeUtils.isValidDateTime(currentDateTime, tabGenre)) {
                                        tabGenre.status = getStringValue("Status", badgeStatusMap);
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            // Skips the generic handling below, so "badgeStatus" can never become
                            // the genre name.
                            continue;
                        }

                        String value = getStringValue(key, mapGenreInfo);
                        if (key.equals("tabImageOn")) {
                            tabGenre.tabImgName = value;
                        } else if (key.equals("defaultSelectMode")) {
                            // An unaccepted mode string leaves defaultSelectMode at its default
                            // instead of storing a bad value.
                            if (!ModeConstant.isInvalidMode(value)) {
                                tabGenre.defaultSelectMode = value;
                            }
                        } else if (key.equals("newMarkVersion")) {
                            tabGenre.version = value;
                        } else {
                            tabGenre.genreName = key;
                            tabGenre.genreTextName = value;
                        }
                    }

                    // Entries with no genre id are dropped entirely. Tab indexes count only genres
                    // with a tab image. Example: A (image), B (none), C (image) gives A index 0
                    // and C index 1, while all three go into the all-genre list.
                    if (!TextUtils.isEmpty(tabGenre.genreName)) {
                        tmpAllGenre.add(tabGenre);
                        if (!TextUtils.isEmpty(tabGenre.tabImgName)) {
                            tabGenre.tabIndex = positionTab++;
                            tmpListTabGenre.add(tabGenre);
                        }

                        DebugHelper.log("getInfoTabGenres.from:" + tag, tabGenre.toString());
                    }
                }
                // Each list is replaced only when non-empty, so a plist whose genreNames yields
                // nothing keeps the previous genres.
                if (tmpAllGenre.size() != 0) {
                    mListAllGenre = tmpAllGenre;
                }
                if (tmpListTabGenre.size() != 0) {
                    mListTabGenre = tmpListTabGenre;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both genre lists start empty, so sortGenreList and getTabDefault work before any load.
     */
    private List<TabGenre> mListAllGenre = new ArrayList<>();
    private List<TabGenre> mListTabGenre = new ArrayList<>();

                // Order mode
    private ArrayList<Integer> listOrderMode = new ArrayList<>();
    /**
     * Sets the mode rotation, which is cleared first. Only the first "modeRotation" entry whose
     * date window is current is used, because every path after the window check ends in break. Its
     * comma-separated "order" becomes the rotation only if it has at most three parts, each a mode
     * 1 to 3, with no repeats; otherwise the rotation is empty. Examples: "3,1" gives [3,1], "1,1"
     * and "1,4" give [], and "1,2,3,1" has four parts so the list stays cleared. A non-numeric
     * part such as " 2" makes parseInt throw, which the outer catch absorbs, leaving the rotation
     * empty.
     */
    private void loadOrderMode(DIDictionaryDataObj dictionaryDataObj, String currentDateTime, String tag) {
        try {
            listOrderMode.clear();

            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (!mapValue.containsKey("modeRotation")) {
                return;
            }

            DIDataObj diData = mapValue.get("modeRotation");
            if (!(diData instanceof DIArrayDataObj)) {
                return;
            }

            List<DIDataObj> diList = ((DIArrayDataObj)diData).getArrayValue();
            if (diList == null || diList.size() <= 0) {
                return;
            }

            for (DIDataObj diItem : diList) {
                if (!(diItem instanceof DIDictionaryDataObj)) {
                    continue;
                }

                Map<String, DIDataObj> modeMap = ((DIDictionaryDataObj)diItem).getDictionaryValue();
                boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, modeMap);
                DebugHelper.log("loadOrderMode.from:" + tag, "isValidDataTime: " + isValidDataTime);
                if (!isValidDataTime) {
                    continue;
                }

                String orders = getDIDataObjValue(modeMap.get("order"));
                DebugHelper.log("loadOrderMode.from:" + tag, "order:" + orders);
                // An empty order ends the search at this first current entry, and the rotation
                // stays empty.
                if (TextUtils.isEmpty(orders)) {
                    break;
                }

                String[] arr = orders.split(",");
                if (arr.length <= 3) {
                    ArrayList<Integer> tmpOrderMode = new ArrayList<>();
                    for (String order : arr) {
                        int mode = Integer.parseInt(order);
                        if (!isValidMode(mode)) {
                            tmpOrderMode = new ArrayList<>();
                            break;
                        }

                        if (tmpOrderMode.contains(mode)) {
                            tmpOrderMode = new ArrayList<>();
                            break;
                        }

                        tmpOrderMode.add(mode);
                    }

                    listOrderMode = tmpOrderMode;
                }

                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With a rotation, keeps currentMode if it is listed, otherwise returns the first listed mode.
     * Without a rotation, keeps a valid mode and maps anything else to 1. Example: rotation [3,1]
     * and current 2 gives 3.
     */
    public int detectValidMode(int currentMode) {
        if (!listOrderMode.isEmpty()) {
            if (listOrderMode.contains(currentMode)) {
                return currentMode;
            } else {
                return listOrderMode.get(0);
            }
        }

        return !isValidMode(currentMode)? 1 : currentMode;
    }

    /**
     * Steps to the mode after currentMode in the rotation, wrapping to the first. A mode not found
     * leaves index equal to the size, which also wraps. Example with [3,1]: 3 gives 1, 1 gives 3
     * (it is last), and 2 gives 3 (not found). Without a rotation the cycle is 1 to 2 to 3 to 1,
     * and any other value gives 1.
     */
    public int detectNextMode(int currentMode) {
        if (!listOrderMode.isEmpty()) {
            int index = 0;
            for (Integer item : listOrderMode) {
                if (item == currentMode) {
                    break;
                }
                index++;
            }

            if (index >= listOrderMode.size() - 1) {
                return listOrderMode.get(0);
            } else {
                return listOrderMode.get(index + 1);
            }
        }

        switch (currentMode) {
            case 1: return 2;
            case 2: return 3;
            default: return 1;
        }
    }

                // List type Ad
    private String typeBanner;
    /**
     * Ad keys set by loadTypeAd. They are never reset, so a plist with no current entry keeps the
     * keys from the previous load.
     */
    private String typeInterstitial;
    private String typeInterstitialDecline;

    public String getTypeBanner() {
        return typeBanner;
    }

    public String getTypeInterstitial() {
        return typeInterstitial;
    }

    public String getTypeInterstitialDecline() {
        return typeInterstitialDecline;
    }

    /**
     * Null-safe toString. Unlike getStringValue, it returns null rather than "" for a missing key,
     * so an absent ad key stores null.
     */
    private String getDIDataObjValue(DIDataObj dataObj) {
        if (dataObj == null) {
            return null;
        }

        return dataObj.toString();
    }

    /**
     * Scans the "InterstitialAds" and "bannerAds" arrays. Every entry whose date window is current
     * overwrites the keys, so the last current entry in plist order wins. Afterwards an
     * OnTypeAdChangeEvent goes to the default EventBus even if nothing changed. If a cast or parse
     * throws first, the event is not posted and the keys keep whatever was set so far.
     */
    @SuppressWarnings("unchecked")
    private void loadTypeAd(DIDictionaryDataObj dictionaryDataObj, String currentDateTime, String tag) {
        try {
            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (mapValue.containsKey("InterstitialAds")) {
                DIArrayDataObj diArrayDataObj = (DIArrayDataObj)mapValue.get("InterstitialAds");
                if (diArrayDataObj != null) {
                    List<DIDataObj> diList = diArrayDataObj.getArrayValue();
                    if (diList != null && !diList.isEmpty()) {
                        for (DIDataObj diData : diList) {
                            if (!(diData instanceof DIDictionaryDataObj)) {
                                continue;
                            }

                            Map<String, DIDataObj> diMap = ((DIDictionaryDataObj)diData).getDictionaryValue();
                            boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, diMap);
                            DebugHelper.log("loadTypeAd.from:" + tag, "isValidDataTime: " + isValidDataTime);
                            if (!isValidDataTime) {
                                continue;
                            }

                            this.typeInterstitial = getDIDataObjValue(diMap.get("primaryKey"));
                            this.typeInterstitialDecline = getDIDataObjValue(diMap.get("declineKey"));
                        }
                    }
                }
            }

            if (mapValue.containsKey("bannerAds")) {
                DIArrayDataObj diArrayDataObj = (DIArrayDataObj)mapValue.get("bannerAds");
                if (diArrayDataObj != null) {
                    List<DIDataObj> diList = diArrayDataObj.getArrayValue();
                    if (diList != null && !diList.isEmpty()) {
                        for (DIDataObj diData : diList) {
                            if (!(diData instanceof DIDictionaryDataObj)) {
                                continue;
                            }

                            Map<String, DIDataObj> diMap = ((DIDictionaryDataObj)diData).getDictionaryValue();
                            boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, diMap);
                            DebugHelper.log("loadTypeAd.from:" + tag, "isValidDataTime: " + isValidDataTime);
                            if (!isValidDataTime) {
                                continue;
                            }

                            this.typeBanner = getDIDataObjValue(diMap.get("primaryKey"));
                        }
                    }
                }
            }
            DebugHelper.log("loadTypeAd.from:" + tag, "banner: " + this.typeBanner + " - interstitial: " + this.typeInterstitial + " - decline: " + this.typeInterstitialDecline);
            EventBus.getDefault().post(new OnTypeAdChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

                // List menu hidden
    private Set<String> listMenuIdHidden = null;
    /**
     * Returns true only when a hidden set exists and contains the exact id. Ids come from a plain
     * comma split with no trimming, so "a, b" hides "a" and " b", not "b".
     */
    public boolean isHiddenMenu(String menuId) {
        if (listMenuIdHidden != null && listMenuIdHidden.contains(menuId)) {
            return true;
        }

        return false;
    }
    /**
     * Rebuilds the hidden-menu set. It is reset to null first, so a plist without "menuHidden"
     * hides nothing. Unlike the mode rotation, every current entry contributes: the set is the
     * union of all their comma lists.
     */
    @SuppressWarnings("unchecked")
    private void loadListMenuHidden(DIDictionaryDataObj dictionaryDataObj, String currentDateTime, String tag) {
        try {
            listMenuIdHidden = null;

            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (!mapValue.containsKey("menuHidden")) {
                return;
            }

            DIDataObj diData = mapValue.get("menuHidden");
            if (!(diData instanceof DIArrayDataObj)) {
                return;
            }

            List<DIDataObj> diList = ((DIArrayDataObj)diData).getArrayValue();
            if (diList == null || diList.size() <= 0) {
                return;
            }

            // Created before the loop, so an array whose entries have all expired yields an empty
            // set rather than null.
            listMenuIdHidden = new HashSet<>();
            for (DIDataObj diItem : diList) {
                if (!(diItem instanceof DIDictionaryDataObj)) {
                    continue;
                }

                Map<String, DIDataObj> menuMap = ((DIDictionaryDataObj)diItem).getDictionaryValue();
                boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, menuMap);
                DebugHelper.log("loadListMenuHidden.from:" + tag, "isValidDataTime: " + isValidDataTime);
                if (!isValidDataTime) {
                    continue;
                }

                String menuIds = getDIDataObjValue(menuMap.get("menuName"));
                DebugHelper.log("loadListMenuHidden.from:" + tag, "menuIds:" + menuIds);
                if (!TextUtils.isEmpty(menuIds)) {
                    String[] arr = menuIds.split(",");
                    listMenuIdHidden.addAll(Arrays.asList(arr));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

                // Background image
    private ArrayList<EntityBgImage> listBgImage = null;
    /**
     * Null when "backImages" is missing or empty; otherwise a list that may still be empty if
     * every entry failed the checks.
     */
    public ArrayList<EntityBgImage> getListBgImage() {
        return listBgImage;
    }
    /**
     * Turns each "backImages" dictionary into an EntityBgImage. An image is kept only when its
     * date window is current and it has an image name. The list is reset to null first, so images
     * from an earlier plist never linger.
     */
    @SuppressWarnings("unchecked")
    private void loadListBgImage(DIDictionaryDataObj dictionaryDataObj, String currentDateTime, String tag) {
        try {
            listBgImage = null;

            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (!mapValue.containsKey("backImages")) {
                return;
            }

            DIArrayDataObj diArrayDataObj = (DIArrayDataObj)mapValue.get("backImages");
            if (diArrayDataObj == null) {
                return;
            }

            List<DIDataObj> diList = diArrayDataObj.getArrayValue();

            if (diList == null || diList.isEmpty()) {
                return;
            }

            ArrayList<EntityBgImage> tmpListBgImage = new ArrayList<>();
            // Published before it is filled, so if an entry throws midway, the images added up to
            // that point remain visible.
            listBgImage = tmpListBgImage;
            for (DIDataObj diData : diList) {
                if (!(diData instanceof DIDictionaryDataObj)) {
                    continue;
                }

                Map<String, DIDataObj> diMap = ((DIDictionaryDataObj)diData).getDictionaryValue();
                EntityBgImage item = new EntityBgImage(diMap);
                DebugHelper.log("loadListBgImage.from:" + tag, "->" + item.toString());
                boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, item);
                if (!isValidDataTime || TextUtils.isEmpty(item.imgName)) {
                    continue;
                }

                tmpListBgImage.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

                // Rule Variation list
    private HashMap<String, Boolean> mapStatePlayAllItemRandom = new HashMap<>();
    /**
     * Per-variation-item flag stored in memory only. loadVariationList clears every flag on each
     * plist load.
     */
    public void changeStatePlayAllItemRandom(String itemVariation, boolean state) {
        mapStatePlayAllItemRandom.put(itemVariation, state);
    }
    /**
     * Returns a Boolean that is null when no flag has been recorded for the item.
     */
    public Boolean getStatePlayAllItemRandom(String itemVariation) {
        return mapStatePlayAllItemRandom.get(itemVariation);
    }

    public void removeStatePlayAllItemRandom(String itemVariation) {
        mapStatePlayAllItemRandom.remove(itemVariation);
    }

    /**
     * Names of bonus variation items that passed sortGenreList's filters. Cleared in
     * loadVariationList, which always runs before the next sort.
     */
    private Set<String> mapItemBonus = new HashSet<>();
    public void setMapAllItemRandomAvailable(Set<String> mapItems) {
    }

    /**
     * Null when the plist has no contents.variationsList or that array is empty. Otherwise it
     * holds the entities that were current and valid at load time.
     */
    private ArrayList<VariationListEntity> listVariationEntity = null;
    public ArrayList<VariationListEntity> getListVariationEntity() {
        return listVariationEntity;
    }

    /**
     * An empty name returns the first variation list. Otherwise returns the first list whose
     * hasItemVariation accepts the name. Null when nothing matches or no lists are loaded.
     */
    public VariationListEntity getVariationListByItemName(String itemName) {
        if (listVariationEntity != null && listVariationEntity.size() > 0) {
            if (TextUtils.isEmpty(itemName)) {
                return listVariationEntity.get(0);
            }

            for (VariationListEntity entity : listVariationEntity) {
                if (entity.hasItemVariation(itemName)) {
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * Asks each variation list in order and returns the first non-empty getItemVariationPlayed
     * answer, or null.
     */
    public String getVariationPlayedAvailable(String itemName) {
        if (listVariationEntity != null && listVariationEntity.size() > 0) {
            for (VariationListEntity entity : listVariationEntity) {
                String result = entity.getItemVariationPlayed(itemName);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * True when any loaded variation list names this item as a bonus. sortGenreList uses this both
     * to admit bonus items and to hide ordinary items that are bonuses elsewhere.
     */
    public boolean isVariationListContainsBonusItem(String itemName) {
        if (!TextUtils.isEmpty(itemName)) {
            if (listVariationEntity != null && listVariationEntity.size() > 0) {
                for (VariationListEntity entity : listVariationEntity) {
                    if (entity.hasBonusItem(itemName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Among lists that have itemName as a bonus, returns itemName itself if some list's
     * bonusItemName equals it, else the first such list's bonusItemName; with no match it returns
     * itemName unchanged. Example: E1 (bonusItemName "x", has "y") and E2 (bonusItemName "y") with
     * input "y": E1 records "x", then E2 matches exactly, so "y" is returned. Without E2 the
     * result is "x".
     */
    public String findFirstBonusItemFromArrBonusOfVariationList(String itemName) {
        if (!TextUtils.isEmpty(itemName)) {
            if (listVariationEntity != null && listVariationEntity.size() > 0) {
                String firstBonusItemInList = null;
                for (VariationListEntity entity : listVariationEntity) {
                    if (entity.hasBonusItem(itemName)) {
                        if (itemName.equals(entity.bonusItemName)) {
                            return itemName;
                        } else if (TextUtils.isEmpty(firstBonusItemInList)) {
                            firstBonusItemInList = entity.bonusItemName;
                        }
                    }
                }

                if (!TextUtils.isEmpty(firstBonusItemInList)) {
                    return firstBonusItemInList;
                }
            }
        }

        return itemName;
    }

    /**
     * Exact match on bonusItemName. bonusName must be non-null whenever lists are loaded, since
     * equals is called on it.
     */
    public VariationListEntity getVariationListByBonusItem(String bonusName) {
        if (listVariationEntity != null && listVariationEntity.size() > 0) {
            for (VariationListEntity entity : listVariationEntity) {
                if (bonusName.equals(entity.bonusItemName)) {
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * Reads mapItemBonus, so it reflects only bonus items that survived the last sortGenreList,
     * not every bonus named in the plist.
     */
    public boolean isSituationListContainsBonusItem(String itemName) {
        return !TextUtils.isEmpty(itemName) && mapItemBonus.contains(itemName);
    }

    /**
     * Resets the play flags, the placed-bonus set and the variation lists before parsing, so
     * nothing from an earlier plist survives. It then reads contents.variationsList and keeps only
     * entities that are current and pass isValid.
     */
    @SuppressWarnings("unchecked")
    private void loadVariationList(DIDictionaryDataObj dictionaryDataObj, String currentDateTime, String tag) {
        try {
            mapStatePlayAllItemRandom.clear();
            mapItemBonus.clear();
            listVariationEntity = null;
            setMapAllItemRandomAvailable(null);

            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();
            if (!mapValue.containsKey("contents")) {
                return;
            }

            // A "contents" value that is not a dictionary throws here. The catch leaves the state
            // as just reset, meaning no variation lists.
            DIDictionaryDataObj contents = (DIDictionaryDataObj)mapValue.get("contents");
            Map<String, DIDataObj> contentsMap = contents.getDictionaryValue();
            if (!contentsMap.containsKey("variationsList")) {
                return;
            }

            DIArrayDataObj diArrayDataObj = (DIArrayDataObj)contentsMap.get("variationsList");
            if (diArrayDataObj != null) {
                List<DIDataObj> diList = diArrayDataObj.getArrayValue();
                if (diList != null && !diList.isEmpty()) {
                    // Created as soon as the array is non-empty, so if every entry has expired,
                    // the result is an empty list, not null.
                    listVariationEntity = new ArrayList<>();
                    for (DIDataObj diData : diList) {
                        if (!(diData instanceof DIDictionaryDataObj)) {
                            continue;
                        }

                        Map<String, DIDataObj> diMap = ((DIDictionaryDataObj)diData).getDictionaryValue();
                        boolean isValidDataTime = DateTimeUtils.isValidDateTime(currentDateTime, diMap);
                        DebugHelper.log("loadVariationList.from:" + tag, "isValidDataTime: " + isValidDataTime);
                        if (!isValidDataTime) {
                            continue;
                        }

                        VariationListEntity entity = new VariationListEntity(diMap);
                        DebugHelper.log("loadVariationList.from:" + tag, "->" + entity.toString());
                        if (entity.isValid()) {
                            listVariationEntity.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, EventEntity> getHashMapEvents() {
        return hashMapEvents;
    }

    private HashMap<String, EventEntity> hashMapEvents = null;
    /**
     * Events come from "eventsList" through EventEntity.parseMapData and are replaced only when
     * that key holds an array; otherwise the previous map stays. Locations from "locationList" are
     * rebuilt into a new map on every load that has the key.
     */
    private void loadAllEventsData(DIDictionaryDataObj dictionaryDataObj) {
        try {
            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();

            DIDataObj eventsObj = mapValue.get("eventsList");
            if (eventsObj instanceof DIArrayDataObj) {
                hashMapEvents = EventEntity.parseMapData(((DIArrayDataObj) eventsObj).getArrayValue());
            }

            if (mapValue.containsKey("locationList")) {
                DIArrayDataObj locationListObj = (DIArrayDataObj)mapValue.get("locationList");
                List<DIDataObj> locationsList = locationListObj.getArrayValue();
                hashMapLocations = new HashMap<>();
                for (DIDataObj item : locationsList) {
                    if (!(item instanceof DIDictionaryDataObj)) {
                        continue;
                    }

                    Map<String, DIDataObj> locationInfo = ((DIDictionaryDataObj)item).getDictionaryValue();
                    LocationEntity locationEntity = new LocationEntity();
                    locationEntity.locationId = getStringValue("locationId", locationInfo);
                    try {
                        // locationXy is "lat,lng", so "35.6,139.7" gives lat 35.6 and lng 139.7. A
                        // missing key yields "", which makes parseDouble throw, so the coordinates
                        // keep their defaults.
                        String locationXy = getStringValue("locationXy", locationInfo);
                        String[] arrXy = locationXy.split(",");
                        locationEntity.lat = Double.parseDouble(arrXy[0]);
                        locationEntity.lng = Double.parseDouble(arrXy[1]);
                    } catch (Exception e) {}

                    try {
                        // A missing or non-numeric range leaves locationRange at its default.
                        locationEntity.locationRange = Integer.parseInt(getStringValue("locationRange", locationInfo));
                    } catch (Exception e) {}

                    locationEntity.text = getStringValue("text", locationInfo);
                    locationEntity.url = getStringValue("url", locationInfo);

                    // Keyed by locationId. A repeated id replaces the earlier entry, and a missing
                    // id is stored under "".
                    hashMapLocations.put(locationEntity.locationId, locationEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, LocationEntity> hashMapLocations = null;
    public HashMap<String, LocationEntity> getHashMapLocations() {
        return hashMapLocations;
    }

    private List<EventTheme> listEventThemes = null;
    public List<EventTheme> getListEventThemes() {
        return listEventThemes;
    }

    @SuppressWarnings("unchecked")
    private void loadAllEventThemes(DIDictionaryDataObj dictionaryDataObj) {
        try {
            Map<String, DIDataObj> mapValue = dictionaryDataObj.getDictionaryValue();

            if (mapValue.containsKey("themaPackage")) {
                DIArrayDataObj diArrayDataObj = (DIArrayDataObj)mapValue.get("themaPackage");
                List<DIDataObj> diList = diArrayDataObj.getArrayValue();
                listEventThemes = new ArrayList<>();
                for (DIDataObj item : diList) {
                    if (!(item instanceof DIDictionaryDataObj)) {
                        continue;
                    }

                    Map<String, DIDataObj> themeInfo = ((DIDictionaryDataObj)item).getDictionaryValue();
                    EventTheme theme = new EventTheme();
                    theme.packageSet = getStringValue("packageSet", themeInfo);
                    theme.backgroundColor = getStringValue("backgroundColor", themeInfo);
                    theme.textColor = getStringValue("textColor", themeInfo);
                    theme.startDate = getStringValue("startDate", themeInfo);
                    theme.endDate = getStringValue("endDate", themeInfo);

                    listEventThemes.add(theme);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" rather than null for a missing key, so callers can call string methods on the
     * result directly.
     */
    private String getStringValue(String key, Map<String, DIDataObj> mapValue) {
        DIDataObj diData = mapValue.get(key);
        if (diData != null) {
            return diData.toString();
        }

        return "";
    }

    /**
     * Builds the list from the saved download and refreshes genres, ads, variations, events,
     * locations and themes from the same tree. Returns null when the Context is gone. A missing
     * file throws FileNotFoundException to the caller, which then falls back to the bundled menu.
     */
    private List<TopSituationListData> createNonDivisionSituationList(Context context) throws FileNotFoundException {
        if (context == null) {
            return null;
        }

        File plistFile = FileManager.getSavedMainMenuPlist(context);

        DIPlistParser plistParser = new DIPlistParser(context);
        // Opened outside the try, so a missing file aborts before parsing and the finally never
        // sees a null stream.
        FileInputStream plistStream = new FileInputStream(plistFile);
        DIDictionaryDataObj dictionaryDataObj;
        try {
            dictionaryDataObj = (DIDictionaryDataObj) plistParser.parse(plistStream);
        } finally {
            try {
                plistStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TopSituationListData.Builder builder = new TopSituationListData.Builder();
        // The builder turns the dictionary into the situation entries. The loaders below only
        // refresh shared state and do not change this list.
        builder.addAll(dictionaryDataObj);
        List<TopSituationListData> dataList = builder.build();

                            // Load all genres and ad types
        loadAllGenre(dictionaryDataObj, "DL");

                            // Load List Events events
        loadAllEventsData(dictionaryDataObj);

                            // load list event theme
        loadAllEventThemes(dictionaryDataObj);

        return dataList;
    }

    /**
     * Bundled-menu path: only loadAllGenre runs, so events, locations and themes keep whatever the
     * last saved-file load set, or stay null.
     */
    private List<TopSituationListData> loadNonDivisionDefaultSituationList(Context context) {
        DIPlistParser plistParser = new DIPlistParser(context);
        DIDictionaryDataObj dictionaryDataObj = (DIDictionaryDataObj) plistParser.parse(R.xml.main_menu);
        TopSituationListData.Builder builder = new TopSituationListData.Builder();
        builder.addAll(dictionaryDataObj);
        List<TopSituationListData> dataList = builder.build();

        // Load all genres and ad types
        loadAllGenre(dictionaryDataObj, "local");

        return dataList;
    }

    /**
     * Works on a copy, so the caller's list is untouched. Walks from the end so removals do not
     * shift entries not yet visited. Entries in the "premium" category are removed when
     * existsPurchaseItemWithItemName rejects their item name.
     */
    private List<TopSituationListData> removeUnknownPurchaseItemInfo(List<TopSituationListData> source) {
        List<TopSituationListData> listCopy = new ArrayList<>(source);

        for (int i = listCopy.size() - 1; i >= 0; i--) {
            TopSituationListData data = listCopy.get(i);

            if (data.getCategory().equals("premium")) {
                if (!existsPurchaseItemWithItemName(data.getItemName())) {
                    listCopy.remove(data);
                }
            }
        }

        return listCopy;
    }

    /**
     * Null after clear until the next setupDefaultSituationList.
     */
    public List<TopSituationListData> getNonDivisionSituationList() {
        return mNonDivisionSituationList;
    }

    public boolean isAvailableList() {
        return mIsAvailableList;
    }

    /**
     * Drops only the built list and its flag. Genre, ad, variation and map state remain as last
     * loaded.
     */
    public void clear() {
        mNonDivisionSituationList = null;
        mIsAvailableList = false;
    }

    /**
     * Marks the list unavailable; it becomes available again only when a fetch path runs
     * setupDefaultSituationList.
     */
    public void fetchMainMenuPlist(final OnFetchSituationListListener listener, final OnIsNeedDownLoadResourceListener isNeedDownLoadResourceListener) {
        mIsAvailableList = false;
        beginSituationListContentsTransaction(listener, isNeedDownLoadResourceListener);
    }

    /**
     * Reports a fetch result in a fixed order: the listener's onReceive first, then the timer is
     * stopped, then endDownload. isNeedDownload is true only when a first-time download was saved;
     * isFetchFailed is true when the bundled menu had to be used; isTimeOut is true when the timer
     * fired.
     */
    private void fetchListenerEventCall(final OnFetchSituationListListener listener, final OnIsNeedDownLoadResourceListener isNeedDownLoadResourceListener, final boolean isNeedDownload, boolean isFetchFailed, boolean isTimeOut) {
        listener.onReceive(isFetchFailed);

        // No timer means none was started (the Context was gone) or an earlier report already
        // stopped it, so only endDownload remains.
        if (mTimeoutObserver == null) {
            isNeedDownLoadResourceListener.endDownload(isNeedDownload, isTimeOut);
            return;
        }

        mTimeoutObserver.stopSchedule();
        mTimeoutObserver = null;

        // On a normal reply the finished download is cancelled and released. On timeout it is left
        // running and keeps its field.
        if (!isTimeOut && mSituationListDownloader != null) {
            mSituationListDownloader.cancel();
            mSituationListDownloader = null;
        }

        isNeedDownLoadResourceListener.endDownload(isNeedDownload, isTimeOut);
    }

    /**
     * Fails at once, without a timer, when the Context is gone. Whether a saved plist already
     * exists chooses the scenario: with one, the new download replaces it behind a backup; without
     * one, it is a first download. The timer is armed before the request so a request that never
     * answers still ends in a report.
     */
    private void beginSituationListContentsTransaction(final OnFetchSituationListListener listener, final OnIsNeedDownLoadResourceListener isNeedDownLoadResourceListener) {
        Context context = mWeakContext.get();

        if (context == null) {
            fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, false);
            return;
        }

        File folderPlist = FileManager.getSavedMainMenuPlist(context);
        boolean isPlistFileExits = folderPlist.exists();
        mTimeoutObserver = new TimeoutObserver();
        // On timeout, rebuilds from the saved file if there is one (reported as not failed), or
        // else from the bundled menu (reported as failed). Both cases report timeout. The callback
        // runs on the looper of the thread that began the transaction.
        mTimeoutObserver.startSchedule(TopSituationListConsts.TIMEOUT_LOAD_PLIST, msg -> {
            try {
                File plistFile = FileManager.getSavedMainMenuPlist(mWeakContext.get());
                if (plistFile.exists()) {
                    setupDefaultSituationList(false);
                    fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, false, true);
                } else {
                    setupDefaultSituationList(true);
                    fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return true;
        });

        if (!isPlistFileExits) {
            mSituationListDownloader = noDownloadPlistScenario(listener, isNeedDownLoadResourceListener);
        } else {
            mSituationListDownloader = hasDownloadPlistScenario(listener, isNeedDownLoadResourceListener);
        }
    }

    /**
     * Refresh scenario. A reply with no "result" rebuilds from the existing saved file. A result
     * that does not parse as a dictionary is reported without rebuilding. Otherwise the old file
     * is moved to a backup, the new text is written, and then the backup is either deleted (and
     * the list rebuilt from the new file) or restored (and the old file kept).
     */
    private SituationListDownloader hasDownloadPlistScenario(final OnFetchSituationListListener listener, final OnIsNeedDownLoadResourceListener isNeedDownLoadResourceListener) {
        return downloadSituationList(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    if (bundle.containsKey("result")) {
                        String plistString = bundle.getString("result");
                        DIPlistParser plistParser = new DIPlistParser(mWeakContext.get());
                        ByteArrayInputStream byteArrayInputStream = null;

                        try {
                            byteArrayInputStream = new ByteArrayInputStream(plistString.getBytes("utf-8"));
                            DIDataObj dictionaryDataObj = plistParser.parse(byteArrayInputStream);
                            // A null parse returns without any report. The still-armed timer later
                            // rebuilds and reports as a timeout.
                            if (dictionaryDataObj == null) {
                                return true;
                            } else if (!(dictionaryDataObj instanceof DIDictionaryDataObj)) {
                                // The plistString is not plist
                                fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, false, false);
                                return true;
                            }

                            // temporary move plist
                            if (!temporaryMovePlist(FileManager.getSavedMainMenuPlistPath(mWeakContext.get()))) {
                                setupDefaultSituationList(true);
                                fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, false);
                                return true;
                            }

                            boolean isSavedSuccess = TopSituationIOUtil.writePlistFileData(mWeakContext.get(), plistString, FileManager.getSavedMainMenuPlistPath(mWeakContext.get()));
                            if (isSavedSuccess) {    //  Save plistString success
                                // delete temporary plist
                                deleteTemporaryPlist(FileManager.getSavedMainMenuPlistPath(mWeakContext.get()));
                                setupDefaultSituationList(false);
                                fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false,false, false);
                            } else {
                                // restore temporary plist
                                restoreMovedPlist(FileManager.getSavedMainMenuPlistPath(mWeakContext.get()));
                                fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, false, false);
                            }
                        } catch (UnsupportedEncodingException e) {
                            setupDefaultSituationList(false);
                            fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, false, false);
                        } finally {
                            if (byteArrayInputStream != null) {
                                try {
                                    byteArrayInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Reached when the download failed or returned no text: the previously
                        // saved plist is still valid, so it is reused and reported as not failed.
                        setupDefaultSituationList(false);
                        fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, false, false);
                    }
                } catch (Throwable t) {
                    throw t;
                }
                return true;
            }
        });
    }

    /**
     * Renames the file to the same name with a "_" prefix in the same directory, for example
     * menu.plist to _menu.plist. Returns false for an empty path or when the rename fails, for
     * instance because the file does not exist.
     */
    private boolean temporaryMovePlist(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }

        File targetPlistFile = new File(targetPath);
        File targetPlistFileTempName = new File(targetPlistFile.getParentFile(), "_" + targetPlistFile.getName());
        return targetPlistFile.renameTo(targetPlistFileTempName);
    }

    /**
     * Moves the "_" backup back to the original name, only if the backup exists.
     */
    private boolean restoreMovedPlist(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }

        File targetPlistFile = new File(targetPath);
        File targetPlistFileTempName = new File(targetPlistFile.getParentFile(), "_" + targetPlistFile.getName());
        return targetPlistFileTempName.exists() && targetPlistFileTempName.renameTo(targetPlistFile);
    }

    /**
     * Deletes the "_" backup if present. Returns false when there was nothing to delete.
     */
    private boolean deleteTemporaryPlist(String targetPath) {
        File targetPlistFile = new File(targetPath);
        File targetPlistFileTempName = new File(targetPlistFile.getParentFile(), "_" + targetPlistFile.getName());
        if (targetPlistFileTempName.exists()) {
            return targetPlistFileTempName.delete();
        }

        return false;
    }

    /**
     * First-download scenario, with no saved plist yet. Any non-null parse is handed to
     * onReceiveValidPlist before saving, whatever its root type. A successful save reports
     * isNeedDownload as true without rebuilding the list here. A failed save, an encoding error or
     * a missing result all fall back to the bundled menu and report failure. A null parse reports
     * nothing and leaves it to the timer.
     */
    private SituationListDownloader noDownloadPlistScenario(final OnFetchSituationListListener listener, final OnIsNeedDownLoadResourceListener isNeedDownLoadResourceListener) {
        return downloadSituationList(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    if (bundle.containsKey("result")) {
                        String plistString = bundle.getString("result");
                        DIPlistParser plistParser = new DIPlistParser(mWeakContext.get());
                        ByteArrayInputStream byteArrayInputStream = null;

                        try {
                            byteArrayInputStream = new ByteArrayInputStream(plistString.getBytes("utf-8"));
                            DIDataObj dictionaryDataObj = plistParser.parse(byteArrayInputStream);
                            if (dictionaryDataObj != null) {
                                listener.onReceiveValidPlist(dictionaryDataObj);
                            }

                            if (dictionaryDataObj != null) {
                                boolean isSavedSuccess = TopSituationIOUtil.writePlistFileData(mWeakContext.get(), plistString, FileManager.getSavedMainMenuPlistPath(mWeakContext.get()));
                                if (isSavedSuccess) {    //  Save plistString success
                                    fetchListenerEventCall(listener, isNeedDownLoadResourceListener, true,false, false);
                                } else {
                                    setupDefaultSituationList(true);
                                    fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, false);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            setupDefaultSituationList(true);
                            fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, false);
                        } finally {
                            if (byteArrayInputStream != null) {
                                try {
                                    byteArrayInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        setupDefaultSituationList(true);
                        fetchListenerEventCall(listener, isNeedDownLoadResourceListener, false, true, false);
                    }
                } catch (Throwable t) {
                    throw t;
                }
                return true;
            }
        });
    }

    /**
     * Builds the request URL by substituting the current resource version into a template, and
     * starts the download. The Handler is created on the calling thread, so both callbacks are
     * handled on that thread's looper whatever thread the download uses. Returns the downloader so
     * fetchListenerEventCall can cancel it.
     */
    private SituationListDownloader downloadSituationList(Handler.Callback callback) {
        Handler resultHandler = new Handler(callback);

        String serverURL = "https://resources.example/oniden/SITUATION_VERSION/situationList/plist/jp_android_mainMenu.plist"
                .replace("SITUATION_VERSION", OniApplication.getCurrentResourceVersion(mWeakContext.get()));

        SituationListDownloader situationListDownloader = new SituationListDownloader(serverURL, 0, 0);
        situationListDownloader.setHandler(new HttpConnectionHandler() {
            @Override
            public void onHttpFailed(int responseCode, HashMap<String, Object> info) {
                // A failure sends a message with no data, which the scenario callbacks treat as
                // the "no result" case.
                if (resultHandler != null) {
                    Message message = new Message();
                    resultHandler.sendMessage(message);
                }
            }

            @Override
            public void onHttpCompleted(int responseCode, HashMap<String, Object> info) {
                if (resultHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // A completed response without "TEXT", or with a value that is not a String
                    // (the cast throws and is caught), still sends a message, just without
                    // "result".
                    try {
                        if (info != null) {
                            if (info.containsKey("TEXT")) {
                                String plistString = (String) info.get("TEXT");
                                bundle.putString("result", plistString);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message.setData(bundle);
                    resultHandler.sendMessage(message);
                }
            }
        });
        situationListDownloader.execute(true);
        return situationListDownloader;
    }

    /**
     * Parses the bundled menu and builds its entries without filtering, sorting or touching any
     * cached state. Returns an empty list when the Context is gone.
     */
    public List<TopSituationListData> createPresetSituationList() {
        Context context = mWeakContext.get();
        if (context == null) {
            return new ArrayList<>();
        }

        DIPlistParser plistParser = new DIPlistParser(context);
        DIDictionaryDataObj dictionaryDataObj = (DIDictionaryDataObj) plistParser.parse(R.xml.main_menu);
        TopSituationListData.Builder builder = new TopSituationListData.Builder();
        builder.addAll(dictionaryDataObj);

        return builder.build();
    }

    /**
     * Maps a genre key to mode-indexed lists. "genre_timeZoneN" keys hold modes 1 to 3;
     * "genre_phonebook" keys and plain genre names hold a single list under 0. sortGenreList
     * replaces the whole map at the end of every sort.
     */
    private HashMap<String, HashMap<Integer, List<TopSituationListData>>> mMapListSituation = new HashMap<>();
    /**
     * Example: ("genre1", 2) gives "genre1_timeZone2".
     */
    private static String genKeyGenreByTimezone(String genre, int timeZone) {
        return genre + "_timeZone" + timeZone;
    }

    /**
     * Example: "genre1" gives "genre1_phonebook", the key that holds every item of that tab genre
     * regardless of weekday.
     */
    public static String genKeyGenrePhoneBook(String genre) {
        return genre + "_phonebook";
    }

    /**
     * Null when the genre and time-zone key is unknown or the mode is not 1, 2 or 3.
     */
    public List<TopSituationListData> getListSituationByGenreAndModeAndTimeZone(String genre, int timeZone, int mode) {
        HashMap<Integer, List<TopSituationListData>> mapSituation = mMapListSituation.get(genKeyGenreByTimezone(genre, timeZone));
        return mapSituation == null?null:mapSituation.get(mode);
    }

    public boolean hasDataByGenreAndModeAndTimeZone(String genre, int timeZone, int mode) {
        List<TopSituationListData> listSituation = getListSituationByGenreAndModeAndTimeZone(genre, timeZone, mode);
        return listSituation != null && !listSituation.isEmpty();
    }

    /**
     * Null unless the genre is a tab genre, since only tab genres get a phonebook key.
     */
    public List<TopSituationListData> getListSituationPhoneBook(String genre) {
        HashMap<Integer, List<TopSituationListData>> mapSituation = mMapListSituation.get(genKeyGenrePhoneBook(genre));
        return mapSituation == null ?null: mapSituation.get(0);
    }

    /**
     * Concatenates the phonebook lists of all tab genres. Iteration follows HashMap order, so the
     * genre order in the result is unspecified. Each item sits under only its own genre, so it
     * appears at most once.
     */
    public List<TopSituationListData> getAllSituationPhoneBook() {
        List<TopSituationListData> listSituation = new ArrayList<>();
        if (!mMapListSituation.isEmpty()) {
            for (String key : mMapListSituation.keySet()) {
                if (key.endsWith("_phonebook")) {
                    HashMap<Integer, List<TopSituationListData>> mapSituation = mMapListSituation.get(key);
                    if (mapSituation != null) {
                        List<TopSituationListData> list = mapSituation.get(0);
                        // Never null here, because initMapSituationOther always creates the list
                        // under 0.
                        if (list.size() != 0)
                            listSituation.addAll(list);
                    }
                }
            }
        }
        return listSituation;
    }

    /**
     * Pre-creates empty lists for modes 1 to 3, so addSituationToMap can call get(mode).add
     * without null checks.
     */
    private void initMapSituation(HashMap<String, HashMap<Integer, List<TopSituationListData>>> mapTmpSituation, String genre, int timeZone) {
        HashMap<Integer, List<TopSituationListData>> listTmpSituation = new HashMap<>();
        listTmpSituation.put(1, new ArrayList<>());
        listTmpSituation.put(2, new ArrayList<>());
        listTmpSituation.put(3, new ArrayList<>());
        mapTmpSituation.put(genKeyGenreByTimezone(genre, timeZone), listTmpSituation);
    }

    /**
     * Uses the key exactly as passed: callers give either a phonebook key or a plain genre name.
     */
    private void initMapSituationOther(HashMap<String, HashMap<Integer, List<TopSituationListData>>> mapTmpSituation, String genre) {
        HashMap<Integer, List<TopSituationListData>> listTmpSituation = new HashMap<>();
        listTmpSituation.put(0, new ArrayList<>());
        mapTmpSituation.put(genre, listTmpSituation);
    }

    /**
     * Adds the situation to each mode it supports. An item with modes 1 and 3 lands in two lists.
     * The key must already have been created by initMapSituation.
     */
    private void addSituationToMap(HashMap<String, HashMap<Integer, List<TopSituationListData>>> mapTmpSituation, String keyGenre, TopSituationListData situation) {
        HashMap<Integer, List<TopSituationListData>> listMode = mapTmpSituation.get(keyGenre);
        if (situation.isContainMode(1)) {
            listMode.get(1).add(situation);
        }
        if (situation.isContainMode(2)) {
            listMode.get(2).add(situation);
        }
        if (situation.isContainMode(3)) {
            listMode.get(3).add(situation);
        }
    }

    private void addSituationToMapOther(HashMap<String, HashMap<Integer, List<TopSituationListData>>> mapTmpSituation, String genre, TopSituationListData situation) {
        HashMap<Integer, List<TopSituationListData>> listMode = mapTmpSituation.get(genre);
        listMode.get(0).add(situation);
    }

    /**
     * Files situations into a new genre map. Tab genres get three time-zone keys plus a phonebook
     * key; the other named genres get a plain key. Items that fail the bonus rules or whose date
     * window is not current are skipped. Tab-genre items go under each time zone and mode they
     * support only if they run today, but always into the phonebook. Example: genre2, Wednesday
     * only, zones 1 and 3, modes 1 and 2: on a Wednesday it lands in four zone lists plus the
     * phonebook; on a Thursday only in the phonebook. Returns the placed items.
     */
    private List<TopSituationListData> sortGenreList(List<TopSituationListData> tmpList) {
        List<TopSituationListData> list = new ArrayList<>();
        List<TopSituationListData> eventList = new ArrayList<>();
        // Monday is 1 through Sunday 7, matching what isContainWeekDay is asked about.
        int offsetDay = getDayOfWeek();
        // One timestamp for every item, so all items are judged at the same instant.
        String timeCheck = DateTimeUtils.getTodayShortDateTimeStr("sortGenreList");
        HashMap<String, HashMap<Integer, List<TopSituationListData>>> mapTmpList = new HashMap<>();
        // Reads the tab genres set by loadAllGenre, so a load must run before this.
        for (TabGenre tabGenre: mListTabGenre) {
            initMapSituation(mapTmpList, tabGenre.genreName, 1);
            initMapSituation(mapTmpList, tabGenre.genreName, 2);
            initMapSituation(mapTmpList, tabGenre.genreName, 3);
            initMapSituationOther(mapTmpList, genKeyGenrePhoneBook(tabGenre.genreName));
        }
        for (TabGenre genre: mListAllGenre) {
            // Tab genres already have a timeZone1 key, so only genres without a tab image get a
            // plain key.
            if (!mapTmpList.containsKey(genKeyGenreByTimezone(genre.genreName, 1))) {
                initMapSituationOther(mapTmpList, genre.genreName);
            }
        }

        for (TopSituationListData item : tmpList) {
            if (item.isBonusItemVariation) {
                // A bonus item needs a locked image and must belong to a variation list.
                if (TextUtils.isEmpty(item.bonusLockedImg) || !isVariationListContainsBonusItem(item.getItemName())) {
                    continue;
                }
            } else {
                // Items listed as bonus in a variation list are hidden here.
                if (isVariationListContainsBonusItem(item.getItemName())) {
                    continue;
                }
            }

            if (!DateTimeUtils.isValidDateTime(timeCheck, item.getStartDate(), item.getEndDate()))
                continue;

            String genre = item.getGenre();
            if (item.isBonusItemVariation) {
                // Recorded before the genre check, so a bonus item whose genre matches no key
                // still counts for isSituationListContainsBonusItem.
                mapItemBonus.add(item.getItemName());
            }

            // Only ids starting with "genre" that belong to a tab genre take the time-zone path.
            // An unknown genre falls through to the plain-key check, and if that fails too, the
            // item is dropped from the result.
            if (genre.startsWith("genre") && !genre.endsWith("_phonebook") && mapTmpList.containsKey(genKeyGenreByTimezone(genre, 1))) {

                if (item.isContainWeekDay(offsetDay)) {
                    if (item.isContainTimeZone(1))
                        addSituationToMap(mapTmpList, genKeyGenreByTimezone(genre, 1), item);
                    if (item.isContainTimeZone(2))
                        addSituationToMap(mapTmpList, genKeyGenreByTimezone(genre, 2), item);
                    if (item.isContainTimeZone(3))
                        addSituationToMap(mapTmpList, genKeyGenreByTimezone(genre, 3), item);
                }
                addSituationToMapOther(mapTmpList, genKeyGenrePhoneBook(genre), item);
                list.add(item);
            } else if (mapTmpList.containsKey(genre)) {
                addSituationToMapOther(mapTmpList, genre, item);
                list.add(item);
            }
            // Checked outside the placement branches, so an item with events joins the event list
            // even when its genre matched nothing.
            if (item.arrayListEvent != null && !item.arrayListEvent.isEmpty()) {
                eventList.add(item);
            }
        }

        // Event and all-situation lists are replaced only when non-empty, while the genre map is
        // always replaced.
        if (eventList.size() != 0) {
            mEventList = eventList;
        }
        if (list.size() != 0) {
            mAllSituation = list;
        }
        mMapListSituation = mapTmpList;
        return list;
    }

    public List<TopSituationListData> getAllSituationList() {
        return mAllSituation;
    }


    /**
     * Adds OniApplication.getDistanceTime() as a millisecond offset to the clock before reading
     * the weekday, then maps Calendar's Sunday-first numbering to Monday 1 through Sunday 7.
     * Saturday gives 6 and Sunday gives 7; the default case shares Sunday's value.
     */
    private int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
        OniApplication.debugTime(calendar.getTimeInMillis(), "getDayOfWeek");
        int offsetDay;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            default:
            case Calendar.SUNDAY:
                offsetDay = 7;
                break;

            case Calendar.MONDAY:
                offsetDay = 1;
                break;

            case Calendar.TUESDAY:
                offsetDay = 2;
                break;

            case Calendar.WEDNESDAY:
                offsetDay = 3;
                break;

            case Calendar.THURSDAY:
                offsetDay = 4;
                break;

            case Calendar.FRIDAY:
                offsetDay = 5;
                break;

            case Calendar.SATURDAY:
                offsetDay = 6;
                break;
        }
        return offsetDay;
    }

    private boolean existsPurchaseItemWithItemName(String part) {
        return true;
    }

    /**
     * Modes 1, 2 and 3 are the only valid values, matching the three mode lists kept per time-zone
     * key.
     */
    private boolean isValidMode(int mode) {
        return mode == 1 || mode == 2 || mode == 3;
    }

    /**
     * onReceive is called first in every report. onReceiveValidPlist is called only in the
     * first-download scenario, with the parsed tree and before it is saved.
     */
    public interface OnFetchSituationListListener {
        void onReceive(boolean isError);
        void onReceiveValidPlist(DIDataObj dictionaryDataObj);
    }

    /**
     * Called last in every report, after the timer has been stopped.
     */
    public interface OnIsNeedDownLoadResourceListener {
        void endDownload(final boolean isNeedDownloadResource, final boolean isTimeout);
    }

    /**
     * One-shot timer. A single-thread scheduler waits the timeout, then posts message 0 to a
     * Handler, so the callback runs on the looper of the thread that called startSchedule.
     * stopSchedule cancels both the pending task and a posted message that has not been handled
     * yet.
     */
    private static class TimeoutObserver {
        private ScheduledExecutorService mExecutorService;
        private Handler mHandler;
        private int mTimeout;

        public TimeoutObserver() {
        }

        /**
         * Cancels any earlier schedule first, so only one timeout is ever pending. The timeout is
         * in milliseconds. new Handler(callback) binds to the calling thread's Looper, so this
         * must be called from a thread that has one.
         */
        public void startSchedule(int timeout, Handler.Callback callback) {
            mTimeout = timeout;
            stopSchedule();

            mHandler = new Handler(callback);
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
            mExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    // Shares the instance lock with stopSchedule: either the fields are already
                    // cleared and nothing is sent, or the message is posted before stopSchedule
                    // runs and is then removed by it.
                    synchronized (TimeoutObserver.this) {
                        if (mHandler != null && mExecutorService != null) {
                            mHandler.sendEmptyMessage(0);
                            // Shuts the one-shot executor down after firing. A later stopSchedule
                            // then skips shutdownNow but still clears the fields.
                            mExecutorService.shutdown();
                        }
                    }
                }
            }, mTimeout, TimeUnit.MILLISECONDS);
        }

        /**
         * Safe to call repeatedly: after the first call the executor field is null and it returns
         * at once.
         */
        public synchronized void stopSchedule() {
            if (mExecutorService == null) {
                return;
            }

            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdownNow();
            }

            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            mExecutorService = null;
            mHandler = null;
        }
    }
}
