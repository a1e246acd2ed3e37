/*
 * Builds variation records from parsed dictionary data and works out which image, lock image, card
 * and tracking name to use for a variation. The constructor reads the scalar fields from a map,
 * then splits the "route_setting" array into ordinary route settings and a separate timeout
 * setting. The image getters prefer the variation's own image name and otherwise fall back through
 * a fixed chain: the current random pick kept by ActMain (where a Context is passed), then the
 * first matching route setting, then the timeout setting. getNameTracking caches its answer in
 * nameTracking, and clone copies the parsed fields while sharing the route objects.
 */
package com.selraren.oni.entity.situation;

import android.content.Context;
import android.text.TextUtils;

import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VariationEntity extends MyEntity {
    public String itemNameParent;
    public String name;
    public String analyticsName;
    public String imgCardName;
    public String imgLockSTPName;
    public String imgSTPName;
    public int decisionSecond = 0;
    public int distributeRatio = 0;
    public boolean isPlayed;
    public String nameTracking;

    public boolean isSpace = false;
    public boolean hasRouteSetting = false;
    public boolean hasTimeout = false;

    /**
     * Stays null when the map has no "route_setting" entry; when present it holds only the
     * non-timeout settings, in array order.
     */
    public ArrayList<SituationRouteSetting> arrayListRouteSetting;
    /**
     * If several array entries are timeouts, each one overwrites the previous, so the last timeout
     * entry is the one kept.
     */
    public SituationRouteSetting situationTimeout;

    /**
     * Elements that are not dictionaries are skipped, so an empty or all-non-dictionary list
     * yields an empty result; kept entries retain input order and all share the same
     * itemNameParent.
     */
    public static ArrayList<VariationEntity> parseListData(List<DIDataObj> values, String itemNameParent) {
        ArrayList<VariationEntity> listEntity = new ArrayList<>();
        for (DIDataObj value : values) {
            if (!(value instanceof DIDictionaryDataObj)) {
                continue;
            }
            VariationEntity variationEntityNew = new VariationEntity((((DIDictionaryDataObj) value).getDictionaryValue()), itemNameParent);
            listEntity.add(variationEntityNew);
        }
        return listEntity;
    }

    public VariationEntity() {
    }

    public VariationEntity(Map<String, DIDataObj> mapData, String itemNameParent) {

        this.itemNameParent = itemNameParent;

        // Each numeric field is parsed in its own try so one bad value cannot block the other; a
        // value such as "abc" throws NumberFormatException, is swallowed, and leaves the field at
        // 0.
        try {
            String variationDtDistributeRatio = getStrNonnull("distributeRatio", mapData);
            if (!TextUtils.isEmpty(variationDtDistributeRatio)) {
                distributeRatio = Integer.parseInt(variationDtDistributeRatio);
            }
        } catch (Exception e) {
        }
        try {
            String variationDtDecisionSecond = getStrNonnull("decision_second", mapData);
            if (!TextUtils.isEmpty(variationDtDecisionSecond)) {
                decisionSecond = Integer.parseInt(variationDtDecisionSecond);
            }
        } catch (Exception e) {
        }

        name = getStrNonnull("name", mapData);
        analyticsName = getStrNonnull("analyticsName", mapData);
        imgSTPName = getStrNonnull("imgSTPName", mapData);
        imgLockSTPName = getStrNonnull("imgLockSTPName", mapData);
        imgCardName = getStrNonnull("imgCardName", mapData);

        try {
            DIDataObj diDataObjRouteSetting = null;
            if (mapData.containsKey("route_setting")) {
                diDataObjRouteSetting = mapData.get("route_setting");
            }
            if (diDataObjRouteSetting != null) {
                // A "route_setting" value that is not an array fails this cast; the Throwable
                // catch below then leaves arrayListRouteSetting null and both flags false.
                DIArrayDataObj diArrayDataObj = (DIArrayDataObj) diDataObjRouteSetting;
                List<DIDataObj> diDataObjList = diArrayDataObj.getArrayValue();
                arrayListRouteSetting = new ArrayList<>();
                for (DIDataObj d : diDataObjList) {
                    if (!(d instanceof DIDictionaryDataObj)) {
                        continue;
                    }
                    // Every dictionary entry becomes a setting; its isTimeOut flag alone decides
                    // whether it goes to situationTimeout or into the ordinary list.
                    SituationRouteSetting situationRouteSetting = new SituationRouteSetting(((DIDictionaryDataObj) d).getDictionaryValue(), true);
                    if (situationRouteSetting.isTimeOut) {
                        hasTimeout = true;
                        situationTimeout = situationRouteSetting;
                    } else {
                        arrayListRouteSetting.add(situationRouteSetting);
                    }
                }
                // True only with at least one non-timeout entry; an array holding only timeout
                // entries gives hasTimeout true, hasRouteSetting false and an empty, non-null
                // list.
                hasRouteSetting = !arrayListRouteSetting.isEmpty();
            }
        } catch (Throwable e) {
            // Settings parsed before a failure stay in the list, but hasRouteSetting is not
            // updated because this assignment is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Falls back only when imgSTPName is empty and some route or timeout setting exists; the
     * random pick comes first, then the first route with a non-empty imgSTPName, then the
     * timeout's imgSTPName. The result can still be empty or null if none of these has a value.
     */
    public String getImgSTPName(Context context) {

        String imageName = imgSTPName;
        if (TextUtils.isEmpty(imageName) && (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty()) || situationTimeout != null)) {
            try {
                //如果有随机，则取上一路由设定的当前随机结果
                imageName = ActMain.getCurrentImgSTPNameItemRandom(context, itemNameParent, name);
                if (TextUtils.isEmpty(imageName) && !(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty())) {//无随机，则取第一个路由设定
                    for (SituationRouteSetting situationRouteSetting : arrayListRouteSetting) {
                        if (!TextUtils.isEmpty(situationRouteSetting.imgSTPName)) {
                            imageName = situationRouteSetting.imgSTPName;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(imageName) && situationTimeout != null && !TextUtils.isEmpty(situationTimeout.imgSTPName)) {//无路由设定，则取第一个独立TIMEOUT卡牌
                    imageName = situationTimeout.imgSTPName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Logs both the stored imgSTPName and the resolved imageName so the fallback choice can be
        // compared.
        DebugHelper.log("TestRandomSituation","getImgSTPName->itemNameParent:"+itemNameParent+" - itemName:"+name+
                " - decisionSecond:"+decisionSecond+
                " - imgSTPName:"+imgSTPName+
                " - imageName:"+imageName);
        return imageName;
    }

    /**
     * Unlike getImgSTPName there is no random lookup here, so no Context is needed; the fallback
     * is the first route with a non-empty imgLockSTPName, then the timeout's.
     */
    public String getImgLockSTPName() {
        String imageName = imgLockSTPName;
        if (TextUtils.isEmpty(imageName) && (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty()) || situationTimeout != null)) {
            try {
                //不取随机结果，直接取第一个路由设定
                if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty())) {
                    for (SituationRouteSetting situationRouteSetting : arrayListRouteSetting) {
                        if (!TextUtils.isEmpty(situationRouteSetting.imgLockSTPName)) {
                            imageName = situationRouteSetting.imgLockSTPName;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(imageName) && situationTimeout != null && !TextUtils.isEmpty(situationTimeout.imgLockSTPName)) {//无路由设定，则取第一个独立TIMEOUT卡牌
                    imageName = situationTimeout.imgLockSTPName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        DebugHelper.log("TestRandomSituation","getImgLockSTPName->itemNameParent:"+itemNameParent+" - itemName:"+name+
                " - decisionSecond:"+decisionSecond+
                " - imgLockSTPName:"+imgLockSTPName+
                " - imageName:"+imageName);
        return imageName;
    }

    /**
     * With its own imgSTPName set, the stored imgCardName is returned unchanged, even if empty.
     * Otherwise the card is taken from whichever setting supplies the chosen STP image, so the
     * card and the STP image stay paired.
     */
    public String getImgCardName(Context context) {
        if (!TextUtils.isEmpty(imgSTPName)) {
            return imgCardName;
        }

        // Starts from the stored card, so if the random pick matches no setting this value is
        // returned.
        String imageName = imgCardName;
        if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty()) || situationTimeout != null) {
            try {
                String currentImgSTPNameItemRandom = ActMain.getCurrentImgSTPNameItemRandom(context, itemNameParent, name);
                if (TextUtils.isEmpty(currentImgSTPNameItemRandom)) {
                    if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty())) {//无随机，则取第一个路由设定
                        for (SituationRouteSetting situationRouteSetting : arrayListRouteSetting) {
                            if (!TextUtils.isEmpty(situationRouteSetting.imgSTPName)) {
                                currentImgSTPNameItemRandom = situationRouteSetting.imgSTPName;
                                // The card comes from the same route whose imgSTPName was picked,
                                // even when that route's imgCardName is empty.
                                imageName = situationRouteSetting.imgCardName;
                                break;
                            }
                        }
                    }
                    // Uses the timeout only when no route had an imgSTPName, mirroring the
                    // fallback in getImgSTPName.
                    if (TextUtils.isEmpty(currentImgSTPNameItemRandom) && situationTimeout != null && !TextUtils.isEmpty(situationTimeout.imgSTPName)) {//无路由设定，则取第一个独立TIMEOUT卡牌
                        imageName = situationTimeout.imgCardName;
                    }
                } else if (situationTimeout != null && currentImgSTPNameItemRandom.equals(situationTimeout.imgSTPName)) {
                    imageName = situationTimeout.imgCardName;
                } else if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty())) {//取与随机结果相同的路由设定
                    for (SituationRouteSetting situationRouteSetting : arrayListRouteSetting) {
                        if (currentImgSTPNameItemRandom.equals(situationRouteSetting.imgSTPName)) {
                            imageName = situationRouteSetting.imgCardName;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        DebugHelper.log("TestRandomSituation","getImgCardName->itemNameParent:"+itemNameParent+" - itemName:"+name+
                " - decisionSecond:"+decisionSecond+
                " - imgSTPName:"+imgSTPName+
                " - imgCardName:"+imgCardName+
                " - imageName:"+imageName);
        return imageName;
    }

    /**
     * Computed once and cached in nameTracking; it never consults the random pick, so it follows
     * the first route with a non-empty imgSTPName, then the timeout. If nothing matches, it
     * returns null and the lookup repeats on the next call.
     */
    public String getNameTracking() {
        if (TextUtils.isEmpty(nameTracking)) {
            if (!TextUtils.isEmpty(imgSTPName)) {
                // With its own image, the variation tracks under its own name rather than a
                // route's itemName.
                nameTracking = name;
            } else if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty()) || situationTimeout != null) {
                if (!(arrayListRouteSetting == null || arrayListRouteSetting.isEmpty())) {//无随机，则取第一个路由设定
                    for (SituationRouteSetting situationRouteSetting : arrayListRouteSetting) {
                        if (!TextUtils.isEmpty(situationRouteSetting.imgSTPName)) {
                            nameTracking = situationRouteSetting.itemName;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(nameTracking) && situationTimeout != null && !TextUtils.isEmpty(situationTimeout.imgSTPName)) {//无路由设定，则取第一个独立TIMEOUT卡牌
                    nameTracking = situationTimeout.itemName;
                }
            }
        }
        return nameTracking;
    }

    /**
     * The route list and timeout setting are shared by reference, so changing them through the
     * copy also changes the source; isPlayed, nameTracking and isSpace start at their defaults in
     * the copy.
     */
    @Override
    public VariationEntity clone() {
        VariationEntity clonedEntity = new VariationEntity();
        clonedEntity.itemNameParent = this.itemNameParent;
        clonedEntity.name = this.name;
        clonedEntity.analyticsName = this.analyticsName;
        clonedEntity.imgSTPName = this.imgSTPName;
        clonedEntity.imgLockSTPName = this.imgLockSTPName;
        clonedEntity.imgCardName = this.imgCardName;
        clonedEntity.arrayListRouteSetting = this.arrayListRouteSetting;
        clonedEntity.situationTimeout = this.situationTimeout;
        clonedEntity.decisionSecond = this.decisionSecond;
        clonedEntity.distributeRatio = this.distributeRatio;
        clonedEntity.hasRouteSetting = this.hasRouteSetting;
        clonedEntity.hasTimeout = this.hasTimeout;
        return clonedEntity;
    }
}
