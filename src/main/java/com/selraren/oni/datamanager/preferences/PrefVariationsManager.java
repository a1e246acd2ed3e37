/*
 * Stores per-item played flags, image names and unlock counters in the "VariationsManager"
 * preference store through one shared instance, created on first request. Every entry is reached
 * by a key built by joining the caller's names into one string. A read and a write hit the same
 * entry only when they pass the same arguments. Most methods write one entry with an inherited
 * helper. saveItemRandomPlayed and updateUnlockFrequency each hand two entries to a single write
 * call.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefInt;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;

import java.util.ArrayList;

public class PrefVariationsManager extends MyPref {

    private static PrefVariationsManager prefManager;

    private PrefVariationsManager(Context context) {
        super(context, "VariationsManager");
    }

    public static PrefVariationsManager getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new PrefVariationsManager(context);
        }
        return prefManager;
    }

    /**
     * RANDOM
     */

    public String genKeyItemPlayed(String itemSituation, String itemRandom, String version) {
        // Example: situation "a", item "b" and version "2" give "a_b_2", so each version of an
        // item has its own played flag.
        return itemSituation + "_" + itemRandom + "_" + version;
    }

    private String genKeyCurrentImgSTP(String itemSituation, String itemRandom) {
        // The key has no version part, so every version of the same situation and item shares one
        // stored image name.
        return itemSituation + "_" + itemRandom + "_currentImgSTPName";
    }

    public void saveItemRandomPlayed(String itemSituation, String itemRandom, String version, String currentImgSTPName) {
        ArrayList<PrefEntity> prefEntities = new ArrayList<>();
        prefEntities.add(new PrefBool(genKeyItemPlayed(itemSituation, itemRandom, version), true));
        // TextUtils.isEmpty is true for null or "", so such a name is not written and any earlier
        // stored name stays in place.
        if (!TextUtils.isEmpty(currentImgSTPName)) {
            prefEntities.add(new PrefStr(genKeyCurrentImgSTP(itemSituation, itemRandom), currentImgSTPName));
        }
        // The played flag and the optional image name go out in one write call.
        writeList(prefEntities);
    }

    public boolean isPlayedItemRandom(String itemSituation, String itemRandom, String version) {
        return getBool(genKeyItemPlayed(itemSituation, itemRandom, version));
    }

    public void saveCurrentImgSTPNamePlayed(String itemSituation, String itemRandom, String currentImgSTPName) {
        writeStr(genKeyCurrentImgSTP(itemSituation, itemRandom), currentImgSTPName);
    }

    public String getCurrentImgSTPNameItemRandom(String itemSituation, String itemRandom) {
        return getStr(genKeyCurrentImgSTP(itemSituation, itemRandom), "");
    }

    /**
     * BONUS
     */

    public String genKeySaveStatePlayItemBonus(String bonusItemName) {
        // The key holds only the bonus item name, with no version, so one flag covers that name.
        return "isPlayedItemBonus_" + bonusItemName;
    }

    public boolean isPlayedBonusItem(String bonusItemName) {
        return getBool(genKeySaveStatePlayItemBonus(bonusItemName));
    }

    public void savePlayedBonusItem(String bonusItemName) {
        // Only true is ever written here, and no method in this class clears the flag.
        writeBool(genKeySaveStatePlayItemBonus(bonusItemName), true);
    }

    /**
     * UNLOCK FREQUENCY
     */

    public String genKeyUnlockFrequencyCountItem(String countElementGroupName) {
        // The count and the start time each have their own key per group name, so different groups
        // never share counters.
        return "UnlockFrequency_countItem_" + countElementGroupName;
    }

    public String genKeyUnlockFrequencyTimeStart(String countElementGroupName) {
        return "UnlockFrequency_timeStart_" + countElementGroupName;
    }

    public int countItemUnlock(String countElementGroupName) {
        return getInt(genKeyUnlockFrequencyCountItem(countElementGroupName));
    }

    public long getTimeStartCountItemUnlock(String countElementGroupName) {
        // 0L is passed for a group whose start time has never been written.
        return getLng(genKeyUnlockFrequencyTimeStart(countElementGroupName), 0L);
    }

    public void updateCountItemUnlock(String countElementGroupName, int count) {
        // Changes only the count and leaves the group's stored start time as it was.
        writeInt(genKeyUnlockFrequencyCountItem(countElementGroupName), count);
    }

    public void updateUnlockFrequency(String countElementGroupName, long timeReset, int count) {
        // Writes the start time and the count in one call. For example, timeReset 1000 with count
        // 0 stores 1000 as the group's start and resets its count.
        writeValues(
                new PrefLng(genKeyUnlockFrequencyTimeStart(countElementGroupName), timeReset),
                new PrefInt(genKeyUnlockFrequencyCountItem(countElementGroupName), count));
    }
}
