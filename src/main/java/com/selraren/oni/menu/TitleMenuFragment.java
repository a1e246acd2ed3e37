/*
 * Shows the top title menu as a list that slides open, builds its rows from the LIST_MENU table
 * and sends each tap to a screen or an external link. onCreateView fills the ListView through
 * getItemList, which turns each LIST_MENU entry into a TitleMenuItem by resolving its title from a
 * resource name, adding the version to the first row and flagging rows as new or hidden. A tap
 * maps the row position back to LIST_MENU and switches on that entry's index, usually calling
 * OniActivity and then removing this fragment, with mIsClick blocking a second navigation. A
 * background touch plays the close animation once the open animation has ended, and the end of the
 * close animation removes the fragment. The static methods keep a "MenuManager" preference file
 * that decides whether the settings and event menus still count as new after an app update.
 */
package com.selraren.oni.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selraren.oni.ContentFragment;
import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.constant.MenuID;
import com.selraren.oni.constant.MenuIndex;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.fragment.menu.TitleMenuItem;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Title記載の項目を表示するタイトルメニュー
 * @Class Top Page Menu
 */
public class TitleMenuFragment extends ContentFragment implements MenuID, MenuIndex {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**公式サイトを開く */
    private static final String APP_OFFICIAL_SITE = OniSetting.isJpLocale()? "http://www.official-site.example/" :
                                                                 "http://www.official-site.example/kr";
    /**faceBookを開く */
    private static final String FACEBOOK_URL      = OniSetting.isJpLocale()? "https://www.facebook.com/example.page" :
                                                        "https://www.facebook.com/example-page-kr/";
    /**twitterを開く */
    private static final String TWITTER_URL       = OniSetting.isJpLocale()? "https://twitter.com/example_page" :
                                                        "https://twitter.com/example_page_kr";
    /**
     * Prefixed to this app's package name in showAppReview to form the store details URI for the
     * app itself.
     */
    private static final String URI_BASE_ONIDX  =  "market://details?id=";
    
    /**
     * Name of the private preference file that holds the new-menu state: the "isInstallFromUpdate"
     * flag, the stored "versionName" and one key for each tracked menu that has been seen.
     */
    private static final String PREF_MENU_MANAGER = "MenuManager" ;
    /**
     * Serves both as the string resource name of the settings row title and as the preference key
     * marking that row as seen; isMenuItemOldVersion tracks only this key and
     * PREF_MENU_EVENT_LIST.
     */
    private static final String PREF_MENU_SETTING = "top_menu_list_settings";
    /**
     * Has the same double role as PREF_MENU_SETTING, for the event row.
     */
    private static final String PREF_MENU_EVENT_LIST = "top_menu_list_events";
    /**
     * Resource type passed to getIdentifier, so each title is looked up among string resources.
     */
    private static final String ID_STRING = "string" ;
    /**
     * Position of the row whose text gets the app's version name appended in getItemList.
     */
    private static final int VERSION_INDEX = 0;

    /**
     * リスト内の各アイテム項目のインデックス
     * @see MenuAdapter
     */
    private final MenuItem[] LIST_MENU = {
            new MenuItem("top_menu_list_app_name"),
            new MenuItem() ,
            new MenuItem(MI_REFRESH, R.drawable.icon_refresh, "top_menu_list_reload"),
            new MenuItem(MI_LIST_CONTACT, "phonebook", R.drawable.icon_list_contact, "top_menu_list_contact"),
            new MenuItem(MI_GALLERY, "gallery", R.drawable.icon_gallery, "top_menu_gallery"),
            new MenuItem(MI_EVENT, "event", R.drawable.icon_location, PREF_MENU_EVENT_LIST) ,
            new MenuItem(MI_CAMPAIGN, "campaign", R.drawable.icon_campaign, "top_menu_campaign") ,
            new MenuItem(),
            new MenuItem(MI_POINT_HISTORY, R.drawable.icon_point_02, "top_menu_list_point_history"),
            new MenuItem(MI_TRANSFER, "devicechange", R.drawable.icon_transfer, "top_menu_list_takeover"),
            new MenuItem() ,
            new MenuItem(MI_FAQ, R.drawable.icon_faq, "top_menu_list_faq"),
            new MenuItem(MI_EMAIL, R.drawable.icon_mail, "top_menu_list_mail"),
            new MenuItem() ,
            new MenuItem(MI_SETTING, "setting", R.drawable.ic_settings, PREF_MENU_SETTING) ,
            new MenuItem(),
            new MenuItem(MI_FB, R.drawable.icon_fb, "top_menu_list_fb"),
            new MenuItem(MI_TW, R.drawable.icon_tw, "top_menu_list_tw"),
            new MenuItem(MI_REVIEW,  R.drawable.icon_review,  "top_menu_list_review"),
            new MenuItem(MI_WEB,  R.drawable.icon_web,  "top_menu_list_web"),
            new MenuItem(),
            new MenuItem(MI_OTHER_APP, R.drawable.icon_otherapp, "top_menu_list_otherapp"),
            new MenuItem(MI_LICENSE, "top_menu_list_license"),
            new MenuItem(),
    };

    /**
     * Kept so that initFinishAnimation can play the close animation on the same list that
     * onCreateView opened.
     */
    private ListView listView;
    /**
     * Set to true only when the open or close animation ends. initFinishAnimation does nothing
     * while it is false, so a background touch during the open animation is ignored.
     */
    private boolean mIsFinishAnimation = false;
    /**
     * Cleared by the first navigation, so a second tap cannot start another screen before the
     * fragment is gone. Only showDeleteSituation sets it back to true, 300 ms later.
     */
    private boolean mIsClick = true;

    /**
     * TitleMenuFragmentのインスタンスを生成し返す
     * @return TitleMenuFragmentのインスタンス
     */
    public static TitleMenuFragment newInstance() {
        return new TitleMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_menu_fragment, container, false);
        listView = (ListView)view.findViewById(R.id.ListView_menuItem);
        setMenuList(listView);
        // A cache color hint of 0 is transparent, so the menu background shows through the list
        // while it scrolls.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(mItemClickListener);
        startAnimation(listView);
        View backGround = view.findViewById(R.id.menuBackGround);
        // A touch anywhere on the background starts the close path through mTouchListener.
        backGround.setOnTouchListener(mTouchListener);
        return view;
    }

    private void setMenuList(@NonNull ListView listView) {
        Activity activity = getActivity();
        // When the activity is missing or finishing, no adapter is set and the list stays empty.
        if (activity != null && !activity.isFinishing()) {
            MenuAdapter menuListAdapter = new MenuAdapter(activity, R.layout.title_menu_fragment_cell,
                    getItemList(activity));
            listView.setAdapter(menuListAdapter);
        }
    }

    /**
     * Builds one TitleMenuItem per LIST_MENU entry, in table order. Separator entries have no
     * title, so their item name stays null. Hidden rows are still added, with isHidden set, so row
     * positions keep matching the LIST_MENU indexes that clickAction reads.
     */
    @NonNull
    private List<TitleMenuItem> getItemList(@NonNull Activity activity) {
        List<TitleMenuItem> listData = new ArrayList<>();
        for (int i = 0; i < LIST_MENU.length; i++) {
            TitleMenuItem listItem = new TitleMenuItem();

            String value = null;
            final MenuItem menu = LIST_MENU[i];
            if(menu.title != null){
                // Titles are resource names resolved at run time against this package. Only the
                // settings and event titles can be flagged new, because isNewMenuItem returns
                // false for every other key.
                int res = activity.getResources().getIdentifier(menu.title, ID_STRING, activity.getPackageName());
                value = activity.getString(res);
                listItem.isNewMenu = isNewMenuItem(activity, menu.title);
            }


            // Event and campaign rows are hidden outside the JP locale or when
            // TopSituationListProvider hides that id. Gallery, phonebook and device change rows
            // depend on the provider alone. Entries without an id are never hidden here.
            if(!TextUtils.isEmpty(menu.id)){
                switch (menu.id){
                    case "event" :
                    case "campaign":
                        listItem.isHidden = !OniSetting.isJpLocale() ||
                                TopSituationListProvider.getInstance(activity).isHiddenMenu(menu.id);
                        break;
                    case "gallery":
                    case "phonebook" :
                    case "devicechange":
                        listItem.isHidden = TopSituationListProvider.getInstance(activity).isHiddenMenu(menu.id);
                        break;
                    default:
                        break;
                }
            }


            // The version is concatenated with no separator; for example, a title "Title" and
            // version "2.1" give "Title2.1".
            if(i == VERSION_INDEX){
                value = value + getVersionName();
            }

            listItem.setResIcon(menu.resIcon);
            listItem.setItemName(value);

            // Drops an icon row whose title resolved to an empty string, while separators have
            // icon 0 and are kept. A dropped row shifts every later row position away from the
            // LIST_MENU index that clickAction uses.
            if(listItem.getResIcon() > 0 && TextUtils.isEmpty(listItem.getItemName())){
                continue;
            }

            listData.add(listItem);
        }
        return listData;
    }
    /**
     * One table entry: id is the key for hiding and for new-menu tracking, resIcon 0 means no
     * icon, title is a string resource name, and index is the MenuID value that clickAction
     * switches on. The no-argument form makes a separator with every field empty and index -1.
     */
    private class MenuItem{
        public String id;
        public int resIcon;
        public String title;
        public int index = -1 ;

        MenuItem(){
        }

        MenuItem(int index, String id, int resIcon, String title){
            this.id = id;
            this.resIcon = resIcon;
            this.title = title;
            this.index = index ;
        }
        /**
         * Title-only form, used for the header row; its index stays -1, so clickAction has no
         * action for it.
         */
        MenuItem(String title){
            this(-1, null, 0, title) ;
        }

        MenuItem(int index, String title){
            this(index, null, 0, title) ;
        }

        MenuItem(int index, int resIcon, String title){
            this(index, null, resIcon, title) ;
        }
    }
    /**
     * Returns the installed version name, or the empty string when the package lookup throws.
     */
    @NonNull
    private String getVersionName(){
        PackageManager pm = getActivity().getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {}
        return version;
    }

    /**
     * アニメーションを開始する
     * @param view アニメーションする前のView
     */
    private void startAnimation(@NonNull View view) {
        // The start listener sets mIsFinishAnimation when opening ends, which turns on the close
        // path.
        Animation menuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_open);
        menuAnimation.setAnimationListener(mStartAnimationListener);
        view.startAnimation(menuAnimation);
    }

    /**
     * アニメーションを終了する
     */
    public void initFinishAnimation() {
        // The close listener clears the flag when closing starts, so repeated touches during
        // closing do not restart the animation. The end of the close animation removes the
        // fragment.
        if (mIsFinishAnimation) {
            // アニメーション終了時 Viewの非表示へ移行
            if (null != listView) {
                Animation menuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_close);
                menuAnimation.setAnimationListener(mEndAnimationListener);
                listView.startAnimation(menuAnimation);
            }
        }
    }

    public void finishFragment() {
        // FragmentTransaction.commit only schedules the removal, which then runs on a later pass
        // of the main thread.
        getActivity().getSupportFragmentManager().beginTransaction().remove(TitleMenuFragment.this).commit();
    }

    /**
     * 背景がタッチされたらアニメーションを終了する
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false, so the touch is not consumed and still reaches other handlers.
            initFinishAnimation();
            return false;
        }
    };

    /**
     * アニメーションリスナー
     */
    private Animation.AnimationListener mStartAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsFinishAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIsFinishAnimation = true;
        }
    };

    /**
     * Adapterのリスナー
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used as an index into LIST_MENU, not into the adapter's item list.
            clickAction(position);
        }
    };

    private Animation.AnimationListener mEndAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Clearing the flag while closing stops initFinishAnimation from starting the close
            // animation a second time.
            mIsFinishAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIsFinishAnimation = true;
            // Removes the menu only after the close animation has fully played.
            finishFragment();
        }

    };


    private void clickAction(int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Header and separator entries carry index -1. Items that need the network return here
            // without action when it is unavailable, and the menu stays open.
            if (activity instanceof OniActivity && position < LIST_MENU.length) {
                switch (LIST_MENU[position].index) {
                    case MI_REFRESH:
                        showDeleteSituation();
                        break;
                    case MI_EVENT:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }

                        //開発者向けモードの無効化を促す必要があれば、イベント画面へは進まない
                        if(((OniActivity) getActivity()).needShowNoticeDisableDevMode()) {
                            return ;
                        }

                        showEventsManagerFragment();
                        break;
                    case MI_WEB:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        showIntent(APP_OFFICIAL_SITE);
                        break;
                    case MI_SETTING:
                        showSettingsFragment();
                        break;
                    case MI_GALLERY:
                        showInfoRandomSituation();
                        break;
                    case MI_LICENSE:
                        showOpenSourceLicense();
                        break;
                    case MI_OTHER_APP:
                        showDevelopperApp();
                        break;
                    case MI_FB:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        showIntent(FACEBOOK_URL);
                        break;
                    case MI_TW:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        showIntent(TWITTER_URL);
                        break;
                    case MI_REVIEW:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        showAppReview();
                        break;
                    case MI_LIST_CONTACT:
                        gotoContactList();
                        break;
                    case MI_FAQ:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        gotoQuestionAndAnswer();
                        break;
                    case MI_EMAIL:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        gotoContact();
                        break;
                    case MI_TRANSFER:
                        showTakeoverDialog();
                        break;
                    case MI_CAMPAIGN:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        gotoCampaign();
                        break;
                    case MI_POINT_HISTORY:
                        if (!((OniActivity) activity).isNetWorkAvailable()) {
                            return;
                        }
                        gotoPointHistory();
                        break;
                }
            }
        }
    }


    /**
     * One-shot navigation: it checks and clears mIsClick, asks OniActivity to switch fragments
     * with an empty Bundle, then removes the menu. The removal runs even when the activity is not
     * an OniActivity. The methods below that touch mIsClick follow the same pattern.
     */
    private void gotoContactList() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.LIST_SITUATION_FRAGMENT, new Bundle());
            }
        }
        finishFragment();
    }

    private void gotoPointHistory() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.POINT_HISTORY_FRAGMENT, new Bundle());
            }
        }
        finishFragment();
    }

    /**
     * Q&A
     */
    private void gotoQuestionAndAnswer() {
        // Opens the help page in OniActivity's web view. There is no mIsClick guard, and the menu
        // stays open.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).openWebView("https://help.support-site.example/support/jp/help/", false);
            }
        }
    }

    /**
     * Passes "menu" to openCampaign. Like the help link, it has no guard and does not close the
     * menu.
     */
    private void gotoCampaign() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).openCampaign("menu");
            }
        }
    }

    private void gotoContact() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.CONTACT_FRAGMENT, new Bundle());
            }
        }
        finishFragment();
    }


    private void showTakeoverDialog(){
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.TAKE_OVER_FRAGMENT, new Bundle());
            }
        }

        finishFragment();
    }

    /**
     * Opens the store listing for this package. Any exception, such as no app being able to handle
     * the URI, is caught and printed.
     */
    private void showAppReview() {
        try {
            Uri uri = Uri.parse(URI_BASE_ONIDX + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views the URL with ACTION_VIEW. Failures are printed, and the menu is neither closed nor
     * guarded by mIsClick.
     */
    private void showIntent(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDevelopperApp(){
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.OTHER_APP_FRAGMENT, new Bundle());
            }
        }
        finishFragment();
    }
    /**
     * settingボタン押下時のアクション
     */
    private void showSettingsFragment() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                // Marks the settings menu as seen before switching, which clears its new flag and
                // lowers OniApplication's new-menu count.
                saveStateClickedNewMenu(getActivity(), PREF_MENU_SETTING, "setting");
                ((OniActivity) activity).changeFragment(FragmentConstant.MENU_SETTING_FRAGMENT, new Bundle());
            }
        }

        finishFragment();

    }

    private void showEventsManagerFragment() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                // Marks the event menu as seen in the same way before opening the events screen.
                saveStateClickedNewMenu(getActivity(), PREF_MENU_EVENT_LIST, "event");
                ((OniActivity) activity).changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, new Bundle());
            }
        }

        finishFragment();

    }

    private void showInfoRandomSituation() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).showInfoRandomSituation(null);
            }
        }

        finishFragment();
    }

    private void showOpenSourceLicense() {
        if (!mIsClick) {
            return;
        }
        mIsClick = false;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OniActivity) {
                ((OniActivity) activity).changeFragment(FragmentConstant.LICENSE_FRAGMENT, new Bundle());
            }
        }

        finishFragment();
    }

    /**
     * 削除ボタン
     */
    private void showDeleteSituation() {
        // This method does not close the menu itself. The fragment is removed only when
        // OniActivity reports a deletion through onDelete. Exceptions are caught and printed.
        try {
            if (!mIsClick) {
                return;
            }

            Activity activity = getActivity();

            if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity)) {
                return ;
            }

            mIsClick = false;

            ((OniActivity) activity).showDeleteSituation(new OniActivity.OnDeleteSiuationListener() {
                @Override
                public void onDelete() {
                    finishFragment();
                }
            });

            // A Handler built with no arguments uses the calling thread's Looper, which here is
            // the main thread that delivered the click. Re-enabling clicks after 300 ms lets the
            // menu be tapped again while it stays open.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsClick = true;
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ids "setting" and "event" of tracked menus not yet seen, or null when new-menu
     * tracking does not apply. The first call records whether the app came from an update, judged
     * by the first-install and last-update times differing, together with the version name. On a
     * fresh install it marks both menus as seen and returns null.
     */
    public static List<String> getListIdNewMenu(@NonNull final Context context){
        try{
            final SharedPreferences preferences = context.getSharedPreferences(
                    PREF_MENU_MANAGER, Context.MODE_PRIVATE);

            boolean isInstallFromUpdate = false;
            if(!preferences.contains("isInstallFromUpdate")){
                String versionName = "";
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if(packageInfo.firstInstallTime != packageInfo.lastUpdateTime){
                        isInstallFromUpdate = true;
                    }
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isInstallFromUpdate", isInstallFromUpdate);
                editor.putString("versionName", versionName);
                // On a fresh install both keys are written now, so isNewMenuItem reports neither
                // menu as new.
                if(!isInstallFromUpdate){
                    // 新規インストール時は新着メニューとして扱わない
                    editor.putBoolean(PREF_MENU_SETTING, true);
                    editor.putBoolean(PREF_MENU_EVENT_LIST, true);
                    editor.commit();
                    return null;
                }
                editor.commit();
            }else{
                isInstallFromUpdate = preferences.getBoolean("isInstallFromUpdate", false);
            }
            // Example: a fresh install stored false with version "1.0". After an update to "1.1",
            // isSameVersion is false, so isInstallFromUpdate runs, sees the differing times,
            // stores true and "1.1", and the list is built. Later calls read true and skip this
            // check. The || means isInstallFromUpdate is reached only when the versions differ.
            if(!isInstallFromUpdate && (isSameVersion(context) || !isInstallFromUpdate(context))) {
                return null;
            }
        }catch (Exception e){
        }

        // Any exception in the block above falls through to here, so a failure yields a list
        // rather than null.
        List<String> listMenuId = new ArrayList<>();
        if(isNewMenuItem(context, PREF_MENU_SETTING)){
            listMenuId.add("setting");
        }

        // Event counts as new only in the JP locale, the only locale in which getItemList can show
        // that row.
        if(isNewMenuItem(context, PREF_MENU_EVENT_LIST) && OniSetting.isJpLocale()) {
            listMenuId.add("event");
        }

        return listMenuId;
    }

    /**
     * The isNewMenuItem check means the key is written and OniApplication's count is lowered at
     * most once per menu. Exceptions are ignored.
     */
    private static void saveStateClickedNewMenu(@NonNull final Context context, String menuItem, String menuId){
        try {
            if(isNewMenuItem(context, menuItem)) {
                SharedPreferences preferences = context.getSharedPreferences(PREF_MENU_MANAGER, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(menuItem, true);
                edit.commit();

                OniApplication.subtractNumNewMenu(menuId);
            }
        }catch (Exception e) {
        }
    }


    /**
     * A tracked key counts as new while it is absent from the preferences; the stored value is
     * never read. Any exception reports the item as new.
     */
    private static boolean isNewMenuItem(@NonNull final Context context, String menuItem){
        try {
            if(isMenuItemOldVersion(menuItem)){
                return false;
            }
            SharedPreferences preferences = context.getSharedPreferences(PREF_MENU_MANAGER, Context.MODE_PRIVATE);
            return !preferences.contains(menuItem);
        }catch (Exception e) {
            return true;
        }
    }

    /**
     * Only the settings and event keys are tracked. Every other title counts as old and is never
     * flagged new.
     */
    private static boolean isMenuItemOldVersion(String menuItem){
        switch (menuItem){
            case PREF_MENU_SETTING:
            case PREF_MENU_EVENT_LIST:
                return false;
        }
        return true;
    }
    /**
     * Compares the installed version name with the stored "versionName". Any failure counts as the
     * same version, which leads getListIdNewMenu to return null when the stored flag is false.
     */
    private static boolean isSameVersion(@NonNull final Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences preferences = context.getSharedPreferences(PREF_MENU_MANAGER, Context.MODE_PRIVATE);
            String currentVersionName = packageInfo.versionName;
            String oldVersionName = preferences.getString("versionName", "");
            return currentVersionName.equals(oldVersionName);
        } catch (Exception e) {}
        return true;
    }

    /**
     * Recomputes the update flag from the install and update times and overwrites both stored
     * values. If the package is not found, it stores false and an empty version. Any other lookup
     * failure returns false without writing.
     */
    private static boolean isInstallFromUpdate(@NonNull final Context context){
        boolean isInstallFromUpdate = false;
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(packageInfo.firstInstallTime != packageInfo.lastUpdateTime){
                isInstallFromUpdate = true;
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return isInstallFromUpdate;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREF_MENU_MANAGER, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isInstallFromUpdate", isInstallFromUpdate);
            editor.putString("versionName", versionName);
            // commit writes synchronously, so the next read in getListIdNewMenu sees the new
            // values.
            editor.commit();
        } catch (Exception e) {}
        return isInstallFromUpdate;
    }


}
