/*
 * Holds one situation list entry parsed from a nested tree of array, dictionary and leaf data
 * objects, plus the checks that decide whether the entry applies on a given weekday, time zone,
 * mode and alarm time. The nested Builder takes the tree through addAll, descends through a
 * "contents" dictionary to a "list" array, and turns each dictionary in that array into one entry
 * by reading keys with getStringValue, which yields an empty string for a missing key. Optional
 * blocks such as versions, variations, route settings, trial, separator, events and denial
 * variations are each parsed inside their own try block, so a malformed block leaves only its own
 * fields at their defaults. Callers read the entries from build(), call checkPlayedAllItemRandom
 * before relying on getImgButtonName for bonus items, and filter entries with the isContain
 * methods.
 */
package com.selraren.oni.entity.situation;

import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.ModeConstant;
import com.selraren.oni.entity.EntitySeparated;
import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopSituationListData {
    private String mItemName;
    private String mImgButtonName;
    private String mImgIconName;
    private String mImgThumbContact;
    private String mTextName;
    private String mPoint;
    private String mSize;
    private String mCategory;
    private String mStoreSerif;
    private String mSpecialInterstitial;
    private boolean mIsOwnItem;
    private String mShowBannerState;
    private boolean mIsVideoSituation;
    private String mSpecialBannerId;
    private String mYouTubeUrl;
    private String mCharaName;
    private String mStartDate;
    private String mEndDate;
    /**
     * Stays null when the entry has no usable "versions" dictionary, because the parser sets it
     * only after the whole block converts.
     */
    private Map<String, String> mVersions;
    private String mDeclineButtonInterstitial;
    private String mDisableSituationShare;
    private String mGenre;
    private boolean mIsEndCall;

    /**
     * Null when neither "variations" nor "variations_route_setting" holds an array;
     * isListRandomEmpty treats null and empty alike.
     */
    public List<VariationEntity> listRandomSituation;
    public ArrayList<EventEntity> arrayListEvent;
    public String rmdLinkURL;
    public String rmdItemName;
    public String rmdImgThumbName;
    /**
     * Holds the last route setting flagged as timeout; those entries are kept out of
     * arrayListRouteSetting.
     */
    public SituationRouteSetting situationTimeout;
    public ArrayList<SituationRouteSetting> arrayListRouteSetting;
    public ArrayList<SituationDenialVariations> arrayListDenialVariations;
    public String trialAnalyticsName;
    /**
     * Default of 3, kept when the trial block has no "trial_second" value or the value is not an
     * integer.
     */
    public int trialSecond = 3;
    public String itemTrialOther;
    public EntitySeparated entitySeparated;
	public String bonusLockedImg;
    /**
     * Set by the Builder from whether the "bonus_lockedImg" key exists, even if its value is
     * empty.
     */
    public boolean isBonusItemVariation=false;
    /**
     * Stays false until checkPlayedAllItemRandom runs, so a bonus item shows its locked image
     * until then.
     */
    public boolean isPlayedAllItemRandom=false;

    public void setIsEndCall(boolean isEndCall) {
        mIsEndCall = isEndCall;
    }

    public boolean isEndCall() {
        return mIsEndCall;
    }

    public String getItemName() {
        return mItemName;
    }
    public void setItemName(String itemName) {
        mItemName = itemName;
    }
    public String getImgButtonName() {
		// A bonus item shows bonusLockedImg until all its random variations are played; every
		// other item returns the stored button image.
		if(isBonusItemVariation && !isPlayedAllItemRandom)
		{
			return bonusLockedImg;
		}else {
			return mImgButtonName;
		}
    }

	/**
	 * Returns the stored button image without the bonus lock substitution done by
	 * getImgButtonName.
	 */
	public String getImgBtnNameOrigin()
	{
		return  mImgButtonName;
	}
    public void setImgButtonName(String imgButtonName) {
        mImgButtonName = imgButtonName;
        // Null or empty names become "no_image"; because the parser passes "" for a missing key,
        // an entry without "imgButtonName" ends up with "no_image".
        if(TextUtils.isEmpty(imgButtonName)) {
            mImgButtonName = "no_image";
        }
    }
	/**
	 * Queries the activity only for bonus items; other items keep the flag false, which
	 * getImgButtonName ignores for them anyway.
	 */
	public void checkPlayedAllItemRandom(ActMain actMain)
	{
        if(isBonusItemVariation) {
            isPlayedAllItemRandom = actMain.isPlayedAllItemRandom(this.getItemName(), true);
        }
	}
    public String getImgIconName() {
        return mImgIconName;
    }
    public void setImgIconName(String imgIconName) {
        mImgIconName = imgIconName;
    }

    public String getImgThumbContactName() {
        return mImgThumbContact;
    }
    public void setImgThumbContactName(String imgIconName) {
        mImgThumbContact = imgIconName;
    }

    public String getSeparatedImage() {
        // With no separator block this and the getters below fall back to "" or false instead of
        // null.
        return entitySeparated != null ? entitySeparated.image : "";
     }

    public boolean isBottomSeparatedImage() {
        return entitySeparated != null ? entitySeparated.isBottom : false;
    }

     public boolean isTappableSeparatedImage() {
         return entitySeparated != null ? entitySeparated.isTappable : false;
    }
    
    public String getUrlSeparated() {
        return entitySeparated != null ? entitySeparated.url : "";
    }

    public String getTextName() {
        return mTextName;
    }
    public void setTextName(String textName) {
        mTextName = textName;
    }
    public String getPoint() {
        return mPoint;
    }
    public void setPoint(String point) {
        mPoint = point;
    }
    public String getSize() {
        return mSize;
    }
    public void setSize(String size) {
        mSize = size;
    }
    public String getCategory() {
        return mCategory;
    }
    public void setCategory(String category) {
        mCategory = category;
    }
    public String getStoreSerif() {
        return mStoreSerif;
    }
    public void setStoreSerif(String storeSerif) {
        mStoreSerif = storeSerif;
    }
    public String getSpecialInterstitial() {
        return mSpecialInterstitial;
    }
    public void setSpecialInterstitial(String specialInterstitial) {
        mSpecialInterstitial = specialInterstitial;
    }

    public boolean isOwnItem() {
        return mIsOwnItem;
    }

    public void setIsOwnItem(boolean isOwnItem) {
        mIsOwnItem = isOwnItem;
    }

    public void setShowBannerState(String showBannerState) {
        mShowBannerState = showBannerState;
    }

    public String getShowBannerState() {
        return mShowBannerState;
    }

    public boolean isVideoSituation() {
        return mIsVideoSituation;
    }

    public void setVideoSituation(boolean isVideoSituation) {
        this.mIsVideoSituation = isVideoSituation;
    }

    public void setSpecialBannerId(String specialBannerId) {
        this.mSpecialBannerId = specialBannerId;
    }

    public String getSpecialBannerId() {
        return mSpecialBannerId;
    }

    public String getYouTubeUrl() {
        return mYouTubeUrl;
    }

    public void setYouTubeUrl(String youtubeUrl){
        this.mYouTubeUrl = youtubeUrl;
    }

    public String getCharaName() {
        return mCharaName;
    }

    public void setCharaName(String charaName) {
        this.mCharaName = charaName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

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

    public String getDisableSituationShare() {
        return mDisableSituationShare;
    }

    public void setDisableSituationShare(String disableSituationShare) {
        this.mDisableSituationShare = disableSituationShare;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
    }

    public boolean isListRandomEmpty() {
        return listRandomSituation == null || listRandomSituation.isEmpty();
    }

    /**
     * Assigned only by the Builder; left null when the source omits the key, which the matching
     * isContain method treats as no restriction.
     */
    private String weekDay;
    private String timeZone;
	private String mode;

    public boolean hasRouteSetting = false;
    
	public boolean hasTimeout = false;
	
	public boolean hasTrial = false;
    
    public boolean isOldSize = false;

    /**
     * A leading "-" makes the string an exclusion list, otherwise an inclusion list, matched by
     * plain substring search. For example, weekDay "135" with day 3 gives true; "-1-7" with day 7
     * gives false and with day 3 gives true.
     */
    public boolean isContainWeekDay(int mDayInWeek){
        if(TextUtils.isEmpty(weekDay))
            return true;
        else {
            try {
            	if (weekDay.startsWith("-")) {
            		return !weekDay.contains("-"+mDayInWeek);
            	} else {
            		return weekDay.contains(mDayInWeek+"");
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        // Reached only when the check above throws, in which case the entry is treated as allowed.
        return true;
    }
    
    /**
     * Same inclusion or exclusion rule as isContainWeekDay, applied to the time zone string; empty
     * or unset allows every value.
     */
    public boolean isContainTimeZone(int mTimeZone){
        if(TextUtils.isEmpty(timeZone))
            return true;
        else {
        	try {
            	if (timeZone.startsWith("-")) {
            		return !timeZone.contains("-"+mTimeZone);
            	} else {
            		return timeZone.contains(mTimeZone+"");
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * True only when a mode string is set and contains the string form of none of the three
     * ModeConstant modes; an unset mode is never invalid.
     */
    public boolean isInvalidMode()
    {
        if(!TextUtils.isEmpty(mode)) {
            if (!mode.contains(String.valueOf(ModeConstant.MODE_1)) && !mode.contains(String.valueOf(ModeConstant.MODE_2)) && !mode.contains(String.valueOf(ModeConstant.MODE_3))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same leading "-" exclusion and substring inclusion rule as the weekday check;
     * entries with no mode match every mode.
     */
    public boolean isContainMode(int mCurrentMode)
    {
        if(TextUtils.isEmpty(mode))
            return true;
        else {
            try {
                if (mode.startsWith("-")) {
                    return !mode.contains("-"+mCurrentMode);
                } else {
                    return mode.contains(mCurrentMode+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean isNotAllowAlarmTimeSet(long alarmTime){
        // The application offset is added before the range check, so the start and end dates are
        // compared against the shifted time rather than the raw alarm time.
        alarmTime += OniApplication.getDistanceTime();
        OniApplication.debugTime(alarmTime, "isNotAllowAlarmTimeSet");
        // True when the shifted time falls outside the entry's start and end dates as judged by
        // DateTimeUtils.
        return !DateTimeUtils.isValidDateTime(alarmTime, getStartDate(), getEndDate());
    }
	
    public String debugInfo() {
    	return mItemName + "\nmode:"+mode+"\ntimeZone:"+timeZone+"\nhasRouteSetting:"+hasRouteSetting;
    }
    
    public static class Builder {

        /**
         * Replaced with a new list on each array parse, so a list returned earlier by build() is
         * not changed by later addAll calls.
         */
        private List<TopSituationListData> mList = new ArrayList<>();

        public Builder() {}

        /**
         * Returns the builder's current list itself; it is empty if addAll never reached a "list"
         * array.
         */
        public List<TopSituationListData> build() {
            return mList;
        }

        public void addAll(DIDataObj data) {
            addAllInternal(data);
        }

        /**
         * Input that is neither an array nor a dictionary is ignored and leaves the list
         * unchanged.
         */
        private void addAllInternal(DIDataObj data) {
        	if (data instanceof DIArrayDataObj) {
                addAllArray((DIArrayDataObj) data);
            } else if (data instanceof DIDictionaryDataObj) {
                addAllDictionary((DIDictionaryDataObj) data);
            }
        }

        private void addAllArray(DIArrayDataObj arrayData) {
            List<DIDataObj> array = arrayData.getArrayValue();
            // Resetting here means only the last parsed array's entries remain in the result.
            mList = new ArrayList<TopSituationListData>();
            for (DIDataObj item : array) {
            	// Non-dictionary elements are skipped, so the result can hold fewer entries than
            	// the source array.
            	if (!(item instanceof DIDictionaryDataObj)) continue;
                Map<String, DIDataObj> dic = ((DIDictionaryDataObj) item).getDictionaryValue();
                TopSituationListData entity = new TopSituationListData();
                entity.setItemName(getStringValue("itemName", dic));
                entity.setImgButtonName(getStringValue("imgButtonName", dic));
				// Presence of the key alone marks the bonus variation; the locked image is read
				// only in that case.
				entity.isBonusItemVariation = dic.containsKey("bonus_lockedImg");
                if(entity.isBonusItemVariation){
					entity.bonusLockedImg =  getStringValue("bonus_lockedImg", dic);
				}
                entity.setImgIconName(getStringValue("imgIconName", dic));
                entity.setImgThumbContactName(getStringValue("imgThumName", dic));
                entity.setPoint(getStringValue("point", dic));
                entity.setSpecialInterstitial(getStringValue("specialInterstitial", dic));
                entity.setStoreSerif(getStringValue("storeSerif", dic));
                entity.setSize(getStringValue("size", dic));
                entity.setCategory(getStringValue("category", dic));
                entity.setGenre(getStringValue("genre", dic));
                entity.setTextName(getStringValue("textName", dic));
                entity.setCharaName(getStringValue("charaName", dic));
                entity.setStartDate(getStringValue("startDate", dic));
                entity.setEndDate(getStringValue("endDate", dic));
                // The banner state comes from the "footer" key.
                entity.setShowBannerState(getStringValue("footer", dic));

                String isVideoSituation = getStringValue("isVideoSituation", dic);
                // Only the exact string "1" turns the video flag on; any other value, including a
                // missing key, leaves it off.
                entity.setVideoSituation(isVideoSituation != null && isVideoSituation.equals("1"));
                entity.setSpecialBannerId(getStringValue("specialBanner", dic));
                // The YouTube key is matched case-insensitively, so "YouTube" or "YOUTUBE" is
                // found; the first match in the map's iteration order wins.
                Set<String> keySet = dic.keySet();
                String youtubeKey = "";
                for(String key : keySet) {
                    String key_lower = key.toLowerCase();
                    if(key_lower.equals("youtube")) {
                        youtubeKey = key;
                        break;
                    }
                }
                entity.setYouTubeUrl(getStringValue(youtubeKey, dic));
                try {
                    // A missing or non-dictionary "versions" value throws inside this block and is
                    // caught, leaving versions null.
                    DIDataObj dataVersions = dic.get("versions");
                    Map<String, DIDataObj> dicVersions = ((DIDictionaryDataObj) dataVersions).getDictionaryValue();
                    Map<String, String> mapVersion = new HashMap<>();

                    Set<String> setKeyVersions = dicVersions.keySet();

                    for (String keyVersion : setKeyVersions) {
                        // Each version value is flattened with toString, so nested data ends up as
                        // its string form.
                        mapVersion.put(keyVersion, dicVersions.get(keyVersion).toString());
                    }
                    entity.setVersions(mapVersion);
                } catch (Exception e) {
                }
                //バリエーション一覧
                try {
                    DIDataObj dataRandom = null;
                    // "variations" takes precedence; "variations_route_setting" is read only when
                    // "variations" is absent.
                    if (dic.containsKey("variations")) {
                        dataRandom = dic.get("variations");
                    } else if (dic.containsKey("variations_route_setting")) {
                        dataRandom = dic.get("variations_route_setting");
                    }
                    
                    if (dataRandom instanceof DIArrayDataObj) {
                        entity.listRandomSituation = VariationEntity.parseListData(((DIArrayDataObj) dataRandom).getArrayValue(),entity.getItemName());
                    }
                } catch (Exception e) {
                	
                }
                entity.setDeclineButtonInterstitial(getStringValue("decline_button_interstitial", dic));
                entity.setDisableSituationShare(getStringValue("disableSituationShare", dic));

                //おすすめアプリのリンクURL
                try {
                	// Only a dictionary-valued "recommend" fills the three recommendation fields;
                	// otherwise they stay null.
                	DIDataObj dataRecommend = dic.get("recommend");
                	if (dataRecommend instanceof DIDictionaryDataObj) {
                		Map<String, DIDataObj> dicRecommend = ((DIDictionaryDataObj) dataRecommend).getDictionaryValue();
                        entity.rmdImgThumbName = getStringValue("imgThumName", dicRecommend);
                        entity.rmdItemName = getStringValue("itemName", dicRecommend);
                        entity.rmdLinkURL = getStringValue("rmdLinkURL", dicRecommend);
                	}
                } catch (Throwable e) {
                	e.printStackTrace();
                }

                String isOldSize = getStringValue("is_old_size", dic);
                // Like the video flag, only the string "1" sets isOldSize.
                entity.isOldSize = isOldSize != null && isOldSize.equals("1");

                //ルートセッティング
                try{
                	// Non-dictionary items are skipped; each remaining item goes either to
                	// situationTimeout or to the route list, so a later timeout item overwrites an
                	// earlier one.
                	DIDataObj listRouteSetting = dic.get("route_setting");
                	if(listRouteSetting instanceof DIArrayDataObj){
                		List<DIDataObj> listRoute = ((DIArrayDataObj) listRouteSetting).getArrayValue();
                		entity.arrayListRouteSetting = new ArrayList<>();
                		for(DIDataObj routeObj : listRoute){
                			if (!(routeObj instanceof DIDictionaryDataObj)) continue;
                			Map<String, DIDataObj> dicChild = ((DIDictionaryDataObj) routeObj).getDictionaryValue();
                			SituationRouteSetting situation = new SituationRouteSetting(dicChild,false);
                			 if (situation.isTimeOut) {
                				 entity.hasTimeout = true;
                				 entity.situationTimeout = situation;
                             } else {
                                 entity.arrayListRouteSetting.add(situation);
                             }
                		}
                		// True only when at least one non-timeout route exists; a list holding
                		// only timeout entries sets hasTimeout but leaves this false.
                		entity.hasRouteSetting = !entity.arrayListRouteSetting.isEmpty();
                	}
                } catch (Exception e) {
                	
                }
                
                //無料扱い
                try {
                	DIDataObj dataTrial = dic.get("trial");
					if(dataTrial instanceof  DIDictionaryDataObj)
					{
						// hasTrial is set before the inner fields are read, so a trial block with
						// bad values still counts as a trial.
						entity.hasTrial = true;
						Map<String, DIDataObj> dicData = ((DIDictionaryDataObj) dataTrial).getDictionaryValue();
						// The inner try keeps a bad "trial_second" from skipping the analytics and
						// item name reads below; "5" gives 5, while "abc" leaves the default 3.
						try {
							String trialSecond = getStringValue("trial_second", dicData);
							if (!TextUtils.isEmpty(trialSecond)) {
								entity.trialSecond = Integer.parseInt(trialSecond);
							}
						} catch (Exception e) {
						}
						entity.trialAnalyticsName = getStringValue("analyticsName", dicData);
						entity.itemTrialOther = getStringValue("itemName", dicData);
					}
                } catch (Exception e){
				}

                //画像間仕切り
                try {
                    // A non-dictionary "separated" value leaves entitySeparated null, which the
                    // separator getters handle with defaults.
                    DIDataObj dataSeparated = dic.get("separated");
                    if(dataSeparated instanceof DIDictionaryDataObj) {
                        entity.entitySeparated = new EntitySeparated(((DIDictionaryDataObj)dataSeparated).getDictionaryValue());
                    }
                } catch (Exception e) {

                }

                //イベント
                try {
                    DIDataObj dataEvent = dic.get("eventlist");
                    if (dataEvent instanceof DIArrayDataObj) {
                        entity.arrayListEvent = EventEntity.parseListData(((DIArrayDataObj) dataEvent).getArrayValue());
                    }
                } catch (Exception e) {

                }

                //データ拒否バージョン
                try {
                    DIDataObj dataDenialVariations = dic.get("denial_variations");
                    if (dataDenialVariations instanceof DIArrayDataObj) {
                        entity.arrayListDenialVariations = SituationDenialVariations.parseListData(((DIArrayDataObj) dataDenialVariations).getArrayValue());
                    }
                } catch (Exception e) {

                }
                //曜日リスト
				//timeZone
                try {
                    // Each key is copied only when present, so an absent key leaves the field null
                    // and the matching check allows every value.
                    if(dic.containsKey("weekDay")) {
                        entity.weekDay = getStringValue("weekDay", dic);
                    }
                    if(dic.containsKey("timeZone")) {
						//timeZone
                        entity.timeZone = getStringValue("timeZone", dic);
                    }
                } catch (Exception e) {
                }

				//mode
				try {
					if(dic.containsKey("mode")) {
						String data = getStringValue("mode", dic);
						// Mode strings that ModeConstant rejects are dropped, leaving mode null so
						// isContainMode then matches every mode.
						if(!ModeConstant.isInvalidMode(data)){
							entity.mode = data;
						}
					}
				} catch (Exception e){
				}

                // Every dictionary element is added once its optional blocks are tried, even if
                // some of them failed.
                mList.add(entity);
            }
        }

        /**
         * Looks for "contents" or "list" among the keys and follows the first one met in iteration
         * order, then stops; "contents" is expected to hold a dictionary and "list" an array,
         * since each value is cast before use.
         */
        private void addAllDictionary(DIDictionaryDataObj dictionaryData) {
            Map<String, DIDataObj> dic = dictionaryData.getDictionaryValue();
            Set<String> keySet = dic.keySet();
            for (String key : keySet) {
                if (key.equals("contents")) {
                    addAllDictionary((DIDictionaryDataObj) dic.get(key));
                    break;
                }
                if (key.equals("list")) {
                    addAllArray((DIArrayDataObj) dic.get(key));
                    break;
                }
            }
        }

        //ランダムシチュエーション
        private List<Object> restructRandomSituationGroup(DIArrayDataObj diArrayDataObj) {
            // Delegates to restructList, turning the group array into plain lists, maps and
            // strings.
            return restructList(diArrayDataObj);
        }
        
        /**
         * Recursively copies a dictionary into a HashMap whose values are nested maps, nested
         * lists or leaf strings.
         */
        private Map<String, Object> restructMap(DIDictionaryDataObj diDictionaryDataObj) {
            Map<String, DIDataObj> map = diDictionaryDataObj.getDictionaryValue();
            Map<String, Object> result = new HashMap<>();
            Set<String> keySet = map.keySet();
            for (String tempKey : keySet) {
                DIDataObj temp = map.get(tempKey);
                if (temp instanceof DIDictionaryDataObj) {
                    result.put(tempKey, restructMap((DIDictionaryDataObj) temp));
                }
                else if (temp instanceof DIArrayDataObj) {
                    result.put(tempKey, restructList((DIArrayDataObj) temp));
                }
                else {
                    // Leaves become their toString form, so numbers and other scalars come out as
                    // strings.
                    result.put(tempKey, temp.toString());
                }
            }
            return result;
        }

        //ランダムシチュエーショングループはList
        private List<Object> restructList(DIArrayDataObj diArrayDataObj) {
            // Walks the array in order, converting dictionaries and arrays recursively and leaves
            // to strings, so the result keeps the source order and size.
            List<DIDataObj> temp = diArrayDataObj.getArrayValue();
            List<Object> result = new ArrayList<>();

            //内容がDictionaryまたはArrayである場合、再び再構築
            for (DIDataObj entity : temp) {
                if (entity instanceof DIDictionaryDataObj) {
                    result.add(restructMap((DIDictionaryDataObj) entity));
                }
                else if (entity instanceof DIArrayDataObj) {
                    result.add(restructList((DIArrayDataObj) entity));
                }
                else {
                    result.add(entity.toString());
                }
            }

            return result;
            
        }

        /**
         * Never returns null: a missing key yields "", and any present value is converted with
         * toString.
         */
        private String getStringValue(String key, Map<String, DIDataObj> objectMap) {
            DIDataObj entity = objectMap.get(key);
            return entity != null ? entity.toString() : "";
        }
    }

}
