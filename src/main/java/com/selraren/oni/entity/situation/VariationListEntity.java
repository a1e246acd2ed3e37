/*
 * Holds one group of situation variations read from a dictionary of DIDataObj values: image names,
 * colors, bonus item settings and an unlock frequency. The constructor reads every setting once.
 * The comma-separated groupName becomes the variation ids that lookups, validity checks and the
 * joined group id rely on. Colors, the split array and the joined id are computed lazily and
 * cached in fields. canUnlockItemPlayed limits plays per day or hour window, with counts kept in
 * PrefVariationsManager under the joined group id.
 */
package com.selraren.oni.entity.situation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.preferences.PrefVariationsManager;
import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.data.DIIntDataObj;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class VariationListEntity extends MyEntity {

    public boolean allowPlay;
    public String allCompletedImg;
    public String bonusButtonDisableImg;
    public String bonusButtonImg;
    public String bonusLinkURL, bonusItemName;
    /**
     * Comma-separated bonus ids; the first entry also becomes bonusItemName.
     */
    public String[] arrBonusItem = null;
    /**
     * Stays true unless displayfrequency is exactly "once", so a missing value means showing every
     * time.
     */
    public boolean isDisplayEveryTime = true;
    public String backgroundColor;
    public String backImageName;
    public String titleTextColor;
    public String titleImageName;
    public String groupName;
    public String thumbImageName;
    /**
     * Maximum plays allowed in one unlock window; only read when unlockPer holds a recognised
     * unit.
     */
    public int unlockNumber;
    /**
     * 0 means no limit unit, PER_DAY (1) a calendar-day window, PER_HOUR (2) a clock-hour window.
     */
    public int unlockPer;

    /**
     * Filled from outside this class and compared in isAllItemCompleted.
     */
    public int totalItem, numItemCompleted = 0;
    private static final int PER_DAY = 1;
    private static final int PER_HOUR = 2;

    /**
     * Lazily filled by getArrItemVariation and read directly by genIdByGroupItem.
     */
    private String[] arrItemVariation = null;

    /**
     * 0 marks an unresolved color, so a color that parses to 0 is parsed again on every call.
     */
    private int bgColor = 0;
    private int titleColor = 0;

    /**
     * Joined group id cache; an empty string means it has not been built yet.
     */
    private String idByGroupItem = "";

    public VariationListEntity() {

    }

    public VariationListEntity(Map<String, DIDataObj> value) {
        thumbImageName = getStrNullable("imgThumName", value);
        backImageName = getStrNullable("backImageName", value);
        backgroundColor = getStrNullable("backgroundColor", value);
        titleImageName = getStrNullable("titleImageName", value);
        titleTextColor = getStrNullable("titleTextColor", value);
        try {
            // For example "b1,b2" gives arrBonusItem {"b1","b2"} and bonusItemName "b1".
            String bonusItems = getStrNullable("bonusItemName", value);
            if (!TextUtils.isEmpty(bonusItems)) {
                arrBonusItem = bonusItems.split(",");
                if (arrBonusItem.length > 0) {
                    bonusItemName = arrBonusItem[0];
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        bonusButtonImg = getStrNullable("bonusButtonImg", value);
        bonusButtonDisableImg = getStrNullable("bonusButtonDisableImg", value);
        allCompletedImg = getStrNullable("allCompletedImg", value);
        groupName = getStrNullable("groupName", value);
        String displayFrequency = getStrNullable("displayfrequency", value);
        isDisplayEveryTime = !"once".equals(displayFrequency);

        bonusLinkURL = getStrNullable("bonusLinkURL", value);
        try {
            // Only a dictionary value is read; otherwise unlockPer, unlockNumber and allowPlay
            // keep their defaults (0, 0, false).
            DIDataObj dataObj = value.get("unlockfrequency");
            if (dataObj instanceof DIDictionaryDataObj) {
                Map<String, DIDataObj> unlockFrequencyMap = ((DIDictionaryDataObj) dataObj).getDictionaryValue();
                String per = getStrNullable("per", unlockFrequencyMap);
                // Any unit other than "day" or "hour" leaves 0, and then "number" is skipped, so
                // no limit applies.
                unlockPer = 0;
                if ("day".equals(per)) {
                    unlockPer = PER_DAY;
                } else if ("hour".equals(per)) {
                    unlockPer = PER_HOUR;
                }
                if (isValidPerValue()) {
                    DIDataObj numberObj = unlockFrequencyMap.get("number");
                    // A non-integer "number" leaves unlockNumber at 0, which also turns the limit
                    // off.
                    if (numberObj instanceof DIIntDataObj) {
                        unlockNumber = ((DIIntDataObj)numberObj).getIntValue();
                    }
                }

                allowPlay = getBool("allowplay", unlockFrequencyMap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isTypeBonusItem() {
        // The literal link value "allComplete" marks this group as giving a named bonus item
        // instead of a group-id bonus.
        return !TextUtils.isEmpty(bonusLinkURL) && bonusLinkURL.equals("allComplete");
    }

    public boolean isAllItemCompleted() {
        // A group with no items never counts as completed, even though 0 == 0.
        return totalItem > 0 && numItemCompleted == totalItem;
    }

    public boolean isValid() {
        // The empty check runs first, so split never sees null here; a groupName of "," splits to
        // an empty array and is invalid.
        return !TextUtils.isEmpty(groupName) && getArrItemVariation().length > 0;
    }

    public boolean hasBonusItem(String idItem) {
        if (arrBonusItem != null && arrBonusItem.length > 0) {
            for (String sitItem : arrBonusItem) {
                if (sitItem.equals(idItem)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Splits only once; groupName must be non-null, so calling this directly before a valid
     * groupName exists throws.
     */
    public String[] getArrItemVariation() {
        if (arrItemVariation == null) {
            arrItemVariation = groupName.split(",");
        }

        return arrItemVariation;
    }

    public boolean hasItemVariation(String idItem) {
        String[] allItemVariation = getArrItemVariation();
        for (String sitItem : allItemVariation) {
            if (sitItem.equals(idItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first id in list order that prefixes the played id; with group "s1,s12" and
     * played "s12_x" the result is "s1". Returns null when none match.
     */
    public String getItemVariationPlayed(String idItemPlayed) {
        String[] allItemVariation = getArrItemVariation();
        for (String sitItem : allItemVariation) {
            if (idItemPlayed.startsWith(sitItem)) {
                return sitItem;
            }
        }

        return null;
    }

    public boolean isValidBackground() {
        return !TextUtils.isEmpty(backImageName);
    }

    public boolean isValidTitleImage() {
        return !TextUtils.isEmpty(titleImageName);
    }

    public boolean isValidBonusBtnImg() {
        return !TextUtils.isEmpty(bonusButtonImg);
    }

    public boolean isValidBonusBtnDisableImg() {
        return !TextUtils.isEmpty(bonusButtonDisableImg);
    }

    public boolean isValidAllCompletedImg() {
        return !TextUtils.isEmpty(allCompletedImg);
    }

    public boolean isValidThumbImg() {
        // Requires more than four characters and a lowercase .jpg, .png or .gif ending.
        return thumbImageName != null && thumbImageName.length() > 4 && (thumbImageName.endsWith(".jpg") || thumbImageName.endsWith(".png") || thumbImageName.endsWith(".gif"));
    }

    /**
     * Returns true at the first referenced image not found locally. The title image is checked
     * only when a background image is set.
     */
    public boolean needDLImages(Context context) {
        if (isValidBackground()) {
            if (SituationImagesManager.getSituationImage(context, backImageName) == null) {
                return true;
            }
            if (isValidTitleImage()) {
                if (SituationImagesManager.getSituationImage(context, titleImageName) == null) {
                    return true;
                }
            }
        }

        if (isValidBonusBtnImg()) {
            if (SituationImagesManager.getSituationImage(context, bonusButtonImg) == null) {
                return true;
            }
        }

        if (isValidBonusBtnDisableImg()) {
            if (SituationImagesManager.getSituationImage(context, bonusButtonDisableImg) == null) {
                return true;
            }
        }

        if (isValidAllCompletedImg()) {
            if (SituationImagesManager.getSituationImage(context, allCompletedImg) == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or malformed backgroundColor makes parseColor throw, and the result falls back to
     * white.
     */
    public int getBgColor() {
        if (bgColor == 0) {
            try {
                bgColor = Color.parseColor(backgroundColor);
            } catch (Throwable e) {
                e.printStackTrace();
                setDfBgColor();
            }
        }

        return bgColor;
    }

    private void setDfBgColor() {
        try {
            bgColor = Color.parseColor("#ffffff");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isValidBgColor() {
        return !TextUtils.isEmpty(backgroundColor);
    }

    /**
     * Same lazy parse as getBgColor, but it falls back to black.
     */
    public int getTitleColor() {
        if (titleColor == 0) {
            try {
                titleColor = Color.parseColor(titleTextColor);
            } catch (Throwable e) {
                e.printStackTrace();
                setDfTitleColor();
            }
        }

        return titleColor;
    }

    private void setDfTitleColor() {
        try {
            titleColor = Color.parseColor("#000000");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isValidTitleColor() {
        return !TextUtils.isEmpty(titleTextColor);
    }

    @Override
    public String toString() {
        return "bgImage:" + backImageName + " - bgColor:" + backgroundColor + " - titleImage:" + titleImageName + " - titleColor:" + titleTextColor + " - groupName:" + groupName + " - bonusLinkURL:" + bonusLinkURL + " - allowPlay:" + allowPlay + " - unlockPer:" + unlockPer + " - unlockNumber:" + unlockNumber;
    }

    public boolean canShowBtnBonus(Context context) {
        // Bonus-type groups depend on the situation list holding bonusItemName; other groups need
        // both the enabled and disabled button images.
        if (isTypeBonusItem()) {
            return TopSituationListProvider.getInstance(context).isSituationListContainsBonusItem(bonusItemName);
        }

        return isValidBonusBtnImg() && isValidBonusBtnDisableImg();
    }

    /**
     * Joins the cached ids with "_", e.g. {"a","b","c"} gives "a_b_c". It reads the field rather
     * than getArrItemVariation, so before that array is filled it returns "" and caches nothing.
     */
    public String genIdByGroupItem() {
        if (TextUtils.isEmpty(idByGroupItem)) {
            if (arrItemVariation != null && arrItemVariation.length > 0) {
                StringBuilder idBuilder = new StringBuilder();
                int count = 0;
                for (String itemVariation : arrItemVariation) {
                    count++;
                    idBuilder.append(itemVariation);
                    if (count < arrItemVariation.length) {
                        idBuilder.append("_");
                    }
                }

                idByGroupItem = idBuilder.toString();
            }
        }

        return idByGroupItem;
    }

    /**
     * Bonus-type groups report their named item; others report the joined group id.
     */
    public String getRealBonusItemName() {
        if (isTypeBonusItem()) {
            return bonusItemName;
        }

        return genIdByGroupItem();
    }

    private boolean isValidPerValue() {
        return unlockPer == PER_DAY || unlockPer == PER_HOUR;
    }

    public boolean isValidUnlockFrequency() {
        return unlockNumber > 0 && isValidPerValue();
    }

    /**
     * Returns whether one more play is allowed in the current window. When needUpdatePref is false
     * it only checks and writes nothing to preferences. Without a valid frequency there is no
     * limit.
     */
    public boolean canUnlockItemPlayed(Context context, boolean needUpdatePref) {
        if (!isValidUnlockFrequency()) {
            return true;
        }

        PrefVariationsManager prefVarManager = PrefVariationsManager.getInstance(context);
        String idGroupItem = genIdByGroupItem();
        long timeStartCountItemUnlock = prefVarManager.getTimeStartCountItemUnlock(idGroupItem);

        // No stored start yet: this play opens a window starting now with a count of 1.
        if (timeStartCountItemUnlock <= 0) {
            if (needUpdatePref) {
                prefVarManager.updateUnlockFrequency(idGroupItem, System.currentTimeMillis(), 1);
            }

            DebugHelper.log("TestRandomSituation", "UnlockFrequency.needUpdate:" + needUpdatePref + " - idGroup:" + idGroupItem + " - per:" + unlockPer + " - time:" + unlockNumber + " -> firstTime");
            return true;
        }

        Calendar calToday = Calendar.getInstance();
        Date dToday = calToday.getTime();

        Calendar calTimeEndCount = Calendar.getInstance();
        calTimeEndCount.setTimeInMillis(timeStartCountItemUnlock);

        // A day window ends at midnight after the start day, and an hour window at the next full
        // hour. For example, a start at 10:20 with PER_HOUR ends at 11:00:00.000.
        if (unlockPer == PER_DAY) {
            calTimeEndCount.add(Calendar.DAY_OF_YEAR, 1);
            calTimeEndCount.set(Calendar.HOUR_OF_DAY, 0);
        } else {
            calTimeEndCount.add(Calendar.HOUR_OF_DAY, 1);
        }

        calTimeEndCount.set(Calendar.MINUTE, 0);
        calTimeEndCount.set(Calendar.SECOND, 0);
        calTimeEndCount.set(Calendar.MILLISECOND, 0);

        Date dTimeEndCount = calTimeEndCount.getTime();
        // Past the window end, a new window starts now with this play counted as 1, so the call
        // still returns true.
        if (dToday.after(dTimeEndCount)) {//reset count
            if (needUpdatePref) {
                prefVarManager.updateUnlockFrequency(idGroupItem, dToday.getTime(), 1);
            }

            DebugHelper.log("TestRandomSituation", "UnlockFrequency.needUpdate:" + needUpdatePref + " - idGroup:" + idGroupItem + " - per:" + unlockPer + " - time:" + unlockNumber + " -> reset -> " + genTimeDebug(dToday, timeStartCountItemUnlock));
        } else {
            int countItem = prefVarManager.countItemUnlock(idGroupItem);
            DebugHelper.log("TestRandomSituation", "UnlockFrequency.needUpdate:" + needUpdatePref + " - idGroup:" + idGroupItem + " - per:" + unlockPer + " - time:" + unlockNumber + " -> count: " + countItem + " -> " + genTimeDebug(dToday, timeStartCountItemUnlock));
            // With unlockNumber 3, the first play stores 1 and later plays raise it to 2 and then
            // 3. The fourth call in the same window sees 3 and is refused.
            if (countItem < unlockNumber) {

                if (needUpdatePref) {
                    prefVarManager.updateCountItemUnlock(idGroupItem, ++countItem);
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats the window start and the current time for the log, or returns "" if formatting
     * throws.
     */
    private String genTimeDebug(Date dToday, long timeStart) {
        try {
            SimpleDateFormat sdf = DateTimeUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
            return "timeStart: " + sdf.format(new Date(timeStart)) + " - today: " + sdf.format(dToday);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }
}
