/*
 * Builds SituationInfoParseData records from situationInfo.plist files, read either from
 * downloaded situation folders whose paths FileManager resolves or from the app's assets. Each
 * public builder finds a plist, parses it into a tree of DIDataObj nodes with DIPlistParser
 * (through parseFile, or through AssetManager for assets), and hands the root dictionary to a full
 * builder or to a short builder. The full builders copy names, animation frames, sounds, titles
 * and video data. The short builders only check the required keys and record names and the
 * language version. For a situation with random variations, getRandomVariation first picks one by
 * weighted ratio; setRouteSettingData then parses each route plist and the timeout plist found
 * under that variation's folder into child records on the parent. The Context given to the
 * constructor is the only shared state, and all five public methods that build a
 * SituationInfoParseData return null while it is null.
 */
package com.selraren.oni.utils.parse;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.SoundEffectData;
import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIPlistParser;
import com.selraren.oni.entity.data.DIStringDataObj;
import com.selraren.oni.entity.situation.SituationRouteSetting;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Besides the Context, the class keeps only key constants. Every builder creates its own
 * DIPlistParser and its own result object, so calls share nothing beyond the Context.
 */
public class SituationInfoPlistParser {
    /**
     * Used to resolve data paths through FileManager, to open assets, to construct each
     * DIPlistParser, and to read the string resources that supply default call titles.
     */
    private Context context = null;

    /**
     * Keys looked up in the root dictionary of a situationInfo.plist. charaName is also looked up
     * inside each back-animation and repeat-animation entry, where a non-empty value records a
     * character name change at that frame's start time.
     */
    private static final String ITEMNAME = "itemName"; //itemNameキー
    private static final String CHARANAME = "charaName"; //charaNameキー
    private static final String BACKPICNAME = "backPicName"; //backPicNameキー
    private static final String CHARANUMBER = "charaNumber"; //charaNumberキー
    private static final String BACKANIMATIONARRAY = "backAnimationArray"; //backAnimationArrayキー
    private static final String VOICENAME = "voiceName"; //voiceNameキー
    private static final String LANGVERSION = "langVersion"; //langVersionキー
    private static final String SENAME = "seName"; //seNameキー
    private static final String SOUNDEFFECTARRAY = "soundEffectArray"; //"soundEffectArray"キー
    /**
     * repeatAnimation names a nested dictionary that holds its own repeatCount and the
     * repeatAnimationArray of frame entries. repeatCount is also read inside the backSound
     * dictionary and inside each soundEffectArray entry.
     */
    private static final String REPEATANIMATION = "repeatAnimation"; //"repeatAnimation"キー
    private static final String REPEATANIMATIONARRAY = "repeatAnimationArray"; //"repeatAnimationArray"キー
    private static final String REPEATCOUNT = "repeatCount"; //"repeatCount"キー

    /**
     * Keys read from nested dictionaries. imageCur, imageTime and imageDuration come from each
     * animation entry. startTime and duration come from each sound effect entry, and startTime
     * also comes from the backSound dictionary.
     */
    private static final String IMAGECUR = "imageCur"; //imageCurキー
    private static final String IMAGETIME = "imageTime"; //imageTimeキー
    private static final String IMAGEDURATION = "imageDuration"; /*imageDurationキー*/
    private static final String STARTTIME = "startTime"; //startTimeキー
    private static final String DURATION = "duration"; //durationキー
    private static final String ANIMATIONCOUNT = "repeatCount"; //repeatCountキー
    /**
     * Optional button and title texts. When either title key is missing, the full builders fall
     * back to the string resources IDS_TEXT_RECEIPT_PHONECALL and IDS_TEXT_TELEPHONE_CALL.
     */
    private static final String BUTTONNAMECALLING = "buttonNameCalling";
    private static final String BUTTONNAMETALKING = "buttonNameTalking";
    private static final String CALLINGVOLUME = "callingVolume"; //着信音の音量
    private static final String CALLINGTITLENAME = "callingTitleName"; //着信タイトル回線ボタン付近
    private static final String TALKINGTITLENAME = "talkingTitleName";
    /**
     * The full builders treat these flags as set only when the value's text is exactly "1" or
     * "true". Any other text, such as "TRUE" or "0", leaves the flag false.
     */
    private static final String CALLINGHIDDEN = "incomingHidden"; //着信音非表示フラグ
    private static final String TALKINGHIDDEN = "talkingHidden"; //会話音非表示フラグ
    /**
     * video is a nested dictionary, and setVideoTag copies every one of its entries as a string.
     * The one-argument short builder requires videoName inside it when the dictionary is present.
     */
    private static final String VIDEO = "video"; //videoキー
    private static final String VIDEONAME = "videoName"; //videoNameキー
    private static final String REPEATBGM="repeatBGM"; //"repeatBGM"キー
    /**
     * backSound is a nested dictionary of background-sound settings. A missing backSoundVolume
     * becomes 1.0 and a missing fadeOutDuration becomes 0, while a missing start time, end time or
     * repeat count is simply not set.
     */
    private static final String BACKSOUND="backSound";
    private static final String BACKSOUNDNAME="backSoundName";
    private static final String ENDTIME="endTime";
    private static final String BACKSOUNDVOLUME="backSoundVolume";
    private static final String FADEOUTDURATION="fadeOutDuration";
    private static final String SPECIALCALLING="specialCalling";
    private static final String SPECIALINTERSTITIAL="specialInterstitial"; //”specialInterstitial”キー
    private static final String STAND_BY_VIDEO="standbyVideo";

    /**
     * File name appended to every situation folder path: downloaded variation and route folders,
     * plain item folders, and asset folders.
     */
    public static final String SITUATIONINFO_PLIST = "situationInfo.plist";

    public SituationInfoPlistParser(Context context) {
        this.context = context;
    }

    /**
     * Looks up the variation at index maxOfPlayCount and returns its name. The result is an empty
     * string when the list is null or not longer than the index. For example, a three-element list
     * gives the last name for index 2 and "" for index 3.
     */
    public String getRandomSituationName(TopSituationListData item, int maxOfPlayCount) {
        if (item.listRandomSituation != null
                && item.listRandomSituation.size() > maxOfPlayCount) {
            return item.listRandomSituation.get(maxOfPlayCount).name;
        } else {
            return "";
        }
    }

    /**
     * Decides which variations getRandomVariation may draw from. The list narrows only when the
     * activity has a variation list for this item that is not yet allowed to play, has a valid
     * unlock frequency, has not had every random item played, and cannot be unlocked now. In that
     * case only the variations already played under the current version info are offered.
     */
    private List<VariationEntity> getListVariationCanPlay(ActMain activity, TopSituationListData situation) {
        VariationListEntity listBonusItem = activity.getVariationList(situation.getItemName());
        if (listBonusItem != null) {
            DebugHelper.log("TestRandomSituation", "getRandomVariation->isValidUnlockFrequency:" + listBonusItem.isValidUnlockFrequency() + " - allowPlay:" + listBonusItem.allowPlay);
            // Each gate below ends in the full list when it fails. So a missing variation list,
            // allowPlay being true, or an unlockable item all leave every variation eligible.
            if (!listBonusItem.allowPlay && listBonusItem.isValidUnlockFrequency()) {
                boolean isPlayedAllRandom = activity.isPlayedAllItemRandom(listBonusItem.getRealBonusItemName(), false);
                DebugHelper.log("TestRandomSituation", "getRandomVariation->isPlayedAll:" + isPlayedAllRandom);
                if (!isPlayedAllRandom) {
                    boolean canUnlock = listBonusItem.canUnlockItemPlayed(activity, false);
                    DebugHelper.log("TestRandomSituation", "getRandomVariation->canUnlock:" + canUnlock);
                    if (!canUnlock) {
                        List<VariationEntity> listVariationPlayed = new ArrayList<>();
                        // The version string is passed to every isPlayedItemRandom check, so a
                        // variation counts as played only in the context of these versions.
                        String endVersions = activity.getSituationVersionsInfo(situation);
                        for (VariationEntity entity : situation.listRandomSituation) {
                            if (activity.isPlayedItemRandom(situation.getItemName(), entity.name, endVersions)) {
                                listVariationPlayed.add(entity);
                            }
                        }
                        DebugHelper.log("TestRandomSituation", "getRandomVariation->arrPlayed:" + listVariationPlayed.size() + "/" + situation.listRandomSituation.size());
                        // An empty played list falls back to the full list, so this branch never
                        // returns an empty list when the situation has variations.
                        return listVariationPlayed.isEmpty() ? situation.listRandomSituation : listVariationPlayed;
                    }
                }
            }
        }
        return situation.listRandomSituation;
    }

    /**
     * Picks a variation with probability proportional to its distributeRatio. Ratios are summed
     * into cumulative bounds, and the first bound above a random number below the total wins. For
     * ratios 3, 1 and 6, the bounds are 3, 4 and 10. A draw of 0 to 2 picks the first, 3 picks the
     * second, and 4 to 9 picks the third.
     */
    public VariationEntity getRandomVariation(ActMain activity, TopSituationListData parent) {
        List<VariationEntity> list = getListVariationCanPlay(activity, parent);

        int length = list.size();
        // points[i] holds the sum of the ratios of entries 0 through i. The array is filled in
        // list order, so it never decreases.
        final int[] points = new int[length];

        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).distributeRatio;
            points[i] = total;
        }
        // Random.nextInt requires a positive bound. The candidate list therefore needs at least
        // one entry with a positive ratio. A new generator seeded with the current time is made on
        // every call.
        int rand = new Random(System.currentTimeMillis()).nextInt(total);
        int ret = 0;
        // A zero-ratio entry is never picked. Its bound equals its predecessor's bound, so any
        // draw below it stops at an earlier index. A zero-ratio first entry has bound 0, which no
        // draw is below.
        for (int i = 0; i < length; i++) {
            if (rand < points[i]) {
                ret = i;
                break;
            }
        }
        return list.get(ret);
    }

    /**
     * Checks whether the situation's data exists rather than building full data. It prefers the
     * variation at index maxOfPlayCount, then the plain item folder. When no plist file exists, it
     * looks for an asset name containing the variation name. It returns a record holding only
     * names and the language version, or null.
     */
    public SituationInfoParseData createSituationInfoDataFromNetwork(TopSituationListData item, int maxOfPlayCount) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "createSituationInfoDataFromNetwork(TopSituationListData listData, int index)");

        if (context == null) {
            return null;
        }
        String itemName = null;
        String categoryName = null;
        String filePath;
        // Only a variation sets categoryName and itemName. For a plain item both stay null, so the
        // asset fallback below cannot match, and the result carries no names.
        if (item.listRandomSituation != null
                && item.listRandomSituation.size() > maxOfPlayCount) {
            VariationEntity itemRandom = item.listRandomSituation.get(maxOfPlayCount);
            categoryName = item.getItemName();
            itemName = itemRandom.name;
            filePath = FileManager.getSituationDataLanguagePath(context, categoryName, itemName, SITUATIONINFO_PLIST);
        } else {
            filePath = FileManager.getSituationDataLanguagePath(context, item.getItemName(), SITUATIONINFO_PLIST);
        }

        boolean enable = false;
        DIPlistParser parser = new DIPlistParser(context);

        DIDictionaryDataObj dataObj = null;
        try {
            // A plist on disk is parsed, and a plist without itemName or charaName still yields
            // null later through getShortSituationInfoData.
            if (new File(filePath).exists()) {
                dataObj = (DIDictionaryDataObj) parseFile(parser, filePath);
                enable = true;
            } else {
                // With no file on disk, any root asset entry whose name contains the variation
                // name counts as available. The plist itself is not parsed in that case, so
                // dataObj stays null.
                String[] assets = context.getAssets().list("");
                if (assets != null && assets.length > 0) {
                    for (String path : assets) {
                        if (itemName != null && path.contains(itemName))
                            enable = true;
                    }
                }
            }
            if (!enable) {
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", "enable = false");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            return null;
        }

        SituationInfoParseData infoData;
        // This branch is reached only through the asset match, which needs a non-null itemName.
        // The bare record therefore carries the category and variation names but no language
        // version.
        if (dataObj == null) {
            infoData = new SituationInfoParseData();
            infoData.setCategoryName(categoryName);
            infoData.setItemName(itemName);
        } else {
            infoData = getShortSituationInfoData(dataObj, itemName, categoryName);
        }
        return infoData;
    }

    /**
     * ネットワークからsituationInfoDataを作成する。
     * @param item TopSituationListData。
     * @return SituationInfoParseData。
     */
    public SituationInfoParseData createSituationInfoDataFromNetwork(ActMain activity, TopSituationListData item) {
        // Full build used to play a situation. For a plain item, it reads that item's plist.
        // Otherwise it draws a variation with getRandomVariation, reads the variation's plist,
        // copies the variation's decisionSecond, and attaches route and timeout children from the
        // variation or, failing that, from the item.
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "createSituationInfoDataFromNetwork(TopSituationListData listData)");

        if (context == null) {
            return null;
        }

        if (item == null) {
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "listData == null");
            return null;
        }

        String path;

        String itemName = item.getItemName();
        String categoryName = null;
        String analyticsName = null;
        int decisionSecond = 0;
        VariationEntity realItem = null;
        // With no variations, categoryName and analyticsName stay null and decisionSecond stays 0.
        // The plist's own itemName is then replaced by the item's name.
        if (item.isListRandomEmpty()) {
            path = FileManager.getSituationDataLanguagePath(context, item.getItemName(), SITUATIONINFO_PLIST);
        } else {
            categoryName = item.getItemName();
            // The variation drawn here decides both which plist is read and which route settings
            // apply below. Calling this method twice can therefore return data for different
            // variations.
            realItem = getRandomVariation(activity, item);
            itemName = realItem.name;
            analyticsName = realItem.analyticsName;
            decisionSecond = realItem.decisionSecond;
            path = FileManager.getSituationDataLanguagePath(context, categoryName, itemName, SITUATIONINFO_PLIST);
        }

        if (path == null) {
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "path == null");
            return null;
        } else {
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "path ~> " + path);
        }

        DIPlistParser parser = new DIPlistParser(context);

        DIDictionaryDataObj dataObj = null;
        try {
            // A missing file makes FileInputStream throw FileNotFoundException, which is an
            // IOException. So a missing plist ends in the null return below rather than in a
            // crash.
            dataObj = (DIDictionaryDataObj) parseFile(parser, path);
        } catch (IOException e) {
            e.printStackTrace();
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            return null;
        }
        if (dataObj == null) {
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "dataObj == null");
            return null;
        }

        // setSituationInfoData returns null when the plist lacks itemName or charaName. In that
        // case, decisionSecond, route data and denial variations are not applied.
        SituationInfoParseData infoData = setSituationInfoData(dataObj, itemName, categoryName, analyticsName);
        if (infoData != null) {
            infoData.decisionSecond = decisionSecond;
            try {
                // A variation's routes live in a subfolder of category/variation, so the parent
                // path is built with File.separator. An item's own routes live under the item name
                // alone. The variation's route settings win when both exist.
                if (realItem != null && realItem.hasRouteSetting && realItem.arrayListRouteSetting != null && !realItem.arrayListRouteSetting.isEmpty()) {
                    infoData = setRouteSettingData(infoData, itemName, categoryName + File.separator + itemName, categoryName, analyticsName, realItem.arrayListRouteSetting, realItem.situationTimeout);
                } else if (item.hasRouteSetting && item.arrayListRouteSetting != null && !item.arrayListRouteSetting.isEmpty()) {
                    infoData = setRouteSettingData(infoData, itemName, itemName, categoryName, analyticsName, item.arrayListRouteSetting, item.situationTimeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            }

            // The item's denial list is assigned, not copied, so the record and the
            // TopSituationListData share one list. The assignment happens even when a variation
            // was drawn.
            infoData.arrayListDenialVariations = item.arrayListDenialVariations;
        }
        return infoData;
    }

    /**
     * For each route setting, parses plist path(itemName, route.itemName) into a full child
     * record, tags it with the route's button, position, analytics, decision and image values, and
     * appends it to infoData.arrayListRouteSetting. The optional timeout route is parsed the same
     * way into infoData.situationTimeout. The method returns the same infoData it received.
     */
    private SituationInfoParseData setRouteSettingData(SituationInfoParseData infoData, String itemNameVariation, String itemName, String categoryName, String analyticsName, ArrayList<SituationRouteSetting> arrayListRouteSetting, SituationRouteSetting situationTimeout) {
        // Any earlier route list on infoData is replaced rather than merged, so repeated calls do
        // not accumulate entries.
        infoData.arrayListRouteSetting = new ArrayList<>();
        for (SituationRouteSetting route : arrayListRouteSetting) {
            // itemName here is the parent folder, such as category/variation, so each route plist
            // is looked up under the folder of the situation that owns it.
            String routeSettingPath = FileManager.getSituationDataLanguagePath(context, itemName, route.itemName, SITUATIONINFO_PLIST);
            DebugHelper.log("routeSettingPath", "" + routeSettingPath);

            DIPlistParser parser = new DIPlistParser(context);

            DIDictionaryDataObj dataObj = null;
            try {
                dataObj = (DIDictionaryDataObj) parseFile(parser, routeSettingPath);
            } catch (IOException e) {
                e.printStackTrace();
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
                // A route whose plist cannot be read, is missing, or lacks itemName or charaName
                // is skipped with continue. The remaining routes are still added in their original
                // order.
                continue;
            }
            if (dataObj == null) {
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", "dataObj == null");
                continue;
            }

            // A route is parsed with the parent's category and analytics name. The route's own
            // analytics name is stored separately, in analyticsNameRouteSetting.
            SituationInfoParseData routeData = setSituationInfoData(dataObj, route.itemName, categoryName, analyticsName);
            if (routeData == null) {
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", "routeData == null");
                continue;
            }

            routeData.isRouteSetting = true;
            routeData.itemNameRouteSetting = route.itemName;
            routeData.itemNameParentRouteSetting = itemName;
            routeData.btnFileNameRouteSetting = route.getBtnFileName();
            routeData.btnPosition = route.btnPosition;
            routeData.analyticsNameRouteSetting = route.analyticsName;
            routeData.decisionSecond = route.decisionSecond;
            routeData.imgSTPName = route.imgSTPName;
            // Every child records which variation it came from, so a child can be traced back even
            // though it is stored only under the parent.
            routeData.itemNameVariation = itemNameVariation;
            infoData.arrayListRouteSetting.add(routeData);

            DebugHelper.log("dataRouteSetting", "itemName -> " + route.itemName);
        }

        // The timeout route is optional. When its plist is missing or invalid, situationTimeout
        // and hasTimeout are left unchanged, and no exception reaches the caller because the
        // IOException is caught here.
        if (situationTimeout != null) {
            String situationTimeoutPath = FileManager.getSituationDataLanguagePath(context, itemName, situationTimeout.itemName, SITUATIONINFO_PLIST);
            DebugHelper.log("situationTimeoutPath", "" + situationTimeoutPath);
            DIPlistParser parser = new DIPlistParser(context);
            try {
                DIDictionaryDataObj dataObj = (DIDictionaryDataObj) parseFile(parser, situationTimeoutPath);
                SituationInfoParseData timeOutData = dataObj != null ? setSituationInfoData(dataObj, situationTimeout.itemName, categoryName, analyticsName) : null;
                if (timeOutData != null) {
                    timeOutData.isRouteSetting = true;
                    timeOutData.itemNameRouteSetting = situationTimeout.itemName;
                    timeOutData.itemNameParentRouteSetting = itemName;
                    // Unlike ordinary routes, the timeout child carries isTimeOut and the timeOut
                    // value, but no button file name or button position.
                    timeOutData.isTimeOut = true;
                    timeOutData.timeOut = situationTimeout.timeOut;
                    timeOutData.analyticsNameRouteSetting = situationTimeout.analyticsName;
                    timeOutData.decisionSecond = situationTimeout.decisionSecond;
                    timeOutData.imgSTPName = situationTimeout.imgSTPName;
                    timeOutData.itemNameVariation = itemNameVariation;

                    infoData.situationTimeout = timeOutData;
                    infoData.hasTimeout = true;
                    DebugHelper.log("situationTimeout", "itemName -> " + timeOutData.itemNameRouteSetting);
                }
            } catch (IOException e) {
                e.printStackTrace();
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            }
        }

        // hasRouteSetting depends only on the ordinary routes. A situation whose only parsed child
        // is the timeout still reports false here, and the timeout is signalled by hasTimeout
        // alone.
        infoData.hasRouteSetting = !infoData.arrayListRouteSetting.isEmpty();

        return infoData;
    }

    /**
     * ネットワークからItemNameより
     * @param itemName アイテム名
     * @return SituationInfoParseData。
     */
    public SituationInfoParseData createSituationInfoDataFromNetwork(String itemName){
        // Reads the plain item folder for itemName and returns a short record. The record holds
        // only the given item name and the language version, and it is null when the plist is
        // missing, unreadable, or lacks itemName or charaName.
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "createSituationInfoDataFromNetwork(itemName)");

        if(this.context == null){return null;}

        String path = FileManager.getSituationDataLanguagePath(context, itemName, SITUATIONINFO_PLIST);
        DIPlistParser parser = new DIPlistParser(this.context);

        DIDictionaryDataObj dataObj = null;
        try {
            dataObj = (DIDictionaryDataObj) parseFile(parser, path);
        } catch (IOException e) {
            // Unlike the other builders, this one logs only the message and prints no stack trace.
            // A missing file still returns null.
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            return null;
        }

        if(dataObj == null){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "dataObj == null");
            return null;
        }

        return getShortSituationInfoData(dataObj, itemName);
    }

    /**
     * Assetsより簡易なsituationInfoDataを作成する。
     * @param itemName ItemName。
     * @return SituationInfoParseData。
     */
    public SituationInfoParseData getShortSituationInfoDataFromAssets(String itemName){
        // Reads the bundled plist at "jp_" + itemName under the asset root, then applies the
        // one-argument short check. That check takes the item name from the plist's own itemName
        // value, not from the itemName argument.
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "getShortSituationInfoDataFromAssets(String item)");

        if(this.context == null){return null;}

        AssetManager assetManager = context.getAssets();
        DIPlistParser parser = new DIPlistParser(this.context);
        DIDictionaryDataObj dataObj = null;
        String assetsPath = getAssetsPlistPath(itemName);
        if(assetsPath == null){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "assetsPath == null");
            return null;
        }

        try {
            // AssetManager.open throws an IOException when the asset is missing, so an unknown
            // item name returns null. The stream opened here is handed to the parser and is not
            // closed in this method.
            dataObj = (DIDictionaryDataObj)parser.parse(assetManager.open(assetsPath+ File.separator +SITUATIONINFO_PLIST));
        } catch (IOException e) {
            e.printStackTrace();
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            return null;
        }

        if(dataObj == null){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "dataObj == null");
            return null;
        }

        return getShortSituationInfoData(dataObj);
    }

    /**
     * AssetsよりinfoDataを作成する。
     * @param itemName アイテムの名前。
     * @return situationInfoData。
     */
    public SituationInfoParseData createSituationInfoDataFromAssets(String itemName){
        // Full build from bundled assets. The asset folder comes from itemName, but
        // setSituationIndoData takes the record's item name from the plist itself. No category,
        // analytics name or route children are attached.
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "createSituationInfoDataFromAssets(String item)");

        if(this.context == null){return null;}

        AssetManager assetManager = context.getAssets();
        DIPlistParser parser = new DIPlistParser(this.context);
        DIDictionaryDataObj dataObj = null;
        String assetsPath = getAssetsPlistPath(itemName);
        if(assetsPath == null){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "assetsPath == null");
            return null;
        }

        try {
            dataObj = (DIDictionaryDataObj)parser.parse(assetManager.open(assetsPath+ File.separator +SITUATIONINFO_PLIST));
        } catch (IOException e) {
            e.printStackTrace();
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
            return null;
        }

        if(dataObj == null){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "dataObj == null");
            return null;
        }

        return setSituationIndoData(dataObj);
    }

    /**
     * Checks only that the plist has itemName and charaName entries, then records the caller's
     * category and item names with the plist's langVersion. Used after a file-existence check, so
     * other plist content is ignored.
     */
    private SituationInfoParseData getShortSituationInfoData(DIDictionaryDataObj dataObj, String itemName, String categoryName) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "getShortSituationInfoData(@Nullable DIDictionaryDataObj dataObj, String itemName, String categoryName)");

        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);

        boolean isValid = validation(itemNameObj, charaNameObj);

        if(!isValid){return null;}

        infoData.setCategoryName(categoryName);
        infoData.setItemName(itemName);
        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);

        return infoData;
    }

    /**
     * Main full builder for downloaded data. It copies names, the back and repeat animation frames
     * with their character name changes, background sound, sound effects, call titles and volume,
     * hidden flags, standby video and video info. A plist without itemName or charaName yields
     * null, while other missing keys fall back to defaults or stay unset.
     */
    private SituationInfoParseData setSituationInfoData(DIDictionaryDataObj dataObj, String itemName, String categoryName, String analyticsName) {
        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIStringDataObj backPicNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BACKPICNAME);
        DIStringDataObj charaNumberObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANUMBER);
        DIArrayDataObj backAnimationArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(BACKANIMATIONARRAY);
        DIStringDataObj voiceNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(VOICENAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);
        DIStringDataObj specialInterstitialObj = (DIStringDataObj) dataObj.getDictionaryValue().get(SPECIALINTERSTITIAL);

        boolean isValid = validation(itemNameObj, charaNameObj);

        if(!isValid){
            DebugHelper.logSituationInfoParseData("setSituationInfoData", "!validation");
            return null;
        }

        // The sound effect and repeat animation entries are only fetched here. They are parsed
        // near the end, after all scalar fields, so an early return from their loops still leaves
        // the scalar fields filled.
        DIArrayDataObj soundEffectArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(SOUNDEFFECTARRAY);

        DIDictionaryDataObj repeatAnimationDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(REPEATANIMATION);

        DIStringDataObj standbyVideoObj = (DIStringDataObj) dataObj.getDictionaryValue().get(STAND_BY_VIDEO);
        if(standbyVideoObj != null){
            infoData.setStandbyVideo(standbyVideoObj.toString());
        }

        DIStringDataObj repeatBGMObj = (DIStringDataObj) dataObj.getDictionaryValue().get(REPEATBGM);
        if(repeatBGMObj != null){
            infoData.setRepeatBGMName(repeatBGMObj.toString());
        }

        // The record takes the caller's names rather than the plist's itemName value, so a route
        // or variation is named by its folder.
        infoData.setCategoryName(categoryName);
        infoData.setAnalyticsName(analyticsName);
        infoData.setItemName(itemName);
        // charaName is certain to be non-null here, because validation already returned null for a
        // missing one.
        infoData.setCharaName(charaNameObj.toString());
        if(backPicNameObj != null){
            infoData.setBackPicName(backPicNameObj.toString());
        }
        if(charaNumberObj != null){
            infoData.setCharaNumber(charaNumberObj.toString());
        }

        if(specialInterstitialObj!=null){
            infoData.setSpecialInterstitial(specialInterstitialObj.toString());
        }

        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);

        // voiceName is recorded only inside this block. A plist without backAnimationArray gets no
        // voice name even when voiceName is present.
        if(backAnimationArrayObj != null){
            List<DIDataObj> backAnimationArrayValue = backAnimationArrayObj.getArrayValue();
            infoData.setVoiceName(voiceNameObj != null ? voiceNameObj.toString() : null);

            List<String> animationImageCurList = new ArrayList<>();
            List<Long> animationImageTimeList = new ArrayList<>();
            List<String> changeNameList = new ArrayList<>();
            List<Long> changeNameTimeList = new ArrayList<>();
            List<Long> backAnimationImageDuration = new ArrayList<>();
            // changeTime is the start time of the current frame, the sum of the imageTime values
            // of the frames before it. For frames timed 100, 200 and 150 with "B" in the second
            // frame's charaName, the list records "B" at 100.
            long changeTime = 0;//imageTime+1つ前の値

            for(DIDataObj imageData:backAnimationArrayValue){
                Map<String,DIDataObj> animationDataMap = ((DIDictionaryDataObj)imageData).getDictionaryValue();
                DIStringDataObj imageCurObj = (DIStringDataObj) animationDataMap.get(IMAGECUR);
                if(imageCurObj == null){//imageCurObjがnullなら画像のデータが取れないので飛ばす
                    continue;
                }
                DIStringDataObj imageTimeObj =  (DIStringDataObj) animationDataMap.get(IMAGETIME);
                DIStringDataObj imageDurationObj =  (DIStringDataObj) animationDataMap.get(IMAGEDURATION);

                // The image name is added before the time is parsed. A frame with a missing or
                // non-numeric imageTime keeps its image here but adds nothing to the time,
                // duration or change lists, and it does not advance changeTime. The image and time
                // lists can then differ in length.
                animationImageCurList.add(imageCurObj.toString());
                try {
                    long imageTime = Long.parseLong(imageTimeObj.toString());
                    // A frame without imageDuration gets 0, so the duration list stays aligned
                    // with the time list.
                    long imageDuration = 0;
                    if (imageDurationObj != null) {
                        imageDuration = Long.parseLong(imageDurationObj.toString());
                    }
                    animationImageTimeList.add(imageTime);
                    backAnimationImageDuration.add(imageDuration);

                    DIStringDataObj changeNameObj = (DIStringDataObj) animationDataMap.get(CHARANAME);
                    if (changeNameObj != null) {
                        if (!changeNameObj.toString().equals("")) {
                            changeNameList.add(changeNameObj.toString());
                            changeNameTimeList.add(changeTime);
                            DebugHelper.logSituationInfoParseData("backAnimationArrayObj", "changeNameObj->" + changeNameObj.toString() + " - changeTime->" + changeTime);
                        }
                    }
                    // Advanced only after the frame's own change is recorded, so a change always
                    // stamps the frame's start time and not its end time.
                    changeTime += imageTime;
                }catch (Exception e){
                    DebugHelper.logSituationInfoParseData("backAnimationArrayObj", e.getMessage());
                }
            }
            infoData.setImageCurList(animationImageCurList);
            infoData.setImageTimeList(animationImageTimeList);
            infoData.setChangeNameList(changeNameList);
            infoData.setChangeNameTimeList(changeNameTimeList);
            infoData.setBackAnimationImageDuration(backAnimationImageDuration);
        }

        DIStringDataObj specialCallingObj= (DIStringDataObj) dataObj.getDictionaryValue().get(SPECIALCALLING);
        DIStringDataObj callingVolumeObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGVOLUME);
        DIStringDataObj buttonNameCallingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMECALLING);
        DIStringDataObj buttonNameTalkingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMETALKING);
        DIStringDataObj callingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGTITLENAME);
        DIStringDataObj talkingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(TALKINGTITLENAME);

        DIDataObj isCallingHiddenObj = dataObj.getDictionaryValue().get(CALLINGHIDDEN);
        DIDataObj isTalkingHiddenObj = dataObj.getDictionaryValue().get(TALKINGHIDDEN);
        if (isCallingHiddenObj != null) {
            String isHidden = isCallingHiddenObj.toString();
            // TextUtils.isEmpty guards against null and empty text. Only the exact strings "1" and
            // "true" set the flag.
            infoData.isHiddenCalling = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }
        if (isTalkingHiddenObj != null) {
            String isHidden = isTalkingHiddenObj.toString();
            infoData.isHiddenTalking = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }

        //BGM
        DIDictionaryDataObj backSoundDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(BACKSOUND);
        // The numeric values here are parsed outside any try block, so a non-numeric start time,
        // end time, repeat count, volume or fade duration throws NumberFormatException out of this
        // method. Volume defaults to 1.0 and fade-out to 0 when absent.
        if(backSoundDataObj != null){
            Map<String,DIDataObj> map =  backSoundDataObj.getDictionaryValue();
            DIStringDataObj backSoundNameObj = (DIStringDataObj) map.get(BACKSOUNDNAME);
            DIStringDataObj startTimeObj = (DIStringDataObj) map.get(STARTTIME);
            DIStringDataObj endTimeObj = (DIStringDataObj) map.get(ENDTIME);
            DIStringDataObj repeatCountObj = (DIStringDataObj) map.get(REPEATCOUNT);
            DIStringDataObj backSoundVolumeObj =  (DIStringDataObj) map.get(BACKSOUNDVOLUME);
            DIStringDataObj fadeOutDurationObj =  (DIStringDataObj) map.get(FADEOUTDURATION);

            if(backSoundNameObj!=null){
                infoData.setBackSoundName(backSoundNameObj.toString());
            }
            if(startTimeObj != null){
                infoData.setBackSoundStartTime(Long.parseLong(startTimeObj.toString()));
            }
            if(endTimeObj!=null){
                infoData.setBackSoundEndTime(Long.parseLong(endTimeObj.toString()));
            }
            if(repeatCountObj != null){
                infoData.setBackSoundRepeatCount(Integer.parseInt(repeatCountObj.toString()));
            }
            if(backSoundVolumeObj != null) {
                infoData.setBackSoundVolume(Float.parseFloat(backSoundVolumeObj.toString()));
            }else{
                infoData.setBackSoundVolume(1.0f);
            }
            if(fadeOutDurationObj != null){
                infoData.setBackSoundFadeOutDuration(Long.parseLong(fadeOutDurationObj.toString()));
            }else{
                infoData.setBackSoundFadeOutDuration(0);
            }
        }

        if(specialCallingObj != null){
            infoData.setSpecialCalling(specialCallingObj.toString());
        }
        if(callingTitleNameObj != null){
            infoData.setCallingTitleName(callingTitleNameObj.toString());
        }else{
            // A missing title takes a localized default from the resources. This is the step that
            // uses the Context in this builder.
            infoData.setCallingTitleName(context.getString(R.string.IDS_TEXT_RECEIPT_PHONECALL));
        }
        if(talkingTitleNameObj != null){
            infoData.setTalkingTitleName(talkingTitleNameObj.toString());
        }else{
            infoData.setTalkingTitleName(context.getString(R.string.IDS_TEXT_TELEPHONE_CALL));
        }
        if(callingVolumeObj != null){//音量が設定されていれば着信音の音量として取得する
            try{
                infoData.setCallingVolume(Float.parseFloat(callingVolumeObj.toString()));
            }catch (Exception e){
                infoData.setCallingVolume(0.6f);
            }
        }else {//音量が設定されてなかったら0.6にする
            infoData.setCallingVolume(0.6f);
        }
        if(buttonNameCallingObj != null){
            infoData.setButtonNameCalling(buttonNameCallingObj.toString());
        }
        if(buttonNameTalkingObj != null){
            infoData.setButtonNameTalking(buttonNameTalkingObj.toString());
        }

        // isVideoSituation is true exactly when the plist has a video dictionary, whatever that
        // dictionary contains.
        infoData.isVideoSituation = setVideoTag(dataObj, infoData);

        // The list is stored only when soundEffectArray exists. Otherwise the record keeps
        // whatever sound effect list SituationInfoParseData starts with.
        List<SoundEffectData> soundEffectData = new ArrayList<>();
        if (soundEffectArrayObj != null) {
            List<DIDataObj> soundEffectArrayValue = soundEffectArrayObj.getArrayValue();
            for (DIDataObj soundEffectObj : soundEffectArrayValue) {
                SoundEffectData item = new SoundEffectData();

                Map<String, DIDataObj> soundEffectMap = ((DIDictionaryDataObj) soundEffectObj).getDictionaryValue();
                DIStringDataObj startTimeObj = (DIStringDataObj) soundEffectMap.get(STARTTIME);
                DIStringDataObj seNameObj = (DIStringDataObj) soundEffectMap.get(SENAME);
                DIStringDataObj durationObj = (DIStringDataObj) soundEffectMap.get(DURATION);
                DIStringDataObj repeatCountObj = (DIStringDataObj) soundEffectMap.get(REPEATCOUNT);

                // A missing key inside an entry leaves that SoundEffectData field at its default.
                // The entry is still added, so an entry with only seName plays with the default
                // start time.
                try {
                    if (startTimeObj != null) {
                        item.setStartTime(Long.parseLong(startTimeObj.toString()));
                    }

                    if (seNameObj != null) {
                        item.setSeName(seNameObj.toString());
                    }

                    if (durationObj != null) {
                        item.setDuration(Long.parseLong(durationObj.toString()));
                    }

                    if (repeatCountObj != null) {
                        item.setRepeatCount(Integer.parseInt(repeatCountObj.toString()));
                    }

                    soundEffectData.add(item);
                } catch (Exception e) {
                    // On the first bad number, this returns the record as built so far. The sound
                    // effect list is not stored, and the repeat animation is never parsed.
                    return infoData;
                }
            }
            infoData.setSoundEffectDataList(soundEffectData);
        }

        // A repeat count of 0 or a missing one is stored as -1, and any other value is stored as
        // written, so "3" stays 3 and "0" becomes -1. A non-numeric count throws out of the
        // method, because it is parsed outside any try block.
        if(repeatAnimationDataObj!=null) {
            DIStringDataObj repeatAnimationRepeatCountObj = (DIStringDataObj) repeatAnimationDataObj.getDictionaryValue().get(REPEATCOUNT);
            DIArrayDataObj repeatAnimationArrayObj = (DIArrayDataObj)repeatAnimationDataObj.getDictionaryValue().get(REPEATANIMATIONARRAY);
            int repeatCount = 0;
            if(repeatAnimationRepeatCountObj != null) {
                repeatCount = Integer.parseInt(repeatAnimationRepeatCountObj.toString());
                if(repeatCount == 0){
                    infoData.setRepeatAnimationRepeatCount(-1);
                }else{
                    infoData.setRepeatAnimationRepeatCount(repeatCount);
                }
            }else{
                infoData.setRepeatAnimationRepeatCount(-1);
            }
            if(repeatAnimationArrayObj != null){
                List<DIDataObj> repeatAnimationArrayValue = repeatAnimationArrayObj.getArrayValue();

                List<String> repeatAnimationImageCurList = new ArrayList<>();
                List<Long> repeatAnimationImageTimeList = new ArrayList<>();
                List<String> repeatChangeNameList = new ArrayList<>();
                List<Long> repeatChangeNameTimeList = new ArrayList<>();
                // pos plays the same role as changeTime above, measured from the start of the
                // repeat loop. Only frames with an imageTime advance it.
                long pos = 0;
                for (DIDataObj repeatAnimationObj : repeatAnimationArrayValue) {
                    Map<String, DIDataObj> repeatAnimationDataMap = ((DIDictionaryDataObj) repeatAnimationObj).getDictionaryValue();
                    DIStringDataObj imageCurObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGECUR);
                    DIStringDataObj imageTimeObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGETIME);
                    try {
                        // imageCur and imageTime are added independently. A frame missing one of
                        // them still adds the other, so the two lists can differ in length.
                        if (imageCurObj != null) {
                            repeatAnimationImageCurList.add(imageCurObj.toString());
                        }
                        if (imageTimeObj != null) {
                            long imageTime = Long.parseLong(imageTimeObj.toString());
                            repeatAnimationImageTimeList.add(imageTime);

                            DIStringDataObj changeNameObj = (DIStringDataObj) repeatAnimationDataMap.get(CHARANAME);
                            if (changeNameObj != null) {
                                if (!changeNameObj.toString().equals("")) {
                                    repeatChangeNameList.add(changeNameObj.toString());
                                    repeatChangeNameTimeList.add(pos);
                                    DebugHelper.logSituationInfoParseData("repeatAnimationList", "changeNameObj->" + changeNameObj.toString() + " - changeTime->" + pos);
                                }
                            }

                            pos += imageTime;
                        }

                    } catch (Exception e) {
                        // A non-numeric imageTime returns the record without storing any of the
                        // repeat animation lists. The repeat count set above is kept.
                        return infoData;
                    }
                }
                infoData.setRepeatAnimationImageCurList(repeatAnimationImageCurList);
                infoData.setRepeatAnimationImageTimeList(repeatAnimationImageTimeList);
                infoData.setRepeatChangeNameList(repeatChangeNameList);
                infoData.setRepeatChangeNameTimeList(repeatChangeNameTimeList);
            }
        }
        return infoData;
    }

    /**
     * Same key check as the three-argument version, but only the given item name and the plist's
     * language version are stored. No category is set.
     */
    private SituationInfoParseData getShortSituationInfoData(DIDictionaryDataObj dataObj, String itemName) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "getShortSituationInfoData(DIDictionaryDataObj dataObj,String itemName)");
        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);

        boolean isValid = validation(itemNameObj, charaNameObj);

        if(!isValid){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "validation=false");
            return null;}

        infoData.setItemName(itemName);
        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);
        return infoData;
    }

    /**
     * Full builder that follows setSituationInfoData but uses the given item name. It does not
     * read standbyVideo or specialInterstitial, sets no category or analytics name, and builds no
     * character name change lists for either animation.
     */
    private SituationInfoParseData setSituationIndoData(DIDictionaryDataObj dataObj, String itemName) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "setSituationIndoData(DIDictionaryDataObj dataObj,String itemName)");

        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIStringDataObj backPicNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BACKPICNAME);
        DIStringDataObj charaNumberObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANUMBER);
        DIArrayDataObj backAnimationArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(BACKANIMATIONARRAY);
        DIStringDataObj voiceNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(VOICENAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);

        boolean isValid = validation(itemNameObj,charaNameObj);

        if(!isValid){
            DebugHelper.logSituationInfoParseData("SituationInfoParseData", "validation=false");
            return null;
        }

        DIArrayDataObj soundEffectArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(SOUNDEFFECTARRAY);

        DIDictionaryDataObj repeatAnimationDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(REPEATANIMATION);


        DIStringDataObj repeatBGMObj = (DIStringDataObj) dataObj.getDictionaryValue().get(REPEATBGM);
        if(repeatBGMObj != null){
            infoData.setRepeatBGMName(repeatBGMObj.toString());
        }

        infoData.setItemName(itemName);
        infoData.setCharaName(charaNameObj.toString());
        if(backPicNameObj != null){
            infoData.setBackPicName(backPicNameObj.toString());
        }
        if(charaNumberObj != null){
            infoData.setCharaNumber(charaNumberObj.toString());
        }

        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);

        if(backAnimationArrayObj != null){
            List<DIDataObj> backAnimationArrayValue = backAnimationArrayObj.getArrayValue();
            // Here the voice name is copied without a null check, so voiceName is expected
            // whenever backAnimationArray is present.
            infoData.setVoiceName(voiceNameObj.toString());

            List<String> animationImageCurList = new ArrayList<>();
            List<Long> animationImageTimeList = new ArrayList<>();
            List<Long> backAnimationImageDuration = new ArrayList<>();

            for(DIDataObj imageData:backAnimationArrayValue){
                Map<String,DIDataObj> animationDataMap = ((DIDictionaryDataObj)imageData).getDictionaryValue();
                DIStringDataObj imageCurObj = (DIStringDataObj) animationDataMap.get(IMAGECUR);
                DIStringDataObj imageTimeObj =  (DIStringDataObj) animationDataMap.get(IMAGETIME);
                DIStringDataObj imageDurationObj =  (DIStringDataObj) animationDataMap.get(IMAGEDURATION);
                // Every frame's image is added, including frames whose time fails to parse in the
                // try below.
                animationImageCurList.add(imageCurObj.toString());
                try {
                    long imageTime = Long.parseLong(imageTimeObj.toString());
                    long imageDuration = 0;
                    if (imageDurationObj != null) {
                        imageDuration = Long.parseLong(imageDurationObj.toString());
                    }
                    animationImageTimeList.add(imageTime);
                    backAnimationImageDuration.add(imageDuration);
                }catch (Exception e){
                    // 時間が読めない要素は時間リストに加えない
                }
            }
            infoData.setImageCurList(animationImageCurList);
            infoData.setImageTimeList(animationImageTimeList);
            infoData.setBackAnimationImageDuration(backAnimationImageDuration);
        }

        DIStringDataObj specialCallingObj= (DIStringDataObj) dataObj.getDictionaryValue().get(SPECIALCALLING);
        DIStringDataObj callingVolumeObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGVOLUME);
        DIStringDataObj buttonNameCallingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMECALLING);
        DIStringDataObj buttonNameTalkingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMETALKING);
        DIStringDataObj callingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGTITLENAME);
        DIStringDataObj talkingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(TALKINGTITLENAME);

        DIDataObj isCallingHiddenObj = dataObj.getDictionaryValue().get(CALLINGHIDDEN);
        DIDataObj isTalkingHiddenObj = dataObj.getDictionaryValue().get(TALKINGHIDDEN);
        if (isCallingHiddenObj != null) {
            String isHidden = isCallingHiddenObj.toString();
            infoData.isHiddenCalling = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }
        if (isTalkingHiddenObj != null) {
            String isHidden = isTalkingHiddenObj.toString();
            infoData.isHiddenTalking = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }

        //BGM
        DIDictionaryDataObj backSoundDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(BACKSOUND);
        if(backSoundDataObj != null){
            Map<String,DIDataObj> map =  backSoundDataObj.getDictionaryValue();
            DIStringDataObj backSoundNameObj = (DIStringDataObj) map.get(BACKSOUNDNAME);
            DIStringDataObj startTimeObj = (DIStringDataObj) map.get(STARTTIME);
            DIStringDataObj endTimeObj = (DIStringDataObj) map.get(ENDTIME);
            DIStringDataObj repeatCountObj = (DIStringDataObj) map.get(REPEATCOUNT);
            DIStringDataObj backSoundVolumeObj =  (DIStringDataObj) map.get(BACKSOUNDVOLUME);
            DIStringDataObj fadeOutDurationObj =  (DIStringDataObj) map.get(FADEOUTDURATION);

            if(backSoundNameObj!=null){
                infoData.setBackSoundName(backSoundNameObj.toString());
            }
            if(startTimeObj != null){
                infoData.setBackSoundStartTime(Long.parseLong(startTimeObj.toString()));
            }
            if(endTimeObj!=null){
                infoData.setBackSoundEndTime(Long.parseLong(endTimeObj.toString()));
            }
            if(repeatCountObj != null){
                infoData.setBackSoundRepeatCount(Integer.parseInt(repeatCountObj.toString()));
            }
            if(backSoundVolumeObj != null) {
                infoData.setBackSoundVolume(Float.parseFloat(backSoundVolumeObj.toString()));
            }else{
                infoData.setBackSoundVolume(1.0f);
            }
            if(fadeOutDurationObj != null){
                infoData.setBackSoundFadeOutDuration(Long.parseLong(fadeOutDurationObj.toString()));
            }else{
                infoData.setBackSoundFadeOutDuration(0);
            }
        }

        if(specialCallingObj != null){
            infoData.setSpecialCalling(specialCallingObj.toString());
        }

        if(callingTitleNameObj != null){
            infoData.setCallingTitleName(callingTitleNameObj.toString());
        }else{
            infoData.setCallingTitleName(context.getString(R.string.IDS_TEXT_RECEIPT_PHONECALL));
        }
        if(talkingTitleNameObj != null){
            infoData.setTalkingTitleName(talkingTitleNameObj.toString());
        }else{
            infoData.setTalkingTitleName(context.getString(R.string.IDS_TEXT_TELEPHONE_CALL));
        }
        if(callingVolumeObj != null){//音量が設定されていれば着信音の音量として取得する
            try{
                infoData.setCallingVolume(Float.parseFloat(callingVolumeObj.toString()));
            }catch (Exception e){
                infoData.setCallingVolume(0.6f);
            }
        }else {//音量が設定されてなかったら0.6にする
            infoData.setCallingVolume(0.6f);
        }

        if(buttonNameCallingObj != null){
            infoData.setButtonNameCalling(buttonNameCallingObj.toString());
        }

        if(buttonNameTalkingObj != null){
            infoData.setButtonNameTalking(buttonNameTalkingObj.toString());
        }

        // Stores the VideoSituationInfo on the record when a video dictionary exists. The returned
        // flag is not assigned in this builder.
        setVideoTag(dataObj, infoData);

        List<SoundEffectData> soundEffectData = new ArrayList<>();
        if(soundEffectArrayObj != null){
            List<DIDataObj> soundEffectArrayValue = soundEffectArrayObj.getArrayValue();
            for (DIDataObj soundEffectObj:soundEffectArrayValue){
                SoundEffectData item = new SoundEffectData();

                Map<String,DIDataObj> soundEffectMap = ((DIDictionaryDataObj)soundEffectObj).getDictionaryValue();
                DIStringDataObj startTimeObj =  (DIStringDataObj) soundEffectMap.get(STARTTIME);
                DIStringDataObj seNameObj =  (DIStringDataObj) soundEffectMap.get(SENAME);
                DIStringDataObj durationObj =  (DIStringDataObj) soundEffectMap.get(DURATION);
                DIStringDataObj repeatCountObj =  (DIStringDataObj) soundEffectMap.get(REPEATCOUNT);

                try {
                    if (startTimeObj != null) {
                        item.setStartTime(Long.parseLong(startTimeObj.toString()));
                    }

                    if (seNameObj != null) {
                        item.setSeName(seNameObj.toString());
                    }

                    if (durationObj != null) {
                        item.setDuration(Long.parseLong(durationObj.toString()));
                    }

                    if (repeatCountObj != null) {
                        item.setRepeatCount(Integer.parseInt(repeatCountObj.toString()));
                    }

                    soundEffectData.add(item);
                } catch (Exception e) {
                    // Same early return as in setSituationInfoData. A bad number stops sound
                    // effect parsing, and the repeat animation is then never read.
                    return infoData;
                }
            }
            infoData.setSoundEffectDataList(soundEffectData);
        }

        // The repeat count is stored with the same rule as elsewhere: 0 or missing becomes -1.
        if(repeatAnimationDataObj!=null){
            DIStringDataObj repeatAnimationRepeatCountObj = (DIStringDataObj) repeatAnimationDataObj.getDictionaryValue().get(REPEATCOUNT);
            DIArrayDataObj repeatAnimationArrayObj = (DIArrayDataObj) repeatAnimationDataObj.getDictionaryValue().get(REPEATANIMATIONARRAY);
            int repeatCount = 0;
            if(repeatAnimationRepeatCountObj != null){
                repeatCount = Integer.parseInt(repeatAnimationRepeatCountObj.toString());
                if(repeatCount == 0){
                    infoData.setRepeatAnimationRepeatCount(-1);
                }else{
                    infoData.setRepeatAnimationRepeatCount(repeatCount);
                }
            }else{
                infoData.setRepeatAnimationRepeatCount(-1);
            }
            if(repeatAnimationArrayObj != null){
                List<DIDataObj> repeatAnimationArrayValue = repeatAnimationArrayObj.getArrayValue();

                List<String> repeatAnimationImageCurList = new ArrayList<>();
                List<Long> repeatAnimationImageTimeList = new ArrayList<>();
                for(DIDataObj repeatAnimationObj:repeatAnimationArrayValue){
                    Map<String, DIDataObj> repeatAnimationDataMap = ((DIDictionaryDataObj)repeatAnimationObj).getDictionaryValue();
                    DIStringDataObj imageCurObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGECUR);
                    DIStringDataObj imageTimeObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGETIME);
                    try {
                        if (imageCurObj != null) {
                            repeatAnimationImageCurList.add(imageCurObj.toString());
                        }
                        if (imageTimeObj != null) {
                            repeatAnimationImageTimeList.add(Long.parseLong(imageTimeObj.toString()));
                        }
                    } catch (Exception e) {
                        // A non-numeric frame time returns the record before the repeat frame
                        // lists are stored.
                        return infoData;
                    }
                }
                infoData.setRepeatAnimationImageCurList(repeatAnimationImageCurList);
                infoData.setRepeatAnimationImageTimeList(repeatAnimationImageTimeList);
            }
        }
        return infoData;
    }

    /**
     * Short check for bundled assets, with two requirement sets. A plist with a video dictionary
     * needs itemName, charaName, langVersion and video/videoName. A plist without one needs
     * itemName, charaName, backAnimationArray and voiceName.
     */
    private SituationInfoParseData getShortSituationInfoData(DIDictionaryDataObj dataObj) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "getShortSituationInfoData(DIDictionaryDataObj dataObj");
        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIArrayDataObj backAnimationArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(BACKANIMATIONARRAY);
        DIStringDataObj voiceNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(VOICENAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);

        DIDictionaryDataObj videoDataObj = (DIDictionaryDataObj)dataObj.getDictionaryValue().get(VIDEO);//video

        if(videoDataObj != null){
            DIStringDataObj videoNameObj=(DIStringDataObj)videoDataObj.getDictionaryValue().get(VIDEONAME);
            // For video plists, langVersion is required, so the language version stored below is
            // never null on this path.
            if(itemNameObj == null || charaNameObj == null || langVersionObj == null || videoNameObj == null){
                return null;
            }
        }else{
            if(itemNameObj == null || charaNameObj == null || backAnimationArrayObj == null || voiceNameObj == null){
                DebugHelper.logSituationInfoParseData("SituationInfoParseData", "itemNameObj == null || charaNameObj == null ||charaNameObj == null " +
                        "|| backAnimationArrayObj == null || voiceNameObj == null");
                return null;
            }
        }

        // The item name comes from the plist's itemName value, so the record names the situation
        // as its data does rather than by its asset folder.
        infoData.setItemName(itemNameObj.toString());
        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);
        return infoData;
    }

    /**
     * Full builder for bundled assets. It matches setSituationInfoData except that the item name
     * comes from the plist's itemName, no category or analytics name is set, standbyVideo is not
     * read, and sound effect or repeat-frame parse errors are logged before the early return.
     */
    private SituationInfoParseData setSituationIndoData(DIDictionaryDataObj dataObj) {
        DebugHelper.logSituationInfoParseData("SituationInfoParseData", "setSituationIndoData(DIDictionaryDataObj dataObj)");

        SituationInfoParseData infoData = new SituationInfoParseData();

        DIStringDataObj itemNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(ITEMNAME);
        DIStringDataObj charaNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANAME);
        DIStringDataObj backPicNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BACKPICNAME);
        DIStringDataObj charaNumberObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CHARANUMBER);
        DIArrayDataObj backAnimationArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(BACKANIMATIONARRAY);
        DIStringDataObj voiceNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(VOICENAME);
        DIStringDataObj langVersionObj = (DIStringDataObj) dataObj.getDictionaryValue().get(LANGVERSION);
        DIStringDataObj specialInterstitialObj = (DIStringDataObj) dataObj.getDictionaryValue().get(SPECIALINTERSTITIAL);

        boolean isValid = validation(itemNameObj, charaNameObj);

        if(!isValid){return null;}

        DIArrayDataObj soundEffectArrayObj = (DIArrayDataObj) dataObj.getDictionaryValue().get(SOUNDEFFECTARRAY);

        DIDictionaryDataObj repeatAnimationDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(REPEATANIMATION);


        DIStringDataObj repeatBGMObj = (DIStringDataObj) dataObj.getDictionaryValue().get(REPEATBGM);
        if(repeatBGMObj != null){
            infoData.setRepeatBGMName(repeatBGMObj.toString());
        }

        // itemNameObj is certain to be non-null here, because validation rejected plists without
        // it.
        infoData.setItemName(itemNameObj.toString());
        infoData.setCharaName(charaNameObj.toString());
        if(backPicNameObj != null){
            infoData.setBackPicName(backPicNameObj.toString());
        }
        if(charaNumberObj != null){
            infoData.setCharaNumber(charaNumberObj.toString());
        }

        if(specialInterstitialObj!=null){
            infoData.setSpecialInterstitial(specialInterstitialObj.toString());
        }

        infoData.setLangVersion(langVersionObj!=null?langVersionObj.toString():null);

        if(backAnimationArrayObj != null){
            List<DIDataObj> backAnimationArrayValue = backAnimationArrayObj.getArrayValue();
            infoData.setVoiceName(voiceNameObj != null ? voiceNameObj.toString() : null);

            List<String> animationImageCurList = new ArrayList<>();
            List<Long> animationImageTimeList = new ArrayList<>();
            List<String> changeNameList = new ArrayList<>();
            List<Long> changeNameTimeList = new ArrayList<>();
            List<Long> backAnimationImageDuration = new ArrayList<>();
            long changeTime = 0;//imageTime+1つ前の値

            // The frames are read with the same rules as in setSituationInfoData. Frames without
            // imageCur are skipped, and frames with an unreadable time keep their image but add no
            // times and do not advance changeTime.
            for(DIDataObj imageData:backAnimationArrayValue){
                Map<String,DIDataObj> animationDataMap = ((DIDictionaryDataObj)imageData).getDictionaryValue();
                DIStringDataObj imageCurObj = (DIStringDataObj) animationDataMap.get(IMAGECUR);
                if(imageCurObj == null){//imageCurObjがnullなら画像のデータが取れないので飛ばす
                    continue;
                }
                DIStringDataObj imageTimeObj =  (DIStringDataObj) animationDataMap.get(IMAGETIME);
                DIStringDataObj imageDurationObj =  (DIStringDataObj) animationDataMap.get(IMAGEDURATION);
                animationImageCurList.add(imageCurObj.toString());
                try {
                    long imageTime = Long.parseLong(imageTimeObj.toString());
                    long imageDuration = 0;
                    if (imageDurationObj != null) {
                        imageDuration = Long.parseLong(imageDurationObj.toString());
                    }
                    animationImageTimeList.add(imageTime);
                    backAnimationImageDuration.add(imageDuration);

                    DIStringDataObj changeNameObj = (DIStringDataObj) animationDataMap.get(CHARANAME);
                    if (changeNameObj != null) {
                        if (!changeNameObj.toString().equals("")) {
                            changeNameList.add(changeNameObj.toString());
                            changeNameTimeList.add(changeTime);
                            DebugHelper.logSituationInfoParseData("backAnimationArrayObj", "changeNameObj->" + changeNameObj.toString() + " - changeTime->" + changeTime);
                        }
                    }
                    changeTime += imageTime;
                }catch (Exception e){
                    DebugHelper.logSituationInfoParseData("backAnimationArrayObj", e.getMessage());
                }
            }
            infoData.setImageCurList(animationImageCurList);
            infoData.setImageTimeList(animationImageTimeList);
            infoData.setChangeNameList(changeNameList);
            infoData.setChangeNameTimeList(changeNameTimeList);
            infoData.setBackAnimationImageDuration(backAnimationImageDuration);
        }

        DIStringDataObj specialCallingObj= (DIStringDataObj) dataObj.getDictionaryValue().get(SPECIALCALLING);
        DIStringDataObj callingVolumeObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGVOLUME);
        DIStringDataObj buttonNameCallingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMECALLING);
        DIStringDataObj buttonNameTalkingObj = (DIStringDataObj) dataObj.getDictionaryValue().get(BUTTONNAMETALKING);
        DIStringDataObj callingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(CALLINGTITLENAME);
        DIStringDataObj talkingTitleNameObj = (DIStringDataObj) dataObj.getDictionaryValue().get(TALKINGTITLENAME);

        DIDataObj isCallingHiddenObj = dataObj.getDictionaryValue().get(CALLINGHIDDEN);
        DIDataObj isTalkingHiddenObj = dataObj.getDictionaryValue().get(TALKINGHIDDEN);
        if (isCallingHiddenObj != null) {
            String isHidden = isCallingHiddenObj.toString();
            infoData.isHiddenCalling = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }
        if (isTalkingHiddenObj != null) {
            String isHidden = isTalkingHiddenObj.toString();
            infoData.isHiddenTalking = !TextUtils.isEmpty(isHidden) && (isHidden.equals("1") || isHidden.equals("true"));
        }

        //BGM
        DIDictionaryDataObj backSoundDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(BACKSOUND);
        if(backSoundDataObj != null){
            Map<String,DIDataObj> map =  backSoundDataObj.getDictionaryValue();
            DIStringDataObj backSoundNameObj = (DIStringDataObj) map.get(BACKSOUNDNAME);
            DIStringDataObj startTimeObj = (DIStringDataObj) map.get(STARTTIME);
            DIStringDataObj endTimeObj = (DIStringDataObj) map.get(ENDTIME);
            DIStringDataObj repeatCountObj = (DIStringDataObj) map.get(REPEATCOUNT);
            DIStringDataObj backSoundVolumeObj =  (DIStringDataObj) map.get(BACKSOUNDVOLUME);
            DIStringDataObj fadeOutDurationObj =  (DIStringDataObj) map.get(FADEOUTDURATION);

            if(backSoundNameObj!=null){
                infoData.setBackSoundName(backSoundNameObj.toString());
            }
            if(startTimeObj != null){
                infoData.setBackSoundStartTime(Long.parseLong(startTimeObj.toString()));
            }
            if(endTimeObj!=null){
                infoData.setBackSoundEndTime(Long.parseLong(endTimeObj.toString()));
            }
            if(repeatCountObj != null){
                infoData.setBackSoundRepeatCount(Integer.parseInt(repeatCountObj.toString()));
            }
            if(backSoundVolumeObj != null) {
                infoData.setBackSoundVolume(Float.parseFloat(backSoundVolumeObj.toString()));
            }else{
                infoData.setBackSoundVolume(1.0f);
            }
            if(fadeOutDurationObj != null){
                infoData.setBackSoundFadeOutDuration(Long.parseLong(fadeOutDurationObj.toString()));
            }else{
                infoData.setBackSoundFadeOutDuration(0);
            }
        }

        if(specialCallingObj != null){
            infoData.setSpecialCalling(specialCallingObj.toString());
        }

        if(callingTitleNameObj != null){
            infoData.setCallingTitleName(callingTitleNameObj.toString());
        }else{
            infoData.setCallingTitleName(context.getString(R.string.IDS_TEXT_RECEIPT_PHONECALL));
        }
        if(talkingTitleNameObj != null){
            infoData.setTalkingTitleName(talkingTitleNameObj.toString());
        }else{
            infoData.setTalkingTitleName(context.getString(R.string.IDS_TEXT_TELEPHONE_CALL));
        }
        if(callingVolumeObj != null){//音量が設定されていれば着信音の音量として取得する
            try{
                infoData.setCallingVolume(Float.parseFloat(callingVolumeObj.toString()));
            }catch (Exception e){
                infoData.setCallingVolume(0.6f);
            }
        }else {//音量が設定されてなかったら0.6にする
            infoData.setCallingVolume(0.6f);
        }

        if(buttonNameCallingObj != null){
            infoData.setButtonNameCalling(buttonNameCallingObj.toString());
        }

        if(buttonNameTalkingObj != null){
            infoData.setButtonNameTalking(buttonNameTalkingObj.toString());
        }

        // Set from setVideoTag's result, so video situations loaded from assets are flagged the
        // same way as downloaded ones.
        infoData.isVideoSituation = setVideoTag(dataObj, infoData);

        List<SoundEffectData> soundEffectData = new ArrayList<>();
        if(soundEffectArrayObj != null){
            List<DIDataObj> soundEffectArrayValue = soundEffectArrayObj.getArrayValue();
            for (DIDataObj soundEffectObj:soundEffectArrayValue){
                SoundEffectData item = new SoundEffectData();

                Map<String,DIDataObj> soundEffectMap = ((DIDictionaryDataObj)soundEffectObj).getDictionaryValue();
                DIStringDataObj startTimeObj =  (DIStringDataObj) soundEffectMap.get(STARTTIME);
                DIStringDataObj seNameObj =  (DIStringDataObj) soundEffectMap.get(SENAME);
                DIStringDataObj durationObj =  (DIStringDataObj) soundEffectMap.get(DURATION);
                DIStringDataObj repeatCountObj =  (DIStringDataObj) soundEffectMap.get(REPEATCOUNT);

                try {
                    if (startTimeObj != null) {
                        item.setStartTime(Long.parseLong(startTimeObj.toString()));
                    }

                    if (seNameObj != null) {
                        item.setSeName(seNameObj.toString());
                    }

                    if (durationObj != null) {
                        item.setDuration(Long.parseLong(durationObj.toString()));
                    }

                    if (repeatCountObj != null) {
                        item.setRepeatCount(Integer.parseInt(repeatCountObj.toString()));
                    }

                    soundEffectData.add(item);
                } catch (Exception e) {
                    DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
                    // Logs the parse error, then returns the record without the sound effect list
                    // or repeat animation, as in the downloaded-data builder.
                    return infoData;
                }
            }
            infoData.setSoundEffectDataList(soundEffectData);
        }

        // The repeat count and frame lists follow the same rules as setSituationInfoData,
        // including -1 for a zero or missing count and change names stamped at each frame's start
        // time.
        if(repeatAnimationDataObj!=null){
            DIStringDataObj repeatAnimationRepeatCountObj = (DIStringDataObj) repeatAnimationDataObj.getDictionaryValue().get(REPEATCOUNT);
            DIArrayDataObj repeatAnimationArrayObj = (DIArrayDataObj) repeatAnimationDataObj.getDictionaryValue().get(REPEATANIMATIONARRAY);
            int repeatCount = 0;
            if(repeatAnimationRepeatCountObj != null){
                repeatCount = Integer.parseInt(repeatAnimationRepeatCountObj.toString());
                if(repeatCount == 0){
                    infoData.setRepeatAnimationRepeatCount(-1);
                }else{
                    infoData.setRepeatAnimationRepeatCount(repeatCount);
                }
            }else{
                infoData.setRepeatAnimationRepeatCount(-1);
            }
            if(repeatAnimationArrayObj != null){
                List<DIDataObj> repeatAnimationArrayValue = repeatAnimationArrayObj.getArrayValue();

                List<String> repeatAnimationImageCurList = new ArrayList<>();
                List<Long> repeatAnimationImageTimeList = new ArrayList<>();
                List<String> repeatChangeNameList = new ArrayList<>();
                List<Long> repeatChangeNameTimeList = new ArrayList<>();
                long pos = 0;
                for(DIDataObj repeatAnimationObj:repeatAnimationArrayValue){
                    Map<String, DIDataObj> repeatAnimationDataMap = ((DIDictionaryDataObj)repeatAnimationObj).getDictionaryValue();
                    DIStringDataObj imageCurObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGECUR);
                    DIStringDataObj imageTimeObj = (DIStringDataObj) repeatAnimationDataMap.get(IMAGETIME);
                    try {
                        if (imageCurObj != null) {
                            repeatAnimationImageCurList.add(imageCurObj.toString());
                        }
                        if (imageTimeObj != null) {
                            long imageTime = Long.parseLong(imageTimeObj.toString());
                            repeatAnimationImageTimeList.add(imageTime);

                            DIStringDataObj changeNameObj = (DIStringDataObj) repeatAnimationDataMap.get(CHARANAME);
                            if (changeNameObj != null) {
                                if (!changeNameObj.toString().equals("")) {
                                    repeatChangeNameList.add(changeNameObj.toString());
                                    repeatChangeNameTimeList.add(pos);
                                    DebugHelper.logSituationInfoParseData("repeatAnimationList", "changeNameObj->" + changeNameObj.toString() + " - changeTime->" + pos);
                                }
                            }

                            pos += imageTime;
                        }

                    } catch (Exception e) {
                        DebugHelper.logSituationInfoParseData("SituationInfoParseData", e.getMessage());
                        return infoData;
                    }
                }
                infoData.setRepeatAnimationImageCurList(repeatAnimationImageCurList);
                infoData.setRepeatAnimationImageTimeList(repeatAnimationImageTimeList);
                infoData.setRepeatChangeNameList(repeatChangeNameList);
                infoData.setRepeatChangeNameTimeList(repeatChangeNameTimeList);
            }
        }
        return infoData;
    }

    /**
     * Returns false and leaves infoData unchanged when the plist has no video dictionary.
     * Otherwise it flattens that dictionary into a map of key to text and stores the
     * VideoSituationInfo built from it.
     */
    private boolean setVideoTag(DIDictionaryDataObj dataObj, SituationInfoParseData infoData) {
        DIDictionaryDataObj videoDataObj = (DIDictionaryDataObj) dataObj.getDictionaryValue().get(VIDEO);//video

        if(videoDataObj == null) return false;

        Map<String, DIDataObj> tempMap = videoDataObj.getDictionaryValue();
        Map<String, String> map = new HashMap<>();
        for (String key : tempMap.keySet()) {
            // Each value is reduced with toString, so a nested array or dictionary is passed on as
            // its string form rather than as structured data.
            map.put(key, tempMap.get(key).toString());
        }

        infoData.setVideoSituationInfo(SituationInfoParseData.VideoSituationInfo.newInstance(map));

        return true;
    }

    /**
     * Builds the asset folder name by prefixing the item name. For example, "abc" gives "jp_abc",
     * and the callers then open "jp_abc" + File.separator + "situationInfo.plist".
     */
    private String getAssetsPlistPath(String itemName){
        String folderName = "";

        folderName += "jp_";
        folderName += itemName;

        return folderName;
    }

    /**
     * True only when both the itemName and charaName entries are present. Their contents are not
     * checked, so empty strings pass.
     */
    private boolean validation(DIDataObj itemName, DIDataObj charaName){
        return !(itemName == null || charaName == null);
    }

    /**
     * Returns false when any one of the five entries is missing, and true only when all five are
     * present.
     */
    @Deprecated
    private boolean validation(DIStringDataObj itemName, DIStringDataObj charaName, DIDataObj backPicName,DIDataObj backAnimationArray ,DIDataObj voiceName){

        if(itemName == null || charaName == null){
            return false;
        }else if(backPicName == null){
            return false;
        }else if(charaName == null){
            return false;
        }else if(backAnimationArray == null){
            return false;
        }else if(voiceName == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Parses the plist file at path and closes the stream, which the parser leaves open.
     */
    private static DIDataObj parseFile(DIPlistParser parser, String path) throws IOException {
        // A missing path throws FileNotFoundException, which is an IOException, so every caller's
        // IOException handler also covers absent files. Callers cast the result to
        // DIDictionaryDataObj, so the plist's root must be a dictionary.
        try (FileInputStream in = new FileInputStream(path)) {
            return parser.parse(in);
        }
    }
}
