/*
 * Lets the user search situations by name, shows recent search phrases, and opens the chosen
 * situation or its point-exchange screen. onActivityCreated wires the views, then either reruns a
 * saved query or opens the keyboard, and may replay a named situation or show random-situation
 * info. A query runs in an AsyncTask that gathers phonebook and event situations from
 * TopSituationListProvider, filters and matches them, and hands the result to
 * showListSearchResult. The fragment's arguments Bundle is the shared state: it carries the last
 * successful query, the replay request, the footer value and the saved scroll position between
 * runs.
 */
package com.selraren.oni.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.listener.OnClickItemHistoryListener;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.entity.SituationInfoParseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchFragment extends ContentFragment implements View.OnClickListener {

    private static final String TAG = "SearchFragment";

    /**
     * Both header views are shown for search results and hidden while the history list is
     * displayed.
     */
    private View vTitleSearchResult, vBgSearchResult;
    private EditText edSearch;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Clear button appears for any text; search button only when the trimmed text is non-empty.
     */
    private View btnSearch, btnClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments none of the saved state keys can be read, so the fragment leaves at
        // once; backToPhoneBook supplies an empty Bundle in that case.
        if (getArguments() == null) {
            backToPhoneBook();
            return;
        }

        ((OniActivity) getActivity()).setShowingSearchSituation(true);

        getView().findViewById(R.id.imageButton_back).setOnClickListener(this);

        vTitleSearchResult = getView().findViewById(R.id.vTitleSearchResult);
        vBgSearchResult = getView().findViewById(R.id.vBgSearchResult);

        btnClear = getView().findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        btnSearch = getView().findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        edSearch = (EditText) getView().findViewById(R.id.edSearch);
        // Focus goes to the list first; the history list is built only when the search field later
        // gains focus, through the listener below.
        recyclerView.requestFocus();
        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    EditText ed = (EditText) v;
                    String text = ed.getText().toString();
                    String textTrim = text.trim();
                    // Example: text "  " has length 2 but trimmed length 0, so clear is shown and
                    // search is hidden.
                    showOrHideSearchAndClearBtn(text.length() > 0, textTrim.length() > 0);
                    initSearchHistory();
                }
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
           @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String textTrim = text.trim();
                // Runs on every edit, including the setText calls in doSearchSituation and
                // onClick.
                showOrHideSearchAndClearBtn(text.length() > 0, textTrim.length() > 0);
           }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; blank input returns false so the
                // editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = v.getText().toString().trim();
                    if (search.length() > 0) {
                        doSearchSituation(search);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        // Holds the last query that produced matches; it is removed before the rerun, and
        // doSearchSituation puts it back only if the rerun matches again.
        String currentKeySearch = getArguments().getString("currentKeySearch");
        if (!TextUtils.isEmpty(currentKeySearch)) {
            getArguments().remove("currentKeySearch");
            doSearchSituation(currentKeySearch);
        } else {
            showKeyBoard(edSearch);
        }
        // Replay and random-info checks run after the search setup, whichever branch was taken
        // above.
        checkAndReplayIfNeed();
        checkToShowInfoRandomSituation();
    }

    /**
     * Looks up the rePlaySituation argument by item name among all situations. When found, the key
     * is left in the arguments so transitionNextFragment can see it and disable the end button;
     * when absent or unmatched it is removed so later calls do not retry it.
     */
    private void checkAndReplayIfNeed() {
        try {
            boolean bHasReplay = false;
            String rePlaySituation = getArguments().getString("rePlaySituation");
            if (!TextUtils.isEmpty(rePlaySituation)) {
                TopSituationListProvider provider = TopSituationListProvider.getInstance(getActivity());
                List<TopSituationListData> listComplete = provider.getAllSituationList();
                for (TopSituationListData situation : listComplete) {
                    if (rePlaySituation.equals(situation.getItemName())) {
                        bHasReplay = true;
                        rePlaySituation(situation);
                        break;
                    }
                }
            }
            if (!bHasReplay) {
                getArguments().remove("rePlaySituation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rePlaySituation(final TopSituationListData data) {
        // Same steps as a tap on an available item, posted 500 ms later on this thread's looper;
        // any exception is swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SituationListItemManager.getInstance().setCurrentSituationListData(data);
                    getArguments().putString("footer", data.getShowBannerState());
                    gotoNextActivity(data);
                    if (getActivity() != null) {
                        ((OniActivity) getActivity()).startWatchingBannerState(data.getShowBannerState());
                    }
                } catch (Exception ignored) { }
            }
        }, 500);
    }

    /**
     * Reads history stored as one string of phrases each wrapped in dollar signs, newest first,
     * e.g. "$b$a$". Stored history not in that form leaves histories null for the adapter. With
     * more than five entries only the first five are kept and written back: "$a$b$c$d$e$f$"
     * becomes "$a$b$c$d$e$". Tapping an entry reruns that search.
     */
    private void initSearchHistory() {
        try {
            if (getActivity() == null)
                return;
            SharedPreferences sp = getActivity().getSharedPreferences("SearchManager", Context.MODE_PRIVATE);
            String listKey = sp.getString("SearchHistory", "");
            DebugHelper.log(TAG, "listKey:" + listKey);
            String[] histories = null;
            if (listKey.startsWith("$") && listKey.endsWith("$")) {
                // Strips the outer dollar signs so split yields only the phrases: "$b$a$" gives
                // "b$a", then ["b", "a"].
                listKey = listKey.substring(1, listKey.length() - 1);
                DebugHelper.log(TAG, "listKey.substring:" + listKey);
                histories = listKey.split("\\$");
                if (histories.length > 5) {
                    String[] newHistories = new String[5];
                    int index = 0;
                    String newListKey = "$";
                    for (String history : histories) {
                        newListKey += history + "$";
                        newHistories[index] = history;
                        index++;
                        if (index >= 5) {
                            break;
                        }
                    }
                    sp.edit().putString("SearchHistory", newListKey).apply();
                    DebugHelper.log(TAG, "listKey.putString:" + newListKey);
                    histories = newHistories;
                }
            }
            SearchHistoryAdapter adapter = new SearchHistoryAdapter(getActivity(), histories, new OnClickItemHistoryListener() {
                @Override
                public void onClickItemHistory(String phrase) {
                    doSearchSituation(phrase);
                }
            });
            recyclerView.setAdapter(adapter);
            // History mode hides the result headers that showListSearchResult makes visible.
            vTitleSearchResult.setVisibility(View.GONE);
            vBgSearchResult.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so it stays until closeProgress runs from onPostExecute.
     */
    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each button's layout space, so the row does not shift as
     * they toggle.
     */
    private void showOrHideSearchAndClearBtn(boolean isShowClearBtn, boolean isShowSearchBtn) {
        if (btnSearch != null) {
            btnSearch.setVisibility(isShowSearchBtn ? View.VISIBLE : View.INVISIBLE);
        }
        if (btnClear != null) {
            btnClear.setVisibility(isShowClearBtn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does not check for blank input itself; callers pass trimmed non-empty text, a saved query or
     * a history phrase.
     */
    private void doSearchSituation(final String search) {
        dismissKeyboard();

        if (edSearch != null) {
            // setText fires the TextWatcher, which would show the buttons again, so the hide call
            // has to follow it.
            edSearch.setText(search);
        }
        showOrHideSearchAndClearBtn(false, false);

        if (recyclerView != null) {
            // Clearing the adapter removes history or old results while the task runs; moving
            // focus to the list lets a later tap on the field bring the history back.
            recyclerView.setAdapter(null);
            recyclerView.requestFocus();
        }
        AsyncTask<String, Void, ArrayList<TopSituationListData>> asyncTask = new AsyncTask<String, Void, ArrayList<TopSituationListData>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected ArrayList<TopSituationListData> doInBackground(String... params) {
                try {
                    String searchPhrase = params[0];
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof OniActivity) {
                        ((OniActivity) activity).reloadHistoryList();
                        ArrayList<PointHistoryData> historyList = ((OniActivity) activity).getHistoryList();
                        if (TopSituationListProvider.getInstance(getActivity()).isAvailableList()) {
                            List<TopSituationListData> listRemote = new ArrayList<>();

                            HashMap<String, List<TopSituationListData>> topSituationListMap =
                                    TopSituationListProvider.getInstance(activity).getMapListSituation();
                            if (topSituationListMap != null && !topSituationListMap.isEmpty()) {
                                for (String group : topSituationListMap.keySet()) {
                                    // Only groups whose key ends with "_phonebook" are searched;
                                    // HashMap key order decides which copy of a duplicate name is
                                    // met first.
                                    if (group.endsWith("_phonebook")) {
                                        List<TopSituationListData> listSituation = topSituationListMap.get(group);
                                        if (listSituation.size() != 0) {
                                            listRemote.addAll(listSituation);
                                        }
                                    }
                                }
                            }
                            List<TopSituationListData> eventList =
                                    TopSituationListProvider.getInstance(activity).getEventList();
                            if (eventList != null && !eventList.isEmpty()) {
                                // Event items are appended after phonebook items, so a phonebook
                                // entry wins a duplicate name.
                                listRemote.addAll(eventList);
                            }

                            if (listRemote.isEmpty()) {
                                return null;
                            }

                            Set<String> setAvailable = new HashSet<>();
                            ArrayList<TopSituationListData> listAvailable = new ArrayList<TopSituationListData>();
                            for (TopSituationListData item : listRemote) {
                                // Deduplicates by item name; the name is recorded before the event
                                // and match checks, so a skipped or unmatched first copy still
                                // hides later copies.
                                if (setAvailable.contains(item.getItemName())) {
                                    continue;
                                }
                                setAvailable.add(item.getItemName());

                                if (item.arrayListEvent != null && !item.arrayListEvent.isEmpty()) {
                                    // Items carrying events are dropped while OniActivity reports
                                    // their mission event as not cleared.
                                    if (((OniActivity) activity).isMissionEventNotClear(item, null)) {
                                        continue;
                                    }
                                }

                                if ("premium".equals(item.getCategory())) {
                                    // The ownership flag is updated only when history has entries;
                                    // with empty history the item keeps its previous flag.
                                    if (historyList != null && !historyList.isEmpty()) {
                                        boolean isAvailablePremiumItem = isAvailablePointPremiumItem(item.getItemName(), historyList);
                                        item.setIsOwnItem(isAvailablePremiumItem);
                                    }
                                }

                                // Case-sensitive substring match on the display name, then on the
                                // character name; each item is added at most once. Example: query
                                // "ren" matches a text name "Karen" but not "Renji".
                                if (!TextUtils.isEmpty(item.getTextName()) && item.getTextName().contains(searchPhrase)) {
                                    listAvailable.add(item);
                                } else if (!TextUtils.isEmpty(item.getCharaName()) && item.getCharaName().contains(searchPhrase)) {
                                    listAvailable.add(item);
                                }
                            }
                            // History is saved and the query stored for reruns only when something
                            // matched, so failed queries leave no trace.
                            if (!listAvailable.isEmpty()) {
                                checkAndSaveHistorySearch(searchPhrase);
                                getArguments().putString("currentKeySearch", searchPhrase);
                            }
                            return listAvailable;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<TopSituationListData> arrayList) {
                super.onPostExecute(arrayList);
                // Runs on the main thread; a null result is passed to showListSearchResult
                // unchanged.
                closeProgress();
                showListSearchResult(arrayList);
            }
        };
        asyncTask.execute(search);
    }

    /**
     * Linear scan for a history entry whose item key equals the given name; false for an empty
     * list.
     */
    public boolean isAvailablePointPremiumItem(String itemNeedCheck, List<PointHistoryData> itemList) {
        boolean isExists = false;
        for (PointHistoryData item : itemList) {
            if (item.getItemKey().equals(itemNeedCheck)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Builds the result adapter, wires taps to onSituationItemClick, and restores a saved scroll
     * position once.
     */
    private void showListSearchResult(final ArrayList<TopSituationListData> arrayList) {
        try {
            if (getActivity() == null)
                return;
            NewPhoneBookAdapter adapter = new NewPhoneBookAdapter(getActivity(), arrayList, false, new NewPhoneBookAdapter.OnClickSituationPhoneBook() {
                @Override
                public void onClickSituation(TopSituationListData data) {
                    onSituationItemClick(data);
                }
            });
            recyclerView.setAdapter(adapter);

            //スクロールの位置を復元する(1)
            int pos = -1, offset = 0;
            // The position and offset saved by transitionNextFragment are consumed here, so they
            // apply only to the first result list shown after returning.
            if (getArguments() != null && getArguments().containsKey("search_currentPos")) {
                pos = getArguments().getInt("search_currentPos");
                offset = getArguments().getInt("search_currentOffset");
                getArguments().remove("search_currentPos");
                getArguments().remove("search_currentOffset");
            }

            //スクロールの位置を復元する(2)
            if (pos != -1) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
            }

            recyclerView.requestFocus();
            vTitleSearchResult.setVisibility(View.VISIBLE);
            vBgSearchResult.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first visible row, or 0 if the layout manager call throws;
     * findFirstVisibleItemPosition gives -1 for an empty list, which the restore step then skips.
     */
    private int getCurrentPosition() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Pixel offset of the first child from the list's top padding, negative when it is partly
     * scrolled off. Example: child top 20 with padding 32 gives -12, which
     * scrollToPositionWithOffset uses to restore the exact scroll.
     */
    private int getCurrentOffset() {
        try {
            int offset = 0;
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null)
                offset = firstView.getTop() - recyclerView.getPaddingTop();
            DebugHelper.log("TestScroll", "~>" + offset);
            return offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Prepends the phrase to the dollar-delimited history unless "$phrase$" already appears.
     * Example: empty history becomes "$foo$"; "$a$b$" becomes "$foo$a$b$". A repeated phrase keeps
     * its old place instead of moving to the front, and the list is trimmed to five only when
     * initSearchHistory next reads it.
     */
    private void checkAndSaveHistorySearch(String search) {
        if (getActivity() == null)
            return;
        SharedPreferences sp = getActivity().getSharedPreferences("SearchManager", Context.MODE_PRIVATE);
        String listKey = sp.getString("SearchHistory", "");
        String findKey = "$" + search + "$";
        if (!listKey.contains(findKey)) {
            if (TextUtils.isEmpty(listKey)) {
                listKey = "$";
            }
            listKey = "$" + search + listKey;
            sp.edit().putString("SearchHistory", listKey).apply();
        }
        DebugHelper.log(TAG, "listKey:" + listKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissKeyboard();
        // A missing or different host makes the cast throw; the exception is caught so onPause
        // still completes.
        try {
            ((OniActivity) getActivity()).releaseSituationListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_back:
                backToPhoneBook();
                break;
            case R.id.btnSearch:
                // Acts only on a visible button, matching the visibility rules of
                // showOrHideSearchAndClearBtn.
                if (v.isShown()) {
                    if (edSearch != null) {
                        doSearchSituation(edSearch.getText().toString().trim());
                    }
                }
                break;
            case R.id.btnClear:
                if (v.isShown()) {
                    if (edSearch != null) {
                        // Clearing fires the TextWatcher, which hides both buttons.
                        edSearch.setText(null);
                    }
                }
                break;
        }
    }

    private void showKeyBoard(EditText edSearch) {
        try {
            // Focusing first gives showSoftInput a focused target and also triggers the focus
            // listener, which shows the history list.
            edSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edSearch, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissKeyboard() {
        try {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the fragment root's window token, so the keyboard is hidden whichever view
                // in that window holds focus.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no fragment listener is attached. Passes this fragment's arguments,
     * including any saved query and scroll position, to target 10, or a new Bundle when there are
     * none.
     */
    public void backToPhoneBook() {
        try {
            if (fragmentListener != null) {
                ((OniActivity) getActivity()).setShowingSearchSituation(false);

                Bundle args = getArguments();
                if (args == null)
                    args = new Bundle();
                fragmentListener.changeFragment(10, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free items open directly; premium items open only if the purchase history holds their item
     * name; any other category goes to the exchange screen. Opening stores the item as current,
     * puts its banner state in the arguments as "footer", and starts banner watching.
     */
    private void onSituationItemClick(TopSituationListData data) {
        boolean isAvailable = false;
        if (data.getCategory().equals("free")) {
            isAvailable = true;
        } else if (data.getCategory().equals("premium")) {
            FragmentActivity activity = getActivity();
            // Starts empty, so a missing or non-OniActivity host treats every premium item as not
            // owned.
            ArrayList<PointHistoryData> historyList = new ArrayList<>();
            if (activity != null && activity instanceof OniActivity) {
                historyList = ((OniActivity) activity).getHistoryList();
            }
            for (PointHistoryData item : historyList) {
                if (item.getItemKey().equals(data.getItemName())) {
                    isAvailable = true;
                    break;
                }
            }
        }
        if (isAvailable) {
            SituationListItemManager.getInstance().setCurrentSituationListData(data);
            getArguments().putString("footer", data.getShowBannerState());
            gotoNextActivity(data);
            if (getActivity() != null) {
                ((OniActivity) getActivity()).startWatchingBannerState(data.getShowBannerState());
            }
        } else {
            Bundle args = new Bundle();
            args.putString("exchange.point.title.key", data.getTextName());
            args.putString("exchange.point.description.key", data.getStoreSerif());
            args.putString("exchange.point.have.point.key", data.getPoint());
            args.putString("exchange.point.item.key", data.getItemName());
            args.putString("exchange.point.chara.name.key", data.getCharaName());
            args.putString("exchange.point.end.date.key", data.getEndDate());
            // Trial keys are added only for items that offer a trial.
            if (data.hasTrial) {
                args.putBoolean("exchange.point.has.trial.key", true);
                args.putString("exchange.point.item.trial.other.key", data.itemTrialOther);
                args.putString("exchange.point.trial.analytics.key", data.trialAnalyticsName);
                args.putInt("exchange.point.trial.second.key", data.trialSecond);
                args.putBoolean("isFromContact", true);
            }

            // Exchange thumbnails are cleared before target 6 is shown.
            ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());

            if (fragmentListener != null) {
                fragmentListener.changeFragment(6, args);
            }
        }
    }

    /**
     * Tap guard: false for 200 ms after a launch, so a second launch in that window is ignored.
     */
    private boolean isClick = true;

    /**
     * Returns without action for null data or an empty item name. Otherwise asks OniActivity to
     * prepare the situation, and its callback continues in transitionNextFragment.
     */
    public void gotoNextActivity(TopSituationListData data) {
        if (data == null) {
            return;
        }
        String mediaFileName = data.getItemName();
        if (mediaFileName == null || mediaFileName.equals("")) {
            return;
        }

        //二重検出防止
        if (!isClick) {
            return;
        }
        isClick = false;
        // The guard is reset by the Handler even when the host is not OniActivity and nothing was
        // launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 200);

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof OniActivity) {
            ((OniActivity) activity).checkToPlaySituation(data, new CheckToPlaySituationListener() {
                @Override
                public void onPreparedSituation(SituationInfoParseData situationInfo, int idx, boolean isFirstSituation) {
                    transitionNextFragment(situationInfo, idx, isFirstSituation);
                }
            });
        }
    }

    /**
     * Reuses the fragment's own arguments Bundle, so every value put here also stays in this
     * fragment's arguments. Metadata comes from the first non-division situation whose item name
     * equals the situation's category name; with no match the defaults stay. Returns early without
     * changing anything if that list is empty.
     */
    private void transitionNextFragment(SituationInfoParseData situationInfo, int idx, boolean isFirstSituation) {
        List<TopSituationListData> listSituationFirst = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
        if (listSituationFirst == null || listSituationFirst.isEmpty()) {
            return;
        }

        Bundle args = getArguments();
        String footerString = getArguments().getString("footer");
        // A missing footer is stored as "" so the next screen never reads null.
        if (footerString == null) footerString = "";
        args.putString("footer", footerString);
        args.putSerializable("SituationInfo_key", situationInfo);

        boolean isVideo = false;
        boolean isFreeSituation = false;
        String situationName = "";
        String specialBanner = "";
        boolean isOldSize = false;
        for (TopSituationListData data : listSituationFirst) {
            if (!situationInfo.getCategoryName().equals(data.getItemName())) {
                continue;
            }
            isVideo = data.isVideoSituation();
            situationName = data.getTextName();
            specialBanner = data.getSpecialBannerId();
            isFreeSituation = !data.getCategory().equals("premium");
            isOldSize = data.isOldSize;
            break;
        }

        args.putString("situationName", situationName);
        args.putBoolean("isVideoSituation", isVideo);
        args.putString("special_banner", specialBanner);
        args.putBoolean("isFirstSituation", isFirstSituation);
        args.putBoolean("isFreeSituation", isFreeSituation);
        args.putBoolean("isFromContact", true);
        args.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);

        String youTubeUrl = SituationListItemManager.getInstance().getYouTubeUrl();
        // Preloads the video interstitial when a YouTube URL is set, else the regular one; the
        // native ad load is requested either way. Each call is wrapped so a failure there does not
        // stop the transition.
        if(youTubeUrl == null || youTubeUrl.length() == 0) {
            try {
                ((OniActivity) getActivity()).requestInterstitialLoadAd();
            } catch (Exception ignored) { }
        } else {
            try {
                ((OniActivity) getActivity()).requestVideoInterstitialLoadAd();
            } catch (Exception ignored) { }
        }
        try {
            ((OniActivity) getActivity()).requestNativeAdLoad();
        } catch (Exception ignored) { }

        //スクロールの位置を復元する
        args.putInt("search_currentPos", getCurrentPosition());
        // Saved with the position above so showListSearchResult can restore this scroll when the
        // search is shown again.
        args.putInt("search_currentOffset", getCurrentOffset());

        try {
            boolean disableBtnEnd = false;
            if (!TextUtils.isEmpty(getArguments().getString("rePlaySituation"))) {
                disableBtnEnd = true;
            }
            // A replay, or a situation with no back picture name, goes to target 3, with the end
            // button disabled only for a replay; the replay key is removed from both references so
            // it fires once. Otherwise target 2 is used, also when this block throws.
            if (TextUtils.isEmpty(situationInfo.getBackPicName()) || disableBtnEnd) {
                args.putBoolean("disableBtnEnd", disableBtnEnd);
                getArguments().remove("rePlaySituation");
                args.remove("rePlaySituation");
                args.putBoolean("canceled", false);

                if (fragmentListener != null) {
                    // Tracking of the skipped call is sent only when a fragment listener exists.
                    FragmentCalling.trackingForSkipCalling(getActivity(), situationInfo, true, false, false, situationName);
                    fragmentListener.changeFragment(3, args);
                }
                return;
            }
        } catch (Exception ignored) { }
        if (fragmentListener != null)
            fragmentListener.changeFragment(2, args);
    }

    /**
     * Builds a fresh Bundle, unlike transitionNextFragment, with the same situation metadata
     * lookup, and opens target 5; it saves no scroll position and handles no replay.
     */
    private void transitionTimerDummyFragment(SituationInfoParseData situationInfo, int idx, boolean isFirstSituation) {
        Bundle args = new Bundle();
        args.putSerializable("SituationInfo_key", situationInfo);

        String footerString = getArguments().getString("footer");
        if (footerString == null) footerString = "";
        args.putString("footer", footerString);

        boolean isVideo = false;
        boolean isFreeSituation = false;
        String situationName = "";
        String specialBanner = "";
        boolean isOldSize = false;
        List<TopSituationListData> listSituationFirst = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
        for (TopSituationListData data : listSituationFirst) {
            if (!situationInfo.getCategoryName().equals(data.getItemName())) {
                continue;
            }
            isVideo = data.isVideoSituation();
            situationName = data.getTextName();
            specialBanner = data.getSpecialBannerId();
            isFreeSituation = !data.getCategory().equals("premium");
            isOldSize = data.isOldSize;
            break;
        }

        args.putString("situationName", situationName);
        args.putBoolean("isVideoSituation", isVideo);
        args.putString("special_banner", specialBanner);
        args.putBoolean("isFirstSituation", isFirstSituation);
        args.putBoolean("isFreeSituation", isFreeSituation);
        args.putBoolean("isFromContact", true);
        args.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);

        if (fragmentListener != null)
            fragmentListener.changeFragment(5, args);
    }

    /**
     * Shows random-situation info once: it needs a live OniActivity host and arguments with
     * isShowInfoRandom true plus a SituationInfo_key entry. The flag is removed before showing, so
     * a later onActivityCreated does not show it again; a null stored value shows nothing.
     */
    private void checkToShowInfoRandomSituation() {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity))
                return;
            Bundle args = getArguments();
            if (args == null)
                return;
            if (!args.containsKey("isShowInfoRandom"))
                return;
            boolean isShowInfoRandom = args.getBoolean("isShowInfoRandom", false);
            if (!isShowInfoRandom)
                return;
            if (!args.containsKey("SituationInfo_key"))
                return;
            args.remove("isShowInfoRandom");
            SituationInfoParseData data = (SituationInfoParseData) args.getSerializable("SituationInfo_key");
            if (data != null) {
                OniActivity oniActivity = (OniActivity) activity;
                oniActivity.showInfoRandomSituation(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
