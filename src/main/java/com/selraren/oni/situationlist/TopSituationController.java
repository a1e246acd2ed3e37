/*
 * Runs a horizontal strip of genre tab buttons above a situation list and keeps the selected tab,
 * the list contents and the list's scroll position in step. Tabs are first filtered to the genres
 * the provider has data for in the current time zone and color mode. They are then rebuilt as
 * buttons in the linear layout, and each button gets a bitmap tinted with the mode color and
 * cached by tab index. Clicks, deep links and next/previous swipes go through onTabBtnClick, which
 * highlights the chosen button, scrolls the strip toward it and calls updateList to refill the
 * list. The list view reports its position back through OnPositionTopListChange, and the saved
 * position and offset are reapplied 200 ms after each refill.
 */
package com.selraren.oni.situationlist;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.databinding.TabGenreWithBadgeBinding;
import com.selraren.oni.datamanager.TabGenreManager;
import com.selraren.oni.entity.TabGenre;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.listener.OnPositionTopListChange;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.view.CustomImageButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopSituationController implements OnPositionTopListChange {
    private final String TAG = "TopSituationController";
    /**
     * The views are held weakly, so get() may return null once a view has been collected; callers
     * either check for null first or run inside a try block.
     */
    private final WeakReference<TopSituationListView> mWeakListView;
    private final WeakReference<LinearLayout> mWeakLinearTabGenre;
    private final WeakReference<HorizontalScrollView> mWeakHsTabGenre;
    private final WeakReference<View> mWeakTabLine;

    /**
     * Both maps are keyed by the tabIndex of the filtered genres, which runs 0..n-1 in strip
     * order, and initTabBtn clears and refills them.
     */
    private HashMap<Integer, CustomImageButton> mListBtn = new HashMap<>();
    private HashMap<Integer, View> mListBadge = new HashMap<>();

    /**
     * The last list position and offset reported by the list view; setCurrentPositionTopList
     * reapplies them after a reload.
     */
    private int mCurrentPosition;
    private int mCurrentOffset;
    private View.OnClickListener mListener;
    private List<TabGenre> mListTabGenre;
    /**
     * Holds tinted tab bitmaps by tab index. It is cleared when the tabs are rebuilt or the color
     * mode is reloaded, because each bitmap is painted with modeColorResId.
     */
    private HashMap<Integer, Bitmap> mListBitmap = new HashMap<>();
    /**
     * Set by initTabBtn from parentWidth, and used to work out the scroll offset that centers a
     * tab.
     */
    private int btnWidth;
    private int paddingRight;
    /**
     * The index of the selected tab within mListTabGenre, which equals that tab's tabIndex after
     * filtering.
     */
    private int mTabId;
    private int parentWidth;
    private int modeColorResId = R.color.mode_1;
    /**
     * The color mode last applied; updateList compares against it to tell when only the mode
     * changed.
     */
    private int currentMode = 0;
    /**
     * When true, setTabGenreOn clears the selected tab's badge. Deep links, swipes and the flagged
     * click overload set it, and a tab rebuild in updateList resets it to false.
     */
    private boolean isFromUser = false;
    /**
     * Point purchase history, used by updateDataListView to mark premium items as owned.
     */
    private ArrayList<PointHistoryData> mDataList = new ArrayList<>();

    public TopSituationController(
            Context context,
            TopSituationListView listView,
            int parentWidth,
            HorizontalScrollView hsTabGenre,
            LinearLayout linearLayoutTabGenre,
            List<TabGenre> listTabGenre,
            View viewTabLine,
            String curTab,
            int curPosition,
            int curOffset,
            int nowTimeZone,
            int nowColorMode,
            View.OnClickListener listener) {
        mWeakListView = new WeakReference<>(listView);
        this.mWeakLinearTabGenre = new WeakReference<>(linearLayoutTabGenre);
        this.mWeakHsTabGenre = new WeakReference<>(hsTabGenre);
        this.mWeakTabLine = new WeakReference<>(viewTabLine);
        mCurrentPosition = curPosition;
        mCurrentOffset = curOffset;
        mListener = listener;
        this.parentWidth = parentWidth;

        // The mode color must be set before the tab line is painted and before initTabBtn builds
        // bitmaps, because both read modeColorResId.
        reloadColorMode(nowColorMode);
        reloadBgTabLine();

        // A one-element array serves as an out-parameter that receives the index of the tab to
        // select.
        int[] arrTabId = new int[]{-1};
        List<TabGenre> genres = getListTabHasData(
                TopSituationListProvider.getInstance(context),
                listTabGenre,
                nowTimeZone,
                nowColorMode,
                curTab,
                arrTabId
        );
        // Buttons must exist before setTabGenreOnWithScrollDelay runs, because it looks them up in
        // mListBtn; mTabId is assigned only after the filtered list is in place.
        initTabBtn(genres); //init tab button
        mTabId = arrTabId[0];
        setTabGenreOnWithScrollDelay(mTabId, 0);

        logDebug("initControllerCurrentStateListView: timeZone->" + nowTimeZone + " tab->" + mTabId + " pos->" + curPosition + " offset->" + curOffset);
    }

    private void logDebug(String msg) {
        DebugHelper.log(TAG, msg);
    }

    @Override
    public void onPositionTopListChange(int pos) {
        mCurrentPosition = pos;
    }

    /**
     * The list view calls this while it scrolls, so that a later reload can return to the same
     * spot.
     */
    @Override
    public void onPositionTopListChange(int iPos, int iOffset) {
        mCurrentPosition = iPos;
        mCurrentOffset = iOffset;
    }

    /**
     * Returns null for an empty or missing tab list and for any index outside 0..size-1.
     */
    public TabGenre getTabGenreByIndex(int tabIndex) {
        if (mListTabGenre == null || mListTabGenre.isEmpty() || tabIndex < 0 || tabIndex >= mListTabGenre.size()) {
            return null;
        }
        return mListTabGenre.get(tabIndex);
    }

    /**
     * Copies the tabs that have data, in order, and renumbers their tabIndex from 0. The selected
     * index is the tab whose name equals genre, or else the first default tab seen before any
     * match, or else 0. Example: input [A no data, B default, C named genre] gives [B:0, C:1]; B
     * sets the index to 0 and C then overrides it to 1. A null or empty input is returned as is,
     * with index 0.
     */
    private List<TabGenre> getListTabHasData(
            TopSituationListProvider topSituationListProvider,
            List<TabGenre> listTabGenre,
            int timeZone,
            int colorMode,
            String genre,
            int[] retTabId) {
        if (listTabGenre == null || listTabGenre.isEmpty()) {
            retTabId[0] = 0;
            return listTabGenre;
        } else {
            List<TabGenre> genreHasData = new ArrayList<>();
            int realTabId = -1;
            int realIndex = 0;
            for (TabGenre tab : listTabGenre) {
                if (topSituationListProvider.hasDataByGenreAndModeAndTimeZone(
                        tab.genreName, timeZone, colorMode)) {
                    // tabIndex is set on the clone, not on the caller's tab.
                    TabGenre tabHasData = tab.clone();
                    tabHasData.tabIndex = realIndex;
                    genreHasData.add(tabHasData);

                    // A name match always wins, while a default tab only counts when nothing has
                    // been chosen yet, so a default tab after a match cannot override it.
                    if (tabHasData.genreName.equals(genre) || (tab.isDefault(colorMode) && realTabId == -1)) {
                        realTabId = realIndex;
                    }
                    realIndex++;
                }
            }

            if (realTabId == -1) realTabId = 0;
            retTabId[0] = realTabId;
            return genreHasData;
        }
    }

    /**
     * A null new list counts as no change, so updateList keeps the current buttons. An empty
     * current list, or a size difference, counts as a change. Otherwise tabs are compared
     * pairwise, and the first pair whose isChange result is not -1 decides the answer.
     */
    private boolean isListTabGenreChange(List<TabGenre> listTabGenre) {
        if (listTabGenre == null) {
            return false;
        } else if (mListTabGenre == null || mListTabGenre.isEmpty()) {
            return true;
        } else {
            if (mListTabGenre.size() != listTabGenre.size()) {
                return true;
            } else {
                for (int i = 0; i < mListTabGenre.size(); i++) {
                    TabGenre o = mListTabGenre.get(i);
                    TabGenre n = listTabGenre.get(i);
                    if (o == null) {
                        return true;
                    } else {
                        int ret = o.isChange(n);
                        // -1 means undecided, keep comparing the next tab
                        if (ret != -1) {
                            return ret == 1;
                        }
                    }
                }
                return false;
            }
        }
    }

    private void initTabBtn(List<TabGenre> listTabGenre) {
        try {
            // Cached bitmaps are dropped because the tabs, and the indexes the cache is keyed by,
            // are about to be rebuilt.
            mListBitmap.clear();
            System.gc();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            // Must be set before the loop, because getBitmapTabIndex reads
            // mListTabGenre.get(tabIndex), which relies on tabIndex matching the list position.
            this.mListTabGenre = listTabGenre;
            // Sizes scale from a 640-wide reference. With parentWidth 1080, the scale is 1.6875,
            // paddingRight is 8, height is 118, btnWidth is 254 + 8 = 262, badgeHeight is 50 and each
            // item is 143 tall.
            float scale = ((float) parentWidth) / 640.0f;
            paddingRight = (int) (5.0f * scale);
            int height = (int) (70.0f * scale);
            btnWidth = ((int) ((height * 168) / 78.0f)) + paddingRight;
            int badgeHeight = (int) (30.0f * scale);
            int positionIndex = 0;

            mListBtn.clear();
            mListBadge.clear();

            // Old buttons are removed first so that the strip holds only the new set.
            mWeakLinearTabGenre.get().removeAllViews();
            Context context = mWeakLinearTabGenre.get().getContext();
            for (TabGenre item : listTabGenre) {
                positionIndex++;
                TabGenreWithBadgeBinding tabGenreWithBadgeBinding = TabGenreWithBadgeBinding.inflate(LayoutInflater.from(context), null, false);
                tabGenreWithBadgeBinding.imgTab.getLayoutParams().height = height;
                tabGenreWithBadgeBinding.iconBadge.getLayoutParams().height = badgeHeight;
                // The badge shows when the tab has a version and either its badge cannot be
                // cleared or the tab has not yet been recorded as shown.
                if (!TextUtils.isEmpty(item.version) && (!item.isCanClearBadge() || !TabGenreManager.isShowedTabGenre(context, item))) {
                    tabGenreWithBadgeBinding.iconBadge.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams itemParams;
                // The last item gets no right padding and is narrower by paddingRight, so the
                // strip ends without a trailing gap; each item's height adds half the badge height
                // to the image height.
                if (positionIndex == listTabGenre.size()) {
                    itemParams = new LinearLayout.LayoutParams(btnWidth - paddingRight, badgeHeight / 2 + height);
                } else {
                    itemParams = new LinearLayout.LayoutParams(btnWidth, badgeHeight / 2 + height);
                    tabGenreWithBadgeBinding.getRoot().setPadding(0, 0, paddingRight, 0);
                }
                // The tag lets setTabGenreOn read the tab back from the button when it clears the
                // badge.
                tabGenreWithBadgeBinding.imgTab.setTag(item);
                tabGenreWithBadgeBinding.imgTab.setImageBitmap(getBitmapTabIndex(item.tabIndex));

                mWeakLinearTabGenre.get().addView(tabGenreWithBadgeBinding.getRoot(), itemParams);

                tabGenreWithBadgeBinding.imgTab.setOnClickListener(mListener);
                mListBtn.put(item.tabIndex, tabGenreWithBadgeBinding.imgTab);
                mListBadge.put(item.tabIndex, tabGenreWithBadgeBinding.iconBadge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounces restores: any pending restore is dropped and a new one runs after 200 ms. The
     * lambda reads mCurrentPosition and mCurrentOffset when it runs, not when it is posted, and
     * from is used only for logging.
     */
    public void setCurrentPositionTopList(String from) {
        try {
            mHandlerUpdatePosition.removeCallbacksAndMessages(null);
            mHandlerUpdatePosition.postDelayed(() -> {
                try {
                    logDebug("setCurrentPositionTopList ~>" + from + " - mCurrentPosition:" + mCurrentPosition + " - mCurrentOffset:" + mCurrentOffset);
                    mWeakListView.get().setCurrentPositionTopList(mCurrentPosition, mCurrentOffset);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller.
     */
    private Handler mHandlerUpdatePosition = new Handler();

    /**
     * Returns "" when there are no tabs or mTabId is out of range, because the exception is
     * caught.
     */
    public String getCurrentTabId() {
        try {
            logDebug("saveCurrentStateListView.getCurrentTabId: currentTabName->" + mListTabGenre.get(mTabId).genreName);
            return mListTabGenre.get(mTabId).genreName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the live position from the list view, or returns 0 if the view is gone.
     */
    public int getCurrentPosition() {
        try {
            return mWeakListView.get().getCurrentPosition();
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int getCurrentOffset() {
        try {
            return mWeakListView.get().getCurrentOffset();
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Maps an index in the provider's full genre list to a tabIndex in the filtered strip.
     * Deep-link numbers are 1-based and fall back to 1 when out of range; other indexes are
     * 0-based and fall back to 0. Example: deep link 3 over [A,B,C,D] names C; with a filtered
     * strip of [A:0, C:1] the result is 1. If C was filtered out, the result is the first default
     * tab's index, or -1 when there is none.
     */
    private int getRealTabPos(int nGenre, ActMain activity, boolean isDeepLink, int nowColorMode) {
        try {
            List<TabGenre> listGenre = TopSituationListProvider.getInstance(activity).getListTabGenre();
            if (isDeepLink) {
                if (nGenre < 1 || nGenre > listGenre.size()) nGenre = 1;
            } else {
                if (nGenre < 0 || nGenre >= listGenre.size()) nGenre = 0;
            }
            String tabName = listGenre.get(isDeepLink ? nGenre - 1 : nGenre).genreName;
            int nDefaultIndex = -1;
            for (TabGenre tab : mListTabGenre) {
                if (tab.genreName.equals(tabName)) {
                    return tab.tabIndex;
                } else if (tab.isDefault(nowColorMode) && nDefaultIndex == -1) {
                    nDefaultIndex = tab.tabIndex;
                }
            }

            return nDefaultIndex;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    public void openTabForDeepLink(int tabId, ActMain activity, int timeZone, int colorMode) {
        try {
            // Marks the change as user driven so that the opened tab's badge can be cleared.
            tabId = getRealTabPos(tabId, activity, true, colorMode);
            // Negative values open nothing.
            if (tabId >= 0 && tabId != mTabId) {
                isFromUser = true;
                onTabBtnClick(tabId, activity, timeZone, colorMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openTabIndex(String tabId, ActMain activity, int timeZone, int colorMode) {
        try {
            // Looks up the genre name in the provider's full list and uses 0 when no name matches.
            // isFromUser is left as it is.
            List<TabGenre> listGenre = TopSituationListProvider.getInstance(activity).getListTabGenre();
            int tabIndex = 0;
            for (TabGenre g : listGenre) {
                if (tabId.equals(g.genreName)) {
                    tabIndex = g.tabIndex;
                    break;
                }
            }
            tabIndex = getRealTabPos(tabIndex, activity, false, colorMode);
            if (tabIndex != -1 && tabIndex != mTabId) {
                onTabBtnClick(tabIndex, activity, timeZone, colorMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToNextTab(ActMain activity, int timeZone, int colorMode) {
        try {
            // Wraps around at either end, so the last tab moves to the first.
            if (mTabId == (mListTabGenre.size() - 1))
                mTabId = 0;
            else
                mTabId++;

            isFromUser = true;
            onTabBtnClick(mTabId, activity, timeZone, colorMode);
            // Tracking is sent for the tab just opened, after mTabId has advanced.
            trackingEventTabSwipe(activity, mListTabGenre.get(mTabId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToPreviousTab(ActMain activity, int timeZone, int colorMode) {
        try {
            if (mTabId == 0)
                mTabId = mListTabGenre.size() - 1;
            else
                mTabId--;

            isFromUser = true;
            onTabBtnClick(mTabId, activity, timeZone, colorMode);
            trackingEventTabSwipe(activity, mListTabGenre.get(mTabId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackingEventTabSwipe(ActMain activity, TabGenre genre) {
        try {
            AnalyticsManager.sendLogFirebaseWithCustomParams(
                    activity,
                    "Tab_Swipe",
                    "Tab_Swipe",
                    new StringParam("tabName", genre.genreName + "_" + genre.genreTextName)
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onTabPositionChanged(ActMain activity, int nowTimeZone, int nowColorMode) {
        // The saved position is reset to -1 before reloading, so the restore that follows receives
        // -1 rather than the old tab's position; the offset is left as it was.
        mCurrentPosition = -1;
        updateList(activity, "onTabPositionChanged", nowTimeZone, nowColorMode, null);
    }

    /**
     * A tab change needs both the list view and the tab line to still be alive.
     */
    private boolean shouldChangeTabState() {
        if (mWeakListView.get() == null) {
            return false;
        } else {
            return mWeakTabLine.get() != null;
        }
    }

    /**
     * Leaves isFromUser unchanged; the overload below sets it from its flag.
     */
    public void onTabBtnClick(int tab, ActMain activity, int nowTimeZone, int nowColorMode) {
        if (!shouldChangeTabState()) {
            return;
        }
        changeTabImageState(tab);
        onTabPositionChanged(activity, nowTimeZone, nowColorMode);
    }

    public void onTabBtnClick(int tab, ActMain activity, int nowTimeZone, int nowColorMode, boolean fromFeacherButton) {
        if (!shouldChangeTabState()) {
            return;
        }
        isFromUser = fromFeacherButton;
        changeTabImageState(tab);
        onTabPositionChanged(activity, nowTimeZone, nowColorMode);
    }

    private void reloadBgTabLine() {
        try {
            mWeakTabLine.get().setBackgroundColor(
                    ContextCompat.getColor(mWeakTabLine.get().getContext(), modeColorResId)
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Passes false, so images are not reloaded and the scroll starts at once; mTabId is updated
     * only after the highlight.
     */
    private void changeTabImageState(int curTab) {
        setTabGenreOn(curTab, false);
        mTabId = curTab;
    }

    /**
     * Values other than 1 to 3 keep the previous color, but currentMode still records the new
     * value.
     */
    private void reloadColorMode(int nowColorMode) {
        currentMode = nowColorMode;
        switch (nowColorMode) {
            case 1:
                modeColorResId = R.color.mode_1;
                break;
            case 2:
                modeColorResId = R.color.mode_2;
                break;
            case 3:
                modeColorResId = R.color.mode_3;
                break;
        }
    }

    /**
     * Clears the cache so that every button is repainted in the new tint. Passing true to
     * setTabGenreOn reloads the images of all buttons, and any exception is swallowed.
     */
    public void reloadTabsImage(int nowColorMode) {
        try {
            reloadColorMode(nowColorMode);
            mListBitmap.clear();
            System.gc();
            setTabGenreOn(mTabId, true);
            reloadBgTabLine();
        } catch (Exception e) {
        }
    }

    /**
     * startAnimation(false) is used for timer mode here, and true for normal mode below.
     */
    public void startTimerModeAnimation() {
        if (mWeakListView.get() == null) {
            return;
        }
        mWeakListView.get().startAnimation(false);
    }

    public void startNormalModeAnimation() {
        if (mWeakListView.get() == null) {
            return;
        }
        mWeakListView.get().startAnimation(true);
    }

    /**
     * Stores the given list itself, so later changes to it show up in ownership checks.
     */
    public void setHistoryList(ArrayList<PointHistoryData> mDataList) {
        this.mDataList = mDataList;
    }

    public void updateList(ActMain activity, String from, int nowTimeZone, int nowColorMode, List<TabGenre> genres) {
        // An empty tab name means the current tab is kept if it survives filtering.
        updateList(activity, from, nowTimeZone, nowColorMode, "", genres);
    }

    public void updateList(ActMain activity, String from, int nowTimeZone, int nowColorMode, String tab, List<TabGenre> listTabGenre) {
        if (mWeakListView == null || mWeakListView.get() == null) {
            return;
        }
        // Without an explicit tab, the current tab's name is passed as the wanted genre, so the
        // selection survives re-filtering.
        if (TextUtils.isEmpty(tab) && mListTabGenre != null && mTabId < mListTabGenre.size()) {
            tab = mListTabGenre.get(mTabId).genreName;
        }
        int[] arrTabId = new int[]{-1};
        List<TabGenre> genres = getListTabHasData(
                TopSituationListProvider.getInstance(activity),
                listTabGenre,
                nowTimeZone,
                nowColorMode,
                tab,
                arrTabId
        );
        // A changed tab set rebuilds the buttons. isFromUser is reset so that selecting after the
        // rebuild does not clear a badge, and the 50 ms delay posts the scroll for later instead
        // of running it inline.
        if (isListTabGenreChange(genres)) {
            logDebug(from + ".isListTabGenreChange ~>");
            isFromUser = false;
            reloadColorMode(nowColorMode);
            reloadBgTabLine();
            initTabBtn(genres); //init tab button

            mTabId = arrTabId[0];
            setTabGenreOnWithScrollDelay(mTabId, 50);
        } else if (currentMode != nowColorMode) {
            if (genres != null) mTabId = arrTabId[0];
            reloadTabsImage(nowColorMode);
        }

        // The list data is refilled on every call that gets past the early return, whether or not
        // the tabs changed.
        updateDataListView(activity, from, nowTimeZone, nowColorMode);
    }

    /**
     * Works on a copy of the provider's list. Each item runs checkPlayedAllItemRandom, and premium
     * items are marked owned when their name appears in the point history.
     */
    private void updateDataListView(ActMain activity, String from, int nowTimeZone, int nowColorMode) {
        TopSituationListView listView = mWeakListView.get();
        List<TopSituationListData> listSituation = getNowGenreList(activity, nowTimeZone, nowColorMode);
        if (listSituation == null) {
            return;
        }
        List<TopSituationListData> dataList = new ArrayList<>(listSituation);
        for (TopSituationListData data : dataList) {
            data.checkPlayedAllItemRandom(activity);
            if ("premium".equals(data.getCategory())) {
                boolean bOwn = isAvailablePointPremiumItem(data.getItemName(), mDataList);
                data.setIsOwnItem(bOwn);
            }
        }
        // The adapter is detached and the position listener removed while new data goes in, so
        // position callbacks fired during the insert are not recorded; the listener is then
        // reattached.
        listView.getContentsView().setAdapter(null);
        listView.setOnPositionTopListChange(null);
        listView.insertSituationListData(dataList, activity.isTimerMode(), mTabId);
        listView.setOnPositionTopListChange(this);

        logDebug(from + ".updateList ~>");
        // After the refill, a restore of the saved position is scheduled.
        setCurrentPositionTopList(from);
    }

    /**
     * A linear scan that matches an item key exactly; each history entry's key must be non-null
     * for equals to be called on it.
     */
    public boolean isAvailablePointPremiumItem(String itemName, List<PointHistoryData> historyDataList) {
        for (PointHistoryData data : historyDataList) {
            if (data.getItemKey().equals(itemName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses an empty genre name when no tab can be read. The provider's result may be null, which
     * updateDataListView treats as nothing to show.
     */
    private List<TopSituationListData> getNowGenreList(Context activity, int nowTimeZone, int nowColorMode) {
        String currentTabGenre = "";
        try {
            currentTabGenre = mListTabGenre.get(mTabId).genreName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug("getNowGenreList: timeZone:" + nowTimeZone + " - mode:" + nowColorMode + " - genre:" + currentTabGenre);

        return TopSituationListProvider.getInstance(activity)
                .getListSituationByGenreAndModeAndTimeZone(currentTabGenre, nowTimeZone, nowColorMode);
    }

    /**
     * Builds the bitmap once per tab index and then serves it from mListBitmap. The source is the
     * tab image file from TabGenreManager if it exists; otherwise it is the drawable named by
     * tabImgName without its last four characters, so "abc.png" looks up "abc".
     * R.drawable.text_rmd is used when the resource is not found or the file fails to decode.
     */
    private Bitmap getBitmapTabIndex(int nIndex) {
        Bitmap bmOut = mListBitmap.get(nIndex);
        if (bmOut == null) {
            Context context = mWeakTabLine.get().getContext();
            // check tab genre image exist on device
            File tabGenreImage = TabGenreManager.getTabGenreImage(context, mListTabGenre.get(nIndex).tabImgName);

            Bitmap bmIn;
            // If image not exist, use image static
            if (tabGenreImage == null || !tabGenreImage.exists()) {
                String tabImgName = mListTabGenre.get(nIndex).tabImgName;
                int resId = context.getResources().getIdentifier(
                        tabImgName.substring(0, tabImgName.length() - 4),
                        "drawable",
                        context.getPackageName()
                );
                if (resId == 0) {
                    resId = R.drawable.text_rmd;
                }
                bmIn = BitmapFactory.decodeResource(
                        context.getResources(),
                        resId);
                logDebug("TAB_GENRE_IMAGE:" + nIndex + ".decodeResource");
            } else {
                bmIn = BitmapFactory.decodeFile(tabGenreImage.getAbsolutePath());
                if (bmIn == null) {
                    bmIn = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_rmd);
                }
                logDebug("TAB_GENRE_IMAGE:" + nIndex + ".decodeFile");
            }

            // Paints a mode-colored backing shape the size of the source and draws the source
            // image over it. SRC_IN turns the paint's opaque fill into the mode color.
            bmOut = Bitmap.createBitmap(bmIn.getWidth(), bmIn.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOut);

            final Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, modeColorResId), PorterDuff.Mode.SRC_IN));
            // Corners are rounded at 20% of the height; for a height of 78 the radius is 15.
            canvas.drawRoundRect(
                    new RectF(0, 0, bmIn.getWidth(), bmIn.getHeight()),
                    (int) (bmIn.getHeight() * 0.20f),
                    (int) (bmIn.getHeight() * 0.20f),
                    paint
            );
            // The extra rectangle squares off the bottom 20% (from y 62 when the height is 78), so
            // only the top corners stay rounded.
            canvas.drawRect(
                    new RectF(0, (int) (bmIn.getHeight() - bmIn.getHeight() * 0.20f), bmIn.getWidth(), bmIn.getHeight()),
                    paint
            );

            canvas.drawBitmap(bmIn, 0, 0, null);
            mListBitmap.put(nIndex, bmOut);
        }
        return bmOut;
    }

    /**
     * Enables the chosen button and disables all the others, reloading their images if asked. When
     * there are more than three buttons, it scrolls to center the chosen one. Example: btnWidth
     * 262, paddingRight 8, parentWidth 1080 and tab 4 give 1048 - 826/2 = 635.
     */
    private void setTabGenreOn(int curTab, boolean isReLoadImage) {
        try {
            CustomImageButton btn = mListBtn.get(curTab);
            if (isReLoadImage) {
                btn.setImageBitmap(getBitmapTabIndex(curTab));
            }
            btn.setDisableOff();
            for (TabGenre item : mListTabGenre) {
                if (item.tabIndex != curTab) {
                    setTabGenreOff(item.tabIndex, isReLoadImage);
                }
            }

            if (mListBtn.size() > 3) {
                int scrollX = btnWidth * curTab - (parentWidth - btnWidth + paddingRight) / 2;

                if (isReLoadImage) {
                    // When images are reloaded, the scroll is posted to the scroll view rather
                    // than run at once.
                    mWeakHsTabGenre.get().post(() -> {
                        try {
                            smoothScrollWithCustomDuration(scrollX);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    });
                } else {
                    smoothScrollWithCustomDuration(scrollX);
                }
            }

            // The badge is cleared and recorded only for user-driven changes, only while it is
            // shown, and only if the tab allows clearing.
            if (isFromUser) {
                View badge = mListBadge.get(curTab);
                if (badge.isShown()) {
                    // Clear badge
                    TabGenre tag = (TabGenre) btn.getTag();
                    if (tag.isCanClearBadge()) {
                        badge.setVisibility(View.GONE);
                        TabGenreManager.saveTabGenreShowed(mWeakHsTabGenre.get().getContext(), tag);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same highlighting as setTabGenreOn, but without reloading images or clearing
     * badges. The scroll is always posted: delayed by delayTime when that is positive, and
     * otherwise queued behind pending UI work.
     */
    private void setTabGenreOnWithScrollDelay(int curTab, int delayTime) {
        try {
            CustomImageButton btn = mListBtn.get(curTab);
            btn.setDisableOff();
            for (TabGenre item : mListTabGenre) {
                if (item.tabIndex != curTab) {
                    setTabGenreOff(item.tabIndex, false);
                }
            }

            if (mListBtn.size() > 3) {
                int scrollX = btnWidth * curTab - (parentWidth - btnWidth + paddingRight) / 2;

                if (delayTime > 0) {
                    mWeakHsTabGenre.get().postDelayed(() -> {
                        try {
                            smoothScrollWithCustomDuration(scrollX);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }, delayTime);
                } else {
                    mWeakHsTabGenre.get().post(() -> {
                        try {
                            smoothScrollWithCustomDuration(scrollX);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabGenreOff(int sTab, boolean isReLoadImage) {
        try {
            if (isReLoadImage) {
                mListBtn.get(sTab).setImageBitmap(getBitmapTabIndex(sTab));
            }
            // Every tab that is not selected is shown in its disabled state.
            mListBtn.get(sTab).setDisableState(true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Animates the scroll view's scrollX property to x over a fixed 400 ms.
     */
    private void smoothScrollWithCustomDuration(int x) {
        try {
            ObjectAnimator.ofInt(mWeakHsTabGenre.get(), "scrollX", x)
                    .setDuration(400)
                    .start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
