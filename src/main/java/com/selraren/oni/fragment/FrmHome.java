/*
 * Drives the home screen: it sizes the header and tab strip from the frame background size, keeps
 * a mode and a time-of-day zone in step with the host ActMain, and feeds both, with the tab
 * genres, into a TopSituationController that renders the situation list. Handler runnables
 * re-check the zone at 5:00, 10:00, 17:00 and midnight; onPause stops them and onResume restarts
 * them. List taps, replays and push requests go through gotoNextActivity, which picks the next
 * fragment from the timer state. EventBus events drive the notice web view, native ads and a
 * rotating pickup carousel timed by a single-thread scheduler.
 */
package com.selraren.oni.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.ads.nativead.NativeAdEvent;
import com.selraren.oni.ads.nativead.NativeAdManager;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.IntParam;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.FrmHomeBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.PickupDataManager;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.datamanager.TabGenreManager;
import com.selraren.oni.datamanager.TopBgImgManager;
import com.selraren.oni.datamanager.preferences.MyPref;
import com.selraren.oni.datamanager.preferences.PrefAreaManager;
import com.selraren.oni.datamanager.preferences.PrefFbNativeManager;
import com.selraren.oni.dialog.DialogAlarm;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.dialog.ReviewAppDialog;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.EntityBgImage;
import com.selraren.oni.entity.EntityDefaultTab;
import com.selraren.oni.entity.PickupData;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.TabGenre;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.eventbusclass.EventPlistDLFinished;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.eventbusclass.OnUpdateAppEvent;
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.fragment.menu.ScaleAnimationAction;
import com.selraren.oni.fragment.walkthrough.WalkThrough;
import com.selraren.oni.listener.OnAlarmClickListener;
import com.selraren.oni.mainmenu.MainMenuDelete;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.notice.GCNoticeDialogFragmentJ;
import com.selraren.oni.notice.GCNoticeDialogSwipeOpenEventJ;
import com.selraren.oni.notice.GCNoticeDialogWebViewAddEventJ;
import com.selraren.oni.notice.GCNoticeJ;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.situationlist.TopSituationController;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FrmHome extends BaseFragment implements TopBgImgManager.GetTopBGImageListener {
    /**
     * View binding created from the inflated layout in loadControlsAndResize; views are reached
     * only through it, which is why many callbacks check getView() before touching it.
     */
    private FrmHomeBinding binding;

    /**
     * Tag placed on imgTopBg while the built-in default background is shown;
     * reloadTopImageBgIfNeed compares the view tag with this value or with an image name to skip
     * reloading the same picture.
     */
    private final String TAG_DF_BG_IMAGE = "dfBgImage";
    /**
     * Single spinner dialog shared by both progress helpers; it is created in onActivityCreated,
     * so until then it is null and the helpers do nothing.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Gate for loadPickupData: pausePickupRequest clears it and loadPickupRequest sets it again,
     * so pickup reloads from onResume, list updates and time changes are ignored in between.
     */
    private boolean mEnableSwitchPickup = true;
    /**
     * Holds the executor for the one pending carousel page switch; both start paths call
     * stopPageSwitchTimer first, which shuts the previous executor down.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Press animation for the timer button, created in setupViews and recreated on demand by
     * onClickBtnDialogTimer.
     */
    private ScaleAnimationAction scaleAnimationAction;
    /**
     * One DialogAlarm reused for every opening of the timer dialog; canBack and onPause dismiss
     * it.
     */
    private DialogAlarm mSituationTimerDialog;
    /**
     * Runs the time-zone runnables and the timer bubble hide; removeCallbacks on this handler is
     * how those schedules are replaced or stopped.
     */
    private Handler mHandler = new Handler();
    /**
     * Notice loader fetched anew on each onResume; the news button, the notice events and
     * setNewNoticeNumAndHtml skip their notice work while it is null.
     */
    private GCNoticeJ mGCNotice;
    // **************** Common Start ************************ //
    private TopSituationController mListController;

    @Override
    protected void loadControlsAndResize(View view) {
        binding =FrmHomeBinding.bind(view);
        initBilling();

        // Registers the @Subscribe handlers below; the matching unregister is in onDestroy, not
        // onDestroyView, so events can arrive while the view is gone, which is why the handlers
        // check activity or getView().
        EventBus.getDefault().register(this);
        setUpTabGenreSize(activity);
        // Sets currentMode and currentTimeZone, which setupSituationListView later passes into the
        // list controller.
        calBgSizeAndSetImageBg(activity);
        initBtnGallery();
    }

    /**
     * Shows or hides the gallery button according to the provider's hidden-menu list;
     * receiveSituationList calls this again so a new list can switch the button on or off.
     */
    private void initBtnGallery() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
            if (instance.isHiddenMenu("gallery")) {
                binding. btnGallery.setVisibility(View.GONE);
            } else {
                binding. btnGallery.setVisibility(View.VISIBLE);
                binding. btnGallery.setOnClickListener(v -> {
                    try {
                        // isClickAble comes from the base class and decides whether taps are
                        // accepted right now; the gallery is opened with FRM_HOME as the origin.
                        if (!isClickAble() || activity == null)
                            return;
                        activity.showGalleryFragment(FragmentConstant.FRM_HOME);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is built when the activity is gone or the view was not created.
        if (activity == null || activity.isFinishing() || getView() == null) {
            return;
        }
        changeStatusBarBg(true);
        // Created here so the progress helpers have a dialog to show; before this point they do
        // nothing.
        mProgressDialog = new ProgressDialog(activity);

        // setupSituationListView must run first because it creates mListController, which
        // loadSituationInfo, the timer button handler and updateHaveItemList then use.
        setupSituationListView(activity);
        loadSituationInfo(activity);
        setupViews(activity);
        setMenu();
        updateHaveItemList(activity);
        setNoticeTitle();
        checkToShowInfoRandomSituation(activity);
        // Runs last so the menu opens over a fully built home screen.
        checkToShowMenuWhenBackFromGallery();
    }

    private void setUpTabGenreSize(Activity activity) {
        try {
            Point bgSize = OniApplication.getFrameBgSize(activity);
            float ratioBg = bgSize.x / 640.0f;
            float scaleHeightTab = 103.0f * ratioBg;
            binding.tabContainer.getLayoutParams().height = (int) (scaleHeightTab);
            ((RelativeLayout.LayoutParams) binding.tabContainer.getLayoutParams()).topMargin = (int) (50 * activity.getResources().getDisplayMetrics().density - 13 * ratioBg);
            binding.tabLine.getLayoutParams().height = (int) (10 * ratioBg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // **************** Common End ************************ //

    // **************************** TopBgImgManager Start ******************************//
    private void reloadTopImageBgIfNeed() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The tag records what is on screen: TAG_DF_BG_IMAGE for the default, an image name
            // for a loaded image, or null before the first load.
            String oldTag = (String) binding.imgTopBg.getTag();
            //get new bg image
            EntityBgImage newBgInfo = TopBgImgManager.getInstance().getValidBgImage(activity, currentMode, "reloadTopImage");
            // No valid image for this mode: switch to the default unless the default is already
            // showing.
            if (newBgInfo == null) {
                //change to default
                if (TextUtils.isEmpty(oldTag) || !oldTag.equals(TAG_DF_BG_IMAGE)) {
                    scaleAndSetTopBg(activity, null, null, false);
                }
                return;
            } else {
                //check bgImage name changed
                if (!TextUtils.isEmpty(oldTag) && oldTag.equals(newBgInfo.imgName)) {
                    return;
                }
            }
            // Loads the local bitmap for the chosen image. A transition is used only if something
            // was shown before, judged by a non-empty old tag. When the bitmap is missing, the
            // default is shown meanwhile and downloadBgImage reports back through
            // onDownloadTopBgFinished with this fragment as listener.
            Bitmap bitmap = TopBgImgManager.getInstance().getCurrentBgImgBitmap(activity, newBgInfo, "reloadTopImage");
            if (bitmap != null) {
                scaleAndSetTopBg(activity, bitmap, newBgInfo.imgName, !TextUtils.isEmpty(oldTag));
            } else {
                //change to default
                scaleAndSetTopBg(activity, null, null, false);
                //try to download bg image from server
                TopBgImgManager.getInstance().downloadBgImage(activity, newBgInfo, "reloadTopImage", this);
            }
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Called back by TopBgImgManager after a download; it re-reads the valid image for the current
     * mode, which may have changed since the request, and animates in a loaded bitmap with a
     * transition, otherwise falls back to the default.
     */
    @Override
    public void onDownloadTopBgFinished() {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }
            //get new bg image
            EntityBgImage newBgInfo = TopBgImgManager.getInstance().getValidBgImage(activity, currentMode, "DownloadTopBgFinished");
            if (newBgInfo != null) {
                Bitmap bitmap = TopBgImgManager.getInstance().getCurrentBgImgBitmap(activity, newBgInfo, "DownloadTopBgFinished");
                if (bitmap != null) {
                    scaleAndSetTopBg(activity, bitmap, newBgInfo.imgName, true);
                    return;
                }
            }
            //change to default
            scaleAndSetTopBg(activity, null, null, false);
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }
    // **************************** TopBgImgManager End ******************************//

    // **************************** SelectMode&Timezone Start ******************************//
    private int currentMode = 1;
    /**
     * Time-of-day zone from getCurrentTimeZone: 1 for 5:00 to 10:00, 2 for 10:00 to 17:00, 3 for
     * 17:00 to 5:00. Like currentMode above, it is written back to the activity whenever it
     * changes, and an activity value of 0 makes calBgSizeAndSetImageBg compute it.
     */
    private int currentTimeZone = 1;

    /**
     * Resolves the mode stored on the activity through detectValidMode, so a mode the provider no
     * longer offers is replaced before use, then takes the activity's zone or computes a fresh
     * one.
     */
    private void calBgSizeAndSetImageBg(final ActMain activity) {
        try {
            //set currentMode
            currentMode = TopSituationListProvider.getInstance(activity).detectValidMode(activity.getCurrentMode());
            activity.setCurrentMode(currentMode);
            //set currentTimezone
            currentTimeZone = activity.getCurrentTimeZone();
            if (currentTimeZone == 0) {
                currentTimeZone = getCurrentTimeZone();
                activity.setCurrentTimeZone(currentTimeZone);
            }
            //resize list and mode button
            Point bgSize = OniApplication.getFrameBgSize(activity);
            // Without a frame size nothing is sized and the mode button gets no click handler.
            if (bgSize == null) {
                return;
            }
            // Applies the mode icon and background; if mListController does not exist yet, the
            // list part of that call is skipped.
            onModeOrTimeZoneChange(activity);
            binding.topSituationListView.getLayoutParams().width = OniApplication.getTopImgSituationWidth(activity);
            // The mode button is 222 x 286 on a 640-wide design; a 1280 px frame gives 1280 x 222
            // / 640 = 444 by 572 px.
            binding.btnMode.getLayoutParams().width = bgSize.x * 222 / 640;
            binding.btnMode.getLayoutParams().height = bgSize.x * 286 / 640;
            binding.btnMode.setOnClickListener(view -> onBtnModeClicked());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves to the provider's next mode and opens that mode's default tab, taken from the
     * activity.
     */
    private void onBtnModeClicked() {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }
            currentMode = TopSituationListProvider.getInstance(activity).detectNextMode(currentMode);
            activity.setCurrentMode(currentMode);

            onModeOrTimeZoneChange(activity, activity.getDfTabIdByMode(currentMode));

            //tracking
            trackingNumClickTimeZoneBtn(activity);
            trackingTimeZoneChange();

            // The analytics label depends on the locale; modes 2 and 3 have their own labels and
            // every other value is reported as mode 1.
            String modeName;
            switch (currentMode) {
                case 2:
                    modeName = OniSetting.isJpLocale() ? "2_ほめ" : "2_칭찬ほめ";
                    break;
                case 3:
                    modeName = OniSetting.isJpLocale() ? "3_お叱り" : "3_야단お叱り";
                    break;
                default:
                    modeName = OniSetting.isJpLocale() ? "1_通常" : "1_보통通常";
                    break;
            }
            AnalyticsManager.sendLogFirebaseWithCustomParams(activity, null, "Mode_Click", new StringParam("Mode_Click", modeName));
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Counts mode button taps in the TimeZoneManager preference; the first tap stores 0 + 1 = 1.
     */
    private void trackingNumClickTimeZoneBtn(Activity activity) {
        try {
            MyPref pref = new MyPref(activity, "TimeZoneManager");
            int numClickBtnTimeZone = pref.getInt("numClickBtnTimeZone", 0);
            pref.writeInt("numClickBtnTimeZone", numClickBtnTimeZone + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets the hour of the device clock shifted by OniApplication.getDistanceTime(): 7:30 gives
     * 1, 12:00 gives 2, and both 20:00 and 4:00 give 3. An exception falls back to 1.
     */
    private int getCurrentTimeZone() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(calendar.getTimeInMillis(), "getCurrentTimeZone");

            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            DebugHelper.log("checkAndSetCurrentTimeZone", "hourOfDay:" + currentHour);
            if (currentHour >= 5 && currentHour < 10) {
                //currentTimeZone = 1 // 5:00 ~ 10:00
                return 1;
            } else if (currentHour >= 10 && currentHour < 17) {
                //currentTimeZone = 2 // 10:00 ~ 17:00
                return 2;
            } else {
                //currentTimeZone = 3 // 17:00 ~ 5:00
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Fires at the next zone boundary; it refreshes the list only when the bucket really changed,
     * then re-arms both schedules through startScheduleChangeTimeZone.
     */
    private Runnable mRunnableAutoChangeTimeZone = () -> {
        try {
            if (activity == null || activity.isFinishing() || getView() == null)
                return;
            int newTimeZone = getCurrentTimeZone();
            if (currentTimeZone != newTimeZone) {//check AutoChangeTimeZone
                DebugHelper.log("changeTimeZone", "AutoChangeTimeZone.from:" + currentTimeZone + " to:" + newTimeZone);
                currentTimeZone = newTimeZone;
                activity.setCurrentTimeZone(currentTimeZone);

                onModeOrTimeZoneChange(activity);
            }
            //schedule next: 5:00 or 10:00 or 17:00
            startScheduleChangeTimeZone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Fires at midnight: it rebuilds the default situation list for the new day and refreshes the
     * list even when the zone is unchanged, then re-arms the schedules.
     */
    private Runnable mRunnableAutoChangeTimeZoneWithNewDay = () -> {
        try {
            if (activity == null || activity.isFinishing() || getView() == null)
                return;
            int newTimeZone = getCurrentTimeZone();
            DebugHelper.log("changeTimeZone", "AutoChangeTimeZoneWithNewDay.from:" + currentTimeZone + " to:" + newTimeZone);

            //update default topMenu situationList with new day
            TopSituationListProvider.getInstance(activity).setupDefaultSituationList(false);
            //change timezone with new day
            currentTimeZone = newTimeZone;
            activity.setCurrentTimeZone(currentTimeZone);

            onModeOrTimeZoneChange(activity);

            //schedule next: 5:00 or 10:00 or 17:00
            startScheduleChangeTimeZone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Called from onPause so no zone change runs while the fragment is in the background; onResume
     * and onDistanceTimeChange start the schedules again.
     */
    private void stopScheduleChangeTimeZone() {
        try {
            mHandler.removeCallbacks(mRunnableAutoChangeTimeZone);
            mHandler.removeCallbacks(mRunnableAutoChangeTimeZoneWithNewDay);
            DebugHelper.log("stopScheduleChangeTimeZone", "currentTimeZone:" + currentTimeZone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the delay to the next boundary (5:00, 10:00 or 17:00) on the shifted clock: at
     * 16:30 it waits 30 minutes, 1,800,000 ms; at 23:00 it moves to 5:00 the next day, 6 hours; at
     * 2:00 it stays on the same day and waits 3 hours.
     */
    private void startScheduleChangeTimeZone() {
        try {
            // Removing the pending callback first keeps a single boundary runnable queued even
            // though onResume, onDistanceTimeChange and the runnables themselves all call this.
            mHandler.removeCallbacks(mRunnableAutoChangeTimeZone);
            // get time
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(calendar.getTimeInMillis(), "startScheduleChangeTimeZone");
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            long startTimeSchedule = calendar.getTimeInMillis();
            long timeSchedule = 0;
            if (hourOfDay >= 5 && hourOfDay < 10) {
                //currentTimeZone = 1 // set to 10:00 in the case of 5:00 ~ 10:00
                calendar.set(Calendar.HOUR_OF_DAY, 10);
            } else if (hourOfDay >= 10 && hourOfDay < 17) {
                //currentTimeZone = 2 // set to 17:00 in the case of 10:00 ~ 17:00
                calendar.set(Calendar.HOUR_OF_DAY, 17);
            } else {
                //currentTimeZone = 3 // set to next day 5:00 in the case of 17:00 ~ 5:00
                if (hourOfDay >= 17) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, 5);
            }
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Minutes, seconds and milliseconds were zeroed above, so the delay ends exactly on
            // the hour; timeSchedule starts at 0, making it target minus now.
            timeSchedule += calendar.getTimeInMillis() - startTimeSchedule;
            DebugHelper.log("startScheduleChangeTimeZone", "currentHour:" + hourOfDay + " - timeSchedule:" + timeSchedule);

            mHandler.postDelayed(mRunnableAutoChangeTimeZone, timeSchedule);

            //need schedule again for next day
            startScheduleChangeTimeZoneForNewDay();

            // The start time and delay are stored on the activity, next to the new-day delay
            // stored by the call above.
            activity.setStartTimeSchedule(startTimeSchedule);
            activity.setTimeScheduleChangeTimeZone(timeSchedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the new-day runnable for the next 0:00 on the shifted clock: at 22:15:30 the delay
     * is 1 h 44 min 30 s, that is 6,270,000 ms.
     */
    private void startScheduleChangeTimeZoneForNewDay() {
        try {
            mHandler.removeCallbacks(mRunnableAutoChangeTimeZoneWithNewDay);
            // get time
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendar.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(calendar.getTimeInMillis(), "startScheduleChangeTimeZoneForNewDay");
            long startTimeSchedule = calendar.getTimeInMillis();
            long timeSchedule = 0;
            // set to next day 0:00
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);//Calendar.HOUR use as 12 hours. Calendar.HOUR_OF_DAY use as 24 hours.
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeSchedule += calendar.getTimeInMillis() - startTimeSchedule;
            DebugHelper.log("startScheduleChangeTimeZoneForNewDay", "timeSchedule:" + timeSchedule);
            mHandler.postDelayed(mRunnableAutoChangeTimeZoneWithNewDay, timeSchedule);

            activity.setTimeScheduleChangeTimeZoneNewDay(timeSchedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty tab id, unlike onBtnModeClicked, which passes the new mode's default tab.
     */
    private void onModeOrTimeZoneChange(Activity activity) {
        onModeOrTimeZoneChange(activity, "");
    }

    /**
     * Updates the mode button icon and the top background, then the list. The list refresh sits
     * outside the try, so it still runs if the icon or background step throws, and it is skipped
     * until mListController exists.
     */
    private void onModeOrTimeZoneChange(Activity activity, String tabId) {
        try {
            //update Mode icon image
            int drawableModeId;
            switch (currentMode) {
                case 2:
                    drawableModeId = R.drawable.btn_mode_homenobashi;
                    break;
                case 3:
                    drawableModeId = R.drawable.btn_mode_oshikari;
                    break;
                default:
                    drawableModeId = R.drawable.btn_mode_default;
                    break;
            }
            binding.btnMode.setImageResource(drawableModeId);
            binding.btnMode.reinitDrawableState();
            //update Top image bg according to changes in currentMode
            reloadTopImageBgIfNeed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mListController != null) {
            TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
            List<TabGenre> listTabGenre = instance.getListTabGenre();
            mListController.updateList((ActMain) activity, "changeTimeZone", currentTimeZone, currentMode, tabId, listTabGenre);
        }
    }

    /**
     * A null bitmap means default: mode 1 gets the bundled default image, other modes an empty
     * view, and in both cases the tag becomes TAG_DF_BG_IMAGE.
     */
    private void scaleAndSetTopBg(Activity activity, Bitmap bitmap, String tagName, boolean hasTransition) {
        try {
            if (bitmap == null) {
                binding.imgTopBg.setTag(TAG_DF_BG_IMAGE);
                if (currentMode == 1) {
                    try {
                        binding.imgTopBg.setImageBitmap(TopBgImgManager.getInstance().getDefBGImage(activity.getApplicationContext()));
                    } catch (Throwable ec) {
                        ec.printStackTrace();
                        binding.imgTopBg.setImageBitmap(null);
                    }
                } else {
                    binding.imgTopBg.setImageBitmap(null);
                }
                return;
            }
            // Fits the bitmap to the frame. If widths differ, h1 is the height matching the
            // frame's aspect at the bitmap's width, with integer division first: for a 1000x2000
            // bitmap and a 1280x1600 frame, h1 = 1250 < 2000, so the top 1000x1250 is cropped and
            // scaled to 1280x1600. For 1000x1000, h1 = 1250 is not smaller, so it is scaled to
            // 1280x1280. Equal widths only cut extra height, keeping the top part.
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Point bgSize = OniApplication.getFrameBgSize(activity);
            if (bgSize != null) {
                if (bitmapWidth != bgSize.x) {
                    int w1 = bitmapWidth;
                    int h1 = (int) (bgSize.y * w1 / bgSize.x * 1.0F);
                    if (h1 < bitmapHeight) {
                        Bitmap tmpBmp = Bitmap.createBitmap(bitmap, 0, 0, w1, h1);
                        bitmap = Bitmap.createScaledBitmap(tmpBmp, bgSize.x, bgSize.y, false);
                    } else {
                        h1 = (int) (bitmapHeight * bgSize.x / bitmapWidth * 1.0F);
                        bitmap = Bitmap.createScaledBitmap(bitmap, bgSize.x, h1, false);
                    }
                } else {
                    if (bitmapHeight > bgSize.y) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bgSize.x, bgSize.y);
                    }
                }
            }
            // If the view already holds a TransitionDrawable, its layer 1 is the image last put on
            // screen, so that layer is used to keep transitions from nesting.
            Drawable prevImgBg = binding.imgTopBg.getDrawable();
            if (prevImgBg instanceof TransitionDrawable) {
                prevImgBg = ((TransitionDrawable) prevImgBg).getDrawable(1);
            }
            BitmapDrawable newImgBg = new BitmapDrawable(getResources(), bitmap);
            binding.imgTopBg.setImageDrawable(newImgBg);
            //check if need run transition from oldImgBg to newImgBg
            if (hasTransition && prevImgBg != null) {
                newImgBg = new BitmapDrawable(getResources(), bitmap);
                Drawable[] layers = new Drawable[2];
                layers[0] = prevImgBg;
                layers[1] = newImgBg;
                TransitionDrawable transition = new TransitionDrawable(layers);
                transition.setCrossFadeEnabled(false);
                binding.imgTopBg.setImageDrawable(transition);
                transition.startTransition(300);
            } else {
                // Without a transition, getDrawable() returns the BitmapDrawable set just above,
                // so both layers hold the new bitmap; the zero-length TransitionDrawable keeps
                // layer 1 as the current image for the next call to unwrap.
                Drawable oldImgBg = binding.imgTopBg.getDrawable();
                newImgBg = new BitmapDrawable(getResources(), bitmap);
                Drawable[] layers = new Drawable[2];
                layers[0] = newImgBg;
                layers[1] = oldImgBg;
                TransitionDrawable transition = new TransitionDrawable(layers);
                transition.setCrossFadeEnabled(false);
                binding.imgTopBg.setImageDrawable(transition);
                transition.startTransition(0);
            }
            // The tag is set last; if a step above throws, the old tag remains and the next reload
            // sees a different name and tries again.
            binding.imgTopBg.setTag(tagName);
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /* *********
     * End: Mode & TimeZone
     * ***********/

    //  ****************************************  //
    //           Timer Start
    //  ****************************************  //

    private void initScaleAnimationAction(ImageButton imageButtonTimer) {
        // Returning false from the touch listener lets the click listener still receive the tap
        // after the press animation handles the event.
        scaleAnimationAction = new ScaleAnimationAction(imageButtonTimer);
        imageButtonTimer.setOnTouchListener((view, motionEvent) -> {
            if (scaleAnimationAction != null) {
                scaleAnimationAction.touchButton(motionEvent);
            }
            return false;
        });
    }

    private void onClickBtnDialogTimer() {
        // The action is created on demand when missing, but only while a view exists to attach it
        // to.
        if (scaleAnimationAction == null) {
            if (getView() == null) {
                return;
            }
            initScaleAnimationAction(binding.imageButtonTimer);
        }
        scaleAnimationAction.buttonClick();
    }

    private void setupViews(final ActMain actMain) {
        //timer
        initScaleAnimationAction(binding.imageButtonTimer);
        // Restores the timer look when the activity is already in timer mode when this view is
        // built.
        if (actMain.isTimerMode()) {
            changeTimerIcon(true);
            changeTitleBackgroundView(true, true);
        }
        // In timer mode a tap drops back to normal mode; otherwise it opens the timer dialog,
        // whose callbacks switch modes.
        binding.imageButtonTimer.setOnClickListener(v -> {
            if (mListController == null || activity == null || activity.isFinishing()) {
                return;
            }
            if (activity.isTimerMode()) {
                toggleAlarmMode(AlarmConstant.MODE_NORMAL, "timerButton.onClick");
            } else {
                showSituationTimerDialog();
            }
        });
    }

    /**
     * Stores the state on the activity, plays the controller's animation for normal or timer mode,
     * swaps the icon and bubble, and re-renders the list through the overload that takes null as
     * its last argument. Timer and alarm states share the else branch.
     */
    private void toggleAlarmMode(final int state, String from) {
        try {
            activity.setTimerMode(state);
            if (state == AlarmConstant.MODE_NORMAL) {
                mListController.startNormalModeAnimation();
                changeTimerIcon(false);
                changeTitleBackgroundView(false, true);
            } else {
                // Plays the button's press animation for both the timer and alarm states.
                onClickBtnDialogTimer();
                mListController.startTimerModeAnimation();
                changeTimerIcon(true);
                changeTitleBackgroundView(true, true);
            }
            mListController.updateList(activity, from, currentTimeZone, currentMode, null);
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    private AlertDialog dlgAlarmSituation = null;

    /**
     * Kept in dlgAlarmSituation so onPause can dismiss it.
     */
    private void showAlertAlarmSituation(int messageId) {
        try {
            dlgAlarmSituation = DialogUtils.createAlertDlg(activity, 0, messageId, true,
                    R.string.cancel_timer_button_close, null);
            dlgAlarmSituation.show();
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Returns false when back was consumed. In timer mode back toggles the timer dialog, closing
     * it if open and opening it if closed; otherwise it only closes an open dialog. An exception
     * falls through to true.
     */
    public boolean canBack() {
        try {
            //in timer mode, back toggles the timer dialog
            if (activity != null && activity.isTimerMode()) {
                if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing()) {
                    closeSituationTimerDialog();
                } else {
                    showSituationTimerDialog();
                }
                return false;
            } else if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing()) {
                closeSituationTimerDialog();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each callback re-checks the activity because the dialog can answer after the host has
     * started finishing.
     */
    private void showSituationTimerDialog() {
        try {
            if (mSituationTimerDialog == null) {
                mSituationTimerDialog = new DialogAlarm(activity);
            }
            mSituationTimerDialog.show(activity.getCurrentAlarmInfo(), new OnAlarmClickListener() {
                // Switches to timer mode first, then stores the chosen count on the activity.
                @Override
                public void onTimer(int timerCount) {
                    try {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        toggleAlarmMode(AlarmConstant.MODE_TIMER, "mSituationTimerDialog.onTimer");
                        activity.setTimerCount(timerCount);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Alarms need notifications; without them the mode stays unchanged and the user is
                // offered the app settings instead.
                @Override
                public void onAlarm(long timeSet) {
                    try {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                            toggleAlarmMode(AlarmConstant.MODE_ALARM, "mSituationTimerDialog.onAlarm");
                            activity.setAlarmTimeSet(timeSet);
                        } else {
                            requestTurnOnNotification();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Cancelling clears the stored alarm and shows a message, without changing the
                // timer mode here.
                @Override
                public void onAlarmCancel() {
                    try {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.clearAlarmInfo();
                        showAlertAlarmSituation(R.string.alarm_situation_msg_canceled);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the reused dialog; failures are swallowed.
     */
    private void closeSituationTimerDialog() {
        try {
            if (mSituationTimerDialog != null) {
                mSituationTimerDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The positive button opens this app's system details page through a package: URI; the deny
     * button has no listener and just closes.
     */
    private void requestTurnOnNotification() {
        try {
            DialogUtils.createAlertDlg(activity, 0, R.string.alarm_situation_msg_rq_turn_on_notification, true, R.string.lblNavSetting, (dialogInterface, i) -> {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    final Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, R.string.lblDeny, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  ****************************************  //
    //           Timer End
    //  ****************************************  //

    // **************************** Menu Start ******************************//
    private void setMenu() {
        // The menu button gets its own local ScaleAnimationAction, separate from the timer
        // button's field.
        final ScaleAnimationAction scaleAnimationAction = new ScaleAnimationAction(binding.imageButtonMenu);
        binding.imageButtonMenu.setOnTouchListener((view, motionEvent) -> {
            scaleAnimationAction.touchButton(motionEvent);
            return false;
        });
        // isClickAble is checked before the press animation, so rejected taps neither animate nor
        // open the menu.
        binding.imageButtonMenu.setOnClickListener(v -> {
            if (!isClickAble())
                return;
            scaleAnimationAction.buttonClick();
            showMenu();
        });
    }

    /**
     * If a fragment tagged menu already exists it is asked to run its finish animation; otherwise
     * a new FrmMenu is added over contentsFrameLayout under that tag.
     */
    public void showMenu() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("menu");
            if (fragment instanceof FrmMenu) {
                ((FrmMenu) fragment).initFinishAnimation();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                FrmMenu frmMenu = FrmMenu.newInstance();
                transaction.add(R.id.contentsFrameLayout, frmMenu, "menu");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the menu once when the gallery returns with EXTRA_SHOW_MENU; the key is removed first,
     * so a later onActivityCreated on the same arguments does not reopen it.
     */
    private void checkToShowMenuWhenBackFromGallery() {
        try {
            if (getArguments() != null) {
                if (getArguments().getBoolean("EXTRA_SHOW_MENU", false)) {
                    getArguments().remove("EXTRA_SHOW_MENU");
                    showMenu();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True while a pull-to-refresh runs; item and tab clicks are ignored meanwhile. Cleared by
     * onRefreshFinished or, on pause, by cancelRefreshTopList.
     */
    private boolean isRefreshingTopList = false;

    /**
     * Called from onPause; the flag is cleared before anything else so a refresh interrupted by
     * the pause does not leave clicks blocked.
     */
    private void cancelRefreshTopList() {
        isRefreshingTopList = false;
        try {
            binding.topSituationListView.enableListView();
            if (activity == null)
                return;
            activity.cancelRefreshTopList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared even when the view is already gone, so later clicks are not blocked.
     */
    private void onRefreshFinished() {
        isRefreshingTopList = false;
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }
            binding.topSituationListView.enableListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tab in the current mode and zone; does nothing until the controller exists.
     */
    public void openTabPosForDeepLink(int tabPos) {
        try {
            if (mListController == null || activity == null)
                return;
            mListController.openTabForDeepLink(tabPos, activity, currentTimeZone, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // **************************** Menu End ******************************//

    // **************************** TopList Begin **************************//

    public void openModeAndTabPosForDeepLink(final int mode, final int tabPos) {
        // Only modes that detectValidMode leaves unchanged are accepted; otherwise the deep link
        // is ignored. The mode is switched only when it differs from the activity's, and the tab
        // is opened 50 ms later through a new Handler.
        try {
            if (mListController == null || activity == null) {
                return;
            }
            int detectMode = TopSituationListProvider.getInstance(activity).detectValidMode(mode);
            if (detectMode != mode) {
                return;
            }
            if (mode != activity.getCurrentMode()) {
                //change currentMode
                currentMode = mode;
                activity.setCurrentMode(currentMode);

                onModeOrTimeZoneChange(activity);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //update TabViews and select requested tab
                        mListController.openTabForDeepLink(tabPos, activity, currentTimeZone, currentMode);
                    } catch (Throwable ec) {
                        ec.printStackTrace();
                    }
                }
            }, 50);
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Next and previous tab moves come from swipes and from scrolling past the last item, always
     * with the current zone and mode.
     */
    private void changeToNextTab() {
        try {
            if (mListController == null || activity == null)
                return;
            mListController.changeToNextTab(activity, currentTimeZone, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeToPreviousTab() {
        try {
            if (mListController == null || activity == null)
                return;
            mListController.changeToPreviousTab(activity, currentTimeZone, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the list view's callbacks, then builds the controller from the tab, position and
     * offset that saveCurrentStateListView stored on the activity at the last pause.
     */
    private void setupSituationListView(final ActMain actMain) {
        binding.topSituationListView.setOnRefreshContents(() -> {
            // Set before the activity check; clicks stay blocked until onRefreshFinished or
            // cancelRefreshTopList clears it.
            isRefreshingTopList = true;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.refreshTopList(new ActMain.RefreshTopListListener() {
                @Override
                public void onSuccess() {
                    // Success re-enables the list, then renders the provider's full list as a
                    // normal, not server-down, update and reloads the notice HTML.
                    onRefreshFinished();
                    //reload list
                    try {
                        if (activity == null || activity.isFinishing())
                            return;
                        TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
                        receiveSituationList(instance.getAllSituationList(), false);
                        onNoticeUrlDownload(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    onRefreshFinished();
                }
            }, null);
        });
        binding.topSituationListView.setOnScrollToLast(() -> {
            changeToNextTab();
        });
        binding.topSituationListView.setOnCustomScrollListener(new CustomViewPager.OnCustomScrollListener() {
            @Override
            public void onSwipeToLeft() {
                changeToPreviousTab();
            }

            @Override
            public void onSwipeToRight() {
                changeToNextTab();
            }
        });
        binding.topSituationListView.setOnSituationItemClickListener(data -> {
            // Clicks are ignored while refreshing, without an activity, or when the base class
            // rejects them.
            if (isRefreshingTopList || activity == null || !isClickAble()) {
                return;
            }
            // check whether the mission event is not clear for play the situation
            String[] missionSituationEventId = new String[1];
            // isMissionEventNotClear fills the one-slot array with the event id; if that event is
            // not cleared, the events screen opens on it instead of playing.
            if (activity.isMissionEventNotClear(data, missionSituationEventId)) {
                if (fragmentListener != null) {
                    Bundle eventData = new Bundle();
                    // assign event id to start
                    if (!TextUtils.isEmpty(missionSituationEventId[0])) {
                        eventData.putString("extra_event_id", missionSituationEventId[0]);
                    }
                    //show event pager view
                    fragmentListener.changeFragment(FragmentConstant.FRM_EVENTS, eventData);
                }
                return;
            }

            // Ownership: free items always; premium items when an exchange history entry has the
            // same item key; any other category counts as not owned and opens the point exchange
            // screen.
            boolean isOwn = false;
            if (data.getCategory().equals("free")) {
                isOwn = true;
            } else {
                if (data.getCategory().equals("premium")) {
                    //owned if it was exchanged before
                    for (PointHistoryData historyData : activity.getHistoryList()) {
                        if (historyData.getItemKey().equals(data.getItemName())) {
                            isOwn = true;
                            break;
                        }
                    }
                }
            }
            if (isOwn) {
                SituationListItemManager.getInstance().setCurrentSituationListData(data);
                // The banner state goes into the arguments as footer, which transitionNextFragment
                // and transitionTimerDummyFragment copy into the next screen's bundle.
                getArguments().putString("footer", data.getShowBannerState());
                gotoNextActivity(data);

                activity.startWatchingBannerState(data.getShowBannerState());
            } else {
                activity.showExchangePointFrm(data);
            }
        });
        // A non-empty deep link is handed to the activity; its phone-book listener opens the
        // situation list at this tab genre with an animation. Analytics is sent whenever the genre
        // is found, even without a link.
        binding.topSituationListView.setOnSeparatedBtnClickListener((tabGenreIndex, deepLink, itemName) -> {
            try {
                if (!TextUtils.isEmpty(deepLink)) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.handleDeepLink("separated", deepLink, FragmentConstant.SEPARATED_CLICK, (ActMain.DeepLinkPhoneBookListener) () -> {
                        try {
                            if (fragmentListener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_tab_genre_index", tabGenreIndex);
                                bundle.putBoolean("extra_start_with_anim", true);
                                fragmentListener.changeFragment(FragmentConstant.FRM_LIST_SITUATION, bundle);
                            }
                        } catch (Throwable ec) {
                            ec.printStackTrace();
                        }
                    });
                }
                if (mListController == null) {
                    return;
                }
                TabGenre tabGenre = mListController.getTabGenreByIndex(tabGenreIndex);
                if (tabGenre == null) {
                    return;
                }
                DebugHelper.log("OnSeparatedBtnClick", tabGenre.genreName + " - " + tabGenre.genreTextName + " - itemName:" + itemName + " - url:" + deepLink);
                String actionName = tabGenre.genreName + "_" + tabGenre.genreTextName + "_Separated_Click";
                // Analytics names are capped at 40 characters: a 52-character
                // genre_text_Separated_Click name keeps only its first 40.
                if (actionName.length() > 40) {
                    actionName = actionName.substring(0, 40);
                }
                AnalyticsManager.sendLogFirebaseWithCustomParams(activity, null, actionName, new StringParam("itemName", itemName));
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });
        // Defaults used if reading the saved state throws: empty tab id, position 0, offset 0.
        String currentTabId = "";
        int currentPositionTopList = 0;
        int currentOffsetTopList = 0;
        try {
            currentTabId = actMain.getCurrentTabId(currentMode);
            currentPositionTopList = actMain.getCurrentPositionTopList();
            currentOffsetTopList = actMain.getCurrentOffsetTopList();
            DebugHelper.log(getMyTag(), "onResumeCurrentStateListView: timeZone->" + currentTimeZone + " tab->" + currentTabId + " pos->" + currentPositionTopList + " offset->" + currentOffsetTopList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 0 is passed as the width when the frame size is unknown.
        int imgBgWidth = OniApplication.getFrameBgSize(actMain) != null ? OniApplication.getFrameBgSize(actMain).x : 0;
        TopSituationController listController = new TopSituationController(actMain,
                binding.topSituationListView, imgBgWidth,
                binding.hsTabMain, binding.llContainerTabMain,
                TopSituationListProvider.getInstance(actMain).getListTabGenre(),
                binding.tabLine, currentTabId, currentPositionTopList, currentOffsetTopList,
                currentTimeZone, currentMode, v -> {
            // Tab taps are ignored during a refresh; the tapped TabGenre comes from the button's
            // tag.
            if (isRefreshingTopList) {
                return;
            }
            try {
                if (activity == null || mListController == null) {
                    return;
                }
                //set pos for multi click tab btn
                TabGenre tabGenre = (TabGenre) v.getTag();
                mListController.onTabBtnClick(tabGenre.tabIndex, activity, currentTimeZone, currentMode, true);

                //tracking
                AnalyticsManager.sendLogFirebaseWithCustomParams(activity, "Tab_Click", "Tab_Click", new StringParam("tabName", tabGenre.genreName + "_" + tabGenre.genreTextName));
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });
        listController.setHistoryList(actMain.getHistoryList());
        mListController = listController;
        startAndSetOnclickTopSituationController();
    }

    /**
     * Renders the list once, then prunes stored data. The saved main menu file decides between the
     * provider's full list and its preset list. Names kept are non-empty ones and, for premium
     * items, those not past their end date; other situations, unused images and background files
     * are deleted. A replay request is matched along the way.
     */
    private void loadSituationInfo(ActMain activity) {
        LogUtils.logD("TAG", "loadSituationInfo");
        TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
        // Nothing, including pruning or a replay, happens until the provider reports the list
        // available.
        if(!instance.isAvailableList()) {
            return;
        }
        List<TopSituationListData> list = null;
        if(FileManager.getSavedMainMenuPlist(activity).exists()) {
            list = new ArrayList<>(instance.getAllSituationList());
        } else {
            list = new ArrayList<>(instance.createPresetSituationList());
        }
        if (mListController != null) {
            mListController.setHistoryList(activity.getHistoryList());
            mListController.updateList(activity, "loadSituationInfo", currentTimeZone, currentMode, TopSituationListProvider.getInstance(activity).getListTabGenre());
        }
        MainMenuDelete mainMenuDelete = new MainMenuDelete();
        List<String> list1 = new ArrayList<>();
        TopSituationListData dataRqPlay = null;
        String replaySituationRMD = null;
        String replaySituationId = null;
        // EXTRA_PLAY_RMD takes precedence: rePlaySituation is read only when it is empty.
        if (getArguments() != null) {
            replaySituationRMD = getArguments().getString("EXTRA_PLAY_RMD");
            if (TextUtils.isEmpty(replaySituationRMD)) {
                replaySituationId = getArguments().getString("rePlaySituation");
            }
        }
        String todayDateTimeStr = null;
        // The first item whose name matches the request is kept. Expired premium items can still
        // be matched, because matching happens before the expiry check.
        for (TopSituationListData data : list) {
            if (data.getItemName() == null || data.getItemName().length() <= 0)
                continue;
            if (dataRqPlay == null) {
                if (!TextUtils.isEmpty(replaySituationRMD)) {
                    if (data.getItemName().equals(replaySituationRMD)) {
                        //checkToPlaySituationRMD
                        dataRqPlay = data;
                    }
                } else if (!TextUtils.isEmpty(replaySituationId)) {
                    if (data.getItemName().equals(replaySituationId)) {
                        //checkToPlaySituationRequest
                        dataRqPlay = data;
                    }
                }
            }
            //checkIsExpired
            if (data.getCategory().equals("premium")) {
                // Today's date string is fetched at most once per call, and only when a premium
                // item is met.
                if (TextUtils.isEmpty(todayDateTimeStr)) {
                    todayDateTimeStr = DateTimeUtils.getTodayShortDateTimeStr("loadSituationInfo");
                }
                if (DateTimeUtils.isExpirationFullDate(todayDateTimeStr, data.getEndDate())) {
                    LogUtils.logD(getMyTag(), "isExpirationFullDate->itemName:" + data.getItemName());
                    continue;
                }
            }
            list1.add(data.getItemName());
        }
        mainMenuDelete.deleteUnnecessarySituations(activity.getApplicationContext(), list1);
        // Images are pruned against the full list, expired items included, while situations use
        // the filtered name list.
        SituationImagesManager.deleteUnnecessarySituationImages(activity.getApplicationContext(), list);
        TopBgImgManager.deleteUnnecessaryImages(activity.getApplicationContext());

        if (dataRqPlay != null) {//checkToPlaySituationRequest
            try {
                // The recommend key is removed so it does not start again from these arguments;
                // rePlaySituation is used up by transitionNextFragment.
                getArguments().remove("EXTRA_PLAY_RMD");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            TopSituationListData finalDataRqPlay = dataRqPlay;
            Handler handler = new Handler();
            // Playback starts 750 ms later; playSituationRequest re-checks that the fragment is
            // still attached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //playSituation
                    playSituationRequest(finalDataRqPlay);
                }
            }, 750);
        }
    }

    /**
     * Plays the replay request like a list tap, without ownership or mission checks, after
     * confirming the fragment is still attached.
     */
    private void playSituationRequest(TopSituationListData dataRqPlay) {
        try {
            if (activity == null || activity.isFinishing() || isDetached())
                return;
            SituationListItemManager.getInstance().setCurrentSituationListData(dataRqPlay);
            if (getArguments() != null) {
                getArguments().putString("footer", dataRqPlay.getShowBannerState());
            }
            gotoNextActivity(dataRqPlay);
            activity.startWatchingBannerState(dataRqPlay.getShowBannerState());
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Shows the shared dialog only if it exists and is not already up; since both helpers share
     * it, the first message shown stays until dismissal.
     */
    private void showProgressDialg() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(R.string.IDS_MSG_SETUP_CONTENTS));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }
    }

    private void showProgressLoadingNewsContent() {
        try {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(getString(R.string.msg_loading_news_content));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.show();
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    private void dismisProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Copies the controller's tab, position and offset to the activity; setupSituationListView
     * reads them back when the view is rebuilt.
     */
    private void saveCurrentStateListView() {
        try {
            if (activity == null)
                return;
            if (mListController != null) {
                String tab = mListController.getCurrentTabId();
                int pos = mListController.getCurrentPosition();
                int offset = mListController.getCurrentOffset();

                activity.setCurrentTabId(tab);
                activity.setCurrentPositionTopList(pos);
                activity.setCurrentOffsetTopList(offset);
                DebugHelper.log(getMyTag(), "saveCurrentStateListView: timeZone->" + currentTimeZone + " tab->" + tab + " pos->" + pos + " offset->" + offset);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPausing tells onReloadPickupDataFinished to restart the carousel after the pause even
        // if the pickup list is unchanged.
        isPausing = true;
        // The refresh is cancelled and the list state saved before the pickup views are cleared
        // and the page timer and zone schedules stop.
        cancelRefreshTopList();
        saveCurrentStateListView();
        pickupOnPause();
        pausePickupData();

        stopScheduleChangeTimeZone();

        try {
            if (activity != null) {
                activity.releaseSituationListener();
            }
            if (dlgAlarmSituation != null && dlgAlarmSituation.isShowing()) {
                dlgAlarmSituation.dismiss();
            }
            if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing()) {
                mSituationTimerDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the count of new menu items as a badge; 0 or less hides it. Exceptions are ignored.
     */
    public void checkNewMenuItem() {
        try {
            int newMenu = OniApplication.getNumNewMenu(activity);
            DebugHelper.log("getNumNewMenu", "" + newMenu);
            if (newMenu > 0) {
                binding.tvNewMenu.setVisibility(View.VISIBLE);
                binding.tvNewMenu.setText("" + newMenu);
            } else {
                binding.tvNewMenu.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null || activity.isFinishing() || getView() == null) {
            return;
        }
        // Steps run in order: menu badge, the day's default list, ads and pickup, notices, zone
        // check, schedules, then review, walkthrough, area upload, analytics and the alarm check.
        try {
            //check for new MenuItem
            checkNewMenuItem();

            //setup and update plist with new day
            TopSituationListProvider.getInstance(activity).setupDefaultSituationList(false);

            // While the activity is still fetching server time, ads and pickup are skipped here;
            // onDistanceTimeChange, subscribed to OnGetTimeServerFinished, loads them then.
            if (!activity.isGettingServerTime()) {
                loadNativeAd();
                loadPickupData("onResume");
                pickupOnResume();
            }
            // show Notice News
            mGCNotice = GCNoticeJ.getNewInstance(activity.getFilesDir());
            // The badge is hidden until the load reports a count. If the push notice cannot be
            // shown first, a pending push URL is opened directly; otherwise a spinner covers the
            // load and the listener may open the dialog.
            if (mGCNotice != null) {
                binding.textViewTopNoticeNewIcon.setVisibility(View.GONE);
                boolean loadNoticeFromPush = activity.canShowFirstGCNoticeForPushMessage();
                if (!loadNoticeFromPush) {
                    String urlNoticeForPush = activity.getUrlToOpenForPushMessage();
                    if (!TextUtils.isEmpty(urlNoticeForPush)) {
                        AppUtils.startIntentActionView(activity, urlNoticeForPush);
                    }
                } else {
                    showProgressLoadingNewsContent();
                }
                mGCNotice.downloadNoticeHtml(activity, new GCNoticeJ.OnLoadNoticeHtmlListener() {
                    @Override
                    public void onLoadEventFinish(int newNoticeNum, String nowNoticeHtml, boolean requestShowDialog) {
                        dismisProgressDialog();
                        setNewNoticeNumAndHtml(newNoticeNum, nowNoticeHtml);
                        //init dialog after received Html Data
                        if (requestShowDialog) {
                            showGCNoticeForPushMessage();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismisProgressDialog();
                    }
                }, loadNoticeFromPush);
            }
            activity.onFirstResumeTitleFragment();
            //check if onResume try to check timezone changed
            int newTimeZone = getCurrentTimeZone();
            // A zone crossed while paused is applied here when the activity allows it; otherwise
            // the list is just refreshed with the current values.
            if (activity.isCanCheckTimeZoneChangeOnResume() && currentTimeZone != newTimeZone) {
                DebugHelper.log("changeTimeZone", "onResume.from:" + currentTimeZone + " to:" + newTimeZone);
                //change currentTimezone
                currentTimeZone = newTimeZone;
                activity.setCurrentTimeZone(currentTimeZone);

                onModeOrTimeZoneChange(activity);
            } else if (mListController != null) {
                mListController.updateList(activity, "onResume", currentTimeZone, currentMode, TopSituationListProvider.getInstance(activity).getListTabGenre());
            }

            // Schedules are rebuilt on each resume because onPause removed them.
            startScheduleChangeTimeZone();

            activity.checkToShowWaitingPopupLocationMissionInRange();

            showReviewEvent();
            walkThroughEvents();
            uploadCurrentAreaIfNeed();
            AnalyticsManager.sendLogFirebaseWithCounter(activity, "トップ画面", "top", null);

            // A due alarm is checked last, after the list is up to date.
            checkToPlaySituationAlarm("home.onResume");
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Opens the notice dialog in this fragment's child manager after a push-requested load.
     */
    private void showGCNoticeForPushMessage() {
        try {
            mGCNotice.showNoticeDialog(getContext(), getChildFragmentManager());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the stored area when flagged; the flag is cleared only in the success callback, so a
     * failed upload is tried again on a later resume. A missing area falls back to a fixed default
     * label.
     */
    private void uploadCurrentAreaIfNeed() {
        try {
            boolean needUploadCurrentArea = PrefAreaManager.getInstance(activity).getBool("needUploadCurrentArea", false);
            if (needUploadCurrentArea) {
                String areaSelected = PrefAreaManager.getInstance(activity).getStr("areaSelected", "未設定");
                new PointManager(activity.getApplicationContext()).regArea(areaSelected, object -> {
                            try {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                PrefAreaManager.getInstance(activity).writeBool("needUploadCurrentArea", false);
                            } catch (Throwable ec) {
                                ec.printStackTrace();
                            }
                        }
                        , null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes TopBgImgManager and dismisses the progress dialog when the view goes; EventBus stays
     * registered until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        changeStatusBarBg(false);

        TopBgImgManager.getInstance().close();

        try {
            dismisProgressDialog();
        } catch (Exception ec) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in loadControlsAndResize.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // **************************** TopList End ******************************//
    @Override
    protected int getLayoutResId() {
        return R.layout.frm_home;
    }


    /**
     * Ignores null data, a missing or finishing activity and empty item names; otherwise
     * checkToPlaySituation prepares the content and the callback chooses the route from the timer
     * state.
     */
    public void gotoNextActivity(final TopSituationListData listData) {
        if (listData == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String itemName = listData.getItemName();
        if (itemName == null || itemName.equals("")) {
            return;
        }
        activity.checkToPlaySituation(listData, preparedData -> {
            try {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Three routes: alarm mode sets an alarm for this item, plain timer mode goes to
                // the dummy timer screen, and normal mode plays the content.
                if (activity.isTimerMode()) {
                    if (activity.isAlarmMode()) {
                        long alarmTimeSet = activity.getValidAlarmTimeSet();
                        // A non-positive alarm time drops back to normal mode without setting
                        // anything.
                        if (alarmTimeSet <= 0) {//check alarmTimeSet
                            toggleAlarmMode(AlarmConstant.MODE_NORMAL, "alarmTimeSetErr");
                        } else {
                            //check alarmTimeSet suitable for listData
                            if (listData.isNotAllowAlarmTimeSet(alarmTimeSet)) {
                                // Content not allowed at the alarm time shows a message and leaves
                                // alarm mode on, so another item can be picked.
                                showAlertAlarmSituation(R.string.alarm_situation_msg_contentOutOfRangePublish);
                                return;
                            }
                            //configured successfully
                            toggleAlarmMode(AlarmConstant.MODE_NORMAL, "selectedSituationAlarm");
                            // The special calling sound becomes a raw resource path or a file
                            // path. For a local name like bell.mp3 the part before the first dot,
                            // bell, is looked up as a raw resource and stored as rawId plus the
                            // id; getIdentifier gives 0 when no resource matches. A name whose
                            // first dot is at index 0 is used whole.
                            String needSetPathLocalResPath = null;
                            if (!TextUtils.isEmpty(preparedData.getSpecialCalling())) {
                                if (preparedData.isUseLocalResources()) {
                                    String resourceName = preparedData.getSpecialCalling();
                                    int dotStartTypeIndex = resourceName.indexOf(".");
                                    if (dotStartTypeIndex > 0) {
                                        resourceName = resourceName.substring(0, dotStartTypeIndex);
                                    }
                                    needSetPathLocalResPath = "rawId" + activity.getResources().getIdentifier(resourceName, "raw", activity.getPackageName());
                                } else {
                                    needSetPathLocalResPath = FileManager.getSituationDataResPath(activity, preparedData.getCategoryName(),
                                            preparedData.getSpecialCalling(), "Home.SpecialCalling");
                                }
                            }
                            //set Alarm data
                            activity.setAlarmInfo(listData.getItemName(), listData.getTextName(), needSetPathLocalResPath);
                            //show result dialog, with a notice in silent mode
                            if (AppUtils.isSilentMode(activity)) {
                                // Silent mode gets its own confirmation text.
                                showAlertAlarmSituation(R.string.alarm_situation_msg_silent);
                            } else {
                                showAlertAlarmSituation(R.string.alarm_situation_msg_configured);
                            }
                        }
                    } else {
                        transitionTimerDummyFragment(preparedData);
                    }
                } else {
                    transitionNextFragment(preparedData);
                }
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });

    }

    /**
     * Builds the situation bundle, where null aborts, logs the selection under the category name
     * for random contents or the item name otherwise, and copies the footer, defaulting to an
     * empty string.
     */
    private void transitionNextFragment(SituationInfoParseData situationInfoData) {
        Bundle data = getBundleDataSituation(situationInfoData, true);
        if (data == null)
            return;
        try {
            AnalyticsManager.sendLogFirebaseWithSuffix(activity, "コンテンツボタンを選択", "selectedSituation", new StringParam("itemName", situationInfoData.isRandomContents() ? situationInfoData.getCategoryName() : situationInfoData.getItemName()), true, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String footerState = getArguments().getString("footer");
        if (footerState == null)
            footerState = "";
        data.putString("footer", footerState);
        try {
            // Contents without a back picture, or any replay request, skip the calling animation
            // and go straight to FRM_ANSWER; only replays disable the end button. rePlaySituation
            // is removed so it is used once. An exception here falls through to FRM_CALLING.
            boolean replayItemRequest = !TextUtils.isEmpty(getArguments().getString("rePlaySituation"));
            //check for callingOnly
            if (TextUtils.isEmpty(situationInfoData.getBackPicName()) || replayItemRequest) {
                //make for callingOnly
                data.putBoolean("disableBtnEnd", replayItemRequest);
                getArguments().remove("rePlaySituation");
                data.putBoolean("canceled", false);
                if (fragmentListener != null) {
                    //tracking
                    FrmCalling.trackingForSkipCalling(activity, situationInfoData, false, false,
                            data.getBoolean("isFreeSituation"), data.getString("situationName"));
                    //transition to nextActivity
                    fragmentListener.changeFragment(FragmentConstant.FRM_ANSWER, data);
                }
                return;
            }
        } catch (Exception e) {
        }
        //go to animation play
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.FRM_CALLING, data);
        }
    }

    /**
     * Same bundle and footer as transitionNextFragment, but the analytics item gets a timer prefix
     * and the target is FRM_DUMMY.
     */
    private void transitionTimerDummyFragment(SituationInfoParseData situationInfoData) {
        Bundle data = getBundleDataSituation(situationInfoData, false);
        if (data == null)
            return;
        try {
            AnalyticsManager.sendLogFirebaseWithSuffix(activity, "コンテンツボタンを選択", "selectedSituation", new StringParam("itemName", "タイマー_" + (situationInfoData.isRandomContents() ? situationInfoData.getCategoryName() : situationInfoData.getItemName())), true, currentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String footerState = getArguments().getString("footer");
        if (footerState == null)
            footerState = "";
        data.putString("footer", footerState);
        if (fragmentListener != null) {
            fragmentListener.changeFragment(FragmentConstant.FRM_DUMMY, data);
        }
    }

    protected void initBilling() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.checkToRestorePointData();
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    // **************************** Native Ad Start ******************************//
    public void loadPickupRequest() {
        // Re-enables pickup switching and reloads at once.
        mEnableSwitchPickup = true;
        loadPickupData("loadPickupRequest");
    }

    /**
     * Stops the page timer and blocks later loadPickupData calls until loadPickupRequest runs.
     */
    public void pausePickupRequest() {
        pausePickupData();
        mEnableSwitchPickup = false;
    }

    /**
     * Drops any list waiting to be applied, then asks PickupDataManager for fresh data through
     * reloadPickupData.
     */
    private void loadPickupData(String from) {
        if (!mEnableSwitchPickup)
            return;
        if (activity == null || activity.isFinishing())
            return;
        clearPickupData(from);
        DebugHelper.logPickup("TestNativeAd", "reloadPickupData.1.from:" + from);
        reloadPickupData();
    }

    private void pausePickupData() {
        stopPickupData();
    }

    /**
     * Timer mode shows the bubble for a short time; normal mode hides it at once.
     */
    private void changeTitleBackgroundView(boolean isTimerMode, boolean animation) {
        if (getView() == null)
            return;
        if (isTimerMode) {
            setTimerModeVisibility();
        } else {
            setNormalModeVisibility();
        }
    }

    /**
     * The bubble shows for 3000 ms; removing the pending hide first means a second call restarts
     * the full 3 seconds.
     */
    private void setTimerModeVisibility() {
        try {
            binding.vBubbleMsgTimer.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mRunnableHideBubbleMsgTimer);
            mHandler.postDelayed(mRunnableHideBubbleMsgTimer, 3000);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    private void setNormalModeVisibility() {
        try {
            binding.vBubbleMsgTimer.setVisibility(View.GONE);
            mHandler.removeCallbacks(mRunnableHideBubbleMsgTimer);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    private Runnable mRunnableHideBubbleMsgTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (activity == null || activity.isFinishing() || getView() == null) {
                    return;
                }
                binding.vBubbleMsgTimer.setVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The cancel icon marks an active timer; the plain alarm icon is shown otherwise.
     */
    private void changeTimerIcon(boolean isRegistered) {
        if (getView() == null)
            return;
        int icon = R.drawable.update_ui_alarm;
        if (isRegistered) {
            icon = R.drawable.update_ui_icon_timer_cancel;
        }
        binding.imageButtonTimer.setImageResource(icon);
    }

    /**
     * Handles a new situation list: prunes data against it and, when isServerDown is false,
     * updates tab images and pickup and checks the app version. Then it re-validates the mode,
     * applies a changed default tab, and plays an item requested by a push message.
     */
    public void receiveSituationList(List<TopSituationListData> list, boolean isServerDown) {
        try {
            if (activity == null || activity.isFinishing())
                return;
            initBtnGallery();
            SituationImagesManager.deleteUnnecessarySituationImages(activity.getApplicationContext(), list);
            TopBgImgManager.deleteUnnecessaryImages(activity.getApplicationContext());
            LogUtils.logD("TAG", "receiveSituationList");
            if (mListController != null) {
                startAndSetOnclickTopSituationController();
            }
            MainMenuDelete mainMenuDelete = new MainMenuDelete();
            List<String> situationNameList = new ArrayList<>();
            // Unlike loadSituationInfo, expired premium items are kept here; only empty names are
            // skipped.
            for (TopSituationListData data : list) {
                if (data.getItemName() == null || data.getItemName().length() == 0)
                    continue;
                situationNameList.add(data.getItemName());
            }
            mainMenuDelete.deleteUnnecessarySituations(activity.getApplicationContext(), situationNameList);

            //check is updating new list
            if (!isServerDown) {
                updateTabGenreIfNeed(activity);
                loadPickupData("receiveSituationList");
                if (!MainMenuProvider.getInstance(activity.getApplicationContext()).isLatestVersion()) {
                    activity.showUpdateDialog();
                }
            }
            // If the provider no longer offers the current mode, the full mode change runs,
            // background included; otherwise only the list is refreshed and, with a live server,
            // the background reloaded.
            int newMode = TopSituationListProvider.getInstance(activity).detectValidMode(activity.getCurrentMode());
            if (currentMode != newMode) {
                currentMode = newMode;
                activity.setCurrentMode(currentMode);
                onModeOrTimeZoneChange(activity);
            } else {
                TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
                List<TabGenre> listTabGenre = instance.getListTabGenre();
                mListController.updateList(activity, "receiveSituationList", currentTimeZone, currentMode, listTabGenre);
                if (!isServerDown)
                    reloadTopImageBgIfNeed();
            }

            // The default tab is opened only when it differs from the one last applied, which is
            // then stored on the activity.
            EntityDefaultTab currentDfTab = activity.getDefaultTabId();
            if (currentDfTab.isChange(activity.mCurrentDfTab)) {
                activity.mCurrentDfTab = currentDfTab;
                mListController.openTabIndex(currentDfTab.getDfTabIdByMode(currentMode), activity, currentTimeZone, currentMode);
            }
            // The push item is matched by exact name; no request or no match ends here.
            String itemSituationToPlay = activity.getItemSituationToPlayForPushMessage();
            if (TextUtils.isEmpty(itemSituationToPlay)) {
                return;
            }
            TopSituationListData dataRqPlay = null;
            for (TopSituationListData data : list) {
                if (data.getItemName().equals(itemSituationToPlay)) {
                    dataRqPlay = data;
                    break;
                }
            }
            if (dataRqPlay == null)
                return;

            // check whether the mission event is not clear for play the situation
            String[] missionSituationEventId = new String[1];
            if (activity.isMissionEventNotClear(dataRqPlay, missionSituationEventId)) {
                if (fragmentListener != null) {
                    Bundle eventData = new Bundle();
                    // assign event id to start
                    if (!TextUtils.isEmpty(missionSituationEventId[0])) {
                        eventData.putString("extra_event_id", missionSituationEventId[0]);
                    }
                    //show event pager view
                    fragmentListener.changeFragment(FragmentConstant.FRM_EVENTS, eventData);
                }
                return;
            }
            SituationListItemManager.getInstance().setCurrentSituationListData(dataRqPlay);

            // Ownership here means the free or genre1 category, or isOwnItem() true; this differs
            // from the list click handler, which checks premium items against the exchange
            // history.
            boolean isOwn = false;
            if (dataRqPlay.getCategory().equals("free") || dataRqPlay.getCategory().equals("genre1")) {
                isOwn = true;
            } else {
                if (dataRqPlay.isOwnItem()) {
                    isOwn = true;
                }
            }
            if (isOwn) {
                getArguments().putString("footer", dataRqPlay.getShowBannerState());
                gotoNextActivity(dataRqPlay);
                activity.startWatchingBannerState(dataRqPlay.getShowBannerState());
            } else {
                activity.showExchangePointFrm(dataRqPlay);
            }
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Returns true when back was consumed: an open review dialog is removed first, otherwise
     * canBack decides.
     */
    @Override
    public boolean onBackPressed() {
        if (isShownReview()) {
            dismissDenyReview();
            return true;
        }
        return canBack() ? false : true;
    }

    // **************************** Restore Begin **************************//
    private void updateHaveItemList(final Activity context) {
        // Skipped when detached. Restored exchanged situations reset the local history, the
        // activity history is reloaded, and the list is re-rendered so ownership marks update. An
        // update error shows the force-update dialog; other errors are ignored.
        if (isDetached())
            return;
        PointManager pointManager = new PointManager(context.getApplicationContext());
        pointManager.getRestoreData(new PointManager.onRestoreDataListener() {
            @Override
            public void onRestoreData(PointData pointData) {
                try {
                    if (activity == null || activity.isFinishing() || isDetached()) {
                        LogUtils.logD(getMyTag(), "already detach activity");
                        return;
                    }
                    PointHistoryManager.resetSituationHistory(activity, pointData.getExchangedSituations());
                    activity.setHistoryList(PointHistoryManager.loadExchangeHistory(activity.getApplicationContext()));
                    ArrayList<PointHistoryData> historyList = activity.getHistoryList();
                    if (mListController != null) {
                        mListController.setHistoryList(historyList);
                        mListController.updateList(activity, "PointManager.onRestoreData", currentTimeZone, currentMode, TopSituationListProvider.getInstance(activity).getListTabGenre());
                    }
                } catch (Throwable ec) {
                    ec.printStackTrace();
                }
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType, boolean isDateTimeError) {
                try {
                    if (activity == null || activity.isFinishing() || isDetached()) {
                        LogUtils.logD(getMyTag(), "already detach activity");
                        return;
                    }
                    switch (errorType) {
                        case update:
                            activity.showForceUpdateDialog();
                            break;
                        default:
                            break;
                    }
                } catch (Throwable ec) {
                    ec.printStackTrace();
                }
            }
        });
    }
    // **************************** Restore End **************************//

    private void loadNativeAd() {
        // forceReload is the activity's canReloadNativeAd or, when that is false, whether
        // getTimeCachedNative exceeds 30 x 60 x 1000 = 1,800,000 ms. After loading, the activity
        // records the result and a NativeAdEvent is posted, which onNativeAdLoadEvent receives.
        try {
            boolean canReloadNativeAd = activity.canReloadNativeAd();
            DebugHelper.logPickup("loadNativeAd", "canReloadNativeAd:" + canReloadNativeAd);
            NativeAdManager nativeAd = activity.getNativeAd();
            boolean forceReload = canReloadNativeAd;
            if (!canReloadNativeAd) {
                long timeCachedNative = nativeAd.getTimeCachedNative();
                //force reload if gc-native-ad is older than 30 minutes
                forceReload = timeCachedNative > 30 * 60 * 1000;
                DebugHelper.logPickup("loadNativeAd", "canReloadNativeAd:" + forceReload + " - timeCached: " + timeCachedNative + " - canReloadAdMobNative:" + canReloadNativeAd);
            }
            final boolean finalCanReloadNativeAd = forceReload;
            nativeAd.load((isLoadedAdmobNative, adType) -> {
                        if (activity == null || activity.isFinishing())
                            return;
                        try {
                            activity.setIsLoadedGGNative(isLoadedAdmobNative);
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                        EventBus.getDefault().post(new NativeAdEvent(nativeAd));
                    }
                    , finalCanReloadNativeAd
                    , getMyTag()
                    , PrefFbNativeManager.getInstance(activity).getBool("isLoadFbNativeFirst")
                    , canReloadNativeAd
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNoticeTitle() {
        // The news button opens the notice dialog only once mGCNotice exists.
        binding.btnNews.setOnClickListener(v -> {
            try {
                if (mGCNotice == null) {
                    return;
                }
                mGCNotice.showNoticeDialog(getContext(), getChildFragmentManager());
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });
    }

    /**
     * Set in onPause and cleared after the next pickup reload completes.
     */
    private boolean isPausing;

    /**
     * Builds the notice web view when the dialog asks for one. A link tap closes the dialog and
     * returns handleDeepLink's result, or false without an activity or on error; a load error
     * closes it and shows a network error. The view replaces the scroll view's content, and on
     * reload the dialog is told to show it.
     */
    @Subscribe
    public void setNoticeWebView(GCNoticeDialogWebViewAddEventJ event) {
        if (activity == null || mGCNotice == null)
            return;
        WebView webView = mGCNotice.genNoticeWebView(activity, event.getPbLoading(), url -> {
            try {
                closeGCNoticeDialog();
                if (activity != null)
                    return activity.handleDeepLink("frmTop", url, true,
                            FragmentConstant.FRM_HOME, null, null);
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
            return false;
        }, () -> {
            try {
                closeGCNoticeDialog();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.showNetworkError(false);
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });
        if (webView == null)
            return;
        ScrollView scrollView = event.getScrollView();
        scrollView.removeAllViews();
        scrollView.addView(webView);
        if (event.isReload()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("noticeDialog");
            if (fragment instanceof GCNoticeDialogFragmentJ) {
                ((GCNoticeDialogFragmentJ) fragment).showWebView();
            }
        }
    }

    private void closeGCNoticeDialog() {
        try {
            Fragment fragmentGCNotice = getChildFragmentManager().findFragmentByTag("noticeDialog");
            if (fragmentGCNotice instanceof GCNoticeDialogFragmentJ) {
                ((GCNoticeDialogFragmentJ) fragmentGCNotice).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On swipe-open, a loaded notice is written out and shown with the badge hidden; if it is not
     * loaded, the dialog shows its reload page instead.
     */
    @Subscribe
    public void openNoticeDialog(GCNoticeDialogSwipeOpenEventJ event) {
        if (getView() == null || mGCNotice == null)
            return;
        if (mGCNotice.isLoaded()) {
            mGCNotice.writeNoticeHtml();
            binding.textViewTopNoticeNewIcon.setVisibility(View.GONE);
            Fragment fragment = getChildFragmentManager().findFragmentByTag("noticeDialog");
            if (fragment instanceof GCNoticeDialogFragmentJ) {
                ((GCNoticeDialogFragmentJ) fragment).showWebView();
            }
        } else {
            binding.textViewTopNoticeNewIcon.setVisibility(View.GONE);
            Fragment fragment = getChildFragmentManager().findFragmentByTag("noticeDialog");
            if (fragment instanceof GCNoticeDialogFragmentJ) {
                ((GCNoticeDialogFragmentJ) fragment).showReloadPage();
            }
        }
    }

    /**
     * Also called directly with null from the refresh success path, since the event itself is not
     * read. Load failures are ignored.
     */
    @Subscribe
    public void onNoticeUrlDownload(OnMainMenuDownLoadEvent event) {
        if (mGCNotice == null || activity == null || activity.isFinishing()) {
            return;
        }
        mGCNotice.reloadNoticeHtml(activity, new GCNoticeJ.OnLoadNoticeHtmlListener() {
            @Override
            public void onLoadEventFinish(int newNoticeNum, String nowNoticeHtml, boolean requestShowDialog) {
                setNewNoticeNumAndHtml(newNoticeNum, nowNoticeHtml);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * The badge shows the count: 0 hides it, a positive count shows it, and a negative one leaves
     * visibility as it was. The HTML is stored only when the view exists and mGCNotice is set.
     */
    private void setNewNoticeNumAndHtml(int newNoticeNum, String nowNoticeHtml) {
        if (getView() == null)
            return;
        binding.textViewTopNoticeNewIcon.setText("" + newNoticeNum);
        if (newNoticeNum == 0) {
            binding.textViewTopNoticeNewIcon.setVisibility(View.GONE);
        } else if (newNoticeNum > 0) {
            binding.textViewTopNoticeNewIcon.setVisibility(View.VISIBLE);
        }
        if (mGCNotice == null) {
            return;
        }
        mGCNotice.setMNowNoticeHtml(nowNoticeHtml);
    }

    // **************************** Review Start ******************************//
    private void showReviewEvent() {

        // An already-shown review dialog is dismissed instead of shown again. A new one appears
        // only when ReviewAppDialog allows it and the last selected content had no video URL and
        // ended its call; the commit allows state loss.
        if (getView() == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (isShownReview()) {
            dismissDenyReview();
            return;
        }
        boolean isCanShowReview = ReviewAppDialog.isShowReviewDialog(activity);
        if (!isCanShowReview) {
            return;
        }
        TopSituationListData data = SituationListItemManager.getInstance().getCurrentSituationListData();
        if (data == null) {
            return;
        }
        String url = data.getYouTubeUrl();
        boolean isNotYouTube = (url == null || url.equals(""));
        boolean isEndCall = data.isEndCall();
        if (!isNotYouTube || !isEndCall) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentByTag("reviewDialog");
        if (fragment == null) {
            ReviewAppDialog instance = ReviewAppDialog.getNewInstance();
            instance.setFrameSize(activity);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.flameLayout_dialog_container, instance, "reviewDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * True when a fragment tagged reviewDialog is in the child manager; errors count as false.
     */
    private boolean isShownReview() {
        boolean result = false;
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            result = childFragmentManager.findFragmentByTag("reviewDialog") != null;
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        return result;
    }

    /**
     * Removing the dialog also calls saveIsCanShowReviewDialog with false, false, but only when a
     * dialog was found.
     */
    private void dismissDenyReview() {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Fragment fragment = childFragmentManager.findFragmentByTag("reviewDialog");
            if (fragment != null) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.remove(fragment).commit();
                if (activity != null) {
                    ReviewAppDialog.saveIsCanShowReviewDialog(activity, false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onUpdateApp(OnUpdateAppEvent upateEvent) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.saveCanShowReviewDialogFirstOrUpdate();
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }
    // **************************** Review End ******************************//

    // **************************** EVENT Start ****************************//
    @Subscribe
    public void onFinishMainMenuPlistDownLoadEvent(EventPlistDLFinished event) {
        // Only successful, non-timed-out plist downloads are passed on to the activity.
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (event.getSendData().isError() || event.getSendData().isTimeOut()) {
                return;
            }
            activity.endDownLoadPlistUpdateSituation(event.getSendData());
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Acts only when the walkthrough container is visible: an open walkthrough is dismissed, and
     * tapping the container reopens it unless the review dialog is up.
     */
    private void walkThroughEvents() {
        try {
            if (binding.frameLayoutWalkThroughContainer.getVisibility() != View.VISIBLE)
                return;
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null)
                return;
            WalkThrough.dismissWalkThrough(fragmentManager);
            binding.frameLayoutWalkThroughContainer.setOnClickListener(v -> {
                try {
                    FragmentManager currentFragmentManager = getFragmentManager();
                    if (currentFragmentManager == null)
                        return;
                    if (isShownReview())
                        return;
                    WalkThrough.showWalkThrough(currentFragmentManager);
                } catch (Throwable ec) {
                    ec.printStackTrace();
                }
            });
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }
    // **************************** EVENT End ****************************//

    // **************************** NativeAD & Pickup Start ****************************//
    private void pickupOnPause() {
        // Clears custom pickup views and hides the native container; the native view stays
        // attached so it can be shown again.
        if (getView() == null)
            return;
        binding.frPickupCustomContainer.removeAllViews();
        binding.frPickupCustomContainer.setVisibility(View.GONE);

        binding.frameLayoutNativeAdContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-marks the current page dot and, for a single-item list, either logs the original pickup
     * show or makes the native container visible.
     */
    private void pickupOnResume() {
        setPageIconSelected(mPageIndex);
        if (activity != null && !activity.isFinishing() && mPickupDataList != null) {
            queryShouldReloadNativeAd(activity, mPickupDataList);
        }
    }

    /**
     * Acts only if some pickup item is native. With a single native item the container is rebuilt
     * when empty or when the ad reports NEW_AD; then pending data is dropped and reloadPickupData
     * is called, which returns early for that single native case.
     */
    @Subscribe
    public void onNativeAdLoadEvent(NativeAdEvent nativeAdEvent) {
        DebugHelper.logPickup("TestNativeAd", "onNativeAdLoadEvent");
        boolean havePickup = false;
        if (mPickupDataList != null && mPickupDataList.size() != 0) {
            for (PickupData pickupData : mPickupDataList) {
                DebugHelper.logE("PickupData", pickupData.getLinkUrl());
                if (pickupData.isNative()) {
                    havePickup = true;
                    break;
                }
            }
        }
        if (!havePickup)
            return;
        if (isOnlyNativeAd()) {
            if (getView() == null)
                return;
            NativeAdManager nativeAd = nativeAdEvent.nativeAd;
            if (binding.frameLayoutNativeAdContainer.getChildCount() == 0 || nativeAd.mStatus == NativeAdManager.NativeAdLoadStatus.NEW_AD) {
                binding.frameLayoutNativeAdContainer.removeAllViews();
                View view = nativeAdEvent.nativeAd.distributeView(binding.frameLayoutNativeAdContainer, true);
                if (view == null)
                    return;
                binding.frameLayoutNativeAdContainer.addView(view);
                DebugHelper.logE("nativeAdContainer.addView", "1");
            }
        }
        clearPickupData("onNativeAdLoadEvent");
        DebugHelper.logPickup("TestNativeAd", "reloadPickupData.2");
        reloadPickupData();
    }

    private ImageView getPageIndicatorView() {
        ImageView imageBullet = new ImageView(activity);
        imageBullet.setImageResource(R.drawable.page_indicator_selector);
        return imageBullet;
    }

    /**
     * One dot per item with 5 dp between dots and none after the last: at density 3, margins are
     * 15 px. A single item keeps its dot invisible.
     */
    private void setupPageIcon() {
        if (getView() == null || activity == null)
            return;
        binding.pickupIndicatorContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams;
        int size = mPickupDataList.size();
        int marginEnd = (int) (5 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < size; i++) {
            ImageView imageBullet = getPageIndicatorView();
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != size - 1)
                layoutParams.rightMargin = marginEnd;
            binding.pickupIndicatorContainer.addView(imageBullet, layoutParams);
            if (size == 1) {
                imageBullet.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * List currently displayed; it is replaced only inside pageSwitch.
     */
    private List<PickupData> mPickupDataList;
    /**
     * Index of the shown page; the search helpers advance it in place, wrapping to 0.
     */
    private int mPageIndex;
    /**
     * New list waiting to be swapped in by the next pageSwitch; clearPickupData discards it.
     */
    private List<PickupData> mReloadPickupDataList;

    public void clearPickupData(String from) {
        DebugHelper.logPickup("PickupData~>" + from, "clearPickupData");
        mReloadPickupDataList = null;
    }

    /**
     * Skipped when the only pickup is a native ad; otherwise PickupDataManager reloads and
     * onReloadPickupDataFinished compares the result.
     */
    public synchronized void reloadPickupData() {
        DebugHelper.logPickup("PickupData", "reloadPickupData");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isOnlyNativeAd())
            return;
        PickupDataManager pickupManager = PickupDataManager.getInstance();
        pickupManager.reloadPickupData(activity, completion -> {
            DebugHelper.logPickup("PickupData", "reloadPickupData.onCompletion~>" + completion);
            onReloadPickupDataFinished();
        });
    }

    /**
     * needReload is true when sizes differ or any item at the same index is not equal: old [A,B]
     * and new [A,C] reloads, old null and new empty does not. A reload resets an out-of-range
     * index, e.g. 4 on a 3-item list becomes 0, stages the list, starts the timer with that item's
     * switch time, or 6000 ms for an empty list, and shows the page. Unchanged data after a pause
     * restarts the current page instead.
     */
    private synchronized void onReloadPickupDataFinished() {
        try {
            PickupDataManager pickupManager = PickupDataManager.getInstance();
            List<PickupData> mNewList = pickupManager.pickupDataList();
            boolean needReload = (mPickupDataList == null ? 0 : mPickupDataList.size()) != (mNewList == null ? 0 : mNewList.size());
            if (!needReload) {
                if (mNewList != null && !mNewList.isEmpty()) {
                    for (int i = 0; i < mNewList.size(); i++) {
                        if (!mPickupDataList.get(i).equals(mNewList.get(i))) {
                            needReload = true;
                            break;
                        }
                    }
                }
            }
            DebugHelper.logPickup("TestNativeAd", "onReloadFinished.needReload:" + needReload + " -> " + (mPickupDataList == null ? 0 : mPickupDataList.size()) + "-" + (mNewList == null ? 0 : mNewList.size()) + "-resumeFromBg:" + isPausing);
            if (needReload) {
                int pageTime;
                if (mNewList != null && !mNewList.isEmpty()) {
                    DebugHelper.logPickup("PickupData", "mNewList.size~>" + mNewList.size());
                    if (mPageIndex >= mNewList.size() || mPageIndex < 0) {
                        mPageIndex = 0;
                    }
                    PickupData pickupData = mNewList.get(mPageIndex);
                    pageTime = pickupData.getSwitchTime();
                } else {
                    mPageIndex = 0;
                    pageTime = 6000;
                }
                mReloadPickupDataList = mNewList;
                startPageSwitchTimer(mPageIndex, pageTime);
                DebugHelper.logPickup("TestNativeAd", "pageSwitch.reloadPickupData");
                pageSwitch(mPageIndex, true);
            } else if (isPausing) {
                if (mPickupDataList != null && !mPickupDataList.isEmpty()) {
                    DebugHelper.logPickup("TestNativeAd", "pageSwitch.resumeFromBg");
                    if (mPageIndex >= mPickupDataList.size() || mPageIndex < 0) {
                        mPageIndex = 0;
                    }
                    PickupData pickupData = mPickupDataList.get(mPageIndex);
                    int pageTime = pickupData.getSwitchTime();
                    startPageSwitchTimer(mPageIndex, pageTime);
                    pageSwitch(mPageIndex, true);
                }
            }
            isPausing = false;
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * True only for a list of exactly one native item.
     */
    private boolean isOnlyNativeAd() {
        if (mPickupDataList == null || mPickupDataList.isEmpty())
            return false;
        if (mPickupDataList.size() > 1)
            return false;
        return mPickupDataList.get(0).isNative();
    }

    public void stopPickupData() {
        stopPageSwitchTimer();
    }

    /**
     * Stops the previous executor first. The task posts pageSwitch to the main looper after time
     * ms and reads mPageIndex when it runs, not the pageIndex argument.
     */
    private void startPageSwitchTimer(final int pageIndex, int time) {
        try {
            stopPageSwitchTimer();
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.schedule(() -> {
                new Handler(Looper.getMainLooper()).post(() -> pageSwitch(mPageIndex, false));
            }, time, TimeUnit.MILLISECONDS);
        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Same scheduling as startPageSwitchTimer without the try; used to retry when the next page
     * could not be prepared.
     */
    private void skipToNext(int time) {
        stopPageSwitchTimer();
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mScheduledExecutorService.schedule(() -> {
            new Handler(Looper.getMainLooper()).post(() -> pageSwitch(mPageIndex, false));
        }, time, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow cancels the pending switch task before the reference is dropped.
     */
    private void stopPageSwitchTimer() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = null;
    }

    /**
     * Acts only for exactly one item: an original pickup logs a show event; a native one makes its
     * container visible if it is not shown.
     */
    private void queryShouldReloadNativeAd(ActMain activity, List<PickupData> list) {
        if (list.size() != 1)
            return;
        if (!list.get(0).isNative()) {
            AnalyticsManager.sendLogFirebaseWithCustomParams(activity, "OriginalAd"
                    , "Pickup_Original_1_Show"
                    , new IntParam("Pickup_Original_1_Show", 1));
            DebugHelper.logPickup("TestNativeAd", "queryShouldReloadNativeAd.EVENT_PICKUP_ORIGINAL.Show");
            return;
        }
        View nativeAdContainer = nativeAdViewContainer(activity, 1, true);
        if (nativeAdContainer != null && !nativeAdContainer.isShown())
            nativeAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a staged list first, resetting an out-of-range index and rebuilding the dots. An
     * empty list hides the custom pickup; one item stops the timer and shows it statically; more
     * items rotate.
     */
    private void pageSwitch(final int requestPageIndex, final boolean isFirst) {
        DebugHelper.logPickup("pageSwitch", requestPageIndex + "-" + isFirst);
        List<PickupData> list;
        if (mReloadPickupDataList != null) {
            if (mPageIndex >= mReloadPickupDataList.size())
                mPageIndex = 0;
            mPickupDataList = mReloadPickupDataList;
            list = mPickupDataList;
            setupPageIcon();
            mReloadPickupDataList = null;
        } else {
            list = mPickupDataList;
        }
        if (list.size() == 0) {
            setPickupInvisible();
            return;
        }
        if (list.size() == 1) {
            stopPageSwitchTimer();
            mPageIndex = 0;
            PickupData pickupData = list.get(mPageIndex);
            if (getView() == null)
                return;
            if (pickupData.isNative()) {
                if (binding.frameLayoutNativeAdContainer.getChildCount() == 0) {
                    DebugHelper.logPickup("TestNativeAd", "pageSwitch.distributeView");
                    NativeAdManager nativeAd = activity.getNativeAd();
                    View view = nativeAd.distributeView(binding.frameLayoutNativeAdContainer, true);
                    if (view != null)
                        binding.frameLayoutNativeAdContainer.addView(view);
                }
                binding.frameLayoutNativeAdContainer.setVisibility(View.VISIBLE);
                binding.frPickupCustomContainer.removeAllViews();
                binding.frPickupCustomContainer.setVisibility(View.GONE);
            } else {
                binding.frPickupCustomContainer.removeAllViews();
                View pickupView = pickupData.getPickupView(activity);
                if (pickupView != null) {
                    binding.frPickupCustomContainer.addView(pickupView);
                    if (!pickupData.isDisplayAd()) {
                        setupPickupClick(pickupView, pickupData.getLinkUrl());
                    }
                }
                binding.frPickupCustomContainer.setVisibility(View.VISIBLE);
                binding.frameLayoutNativeAdContainer.setVisibility(View.INVISIBLE);
            }
            if (!isResumed()) {
                return;
            }
            return;
        }
        if (getView() == null)
            return;
        int pageIndex;
        PickupData pickupData;
        // First call: shows the requested page if ready, otherwise searches forward up to 4 steps
        // for a ready page.
        if (isFirst) {
            pageIndex = requestPageIndex;
            pickupData = list.get(pageIndex);
            if (canSwitchToNextPage(pickupData)) {
                DebugHelper.logPickup("TestNativeAd", "nextPickupShow.2");
                nextPickupShow(pageIndex, isFirst);
            } else {
                mPageIndex = requestPageIndex;
                int loop = 0;
                while (canCheckNextPickupData(requestPageIndex) && loop < 4) {
                    loop++;
                    if (canSwitchToNextPage(list.get(mPageIndex))) {
                        DebugHelper.logPickup("TestNativeAd", "nextPickupShow.1");
                        nextPickupShow(mPageIndex, isFirst);
                        break;
                    }
                }
            }
            return;
        }
        // Timer call with the current page not ready: search forward for a ready page and show it
        // directly.
        pickupData = list.get(mPageIndex);
        if (!canSwitchToNextPage(pickupData)) {
            int loop = 0;
            pageIndex = mPageIndex;
            while (canCheckNextPickupData(pageIndex) && loop < 4) {
                loop++;
                if (canSwitchToNextPage(list.get(mPageIndex))) {
                    DebugHelper.logPickup("TestNativeAd", "nextPickupShow.3");
                    nextPickupShow(mPageIndex, isFirst);
                    break;
                }
            }
            return;
        }
        // Current page ready: look for the next ready page, up to 4 steps, then fade the current
        // one out.
        int loopFinish = 0;
        pageIndex = mPageIndex;
        boolean isLoadNextPageOk = false;
        while (canCheckNextPickupData(pageIndex) && loopFinish < 4) {
            loopFinish++;
            if (canSwitchToNextPage(list.get(mPageIndex))) {
                isLoadNextPageOk = true;
                break;
            }
        }
        if (isLoadNextPageOk) {//View
            //step back one page; the fade-out end advances to it again
            if (mPageIndex == 0) {
                // The index steps back one because onAnimationEnd advances it again: found index 0
                // on a 3-item list becomes 2 here and wraps back to 0 after the fade.
                mPageIndex = list.size() - 1;
            } else {
                mPageIndex--;
            }
            View nativeAdContainer = null;
            if (pickupData.isNative()) {
                nativeAdContainer = nativeAdViewContainer(activity, pickupData.getPositionNative(), false);
                // No native view for the current page: restore the index and retry after its
                // switch time.
                if (nativeAdContainer == null) {
                    mPageIndex = pageIndex;
                    skipToNext(pickupData.getSwitchTime());
                    return;
                }
            } else {
                nativeAdContainer = binding.frPickupCustomContainer;
            }
            final PickupData finalPickupData = pickupData;
            Animation animationFadeOut = AnimationUtils.loadAnimation(activity, R.anim.pickup_fade_out);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The faded native view is removed before the next page is shown.
                    if (finalPickupData.isNative()) {
                        removeNativeAdContainerView();
                    }
                    //show next page, wrapping back to the first one
                    mPageIndex++;
                    if (mPageIndex >= mPickupDataList.size()) {
                        mPageIndex = 0;
                    }
                    nextPickupShow(mPageIndex, isFirst);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            nativeAdContainer.startAnimation(animationFadeOut);
        } else {
            // No ready page found: stay on the current index and retry after its switch time.
            mPageIndex = pageIndex;
            skipToNext(pickupData.getSwitchTime());
        }
    }

    /**
     * Non-native pages count as ready. A native page is ready only when its sub native ad is
     * loaded; if not, a reload is requested and false returned.
     */
    private boolean canSwitchToNextPage(PickupData pickupData) {
        if (pickupData.isNative()) {
            if (activity != null && !activity.isLoadedSubNative(pickupData.getPositionNative(),
                    "1", pickupData.isLoadFbFirst())) {
                activity.tryToReloadSubNative(pickupData.getPositionNative(), pickupData.isLoadFbFirst());
                return false;
            }
        }
        return true;
    }

    /**
     * Advances mPageIndex with wrap and reports whether it has not yet come back to the start:
     * from 1 in a 3-item list it yields 2 (true), 0 (true), then 1 (false).
     */
    private boolean canCheckNextPickupData(int searchFromPosition) {
        mPageIndex++;
        if (mPageIndex >= mPickupDataList.size()) {
            mPageIndex = 0;
        }
        return mPageIndex != searchFromPosition;
    }

    private void removeNativeAdContainerView() {
        binding.frameLayoutNativeAdContainer.removeAllViews();
    }

    /**
     * Returns the native container, rebuilding it from the sub native ad at position when it is
     * empty or that ad reports NEW_AD; null without a view or when no ad view is available.
     */
    private View nativeAdViewContainer(ActMain activity, int position, boolean isShowContainer) {
        if (getView() == null)
            return null;
        NativeAdManager nativeAd = activity.getSubNativeAd(position, ".nativeAdViewContainer");
        if (binding.frameLayoutNativeAdContainer.getChildCount() == 0 || nativeAd.mStatus == NativeAdManager.NativeAdLoadStatus.NEW_AD) {
            binding.frameLayoutNativeAdContainer.removeAllViews();
            View view = nativeAd.distributeView(binding.frameLayoutNativeAdContainer, isShowContainer);
            if (view == null) {
                DebugHelper.logPickup("nativeAdViewContainer", position + ".view == null");
                return null;
            }
            DebugHelper.logPickup("nativeAdViewContainer", position + ".addView");
            binding.frameLayoutNativeAdContainer.addView(view);
        }
        return binding.frameLayoutNativeAdContainer;
    }

    /**
     * Shows the page at the given index with a fade-in. Native pages need a container; custom
     * pages get a fresh view and click handling unless they are display ads. Dots follow the
     * index. Only non-first calls restart the timer, since first calls come after the caller
     * started it. Original pickups log a 1-based show event, e.g. index 0 gives
     * Pickup_Original_1_Show.
     */
    private void nextPickupShow(int pageIndexRequest, boolean isFirst) {
        if (activity == null || activity.isFinishing() || getView() == null)
            return;
        if (mPickupDataList.size() == 0)
            return;
        PickupData pickupData = mPickupDataList.get(pageIndexRequest);
        View nativeAdContainer = nativeAdViewContainer(activity, pickupData.getPositionNative(), pickupData.isNative());
        if (pickupData.isNative()) {
            if (nativeAdContainer == null)
                return;
            nativeAdContainer.setVisibility(View.VISIBLE);

            binding.frPickupCustomContainer.removeAllViews();
            binding.frPickupCustomContainer.setVisibility(View.GONE);
        } else {
            removeNativeAdContainerView();
            binding.frPickupCustomContainer.removeAllViews();
            View pickupView = pickupData.getPickupView(activity);
            if (pickupView != null) {
                binding.frPickupCustomContainer.addView(pickupView);
                if (!pickupData.isDisplayAd()) {
                    setupPickupClick(pickupView, pickupData.getLinkUrl());
                }
            }
            if (nativeAdContainer != null) {
                nativeAdContainer.setVisibility(View.GONE);
            }
            binding.frPickupCustomContainer.setVisibility(View.VISIBLE);
            nativeAdContainer = binding.frPickupCustomContainer;
        }
        Animation animationFadeIn = AnimationUtils.loadAnimation(activity, R.anim.pickup_fade_in);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        nativeAdContainer.startAnimation(animationFadeIn);
        setPageIconSelected(pageIndexRequest);
        if (!isFirst) {
            startPageSwitchTimer(mPageIndex, pickupData.getSwitchTime());
        }
        if (pickupData.isNative()) {
            return;
        }
        String eventName = "Pickup_Original_" + (pageIndexRequest + 1) + "_Show";
        AnalyticsManager.sendLogFirebaseWithCustomParams(activity, "OriginalAd"
                , eventName
                , new IntParam(eventName, 1));
        DebugHelper.logPickup("TestNativeAd", "nextPickupShow.EVENT_PICKUP_ORIGINAL.Show");
    }

    /**
     * Selects only the dot at pageIndex; selection changes only where it differs.
     */
    private void setPageIconSelected(int pageIndex) {
        if (getView() == null) {
            return;
        }
        if (binding.pickupIndicatorContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < binding.pickupIndicatorContainer.getChildCount(); i++) {
            ImageView view = (ImageView) binding.pickupIndicatorContainer.getChildAt(i);
            if (pageIndex == i) {
                if (!view.isSelected())
                    view.setSelected(true);
            } else {
                if (view.isSelected())
                    view.setSelected(false);
            }
        }
    }

    /**
     * Only the custom pickup is cleared; the native container is left as it is.
     */
    private void setPickupInvisible() {
        if (getView() == null)
            return;
        binding.frPickupCustomContainer.removeAllViews();
        binding.frPickupCustomContainer.setVisibility(View.GONE);
    }

    /**
     * An empty link removes the click handler. The link is kept in the view tag; taps log a
     * 1-based click event for the page shown at tap time, and no_action stops after logging.
     */
    private void setupPickupClick(View customAdContainer, String pickupLinkUrl) {
        if (TextUtils.isEmpty(pickupLinkUrl)) {
            customAdContainer.setOnClickListener(null);
            return;
        }
        customAdContainer.setTag(pickupLinkUrl);
        customAdContainer.setOnClickListener(v -> {
            try {
                if (!isClickAble() || activity == null || activity.isFinishing()) {
                    return;
                }
                String deepLink = (String) v.getTag();
                if (TextUtils.isEmpty(deepLink))
                    return;
                String itemName = "Pickup_Original_" + (mPageIndex + 1) + "_Click";
                AnalyticsManager.sendLogFirebaseWithCustomParams(activity, "OriginalAd", itemName
                        , new IntParam(itemName, 1));
                DebugHelper.log("PickupDeepLink", deepLink);
                if (deepLink.equals("no_action")) {
                    return;
                }
                activity.handleDeepLink("pickup", deepLink, FragmentConstant.PICKUP_CLICK);
            } catch (Throwable ec) {
                ec.printStackTrace();
            }
        });
    }
    // **************************** NativeAD & Pickup End ******************************//

    // **************************** TabGenre Start **************************//
    private void updateTabGenreIfNeed(Activity activity) {
        // Downloads tab genre images if needed, then reloads tab images for the current mode.
        TabGenreManager.downloadTabGenreImageIfNeed(activity, () -> {
            //reload tabColor icon to all view tabs
            if (mListController != null)
                mListController.reloadTabsImage(currentMode);
        });
    }
    // **************************** TabGenre End **************************//

    public void playSituationIfHave(final String itemName) {
        // Plays the data the activity returns for the item like a list tap, but without ownership
        // or mission checks.
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // check and get situationListData if have item in list
            activity.getTopSituationDataRequest(itemName, false, dataRqPlay -> {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    //playSituation
                    SituationListItemManager.getInstance().setCurrentSituationListData(dataRqPlay);
                    if (getArguments() != null) {
                        getArguments().putString("footer", dataRqPlay.getShowBannerState());
                    }
                    gotoNextActivity(dataRqPlay);
                    activity.startWatchingBannerState(dataRqPlay.getShowBannerState());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onDistanceTimeChange(OnGetTimeServerFinished event) {
        // Runs after server time arrives: loads the ads and pickup skipped in onResume, refreshes
        // the day's default list and notices for the new offset, re-checks the zone and
        // reschedules with the new offset.
        try {
            if (activity == null || activity.isFinishing() || getView() == null)
                return;
            loadNativeAd();
            //setup and update plist with new day
            TopSituationListProvider.getInstance(activity).setupDefaultSituationList(false);
            loadPickupData("onDistanceTimeChange");
            pickupOnResume();
            //load notice for changing new day
            if (mGCNotice != null) {
                mGCNotice.onDistanceTimeChange(new GCNoticeJ.OnLoadNoticeHtmlListener() {
                    @Override
                    public void onLoadEventFinish(int newNoticeNum, String nowNoticeHtml,
                                                  boolean requestShowDialog) {
                        setNewNoticeNumAndHtml(newNoticeNum, nowNoticeHtml);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
            //check if onResume try to check timezone changed
            int newTimeZone = getCurrentTimeZone();
            if (activity.isCanCheckTimeZoneChangeOnResume() && currentTimeZone != newTimeZone) {
                DebugHelper.log("changeTimeZone", "onResume.from:" + currentTimeZone + " to:" + newTimeZone);
                //change currentTimezone
                currentTimeZone = newTimeZone;
                activity.setCurrentTimeZone(currentTimeZone);

                onModeOrTimeZoneChange(activity);
            } else {
                TopSituationListProvider instance = TopSituationListProvider.getInstance(activity);
                List<TabGenre> listTabGenre = instance.getListTabGenre();
                if (mListController != null) {
                    mListController.updateList(activity, "onResume", currentTimeZone, currentMode, listTabGenre);
                }
            }
            startScheduleChangeTimeZone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkToShowInfoRandomSituation(ActMain activity) {
        // Shows the random situation info once: isShowInfoRandom and showAllCompleted are removed
        // after use, and playSituationIfHave is the play callback.
        try {
            if (getArguments() != null && getArguments().containsKey("isShowInfoRandom")) {
                boolean isShow = getArguments().getBoolean("isShowInfoRandom", false);
                if (isShow && getArguments().containsKey("EXTRA_SITUATION")) {
                    getArguments().remove("isShowInfoRandom");
                    SituationInfoParseData increasePlayedData = (SituationInfoParseData) getArguments().getSerializable("EXTRA_SITUATION");
                    if (increasePlayedData == null)
                        return;
                    boolean isShowCheckCompleteRandom = getArguments().getBoolean("showAllCompleted");
                    if (isShowCheckCompleteRandom) {
                        getArguments().remove("showAllCompleted");
                    }
                    activity.showInfoRandomSituation(null, increasePlayedData, isShowCheckCompleteRandom, this::playSituationIfHave);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // **************************** AlarmSituation Start ****************************//
    public void checkToPlaySituationAlarm(String from) {
        // Plays a due alarm: only valid alarm data in ALARM_STATE_READY_PLAY proceeds. The alarm
        // is cleared before the lookup so it cannot fire twice, and the item goes straight to
        // transitionNextFragment regardless of timer mode.
        try {
            if (activity == null || activity.isFinishing())
                return;
            DebugHelper.log("AlarmSituation", "checkToPlaySituationAlarm:" + from);
            EntityAlarmInfo myCurrentAlarm = activity.getCurrentAlarmInfo();
            if (myCurrentAlarm == null || !myCurrentAlarm.isValidData())
                return;
            if (myCurrentAlarm.stateAlarm != AlarmConstant.ALARM_STATE_READY_PLAY) {//only play when the alarm is due
                return;
            }
            //get alarmItem
            String item = myCurrentAlarm.item;
            // clearTimer
            activity.clearAlarmInfo();
            // check and get situationListData if have item in list
            activity.getTopSituationDataRequest(item, false, dataRqPlay -> {
                try {
                    if (activity == null || activity.isFinishing())
                        return;
                    //get item success
                    SituationListItemManager.getInstance().setCurrentSituationListData(dataRqPlay);
                    if (getArguments() != null) {
                        getArguments().putString("footer", dataRqPlay.getShowBannerState());
                    }
                    activity.startWatchingBannerState(dataRqPlay.getShowBannerState());
                    // check and preload situationData before transition to animationPlay
                    activity.checkToPlaySituation(dataRqPlay, preparedData -> {
                        try {
                            if (activity == null || activity.isFinishing())
                                return;
                            DebugHelper.log("AlarmSituation", "playSituationAlarm:" + from);
                            transitionNextFragment(preparedData);
                        } catch (Throwable ec) {
                            ec.printStackTrace();
                        }
                    });
                } catch (Throwable ec) {
                    ec.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // **************************** AlarmSituation End ****************************//

    private void changeStatusBarBg(boolean isHomeMainMenu) {
    }

    private void trackingTimeZoneChange() {
    }

    private void startAndSetOnclickTopSituationController() {
    }
}
