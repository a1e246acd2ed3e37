/*
 * Shows the situation list as one pager page under a row of genre tabs, with pull-to-refresh, a
 * timer-mode toggle, a search button and a back button. onResume calls setupSituationListView,
 * either at once or after polling until the activity finishes getting server time. That method
 * builds the tabs, adding an event tab when some event mission is cleared, and selects one through
 * onTabGenreChange. initSituationList then filters the selected genre's items, drops duplicate
 * names, marks owned premium items, and swaps in a new NewPhoneBookAdapter and pager adapter.
 * Tapping a playable item goes through gotoNextActivity and the activity's checkToPlaySituation to
 * a timer or normal transition; any other item opens the point exchange screen. The arguments
 * bundle carries one-shot flags (tab index, scroll position, replay name, entry animation) that
 * are removed once used.
 */
package com.selraren.oni.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.mainmenu.delete.MainMenuDelete;
import com.selraren.oni.menu.ScaleAnimationAction;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.tabgenre.TabGenre;
import com.selraren.oni.timer.SituationTimerDialog;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.view.CustomViewPager;
import com.selraren.oni.view.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks for the back, timer and search buttons itself. It reads the fragment's arguments
 * and also writes to them, so they act as state that lasts across view rebuilds.
 */
public class ListSituationFragment extends ContentFragment implements View.OnClickListener {
   
    private static final String TAG = "ListSituationFragment";
    /**
     * Created on first use in showProgress and then reused, so each show and hide acts on the same
     * dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds one page only; a new AdapterPager is set on it each time the list is rebuilt, which
     * recreates that page.
     */
    private CustomViewPager vPager;
    /**
     * Rebuilt by initSituationList and receiveSituationList. Until the first build it is null, and
     * the timer button does nothing while it is null.
     */
    private NewPhoneBookAdapter adapter;

    /**
     * The tab list last given to initTabBtn, indexed by currentTabSelected; receiveSituationList
     * compares new tab lists against it.
     */
    private List<TabGenre> mListTabGenre;
    private AdapterPager pagerAdapter;

    /**
     * Debounce flag for gotoNextActivity: cleared on an accepted call and set again 200 ms later.
     */
    private boolean mIsClick = true;

    /**
     * Overlay made visible while a refresh runs and hidden by enableListView.
     */
    private View mViewDisableListView;

    /**
     * Assigned by AdapterPager.instantiateItem from the page it creates, so it always refers to
     * the newest page's refresh layout.
     */
    private SwipeRefreshLayout mRefreshLayout;

    private ScaleAnimationAction scaleAnimationAction;
    /**
     * -1 means no tab has been selected yet. Because onTabGenreChange ignores a repeat of the
     * current index, this makes the first selection, even of tab 0, go through.
     */
    private int currentTabSelected = -1;
    /**
     * Reads the TabGenre that initTabBtn stored as the button's tag and switches to its index.
     */
    private View.OnClickListener onClickBtnTabMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TabGenre genre = (TabGenre) v.getTag();
            onTabGenreChange(genre.tabIndex);
        }
    };
    /**
     * Blocks timer dialog taps for 500 ms after each accepted tap.
     */
    private boolean mIsTopButtonClickable = true;
    private SituationTimerDialog mSituationTimerDialog;
    /**
     * Copied from the activity in onActivityCreated. It is passed to every new list adapter and
     * chooses the timer or normal transition once a situation is prepared.
     */
    private boolean isTimerMode = false;

    /**
     * Maps a tab index to its button so selection can be redrawn; cleared and refilled by
     * initTabBtn.
     */
    private HashMap<Integer, TextView> mListBtn = new HashMap<>();
   

    public static final String SITUATIONINFO_KEY = "SituationInfo_key";
    public static final String EXTRA_START_WITH_ANIM = "extra_start_with_anim";
    /**
     * Written when leaving for search or a situation, and read by setupSituationListView, so the
     * same tab is shown on return.
     */
    public static final String EXTRA_TAB_GENRE_INDEX = "extra_tab_genre_index";

   
   
    /**
     * Pull-to-refresh shows the overlay and raises isRefreshingTopList so item taps are ignored,
     * then asks the activity to refresh the top list. On success it re-reads the whole situation
     * list from the provider and rebuilds through receiveSituationList; on error it only clears
     * the refresh state.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh started after detach does nothing, and the spinner is left as it was.
            if (getActivity() == null) {
                return;
            }

            disableListView();
            isRefreshingTopList = true;
            ((OniActivity) getActivity()).refreshTopList(new OniActivity.RefreshTopListListener() {
                @Override
                public void onSuccess() {
                    // The refresh state is cleared before the rebuild, so the overlay and spinner
                    // are gone even if the rebuild throws.
                    onRefreshFinished();
                    try {
                        List<TopSituationListData> situationList = TopSituationListProvider.getInstance(getActivity()).getAllSituationList();

                        receiveSituationList(situationList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    onRefreshFinished();
                }
            }, null);
        }
    };

    /**
     * While true, onSituationItemClick ignores taps. Cleared by onRefreshFinished and
     * cancelRefreshTopList.
     */
    private boolean isRefreshingTopList = false;

   

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton_back:
                // Back clears the activity's showing-list flag first and then asks it to change
                // fragment with an empty bundle; any exception is printed.
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    ((OniActivity) getActivity()).setShowingListSituation(false);
                    ((OniActivity) getActivity()).changeFragment(1, new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageButton_timer:
                if (adapter == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // When timer mode is on, one tap turns it off in the fragment, the activity and
                // the adapter, then updates the icon. When it is off, the tap only opens the
                // dialog, and the mode turns on only when the dialog returns a time.
                if (isTimerMode) {
                    isTimerMode = false;
                    ((OniActivity) getActivity()).setTimerMode(false);
                    adapter.setTimerMode(false);
                    changeTimerIcon();
                } else {
                    showSituationTimerDialog();
                }
                break;
            case R.id.btnSearch:
                showSearchFragment();
                break;
        }

    }

    /**
     * Fragment removed once the entry animation ends; set from outside through
     * setTopFragmentToRemove.
     */
    private Fragment topFragment;

    public void setTopFragmentToRemove(Fragment fragment) {
        topFragment = fragment;
    }

    private void tryRemoveTopFragment() {
        try {
            if (topFragment != null) {
                // commitAllowingStateLoss keeps the removal from throwing if the activity's state
                // was already saved when the animation-end callback runs.
                getFragmentManager().beginTransaction().remove(topFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageButton imageButtonBack = (ImageButton) getView().findViewById(R.id.imageButton_back);

        // startWithAnim
        if (getArguments().containsKey(EXTRA_START_WITH_ANIM)) {
            // Removing the flag makes the bottom-to-top entry animation and the down-arrow back
            // icon apply only the first time the view is built with these arguments. When the
            // animation ends, topFragment is removed.
            imageButtonBack.setImageResource(R.drawable.arrowdown);
            getArguments().remove(EXTRA_START_WITH_ANIM);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tryRemoveTopFragment();
                }
            });
            getView().startAnimation(animation);
        }

        imageButtonBack.setOnClickListener(this);

        // Timer mode is read from the activity, so a recreated fragment keeps the mode and shows
        // the matching icon.
        isTimerMode = ((OniActivity) getActivity()).getTimerMode();
        changeTimerIcon();

        ImageButton imageButton_timer = (ImageButton) getView().findViewById(R.id.imageButton_timer);
        // The touch listener returns false, so the click listener set next still receives the tap
        // after the scale animation handles the touch.
        initScaleAnimationAction(imageButton_timer);
        imageButton_timer.setOnClickListener(this);

        getView().findViewById(R.id.btnSearch).setOnClickListener(this);

        // Runs last, once the buttons are wired, and may show random-situation info requested
        // through the arguments.
        checkToShowInfoRandomSituation();
    }
    /**
     * Saves the current tab index and the first page's scroll position and offset under the pb_
     * keys; initSituationList restores them when the list is rebuilt. If reading the position
     * fails, only those keys are left out and search still opens.
     */
    private void showSearchFragment() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_TAB_GENRE_INDEX, currentTabSelected);
            try {
                // Child 0 is the only page, because AdapterPager reports a count of one.
                ListSituationPhoneBook listSituationPhoneBook = (ListSituationPhoneBook) vPager.getChildAt(0);
                int currentPos = listSituationPhoneBook.getCurrentPosition();
                int currentOffset = listSituationPhoneBook.getCurrentOffset();
                DebugHelper.log(TAG, "showSearchFragment:"+currentPos+"-"+currentOffset);
                bundle.putInt("pb_currentPos", currentPos);
                bundle.putInt("pb_currentOffset", currentOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getActivity() == null) {
                return;
            }
            ((OniActivity) getActivity()).setShowingListSituation(false);
            ((OniActivity) getActivity()).changeFragment(18, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting the tab that is already current does nothing. Otherwise every button's selected
     * state is set, only the matching index turns true, and the list is rebuilt. For example, with
     * tabs 0 to 2 and tab 1 current, tapping 2 deselects 1, selects 2 and reloads the list.
     */
    private void onTabGenreChange(int tabIndex) {
        if (currentTabSelected == tabIndex) return;
        currentTabSelected = tabIndex;
        try {
            for (TabGenre genre : mListTabGenre) {
                mListBtn.get(genre.tabIndex).setSelected(currentTabSelected == genre.tabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initSituationList();
    }

    /**
     * The dialog and its listener are created once and reused on later opens. Each button's tag
     * decides the result.
     */
    private void showSituationTimerDialog() {
        try {
            if (mSituationTimerDialog == null) {
                mSituationTimerDialog = SituationTimerDialog.newInstance();
                mSituationTimerDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within 500 ms of an accepted one is ignored.
                        if (!mIsTopButtonClickable) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        mIsTopButtonClickable = false;

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mIsTopButtonClickable = true;
                            }
                        }, 500);

                        // The timer button's click animation plays for every accepted dialog tap,
                        // before the tag is checked.
                        onClickBtnDialogTimer();

                        Object obj = v.getTag();
                        // A tag that is not an Integer closes the dialog and leaves the mode
                        // unchanged. An Integer tag is the count handed to the activity's
                        // setTimerCount.
                        if (!(obj instanceof Integer)) {
                            closeSituationTimerDialog();
                            return;
                        }

                        // With no list adapter yet, the mode stays off but the dialog still
                        // closes.
                        if (adapter != null) {
                            Integer time = (Integer) obj;
                            isTimerMode = true;
                            ((OniActivity) getActivity()).setTimerMode(true);
                            ((OniActivity) getActivity()).setTimerCount(time);
                            adapter.setTimerMode(true);
                            changeTimerIcon();
                        }

                        closeSituationTimerDialog();
                    }
                });
            }
            // Exceptions while creating or showing the dialog are dropped without a log.
            mSituationTimerDialog.show(getFragmentManager());
        } catch (Exception e) {
        }
    }

    /**
     * Shows the cancel icon while timer mode is on and the alarm icon otherwise; it does nothing
     * when the view is gone.
     */
    private void changeTimerIcon() {
        if (getView() == null) {
            return;
        }
        ImageButton imageButton_timer = (ImageButton) getView().findViewById(R.id.imageButton_timer);
        imageButton_timer.setImageResource(isTimerMode ? R.drawable.update_ui_icon_timer_cancel : R.drawable.update_ui_alarm);
    }

    private void closeSituationTimerDialog() {
        try {
            if (mSituationTimerDialog != null) {
                mSituationTimerDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The action is bound to the timer button and fed every touch event on it.
     */
    private void initScaleAnimationAction(ImageButton imageButton) {
        this.scaleAnimationAction = new ScaleAnimationAction(imageButton);
        imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scaleAnimationAction != null)
                    scaleAnimationAction.touchButton(event);
                return false;
            }
        });
    }

    /**
     * Creates the scale action again if it is missing, and skips the animation only when there is
     * no view to find the button in.
     */
    private void onClickBtnDialogTimer() {
        if (scaleAnimationAction == null) {
            if (getView() == null) {
                return;
            }
            ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_timer);
            initScaleAnimationAction(imageButton);
        }
        // click ani
        scaleAnimationAction.buttonClick();
    }

    /**
     * If the timer dialog is open, the back press closes it and returns false, which consumes the
     * press. Otherwise it returns true, and a failed check also returns true.
     */
    private boolean canBack() {
        try {
            if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing(getFragmentManager())) {
                closeSituationTimerDialog();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true, meaning handled here, only when an open timer dialog was just closed.
     */
    @Override
    public boolean onBackPressed() {
        return !canBack();
    }

    /**
     * Called from onResume, possibly after the server-time poll, and from onDistanceTimeChange. It
     * rebuilds the tabs and pager from the provider's current data.
     */
    private void setupSituationListView() {
        mViewDisableListView = getView().findViewById(R.id.viewDisableListView);
        mViewDisableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        List<TabGenre> listTopGenre = TopSituationListProvider.getInstance(getActivity()).getListTabGenre();

        // The event tab's index equals the tab count before it is added, so it is last. For
        // example, three genre tabs 0 to 2 give the event tab index 3.
        if (hasMissionCleared()) {
            TabGenre tabGenreEvent = new TabGenre();
            tabGenreEvent.tabIndex = listTopGenre.size();
            tabGenreEvent.genreName = "event";
            tabGenreEvent.genreTextName = "イベント";
            listTopGenre.add(tabGenreEvent);
        }

        initTabBtn(listTopGenre);

        vPager = (CustomViewPager) getView().findViewById(R.id.vPager);
        // This new pager adapter uses whatever list adapter is current, scrolled to the top. If
        // onTabGenreChange below returns early because the tab has not changed, this page is the
        // one that stays shown.
        pagerAdapter = new AdapterPager(getActivity(), -1, 0);
        vPager.setAdapter(pagerAdapter);
        // Swiping left moves to the previous tab and swiping right to the next;
        // onSwipeToChangeTabGenre wraps at both ends.
        vPager.setOnCustomScrollListener(new CustomViewPager.OnCustomScrollListener() {
            @Override
            public void onSwipeToLeft() {
                onSwipeToChangeTabGenre(false);
            }

            @Override
            public void onSwipeToRight() {
                onSwipeToChangeTabGenre(true);

            }
        });
        // A tab index in the arguments wins over the current one and is removed so it is used
        // once. Without either, tab 0 is used. An index past the last tab falls back to 0; with 4
        // tabs, a stored 5 selects 0.
        int tabIndex = currentTabSelected == -1 ? 0 : currentTabSelected;
        if (getArguments() != null && getArguments().containsKey(EXTRA_TAB_GENRE_INDEX)) {
            tabIndex = getArguments().getInt(EXTRA_TAB_GENRE_INDEX);
            getArguments().remove(EXTRA_TAB_GENRE_INDEX);
        }
        onTabGenreChange(tabIndex <= listTopGenre.size() - 1 ? tabIndex : 0);
    }

    /**
     * Rebuilds all tab buttons from scratch. The index picks the background: 0 gets the left
     * shape, the last index the right shape, and the rest the middle shape, so three tabs give
     * left, mid, right. A single tab is index 0 and gets the left shape.
     */
    private void initTabBtn(List<TabGenre> listTabGenre) {
        try {
            this.mListTabGenre = listTabGenre;
            mListBtn.clear();
            LinearLayout llTabMenuContact = (LinearLayout) getView().findViewById(R.id.llTabMenuContact);
            llTabMenuContact.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (TabGenre genre : listTabGenre) {
                TextView tvTabMenuContact = (TextView) inflater.inflate(R.layout.tab_menu_contact_btn, null, false);
                // Width 0 with weight 1 gives every tab an equal share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                tvTabMenuContact.setTag(genre);
                if (genre.tabIndex == 0) {
                    tvTabMenuContact.setBackgroundResource(R.drawable.tab_menu_contact_btn_left_selector);
                } else if (genre.tabIndex == listTabGenre.size() - 1) {
                    tvTabMenuContact.setBackgroundResource(R.drawable.tab_menu_contact_btn_right_selector);
                } else {
                    tvTabMenuContact.setBackgroundResource(R.drawable.tab_menu_contact_btn_mid_selector);
                }

                tvTabMenuContact.setText(genre.genreTextName);
                llTabMenuContact.addView(tvTabMenuContact, params);
                tvTabMenuContact.setOnClickListener(onClickBtnTabMenu);

                // Keeps the current tab highlighted when the buttons are rebuilt with the same
                // selection.
                if (currentTabSelected == genre.tabIndex) {
                    tvTabMenuContact.setSelected(true);
                }

                mListBtn.put(genre.tabIndex, tvTabMenuContact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null new list counts as unchanged, so the tabs are kept. A missing or empty old list, a
     * different size, or a difference in genreName, genreTextName or tabImgName at the same
     * position counts as changed.
     */
    private boolean isListTabGenreChange(List<TabGenre> listTabGenreNew) {
        if (listTabGenreNew == null) {
            return false;
        }
        if (mListTabGenre == null || mListTabGenre.isEmpty()) {
            return true;
        }
        if (mListTabGenre.size() != listTabGenreNew.size()) {
            return true;
        }
        for (int i = 0; i < mListTabGenre.size(); i++) {
            TabGenre tabGenreOld = mListTabGenre.get(i);
            TabGenre tabGenreNew = listTabGenreNew.get(i);
            if (!tabGenreOld.genreName.equals(tabGenreNew.genreName) || !tabGenreOld.genreTextName.equals(tabGenreNew.genreTextName)
                    || !tabGenreOld.tabImgName.equals(tabGenreNew.tabImgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the activity's mission-clear data is non-empty and at least one event item is
     * not reported as uncleared by isMissionEventNotClear.
     */
    private boolean hasMissionCleared() {
        if (getActivity() == null) {
            return false;
        }
        if (TextUtils.isEmpty(((OniActivity) getActivity()).getMapListMissionClear())) {
            return false;
        }
        List<TopSituationListData> listEventMission = TopSituationListProvider.getInstance(getActivity()).getEventList();

        for (TopSituationListData topSituationListData : listEventMission) {
            if (!((OniActivity) getActivity()).isMissionEventNotClear(topSituationListData, null)) {// clear event
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the point history first, so premium ownership flags match the latest purchases. It
     * stops without touching the pager if the provider list is unavailable or the current tab has
     * no list.
     */
    private void initSituationList() {
        Context context = getActivity();
        if (context == null) {
            return;
        }

        if (!(context instanceof OniActivity))
            return;

        OniActivity mainActivity = (OniActivity) context;
        mainActivity.reloadHistoryList();
        ArrayList<PointHistoryData> listHistory = mainActivity.getHistoryList();

        if (!TopSituationListProvider.getInstance(getActivity()).isAvailableList()) {
            return;
        }

        List<TopSituationListData> listAllSituations = getNowGenreList(context);
        if (listAllSituations == null) {
            return;
        }

        ArrayList<TopSituationListData> list = new ArrayList<>();

        boolean isReplaySitiuation = false;
        // If the arguments name a situation to replay and that name is in the full list, playback
        // is scheduled. The key is then kept so transitionNextFragment can see it; otherwise it is
        // removed below.
        String rePlaySitiuationName = getArguments().getString("rePlaySituation");
        if (!TextUtils.isEmpty(rePlaySitiuationName)) {
            for (TopSituationListData situationListData : TopSituationListProvider.getInstance(getActivity()).getAllSituationList()) {
                if (rePlaySitiuationName.equals(situationListData.getItemName())) {
                    isReplaySitiuation = true;
                    rePlaySituation(situationListData);
                    break;
                }
            }
        }

        String tabGenreName = "";

        try {
            // If the lookup fails, the name stays empty, and the loop below uses the non-event
            // rule.
            tabGenreName = mListTabGenre.get(currentTabSelected).genreName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> listNamesNoDuplicate = new ArrayList<String>();

        // The event tab keeps event items whose mission is cleared. Every other tab keeps items
        // with no events. Duplicate item names keep only the first, so A, B, A becomes A, B.
        for (TopSituationListData situationListData : listAllSituations) {

            boolean isOK = false;
            if (tabGenreName.equals("event")) {
                if (!mainActivity.isMissionEventNotClear(situationListData, null)) {
                    isOK = true;
                }
            } else {
                if (situationListData.arrayListEvent == null || situationListData.arrayListEvent.isEmpty()) {
                    isOK = true;
                }
            }

            if (isOK && listNamesNoDuplicate.indexOf(situationListData.getItemName()) == -1) {
                listNamesNoDuplicate.add(situationListData.getItemName());
                // Ownership of a premium item is set only when history has entries; with empty or
                // null history the item's flag is left as it was.
                if ("premium".equals(situationListData.getCategory()) && listHistory != null && listHistory.size() > 0) {
                    situationListData.setIsOwnItem(isAvailablePointPremiumItem(situationListData.getItemName(), listHistory));
                }
                list.add(situationListData);
            }
        }

        if (!isReplaySitiuation) {
            getArguments().remove("rePlaySituation");
        }
        this.adapter = new NewPhoneBookAdapter(getActivity(), list, isTimerMode,new NewPhoneBookAdapter.OnClickSituationPhoneBook() {
            @Override
            public void onClickSituation(TopSituationListData topSituationListData) {
                onSituationItemClick(topSituationListData);
            }
        });
        // The scroll position saved by showSearchFragment is used once and then removed; -1 with
        // offset 0 means the page opens at its default position.
        int currentPos = -1;
        int currentOffset = 0;
        if(getArguments()!=null&&getArguments().containsKey("pb_currentPos")){
            currentPos = getArguments().getInt("pb_currentPos");
            currentOffset = getArguments().getInt("pb_currentOffset");
            getArguments().remove("pb_currentPos");
            getArguments().remove("pb_currentOffset");
        }
        pagerAdapter = new AdapterPager(getActivity(),currentPos,currentOffset);
        vPager.setAdapter(pagerAdapter);
    }

    /**
     * Waits 500 ms, then does what tapping an owned item does: sets the current item, stores its
     * banner state as footer, starts playback and tells the activity to watch that banner state.
     * Exceptions are dropped.
     */
    private void rePlaySituation(final TopSituationListData situationListData) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SituationListItemManager.getInstance().setCurrentSituationListData(situationListData);
                    getArguments().putString("footer", situationListData.getShowBannerState());
                    gotoNextActivity(situationListData);
                    if (getActivity() != null) {
                        ((OniActivity) getActivity()).startWatchingBannerState(situationListData.getShowBannerState());
                    }
                } catch (Exception e) {
                }
            }
        }, 500);
    }

    /**
     * Wraps around. With 4 tabs, next from 3 gives 0 and previous from 0 gives 3.
     */
    private void onSwipeToChangeTabGenre(boolean isNext) {
        int currentTabIndex = currentTabSelected;
        int tabIndexSelect;
        if (isNext) {
            tabIndexSelect = currentTabIndex == mListTabGenre.size() - 1 ? 0 : currentTabIndex + 1;
        } else {
            tabIndexSelect = currentTabIndex == 0 ? mListTabGenre.size() - 1 : currentTabIndex - 1;
        }
        onTabGenreChange(tabIndexSelect);
    }

    /**
     * The event tab reads the provider's event list. A name starting with "genre" is looked up in
     * the situation map with "_phonebook" appended, so genre2 reads genre2_phonebook. Any other
     * name, including an empty one after a failed lookup, returns null.
     */
    private List<TopSituationListData> getNowGenreList(Context context) {
        String tabGenreName = "";
        try {
            tabGenreName = mListTabGenre.get(currentTabSelected).genreName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<TopSituationListData> result = null;
        if (tabGenreName.equals("event")) {
            result = TopSituationListProvider.getInstance(context).getEventList();
        } else if (tabGenreName.startsWith("genre")) {
            result = TopSituationListProvider.getInstance(context).getMapListSituation().get(tabGenreName + "_phonebook");
        }
        return result;
    }

  
    /**
     * Runs after a successful refresh. It first deletes stored data and images for situations
     * whose names are not in the new list, and asks the activity to show its update dialog if the
     * menu data is not the latest. A non-empty list then rebuilds the tabs only if they changed,
     * and rebuilds the list with the same filter as initSituationList, but without reloading
     * history, replaying or restoring scroll.
     */
    public void receiveSituationList(List<TopSituationListData> listAllSituations) {
        MainMenuDelete mainMenuDelete = new MainMenuDelete();
        ArrayList<String> listIds = new ArrayList<String>();
        for (TopSituationListData situationListData : listAllSituations) {
            // Items without a name are left out of the list of names to keep.
            if (situationListData.getItemName() == null || situationListData.getItemName().length() == 0) {
                continue;
            }
            listIds.add(situationListData.getItemName());
        }

        mainMenuDelete.deleteUnnecessarySituations(getActivity().getApplicationContext(), listIds);
        SituationImagesManager.deleteUnnecessarySituationImages(getActivity().getApplicationContext(), listAllSituations);
        if (!MainMenuProvider.getInstance(getActivity().getApplicationContext()).isLatestVersion()) {
            try {
                ((OniActivity) getActivity()).showUpdateDialog();
            } catch (Exception e) {
            }
        }

        // An empty list leaves the tabs and the current page untouched.
        if (!listAllSituations.isEmpty()) {
            List<TabGenre> listTopGenre = TopSituationListProvider.getInstance(getActivity()).getListTabGenre();
            if (hasMissionCleared()) {
                TabGenre tabGenreEvent = new TabGenre();
                tabGenreEvent.tabIndex = listTopGenre.size();
                tabGenreEvent.genreName = "event";
                tabGenreEvent.genreTextName = "イベント";
                listTopGenre.add(tabGenreEvent);
            }
            if (isListTabGenreChange(listTopGenre)) {
                initTabBtn(listTopGenre);
            }

            final ArrayList<PointHistoryData> listHistory = ((OniActivity) getActivity()).getHistoryList();

            List<TopSituationListData> listGenreSituations = getNowGenreList(getActivity());
            if (listGenreSituations == null) {
                return;
            }

            ArrayList<TopSituationListData> list = new ArrayList<>();

            String tabGenreName = "";

            try {
                tabGenreName = mListTabGenre.get(currentTabSelected).genreName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> listNamesNoDuplicate = new ArrayList<String>();

            for (TopSituationListData situationListData : listGenreSituations) {

                boolean isOK = false;
                if (tabGenreName.equals("event")) {
                    if (!((OniActivity) getActivity()).isMissionEventNotClear(situationListData, null)) {
                        isOK = true;
                    }
                } else {
                    if (situationListData.arrayListEvent == null || situationListData.arrayListEvent.isEmpty()) {
                        isOK = true;
                    }
                }

                if (isOK && listNamesNoDuplicate.indexOf(situationListData.getItemName()) == -1) {
                    listNamesNoDuplicate.add(situationListData.getItemName());
                    if ("premium".equals(situationListData.getCategory()) && listHistory != null && listHistory.size() > 0) {
                        situationListData.setIsOwnItem(isAvailablePointPremiumItem(situationListData.getItemName(), listHistory));
                    }
                    list.add(situationListData);
                }
            }
            this.adapter = new NewPhoneBookAdapter(getActivity(), list, isTimerMode, new NewPhoneBookAdapter.OnClickSituationPhoneBook() {
                @Override
                public void onClickSituation(TopSituationListData topSituationListData) {
                    onSituationItemClick(topSituationListData);
                }
            });
            // The scroll position is not restored, so the rebuilt page opens at its default
            // position.
            pagerAdapter = new AdapterPager(getActivity(), -1, 0);
            vPager.setAdapter(pagerAdapter);
        }

    }

    /**
     * Called from onPause. The flag and overlay are cleared before the activity check, so the list
     * is usable again even when the fragment is detached.
     */
    private void cancelRefreshTopList() {
        isRefreshingTopList = false;

        try {
            enableListView();

            if (getActivity() == null) {
                return;
            }

            ((OniActivity) getActivity()).cancelRefreshTopList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefreshFinished() {
        isRefreshingTopList = false;
        try {
            enableListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay, which is only possible once setupSituationListView has found it.
     */
    private void disableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and stops the spinner of the newest page's refresh layout.
     */
    public void enableListView() {
        if (mViewDisableListView != null) {
            mViewDisableListView.setVisibility(View.GONE);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

  

    /**
     * Checks every history entry in order for an item key equal to the given name; an empty
     * history returns false.
     */
    public boolean isAvailablePointPremiumItem(String situationListItemID, List<PointHistoryData> listHistory) {
        for (PointHistoryData pointHistoryData : listHistory) {
            if (pointHistoryData.getItemKey().equals(situationListItemID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ignored while a refresh runs. A free item is playable, and a premium item is playable only
     * if its name is a key in the point history. Every other item, including any category other
     * than free or premium, opens the exchange screen.
     */
    private void onSituationItemClick(TopSituationListData item) {
        if (isRefreshingTopList)
            return;

        boolean isOriginalCategory = false;
        if (item.getCategory().equals("free")) {
            isOriginalCategory = true;

        } else if (item.getCategory().equals("premium")) {
            Context context = getActivity();
            ArrayList<PointHistoryData> listHistory = new ArrayList<>();
            if (context != null && context instanceof OniActivity) {
                OniActivity mainActivity = (OniActivity) context;
                listHistory = mainActivity.getHistoryList();
            }
            for (PointHistoryData pointHistoryData : listHistory) {
                if (pointHistoryData.getItemKey().equals(item.getItemName())) {
                    isOriginalCategory = true;
                    break;
                }
            }
        }

        if (isOriginalCategory) {
            SituationListItemManager.getInstance().setCurrentSituationListData(item);
            // The banner state is stored in this fragment's own arguments, where
            // transitionNextFragment and transitionTimerDummyFragment read it back as footer.
            getArguments().putString("footer", item.getShowBannerState());
            gotoNextActivity(item);
            if (getActivity() != null) {
                ((OniActivity) getActivity()).startWatchingBannerState(item.getShowBannerState());
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("exchange.point.title.key", item.getTextName());
            bundle.putString("exchange.point.description.key", item.getStoreSerif());
            bundle.putString("exchange.point.have.point.key", item.getPoint());
            bundle.putString("exchange.point.item.key", item.getItemName());
            bundle.putString("exchange.point.chara.name.key", item.getCharaName());
            bundle.putString("exchange.point.end.date.key", item.getEndDate());
            // Trial extras and the isFromContact flag are added only for items that have a trial.
            if (item.hasTrial) {
                bundle.putBoolean("exchange.point.has.trial.key", true);
                bundle.putString("exchange.point.item.trial.other.key", item.itemTrialOther);
                bundle.putString("exchange.point.trial.analytics.key", item.trialAnalyticsName);
                bundle.putInt("exchange.point.trial.second.key", item.trialSecond);
                bundle.putBoolean("isFromContact", true);
            }
            // The exchange thumbnail cache is cleared before switching, whether or not a fragment
            // listener is set.
            ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());
            if (fragmentListener != null) {
                fragmentListener.changeFragment(6, bundle);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching; wiring waits for onActivityCreated and
        // onResume, once the view exists.
        return inflater.inflate(R.layout.fragment_list_situation, container, false);
    }

    /**
     * Stops any refresh in progress and releases the activity's situation listener while the
     * fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTopList();
        try {
            ((OniActivity) getActivity()).releaseSituationListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the list as showing. If the activity is still getting server time, it shows a
     * cancelable progress dialog and checks every 300 ms. On the 7th check that still finds it
     * busy, about 2.1 s later, it hides the progress and shows a failure alert instead of building
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        ((OniActivity) getActivity()).setShowingListSituation(true);

        if(!((OniActivity) getActivity()).isGettingServerTime()) {
            setupSituationListView();
        } else {
            showProgress(true);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                int cnt = 0;
                @Override
                public void run() {
                    // Polling stops silently once the fragment is no longer added.
                    if(!isAdded()) {
                        return;
                    }
                    if(!((OniActivity) getActivity()).isGettingServerTime()) {
                        setupSituationListView();
                        hideProgress();
                        handler.removeCallbacks(this);
                    } else {
                        cnt++;
                        if(cnt >= 7) {
                            hideProgress();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getString(R.string.IDS_TITLE_CONFIRM));
                            builder.setMessage(getString(R.string.IDS_MESSAGE_FAILED_TO_DOWNLOAD));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                            handler.removeCallbacks(this);
                        } else {
                            handler.postDelayed(this, 300);
                        }
                    }

                }
            }, 300);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns early for a missing item, an empty name, or a call within 200 ms of the last
     * accepted one. The 200 ms lock is taken before the activity check, so a detached call still
     * blocks taps for that time. The transition is chosen from timer mode at the moment the
     * activity reports the situation as prepared.
     */
    public void gotoNextActivity(TopSituationListData situationListData) {
        if (situationListData == null) {
            return;
        }

        String situationStoryText = situationListData.getItemName();
        if (situationStoryText == null || situationStoryText.equals("")) {
            return;
        }
        if (!mIsClick) {
            return;
        }

        mIsClick = false;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mIsClick = true;

            }
        }, 200);

        Context context = getActivity();
        if (context == null) {
            return;
        }

        if (!(context instanceof OniActivity)) {
            return;
        }

        OniActivity mainActivity = (OniActivity) context;
        mainActivity.checkToPlaySituation(situationListData, new CheckToPlaySituationListener() {

            @Override
            public void onPreparedSituation(SituationInfoParseData parametaData, int nCategoryID, boolean isFirstSituation) {
                if (!isTimerMode) {
                    transitionNextFragment(parametaData, nCategoryID, isFirstSituation);
                } else {
                    transitionTimerDummyFragment(parametaData, nCategoryID, isFirstSituation);
                }
            }
        });
    }

    /**
     * Needs a non-empty list of all situations. It builds the next fragment's bundle from the
     * first item whose name equals the prepared category name; with no match, the name stays empty
     * and the flags stay false. It also requests a video or normal interstitial, depending on
     * whether a YouTube URL is set, and always a native ad.
     */
    private void transitionNextFragment(SituationInfoParseData parametaData, int nCategoryID,
                                        boolean isFirstSituation) {
        List<TopSituationListData> listAllSituations = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
        if (listAllSituations == null || listAllSituations.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        String footerText = getArguments().getString("footer");
        if (footerText == null)
            footerText = "";
        bundle.putString("footer", footerText);

        bundle.putSerializable(ListSituationFragment.SITUATIONINFO_KEY, parametaData);

        String situationName = "";
        boolean isVideo = false;
        boolean isFreeSituation = false;
        String specialBanner = "";
        boolean isOldSize = false;
        for (TopSituationListData situation : listAllSituations) {
            if (parametaData.getCategoryName().equals(situation.getItemName())) {
                isVideo = situation.isVideoSituation();
                situationName = situation.getTextName();
                specialBanner = situation.getSpecialBannerId();
                // Any category other than premium counts as free here.
                isFreeSituation = !situation.getCategory().equals("premium");
                isOldSize = situation.isOldSize;
                break;
            }
        }

        bundle.putString("situationName", situationName);
        bundle.putBoolean("isVideoSituation", isVideo);
        bundle.putString("special_banner", specialBanner);
        bundle.putBoolean("isFirstSituation", isFirstSituation);
        bundle.putBoolean("isFreeSituation", isFreeSituation);
        bundle.putBoolean("isFromContact", true);
        bundle.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);
        bundle.putInt(EXTRA_TAB_GENRE_INDEX, currentTabSelected);

        String videoUrl = SituationListItemManager.getInstance().getYouTubeUrl();

        if (videoUrl != null && videoUrl.length() != 0) {

            try {
                ((OniActivity) getActivity()).requestVideoInterstitialLoadAd();
            } catch (Exception e) {
            }
        } else {
            try {
                ((OniActivity) getActivity()).requestInterstitialLoadAd();
            } catch (Exception e) {
            }
        }

        try {
            ((OniActivity) getActivity()).requestNativeAdLoad();
        } catch (Exception e) {
        }

        boolean disableBtnEnd = false;
        try {
            // A replay, or a situation with no back picture, takes the skip path: the replay key
            // is removed, the skip is recorded through FragmentCalling, and a different fragment
            // code is used. When the replay key is set, the end button is disabled. If the
            // listener is null the method still returns without opening anything.
            disableBtnEnd = !TextUtils.isEmpty(getArguments().getString("rePlaySituation"));
            if (TextUtils.isEmpty(parametaData.getBackPicName()) || disableBtnEnd) {
                bundle.putBoolean("disableBtnEnd", disableBtnEnd);
                getArguments().remove("rePlaySituation");
                bundle.putBoolean("canceled", false);
                if (fragmentListener != null) {
                    FragmentCalling.trackingForSkipCalling(getActivity(), parametaData, true, false, false, situationName);
                    fragmentListener.changeFragment(3, bundle);
                }
                return;
            }
        } catch (Exception e) {
        }
        if (fragmentListener != null) {
            fragmentListener.changeFragment(2, bundle);
        }
    }

    /**
     * Builds the same bundle as transitionNextFragment, without the empty-list check, the ad
     * requests or the skip branch, and always uses the timer fragment code.
     */
    private void transitionTimerDummyFragment(SituationInfoParseData parametaData, int nCategoryID, boolean isFirstSituation) {
        List<TopSituationListData> listAllSituations = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ListSituationFragment.SITUATIONINFO_KEY, parametaData);
        String footerText = getArguments().getString("footer");
        if (footerText == null)
            footerText = "";
        bundle.putString("footer", footerText);

        String situationName = "";
        boolean isVideo = false;
        String specialBanner = "";
        boolean isFreeSituation = false;
        boolean isOldSize = false;
        for (TopSituationListData situation : listAllSituations) {
            if (parametaData.getCategoryName().equals(situation.getItemName())) {
                isVideo = situation.isVideoSituation();
                situationName = situation.getTextName();
                specialBanner = situation.getSpecialBannerId();
                isFreeSituation = !situation.getCategory().equals("premium");
                isOldSize = situation.isOldSize;
                break;
            }
        }

        bundle.putString("situationName", situationName);
        bundle.putBoolean("isVideoSituation", isVideo);
        bundle.putString("special_banner", specialBanner);
        bundle.putBoolean("isFirstSituation", isFirstSituation);
        bundle.putBoolean("isFreeSituation", isFreeSituation);
        bundle.putBoolean("isFromContact", true);
        bundle.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);
        bundle.putInt(EXTRA_TAB_GENRE_INDEX, currentTabSelected);

        if (fragmentListener != null) {
            fragmentListener.changeFragment(5, bundle);
        }
    }

    /**
     * EventBus handler for the server-time result. It reloads the default situation list from the
     * saved plist path and rebuilds tabs and list, but only while the fragment has both an
     * activity and a view.
     */
    @Subscribe
    public void onDistanceTimeChange(OnGetTimeServerFinished e) {
        try {
            if (getActivity() == null) {
                return;
            }
            if (getView() == null) {
                return;
            }
            String savedPlistPath = TopSituationIOUtil.getSavedPlistPath(getActivity());
            TopSituationListProvider.getInstance(getActivity()).setupDefaultSituationList(savedPlistPath);
            setupSituationListView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * The cancelable flag is applied on every call, because the dialog instance is reused.
     */
    private void showProgress(boolean isCancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));
            }
            progressDialog.setCancelable(isCancelable);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only when the arguments hold a true isShowInfoRandom flag and a situation info entry.
     * The flag is removed before showing, so the info appears once, while the situation info stays
     * in the arguments.
     */
    private void checkToShowInfoRandomSituation() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (!(activity instanceof OniActivity)) {
                return;
            }
            if (getArguments() == null) {
                return;
            }
            if (!getArguments().containsKey("isShowInfoRandom")) {
                return;
            }
            if (!getArguments().getBoolean("isShowInfoRandom", false)) {
                return;
            }
            if (!getArguments().containsKey(SITUATIONINFO_KEY)) {
                return;
            }
            getArguments().remove("isShowInfoRandom");
            SituationInfoParseData situationInfoParseData = (SituationInfoParseData) getArguments().getSerializable(SITUATIONINFO_KEY);
            if (situationInfoParseData == null) {
                return;
            }

            ((OniActivity) activity).showInfoRandomSituation(situationInfoParseData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each instantiateItem builds a new ListSituationPhoneBook from the fragment's current list
     * adapter, the refresh listener and the scroll position given at construction.
     */
    private class AdapterPager extends PagerAdapter {
        private Context mContext;
        private int currentPos;
        private int currentOffset;

        public AdapterPager(Context context, int currentPos, int currentOffset) {
            this.mContext = context;
            this.currentPos = currentPos;
            this.currentOffset = currentOffset;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
             ListSituationPhoneBook recyclerViewExt = new ListSituationPhoneBook(mContext);
             // The field is replaced with each new page, so enableListView acts on the newest
             // page.
             mRefreshLayout =  recyclerViewExt.initData(adapter,mOnRefreshListener,currentPos,currentOffset);
             container.addView(recyclerViewExt);
            return recyclerViewExt;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            // A single page; swipes are handled by the custom scroll listener to change tabs
            // rather than pages.
            return 1;
        }
    }
}
