/*
 * Builds a row of tab-genre buttons inside a LinearLayout, tints them with the colour of the
 * current time-zone mode, and fills a TopSituationListView with the situation list for the
 * selected genre and mode. Every tab switch (click, next, previous or deep link) goes through
 * onTabBtnClick, which redraws the tab images and then calls updateList. updateList reloads data
 * from TopSituationListProvider, marks premium items that appear in the point history, and
 * schedules a delayed restore of the saved scroll position. The controller registers itself as the
 * list's position listener, so mCurrentPosition and mCurrentOffset follow scrolling between
 * reloads. Views are held through weak references, and many methods catch exceptions, so a
 * collected view ends such a call instead of throwing.
 */
package com.selraren.oni.situationlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.listener.OnPositionTopListChange;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.tabgenre.TabGenre;
import com.selraren.oni.tabgenre.TabGenreManager;
import com.selraren.oni.view.CustomImageButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopSituationControllerNew implements OnPositionTopListChange {
    /**
     * Views are held weakly, so the controller does not keep the list, tab row or tab line alive;
     * every get() may return null once a view is collected.
     */
    private final WeakReference<TopSituationListView> mWeakListView;
    private final WeakReference<LinearLayout> mWeakLinearTabGenre;
    private final WeakReference<ImageView> mWeakTabLine;
    /**
     * Buttons keyed by TabGenre.tabIndex, while mListTabGenre is read by list position, so a tab's
     * tabIndex must equal its position for the same id to name the same tab in both.
     */
    private HashMap<Integer, CustomImageButton> mListBtn = new HashMap<>();
    /**
     * Cache of composed tab images keyed by tab id, shared by the selected and unselected states
     * and cleared whenever the tint colour or the genre list changes.
     */
    private HashMap<Integer, Bitmap> mListBitmap = new HashMap<>();
    private ArrayList<PointHistoryData> mDataList = new ArrayList<>();
    /**
     * Width in pixels of each tab button, worked out in initTabBtn from parentWidth minus all
     * margins.
     */
    private int btnWidth;
    private View.OnClickListener mListener;
    private int parentWidth;
    /**
     * Both spacings are fractions of parentWidth over 383; for parentWidth 1080, rightMargin is
     * 5400/383 = 14 and paddingRight is 6480/383 = 16 after integer division.
     */
    private int rightMargin;
    private int paddingRight;
    /**
     * Colour resource applied as the tint; reloadTabsImage changes it for modes 1 to 3 and leaves
     * it unchanged for any other mode.
     */
    private int colorTimeZone = R.color.time_zone_1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, so the
     * delayed restore runs on that thread.
     */
    private Handler mHandlerUpdatePosition = new Handler();
    private int mTabId;
    private List<TabGenre> mListTabGenre;
    /**
     * Saved list scroll state, updated by the list's position callbacks and reapplied by
     * setCurrentPositionTopList.
     */
    private int mCurrentPosition;
    private int mCurrentOffset;

    public TopSituationControllerNew(TopSituationListView listView, int parentWidth, LinearLayout linearTabGenre,
                                     List<TabGenre> listTabGenre, ImageView tabLine, int tabId, int currentPosition,
                                     int currentOffset, View.OnClickListener listener) {
        mWeakListView = new WeakReference<>(listView);
        mWeakLinearTabGenre = new WeakReference<>(linearTabGenre);
        mWeakTabLine = new WeakReference<>(tabLine);
        mCurrentPosition = currentPosition;
        mCurrentOffset = currentOffset;
        mListener = listener;
        this.parentWidth = parentWidth;
        // Spacing must be set before initTabBtn, which uses it to size the buttons.
        rightMargin = parentWidth * 5 / 383;
        paddingRight = parentWidth * 6 / 383;
        initTabBtn(listTabGenre);
        mTabId = tabId;
        // A saved tab id beyond the new genre list falls back to the first tab; for 3 tabs, an id
        // of 3 becomes 0.
        if (tabId > listTabGenre.size() - 1) {
            mTabId = 0;
        }
        // Needs the buttons created by initTabBtn, since it sets images on mListBtn entries.
        changeTabImageState(mTabId);
    }

    @Override
    public void onPositionTopListChange(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onPositionTopListChange(int position, int offset) {
        mCurrentPosition = position;
        mCurrentOffset = offset;
    }

    /**
     * Returns true when the tab row must be rebuilt. A null new list means "no change", so
     * updateList calls that pass null never rebuild the tabs.
     */
    private boolean isListTabGenreChange(List<TabGenre> newList) {
        if (newList == null)
            return false;
        if (mListTabGenre == null || mListTabGenre.isEmpty())
            return true;
        if (mListTabGenre.size() != newList.size())
            return true;
        for (int i = 0; i < mListTabGenre.size(); i++) {
            TabGenre old = mListTabGenre.get(i);
            TabGenre newTab = newList.get(i);
            // Empty fields on the old side force a rebuild, while a null or empty field on the new
            // side ends the check with "no change", before any later tab is compared.
            if (old == null) {
                return true;
            }
            if (newTab == null) {
                return false;
            }
            if (TextUtils.isEmpty(old.genreName)) {
                return true;
            }
            if (TextUtils.isEmpty(newTab.genreName)) {
                return false;
            }
            if (TextUtils.isEmpty(old.genreTextName)) {
                return true;
            }
            if (TextUtils.isEmpty(old.tabImgName)) {
                return true;
            }
            if (TextUtils.isEmpty(newTab.tabImgName)) {
                return false;
            }
            // Tabs count as equal only when genre name, display text name and image name all
            // match; tabIndex is not compared.
            if (!old.genreName.equals(newTab.genreName) || !old.genreTextName.equals(newTab.genreTextName) || !old.tabImgName.equals(newTab.tabImgName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Replaces every button in the tab row with new ones, each showing the tinted background until
     * setTabGenreOn/Off draws its final image. For parentWidth 1080 and 4 tabs: (1080 - 14*4 - 16)
     * / 4 = 1008 / 4 = 252 pixels per button.
     */
    private void initTabBtn(List<TabGenre> list) {
        try {
            mListTabGenre = list;
            // An empty list divides by zero here; the catch below swallows it and leaves no
            // buttons.
            btnWidth = (parentWidth - rightMargin * (mListTabGenre.size()) - paddingRight) / mListTabGenre.size();
            mListBtn.clear();
            mWeakLinearTabGenre.get().removeAllViews();
            Bitmap bitmapTmpBg = getTmpTabBgBitmap();
            for (TabGenre tab : list) {
                // The last tab also carries paddingRight, which gives the row its closing space.
                boolean isLastItem = tab.tabIndex == list.size() - 1;
                CustomImageButton btn = (CustomImageButton) LayoutInflater.from(mWeakLinearTabGenre.get().getContext()).inflate(R.layout.tab_menu_btn, null, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = isLastItem ? rightMargin + paddingRight : rightMargin;
                btn.setTag(tab);

                btn.setImageBitmap(bitmapTmpBg);
                mWeakLinearTabGenre.get().addView(btn, layoutParams);

                btn.setOnClickListener(mListener);

                // Buttons are stored by tabIndex, so duplicate indexes would keep only the last
                // button under that key.
                mListBtn.put(tab.tabIndex, btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the tab background tinted with colorTimeZone, or null if decoding fails or memory
     * runs out.
     */
    private Bitmap getTmpTabBgBitmap() {
        try {
            Context context = mWeakTabLine.get().getContext();
            Bitmap bitmapTmpBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.update_ui_tab);
            // decodeResource gives an immutable bitmap, and a Canvas needs a mutable one, so an
            // ARGB_8888 copy is made.
            bitmapTmpBg = bitmapTmpBg.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorTimeZone), PorterDuff.Mode.SRC_IN));
            final Canvas canvas = new Canvas(bitmapTmpBg);
            // Drawing the bitmap onto itself through a SRC_IN colour filter replaces every visible
            // pixel's colour with the tint and keeps its alpha.
            canvas.drawBitmap(bitmapTmpBg, 0, 0, paint);
            return bitmapTmpBg;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restore the current position and offset in TopSituList after a short delay.
     */
    public void setCurrentPositionTopList(final String from) {
        try {
            // Cancels any restore still pending, so when several updates come within 200 ms only
            // the last one scrolls the list.
            mHandlerUpdatePosition.removeCallbacksAndMessages(null);
            mHandlerUpdatePosition.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The fields are read when the runnable runs, not when it is posted, so
                    // position changes reported during the 200 ms delay are the ones restored.
                    try {
                        DebugHelper.log("TopSituationController1", "setCurrentPositionTopList ~>" + from + " - mCurrentPosition:" + mCurrentPosition + " - mCurrentOffset:" + mCurrentOffset);
                        mWeakListView.get().setCurrentPositionTopList(mCurrentPosition, mCurrentOffset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * return the id of current Tab genre
     */
    public int getCurrentTabId() {
        return mTabId;
    }

    /**
     * return the current position in TopSituList
     */
    public int getCurrentPosition() {
        try {
            // Reads the live position from the view; a collected view causes an exception here,
            // and 0 is returned.
            return mWeakListView.get().getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * return the current offset of current top item in TopSituList
     */
    public int getCurrentOffset() {
        try {
            return mWeakListView.get().getCurrentOffset();
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Used for deep linking. set current tab genre, tab line and update the top
     * situation list.
     */
    public void openTabForDeepLink(int tabIndex, final OniActivity activity, int currentMode) {
        try {
            // The incoming index is 1-based; out-of-range values fall back to the first tab. With
            // 4 tabs, 3 becomes index 2, while 0 or 7 becomes index 0.
            tabIndex = (tabIndex < 1 || tabIndex > mListTabGenre.size()) ? 1 : tabIndex;
            tabIndex = tabIndex - 1;
            // Nothing is reloaded when the requested tab is already selected.
            if (tabIndex != mTabId) {
                onTabBtnClick(tabIndex, activity, currentMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToNextTab(final OniActivity activity, int currentMode) {
        try {
            // Wraps around: with 4 tabs, moving on from index 3 goes to 0, and moving back from 0
            // goes to 3.
            if (mTabId == mListTabGenre.size() - 1) {
                mTabId = 0;
            } else {
                mTabId = mTabId + 1;
            }
            // mTabId is already updated here, before onTabBtnClick checks whether the views still
            // exist.
            onTabBtnClick(mTabId, activity, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToPreviousTab(final OniActivity activity, int currentMode) {
        try {
            if (mTabId == 0) {
                mTabId = mListTabGenre.size() - 1;
            } else {
                mTabId = mTabId - 1;
            }
            onTabBtnClick(mTabId, activity, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the click listener set in the constructor on each current button; a missing button
     * throws, and the catch stops the loop at that tab.
     */
    public void start(View.OnClickListener listener) {
        internalInit(listener);
    }

    /**
     * Set the click listener on all tab buttons
     */
    private void internalInit(View.OnClickListener listener) {
        try {
            for (TabGenre tab : mListTabGenre) {
                mListBtn.get(tab.tabIndex).setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTabPositionChanged(final OniActivity activity, int currentMode) {
        mCurrentPosition = -1;// set current position to beginning
        updateList(activity, "onTabPositionChanged", currentMode, null);
    }

    /**
     * Tab changes need both the list view and the tab line, whose context is used to decode the
     * tab images.
     */
    private boolean shouldChangeTabState() {
        if (mWeakListView.get() == null) {
            return false;
        }
        if (mWeakTabLine.get() == null) {
            return false;
        }
        return true;
    }

    /**
     * Redraws the tab images first, so that mTabId is set before updateList reads the selected
     * genre's data.
     */
    public void onTabBtnClick(int tabId, final OniActivity activity, int currentMode) {
        if (shouldChangeTabState() == false) {
            return;
        }
        changeTabImageState(tabId);
        onTabPositionChanged(activity, currentMode);
    }

    /**
     * Tints the tab line image with colorTimeZone the same way the tab background is tinted, then
     * shows it in the tab line view.
     */
    private void reloadTabLineForTimeZone() {
        try {
            Bitmap bitmapTmpLine = BitmapFactory.decodeResource(mWeakTabLine.get().getContext().getResources(), R.drawable.update_ui_line);
            bitmapTmpLine = bitmapTmpLine.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mWeakTabLine.get().getContext(), colorTimeZone), PorterDuff.Mode.SRC_IN));
            final Canvas canvas = new Canvas(bitmapTmpLine);
            canvas.drawBitmap(bitmapTmpLine, 0, 0, paint);
            mWeakTabLine.get().setImageBitmap(bitmapTmpLine);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting tab state on when it is clicked
     */
    private void changeTabImageState(int tabId) {
        setTabGenreOn(tabId);
        mTabId = tabId;
    }

    public void reloadTabsImage(int currentMode) {
        try {
            // Modes 1, 2 and 3 map to the three time-zone colours; getNowGenreList uses the same
            // mode numbers for its data keys.
            switch (currentMode) {
                case 1:
                    colorTimeZone = R.color.time_zone_1;
                    break;
                case 2:
                    colorTimeZone = R.color.time_zone_2;
                    break;
                case 3:
                    colorTimeZone = R.color.time_zone_3;
                    break;
            }
            // Clearing the cache forces every tab image to be rebuilt with the new colour;
            // setTabGenreOn then redraws the selected tab, and through setTabGenreOff all other
            // tabs as well.
            mListBitmap.clear();
            System.gc();
            setTabGenreOn(mTabId);
            reloadTabLineForTimeZone();
        } catch (Exception e) {
        }
    }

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

    public void setHistoryList(ArrayList<PointHistoryData> dataList) {
        mDataList = dataList;
    }

    public void updateList(final OniActivity activity, final String from, final int currentMode, List<TabGenre> listTabGenre) {
        // Reloads the list for the selected genre and the given mode; pass a new genre list to
        // rebuild the tabs as well, or null to keep them.
        if (mWeakListView == null || mWeakListView.get() == null) {
            return;
        }
        if (isListTabGenreChange(listTabGenre)) {
            DebugHelper.log("TopSituationController." + from, "isListTabGenreChange ~>");
            initTabBtn(listTabGenre);
            mListBitmap.clear();
            // After a rebuild the selected id may be past the new list's end, and then it resets
            // to the first tab.
            if (mTabId > listTabGenre.size() - 1) {
                mTabId = 0;
            }
            changeTabImageState(mTabId);
        }
        TopSituationListView topSituationListView = mWeakListView.get();
        List<TopSituationListData> listDataOrigin = getNowGenreList(activity, currentMode);
        if (listDataOrigin == null) {
            return;
        }
        // The copy is shallow: the list itself is new, but setIsOwnItem below marks the provider's
        // own item objects.
        List<TopSituationListData> listData = new ArrayList<>(listDataOrigin);

        for (TopSituationListData topSituationListData : listData) {
            if (!"premium".equals(topSituationListData.getCategory())) {
                continue;
            }
            // Only items in the "premium" category are marked, owned when their item name appears
            // among the history item keys.
            boolean isAvailable = isAvailablePointPremiumItem(topSituationListData.getItemName(), mDataList);
            topSituationListData.setIsOwnItem(isAvailable);
        }

        // The adapter and the position listener are detached during insertion, so position reports
        // raised while the data is replaced do not overwrite the saved position that the delayed
        // restore then applies.
        topSituationListView.getContentsView().setAdapter(null);
        topSituationListView.setOnPositionTopListChange(null);
        topSituationListView.insertSituationListData(listData, activity.getTimerMode(), mTabId);
        topSituationListView.setOnPositionTopListChange(this);

        DebugHelper.log("TopSituationController." + from, "updateList ~>");
        // The saved position is restored after a 200 ms delay, after the new data has been
        // inserted.
        setCurrentPositionTopList(from);
    }


    /**
     * Linear scan comparing each history entry's item key with itemName; an empty history list
     * gives false.
     */
    public boolean isAvailablePointPremiumItem(String itemName,
                                               List<PointHistoryData> listHistoryData) {
        for (PointHistoryData obj : listHistoryData) {
            if (obj.getItemKey().equals(itemName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the provider's list under the genre name plus "_timeZone" plus the mode, so genre
     * "news" in mode 2 reads "news_timeZone2". Any mode outside 1 to 3 returns null, and
     * updateList stops there.
     */
    private List<TopSituationListData> getNowGenreList(Context context, int currentMode) {
        String genreName = "";
        try {
            // A bad mTabId or a missing genre list is caught, and the lookup still runs with the
            // name left empty.
            genreName = mListTabGenre.get(mTabId).genreName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<TopSituationListData> listData = null;
        switch (currentMode) {
            case 1:
                listData = TopSituationListProvider.getInstance(context).getMapListSituation().get(genreName + "_timeZone1");
                break;
            case 2:
                listData = TopSituationListProvider.getInstance(context).getMapListSituation().get(genreName + "_timeZone2");
                break;
            case 3:
                listData = TopSituationListProvider.getInstance(context).getMapListSituation().get(genreName + "_timeZone3");
                break;
        }
        return listData;
    }

    /**
     * remove the free situation item in list.
     *
     * @param listData list origin
     * @return list that remove the free situation item
     */
    @Deprecated
    public List<TopSituationListData> removeFreeSituation(List<TopSituationListData> listData) {
        // Builds a new list in the original order, keeping every item whose category is not
        // "free"; the input list is left unchanged.
        List<TopSituationListData> listDataNew = new ArrayList<>();
        for (TopSituationListData data : listData) {
            if (!data.getCategory().equals("free")) {
                listDataNew.add(data);
            }

        }
        return listDataNew;
    }

    /**
     * Setting image tab on when it is selected
     */
    private void setTabGenreOn(int id) {
        try {
            // Composed images are cached per id until reloadTabsImage or a tab genre change clears the cache. A
            // time-zone colour change must therefore clear it, or the old tint stays.
            if (mListBitmap.get(id) == null) {

                Context context = mWeakTabLine.get().getContext();
                // Composes the image: first the tinted tab background, then the genre's own image
                // drawn over it.
                Bitmap bitmapDestOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.update_ui_tab);
                bitmapDestOn = bitmapDestOn.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorTimeZone), PorterDuff.Mode.SRC_IN));
                final Canvas canvas = new Canvas(bitmapDestOn);
                canvas.drawBitmap(bitmapDestOn, 0, 0, paint);

                Bitmap bitmapSourceOn = null;
                // The genre image is taken from a file provided by TabGenreManager if one exists,
                // and otherwise from a drawable resource.
                File fileTabImg = TabGenreManager.getTabGenreImage(context, mListTabGenre.get(id).tabImgName);
                if (fileTabImg != null && fileTabImg.exists()) {
                    bitmapSourceOn = BitmapFactory.decodeFile(fileTabImg.getAbsolutePath());
                    DebugHelper.log("TAB_GENRE_IMAGE_ON:" + id, "decodeFile");
                } else {
                    String imgName = mListTabGenre.get(id).tabImgName;
                    // The last four characters are cut off as a file extension, so "tab_rmd.png"
                    // looks up the drawable "tab_rmd".
                    imgName = imgName.substring(0, imgName.length() - 4);
                    int resourceId = 0;
                    resourceId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
                    // When no drawable has that name, the first four ids get fixed images, and
                    // every other id gets the image used for id 0.
                    if (resourceId == 0) {
                        switch (id) {
                            case 0:
                                resourceId = R.drawable.update_ui_tab_rmd;
                                break;
                            case 1:
                                resourceId = R.drawable.update_ui_tab_special;
                                break;
                            case 2:
                                resourceId = R.drawable.update_ui_tab_scold;
                                break;
                            case 3:
                                resourceId = R.drawable.update_ui_tab_praise;
                                break;
                            default:
                                resourceId = R.drawable.update_ui_tab_rmd;
                                break;
                        }
                    }
                    bitmapSourceOn = BitmapFactory.decodeResource(context.getResources(), resourceId);
                    DebugHelper.log("TAB_GENRE_IMAGE_ON:" + id, "decodeResource");
                }

                // Only the width is compared, but when it differs the image is scaled to both the
                // width and the height of the background.
                if (bitmapSourceOn.getWidth() != bitmapDestOn.getWidth()) {
                    bitmapSourceOn = Bitmap.createScaledBitmap(bitmapSourceOn, bitmapDestOn.getWidth(), bitmapDestOn.getHeight(), false);
                }
                // Drawn with no paint, so the genre image keeps its own colours on top of the
                // tint.
                canvas.drawBitmap(bitmapSourceOn, 0, 0, null);
                mListBitmap.put(id, bitmapDestOn);
            }
            // The selected tab is marked with setDisableOff, and every other tab is then switched
            // off through setTabGenreOff.
            mListBtn.get(id).setImageBitmap(mListBitmap.get(id));
            mListBtn.get(id).setDisableOff();
            for (TabGenre tab : mListTabGenre) {
                if (tab.tabIndex != id) {
                    setTabGenreOff(tab.tabIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting image tab off when it isn't selected
     */
    private void setTabGenreOff(int id) {
        // Builds the same composed image as setTabGenreOn and shares its cache; the two differ
        // only in the button state they set.
        try {
            if (mListBitmap.get(id) == null) {

                Context context = mWeakTabLine.get().getContext();
                Bitmap bitmapDestOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.update_ui_tab);
                bitmapDestOn = bitmapDestOn.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorTimeZone), PorterDuff.Mode.SRC_IN));
                final Canvas canvas = new Canvas(bitmapDestOn);
                canvas.drawBitmap(bitmapDestOn, 0, 0, paint);

                Bitmap bitmapSource = null;
                // Uses the same order of image sources: a stored file first, then a drawable named
                // after the image, then a fixed image chosen by id.
                File fileTabImg = TabGenreManager.getTabGenreImage(context, mListTabGenre.get(id).tabImgName);
                if (fileTabImg != null && fileTabImg.exists()) {
                    bitmapSource = BitmapFactory.decodeFile(fileTabImg.getAbsolutePath());
                    DebugHelper.log("TAB_GENRE_IMAGE_OFF:" + id, "decodeFile");
                } else {
                    String imgName = mListTabGenre.get(id).tabImgName;
                    imgName = imgName.substring(0, imgName.length() - 4);
                    int resourceId = 0;
                    resourceId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
                    if (resourceId == 0) {
                        switch (id) {
                            case 0:
                                resourceId = R.drawable.update_ui_tab_rmd;
                                break;
                            case 1:
                                resourceId = R.drawable.update_ui_tab_special;
                                break;
                            case 2:
                                resourceId = R.drawable.update_ui_tab_scold;
                                break;
                            case 3:
                                resourceId = R.drawable.update_ui_tab_praise;
                                break;
                            default:
                                resourceId = R.drawable.update_ui_tab_rmd;
                                break;
                        }
                    }
                    bitmapSource = BitmapFactory.decodeResource(context.getResources(), resourceId);
                    DebugHelper.log("TAB_GENRE_IMAGE_OFF:" + id, "decodeResource");
                }

                // The image is stretched to the background's full size whenever the widths differ.
                if (bitmapSource.getWidth() != bitmapDestOn.getWidth()) {
                    bitmapSource = Bitmap.createScaledBitmap(bitmapSource, bitmapDestOn.getWidth(), bitmapDestOn.getHeight(), false);
                }
                canvas.drawBitmap(bitmapSource, 0, 0, null);
                mListBitmap.put(id, bitmapDestOn);
            }
            // Marks the button with setDisableState(true), the state setTabGenreOn sets for every
            // tab that is not selected.
            mListBtn.get(id).setImageBitmap(mListBitmap.get(id));
            mListBtn.get(id).setDisableState(true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

}
