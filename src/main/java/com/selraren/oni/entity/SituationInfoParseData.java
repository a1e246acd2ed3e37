package com.selraren.oni.entity;

import com.selraren.oni.entity.situation.SituationDenialVariations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Information item that was analyzed.
 * 
 */
public class SituationInfoParseData implements Serializable {
	/**
	 * The fixed id keeps stored instances readable. Changing field types breaks reading data that
	 * was saved earlier.
	 */
	private static final long serialVersionUID = -2369067755823720013L;
	/**
	 * Database saved category name
	 */
	private String categoryName;
	/**
	 * Analytics log name
	 */
	private String analyticsName;
	
	/**
	 * item name
	 */
	private String itemName;
	
	/**
	 * Character name
	 */
	private String charaName;
	/**
	 * Background file name
	 */
	private String backPicName;
	/**
	 * Character number
	 */
	private String charaNumber;
	/**
	 * List of animation image names
	 */
	private List<String> backAnimationImageCurList;
	/**
	 * List of animation image times
	 */
	private List<Long> backAnimationImageTimeList;
	/**
	 * Animation durations
	 */
	private List<Long> backAnimationImageDuration;
	/**
	 * Repeated animation image name list
	 */
	private List<String> repeatAnimationImageCurList;
	/**
	 * Repeated animation image time list
	 */
	private List<Long> repeatAnimationImageTimeList;
	/**
	 * Number of times of repetitive animation
	 */
	private int repeatAnimationRepeatCount;
	
	/**
	 * Change period name list
	 */
	private List<String> changeNameList;
	/**
	 * Change time list
	 */
	private List<Long> changeNameTimeList;
	
	/**
	 *  Repeat the name of the name changed list
	 */
	private List<String> repeatChangeNameList;
	/**
	 *  Repeat the time changed list
	 */
	private List<Long> repeatChangeNameTimeList;
	
	/**
	 * Voice name
	 */
	private String voiceName;
	/**
	 * Calling voice name
	 */
	private String specialCalling;
	/**
	 * Background music name
	 */
	private String backSoundName;
	/**
	 * Background music start time
	 */
	private long backSoundStartTime;
	/**
	 * Background music end time
	 */
	private long backSoundEndTime;
	
	/**
	 * Background music fade out time
	 */
	private long backSoundFadeOutDuration;
	
	/**
	 * Background music repetition count
	 */
	private int backSoundRepeatCount;
	/**
	 * Sound effect list of background music
	 */
	private List<SoundEffectData> soundEffectDataList;
	
	/**
	 * repeat background music file name
	 */
	private String repeatBGMName;
	
	/**
	 * Background music playback volume
	 */
	private float backSoundVolume;
	/**
	 * Calling screen title name
	 */
	private String callingTitleName;
	/**
	 * Talking screen title name
	 */
	private String talkingTitleName;
	/**
	 * Indicate whether the talking screen is hidden.
	 */
	public boolean isHiddenTalking = false;
	/**
	 * Indicates whether the calling screen is hidden.
	 */
	public boolean isHiddenCalling = false;
	/**
	 * Denial variation list
	 */
	public ArrayList<SituationDenialVariations> arrayListDenialVariations;
	
	/**
	 * Route setting list
	 */
	public ArrayList<SituationInfoParseData> arrayListRouteSetting;
	
	/**
	 * File name of button for route setting
	 */
	public String btnFileNameRouteSetting;
	
	/**
	 * Information item name for route setting
	 */
	public String itemNameRouteSetting;

	/**
	 * Analytics log name for route setting
	 */
	public String analyticsNameRouteSetting;
	
	/**
	 * Parent information item name for route setting.
	 * In some cases, itemNameParentRouteSetting is used instead of itemName.
	 */
	public String itemNameParentRouteSetting;
	
	/**
	 * Indicates whether it is a path setting.
	 */
	public boolean isRouteSetting = false;
	
	/**
	 * Indicates whether it has a path setting.
	 */
	public boolean hasRouteSetting = false;
	
	/**
	 * Location of the path setting button
	 */
	public int btnPosition;
	
	/**
	 * Indicates whether this is a video situation.
	 */
	public boolean isVideoSituation;
	
	/**
	 * Video situation information
	 */
	private VideoSituationInfo videoSituationInfo;
	
	/**
	 * Flag indicating whether the route setting has a timeout
	 */
	public boolean hasTimeout = false;
	
	/**
	 * Flag indicating if the times run out
	 */
	public boolean isTimeOut = false;
	
	/**
	 * Buffer time until timeout
	 */
	public int timeOut;
	/**
	 * Seconds used for route setting timeout processing
	 */
	public int decisionSecond = 0;
	/**
	 * Situation information on the next screen
	 */
	public SituationInfoParseData situationTimeout;
	/**
	 * Flag indicating whether to use the local resource name
	 */
	private boolean useLocalResources;
	
	/**
	 * STP image name
	 */
	public String imgSTPName = "";
	
	/**
	 * Button name for calling
	 */
	private String buttonNameCalling;
	/**
	 * Button name for talking
	 */
	private String buttonNameTalking;
	
	/**
	 * Name of special interstital situation
	 */
	private String specialInterstitial;
	
	// Base data version
	private String baseVersion;
	
	// Language data version
	private String langVersion;
	
	/**
	 * These three start as "" rather than null.
	 */
	public String itemNameVariation="";
	public String versionInfo="";
	public String standbyVideo="";
	
	/**
	 * A set category name marks random contents. Without one, the item name stands in as the
	 * category.
	 */
	public boolean isRandomContents() {
		return this.categoryName != null;
	}
	
	public String getCategoryName() {
		return (this.categoryName == null) ? this.itemName : this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAnalyticsName() {
		return analyticsName;
	}

	public void setAnalyticsName(String analyticsName) {
		this.analyticsName = analyticsName;
	}
	
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCharaName() {
		return charaName;
	}

	public void setCharaName(String charaName) {
		this.charaName = charaName;
	}

	public String getBackPicName() {
		return backPicName;
	}

	public void setBackPicName(String backPicName) {
		this.backPicName = backPicName;
	}
	
	public String getCharaNumber() {
		return charaNumber;
	}

	public void setCharaNumber(String charaNumber) {
		this.charaNumber = charaNumber;
	}

	/**
	 * The list fields are returned and stored by reference, not copied, so changes made by a
	 * caller show up in this object. This accessor pair reads and writes
	 * backAnimationImageCurList.
	 */
	public List<String> getImageCurList() {
		return backAnimationImageCurList;
	}

	public void setImageCurList(List<String> list) {
		this.backAnimationImageCurList = list;
	}

	/**
	 * This pair reads and writes backAnimationImageTimeList.
	 */
	public List<Long> getImageTimeList() {
		return backAnimationImageTimeList;
	}

	public void setImageTimeList(List<Long> list) {
		this.backAnimationImageTimeList = list;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}
	
	public List<Long> getBackAnimationImageDuration() {
		return backAnimationImageDuration;
	}

	public void setBackAnimationImageDuration(List<Long> list) {
		this.backAnimationImageDuration = list;
	}
	
	public String getSpecialCalling() {
		return specialCalling;
	}

	public void setSpecialCalling(String specialCalling) {
		this.specialCalling = specialCalling;
	}
	
	public String getBackSoundName() {
		return backSoundName;
	}

	public void setBackSoundName(String backSoundName) {
		this.backSoundName = backSoundName;
	}
	
	public long getBackSoundStartTime() {
		return backSoundStartTime;
	}

	public void setBackSoundStartTime(long backSoundStartTime) {
		this.backSoundStartTime = backSoundStartTime;
	}
	
	public long getBackSoundEndTime() {
		return backSoundEndTime;
	}

	public void setBackSoundEndTime(long backSoundEndTime) {
		this.backSoundEndTime = backSoundEndTime;
	}
	
	public int getBackSoundRepeatCount() {
		return backSoundRepeatCount;
	}

	public void setBackSoundRepeatCount(int backSoundRepeatCount) {
		this.backSoundRepeatCount = backSoundRepeatCount;
	}
	
	public List<String> getRepeatAnimationImageCurList() {
		return repeatAnimationImageCurList;
	}

	public void setRepeatAnimationImageCurList(List<String> repeatAnimationImageCurList) {
		this.repeatAnimationImageCurList = repeatAnimationImageCurList;
	}

	public List<Long> getRepeatAnimationImageTimeList() {
		return repeatAnimationImageTimeList;
	}

	public void setRepeatAnimationImageTimeList(List<Long> repeatAnimationImageTimeList) {
		this.repeatAnimationImageTimeList = repeatAnimationImageTimeList;
	}

	public float getBackSoundVolume() {
		return backSoundVolume;
	}

	public void setBackSoundVolume(float backSoundVolume) {
		this.backSoundVolume = backSoundVolume;
	}
	
	public List<SoundEffectData> getSoundEffectDataList() {
		return soundEffectDataList;
	}

	public void setSoundEffectDataList(List<SoundEffectData> soundEffectDataList) {
		this.soundEffectDataList = soundEffectDataList;
	}
	
	public float getCallingVolume() {
		return callingVolume;
	}


	public void setCallingVolume(float callingVolume) {
		this.callingVolume = callingVolume;
	}
	/**
	 * Volume when ringing the call
	 */
	private float callingVolume;

	public String getBaseVersion() {
		return baseVersion;
	}

	public void setBaseVersion(String baseVersion) {
		this.baseVersion = baseVersion;
	}

	public String getLangVersion() {
		return langVersion;
	}

	public void setLangVersion(String langVersion) {
		this.langVersion = langVersion;
	}
	
	public String getButtonNameCalling() {
		return buttonNameCalling;
	}

	public void setButtonNameCalling(String buttonNameCalling) {
		this.buttonNameCalling = buttonNameCalling;
	}
	
	public String getButtonNameTalking() {
		return buttonNameTalking;
	}

	public void setButtonNameTalking(String buttonNameTalking) {
		this.buttonNameTalking = buttonNameTalking;
	}

	public int getRepeatAnimationRepeatCount() {
		return repeatAnimationRepeatCount;
	}

	public void setRepeatAnimationRepeatCount(int repeatAnimationRepeatCount) {
		this.repeatAnimationRepeatCount = repeatAnimationRepeatCount;
	}
	
	public String getCallingTitleName() {
		return callingTitleName;
	}

	public void setCallingTitleName(String callingTitleName) {
		this.callingTitleName = callingTitleName;
	}

	public String getTalkingTitleName() {
		return talkingTitleName;
	}

	public void setTalkingTitleName(String talkingTitleName) {
		this.talkingTitleName = talkingTitleName;
	}

	/**
	 * Get background music fade out duration
	 */
	public long getBackSoundFadeOutDuration() {
		return backSoundFadeOutDuration;
	}

	public void setBackSoundFadeOutDuration(long backSoundFadeOutDuration) {
		this.backSoundFadeOutDuration = backSoundFadeOutDuration;
	}

	/**
	 * Get video situation information
	 */
	public VideoSituationInfo getVideoSituationInfo() {
		return videoSituationInfo;
	}

	public void setVideoSituationInfo(VideoSituationInfo videoSituationInfo) {
		this.videoSituationInfo = videoSituationInfo;
	}
	
	public boolean isUseLocalResources() {
		return useLocalResources;
	}

	public void setUseLocalResources(boolean useLocalResources) {
		this.useLocalResources = useLocalResources;
	}

	/**
	 * Get the special intersticial situation name
	 */
	public String getSpecialInterstitial() {
		return specialInterstitial;
	}

	public void setSpecialInterstitial(String specialInterstitial) {
		this.specialInterstitial = specialInterstitial;
	}

	/**
	 * Holds video situation information as a key-value map. Missing values are returned as an empty string.
	 *
	 */
	public static class VideoSituationInfo implements Serializable{
		/**
		 * This fixed id keeps saved video info readable. mInfo must stay a serializable map.
		 */
		private static final long serialVersionUID = -7012726531104176285L;
		/** DBに保存された情報を持つマップ */
		private Map<String, String> mInfo = new HashMap<String, String>();
		/** 動画ファイル名のKEY */
		public static final String VIDEO_NAME_KEY = "videoName";
		/** 動画の開始位置のKEY */
		public static final String VIDEO_START_POSITION = "startPosition";
		/** 動画の終了位置のKEY */
		public static final String VIDEO_END_POSITION = "endPosition";
		
		/**
		 * The map is kept as given, not copied. It must not be null, or every lookup throws.
		 */
		public static VideoSituationInfo newInstance(final Map<String, String> info) {
			VideoSituationInfo ins = new VideoSituationInfo();
			ins.mInfo = info;
			return ins;
		}
		
		/**
		 * Private, so instances come only from newInstance.
		 */
		private VideoSituationInfo() {
		}
		
		/**
		 * A missing key and an empty value both come back as "".
		 */
		public String getStringValue(final String key) {
			String str = mInfo.get(key);
			if (str == null) {
				return "";
			}
			return str;
		}
	}

	/**
	 * A route setting whose category name equals its own item name reports its parent's item name.
	 * Everything else reports the category name. Either categoryName or itemName must be set, or
	 * the equals call throws.
	 */
	public String getRealItemName() {
		return isRouteSetting && getCategoryName().equals(getItemName()) ? itemNameParentRouteSetting : getCategoryName();
	}
	/**
	 * @return repeatBGMName
	 */
	public String getRepeatBGMName() {
		return repeatBGMName;
	}
	
	/**
	 * @param repeatBGMName セットする repeatBGMName
	 */
	public void setRepeatBGMName(String repeatBGMName) {
		this.repeatBGMName = repeatBGMName;
	}
	
	/** 待ち動画 */
	public void setStandbyVideo(String standbyVideo) {
		this.standbyVideo = standbyVideo;
	}
	
	public List<String> getChangeNameList() {
		return changeNameList;
	}

	public void setChangeNameList(List<String> changeNameList) {
		this.changeNameList = changeNameList;
	}
	
	public List<Long> getChangeNameTimeList() {
		return changeNameTimeList;
	}

	public void setChangeNameTimeList(List<Long> changeNameTimeList) {
		this.changeNameTimeList = changeNameTimeList;
	}
	
	public List<String> getRepeatChangeNameList() {
		return repeatChangeNameList;
	}

	public void setRepeatChangeNameList(List<String> repeatChangeNameList) {
		this.repeatChangeNameList = repeatChangeNameList;
	}
	
	public List<Long> getRepeatChangeNameTimeList() {
		return repeatChangeNameTimeList;
	}

	public void setRepeatChangeNameTimeList(List<Long> repeatChangeNameTimeList) {
		this.repeatChangeNameTimeList = repeatChangeNameTimeList;
	}
}
