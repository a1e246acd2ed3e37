package com.selraren.oni.acivities;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationListener;
import com.selraren.oni.R;
import com.selraren.oni.ads.banner.AdMobManager;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.entity.situation.VariationEntity;
import com.selraren.oni.entity.situation.VariationListEntity;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmEvents;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.DeepLinkConstant;
import com.selraren.oni.utils.ItemVersionChecker;
import com.selraren.oni.utils.local.LocalSituationUtil;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  ActMain extends FragmentActivity implements FragmentConstant, ExtraConstant, LocationListener, FragmentListener, AdMobManager.OnBannerSizeChangeListener, PurchasesUpdatedListener {

    public interface RefreshTopListListener {
        void onSuccess();
        void onError();
    }

    public interface OnEventThemeChangeListener {
        void onEventThemeChange();
    }

    private Map<String, Map<String, String>> presetMapListItem = null;
    private DialogInfoListRandom dlgInfoRandom = null;

    /**
     * Shows the random-list dialog with no items, then prunes unavailable variations. Any failure
     * is printed and swallowed.
     */
    private void showEmptyVariationList() {
        try {
            dlgInfoRandom = new DialogInfoListRandom(this, null, null, false, false, false, 0, null, null);
            dlgInfoRandom.show();
            removeVariationsNotAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when there is no version map. A missing key appears as "null" in the result, for
     * example "3_null".
     */
    public String getSituationVersionsInfo(TopSituationListData situation) {
        Map data = situation.getVersions();
        if(data == null)return "";
        return (String) data.get("base_version") + "_" + (String) data.get("jp_version");
    }

    /**
     * Only the first entry whose item name matches is checked. If that entry's random list is
     * empty, the result is null even when a later entry has the same name. itemName must not be
     * null.
     */
    private TopSituationListData getSituationByItemName(List<TopSituationListData> listSituationInfo, String itemName) {
        for(TopSituationListData situation : listSituationInfo) {
            if(itemName.equals(situation.getItemName())) {
                if(situation.isListRandomEmpty())return null;
                return situation;
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when nothing qualifies. The result follows the order of the
     * itemName arguments, and a repeated name adds its entry again. Per name, only the first
     * matching entry counts, and it is skipped if its random list is empty.
     */
    public ArrayList<TopSituationListData> getArrSituationByItemName(List<TopSituationListData> listSituationInfo, String... itemName) {
        ArrayList<TopSituationListData> result = null;
        for(String name : itemName) {
            for(TopSituationListData situation : listSituationInfo) {
                if(name.equals(situation.getItemName())) {
                    if(!situation.isListRandomEmpty()) {
                        if(result == null)result = new ArrayList<>();
                        result.add(situation);
                    }
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Builds display entries from listRandomSituation. isAllSituationPlayed[0] becomes true if any
     * entry is played, and [1] becomes false if any entry is unplayed, so the caller must seed
     * them as {false, true}. arrPosCurrentItem[0] is a found flag and [1] counts the entries
     * before currentItemRandom. Both are caller-owned out-parameters.
     */
    private ArrayList<VariationEntity> getArrVariationEntity(List<VariationEntity> listRandomSituation, String itemName, String versionInfo, boolean[] isAllSituationPlayed, String currentItemRandom, int[] arrPosCurrentItem) {
        ArrayList<VariationEntity> result = new ArrayList<>();
        for(VariationEntity variation : listRandomSituation) {
            // isPlayed is written to the object returned by clone(), never to the entry held in
            // listRandomSituation.
            VariationEntity variationTemp = variation.clone();
            variationTemp.isPlayed = isPlayedItemRandom(itemName, variation.name, versionInfo);
            if(variationTemp.isPlayed) {
                isAllSituationPlayed[0] = true;
            }else {
                isAllSituationPlayed[1] = false;
            }
            result.add(variationTemp);

            // Counting stops once the current item is found, because arrPosCurrentItem[0] then
            // becomes 1. If the name never matches, [1] ends at the full entry count.
            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                if(currentItemRandom.equals(variation.name)) {
                    arrPosCurrentItem[0] = 1;
                }else {
                    arrPosCurrentItem[1]++;
                }
            }
        }
        // Pad with space entries so the list fills complete rows of three
        int mod = result.size() % 3;
        if(mod == 2) {
            VariationEntity space = new VariationEntity();
            space.isSpace = true;
            result.add(space);
            // Padding counts toward the position only while the current item is still unfound. For
            // example, four variations with no match give 4, then 2 pads make 6.
            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                arrPosCurrentItem[1]++;
            }
        }else if(mod == 1) {
            VariationEntity space = new VariationEntity();
            space.isSpace = true;
            result.add(space);
            // The same space object fills both padding slots.
            result.add(space);
            if(!TextUtils.isEmpty(currentItemRandom) && arrPosCurrentItem[0] == 0) {
                arrPosCurrentItem[1]+=2;
            }
        }
        return result;
    }

    /**
     * Returns true if any variation list contains itemName. An empty name, or any exception from
     * the provider, yields false.
     */
    public boolean hasVariationList(String itemName) {
        boolean bResult = false;
        try {
            if(!TextUtils.isEmpty(itemName)) {
                ArrayList<VariationListEntity> listVariationEntityTag = TopSituationListProvider.getInstance(this).getListVariationEntity();
                if(listVariationEntityTag != null && listVariationEntityTag.size() > 0) {
                    for(VariationListEntity variationEntity : listVariationEntityTag) {
                        if(variationEntity.hasItemVariation(itemName)) {
                            bResult = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Returns the first variation list containing itemName, or null for an empty name, no match or
     * any exception.
     */
    public VariationListEntity getVariationList(String itemName) {
        VariationListEntity result = null;
        try {
            if(!TextUtils.isEmpty(itemName)) {
                ArrayList<VariationListEntity> listVariationEntityTag = TopSituationListProvider.getInstance(this).getListVariationEntity();
                if(listVariationEntityTag != null && listVariationEntityTag.size() > 0) {
                    for(VariationListEntity variationEntity : listVariationEntityTag) {
                        if(variationEntity.hasItemVariation(itemName)) {
                            result = variationEntity;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showGalleryFragment(int fromFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        // The entry animation runs only when arriving from fragment 1. Deep links pass -1, so they
        // open without it.
        bundle.putBoolean("extra_start_with_anim", fromFragment == 1);
        changeFragment(23, bundle);
    }

    class OniHandler extends Handler {

        public Boolean isPausing = true;

        @Override
        public void handleMessage(final Message msg) {
            Bundle bundle = msg.getData();
            ActMain.this.getThisAtc().changeFragment(1, bundle);
        }
    }

    public void requestNativeAdLoad() {
    }

    @Override
    public void onBannerSizeChange(int height) {

    }

    private void handleDeeplinkFromUriIntent(Intent intent, final String logFlag, final String fromActionId) {
        if(intent == null)return;
        try {
            final Uri uri = intent.getData();
            DebugHelper.log("FIAM", "========>" + logFlag + "->" + "uri:" + uri);
            if (uri == null) return;
            final String uriString = uri.toString();
            // This substring test also matches "#campaignDynamicLink", so both kinds of campaign
            // link take this branch.
            if(uriString.contains("#campaign")) {
                final String preScreenId;
                // fromActionId must be non-null on this path. A null value throws, and the outer
                // catch swallows the exception.
                if(fromActionId.equals("inAppMessaging") && uriString.contains("#campaignDynamicLink")) {
                    preScreenId = "dynamicLink";
                }else {
                    preScreenId = fromActionId;
                }
                openCampaign(preScreenId);
            }else {
                // Other URIs are routed 500 ms later as if opened from fragment 1. The Handler
                // binds to the calling thread's Looper, so this method must run on a thread that
                // has one.
                new android.os.Handler().postDelayed(() -> {
                    try {
                        handleDeepLink(logFlag, uriString, 1);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }, 500L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The convenience overloads below never fall back to the browser and pass at most one of the
     * two listeners.
     */
    public boolean handleDeepLink(String logFlag, String url, final int fromFragment) {
        return handleDeepLink(logFlag, url, false, fromFragment, null, null);
    }

    public boolean handleDeepLink(String logFlag, String url, final int fromFragment, final DeepLinkBackTopListener listener) {
        return handleDeepLink(logFlag, url, false, fromFragment, listener, null);
    }

    public boolean handleDeepLink(String logFlag, String url, final int fromFragment, final DeepLinkPhoneBookListener listener) {
        return handleDeepLink(logFlag, url, false, fromFragment, null, listener);
    }

    public boolean handleDeepLink(String fromActionId, String url, final boolean useBrowserAsDefault, final int fromFragment, final DeepLinkBackTopListener listenerBackTop, final DeepLinkPhoneBookListener listenerPhoneBook) {
        DebugHelper.log("ActMain", fromActionId + ">>>handleDeepLink:" + url);
        return DeepLinkConstant.handleDeepLink(ActMain.this, url, fromFragment, useBrowserAsDefault, new DeepLinkConstant.DeepLinkListener() {
            @Override
            public void playSituation(String s) {
                try {
                    // For home-like screens, the situation is played in place only if FrmHome is
                    // the visible fragment. Otherwise it falls through to the generic handler.
                    if (fromFragment == 1 || fromFragment == 21 || fromFragment == 20
                            || fromFragment == 25 || fromFragment == 22
                    ) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            ((FrmHome) fragment).playSituationIfHave(s);
                            return;
                        }
                    } else if (fromFragment == 12) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmEvents) {
                            ((FrmEvents) fragment).playSituationIfHave(s);
                        }
                        // From fragment 12 the call always ends here, even when FrmEvents is not
                        // the visible fragment.
                        return;
                    }
                    onDeepLinkPlaySituation(s);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openEvent() {
                try {
                    // Nothing happens when already on the events screen or when the network is
                    // unavailable.
                    if (fromFragment != 12) {
                        if(!isNetWorkAvailable())return;
                        // Screens 14 and 15 clear the exchange-point state before leaving.
                        if (fromFragment == 14 || fromFragment == 15) {
                            setShowingExChangePoint(false, null);
                        }
                        changeFragment(12, new Bundle());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openSetting() {
                try {
                    if (fromFragment == 14 || fromFragment == 15) {
                        setShowingExChangePoint(false, null);
                    }
                    changeFragment(11, new Bundle());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openPhoneBook() {
                try {
                    // A supplied phone-book listener takes over entirely, so no fragment change or
                    // state reset happens.
                    if(listenerPhoneBook != null) {
                        listenerPhoneBook.openPhoneBook();
                        return;
                    }
                    if (fromFragment == 14 || fromFragment == 15) {
                        setShowingExChangePoint(false, null);
                    } else if (fromFragment == 12) {
                        setShowingEventsManager(false);
                    }
                    changeFragment(10, new Bundle());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefresh() {
                showDeleteSituation(null);
            }

            @Override
            public void onRestore() {
                showRestoreDialog();
            }

            @Override
            public void openCampaign() {
                final String preScreenId;
                // Maps the source screen to the campaign's previous-screen id. Unlisted screens
                // count as "dynamicLink".
                if(fromFragment == 21) {
                    preScreenId = "pickupList";
                }else if(fromFragment == 1) {
                    preScreenId = "topics";
                }else if(fromFragment == 25){
                    preScreenId = "collection";
                }else {
                    preScreenId = "dynamicLink";
                }
                getThisAtc().openCampaign(preScreenId);
            }

            @Override
            public void openGallery() {
                showGalleryFragment(-1);
            }

            @Override
            public void backToTop() {
                try {
                    if(listenerBackTop != null) {
                        listenerBackTop.backToTop();
                    }else {
                        if (fromFragment == 25) {
                            BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                            // Already on FrmHome, so nothing is changed.
                            if(fragment instanceof FrmHome) return;
                            clearFlagsShowOtherToBackHome();
                            changeFragment(1, new Bundle());
                        } else if (fromFragment == 14 || fromFragment == 15 || fromFragment == 3) {
                            changeFragment(1, new Bundle());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openFAQ() {
                if (!isNetWorkAvailable()) return;
                getThisAtc().openWebView("https://help.example/support/jp/help/", false);
            }

            @Override
            public void openContact() {
                if (!isNetWorkAvailable()) return;
                changeFragment(15, new Bundle());
            }

            @Override
            public void openWebView(String s) {
                // Web view links are honoured only from these screens. Elsewhere they are ignored.
                if (fromFragment == 1 || fromFragment == 21 || fromFragment == 22
                        || fromFragment == 25 || fromFragment == 3) {
                    getThisAtc().openWebView(s, true);
                }
            }

            @Override
            public void openBrowser(String s) {
                openDeviceBrowser(s);
            }

            @Override
            public void openTabMenu(int positionTabMenu) {
                try {
                    if (fromFragment == 1 || fromFragment == 21 || fromFragment == 20
                            || fromFragment == 25 || fromFragment == 22
                    ) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            FrmHome frm = ((FrmHome) fragment);
                            frm.openTabPosForDeepLink(positionTabMenu);
                            return;
                        }
                    } else if (fromFragment == 12) {
                        // From the events screen, tab requests go to the event-specific handler
                        // instead of the generic one.
                        onOpenTabPosFromEventScreen(positionTabMenu);
                        return;
                    }
                    onDeepLinkOpenTabMenu(positionTabMenu);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openModeTab(int positionMode, int positionTabMenu) {
                try {
                    if (fromFragment == 1 || fromFragment == 21 || fromFragment == 20
                            || fromFragment == 25 || fromFragment == 22) {
                        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
                        if(fragment instanceof FrmHome) {
                            FrmHome frm = ((FrmHome) fragment);
                            frm.openModeAndTabPosForDeepLink(positionMode, positionTabMenu);
                            return;
                        }
                    }else if(fromFragment == 12) {
                        onOpenModeAndTabPosFromEventScreen(positionMode, positionTabMenu);
                        return;
                    }
                    onDeepLinkOpenModeAndTabMenu(positionMode, positionTabMenu);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void openDeviceBrowser(String sUrl) {
        try {
            AppUtils.startIntentActionView(this, sUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Returns the situation info if its files are present and usable, otherwise null.
    public SituationInfoParseData prepareSituationInfoIfAvailable(TopSituationListData situationTopList) {
        try {
            // For random items, every variation must parse from network data. If one fails, the
            // item is dropped unless isUseAssetItemRandomSituation accepts it. Non-random items
            // fall back to preset asset data, and they are dropped if no preset exists. Any
            // Throwable returns null.
            final String itemName = situationTopList.getItemName();
            final Map versionMap = situationTopList.getVersions();
            boolean isShowTypeRestore = false;
            SituationInfoPlistParser xmlPlistSituationParse = new SituationInfoPlistParser(this);
            SituationInfoParseData infoData = null;
            if (!situationTopList.isListRandomEmpty()) {
                for (int i = 0; i < situationTopList.listRandomSituation.size(); i++) {
                    // After the loop, infoData holds the last parsed variation, or null if parsing
                    // stopped at a failure.
                    infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(situationTopList, i);
                    if (infoData == null) {
                        isShowTypeRestore = true;
                        break;
                    }
                }
                if (isShowTypeRestore && !isUseAssetItemRandomSituation(situationTopList)) {
                    return null;
                }
            } else {
                infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(itemName);
                if (infoData == null) {
                    Map<String, String> presetItemInfo = getPresetItemInfo(itemName);
                    if (presetItemInfo == null) {
                        return null;
                    }
                    infoData = xmlPlistSituationParse.getShortSituationInfoDataFromAssets(presetItemInfo.get("itemName"));
                }
            }
            ItemVersionChecker.UpdateType type;
            ItemVersionChecker itemVersionChecker = new ItemVersionChecker(this);
            try {
                // The preset list is loaded once and then cached for the activity's lifetime.
                if (presetMapListItem == null) {
                    presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
                }
                type = itemVersionChecker.findStatus(infoData, versionMap, presetMapListItem);
            } catch (Exception e) {
                type = ItemVersionChecker.UpdateType.isNoVersionFile;
            }
            boolean isAvailable;
            // Only isNotUpdate and isNoVersionFile can be available. Every other status returns
            // null.
            if (type == ItemVersionChecker.UpdateType.isNotUpdate) {
                isAvailable = true;
            } else if (type == ItemVersionChecker.UpdateType.isNoVersionFile) {
                isAvailable = true;
                final String pathPlist = FileManager.getSituationResPath(this, itemName);
                final String pathLanguageJson;
                // Because of short-circuit evaluation, pathLanguageJson is computed only after the
                // plist path is known to exist. The item remains available if any file is missing
                // but a preset entry exists or asset random data can be used.
                if (TextUtils.isEmpty(pathPlist) || !new File(pathPlist).exists()
                        || TextUtils.isEmpty(pathLanguageJson = FileManager.getSituationLanguagePath(this, itemName))
                        || !new File(pathLanguageJson).exists()) {
                    if(presetMapListItem == null) {
                        presetMapListItem = LocalSituationUtil.getPresetItemList(getApplicationContext());
                    }
                    Map<String, String> mapItem = LocalSituationUtil.selectSituationInfoName(presetMapListItem, itemName);
                    isAvailable = mapItem != null || isUseAssetItemRandomSituation(situationTopList);
                }
            } else {
                isAvailable = false;
            }

            if (!isAvailable) {
                return null;
            }
            // Network data is parsed again with full detail. Asset data replaces it if parsing
            // fails or the resource folder is absent.
            infoData = xmlPlistSituationParse.createSituationInfoDataFromNetwork(getThisAtc(), situationTopList);
            if (infoData == null || !FileManager.getSituationResFolder(this, itemName).exists()) {

                VariationEntity variationEntity;
                final String useSituation;
                if(situationTopList.isListRandomEmpty()) {
                    variationEntity = null;
                    useSituation = itemName;
                }else {
                    // For random items, one variation is picked from the assets. Its category,
                    // analytics name and decision time are copied onto the parsed data, because
                    // the asset file describes only that variation.
                    variationEntity = xmlPlistSituationParse.getRandomVariation(getThisAtc(), situationTopList);
                    useSituation = variationEntity.name;
                }
                infoData = xmlPlistSituationParse.createSituationInfoDataFromAssets(useSituation);
                if (infoData == null) {
                    return null;
                }
                if(variationEntity != null) {
                    infoData.setCategoryName(situationTopList.getItemName());
                    infoData.setAnalyticsName(variationEntity.analyticsName);
                    infoData.decisionSecond = variationEntity.decisionSecond;
                }
            }

            // Uses the same "base_jp" format as getSituationVersionsInfo, for example "3_5".
            // Without a version map, versionInfo is left as parsed.
            if(versionMap != null) {
                final String baseVersion = (String) versionMap.get("base_version");
                final String jpVersion = (String) versionMap.get("jp_version");
                infoData.versionInfo = baseVersion + "_" + jpVersion;
            }
            return infoData;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private ActMain getThisAtc() {
        return this;
    }
    public interface DeepLinkPhoneBookListener {
        void openPhoneBook();
    }

    public interface DeepLinkBackTopListener {
        void backToTop();
    }

    private void onGetLocationUpdate(Location location) {

    }

    public interface onGetLastLocationListener {

        void onGetLastLocation(Location result);
    }

    public interface onLocationChangeListener {

        void onLocationChanged(Location result);
    }

    public interface OnDeleteSituationListener {
        void onDelete();
    }

    /*
    this is check GPS interface
     */
    public interface checkGpsListener {
        void onReadyToRequestLocation();
        void onCanRequestEnableLocation(ApiException exception);
        void onNeedGotoSettingToEnableLocation();
        void onNeedNetwork();
    }
}
