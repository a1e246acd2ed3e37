/*
 * Runs a situation search screen. The search box controls the buttons and a history list. A search
 * runs on an AsyncTask that filters the provider's phone-book and event entries by text or
 * character name, then fills the recycler view with an AdapterPhoneBook. The fragment arguments
 * act as state shared across visits: they carry the last keyword, the saved scroll position, the
 * footer and the replay, recommend and random-info keys, and several of these keys are removed
 * once read so they act only once. Search history lives in preferences as one "$"-delimited
 * string, written newest-first by checkAndSaveHistorySearch and cut to five entries when shown.
 * Picking a playable item goes through gotoNextActivity to the activity, whose callback opens the
 * answer or calling fragment.
 */
package com.selraren.oni.fragment.phonebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmSearchBinding;
import com.selraren.oni.datamanager.preferences.PrefSearchManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.listener.OnClickItemHistoryListener;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DebugHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrmSearch extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "FrmSearch";
	/**
	 * Created on the first showProgress and reused for every later search; closeProgress only
	 * dismisses it and never releases it.
	 */
	private ProgressDialog progressDialog;

	private FrmSearchBinding mBinding;

	/**
	 * Debounce flag for gotoNextActivity: it is cleared on each launch and set back 200 ms later,
	 * so taps in that window are dropped.
	 */
	private boolean mIsClick = true;

	@Override
	protected int getLayoutResId() {
		return R.layout.frm_search;
	}

	@Override
	protected void loadControlsAndResize(View view) {
		mBinding = FrmSearchBinding.bind(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null || activity.isFinishing()) return;
		// Without arguments or a view the screen has no state to work from, so it returns to the
		// list screen instead.
		if (getArguments() == null || getView() == null) {
			backToPhoneBook();
			return;
		}

		activity.setShowingSearchSituation(true);

		mBinding.imageButtonBack.setOnClickListener(this);
		mBinding.btnClear.setOnClickListener(this);
		mBinding.btnSearch.setOnClickListener(this);

		mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Focus goes to the list first, so the search box gains focus, and so loads history, only
		// when the user taps it or showKeyBoard focuses it.
		mBinding.recyclerView.requestFocus();

		mBinding.edSearch.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				String keyWord = ((EditText)v).getText().toString();
				// Clear is shown for any text, but search only for non-blank text; for "  " the
				// clear button appears and the search button stays hidden.
				showOrHideSearchAndClearBtn(keyWord.length() > 0, keyWord.trim().length() > 0);
				// Init history
				initSearchHistory();
			}
		});

		mBinding.edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				showOrHideSearchAndClearBtn(s.length() > 0, s.toString().trim().length() > 0);
			}
		});
		// A blank keyword returns false so the action is not consumed; a non-blank one starts the
		// search and consumes it.
		mBinding.edSearch.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyWord = v.getText().toString().trim();
				if (keyWord.length() > 0) {
					doSearchSituation(keyWord);
					return true;
				}
			}
			return false;
		});
		// The keyword left by an earlier successful search reruns that search on return. It is
		// removed first, and doInBackground puts it back only if the search finds results again.
		String keySearch = getArguments().getString("currentKeySearch");
		if (!TextUtils.isEmpty(keySearch)) {
			getArguments().remove("currentKeySearch");
			doSearchSituation(keySearch);
		}
		else {
			// Focusing the box here fires the focus listener above, which fills the list with
			// history.
			showKeyBoard(mBinding.edSearch);
		}

		checkPlaySituationRequest();

		checkToShowInfoRandomSituation();
	}

	/**
	 * Looks up the situation named by "EXTRA_PLAY_RMD", or else by "rePlaySituation", among all
	 * situations by exact name match, and schedules its playback if one is found; entries with
	 * empty names are skipped.
	 */
	private void checkPlaySituationRequest(){
		try{
			if(activity==null||activity.isFinishing()) return;
			if(getArguments()==null ) return;
			String situationNameRqPlay = getArguments().getString("EXTRA_PLAY_RMD");
			if(TextUtils.isEmpty(situationNameRqPlay)) {
				situationNameRqPlay = getArguments().getString("rePlaySituation");
			}
			TopSituationListData dataRqPlay = null;
			if (TextUtils.isEmpty(situationNameRqPlay)) {
				return;
			}
			List<TopSituationListData> situationList = TopSituationListProvider.getInstance(activity).getAllSituationList();
			for (TopSituationListData situationItem : situationList) {
				if (situationItem.getItemName()!= null && situationItem.getItemName().length() > 0) {
					if (situationItem.getItemName().equals(situationNameRqPlay)) {
						dataRqPlay = situationItem;
						break;
					}
				}
			}

			if (dataRqPlay == null) return;

			try {
				// The recommend key is removed so it plays only once; rePlaySituation is used up by
				// transitionNextFragment.
				getArguments().remove("EXTRA_PLAY_RMD");
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// The Handler is made on the main thread in onActivityCreated, so playback runs there
			// 750 ms later; playSituationRequest checks again because the fragment may be detached
			// by then.
			Handler handler = new Handler();
			TopSituationListData finalDataRqPlay = dataRqPlay;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playSituationRequest(finalDataRqPlay);
				}
			},750L);

		}catch(Exception th){
			th.printStackTrace();
		}
	}

	/**
	 * Follows the playable branch of onSituationItemClick without the free/premium check, and
	 * stores the footer that transitionNextFragment reads back.
	 */
	private void playSituationRequest(TopSituationListData data) {
		try {
			if (activity == null || activity.isFinishing() || isDetached()) return;
			SituationListItemManager.getInstance().setCurrentSituationListData(data);
			if (getArguments() != null) {
				getArguments().putString("footer", data.getShowBannerState());
			}
			gotoNextActivity(data);
			activity.startWatchingBannerState(data.getShowBannerState());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the stored history "$k1$k2$...$" by stripping the outer "$" and splitting on "$". If
	 * the string lacks those outer delimiters (for example an empty store), tmpString stays null
	 * and the adapter gets null.
	 */
	private void initSearchHistory() {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			PrefSearchManager prefHistorySearch = PrefSearchManager.getInstance(activity);
			String listKey = prefHistorySearch.getStr("SearchHistory", "");
			String[] tmpString = null;
			DebugHelper.log(TAG, "listKey:" + listKey);
			if (listKey.startsWith("$") && listKey.endsWith("$")) {
				listKey = listKey.substring(1,listKey.length() - 1);
				DebugHelper.log(TAG, "listKey.substring:" + listKey);
				tmpString = listKey.split("\\$");
				// Entries are prepended when saved, so the cut keeps the newest;
				// "$k1$k2$k3$k4$k5$k6$" is shown as k1 to k5 and written back as
				// "$k1$k2$k3$k4$k5$".
				if (tmpString.length > 5) {
					int maxIndex = 5;
					int count = 0;
					String[] newData = new String[maxIndex];
					listKey = "$";

					for (String item : tmpString) {
						listKey = listKey + item +"$";
						newData[count] = item;
						count++;
						if (count >= maxIndex) {
							break;
						}
					}
					tmpString = newData;
					prefHistorySearch.writeStr("SearchHistory", listKey);
					DebugHelper.log(TAG, "listKey.putString:" + listKey);
				}
			}
			AdapterSearchHistory adapter = new AdapterSearchHistory(activity, tmpString, new OnClickItemHistoryListener() {
				@Override
				public void onClickItemHistory(String keySearch) {
					doSearchSituation(keySearch);
				}
			});
			mBinding.recyclerView.setAdapter(adapter);
			// The list now holds history, so the search-result title and background are hidden.
			mBinding.vTitleSearchResult.setVisibility(View.GONE);
			mBinding.vBgSearchResult.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showProgress() {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (this.progressDialog == null) {
				this.progressDialog = new ProgressDialog(this.activity);
				this.progressDialog.setCancelable(false);
				this.progressDialog.setMessage(getString(R.string.take_over_msg_loading));
			}
			if (this.progressDialog != null) {
				this.progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void closeProgress() {
		try {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first flag controls the clear button and the second the search button; hidden buttons
	 * stay INVISIBLE, which keeps their space in the layout.
	 */
	private void showOrHideSearchAndClearBtn(boolean isClearShow, boolean isSearchShow) {
		mBinding.btnSearch.setVisibility(isSearchShow? View.VISIBLE:View.INVISIBLE);
		mBinding.btnClear.setVisibility(isClearShow? View.VISIBLE:View.INVISIBLE);
	}

	private void doSearchSituation(String keySearch) {
		// Dismiss keyboard
		dismissKeyboard();
		// setText fires afterTextChanged, which shows both buttons, so the hide call must come
		// after it.
		mBinding.edSearch.setText(keySearch);

		showOrHideSearchAndClearBtn(false, false);

		// Drops the old history or results so they are not shown while the search runs.
		mBinding.recyclerView.setAdapter(null);
		mBinding.recyclerView.requestFocus();

		// A new task is made per call. onPreExecute and onPostExecute run on the UI thread and
		// doInBackground runs off it, so the progress dialog brackets the search.
		AsyncTask<String , Void , ArrayList<TopSituationListData>> asyncTask = new AsyncTask<String, Void, ArrayList<TopSituationListData>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}

			@Override
			protected ArrayList<TopSituationListData> doInBackground(String... params) {
				try {

					if (activity == null || activity.isFinishing()) {
						return null;
					}
					String keySearch = params[0];

					// Purchase history is reloaded first, so premium ownership below reflects the
					// latest points data.
					activity.reloadHistoryList();
					ArrayList<PointHistoryData> listPointHistory = activity.getHistoryList();

					// When the provider's list is unavailable, the task returns null and
					// showListSearchResult builds its adapter with null data.
					if (TopSituationListProvider.getInstance(activity).isAvailableList()) {
						List<TopSituationListData> listData = TopSituationListProvider.getInstance(activity).getAllSituationPhoneBook();
						// Add list event to list search
						List<TopSituationListData> listEventSearch = TopSituationListProvider.getInstance(activity).getEventList();
						if (listEventSearch != null && !listEventSearch.isEmpty()) {
							listData.addAll(listEventSearch);
						}
						if (listData.isEmpty()) {
							listData = null;
						}
						if (listData != null && !listData.isEmpty()) {
							// Dedupes by item name, and the first occurrence wins, so phone-book
							// entries beat events with the same name. The name is recorded before
							// the event check, so a skipped event still blocks later entries of
							// that name.
							Set<String> uniqueValues = new HashSet<>();
							ArrayList<TopSituationListData> listResult = new ArrayList<TopSituationListData>();

							for (TopSituationListData data : listData) {
								if (!uniqueValues.contains(data.getItemName())) {
									uniqueValues.add(data.getItemName());
									if (data.arrayListEvent != null
											&& !data.arrayListEvent.isEmpty()
											&& activity.isMissionEventNotClear(data, null)) {
										// Skip events whose mission is not cleared
										continue;
									}
									if ("premium".equals(data.getCategory())
											&& listPointHistory != null && !listPointHistory.isEmpty()) {
										data.setIsOwnItem(isAvailablePointPremiumItem(data.getItemName(), listPointHistory));
									}
									// && binds tighter than ||, so an item matches if either name
									// is non-empty and contains the keyword. The match is a
									// case-sensitive substring, so "ab" matches "cabd".
									if (!TextUtils.isEmpty(data.getTextName()) && data.getTextName().contains(keySearch) ||
											!TextUtils.isEmpty(data.getCharaName()) && data.getCharaName().contains(keySearch)) {
										data.checkPlayedAllItemRandom(activity);
										listResult.add(data);
									}
								}
							}
							// Only a search with hits is saved to history and kept as the keyword
							// to rerun; a search with no hits is neither remembered nor rerun on
							// return.
							if (!listResult.isEmpty()) {
								checkAndSaveHistorySearch(keySearch);
								getArguments().putString("currentKeySearch", keySearch);
							}
							// An empty list means nothing matched, while null means no data or an
							// exception.
							return listResult;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<TopSituationListData> topSituationListDataArrayList) {
				super.onPostExecute(topSituationListDataArrayList);
				closeProgress();
				showListSearchResult(topSituationListDataArrayList);
			}
		};
		asyncTask.execute(keySearch);
	}

	/**
	 * Linear scan: true when any history entry's item key equals the id exactly; dataList must not
	 * be null.
	 */
	public boolean isAvailablePointPremiumItem(String appSituationId, List<PointHistoryData> dataList) {
		for (PointHistoryData data : dataList) {
			if (data.getItemKey().equals(appSituationId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Restores the scroll position saved by transitionNextFragment, then removes those keys so a
	 * later search starts at the top.
	 */
	private void showListSearchResult(ArrayList<TopSituationListData> listData) {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			AdapterPhoneBook adapter = new AdapterPhoneBook(activity, listData, false, new AdapterPhoneBook.OnClickSituationPhoneBook() {
				@Override
				public void onClickSituation(TopSituationListData data) {
					onSituationItemClick(data);
				}
			});

			mBinding.recyclerView.setAdapter(adapter);
			// -1 marks "no saved position", and no scroll is done for it.
			int currentPos = -1;
			int currentOffset = 0;
			if (getArguments() != null && getArguments().containsKey("search_currentPos")){
				currentPos = getArguments().getInt("search_currentPos");
				currentOffset = getArguments().getInt("search_currentOffset");
				getArguments().remove("search_currentPos");
				getArguments().remove("search_currentOffset");
			}

			if (currentPos != -1) {
				((LinearLayoutManager)mBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentPos, currentOffset);
			}
			mBinding.recyclerView.requestFocus();
			mBinding.vTitleSearchResult.setVisibility(View.VISIBLE);
			mBinding.vBgSearchResult.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * findFirstVisibleItemPosition gives -1 when nothing is visible, which showListSearchResult
	 * later treats as no saved position.
	 */
	private int getCurrentPosition() {
		try {
			return ((LinearLayoutManager)mBinding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The value is the first row's top minus the list's top padding, and it is negative when the
	 * row is partly scrolled off: top 20 with padding 32 gives -12. It pairs with
	 * getCurrentPosition for scrollToPositionWithOffset.
	 */
	private int getCurrentOffset() {
		try {
			int topRowVerticalPosition =
					(mBinding.recyclerView.getChildAt(0) == null) ? 0 : (mBinding.recyclerView.getChildAt(0).getTop() - mBinding.recyclerView.getPaddingTop());
			DebugHelper.log("TestScroll", "~>" +  topRowVerticalPosition);
			return topRowVerticalPosition;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Runs on the AsyncTask's background thread and prepends the keyword: an empty store becomes
	 * "$cat$", and then "dog" gives "$dog$cat$".
	 */
	private void checkAndSaveHistorySearch(String keySearch) {
		if (activity == null || activity.isFinishing()) return;
		PrefSearchManager prefHistorySearch = PrefSearchManager.getInstance(activity);
		String listKey = prefHistorySearch.getStr("SearchHistory", "");
		// Matching "$key$" prevents duplicates. A key already present is not moved to the front.
		// Keys containing "$" are not stored, since "$" separates the entries.
		if (!keySearch.contains("$") && !listKey.contains("$" + keySearch + "$")) {
			// An empty store is seeded with "$" so the new entry also gets its closing delimiter.
			if (TextUtils.isEmpty(listKey)) {
				listKey = "$";
			}
			listKey = "$" + keySearch + listKey;
			prefHistorySearch.writeStr("SearchHistory",listKey);
		}
		DebugHelper.log(TAG, "listKey:" + listKey);
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissKeyboard();
		try {
			activity.releaseSituationListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imageButton_back: {
				backToPhoneBook();
				break;
			}
			case R.id.btnClear:
				// Ignore clicks while the button is hidden
				if (v.isShown()) mBinding.edSearch.setText(null);
				break;
			case R.id.btnSearch:
				// Ignore clicks while the button is hidden
				if (v.isShown()) doSearchSituation(mBinding.edSearch.getText().toString().trim());
				break;
		}
	}

	/**
	 * The box is focused before showSoftInput, since the input method shows for the focused view.
	 */
	private void showKeyBoard(
			EditText editText
	) {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissKeyboard() {
		try {
			// The view's window token is needed to hide the keyboard, so nothing happens before
			// the view exists.
			if (activity != null && getView() != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the search-showing flag and passes the current arguments, or an empty bundle, to the
	 * list screen so that screen gets whatever state they carry.
	 */
	public void backToPhoneBook() {
		try {
			if (activity == null || activity.isFinishing()) return;

			activity.setShowingSearchSituation(false);

			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			activity.changeFragment(FragmentConstant.FRM_LIST_SITUATION, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Free items are always playable, and premium items only when a history entry's key equals the
	 * item name. Any other category, like an unowned premium item, opens the point-exchange screen
	 * instead.
	 */
	private void onSituationItemClick(TopSituationListData data) {
		if (activity == null || activity.isFinishing()) return;
		// Go to dialog
		boolean bCanPlaySituation = false;
		if (data.getCategory().equals("free")) {
			bCanPlaySituation = true;
		}
		else if (data.getCategory().equals("premium")) {
			ArrayList<PointHistoryData> listPointHistory = activity.getHistoryList();

			for (PointHistoryData history : listPointHistory) {
				if (history.getItemKey().equals(data.getItemName())) {
					bCanPlaySituation = true;
					break;
				}
			}
		}
		if (bCanPlaySituation) {
			SituationListItemManager.getInstance().setCurrentSituationListData(data);
			getArguments().putString("footer", data.getShowBannerState());
			gotoNextActivity(data);
			activity.startWatchingBannerState(data.getShowBannerState());
		}
		else {
			activity.showExchangePointFrm(data, true);
		}
	}

	/**
	 * Returns silently for a null item, an empty name or a tap inside the debounce window;
	 * otherwise the activity checks the situation and calls transitionNextFragment with its parsed
	 * info.
	 */
	public void gotoNextActivity(TopSituationListData situationItemData) {
		if (activity == null || activity.isFinishing()) return;

		if (situationItemData == null) return;

		String nextSituation = situationItemData.getItemName();

		if (nextSituation == null || nextSituation.equals("")) return;

		if (!mIsClick) return;

		mIsClick = false;
		final Handler handler = new Handler();
		handler.postDelayed(() -> mIsClick = true, 200);

		activity.checkToPlaySituation(situationItemData, situationInfoData -> transitionNextFragment(situationInfoData));
	}

	/**
	 * Saves the list's scroll position into the next screen's arguments so showListSearchResult
	 * can restore it on return.
	 */
	private void transitionNextFragment(SituationInfoParseData situationInfoData) {
		Bundle args = getBundleDataSituation(situationInfoData, getArguments(), true);

		if (args == null) {
			return;
		}
		String footer = getArguments().getString("footer");
		if (footer == null) {
			footer = "";
		}

		args.putString("footer", footer);
		args.putBoolean("isFromContact", true);
		args.putInt("search_currentPos", getCurrentPosition());
		args.putInt("search_currentOffset", getCurrentOffset());
		try {
			// A pending replay, or a situation with no back picture, skips the calling screen and
			// goes straight to the answer screen. The end button is disabled only for a replay,
			// and the replay key is removed from both bundles so it acts once.
			boolean disableBtnEnd = !TextUtils.isEmpty(getArguments().getString("rePlaySituation"));
			if (TextUtils.isEmpty(situationInfoData.getBackPicName()) || disableBtnEnd) {
				args.putBoolean("disableBtnEnd", disableBtnEnd);
				getArguments().remove("rePlaySituation");
				args.remove("rePlaySituation");

				args.putBoolean("canceled", false);
				if (fragmentListener != null) {
					FrmCalling.trackingForSkipCalling(activity, situationInfoData, true, false, args.getBoolean("isFreeSituation"), args.getString("situationName"));
					fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER, args);
				}
				return;
			}
		} catch (Exception e) {
		}
		// Reached for normal calls, or when the answer branch throws, and then the calling screen
		// is shown.
		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.FRM_CALLING, args);
		}
	}

	/**
	 * Builds arguments with the two-argument getBundleDataSituation and opens the dummy fragment
	 * with the footer and contact flag, without saving a scroll position.
	 */
	private void transitionTimerDummyFragment(SituationInfoParseData situationInfoData) {
		Bundle args = getBundleDataSituation(situationInfoData, false);

		if (args == null) {
			return;
		}
		String footer = getArguments().getString("footer");
		if (footer == null) {
			footer = "";
		}

		args.putString("footer", footer);
		args.putBoolean("isFromContact", true);

		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.FRM_DUMMY, args);
		}
	}
	/**
	 * Needs both a true "isShowInfoRandom" and an "EXTRA_SITUATION". The flag is removed so the
	 * info shows only once, and "showAllCompleted" is removed only when it was true.
	 */
	private void checkToShowInfoRandomSituation() {
		try {
			if (activity == null || activity.isFinishing()
					|| getArguments() == null
					|| !getArguments().containsKey("isShowInfoRandom")
					|| !getArguments().getBoolean("isShowInfoRandom", false)
					|| !getArguments().containsKey("EXTRA_SITUATION")
			) return;

			getArguments().remove("isShowInfoRandom");
			SituationInfoParseData infoDataRandom = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");

			if (infoDataRandom == null) return;
			boolean isShowAllItemText = getArguments().getBoolean("showAllCompleted");
			if(isShowAllItemText) getArguments().remove("showAllCompleted");
			activity.showInfoRandomSituation(null, infoDataRandom, isShowAllItemText, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
