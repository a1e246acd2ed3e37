/*
 * Process-wide holder for one current TopSituationListData, set through
 * setCurrentSituationListData. Each accessor forwards to that object, or returns a fixed default
 * while it is null: null for the strings, false for isEndCall and true for isEnableShare.
 */
package com.selraren.oni.situationlist.support;

import android.text.TextUtils;

import com.selraren.oni.entity.situation.TopSituationListData;

public class SituationListItemManager {

    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static SituationListItemManager sSharedManager = null;

    private TopSituationListData mCurrentSituationListData;

    /**
     * Singleton
     */
    public static SituationListItemManager getInstance() {
        if (sSharedManager == null) {
            sSharedManager = new SituationListItemManager();
        }
        return sSharedManager;
    }


    private SituationListItemManager() {

    }


    /**************************************************************
     * Getter・Setter
     **************************************************************/

    public TopSituationListData getCurrentSituationListData() {
        return mCurrentSituationListData;
    }

    /**
     * YouTubeURLを取得する
     */
    public String getYouTubeUrl() {
        if (mCurrentSituationListData != null) {
            return mCurrentSituationListData.getYouTubeUrl();
        }
        return null;
    }

    /**
     * 通話終了判定
     */
    public boolean isEndCall() {
        if (mCurrentSituationListData != null) {
            return mCurrentSituationListData.isEndCall();
        }
        return false;
    }

    /**
     * 通話終了用に設定する
     */
    public void setIsEndCall() {
        // Does nothing while no data is set; the flag lives on the data object itself, so it is
        // not copied to an object set later.
        if (mCurrentSituationListData != null) {
            mCurrentSituationListData.setIsEndCall(true);
        }
    }

    /**
     * 拒否ボタンインタースティシャルの設定を取得する
     */
    public String getDeclineButtonInterstitial() {
        if (mCurrentSituationListData != null)
            return mCurrentSituationListData.getDeclineButtonInterstitial();
        return null;
    }

    /**
     * シェア可否のチェック
     */
    public boolean isEnableShare() {
        // Sharing is refused only when data is set and its disable field is non-empty; with no
        // data, or with a null or empty field, the answer is true.
        if (mCurrentSituationListData != null
                && !TextUtils.isEmpty(mCurrentSituationListData.getDisableSituationShare())){
            return false;
        }
        return true;
    }

    public void setCurrentSituationListData(TopSituationListData situationListData) {
        mCurrentSituationListData = situationListData;
    }
}
