/*
 * Shows the situation list as genre tabs over a one-page pager, and starts a situation when an
 * item is tapped. On resume it waits until the activity has the server time, by polling or through
 * the OnGetTimeServerFinished event. Then setupSituationListView builds the tab buttons, adds an
 * event tab when any event mission is cleared, and selects a tab. onTabGenreChange marks that
 * tab's button, and initSituationList filters the genre's items into a new AdapterPhoneBook shown
 * through a fresh AdapterPager. Pull-to-refresh reloads through the activity and passes the full
 * list to receiveSituationList. A tap checks free or owned premium status, then gotoNextActivity
 * moves to the answer, calling or timer dummy screen.
 */
package com.selraren.oni.fragment.phonebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmListSituationBinding;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.TopBgImgManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.SituationTimerDialog;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.TabGenre;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.fragment.menu.ScaleAnimationAction;
import com.selraren.oni.mainmenu.MainMenuDelete;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.view.CustomViewPager;
import com.selraren.oni.view.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FrmPhoneBook extends BaseFragment implements OnClickListener {

	/**
	 * Cleared by gotoNextActivity and set back by a handler 200 ms later, so a second call inside
	 * that window returns without doing anything.
	 */
	private boolean mIsClick = true; // 他の画面に遷移しないようにするためのフラグ(ダブルタップ対策)

	private static final String TAG = "FrmPhoneBook";
	private FrmListSituationBinding binding;
	/**
	 * List adapter for the selected genre, rebuilt on each tab change and refresh; AdapterPager
	 * reads this field when it creates its page, so it must be assigned before a new pager adapter
	 * is set.
	 */
	private AdapterPhoneBook adapter;
	/**
	 * -1 means no tab chosen yet; onTabGenreChange ignores a request equal to this value, so the
	 * sentinel lets the first real index through.
	 */
	private int currentTabSelected = -1;
	/**
	 * Tab list last passed to initTabBtn; currentTabSelected is used as a position in this list to
	 * look up the genre name, so a tab's position and its tabIndex are expected to match.
	 */
	private List<TabGenre> mListTabGenre;
	private Fragment topFragment;
    private SituationTimerDialog mSituationTimerDialog;
	/**
	 * Each tab button carries its TabGenre as its tag (set in initTabBtn), so one shared listener
	 * serves every tab.
	 */
	private OnClickListener onClickBtnTabMenu = (view) -> onTabGenreChange(((TabGenre) view.getTag()).tabIndex);
	/**
	 * Mirrors the activity's timer mode; read back in onActivityCreated and checked in
	 * gotoNextActivity to choose the dummy screen instead of the normal one.
	 */
	private boolean isTimerMode = false;

	/**
	 * Tab buttons keyed by tabIndex, used by onTabGenreChange to move the selected state.
	 */
	private HashMap<Integer, TextView> mListBtn = new HashMap<>();
	/**
	 * Set by AdapterPager.instantiateItem from the page it creates, so enableListView can stop the
	 * spinner of the page currently shown.
	 */
	private SwipeRefreshLayout mRefreshLayout;

	private ScaleAnimationAction scaleAnimationAction;
	private ProgressDialog progressDialog;
	private AdapterPager pagerAdapter;

	/**
	 * Shows the blocking overlay and sets isRefreshingTopList so item taps are ignored; both the
	 * success and error callbacks end the refresh through onRefreshFinished.
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (activity == null || activity.isFinishing()){
				return;
			}
			disableListView();
			isRefreshingTopList = true;
			activity.refreshTopList(new ActMain.RefreshTopListListener() {
				@Override
				public void onSuccess() {
					// Runs before the activity check so the overlay and spinner are cleared even
					// when the activity is finishing.
					onRefreshFinished();
					try {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// Success re-reads the full list from the provider rather than only the
						// current genre; receiveSituationList does the cleanup and filtering.
						List<TopSituationListData> listSituation = TopSituationListProvider
								.getInstance(activity).getAllSituationList();
						receiveSituationList(listSituation);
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
	 * True only between the start of a pull-to-refresh and onRefreshFinished or
	 * cancelRefreshTopList; onSituationItemClick returns early while it is set.
	 */
	private boolean isRefreshingTopList = false;

	@Override
	public void onClick(View view) {
		if (activity == null || activity.isFinishing() || !isClickAble()) {
			return;
		}

		int id = view.getId();
		if (id == R.id.imageButton_back) {
			try {
				activity.setShowingListSituation(false);
				activity.changeFragment(FragmentConstant.FRM_HOME,
						new Bundle());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.imageButton_timer) {
			if (adapter == null) {
				return;
			}

			// Turning timer mode off happens at once, but turning it on only opens the dialog; the
			// mode changes when a duration is picked there.
			if (isTimerMode) {
				isTimerMode = false;
				activity.setTimerMode(AlarmConstant.MODE_NORMAL);
				adapter.setTimerMode(isTimerMode);
				changeTimerIcon();
			} else {
				showSituationTimerDialog();
			}
		} else if (id == R.id.btnSearch) {
			showSearchFragment();
		}
	}

	/**
	 * The stored fragment is removed in tryRemoveTopFragment once this view's slide-in animation
	 * ends.
	 */
	public void setTopFragmentToRemove(Fragment fragment) {
		topFragment = fragment;
	}

	private void tryRemoveTopFragment() {
		try {
			if (topFragment != null) {
				// Runs from an animation callback that can fire after state has been saved;
				// commitAllowingStateLoss does not throw in that case as commit would.
				getFragmentManager().beginTransaction().remove(topFragment)
						.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadControlsAndResize(View view) {
		// Every later use of binding relies on this running first; the methods below dereference
		// it without a null check, apart from onActivityCreated and onClickBtnDialogTimer.
		binding = FrmListSituationBinding.bind(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no arguments the method returns before wiring any button listener, so back, timer
		// and search stay inert.
		if (activity == null || activity.isFinishing() || binding == null || getArguments() == null) {
			return;
		}

		// One-shot key: removed after use so a later onActivityCreated with the same arguments
		// does not play the slide-in again; the back icon becomes a down arrow to match.
		if (getArguments().containsKey("extra_start_with_anim")) {
			binding.imageButtonBack
					.setImageResource(R.drawable.arrowdown);
			getArguments().remove("extra_start_with_anim");
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.bottom_to_top);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The fragment registered via setTopFragmentToRemove is removed only after
					// this view has finished sliding in.
					tryRemoveTopFragment();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			binding
					.getRoot().startAnimation(anim);
		}

		binding.imageButtonBack
				.setOnClickListener(this);

		// Taken from the activity so the timer mode survives leaving this screen and coming back.
		isTimerMode = activity.isTimerMode();

		changeTimerIcon();
		initScaleAnimationAction(binding.imageButtonTimer);
		binding.imageButtonTimer
				.setOnClickListener(this);
		binding.btnSearch.setOnClickListener(this);

		checkToShowInfoRandomSituation();
	}

	/**
	 * Passes the current tab index and the scroll position of the single page to the search
	 * screen; the inner try means a failure reading the scroll still lets navigation happen.
	 */
	private void showSearchFragment(){
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("extra_tab_genre_index", currentTabSelected);
			try {
				// The pager holds one page only, so child 0 is the visible list.
				ViewPhoneBook page = (ViewPhoneBook)
						binding.vPager.getChildAt(0);
				int currentPos = page.getCurrentPosition();
				int currentOffset = page.getCurrentOffset();
				DebugHelper.log(TAG, "showSearchFragment:" + currentPos + "-" + currentOffset);
				bundle.putInt("pb_currentPos", currentPos);
				bundle.putInt("pb_currentOffset", currentOffset);
			} catch (Exception e){
				e.printStackTrace();
			}
			activity.setShowingListSituation(false);
			activity.changeFragment(FragmentConstant.FRM_SEARCH,
                    bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns early for the current index; otherwise marks the matching button and rebuilds the
     * list. A missing button throws inside the try, so the remaining buttons are skipped but
     * initSituationList still runs.
     */
    private void onTabGenreChange(int idx) {
        if (currentTabSelected == idx) {
            return;
        }

        currentTabSelected = idx;
        try {
            for (TabGenre tabGenre : mListTabGenre) {
                mListBtn.get(tabGenre.tabIndex).setSelected(currentTabSelected == tabGenre.tabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initSituationList();
    }

    /**
     * タイマーモード起動のためのダイアログを作成するメソッド
     */
    private void showSituationTimerDialog() {
        try {
            // ダイアログが生成されていない場合
            if (mSituationTimerDialog == null) {
                mSituationTimerDialog = SituationTimerDialog.newInstance();
                // タイマ時間の選択肢をタッチした際にタイマーモードとして取り扱う
                mSituationTimerDialog.setOnClickListener(new OnClickListener() {
                    /**
                     * 設定ダイアログを閉じる
                     * クリアアイコンを押下した場合は設定状態を変更しない
                     * それ以外はタイマー状態とする
                     */
                    @Override
                    public void onClick(View btn) {
                        if (activity == null || activity.isFinishing() || !isClickAble()) {
                            return;
                        }

                        onClickBtnDialogTimer();

                        // キャンセルボタンを押下した場合
                        Object object = btn.getTag();
                        if (!(object instanceof Integer)) {
                        	closeSituationTimerDialog();
                            return;
                        }

                        // With no adapter yet the dialog just closes and the mode stays unchanged.
                        if (adapter != null) {
                            Integer timerSecond = (Integer)object;
                            isTimerMode = true;
                            activity.setTimerMode(AlarmConstant.MODE_TIMER);
                            activity.setTimerCount(timerSecond);
                            adapter.setTimerMode(isTimerMode);
                            changeTimerIcon();
                        }
                        closeSituationTimerDialog();
                    }
                });
            }
            // ダイアログを表示する
            mSituationTimerDialog.show(getFragmentManager());
        } catch (Exception e) {
        }
    }

    /**
     * タイマーアイコン変更
     */
    private void changeTimerIcon() {
        // Returns without touching the icon while the fragment has no view.
        if (getView() == null) {
			return;
		}
        // The cancel icon shows while timer mode is on, the alarm icon while it is off.
        binding.imageButtonTimer.setImageResource(isTimerMode ? R.drawable.update_ui_icon_timer_cancel : R.drawable.update_ui_alarm);
    }

    /**
     * ダイアログを破棄する
     */
    private void closeSituationTimerDialog() {
        try {
            if (mSituationTimerDialog != null) {
                mSituationTimerDialog.dismiss();
            }
        }
        catch (Exception e) {
        }
    }


    /**
     * タイマーのアニメーション登録
     */
    private void initScaleAnimationAction(ImageButton timer) {
        // The touch listener returns false so the event is not consumed and the click still
        // reaches onClick; the scale action only reacts to the touch events.
        scaleAnimationAction = new ScaleAnimationAction(timer);
        timer.setOnTouchListener((view, event) -> {
            if (scaleAnimationAction != null) {
                scaleAnimationAction.touchButton(event);
            }
            return false;
        });
    }

    /**
     * タイマー押下のアニメーション
     */
    private void onClickBtnDialogTimer() {
        // Re-creates the animation helper on demand when onActivityCreated has not set it up, as
        // long as the binding exists.
        if (scaleAnimationAction == null) {
            if (binding == null) {
                return;
            }
            initScaleAnimationAction(binding.imageButtonTimer);
        }
        scaleAnimationAction.buttonClick();
    }

	/**
	 * Closes the timer dialog if it is showing and reports false; onBackPressed inverts this, so
	 * it returns true exactly when the dialog was open and has just been closed.
	 */
	private boolean canBack() {
	    try {
			if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing(getFragmentManager()))
			{
				closeSituationTimerDialog();
				return false;
			}
		}
		catch (Exception e){
				e.printStackTrace();
		}

        return true;
    }


	@Override
    public boolean onBackPressed() {
        return !canBack();
    }

	/**
	 * 新しい作品期間により増える状況リストをパースして状況リストを表示する
	 *
	 * @param activity
	 * @param view
	 */
	private void setupSituationListView(final ActMain activity, View view) {
		binding.viewDisableListView.setOnTouchListener((v, me) -> false);
		// The event tab is added to the list the provider returned, with tabIndex set to the size
		// before adding, which is its position in the list.
		List<TabGenre> listTabGenre = TopSituationListProvider
				.getInstance(activity).getListTabGenre();
		if (hasMissionCleared()) {
			TabGenre tabGenreEvent = new TabGenre();
			tabGenreEvent.tabIndex = listTabGenre.size();
			tabGenreEvent.genreName = "event";
			tabGenreEvent.genreTextName = "イベント";
			listTabGenre.add(tabGenreEvent);
		}
		initTabBtn(listTabGenre);
		int pos = 0;
		// Built with the adapter field as it stands; if onTabGenreChange below returns early
		// because the tab is unchanged, this pager keeps the adapter from the previous build.
		pagerAdapter = new AdapterPager(activity, -1, 0);
		binding.vPager.setAdapter(pagerAdapter);
		binding.vPager.setOnCustomScrollListener(new CustomViewPager.OnCustomScrollListener() {
			@Override
			public void onSwipeToLeft() {
				onSwipeToChangeTabGenre(false);
			}

			@Override
			public void onSwipeToRight() {
				onSwipeToChangeTabGenre(true);
			}
		});

		// Selection order: the one-shot argument wins over the remembered tab, which wins over 0.
		int currentGenreSelected = currentTabSelected;
		if (currentGenreSelected == -1){
			currentGenreSelected = 0;
		}
		if (getArguments() != null && getArguments().containsKey("extra_tab_genre_index")){
			currentGenreSelected = getArguments().getInt("extra_tab_genre_index");
			getArguments().remove("extra_tab_genre_index");
		}
		// An index past the last tab falls back to 0; for example, with 3 tabs an argument of 4
		// fails 4 > 2 and becomes 0. Negative values are not checked here.
		if (currentGenreSelected > listTabGenre.size() - 1){
			currentGenreSelected = pos;
		}
		onTabGenreChange(currentGenreSelected);
	}

    /**
     * Rebuilds all tab buttons from the list; width 0 with weight 1 makes the tabs share the row
     * equally. Index 0 gets the left background, the last index the right one, the rest the middle
     * one; a single tab gets the left one.
     */
    private void initTabBtn(List<TabGenre> listTabGenre) {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }

            mListTabGenre = listTabGenre;
            mListBtn.clear();
            binding.llTabMenuContact.removeAllViews();
            for (TabGenre tabGenre : listTabGenre) {
                TextView tabBtn = (TextView)LayoutInflater.from(activity).inflate(R.layout.tab_menu_contact_btn,
                        null, false);
                LinearLayout.LayoutParams lpBtnSubTab = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lpBtnSubTab.weight = 1;

                tabBtn.setTag(tabGenre);

                // タブ数に応じたグラデーション背景を設定する
                if (tabGenre.tabIndex == 0) {
                    tabBtn.setBackgroundResource(R.drawable.tab_menu_contact_btn_left_selector);
                }
                else if (tabGenre.tabIndex == listTabGenre.size() - 1) {
                    tabBtn.setBackgroundResource(R.drawable.tab_menu_contact_btn_right_selector);
                }
                else {
                    tabBtn.setBackgroundResource(R.drawable.tab_menu_contact_btn_mid_selector);
                }

                tabBtn.setText(tabGenre.genreTextName);
                binding.llTabMenuContact.addView(tabBtn, lpBtnSubTab);
                tabBtn.setOnClickListener(onClickBtnTabMenu);
                // Restores the selected state when the tabs are rebuilt while a tab is already
                // chosen.
                if (currentTabSelected == tabGenre.tabIndex)
                    tabBtn.setSelected(true);

                mListBtn.put(tabGenre.tabIndex, tabBtn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check TabGenre List contain same elements?
    private boolean isListTabGenreChange(List<TabGenre> listTabGenre) {
        if (listTabGenre == null) {
            return false;
        }

        if (mListTabGenre == null || mListTabGenre.isEmpty()) {
            return true;
        }

        if (mListTabGenre.size() != listTabGenre.size()) {
            return true;
        }

        for (int i = 0; i < mListTabGenre.size(); i++) {
            TabGenre tabA = mListTabGenre.get(i);
            TabGenre tabB = listTabGenre.get(i);

            if (!tabA.genreName.equals(tabB.genreName)
                    || !tabA.genreTextName.equals(tabB.genreTextName)
                    || !tabA.tabImgName.equals(tabB.tabImgName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the activity has a non-empty mission map and at least one event item for which
     * isMissionEventNotClear returns false; this decides whether the event tab exists.
     */
    private boolean hasMissionCleared() {
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(activity.getMapListMissionClear())) {
			return false;
		}
		List<TopSituationListData> listEvent = TopSituationListProvider
				.getInstance(activity).getEventList();
		for (TopSituationListData topSituationListItemData : listEvent) {
			if (!activity.isMissionEventNotClear(
					topSituationListItemData, null)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Situationの全リスト
     */
	private void initSituationList() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.reloadHistoryList();
		ArrayList<PointHistoryData> historyList = activity.getHistoryList();

		if (!TopSituationListProvider.getInstance(activity)
				.isAvailableList()) {
			return;
		}
		List<TopSituationListData> listSituation = getNowGenreList(
				activity);
		if (listSituation == null) {
			return;
		}

		ArrayList<TopSituationListData> listSituationTmp = new ArrayList<TopSituationListData>();
		String genreName;
		try {
			genreName = mListTabGenre.get(currentTabSelected).genreName;
		} catch (Exception e) {
			e.printStackTrace();
			genreName = "";
		}
		ArrayList<String> listSituationName = new ArrayList<String>();
		for (TopSituationListData situationListData : listSituation) {
			boolean condition;
			// On the event tab items whose mission is not cleared are hidden; on other tabs items
			// that carry any event are hidden.
			if (genreName.equals("event")) {
				condition = activity
						.isMissionEventNotClear(situationListData, null);
			} else {
				condition = !(situationListData.arrayListEvent == null || situationListData.arrayListEvent
						.isEmpty());
			}
			// Keeps only the first item with a given name, so duplicates later in the genre list
			// are dropped.
			if (condition || listSituationName.indexOf(situationListData.getItemName()) != -1) {
				continue;
			}
			// Add to name list
			listSituationName.add(situationListData.getItemName());
			// Get and add own item to it
			if ("premium".equals(situationListData.getCategory()) && historyList != null && !historyList.isEmpty()) {
				boolean isOwnItem = isAvailablePointPremiumItem(situationListData.getItemName(), historyList);
				situationListData.setIsOwnItem(isOwnItem);
			}
			situationListData.checkPlayedAllItemRandom(activity);
			listSituationTmp.add(situationListData);
		}

		adapter = new AdapterPhoneBook(activity, listSituationTmp,
				isTimerMode, situation -> onSituationItemClick(situation));
		// -1 and 0 mean no saved scroll; the saved values from showSearchFragment are used once
		// and then removed.
		int currentPos = -1;
		int currentOffset = 0;
		if (getArguments() != null && getArguments().containsKey("pb_currentPos")){
			currentPos = getArguments().getInt("pb_currentPos");
			currentOffset = getArguments().getInt("pb_currentOffset");
			getArguments().remove("pb_currentPos");
			getArguments().remove("pb_currentOffset");
		}
		pagerAdapter = new AdapterPager(activity, currentPos, currentOffset);
		binding.vPager.setAdapter(pagerAdapter);

		String rmd = null;
		String rePlaySituation = null;

		// A recommended name in EXTRA_PLAY_RMD takes priority; rePlaySituation is only read when
		// it is empty.
		if (getArguments() != null) {
			rmd = getArguments().getString("EXTRA_PLAY_RMD");
			if (TextUtils.isEmpty(rmd)) {
				rePlaySituation = getArguments().getString(
						"rePlaySituation");
			}
		}
		TopSituationListData dataRqPlay = null;

		if (!TextUtils.isEmpty(rmd) || !TextUtils.isEmpty(rePlaySituation)) {

			// The match is searched in the full list, not the filtered one, so a situation hidden
			// on the current tab can still be auto-played.
			List<TopSituationListData> listSituationSearch = TopSituationListProvider
					.getInstance(activity).getAllSituationList();
			for (TopSituationListData listItem : listSituationSearch) {
				if (listItem.getItemName() != null && listItem.getItemName().length() > 0) {
					if (!TextUtils.isEmpty(rmd)) {
						if (listItem.getItemName().equals(rmd)) {
							dataRqPlay = listItem;
							break;
						}
					} else {
						if (!TextUtils.isEmpty(rePlaySituation)) {
							if (listItem.getItemName().equals(rePlaySituation)) {
								dataRqPlay = listItem;
								break;
							}
						}
					}
				}
			}
		}

		// The recommend key is removed only when a match was found; rePlaySituation is used up by
		// transitionNextFragment. Unmatched names stay in the arguments.
		if (dataRqPlay != null) {

			try {
				getArguments().remove("EXTRA_PLAY_RMD");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			final TopSituationListData finalDataRqPlay = dataRqPlay;
			// The 750 ms delay lets the new list settle first; playSituationRequest re-checks the
			// activity and detached state when it finally runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playSituationRequest(finalDataRqPlay);
				}
			}, 750);

		}
	}

	/**
	 * Sets the current situation and stores its banner state as footer in the arguments, where
	 * transitionNextFragment reads it later, then starts it the same way a tap does.
	 */
	private void playSituationRequest(TopSituationListData dataRqPlay) {
		try {
			if (activity == null || activity.isFinishing() || isDetached()) {
				return;
			}
			SituationListItemManager.getInstance()
					.setCurrentSituationListData(dataRqPlay);
			if (getArguments() != null) {
				getArguments().putString("footer",
						dataRqPlay.getShowBannerState());
			}
			gotoNextActivity(dataRqPlay);
			activity
					.startWatchingBannerState(dataRqPlay
							.getShowBannerState());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * Wraps around at both ends: with 4 tabs, next from index 3 goes to 0 and previous from index
     * 0 goes to 3. A swipe to the right counts as next.
     */
    private void onSwipeToChangeTabGenre(boolean isNext) {
        int nextPos;
        if (isNext) {
            nextPos = currentTabSelected == (mListTabGenre.size() - 1) ? 0 : (currentTabSelected + 1);
        }
        else {
            nextPos = currentTabSelected == 0 ? (mListTabGenre.size() - 1) : (currentTabSelected - 1);
        }
        onTabGenreChange(nextPos);
    }

    /**
     * 選択中のタブのジャンルに応じた状況リストを返す
     * 
     * @return List<TopSituationListData> 該当するジャンルがない場合はnull
     */
	private List<TopSituationListData> getNowGenreList(Context context) {
		List<TopSituationListData> listSituation = null;
		final String genreName;
		try {
			genreName = mListTabGenre.get(currentTabSelected).genreName;
		} catch (Exception e) {
			e.printStackTrace();
			return listSituation;
		}
		if (genreName.equals("event")) {
			listSituation = TopSituationListProvider.getInstance(context)
					.getEventList();
		} else if (genreName.startsWith("genre")) {
			listSituation = TopSituationListProvider.getInstance(context)
					.getListSituationPhoneBook(genreName);
		}
		return listSituation;
	}

	/**
	 * 状況リストを受け取り、表示を更新する
	 */
	public void receiveSituationList(List<TopSituationListData> listSituation) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		MainMenuDelete mainMenuDelete = new MainMenuDelete();
		List<String> listSituationName = new ArrayList<>();
		for (TopSituationListData item : listSituation) {
			if (item.getItemName() == null || item.getItemName().length() == 0) {
				continue;
			}
			listSituationName.add(item.getItemName());
		}
		mainMenuDelete.deleteUnnecessarySituations(
				activity.getApplicationContext(), listSituationName);

		SituationImagesManager.deleteUnnecessarySituationImages(
				activity.getApplicationContext(), listSituation);
		TopBgImgManager.deleteUnnecessaryImages(activity
				.getApplicationContext());
		if (!MainMenuProvider.getInstance(activity.getApplicationContext())
				.isLatestVersion()) {
			try {
				activity.showUpdateDialog();
			} catch (Exception e) {

			}

		}

		// Stop if situation list is empty
		if (listSituation.isEmpty()) {
			return;
		}

		List<TabGenre> listTabGenre = TopSituationListProvider
				.getInstance(activity).getListTabGenre();
		if (hasMissionCleared()) {
			TabGenre tabGenreEvent = new TabGenre();
			tabGenreEvent.tabIndex = listTabGenre.size();
			tabGenreEvent.genreName = "event";
			tabGenreEvent.genreTextName = "イベント";
			listTabGenre.add(tabGenreEvent);
		}
        // Set TabHeader Menu
		if (isListTabGenreChange(listTabGenre)) {
            initTabBtn(listTabGenre);
		}

		ArrayList<PointHistoryData> historyList = activity.getHistoryList();

		// Get data at the position of tab selected
		List<TopSituationListData> mListSituation = getNowGenreList(activity);
		if (mListSituation == null) {
			return;
		}

		ArrayList<TopSituationListData> listSituationTmp = new ArrayList<TopSituationListData>();
		String genreName;
		try {
			genreName = mListTabGenre.get(currentTabSelected).genreName;
		} catch (Exception e) {
			e.printStackTrace();
			genreName = "";
		}

		// Same filtering as initSituationList, but without restoring the scroll position or
		// auto-playing.
		listSituationName = new ArrayList<String>();
		for (TopSituationListData situationListData : mListSituation) {
			boolean condition;
			if (genreName.equals("event")) {
				condition = activity
						.isMissionEventNotClear(situationListData, null);
			} else {
				condition = !(situationListData.arrayListEvent == null || situationListData.arrayListEvent
						.isEmpty());
			}
			if (condition || listSituationName.indexOf(situationListData.getItemName()) != -1) {
				continue;
			}
			// Add to name list
			listSituationName.add(situationListData.getItemName());
			// Get and add own item to it
			if ("premium".equals(situationListData.getCategory()) && historyList != null && !historyList.isEmpty()) {
				boolean isOwnItem = isAvailablePointPremiumItem(situationListData.getItemName(), historyList);
				situationListData.setIsOwnItem(isOwnItem);
			}
			situationListData.checkPlayedAllItemRandom(activity);
			listSituationTmp.add(situationListData);
		}

		adapter = new AdapterPhoneBook(activity, listSituationTmp,
				isTimerMode, new AdapterPhoneBook.OnClickSituationPhoneBook() {
			@Override
			public void onClickSituation(TopSituationListData situation) {
				onSituationItemClick(situation);
			}
		});

		// The scroll position is reset because the list contents may have changed.
		pagerAdapter = new AdapterPager(activity, -1, 0);
		binding.vPager.setAdapter(pagerAdapter);

	}

	/**
	 * Clears the flag and the overlay before the activity check, so the view is reset even when
	 * the activity is finishing.
	 */
	private void cancelRefreshTopList() {
		isRefreshingTopList = false;
		try {
			enableListView();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			activity.cancelRefreshTopList();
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

	private void disableListView() {
		binding.viewDisableListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Also stops the refresh spinner on the page currently shown.
	 */
	public void enableListView() {
		binding.viewDisableListView.setVisibility(View.GONE);
		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 指定されたアイテム名をお持ちかしているかをチェックする。
	 *
	 * @param itemName
	 *            アイテム名
	 * @param arrayListPoint
	 *            ポイント履歴リスト
	 * @return　true:所持している／false:所持していない
	 */
	public boolean isAvailablePointPremiumItem(String itemName,
			List<PointHistoryData> arrayListPoint) {
		for (PointHistoryData item : arrayListPoint) {
			if (item.getItemKey().equals(itemName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 状況リストのアイテム押下
	 *
	 * @param listSituationData
	 */
	private void onSituationItemClick(TopSituationListData listSituationData) {
		// One click confirm
        if (isRefreshingTopList || !isClickAble()) {
		    return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

		// Free items always play; premium items play only when the point history holds their name
		// as a key; any other category, or an unowned premium item, opens the point exchange
		// screen instead.
		boolean canPlay = false;
		if (listSituationData.getCategory()
				.equals("free")){
			canPlay = true;
		} else if (listSituationData.getCategory().equals(
				"premium")) {
			ArrayList<PointHistoryData> listPointPremium = activity
					.getHistoryList();
			for (PointHistoryData detailHistoryItemData : listPointPremium) {
				String eachItemKey = detailHistoryItemData.getItemKey();
				if (eachItemKey.equals(listSituationData.getItemName())) {
					canPlay = true;
					break;
				}
			}
		}

		if (canPlay) {
			SituationListItemManager.getInstance().setCurrentSituationListData(
					listSituationData);
		// Stored in the arguments so transitionNextFragment can copy it into the next screen's
		// bundle.
		getArguments().putString("footer",
					listSituationData.getShowBannerState());
			gotoNextActivity(listSituationData);
			activity
					.startWatchingBannerState(listSituationData
							.getShowBannerState());
		} else {
			activity.showExchangePointFrm(listSituationData, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any refresh still in progress so the overlay and spinner do not outlive the
		// screen.
		cancelRefreshTopList();
		try {
			activity.releaseSituationListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity == null || activity.isFinishing() || getView() == null) {
			return;
		}

		activity.setShowingListSituation(true);
		// When server time is still being fetched, polls every 300 ms; the seventh failed check,
		// about 2100 ms after the first post, hides the progress and shows a download failure
		// alert.
		if (!activity.isGettingServerTime()) {
			setupSituationListView(activity, getView());
		}
		else {
			showProgress(true);
			final android.os.Handler handler = new android.os.Handler();
			Runnable r = new Runnable() {
				int cnt = 0;

				@Override
				public void run() {
					// If the fragment has gone away, the loop stops without posting again.
					if (activity == null || activity.isFinishing() || getView() == null || !isAdded()) {
						return;
					}
					if (!activity.isGettingServerTime()) {
						setupSituationListView(activity, getView());
						hideProgress();
						handler.removeCallbacks(this);
						return;
					}

					cnt++;
					if (cnt >= 7) {
						hideProgress();
						DialogUtils.createAlertDlg(
								activity, R.string.IDS_TITLE_CONFIRM,
								R.string.IDS_MESSAGE_FAILED_TO_DOWNLOAD, false,
								R.string.point_takeover_dialog_ok, null).show();
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, 300);
					}
				}
			};
			handler.postDelayed(r, 300);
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
	 * Skipped for missing data, an empty name, or a second call within 200 ms of the last one; the
	 * activity then resolves the situation and calls back with the parsed data.
	 */
	public void gotoNextActivity(TopSituationListData data) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (data == null)
			return;
		String itemName = data.getItemName();
		if (itemName == null || itemName.equals("")) {
			return;
		}
		if (!mIsClick) {
			return;
		}
		mIsClick = false;

		// 200ミリ秒後にクリックできるように設定
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsClick = true;
			}
		}, 200);

		activity.checkToPlaySituation(data, situationInfoData -> {
            // Timer mode goes to the dummy screen; normal mode goes to answer or calling.
            if (!isTimerMode) {
                transitionNextFragment(situationInfoData);
            }
            else {
                transitionTimerDummyFragment(situationInfoData);
            }
        });
	}
	
	/**
	 * The tab index is passed on so returning can restore the same tab; a missing footer becomes
	 * an empty string.
	 */
	private void transitionNextFragment(SituationInfoParseData data) {
		Bundle bundle = getBundleDataSituation(data, true);
		if (bundle == null) {
			return;
		}
		String footer = getArguments().getString("footer");
		bundle.putString("footer", footer != null ? footer : "");
		bundle.putBoolean("isFromContact", true);
		bundle.putInt("extra_tab_genre_index", currentTabSelected);
		try {
			// A replay, or a situation without a back picture name, goes straight to the answer
			// screen; replay also disables the end button and uses up the rePlaySituation key.
			boolean disableEndBtn = !TextUtils.isEmpty(getArguments().getString("rePlaySituation"));
			boolean isBackFragment = !TextUtils.isEmpty(data.getBackPicName());
			if (!isBackFragment || disableEndBtn) {
				bundle.putBoolean("disableBtnEnd", disableEndBtn);
				getArguments().remove("rePlaySituation");
				bundle.putBoolean("canceled", false);
				if (fragmentListener != null) {
					FrmCalling.trackingForSkipCalling(activity,
	                        data,
	                        true,
	                        false,
	                        bundle.getBoolean("isFreeSituation"),
	                        bundle.getString("situationName"));
					fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER,
						bundle);
				}
				return;
			}
		} catch (Exception e) {
		}
		// Reached when there is a back picture and no replay, or when the answer branch threw, so
		// the calling screen is the fallback.
		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.FRM_CALLING,
					bundle);
		}
	}

	private void transitionTimerDummyFragment(SituationInfoParseData data) {
		// Same bundle as the normal path but built with false, and always sent to the dummy
		// screen.
		Bundle bundle = getBundleDataSituation(data, false);
		if (bundle == null) {
			return;
		}

        String footer = getArguments().getString("footer");
		bundle.putString("footer", footer != null ? footer : "");
        bundle.putBoolean("isFromContact", true);
		bundle.putInt("extra_tab_genre_index", currentTabSelected);
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.FRM_DUMMY, bundle);
        }
    }

    /**
     * EventBus subscriber: once server time arrives, resets the provider's default list and
     * rebuilds tabs and list.
     */
    @Subscribe
    public void onDistanceTimeChange(OnGetTimeServerFinished event) {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }
            TopSituationListProvider
                    .getInstance(activity).setupDefaultSituationList(false);
            setupSituationListView(activity, getView());
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

	/**
	 * The dialog is created once and reused; cancelable is updated on every call.
	 */
	private void showProgress(boolean cancelable) {
	    try {
	        if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));
            }
            progressDialog.setCancelable(cancelable);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
	    try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the random situation info once: isShowInfoRandom must be true and EXTRA_SITUATION
	 * present; the flag is removed before showing, while EXTRA_SITUATION stays and
	 * showAllCompleted is removed only when true.
	 */
	private void checkToShowInfoRandomSituation() {
		try {
			if (activity == null || activity.isFinishing() || getArguments() ==  null) {
				return;
			}
			if (!getArguments().containsKey("isShowInfoRandom") || !getArguments().getBoolean("isShowInfoRandom", false)) {
				return;
			}
			if (!getArguments().containsKey("EXTRA_SITUATION")) {
				return;
			}
			getArguments().remove("isShowInfoRandom");
			SituationInfoParseData situationInfo = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
			if (situationInfo == null) {
				return;
			}
			boolean showAllCompleted = getArguments().getBoolean("showAllCompleted");
			if (showAllCompleted) {
				getArguments().remove("showAllCompleted");
			}
			activity.showInfoRandomSituation(null, situationInfo, showAllCompleted, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.frm_list_situation;
	}

	/**
	 * Single-page adapter carrying the scroll position to restore; a new instance is made whenever
	 * the list is rebuilt, so each carries its own position.
	 */
	private class AdapterPager extends PagerAdapter{
		private Context mContext;
		private int currentPos;
        private int currentOffset;

		public AdapterPager(Context context, int currentPos, int offset){
			mContext = context;
			this.currentPos = currentPos;
			this.currentOffset = offset;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ViewPhoneBook bound to the adapter field at this moment, with the
			// shared refresh listener.
			ViewPhoneBook vPage = new ViewPhoneBook(mContext);
			mRefreshLayout = vPage.initData(adapter, mOnRefreshListener, currentPos, currentOffset);
			container.addView(vPage);
			return vPage;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view itself, so identity of the two is enough.
			return view.equals(object);
		}

		@Override
		public int getCount() {
			// Always one page: tab changes replace this page instead of paging, and swipes reach
			// onSwipeToChangeTabGenre through CustomViewPager's listener.
			return 1;
		}


	}
}
