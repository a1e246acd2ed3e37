/*
 * Holds the display, scheduling and branching settings of one situation-list entry, and a nested
 * Builder that turns a DI data tree into a list of such entries. The Builder accepts either an
 * array of dictionaries, or a dictionary that leads to such an array through "contents" and "list"
 * keys. Each dictionary element becomes one entry. Top-level keys are read as strings, and a
 * missing key reads as "". Each sub-structure (versions, variations, route settings, trial,
 * separated image, event list, denial variations, schedule) is parsed in its own try block, so an
 * exception there stops only that section. After building, isContainWeekDay and isContainTimeZone
 * test an entry against a day or an hour.
 */
package com.selraren.oni.situationlist.obj;

import android.text.TextUtils;

import com.selraren.oni.data.DIArrayDataObj;
import com.selraren.oni.data.DIDataObj;
import com.selraren.oni.data.DIDictionaryDataObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopSituationListData {

    /**
     * Filled from the "variations" array and left null when that key is absent; isListRandomEmpty
     * treats null and empty alike.
     */
    public List<VariationEntity> listRandomSituation;
    /**
     * Becomes true only when the whole "denial_variations" loop finishes with at least one entry
     * kept.
     */
    public boolean hasDenialVariations = false;
    /**
     * Only denial entries whose countTo parses to 1 or more are kept here.
     */
    public ArrayList<SituationDenialVariations> arrayListDenialVariations;
    /**
     * Built from "eventlist"; an event is kept only if it has at least one location id.
     */
    public ArrayList<EventEntity> arrayListEvent;

    /**
     * True only when "route_setting" yields at least one regular (non-timeout) route; timeout
     * routes are not counted.
     */
    public boolean hasRouteSetting = false;
    /**
     * Set by the first route entry that has a positive time_out and an itemNameTimeout key.
     */
    public boolean hasTimeout = false;
    public ArrayList<SituationRouteSetting> arrayListRouteSetting;
    /**
     * If several route entries qualify as timeout routes, the last one parsed is the one kept.
     */
    public SituationRouteSetting situationTimeout;

    //have trial
    public boolean hasTrial = false;
    /**
     * Keeps the default of 3 when trial_second is missing, empty or not an integer.
     */
    public int trialSecond = 3;
    /**
     * Comes from the trial dictionary's "itemName" key, not from the entry's own itemName.
     */
    public String itemTrialOther = null;
    public String trialAnalyticsName = null;
    private boolean mIsEndCall;

    public void setIsEndCall(boolean isIsEndCall) {
        this.mIsEndCall = isIsEndCall;
    }

    public boolean isEndCall() {
        return mIsEndCall;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
    }

    private String mItemName;

    public String getImgButtonName() {
        return mImgButtonName;
    }

    /**
     * After this setter runs, a null or empty name is stored as "no_image". A missing
     * imgButtonName key reads as "", so it also ends up as "no_image".
     */
    public void setImgButtonName(String imgButtonName) {
        this.mImgButtonName = imgButtonName;
        if (TextUtils.isEmpty(imgButtonName)) {
            this.mImgButtonName = "no_image";
        }
    }

    private String mImgButtonName;

    public String getImgIconName() {
        return mImgIconName;
    }

    public void setImgIconName(String imgIconName) {
        this.mImgIconName = imgIconName;
    }

    private String mImgIconName;

    public String getImgThumbContactName() {
        return mImgThumbContact;
    }

    /**
     * The builder fills this from the "imgThumName" key.
     */
    public void setImgThumbContactName(String imgThumbContact) {
        this.mImgThumbContact = imgThumbContact;
    }

    private String mImgThumbContact;

    //separated image
    private String separatedImage;

    public String getSeparatedImage() {
        return separatedImage;
    }

    public void setSeparatedImage(String separatedImage) {
        this.separatedImage = separatedImage;
    }

    /**
     * True only when the separated dictionary's position is exactly "bottom".
     */
    private boolean mIsBottomSeparatedImage = false;

    public boolean isBottomSeparatedImage() {
        return mIsBottomSeparatedImage;
    }

    public void setBottomSeparatedImage(boolean isBottomSeparatedImage) {
        this.mIsBottomSeparatedImage = isBottomSeparatedImage;
    }

    /**
     * True only when the separated dictionary's tappable value is exactly "1".
     */
    private boolean mTappable = false;

    public boolean isTappableSeparatedImage() {
        return mTappable;
    }

    public void setTappableSeparatedImage(boolean tappable) {
        this.mTappable = tappable;
    }

    private String urlSeparated;

    public String getUrlSeparated() {
        return urlSeparated;
    }

    public void setUrlSeparatedImage(String urlSeparatedImage) {
        this.urlSeparated = urlSeparatedImage;
    }

    public String getTextName() {
        return mTextName;
    }

    public void setTextName(String textName) {
        this.mTextName = textName;
    }

    private String mTextName;

    public String getPoint() {
        return mPoint;
    }

    public void setPoint(String point) {
        this.mPoint = point;
    }

    private String mPoint;

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    private String mSize;

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    private String mCategory;

    public String getStoreSerif() {
        return mStoreSerif;
    }

    public void setStoreSerif(String storeSerif) {
        this.mStoreSerif = storeSerif;
    }

    private String mStoreSerif;

    /**
     * True only when the is_old_size value is exactly "1".
     */
    public boolean isOldSize = false;

    public String getSpecialInterstitial() {
        return mSpecialInterstitial;
    }

    public void setSpecialInterstitial(String specialInterstitial) {
        this.mSpecialInterstitial = specialInterstitial;
    }

    private String mSpecialInterstitial;

    private boolean mIsOwnItem;

    public boolean isOwnItem() {
        return mIsOwnItem;
    }

    public void setIsOwnItem(boolean isOwnItem) {
        this.mIsOwnItem = isOwnItem;
    }

    /**
     * The builder fills this from the "footer" key.
     */
    public void setShowBannerState(String showBannerState) {
        this.mShowBannerState = showBannerState;
    }

    public String getShowBannerState() {
        return mShowBannerState;
    }

    private String mShowBannerState;

    //special situation

    public boolean isVideoSituation() {
        return mIsVideoSituation;
    }

    public void setVideoSituation(boolean videoSituation) {
        this.mIsVideoSituation = videoSituation;
    }

    /**
     * True only when the isVideoSituation value is exactly "1".
     */
    private boolean mIsVideoSituation;

    /**
     * The builder fills this from the "specialBanner" key.
     */
    public void setSpecialBannerId(String specialBannerId) {
        this.mSpecialBannerId = specialBannerId;
    }

    public String getSpecialBannerId() {
        return mSpecialBannerId;
    }

    private String mSpecialBannerId;

    public String getYouTubeUrl() {
        return mYouTubeUrl;
    }

    /**
     * The builder takes this from whichever key equals "youtube" when lower-cased, for example
     * "YouTube".
     */
    public void setYouTubeUrl(String youTubeUrl) {
        this.mYouTubeUrl = youTubeUrl;
    }

    private String mYouTubeUrl;

    public String getCharaName() {
        return mCharaName;
    }

    public void setCharaName(String charaName) {
        this.mCharaName = charaName;
    }

    private String mCharaName;

    private String mStartDate;

    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Start and end dates are stored as raw strings; nothing here parses or compares them.
     */
    public void setStartDate(String dateTime) {
        this.mStartDate = dateTime;
    }

    private String mEndDate;

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String dateTime) {
        this.mEndDate = dateTime;
    }

    /**
     * Holds each child of the "versions" dictionary converted with toString. It stays null when
     * that key is absent or is not a dictionary.
     */
    private Map<String, String> mVersions;

    public Map<String, String> getVersions() {
        return mVersions;
    }

    public void setVersions(Map<String, String> versions) {
        this.mVersions = versions;
    }

    public String getDeclineButtonInterstitial() {
        return mDeclineButtonInterstitial;
    }

    public void setDeclineButtonInterstitial(String declineButtonInterstitial) {
        this.mDeclineButtonInterstitial = declineButtonInterstitial;
    }

    private String mDeclineButtonInterstitial;

    public String getDisableSituationShare() {
        return mDisableSituationShare;
    }

    /**
     * Kept as the raw string from the data, not converted to a flag.
     */
    public void setDisableSituationShare(String disableSituationShare) {
        this.mDisableSituationShare = disableSituationShare;
    }

    private String mDisableSituationShare;

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
    }

    private String mGenre;



    public boolean isListRandomEmpty() {
        return listRandomSituation == null || listRandomSituation.isEmpty();
    }

    public static final String EXTRA_IS_OLD_SIZE = "EXTRA_IS_OLD_SIZE";

    /**
     * Both stay null unless their keys exist. A null or empty value means no restriction.
     */
    private String weekDay;
    private String timeZone;

    /**
     * Returns true when no weekDay is set. A leading "-" makes the value an exclusion list: with
     * "-1-3", day 1 finds "-1" and returns false, while day 2 returns true. Otherwise the value is
     * an inclusion list: with "135", day 3 returns true and day 2 returns false. Matching is by
     * substring, so a multi-digit entry can also match a shorter number. Any exception counts as a
     * match.
     */
    public boolean isContainWeekDay(int day) {
        if (TextUtils.isEmpty(this.weekDay)) {
            return true;
        }
        try {
            if (this.weekDay.startsWith("-")) {
                return !this.weekDay.contains("-" + day);
            }
            return this.weekDay.contains(day + "");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Same rules as isContainWeekDay, applied to an hour. With "-0-23", hour 0 returns false and
     * hour 5 returns true. With "9101112", hours 9 through 12 return true.
     */
    public boolean isContainTimeZone(int hour) {
        if (TextUtils.isEmpty(this.timeZone)) {
            return true;
        }
        try {
            if (timeZone.startsWith("-")) {
                return !timeZone.contains("-" + hour);
            }
            return timeZone.contains(hour + "");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Collects parsed entries. build hands back the builder's own list object.
     */
    public static class Builder {
        private List<TopSituationListData> mList;

        public Builder() {
            mList = new ArrayList<>();
        }

        public List<TopSituationListData> build() {
            return this.mList;
        }

        /**
         * Only array and dictionary roots are handled; any other DIDataObj leaves the list
         * unchanged.
         */
        public void addAll(DIDataObj obj) {
            addAllInternal(obj);
        }

        private void addAllInternal(DIDataObj obj) {
            if (obj instanceof DIArrayDataObj) {
                addAllArray((DIArrayDataObj)obj);
            }
            else if (obj instanceof DIDictionaryDataObj) {
                addAllDictionary((DIDictionaryDataObj)obj);
            }
        }

        private void addAllArray(DIArrayDataObj obj) {
            List<DIDataObj> listData = obj.getArrayValue();
            // The list is replaced here, so each parsed array drops the entries of earlier addAll
            // calls; build returns only the last array's entries.
            mList = new ArrayList<>();
            TopSituationListData data;

            for (DIDataObj element : listData) {
                // Elements that are not dictionaries are skipped and produce no entry.
                if (!(element instanceof DIDictionaryDataObj)) {
                    continue;
                }

                DIDictionaryDataObj parent = (DIDictionaryDataObj) element;

                Map<String, DIDataObj> map = parent.getDictionaryValue();
                data = new TopSituationListData();
                data.setItemName(getStringValue("itemName", map));
                data.setImgButtonName(getStringValue("imgButtonName", map));
                data.setImgIconName(getStringValue("imgIconName", map));
                data.setImgThumbContactName(getStringValue("imgThumName", map));
                data.setPoint(getStringValue("point", map));
                data.setSpecialInterstitial(getStringValue("specialInterstitial",map));
                data.setStoreSerif(getStringValue("storeSerif", map));
                data.setSize(getStringValue("size", map));
                data.setCategory(getStringValue("category", map));
                data.setGenre(getStringValue("genre", map));
                data.setTextName(getStringValue("textName", map));
                data.setCharaName(getStringValue("charaName", map));
                data.setStartDate(getStringValue("startDate", map));
                data.setEndDate(getStringValue("endDate", map));
                data.setShowBannerState(getStringValue("footer", map));
                String isVideoSituation = getStringValue("isVideoSituation", map);
                data.setVideoSituation(isVideoSituation != null && isVideoSituation.equals("1"));
                data.setSpecialBannerId(getStringValue("specialBanner", map));
                String youtubeKey = "";
                // Picks the first key that is "youtube" in any letter case. If none matches, the
                // lookup below uses an empty-string key.
                for (String key : map.keySet()) {
                    if (key.toLowerCase().equals("youtube")) {
                        youtubeKey = key;
                        break;
                    }
                }
                data.setYouTubeUrl(getStringValue(youtubeKey, map));

                //Versions
                try {
                    // A missing or non-dictionary "versions" value throws; the empty catch then
                    // leaves versions null.
                    Map<String, DIDataObj> versionMap = ((DIDictionaryDataObj) map.get("versions")).getDictionaryValue();
                    Map<String, String> versions = new HashMap<>();
                    for (String verKey : versionMap.keySet()) {
                        versions.put(verKey, versionMap.get(verKey).toString());
                    }
                    data.setVersions(versions);
                } catch (Exception e) {

                }


                //RANDOM SITUATION
                if (map.containsKey("variations")) {
                    // A "variations" value that is not an array throws here, and
                    // listRandomSituation stays null.
                    try {
                        List<DIDataObj> randomList = ((DIArrayDataObj) map.get("variations")).getArrayValue();
                        // The list is created before the loop, so an array with no usable
                        // dictionaries still leaves an empty, non-null list.
                        data.listRandomSituation = new ArrayList<>();
                        for (DIDataObj random : randomList) {
                            try {
                                if (!(random instanceof DIDictionaryDataObj)) {
                                    continue;
                                }

                                DIDictionaryDataObj randomItem = (DIDictionaryDataObj) random;

                                Map<String, DIDataObj> randomMap = randomItem.getDictionaryValue();
                                VariationEntity entity = new VariationEntity();

                                // An unparsable distributeRatio, such as "abc", is ignored, so the
                                // ratio keeps its default of 0.
                                try {
                                    String distributeRatio = getStringValue("distributeRatio", randomMap);
                                    if (!TextUtils.isEmpty(distributeRatio))
                                        entity.distributeRatio = Integer.parseInt(distributeRatio);
                                }catch (Exception e){}

                                // An unparsable decision_second keeps its default of 0.
                                try {
                                    String decisionSecond = getStringValue("decision_second", randomMap);
                                    if (!TextUtils.isEmpty(decisionSecond))
                                        entity.decisionSecond = Integer.parseInt(decisionSecond);
                                }catch (Exception e){}

                                try {

                                    entity.name = getStringValue("name", randomMap);
                                    entity.analyticsName = getStringValue("analyticsName", randomMap);
                                    entity.imgSTPName = getStringValue("imgSTPName", randomMap);

                                    // The entity is added even when its ratio or seconds failed to
                                    // parse.
                                    data.listRandomSituation.add(entity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                    }
                }


                data.setDeclineButtonInterstitial(getStringValue("decline_button_interstitial", map));

                //disableSituationShare
                data.setDisableSituationShare(getStringValue("disableSituationShare", map));
                //is_old_size
                String oldSize = getStringValue("is_old_size", map);
                data.isOldSize = oldSize != null && oldSize.equals("1");

                //route_setting

                try {
                    // If "route_setting" is not an array, the cast throws. If a route map is
                    // missing a value, the exception stops the loop midway. In both cases
                    // hasRouteSetting stays false, although some routes may already be in the
                    // list.
                    if (map.containsKey("route_setting")) {

                        List<DIDataObj> routeArr = ((DIArrayDataObj) map.get("route_setting")).getArrayValue();
                        data.arrayListRouteSetting = new ArrayList<>();
                        for (DIDataObj routeObj : routeArr) {
                            if (!(routeObj instanceof DIDictionaryDataObj)) {
                                continue;
                            }

                            Map<String, DIDataObj> routeMap = ((DIDictionaryDataObj) routeObj).getDictionaryValue();
                            SituationRouteSetting setting = new SituationRouteSetting();

                            //timeout
                            int timeOut = 0;
                            // time_out stays 0 when it is missing or not numeric, so that entry is
                            // treated as a regular route.
                            try {
                                String timeOutText = getStringValue("time_out", routeMap);
                                if (!TextUtils.isEmpty(timeOutText))
                                    timeOut = Integer.parseInt(timeOutText);
                            } catch (Exception e) {
                            }

                            setting.analyticsName = getStringValue("analytics_name", routeMap);
                            //a positive timeout with a timeout item makes this the timeout route
                            if (timeOut > 0 && routeMap.containsKey("itemNameTimeout")) {
                                setting.isTimeOut = true;
                                data.hasTimeout = true;
                                setting.timeOut = timeOut;
                                setting.itemName = getStringValue("itemNameTimeout", routeMap);
                                // The timeout route is stored apart and never joins
                                // arrayListRouteSetting. For example, time_out "10" with
                                // itemNameTimeout set gives timeOut 10 here.
                                data.situationTimeout = setting;
                            } else {
                                setting.setBtnFileName(getStringValue("button_fileName", routeMap));
                                setting.itemName = getStringValue("itemName", routeMap);
                                String btnPosition = getStringValue("button_position", routeMap);
                                if (!TextUtils.isEmpty(btnPosition)) {
                                    try {
                                        // An unparsable button_position leaves btnPosition
                                        // unchanged.
                                        setting.btnPosition = Integer.parseInt(btnPosition);
                                    } catch (Exception e) {

                                    }
                                }
                                data.arrayListRouteSetting.add(setting);
                            }

                        }
                        // An entry whose only route is a timeout route ends with hasTimeout true
                        // and hasRouteSetting false.
                        data.hasRouteSetting = !data.arrayListRouteSetting.isEmpty();
                    }
                } catch (Exception e) {

                }

                //trial
                try {
                    if (map.containsKey("trial")) {
                        // hasTrial is set before the cast. A "trial" value that is not a
                        // dictionary still leaves hasTrial true, with trialSecond 3 and null
                        // names.
                        data.hasTrial = true;
                        Map<String, DIDataObj> trialMap = ((DIDictionaryDataObj) map.get("trial")).getDictionaryValue();
                        try {
                            String trialSecond = getStringValue("trial_second", trialMap);
                            if (!TextUtils.isEmpty(trialSecond))
                                data.trialSecond = Integer.parseInt(trialSecond);

                        } catch (Exception e) {

                        }
                        data.trialAnalyticsName = getStringValue("analyticsName", trialMap);
                        data.itemTrialOther = getStringValue("itemName", trialMap);

                    }
                } catch (Exception ee) {

                }

                //separated
                try {
                    if (map.containsKey("separated")) {
                        Map<String, DIDataObj> separateHashMap = ((DIDictionaryDataObj) map.get("separated")).getDictionaryValue();
                        data.setSeparatedImage(getStringValue("image", separateHashMap));
                        // Uses "bottom".equals so a missing position, read as "", simply gives
                        // false.
                        data.setBottomSeparatedImage("bottom".equals(getStringValue("position", separateHashMap)));
                        String tempTappable = getStringValue("tappable", separateHashMap);
                        data.setTappableSeparatedImage(tempTappable != null && tempTappable.equals("1"));
                        data.setUrlSeparatedImage(getStringValue("url", separateHashMap));
                    }
                } catch (Exception e) {

                }


                //eventlist
                try {
                    // A non-array "eventlist" throws before the list is created, so arrayListEvent
                    // stays null.
                    if (map.containsKey("eventlist")) {
                        List<DIDataObj> eventArr = ((DIArrayDataObj) map.get("eventlist")).getArrayValue();
                        data.arrayListEvent = new ArrayList<>();
                        for (DIDataObj event : eventArr) {
                            if (!(event instanceof DIDictionaryDataObj)) {
                                continue;
                            }

                            Map<String, DIDataObj> eventMap = ((DIDictionaryDataObj) event).getDictionaryValue();
                            EventEntity entity = new EventEntity();
                            entity.eventId = getStringValue("eventId", eventMap);
                            entity.cellImg = getStringValue("cellImg", eventMap);
                            String isAvailable = getStringValue("isAvailable", eventMap);
                            // isAvailable is true only for the exact string "1".
                            entity.isAvailable = (isAvailable != null && isAvailable.equals("1"));
                            String locationID = getStringValue("locationId", eventMap);
                            if (!TextUtils.isEmpty(locationID)) {
                                entity.arrayListLocation = new ArrayList<>();
                                // A value such as "3,7" gives two locations, "3" and "7". Parts
                                // are not trimmed, so "3, 7" yields " 7". String.split drops
                                // trailing empty parts, so "3," yields only "3".
                                if (locationID.contains(",")) {

                                    for (String s : locationID.split(",")) {
                                        LocationEntity locationEntity = new LocationEntity();
                                        locationEntity.locationId = s;
                                        entity.arrayListLocation.add(locationEntity);
                                    }

                                } else {
                                    LocationEntity locationEntity = new LocationEntity();
                                    locationEntity.locationId = locationID;
                                    entity.arrayListLocation.add(locationEntity);
                                }

                            }

                            // Events with an empty or missing locationId are dropped here.
                            if (entity.arrayListLocation != null && !entity.arrayListLocation.isEmpty()) {
                                data.arrayListEvent.add(entity);
                            }
                        }
                    }

                } catch (Exception eventE) {

                }

                //denial_variations
                try {
                    if (map.containsKey("denial_variations")) {
                        List<DIDataObj> denialArr = ((DIArrayDataObj) map.get("denial_variations")).getArrayValue();
                        data.arrayListDenialVariations = new ArrayList<>();

                        for (DIDataObj denial : denialArr) {

                            if (!(denial instanceof DIDictionaryDataObj)) {
                                continue;
                            }

                            Map<String, DIDataObj> denialMap = ((DIDictionaryDataObj) denial).getDictionaryValue();
                            SituationDenialVariations entity = new SituationDenialVariations();

                            try {
                                // A missing countTo reads as "" and parseInt throws, so the entry
                                // is skipped. "0" is skipped by the check below, while "2" is
                                // kept.
                                entity.countTo = Integer.parseInt(getStringValue("countTo", denialMap));
                                if (entity.countTo < 1) {
                                    continue;
                                }
                            } catch (Exception e) {
                                continue;
                            }

                            try {
                                entity.itemName = getStringValue("itemName", denialMap);
                                entity.soundFile = getStringValue("soundFile", denialMap);
                                entity.analyticsName = getStringValue("analytics_name", denialMap);
                                data.arrayListDenialVariations.add(entity);
                            } catch (Exception e) {

                            }

                        }
                        // Computed only after the loop finishes; an exception during the loop
                        // leaves the flag false.
                        data.hasDenialVariations = !data.arrayListDenialVariations.isEmpty();
                    }
                } catch (Exception e) {
                }

                try {
                    // Assigned only when the key exists. Otherwise the field stays null, which
                    // isContainWeekDay and isContainTimeZone treat as no restriction.
                    if (map.containsKey("weekDay")) {
                        data.weekDay = getStringValue("weekDay", map);
                    }

                    if (map.containsKey("timeZone")) {
                        data.timeZone = getStringValue("timeZone", map);
                    }
                }catch (Exception e){}
                
                // Every dictionary element yields an entry, even when all of its optional sections
                // failed to parse.
                mList.add(data);
            }
        }

        /**
         * Follows "contents" recursively until a "list" array is found; for example,
         * {"contents":{"list":[...]}} parses that array. When a dictionary has both keys, only the
         * first one met in the map's iteration order is followed. A dictionary with neither key
         * adds nothing.
         */
        private void addAllDictionary(DIDictionaryDataObj obj) {
            Map<String, DIDataObj> map = obj.getDictionaryValue();
            for (String key : map.keySet()) {
                if (key.equals("contents")) {
                    addAllDictionary((DIDictionaryDataObj)map.get("contents"));
                    break;
                }
                else if (key.equals("list")) {
                    addAllArray((DIArrayDataObj)map.get("list"));
                    break;
                }
            }
        }
        private List<Object> restructRandomSituationGroup(DIArrayDataObj obj) {
            return restructList(obj);
        }

        /**
         * Converts a dictionary tree into plain Maps, Lists and Strings, with each leaf turned
         * into a String by toString. For example, {"a":["x",{"b":"y"}]} becomes a map whose key a
         * holds the list ["x", {b:"y"}].
         */
        private Map<String, Object> restructMap(DIDictionaryDataObj obj) {
            Map<String, DIDataObj> map = obj.getDictionaryValue();
            Map<String, Object> temp = new HashMap<>();
            DIDataObj child;
            for (String key : map.keySet()) {
                child = map.get(key);
                if (child instanceof DIDictionaryDataObj) {
                   temp.put(key, restructMap((DIDictionaryDataObj)child));
                }
                else if (child instanceof DIArrayDataObj) {
                    temp.put(key, restructList((DIArrayDataObj)child));
                }
                else {
                    temp.put(key, child.toString());
                }
            }
            return temp;
        }

        /**
         * The list counterpart of restructMap. It keeps the element order and recurses into nested
         * arrays and dictionaries.
         */
        private List<Object> restructList(DIArrayDataObj obj) {
            List<Object> temp= new ArrayList<>();
            List<DIDataObj> parent = obj.getArrayValue();
            for (DIDataObj item : parent) {
                if (item instanceof DIDictionaryDataObj) {
                    temp.add(restructMap((DIDictionaryDataObj)item));
                }
                else if (item instanceof DIArrayDataObj) {
                    temp.add(restructList((DIArrayDataObj)item));
                }
                else {
                    temp.add(item.toString());
                }
            }
            return temp;
        }

        /**
         * Returns "" rather than null for a missing key. Numeric fields are guarded with
         * TextUtils.isEmpty before parsing, so an absent key keeps their defaults.
         */
        private String getStringValue(String key, Map<String, DIDataObj> map) {
            DIDataObj data = map.get(key);
            return data != null ? data.toString() : "";
        }
    }
}
