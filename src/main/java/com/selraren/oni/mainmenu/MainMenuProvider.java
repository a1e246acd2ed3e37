/*
 * Reads app level settings from the raw plist held by TopSituationListProvider: the published app
 * version, a pickup list, background images, a notice URL, and the chance that native ad slots try
 * the Facebook source first. getInstance prefers the instance kept by OniApplication and builds a
 * fresh one only when that is null or the lookup throws. The readers fetch the plist anew on each
 * call and mostly answer with a fallback value rather than throwing when data is missing or has
 * the wrong shape.
 */
package com.selraren.oni.mainmenu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.entity.data.DIArrayDataObj;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainMenuProvider {
    private Context mContext = null;

    public static MainMenuProvider getInstance(Context context) {
        try {
            // A ClassCastException, when the application is not OniApplication, is caught and a
            // new instance is built.
            MainMenuProvider mainMenuProvider = ((OniApplication) context.getApplicationContext()).getMainMenuProvider();
            if (mainMenuProvider != null) {
                return mainMenuProvider;
            }
        } catch (Exception ignore) {
        }

        return new MainMenuProvider(context);
    }

    private MainMenuProvider(Context context) {
        mContext = context;
    }

    public void clear() {
        TopSituationListProvider.getInstance(mContext).clear();
    }

    public boolean isLatestVersion() {
        String appVersion = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without the installed version name the answer is false, meaning not latest.
        if (appVersion == null) {
            return false;
        }


        String newVersion = null;
        DIDataObj plistData = TopSituationListProvider.getInstance(mContext).getRawPlist();
        if (plistData != null) {
            try {
                Map<String, DIDataObj> rootDict = ((DIDictionaryDataObj) plistData).getDictionaryValue();
                if (rootDict != null && rootDict.containsKey("appVersion")) {
                    newVersion = rootDict.get("appVersion").toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A plist whose root is not a dictionary counts as latest.
                return true;
            }
        }

        if (newVersion == null) {
            return true;
        }


        // Versions are compared as plain strings for equality only: "1.2.0" against "1.2.0" is
        // latest, while "1.10" against "1.9" is just not latest, with no ordering between them.
        return newVersion.compareTo(appVersion) == 0;
    }

    public List<Map<String, String>> getPickupInfo() {
        DIDataObj plistData = TopSituationListProvider.getInstance(mContext).getRawPlist();
        return convertGeneralList(plistData, "pickupList");
    }

    public String getNoticeUrl() {
        try {
            DIDataObj plistData = TopSituationListProvider.getInstance(mContext).getRawPlist();
            if (plistData == null) return "";
            Map<String, DIDataObj> rootDict = ((DIDictionaryDataObj) plistData).getDictionaryValue();
            if (rootDict == null) return "";
            DIDataObj rootObj = rootDict.get("contents");
            if (rootObj == null) return "";
            Map<String, DIDataObj> dataDict = ((DIDictionaryDataObj) rootObj).getDictionaryValue();
            // noticeUrl is read from the "contents" dictionary, not the root; any failed cast on
            // the way also gives the empty string.
            if (dataDict.get("noticeUrl") == null) return "";
            return dataDict.get("noticeUrl").toString();
        } catch (Exception e) {
            return "";
        }
    }

    public List<Map<String, String>> getBackImagesInfo() {
        DIDataObj plistData = TopSituationListProvider.getInstance(mContext).getRawPlist();
        return convertGeneralList(plistData, "backImages");
    }

    /**
     * Makes one string map per dictionary element of the array under keyWord, using each value's
     * toString; other elements are skipped. A null plist, missing key or wrong type throws inside
     * the try and leaves an empty or partly filled list.
     */
    public List<Map<String, String>> convertGeneralList(DIDataObj plistData, String keyWord) {
        List<Map<String, String>> top = new ArrayList<Map<String, String>>();
        try {
            Map<String, DIDataObj> rootDict = ((DIDictionaryDataObj) plistData).getDictionaryValue();
            DIArrayDataObj array = (DIArrayDataObj) rootDict.get(keyWord);
            for (DIDataObj obj : array.getArrayValue()) {
                if (obj instanceof DIDictionaryDataObj) {
                    Map<String, DIDataObj> dict = ((DIDictionaryDataObj) obj).getDictionaryValue();
                    Iterator<String> ite = dict.keySet().iterator();
                    Map<String, String> map = new HashMap<>();
                    while (ite.hasNext()) {
                        String key = ite.next();
                        DIDataObj entry = dict.get(key);
                        map.put(key, entry.toString());
                    }
                    top.add(map);
                }
            }
        } catch (Exception ignore) {
        }

        return top;
    }

    public boolean isLoadFbNativeFirst() {
        try {
            List<Map<String, String>> pickupList = getPickupInfo();
            if (pickupList != null && pickupList.size() > 0) {
                for (Map<String, String> item : pickupList) {
                    String linkURL = item.get("LinkURL");
                    // The first pickup item with LinkURL "ads:GoogleNativeAds" and a non-empty
                    // adsFacebook value decides; items with an empty value are passed over.
                    if ("ads:GoogleNativeAds".equals(linkURL) && item.containsKey("adsFacebook")) {
                        String percentFacebookNative = item.get("adsFacebook");
                        DebugHelper.log("percentFacebookNative", percentFacebookNative);
                        if (!TextUtils.isEmpty(percentFacebookNative)) {
                            // A non-numeric value throws NumberFormatException, which is caught
                            // below and gives false.
                            int percent = Integer.parseInt(percentFacebookNative);
                            if (percent <= 0) return false;
                            if (percent == 100) return true;
                            // nextInt gives 0 to 99, so with "30" the values 0 to 29 return true,
                            // about 30% of calls; any value above 100 is always true too.
                            int n = new Random().nextInt(100);
                            DebugHelper.log("random", "" + n);
                            if (n < percent) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {}
        return false;
    }
}
