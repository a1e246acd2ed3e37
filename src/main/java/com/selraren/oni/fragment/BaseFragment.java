package com.selraren.oni.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.ExtraConstant;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.listener.FragmentListener;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;

import java.util.List;

/**
 * Base of the screens that ActMain swaps. The view is inflated from getLayoutResId() and handed
 * to loadControlsAndResize before onViewCreated, with activity already set in onAttach.
 */
public abstract class BaseFragment extends Fragment {

    /** Clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;

    protected ActMain activity;
    public FragmentListener fragmentListener;
    private long lastClickTime = -CLICK_INTERVAL;

    protected abstract int getLayoutResId();

    protected abstract void loadControlsAndResize(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ActMain) {
            activity = (ActMain) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        loadControlsAndResize(view);
        return view;
    }

    /**
     * @return true when the back press was consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Double-tap guard: false for a click within CLICK_INTERVAL ms of the last accepted one.
     */
    protected boolean isClickAble() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    protected String getMyTag() {
        return getClass().getSimpleName();
    }

    protected Bundle getBundleDataSituation(SituationInfoParseData data, boolean loadAd) {
        return getBundleDataSituation(data, null, loadAd);
    }

    /**
     * Builds the arguments of the play screens for data, on a copy of args when given. Name, video,
     * banner, free and old-size flags and the recommendation come from the list entry whose item
     * name equals the data's category name. Returns null while the list is not loaded. loadAd
     * preloads the interstitial (the video one when the current item has a YouTube URL) and the
     * native ad.
     */
    protected Bundle getBundleDataSituation(SituationInfoParseData data, Bundle args, boolean loadAd) {
        if (data == null || getContext() == null) return null;
        List<TopSituationListData> list = TopSituationListProvider.getInstance(getContext()).getNonDivisionSituationList();
        if (list == null || list.isEmpty()) return null;

        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putSerializable(ExtraConstant.EXTRA_SITUATION, data);
        String situationName = "";
        boolean isVideo = false;
        boolean isFree = true;
        boolean isOldSize = false;
        String specialBanner = "";
        TopSituationListData listItem = null;
        for (TopSituationListData item : list) {
            if (data.getCategoryName().equals(item.getItemName())) {
                situationName = item.getTextName();
                isVideo = item.isVideoSituation();
                specialBanner = item.getSpecialBannerId();
                isFree = !item.getCategory().equals("premium");
                isOldSize = item.isOldSize;
                listItem = item;
                break;
            }
        }
        bundle.putString(ExtraConstant.EXTRA_SITUATION_NAME, situationName);
        bundle.putBoolean(ExtraConstant.EXTRA_VIDEO_SITUATION, isVideo);
        bundle.putString(ExtraConstant.EXTRA_SPECIAL_BANNER, specialBanner);
        bundle.putBoolean(ExtraConstant.EXTRA_FREE_SITUATION, isFree);
        bundle.putBoolean(ExtraConstant.EXTRA_IS_OLD_SIZE, isOldSize);
        if (listItem != null) {
            bundle.putString(ExtraConstant.EXTRA_RMD_IMG_THUMB, listItem.rmdImgThumbName);
            bundle.putString(ExtraConstant.EXTRA_RMD_ITEM_NAME, listItem.rmdItemName);
            bundle.putString(ExtraConstant.EXTRA_RMD_LINK_URL, listItem.rmdLinkURL);
        }

        if (loadAd && activity != null) {
            try {
                if (TextUtils.isEmpty(SituationListItemManager.getInstance().getYouTubeUrl())) {
                    activity.requestInterstitialLoadAd();
                } else {
                    activity.requestVideoInterstitialLoadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                activity.requestNativeAdLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
