/*
 * Shows the app's top menu as a fragment and tracks which entries count as new after an app
 * update. getItemList turns the fixed LIST_MENU table into TitleMenuItem rows for MenuAdapter. A
 * tapped list position is mapped back into LIST_MENU, and clickAction sends it to a navigation
 * method; most of these switch fragments on the host activity and then remove this fragment. The
 * open animation must finish before a background touch can start the close animation, and the end
 * of the close animation removes the fragment. Static helpers keep the new-menu state in
 * PrefMenuManager, keyed by the title strings of the settings and events entries.
 */
package com.selraren.oni.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.constant.MenuID;
import com.selraren.oni.constant.MenuIndex;
import com.selraren.oni.databinding.FrmMenuBinding;
import com.selraren.oni.datamanager.preferences.PrefMenuManager;
import com.selraren.oni.datamanager.preferences.constant.PrefMenuConstant;
import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;

import java.util.ArrayList;
import java.util.List;

public class FrmMenu extends BaseFragment implements MenuID, MenuIndex, PrefMenuConstant {
    private FrmMenuBinding binding;
    /**
     * Row order here must match the ListView positions, because clickAction indexes this array
     * directly with the tapped position. Entries built with no arguments have no title, icon or
     * action and render as half-height spacer rows. The first entry is the header, which gets the
     * version appended.
     */
    private final MenuItem[] LIST_MENU = {
            new MenuItem("top_menu_list_app_name"),
            new MenuItem(),
            new MenuItem(MI_REFRESH, R.drawable.icon_refresh, "top_menu_list_reload"),
            new MenuItem(MI_LIST_CONTACT, "phonebook", R.drawable.icon_list_contact, "top_menu_list_contact"),
            new MenuItem(MI_GALLERY, "gallery", R.drawable.icon_gallery, "top_menu_gallery"),
            new MenuItem(MI_EVENT, "event", R.drawable.icon_location, "top_menu_list_events"),
            new MenuItem(MI_CAMPAIGN, "campaign", R.drawable.icon_campaign, "top_menu_campaign"),
            new MenuItem(),
            new MenuItem(MI_POINT_HISTORY, R.drawable.icon_point_02, "top_menu_list_point_history"),
            new MenuItem(MI_TRANSFER, "devicechange", R.drawable.icon_transfer, "top_menu_list_takeover"),
            new MenuItem(),
            new MenuItem(MI_FAQ, R.drawable.icon_faq, "top_menu_list_faq"),
            new MenuItem(MI_EMAIL, R.drawable.icon_mail, "top_menu_list_mail"),
            new MenuItem(),
            new MenuItem(MI_SETTING, "setting", R.drawable.ic_settings, "top_menu_list_settings"),
            new MenuItem(),
            new MenuItem(MI_FB, R.drawable.icon_fb, "top_menu_list_fb"),
            new MenuItem(MI_TW, R.drawable.icon_tw, "top_menu_list_tw"),
            new MenuItem(MI_REVIEW, R.drawable.icon_review, "top_menu_list_review"),
            new MenuItem(MI_WEB, R.drawable.icon_web, "top_menu_list_web"),
            new MenuItem(),
            new MenuItem(MI_OTHER_APP, R.drawable.icon_otherapp, "top_menu_list_otherapp"),
            new MenuItem(MI_LICENSE, "top_menu_list_license"),
            new MenuItem(), };
    /**
     * Becomes true only when the most recent open or close animation has ended;
     * initFinishAnimation checks it so a touch during the open animation does not start the close.
     */
    private boolean mIsFinishAnimation = false;
    /**
     * Position in LIST_MENU of the header row whose label gets the package version name appended.
     */
    private static final int VERSION_INDEX = 0;

    /**
     * Marks a new entry as seen once it is opened. It writes the title key as true, so
     * isNewMenuItem turns false for that key, and decreases the application-wide new-menu count
     * for the id. Entries that are already seen, or that are never new, change nothing, so
     * repeated clicks do not decrease the count again.
     */
    private static void saveStateClickedNewMenu(Context context, String key, String idMenu) {
        try {
            if (isNewMenuItem(context, key)) {
                PrefMenuManager manager = PrefMenuManager.getInstance(context);
                manager.writeBool(key, true);

                OniApplication.subtractNumNewMenu(idMenu);
            }
        } catch (Exception e) {
        }
    }

    // 設定とイベント以外は旧バージョンから存在するメニュー
    private static boolean isMenuItemOldVersion(String string) {
        switch (string) {
        case "top_menu_list_settings":
        case "top_menu_list_events":
            return false;
        default:
            return true;
        }
    }

    /**
     * An entry is new only if it is not an old-version entry and its title key has never been
     * written to the menu preferences. If the preference lookup throws, the entry is treated as
     * new.
     */
    private static boolean isNewMenuItem(Context context, String string) {
        boolean isNewMenu;
        try {
            if (isMenuItemOldVersion(string))
                return false;

            PrefMenuManager manager = PrefMenuManager.getInstance(context);
            isNewMenu = !manager.containsKey(string);
        } catch (Exception e) {
            isNewMenu = true;
        }
        return isNewMenu;
    }

    /**
     * Compares the installed versionName with the one last stored under "versionName". If the
     * package lookup fails, it returns true, so getListIdNewMenu treats the version as unchanged.
     */
    private static boolean isSameVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            return versionName.equals(PrefMenuManager.getInstance(context).getStr("versionName", ""));
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Recomputes whether the package was updated (first install time differs from last update
     * time) and stores that flag together with the current versionName. Both values are written
     * even when the lookup fails, in which case they are false and "".
     */
    private static boolean isInstallFromUpdate(Context context) {
        boolean isInstallFromUpdate = false;
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                isInstallFromUpdate = pi.firstInstallTime != pi.lastUpdateTime ? true : false;
                versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            PrefMenuManager manager = PrefMenuManager.getInstance(context);
            PrefBool prefBool = new PrefBool("isInstallFromUpdate", isInstallFromUpdate);
            PrefStr prefStr = new PrefStr("versionName", versionName);
            manager.writeValues(prefBool, prefStr);
        } catch (Exception e) {
        }
        return isInstallFromUpdate;
    }

    /**
     * Returns the ids of entries to badge as new, or null when none apply. First run on a fresh
     * install: it stores the flags, marks settings and events as already seen, and returns null.
     * First run on an updated install: it stores the flags and builds the list. Later runs proceed
     * if the stored flag is true, or if the version changed and isInstallFromUpdate now reports an
     * update; otherwise they return null. Exceptions in this check skip to building the list.
     */
    public static List<String> getListIdNewMenu(Context context) {
        try {
            boolean isInstallFromUpdate = false;
            PrefMenuManager manager = PrefMenuManager.getInstance(context);
            if (!manager.containsKey("isInstallFromUpdate")) {
                String versionName = "";
                PackageManager pm = context.getPackageManager();
                PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                    isInstallFromUpdate = pi.firstInstallTime != pi.lastUpdateTime ? true : false;
                    versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ArrayList<PrefEntity> values = new ArrayList<PrefEntity>();
                values.add(new PrefBool("isInstallFromUpdate", isInstallFromUpdate));
                values.add(new PrefStr("versionName", versionName));
                // On a fresh install both newer entries are written as seen, so they never show
                // the new badge for this user.
                if (!isInstallFromUpdate) {
                    values.add(new PrefBool("top_menu_list_settings", true));
                    values.add(new PrefBool("top_menu_list_events", true));
                    manager.writeList(values);
                    return null;
                } else {
                    manager.writeList(values);
                }

            } else {
                isInstallFromUpdate = manager.getBool("isInstallFromUpdate", false);
            }
            // && binds tighter than ||, so isInstallFromUpdate(context), which also rewrites the
            // stored flag and version, runs only when the stored flag is false and the version has
            // changed.
            if (isInstallFromUpdate || !isSameVersion(context) && isInstallFromUpdate(context)) {
            } else {
                return null;
            }

        } catch (Exception e) {
        }

        // Each id appears only while its title key is still absent from the preferences. For
        // example, after an update where settings was already opened, only "event" can be
        // returned, and only under the JP locale.
        List<String> listIdNewMenu = new ArrayList<String>();
        if (isNewMenuItem(context, "top_menu_list_settings"))
            listIdNewMenu.add("setting");
        if (isNewMenuItem(context, "top_menu_list_events") && OniSetting.isJpLocale())
            listIdNewMenu.add("event");
        return listIdNewMenu;
    }

    public static FrmMenu newInstance() {
        return new FrmMenu();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_menu;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    protected void loadControlsAndResize(View currentView) {
        // Binds the inflated layout, fills the list, and starts the open animation;
        // mStartAnimationListener then enables closing when that animation ends.
        binding = FrmMenuBinding.bind(currentView);

        MenuAdapter adapter = new MenuAdapter(activity, getItemList(activity));
        binding.ListViewMenuItem.setAdapter(adapter);
        binding.ListViewMenuItem.setCacheColorHint(0x00000000);
        // The list position i is used as an index into LIST_MENU, which is valid only while
        // getItemList keeps one row per table entry.
        binding.ListViewMenuItem.setOnItemClickListener((adapterview, view, i, j) -> {
            clickAction(i);
        });

        // set animation
        Animation animationSet = AnimationUtils.loadAnimation(activity, R.anim.menu_open);
        animationSet.setAnimationListener(mStartAnimationListener);
        binding.ListViewMenuItem.startAnimation(animationSet);

        // Returning false leaves the touch unconsumed. The close animation starts only if the open
        // animation has already finished.
        binding.menuBackGround.setOnTouchListener((view,event)->{
            initFinishAnimation();
            return false;
        });
    }

    /**
     * Builds one row per LIST_MENU entry. The label is looked up by using the title as a string
     * resource name, and entries without a title get a null label, which MenuAdapter draws as a
     * spacer. Certain ids ask TopSituationListProvider whether they are hidden; events are also
     * hidden outside the JP locale. A row is added when its icon is unset or its label is
     * non-empty.
     */
    private List<TitleMenuItem> getItemList(Activity activity) {
        List<TitleMenuItem> itemList = new ArrayList<TitleMenuItem>();
        TitleMenuItem item;
        for (int i = 0; i < LIST_MENU.length; i++) {
            item = new TitleMenuItem();
            MenuItem menuItem = LIST_MENU[i];
            String itemName = null;
            if (menuItem.title != null) {
                itemName = activity.getString(activity.getResources().getIdentifier(menuItem.title, ID_STRING, activity.getPackageName()));
                item.isNewMenu = isNewMenuItem(activity, menuItem.title);
            }
            if (!TextUtils.isEmpty(menuItem.id)) {
                switch (menuItem.id) {
                case "campaign":
                case "gallery":
                case "devicechange":
                case "phonebook":
                    item.isHidden = TopSituationListProvider.getInstance(activity).isHiddenMenu(menuItem.id);
                    break;
                case "event":
                    item.isHidden = !OniSetting.isJpLocale() || TopSituationListProvider.getInstance(activity).isHiddenMenu(menuItem.id);
                    break;
                }
            }
            // For example, an app-name label "Oni " with version "2.1" would become "Oni 2.1"; if
            // the version lookup fails, an empty string is appended.
            if (i == VERSION_INDEX) {
                itemName = itemName + getVersionName(activity);
            }
            item.setResIcon(menuItem.resIcon);
            item.setItemName(itemName);
            if (item.getResIcon() <= 0 || !TextUtils.isEmpty(item.getItemName())) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private String getVersionName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);

            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs only after the open animation has ended and while the view and activity are still
     * usable. The close animation's end listener removes the fragment, so the removal waits for
     * the animation.
     */
    public void initFinishAnimation() {
        if (mIsFinishAnimation && binding != null && activity != null && !activity.isFinishing()) {
            Animation animationSet = AnimationUtils.loadAnimation(activity, R.anim.menu_close);
            animationSet.setAnimationListener(mEndAnimationListener);
            binding.ListViewMenuItem.startAnimation(animationSet);
        }
    }

    /**
     *メニューアイテムのアニメーション開始リスナー。
     * アニメーションの開始と終了を知るリスナーである。
     *
     */
    private Animation.AnimationListener mStartAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
            // Clearing the flag at start stops background touches from starting the close
            // animation while the menu is still opening.
            mIsFinishAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // アニメーション終了フラグを立てる。
            mIsFinishAnimation = true;
        }
    };

    /**
     *メニューアイテムのアニメーション終了リスナー。
     * トップメニュー画面が終了をするときのアニメーションの開始と終了を知るリスナーである。
     *
     */
    private Animation.AnimationListener mEndAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
            mIsFinishAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // アニメーション終了フラグを立て、フラグメントを終了する。
            mIsFinishAnimation = true;
            // The fragment is removed only after the close animation has played, which is why
            // closing goes through initFinishAnimation and not directly here.
            finishFragment();
        }
    };

    /**
     * 　フラグメント削除。
     * 中身のメニューを削除する。
     * FragmentManagerで関連するフラグメントを終了する。
     */
    public void finishFragment() {
        // Does nothing if the activity is gone or finishing. Any error during the removal
        // transaction is printed and not rethrown, so callers can call this freely after
        // navigating.
        try {
            if (activity == null || activity.isFinishing())
                return;
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * メニューそれぞれに割り当ての機能
     */
    private void clickAction(int index) {
        // Header and spacer rows have index -1, which matches no case, so tapping them does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (index >= LIST_MENU.length) {
            return;
        }
        switch (LIST_MENU[index].index) {
        case MI_REFRESH: {
            // リロード
            showDeleteSituation();
            break;
        }
        case MI_LIST_CONTACT: {
            // 通話履歴 一覧
            gotoContactList();
            break;
        }
        case MI_POINT_HISTORY: {
            // ポイント履歴
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            gotoPointHistory();
            break;
        }
        case MI_FAQ: {
            // 使い方
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            gotoQuestionAndAnswer();
            break;
        }
        case MI_EMAIL: {
            // お問い合わせ
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            gotoContact();
            break;
        }
        case MI_SETTING: {
            showSettingsFragment();
            break;
        }
        case MI_GALLERY: {
            showInfoRandomSituation();
            break;
        }
        case MI_CAMPAIGN: {
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            gotoCampaign();
            break;
        }
        case MI_WEB: {
            // 公式サイト
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            showIntent(APP_OFFICIAL_SITE);
            break;
        }
        case MI_FB: {
            // facebook
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            showIntent(FACEBOOK_URL);
            break;
        }
        case MI_TW: {
            // twitter
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            showIntent(TWITTER_URL);
            break;
        }
        case MI_REVIEW: {
            // APP 評価
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            showAppReview();
            break;
        }
        case MI_OTHER_APP: {
            // 開発元の他アプリ一覧
            showDevelopperApp();
            break;
        }
        case MI_TRANSFER: {
            // 引継ぎ設定
            showTakeoverDialog();
            break;
        }
        case MI_EVENT: {
            // event
            if (!activity.isNetWorkAvailable()) {
                return;
            }
            // Events also stop here when the activity has to show its developer-mode notice first.
            if (activity.needShowNoticeDisableDevMode()) {
                return;
            }
            showEventsManagerFragment();
            break;
        }
        case MI_LICENSE: {
            // ライセンス
            showOpenSourceLicense();
            break;
        }
        }
    }

    /**
     * 　通話履歴一覧
     */
    private void gotoContactList() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_LIST_SITUATION, new Bundle());
        finishFragment();
    }

    /**
     * ポイント履歴
     */
    private void gotoPointHistory() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_POINT_HISTORY, new Bundle());
        finishFragment();
    }

    /**
     * 　使い方機能
     */
    private void gotoQuestionAndAnswer() {
        if (!isClickAble()) {
            return;
        }
        activity.openWebView("https://support.app-site.example/support/jp/help/", false);
    }

    /**
     * campaign機能
     */
    private void gotoCampaign() {
        if (!isClickAble()) {
            return;
        }
        activity.openCampaign("menu");
    }

    /**
     * 　お問い合わせ機能
     */
    private void gotoContact() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_CONTACT, new Bundle());
        finishFragment();
    }

    /**
     * 引き継ぎ設定
     */
    private void showTakeoverDialog() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_TAKE_OVER, new Bundle());
        finishFragment();
    }

    /**
     * APP 評価
     */
    private void showAppReview() {
        try {
            Uri uri = Uri.parse(URI_BASE_ONIDX + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 　URLを外部アプリで開く
     */
    private void showIntent(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 開発元の他ｱﾌﾟﾘ一覧
     */
    private void showDevelopperApp() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_OTHER_APP, new Bundle());
        finishFragment();
    }

    /**
     * 設定。
     */
    private void showSettingsFragment() {
        if (!isClickAble()) {
            return;
        }
        // Records the click before navigating, so the new badge and the application's new-menu
        // count update even though this fragment is removed right after.
        saveStateClickedNewMenu(activity, "top_menu_list_settings", "setting");
        activity.changeFragment(FragmentConstant.FRM_SETTING, new Bundle());
        finishFragment();
    }

    /**
     * events
     */
    private void showEventsManagerFragment() {
        if (!isClickAble()) {
            return;
        }
        saveStateClickedNewMenu(activity, "top_menu_list_events", "event");
        activity.changeFragment(FragmentConstant.FRM_EVENTS, new Bundle());
        finishFragment();
    }

    /**
     * ギャラリー
     */
    private void showInfoRandomSituation() {
        if (!isClickAble()) {
            return;
        }
        activity.showGalleryFragment(FragmentConstant.FRM_MENU);
        finishFragment();
    }

    /**
     * ライセンス
     */
    private void showOpenSourceLicense() {
        if (!isClickAble()) {
            return;
        }
        activity.changeFragment(FragmentConstant.FRM_LICENSE, new Bundle());
        finishFragment();
    }

    /**
     * リロード
     */
    private void showDeleteSituation() {
        try {
            if (!isClickAble()) {
                return;
            }
            // Removal is passed as a callback, so the menu closes only when the activity calls it
            // back, not right away as the other entries do.
            activity.showDeleteSituation(this::finishFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row definition in LIST_MENU. id is the key used to check whether the row is hidden and
     * to record new-menu state, title is a string resource name, resIcon is a drawable id or 0,
     * and index is the action constant matched in clickAction.
     */
    private class MenuItem {

        String id;
        String title;
        int resIcon;
        /**
         * -1 means no action, which is the default for spacers and the header.
         */
        int index = -1;

        MenuItem() {
        }

        MenuItem(int index, String id, int resIcon, String title) {
            this.id = id;
            this.resIcon = resIcon;
            this.title = title;
            this.index = index;
        }

        MenuItem(String title) {
            this(-1, null, 0, title);
        }

        MenuItem(int index, String title) {
            this(index, null, 0, title);
        }

        MenuItem(int index, int resIcon, String title) {
            this(index, null, resIcon, title);
        }
    }

    private static final String URI_BASE_ONIDX = "market://details?id=";
    private static final String ID_STRING = "string";
    /**
     * These locale-dependent links are chosen once, when the class is initialised, from
     * OniSetting.isJpLocale().
     */
    private static final String APP_OFFICIAL_SITE = OniSetting.isJpLocale() ? "http://www.app-site.example/" : "http://www.app-site.example/kr";
    private static final String FACEBOOK_URL = OniSetting.isJpLocale() ? "https://www.facebook.com/example.app"
            : "https://www.facebook.com/example.app.kr/";
    private static final String TWITTER_URL = OniSetting.isJpLocale() ? "https://twitter.com/example_app" : "https://twitter.com/example_app_kr";
}
