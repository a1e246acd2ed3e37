/*
 * Runs the app's top screen. It lays out the time-of-day background layers, the tabbed situation
 * list, the timer-mode toggle, the menu and notice buttons, and a rotating pickup banner that
 * mixes image entries with native ads, and it routes taps to play, purchase, event, settings or
 * web screens through fragmentListener. State that must outlive this fragment is kept on
 * OniActivity: time zone, timer mode, tab and scroll position, and exchange history. onCreateView
 * registers with EventBus and onDestroy unregisters; onActivityCreated builds the views once,
 * onResume reloads data and re-arms the time zone schedule, and onPause saves the list position
 * and stops timers.
 */
package com.selraren.oni;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selraren.oni.ads.nativead.GCNativeAdJ;
import com.selraren.oni.ads.nativead.NativeAdEventJ;
import com.selraren.oni.ads.nativead.plugin.AdSizeJ;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.IntParam;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.data.DIDataObj;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.fragment.FragmentCalling;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.listener.CheckToPlaySituationListener;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.mainmenu.delete.MainMenuDelete;
import com.selraren.oni.menu.ScaleAnimationAction;
import com.selraren.oni.menu.TitleMenuFragment;
import com.selraren.oni.notice.GCNoticeDialogFragmentJ;
import com.selraren.oni.notice.GCNoticeDialogSwipeOpenEventJ;
import com.selraren.oni.notice.GCNoticeDialogWebViewAddEventJ;
import com.selraren.oni.notice.GCNoticeJ;
import com.selraren.oni.pickup.PickupAnimationJ;
import com.selraren.oni.pickup.PickupDataManager;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.point.PointHistoryManager;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.point.dialog.PointProgressManager;
import com.selraren.oni.point.dialog.TakeOverDialogManager;
import com.selraren.oni.review.GCReviewAppDialogJ;
import com.selraren.oni.datamanager.SituationImagesManager;
import com.selraren.oni.situationlist.TopSituationController;
import com.selraren.oni.situationlist.TopSituationListAdapterNew;
import com.selraren.oni.situationlist.TopSituationListView;
import com.selraren.oni.situationlist.obj.TopSituationListData;
import com.selraren.oni.situationlist.provider.OnMainMenuDownLoadEvent;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.provider.io.TopSituationIOUtil;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.splash.OnFinishMainMenuPlistDownLoadEventJ;
import com.selraren.oni.tabgenre.TabGenre;
import com.selraren.oni.tabgenre.TabGenreManager;
import com.selraren.oni.timer.SituationTimerDialog;
import com.selraren.oni.entity.EntityBgImage;
import com.selraren.oni.datamanager.TopBgImgManager;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.utils.MyWebViewClient;
import com.selraren.oni.eventbusclass.OnInterstitialAdCloseEvent;
import com.selraren.oni.eventbusclass.OnUpdateAppEvent;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.view.CustomViewPager;
import com.selraren.oni.fragment.walkthrough.WalkThrough;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements GetTopBGImageListener so that TopBgImgManager can call onDownloadTopBgFinished when a
 * background it was asked to reload finishes downloading.
 */
public class TitleFragment extends ContentFragment implements TopBgImgManager.GetTopBGImageListener{
	/**
	 * Bundle key under which a SituationInfoParseData is handed to the next fragment, and from
	 * which checkToShowInfoRandomSituation reads it back out of this fragment's own arguments.
	 */
	public static final String SITUATIONINFO_KEY = "SituationInfo_key";
	public static final String TIMER_KEY="timer_key";
	/**
	 * Replaced with a new instance on every onResume. The notice handlers below return early while
	 * it is still null, so notice events that arrive before the first resume are ignored.
	 */
	GCNoticeJ mGCNotice;
	// タイマーメニュー
	private SituationTimerDialog mSituationTimerDialog;
	/**
	 * Created once in setupSituationListView and used afterwards for every list redraw, tab change
	 * and history update. Most callers check it for null because some events can arrive before the
	 * view is set up.
	 */
	private TopSituationController mListController;
	/**
	 * Debounce flag shared by gotoNextActivity and the events, contact list and settings
	 * navigations. One of them clears it and a Handler sets it back 200 ms later, so a double tap
	 * cannot start two transitions.
	 */
	private boolean mIsClick = true;
	private static final String TAG = "TitleFragment";
	ProgressDialog mProgressDialog = null;
	/**
	 * Separate 500 ms debounce shared by the menu button and the buttons inside the timer dialog,
	 * so a tap on one blocks the other for the same window.
	 */
	private boolean mIsTopButtonClickable = true;
	/**
	 * Seconds value from the tag of the timer dialog button the user picked.
	 * transitionTimerDummyFragment passes it on as "timerCount"; it is only set inside the dialog
	 * click handler.
	 */
	private int mSelectedTimerCount = 0;
	//ピックアップ
	private PickupAnimationJ mPickUpAnimation;
	/**
	 * Gate for loadPickupData. pausePickupRequest clears it and both loadPickupRequest overloads
	 * set it again, so an outside caller can freeze the banner rotation until it asks for a new
	 * load.
	 */
	private boolean mEnableSwitchPickup = true;
	/**
	 * Created lazily by setOnPickupListener and kept for the fragment's lifetime. Pickup clicks,
	 * notice deep links and tab links all reach the play and navigation logic through it.
	 */
	private OnPickupListener mPickupListener;
	/**
	 * Staged list waiting to be shown. onReloadPickupDataFinished stores a changed list here, and
	 * the next pageSwitch moves it into mPickupDataList and rebuilds the page icons.
	 * clearPickupData only drops this staged copy.
	 */
	private List<PickupDataManager.PickupData> mReloadPickupDataList;
	/**
	 * List currently displayed by the banner. It stays null until the first staged list is
	 * applied, so every reader checks for null or runs only after pageSwitch has swapped a list
	 * in.
	 */
	private List<PickupDataManager.PickupData> mPickupDataList;
	private WalkThrough mWalkThrough = new WalkThrough();
	/**
	 * Replaced by a fresh single-thread executor on every timer start; stopPageSwitchTimer shuts
	 * the old one down, so at most one pending page switch exists at a time.
	 */
	private ScheduledExecutorService mScheduledExecutorService;
	/**
	 * Mirrored into OniActivity whenever it changes, so it survives recreation of the fragment; a
	 * value of 0 on the activity means no band has been chosen yet.
	 */
	private int currentTimeZone = 1; // 1: 5-10, 2: 10-17, 3: 17-5
	/**
	 * Constructed with no Looper argument, so it binds to the looper of the thread that creates
	 * the fragment. Both time zone runnables run there.
	 */
	private Handler mHandlerTimeZone = new Handler();
	/**
	 * Fires at the next band boundary computed by startScheduleChangeTimeZone. It redraws only
	 * when the band actually changed and a frame size is known, and then re-arms itself through
	 * startScheduleChangeTimeZone, so the chain keeps running until stopScheduleChangeTimeZone
	 * removes it in onPause.
	 */
	private Runnable mRunnableAutoChangeTimeZone = new Runnable() {
		@Override
		public void run() {
			try {
				int newTimeZone = getCurrentTimeZone();
				if (currentTimeZone != newTimeZone) {
					{
						DebugHelper.log("changeTimeZone","AutoChangeTimeZone.from:" + currentTimeZone + " to:" + newTimeZone);
						Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
						if (frameBgSize != null) {
							// The band is updated only when a frame size is available. Otherwise
							// currentTimeZone keeps the old value, and the next run or onResume
							// compares against it again.
							currentTimeZone = newTimeZone;
							((OniActivity) getActivity()).setCurrentTimeZone(currentTimeZone);
							changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
						}
					}
				}
				// Re-arming also re-posts the midnight runnable, because
				// startScheduleChangeTimeZone calls startScheduleChangeTimeZoneForNewDay. An
				// exception thrown earlier in this run skips the re-arm, and the chain stays
				// stopped until the next onResume.
				startScheduleChangeTimeZone();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Fires at the next midnight of server-adjusted time. Unlike the band runnable, it first
	 * rebuilds the default situation list from the saved plist. It then reapplies the band and
	 * redraws even when the band number is unchanged, because changeImgBgForTimeZone also
	 * refreshes the list.
	 */
	private Runnable mRunnableAutoChangeTimeZoneWithNewDay = new Runnable() {
		@Override
		public void run() {
			try {
				int newTimeZone = getCurrentTimeZone();
				DebugHelper.log("changeTimeZone","AutoChangeTimeZoneWithNewDay.from:" + currentTimeZone + " to:" + newTimeZone);
				Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
				if (frameBgSize != null) {
					String plistPath = TopSituationIOUtil.getSavedPlistPath(getActivity());
					TopSituationListProvider.getInstance(getActivity()).setupDefaultSituationList(plistPath);
					currentTimeZone = newTimeZone;
					((OniActivity) getActivity()).setCurrentTimeZone(currentTimeZone);
					changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
				}
				startScheduleChangeTimeZone();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 背景画像のtag
	private final String TAG_DF_BG_IMAGE = "dfBgImage";
	/**
	 * Set while a pull-to-refresh of the list is in flight. Item clicks and tab clicks are ignored
	 * until onRefreshFinished or cancelRefreshTopList clears it.
	 */
	private boolean isRefreshingTopList = false;
	/**
	 * Set in onPause and cleared at the end of onReloadPickupDataFinished. It lets the first
	 * reload after a pause restart the rotation even when the pickup list itself has not changed.
	 */
	private boolean isPausing = false;
	// ピックアップ内ページと、その下部ページアイコン
	private int mPageIndex = 0;
	/**
	 * Page indicator icons, held as Object and cast back to ImageView when used. setupPageIcon
	 * keeps them in the same left-to-right order as the layout.
	 */
	private List<Object> mPageIcons = new ArrayList<>();

	/**
	 * Scale effect for the timer button. It is created in setupViews and recreated lazily in
	 * onClickBtnDialogTimer if it is still missing.
	 */
	private ScaleAnimationAction scaleAnimationAction;

	/**
	 * Inflates the layout, then asks the activity to restore point data through initBilling and
	 * registers for EventBus events. The matching unregister is in onDestroy, not onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.title_fragment_new, container, false);
		mPickUpAnimation = new PickupAnimationJ();
		initBilling();
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Builds the screen once the activity exists. Order matters here: calBgSizeAndSetImageBg
	 * settles currentTimeZone before the list controller is created with it, and
	 * setupSituationListView must run before loadSituationInfo because loadSituationInfo redraws
	 * through mListController.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Activity activity = getActivity();
		final View view = getView();
		if (activity == null || view == null) return;
		setUpTabGenreSize(activity, view);
		calBgSizeAndSetImageBg(activity, view);
		changeStatusBarBg(true);
		initTopImageBg2(activity);
		mProgressDialog = new ProgressDialog(activity);
		setupSituationListView();
		loadSituationInfo();
		setupViews();
		setMenu();
		showAdBanner();
		// Starts a server restore of purchased items with no takeover dialog and no progress
		// spinner, so a failure here shows nothing to the user.
		updateHaveItemList(null, false);
		setNoticeTitle();
		// Runs last, so that a random-situation info popup requested in the arguments appears over
		// a fully built screen.
		checkToShowInfoRandomSituation();
	}

	private void changeStatusBarBg(boolean isChangeBg) {
	}

	/**
	 * Sizes the tab strip relative to a 640-pixel-wide design. For a 1080-pixel frame the ratio is
	 * 1.6875: the container becomes (int)(1.6875*103)=173 px high, the tab line
	 * (int)(1.6875*10)=16 px, and on a density-3 screen the top margin is (int)(150-21.9375)=128
	 * px.
	 */
	private void setUpTabGenreSize(Activity activity, View view) {
		try {
			Point frameBgSize = OniApplication.getFrameBgSize(activity);
			float ratioValue = (float) frameBgSize.x * 1.0f / 640f;
			View tabContainer = view.findViewById(R.id.tabContainer);
			ViewGroup.LayoutParams paramContainer = tabContainer.getLayoutParams();
			paramContainer.height = (int) (ratioValue * 103);
			// This is the same LayoutParams object fetched above, so the height and the margin
			// both apply to it; the cast assumes the tab container sits in a RelativeLayout.
			RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
			marginLayoutParams.topMargin = (int) ((50 * activity.getResources().getDisplayMetrics().density) - (13 * ratioValue));
			View tabLine = view.findViewById(R.id.tabLine);
			ViewGroup.LayoutParams paramLine = tabLine.getLayoutParams();
			paramLine.height = (int) (10 * ratioValue);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	/**
	 * First-time display of the downloadable top background. With no valid entry, or with an entry
	 * whose bitmap is not cached yet, the default image is shown at once without a fade; in the
	 * second case a reload is also requested, and onDownloadTopBgFinished swaps the image in with
	 * a fade later.
	 */
	private void initTopImageBg2(Activity activity) {
		try {
			TopBgImgManager topBgImgManager = TopBgImgManager.getInstance();
			EntityBgImage entityBgImage = topBgImgManager.getValidBgImage(activity, "initTopImageBg");
			if (entityBgImage == null) {
				scaleAndSetImgBg2(activity, null, null, null, false);
			} else {
				Bitmap currentBgImgBitmap = topBgImgManager.getCurrentBgImgBitmap(activity, entityBgImage, "initTopImageBg");
				scaleAndSetImgBg2(activity, null, currentBgImgBitmap, entityBgImage.imgName, false);
				if (currentBgImgBitmap == null) {
					topBgImgManager.reloadTopBgImage(activity, entityBgImage, "initTopImageBg", this);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	/**
	 * Called after a list refresh to bring the top background up to date. The ImageView tag holds
	 * the name of the image already shown, or TAG_DF_BG_IMAGE for the default, so nothing is
	 * decoded or faded again when the valid entry has not changed.
	 */
	private void reloadTopImageBg2IfNeed() {
		try {
			final Activity activity = getActivity();
			final View view = getView();
			if (activity == null || view == null) return;
			final ImageView ivTopImageBg2 = (ImageView) view.findViewById(R.id.imgBg2);
			String tag = (String) ivTopImageBg2.getTag();
			TopBgImgManager topBgImgManager = TopBgImgManager.getInstance();
			EntityBgImage entityBgImage = topBgImgManager.getValidBgImage(activity, "reloadTopImage");
			if (entityBgImage == null) {
				//显示默认图片
				if (tag == null || !tag.equals(TAG_DF_BG_IMAGE)) {
					scaleAndSetImgBg2(activity, ivTopImageBg2, null, null, false);
				}
			} else {
				// A cached bitmap is swapped in at once with the 300 ms fade. Otherwise a download
				// is requested and the swap waits for onDownloadTopBgFinished.
				if (tag == null || !tag.equals(entityBgImage.imgName)) {
					Bitmap currentBgImgBitmap = topBgImgManager.getCurrentBgImgBitmap(activity, entityBgImage, "reloadTopImage");
					if (currentBgImgBitmap != null) {
						scaleAndSetImgBg2(activity, ivTopImageBg2, currentBgImgBitmap, entityBgImage.imgName, true);
					} else {
						topBgImgManager.reloadTopBgImage(activity, entityBgImage, "reloadTopImage", this);
					}
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Callback from TopBgImgManager after a requested reload finishes. It looks up the currently
	 * valid entry rather than the one that was requested, and it fades the bitmap in only if that
	 * entry is now cached.
	 */
	@Override
	public void onDownloadTopBgFinished() {
		try {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing()) return;
			TopBgImgManager topBgImgManager = TopBgImgManager.getInstance();
			EntityBgImage entityBgImage = topBgImgManager.getValidBgImage(activity, "DownloadTopBgFinished");
			if (entityBgImage != null) {
				Bitmap currentBgImgBitmap = topBgImgManager.getCurrentBgImgBitmap(activity, entityBgImage, "DownloadTopBgFinished");
				if (currentBgImgBitmap != null) {
					scaleAndSetImgBg2(activity, null, currentBgImgBitmap, entityBgImage.imgName, true);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Settles the time band before drawing. A nonzero value on OniActivity wins, so a recreated
	 * fragment keeps a band the user picked by hand; only 0 triggers a fresh computation from the
	 * clock. The background layers and the time zone button are then sized to the frame.
	 */
	private void calBgSizeAndSetImageBg(Activity activity, View view) {
		try {
			currentTimeZone = ((OniActivity) activity).getCurrentTimeZone();
			if (currentTimeZone == 0) {
				currentTimeZone = getCurrentTimeZone();
				((OniActivity) activity).setCurrentTimeZone(currentTimeZone);
			}
			Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
			if (frameBgSize != null) {
				changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
				scaleAndSetImgBg3(frameBgSize.x, frameBgSize.y);
				scaleAndSetImgBg3Timer(frameBgSize.x, frameBgSize.y);
				view.findViewById(R.id.topSituationListView).getLayoutParams().width = OniApplication.getTopImgSituationWidth(getActivity());
				final View btnTimeZone = view.findViewById(R.id.btnTimeZone);
				FrameLayout.LayoutParams lpnBtnTimeZone = (FrameLayout.LayoutParams) btnTimeZone.getLayoutParams();
				// Button geometry is scaled in integer arithmetic from a 640-wide design. For a
				// 1080 frame that gives width 140400/640=219, height 129600/640=202, left margin
				// 16200/640=25 and top margin 104760/640=163 px.
				lpnBtnTimeZone.width = frameBgSize.x * 130 / 640;
				lpnBtnTimeZone.height = frameBgSize.x * 120 / 640;
				lpnBtnTimeZone.leftMargin = frameBgSize.x * 15 / 640;
				lpnBtnTimeZone.topMargin = frameBgSize.x * 97 / 640;
				btnTimeZone.setLayoutParams(lpnBtnTimeZone);
				// Each tap steps the band 1 to 2 to 3 and back to 1 without touching the schedule.
				// The next scheduled boundary still recomputes the band from the clock and
				// overrides the manual choice.
				btnTimeZone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
						if (frameBgSize != null) {
							switch (currentTimeZone) {
								case 1:
									currentTimeZone = 2;
									break;
								case 2:
									currentTimeZone = 3;
									break;
								case 3:
									currentTimeZone = 1;
									break;
								default:
									break;
							}
							((OniActivity) getActivity()).setCurrentTimeZone(currentTimeZone);
							changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
							trackingNumClickTimeZoneBtn();
							trackingTimeZoneChange();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void trackingTimeZoneChange() {
	}

	/**
	 * Keeps a running tap count in the "TimeZoneManager" preferences under "numClickBtnTimeZone",
	 * starting from 0 when the key is absent; apply() writes it asynchronously.
	 */
	private void trackingNumClickTimeZoneBtn() {
		try {
			SharedPreferences timezoneManager = getActivity().getSharedPreferences("TimeZoneManager", Activity.MODE_PRIVATE);
			int numClickBtnTimeZone = timezoneManager.getInt("numClickBtnTimeZone", 0);
			numClickBtnTimeZone += 1;
			SharedPreferences.Editor editor = timezoneManager.edit();
			editor.putInt("numClickBtnTimeZone", numClickBtnTimeZone);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the hour of server-adjusted time to a band: hours 5 to 9 give 1, hours 10 to 16 give 2,
	 * and everything else, including 0 to 4, gives 3. For example 04:59 gives 3 and 05:00 gives 1.
	 * If anything throws, the default of 1 is returned.
	 */
	private int getCurrentTimeZone() {
		int currentTimeZone = 1;
		try {
			Calendar c = Calendar.getInstance();
			// getDistanceTime is added to the device clock, so bands follow the server's notion of
			// now rather than a device clock that may be set wrong.
			long currentTimeServer = c.getTimeInMillis() + OniApplication.getDistanceTime();
			c.setTimeInMillis(currentTimeServer);
			OniApplication.debugTime(c.getTimeInMillis(), "getCurrentTimeZone");
			int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			DebugHelper.log("checkAndSetCurrentTimeZone", "hourOfDay:" + hourOfDay);
			if (hourOfDay >= 5 && hourOfDay < 10) {
				currentTimeZone = 1;
			} else if (hourOfDay >= 10 && hourOfDay < 17) {
				currentTimeZone = 2;
			} else {
				currentTimeZone = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTimeZone;
	}

	/**
	 * Removes both pending runnables from the shared handler. Called from onPause so that no
	 * background change runs while the fragment is not visible.
	 */
	private void stopScheduleChangeTimeZone() {
		try {
			mHandlerTimeZone.removeCallbacks(mRunnableAutoChangeTimeZone);
			mHandlerTimeZone.removeCallbacks(mRunnableAutoChangeTimeZoneWithNewDay);
			DebugHelper.log("stopScheduleChangeTimeZone", "currentTimeZone:" + currentTimeZone);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts mRunnableAutoChangeTimeZone for the next band boundary and also re-arms the midnight
	 * runnable. The earlier post is removed first, so repeated calls from onResume, the runnables
	 * and onDistanceTimeChange never leave two pending runs. The start time and delay are also
	 * stored on OniActivity.
	 */
	private void startScheduleChangeTimeZone() {
		try {
			mHandlerTimeZone.removeCallbacks(mRunnableAutoChangeTimeZone);
			Calendar c = Calendar.getInstance();
			long currentTimeServer = c.getTimeInMillis() + OniApplication.getDistanceTime();
			c.setTimeInMillis(currentTimeServer);
			OniApplication.debugTime(c.getTimeInMillis(), "startScheduleChangeTimeZone");
			int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			long currentTime = c.getTimeInMillis();
			// The target hour is the end of the current band: 10 during band 1, 17 during band 2,
			// and 5 otherwise.
			if (hourOfDay >= 5 && hourOfDay < 10) {
				c.set(Calendar.HOUR_OF_DAY, 10);
			} else if (hourOfDay >= 10 && hourOfDay < 17) {
				c.set(Calendar.HOUR_OF_DAY, 17);
			} else {
				// Only hours from 17 on roll to the next day. Hours 0 to 4 already precede 05:00
				// on the same day. At 23:00 the target is 05:00 the next day, a delay of
				// 21,600,000 ms; at 02:00 it is 05:00 the same day, 10,800,000 ms.
				if (hourOfDay >= 17) {
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
				c.set(Calendar.HOUR_OF_DAY, 5);
			}
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// The delay is measured from the adjusted time read above. At 16:30:00 the target is
			// 17:00:00, so the runnable is posted 1,800,000 ms later.
			long timeSchedule = c.getTimeInMillis() - currentTime;
			DebugHelper.log("startScheduleChangeTimeZone", "currentHour:" + hourOfDay + " - timeSchedule:" + timeSchedule);
			mHandlerTimeZone.postDelayed(mRunnableAutoChangeTimeZone, timeSchedule);
			startScheduleChangeTimeZoneForNewDay();
			((OniActivity) getActivity()).setStartTimeSchedule(currentTime);
			((OniActivity) getActivity()).setTimeScheduleChangeTimeZone(timeSchedule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules mRunnableAutoChangeTimeZoneWithNewDay for the coming midnight of server-adjusted
	 * time, removing any earlier post first. At 23:30 the delay is 1,800,000 ms; just after
	 * midnight it is close to 86,400,000 ms.
	 */
	private void startScheduleChangeTimeZoneForNewDay() {
		try {
			mHandlerTimeZone.removeCallbacks(mRunnableAutoChangeTimeZoneWithNewDay);

			Calendar c = Calendar.getInstance();
			long currentTimeServer = c.getTimeInMillis() + OniApplication.getDistanceTime();
			c.setTimeInMillis(currentTimeServer);
			OniApplication.debugTime(c.getTimeInMillis(), "startScheduleChangeTimeZoneForNewDay");
			long timeNow = c.getTimeInMillis();
			// Adding a day and then zeroing the time gives the start of the next calendar day,
			// which stays correct across month and year ends.
			c.add(Calendar.DAY_OF_YEAR, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long timeSchedule = c.getTimeInMillis() - timeNow;
			DebugHelper.log("startScheduleChangeTimeZoneForNewDay", "timeSchedule:" + timeSchedule);
			mHandlerTimeZone.postDelayed(mRunnableAutoChangeTimeZoneWithNewDay, timeSchedule);
			((OniActivity) getActivity()).setTimeScheduleChangeTimeZoneNewDay(timeSchedule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the morning, daytime or night resource for currentTimeZone, with any other value
	 * falling back to morning, and fits it to the frame in imgBg1. It then redraws the list for
	 * the band, which runs even if decoding failed, because that call sits outside the try.
	 */
	private void changeImgBgForTimeZone(int screenWidth, int screenHeight) {
		try {
			final View view = getView();
			int idBgResId = R.drawable.bk_morning;
			switch (currentTimeZone) {
				case 2:
					idBgResId = R.drawable.bk_daytime;
					break;
				case 3:
					idBgResId = R.drawable.bk_night;
					break;
				default:
					break;
			}
			DebugHelper.log("frameBgContainer", "parentWidth:" + screenWidth + "-parentHeight:" + screenHeight);
			Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), idBgResId);
			final int realWidth = bitmap.getWidth();
			final int realHeight = bitmap.getHeight();

			// Fitting when widths differ: the source height matching the frame's aspect is
			// computed first. For a 640x1136 image and a 1080x1800 frame that is 1066 < 1136, so
			// the top 640x1066 is cut and stretched to 1080x1800. For a 1080x1920 frame it is
			// 1137, not smaller, so the whole image is scaled to 1080x1917.
			if (realWidth != screenWidth) {
				// 横幅でスケール
				int convertHeightScale = (int) (screenHeight * realWidth / screenWidth * 1.0f);
				Bitmap bitmapConvert;
				if (convertHeightScale < realHeight) {//画像custom
					bitmapConvert = Bitmap.createBitmap(bitmap, 0, 0, realWidth, convertHeightScale);
					bitmap = Bitmap.createScaledBitmap(bitmapConvert, screenWidth, screenHeight, false);
				} else {//画像を縦でスケール
					bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (realHeight * screenWidth / realWidth * 1.0f), false);
				}
			} else if (realHeight > screenHeight) {
				// With matching widths, a taller image is cropped from its top-left to exactly the
				// frame size; a shorter one is left as it is.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
			}

			((ImageView) view.findViewById(R.id.imgBg1)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (mListController != null && getActivity() != null) {
			mListController.updateList((OniActivity) getActivity(), "changeTimeZone", currentTimeZone, TopSituationListProvider.getInstance(getActivity()).getListTabGenre(), true);
		}
	}

	/**
	 * Shows a bitmap in imgBg2, fitted to the frame by the same crop-or-scale rule as the time
	 * zone layer. A null activity or view is looked up from the fragment, and a null bitmap falls
	 * back to the default background tagged TAG_DF_BG_IMAGE. If even the default cannot be loaded,
	 * nothing changes.
	 */
	private void scaleAndSetImgBg2(Activity activity, ImageView imgViewBg2, Bitmap bitmap, String tagName, boolean isChangeEffect) {
		try {
			if (activity == null) {
				activity = getActivity();
			}
			if (imgViewBg2 == null) {
				final View view = getView();
				if (view == null) return;
				imgViewBg2 = ((ImageView) view.findViewById(R.id.imgBg2));
			}
			if (activity == null || imgViewBg2 == null) return;
			// Replacing tagName here matters: reloadTopImageBg2IfNeed compares the tag against
			// TAG_DF_BG_IMAGE to avoid showing the default twice.
			if (bitmap == null) {
				try {
					//显示默认图片
					bitmap = TopBgImgManager.getInstance().getDefBGImage(activity.getApplicationContext());
					tagName = TAG_DF_BG_IMAGE;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (bitmap == null) return;
			}
			final int realWidth = bitmap.getWidth();
			final int realHeight = bitmap.getHeight();
			Point frameBgSize = OniApplication.getFrameBgSize(activity);
			if (frameBgSize != null) {
				if (realWidth != frameBgSize.x) {
					// 横幅でスケール
					int convertHeightScale = (int) (frameBgSize.y * realWidth / frameBgSize.x * 1.0f);
					Bitmap bitmapConvert;
					if (convertHeightScale < realHeight) {//画像custom
						bitmapConvert = Bitmap.createBitmap(bitmap, 0, 0, realWidth, convertHeightScale);
						bitmap = Bitmap.createScaledBitmap(bitmapConvert, frameBgSize.x, frameBgSize.y, false);
					} else {//画像を縦でスケール
						bitmap = Bitmap.createScaledBitmap(bitmap, frameBgSize.x, (int) (realHeight * frameBgSize.x / realWidth * 1.0f), false);
					}
				} else if (realHeight > frameBgSize.y) {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, frameBgSize.x, frameBgSize.y);
				}
			}
			// Captured before the next line replaces the drawable, so the fade below starts from
			// the image that was on screen before.
			Drawable previousDrawable = imgViewBg2.getDrawable();
			imgViewBg2.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			// With the effect on, the old image stays underneath and the new one fades in over 300
			// ms; cross-fade is off, so the bottom layer is not faded out.
			if (isChangeEffect) {
				Drawable[] layers = new Drawable[2];
				layers[0] = previousDrawable;
				layers[1] = new BitmapDrawable(getResources(), bitmap);
				TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
				transitionDrawable.setCrossFadeEnabled(false);
				imgViewBg2.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(300);
			} else {
				// The new bitmap was already set just above, so this reads it back. Both layers
				// hold the new image, and the zero-length transition shows it immediately with no
				// visible fade.
				Drawable oldDrawable = imgViewBg2.getDrawable();
				Drawable[] layers = new Drawable[2];
				layers[0] = new BitmapDrawable(getResources(), bitmap);
				layers[1] = oldDrawable;
				TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
				transitionDrawable.setCrossFadeEnabled(false);
				imgViewBg2.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(0);
			}
			// The tag records which image is now shown and is the only thing
			// reloadTopImageBg2IfNeed uses to decide whether a reload is needed.
			imgViewBg2.setTag(tagName);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Fits the fixed bl_01 overlay into imgBg3 using the same crop-or-scale rule. This layer is
	 * shown in normal mode and hidden by setTimerModeVisibility.
	 */
	private void scaleAndSetImgBg3(int screenWidth, int screenHeight) {
		try {
			final int idBgResId = R.drawable.bl_01;

			Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), idBgResId);
			final int realWidth = bitmap.getWidth();
			final int realHeight = bitmap.getHeight();

			if (realWidth != screenWidth) {
				// 横幅でスケール
				int convertHeightScale = (int) (screenHeight * realWidth / screenWidth * 1.0f);
				Bitmap bitmapConvert;
				if (convertHeightScale < realHeight) {//画像custom
					bitmapConvert = Bitmap.createBitmap(bitmap, 0, 0, realWidth, convertHeightScale);
					bitmap = Bitmap.createScaledBitmap(bitmapConvert, screenWidth, screenHeight, false);
				} else {//画像を縦でスケール
					bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (realHeight * screenWidth / realWidth * 1.0f), false);
				}
			} else if (realHeight > screenHeight) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
			}

			final View view = getView();
			((ImageView) view.findViewById(R.id.imgBg3)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same fitting for the bl_timer overlay into imgBg3Timer, the layer that replaces imgBg3 while
	 * timer mode is on.
	 */
	private void scaleAndSetImgBg3Timer(int screenWidth, int screenHeight) {
		try {
			final int idBgResId = R.drawable.bl_timer;

			Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), idBgResId);
			final int realWidth = bitmap.getWidth();
			final int realHeight = bitmap.getHeight();

			if (realWidth != screenWidth) {
				// 横幅でスケール
				int convertHeightScale = (int) (screenHeight * realWidth / screenWidth * 1.0f);
				Bitmap bitmapConvert;
				if (convertHeightScale < realHeight) {//画像custom
					bitmapConvert = Bitmap.createBitmap(bitmap, 0, 0, realWidth, convertHeightScale);
					bitmap = Bitmap.createScaledBitmap(bitmapConvert, screenWidth, screenHeight, false);
				} else {//画像を縦でスケール
					bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (realHeight * screenWidth / realWidth * 1.0f), false);
				}
			} else if (realHeight > screenHeight) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
			}

			final View view = getView();
			((ImageView) view.findViewById(R.id.imgBg3Timer)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}


	/**
	 *  タイマーボタンにアニメーション設定
	 */
	private void initScaleAnimationAction(ImageButton btnDialogTimer) {
		// Replaces any earlier ScaleAnimationAction with one bound to this button and feeds it
		// every touch event, so the press scale follows the finger.
		scaleAnimationAction = new ScaleAnimationAction(btnDialogTimer);
		btnDialogTimer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (scaleAnimationAction != null) {
					scaleAnimationAction.touchButton(event);
				}
				// Returning false leaves the event unconsumed, so the button's click listener
				// still fires after the scale effect.
				return false;
			}
		});
	}

	/**
	 *  タイマーボタンにアニメーション処理
	 */
	private void onClickBtnDialogTimer(){
		// The action is normally built in setupViews. This lazy path only covers a call that
		// arrives before that, and it gives up while the view is missing.
		if(scaleAnimationAction == null){
			if (getView() == null)
				return;

			ImageButton btnDialogTimer = (ImageButton) getView().findViewById(R.id.imageButton_timer);
			initScaleAnimationAction(btnDialogTimer);
		}
		scaleAnimationAction.buttonClick();
	}

	// タイマ
	private void setupViews() {
		// Wires the timer button. Timer mode is read from OniActivity, not from a field, so a
		// recreated fragment restores the cancel icon and the timer background layer to match.
		final ImageButton timerButton = (ImageButton) getView().findViewById(R.id.imageButton_timer);
		initScaleAnimationAction(timerButton);

		if (((OniActivity) getActivity()).getTimerMode()) {
			// タイマーモード
			changeTimerIcon(true);
			changeTitleBackgroundView(true, true);
		}
		
		timerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while timer mode is on leaves it: the activity flag is cleared, the list
				// animates back and is redrawn. A tap while the mode is off opens the dialog, and
				// entering the mode happens only after a choice there.
				if (mListController != null && getActivity() != null) {
					if (((OniActivity) getActivity()).getTimerMode()) {
						//timerモードを外す
						((OniActivity) getActivity()).setTimerMode(false);
						mListController.startNormalModeAnimation();
						changeTimerIcon(false);
						changeTitleBackgroundView(false, true);
						// A null tab list is passed here, unlike the other updateList calls, so
						// the controller works with whatever tabs it already holds.
						mListController.updateList((OniActivity) getActivity(), "timerButton.onClick", currentTimeZone, null);
					} else {
						//dialogを表示する
						showSituationTimerDialog();
					}
				}
			}
		});
	}

	/**
	 * タイマーダイアログでバックキーを押した時、呼ばれる
	 */
	public boolean canBack() {
		try {
			// Returns false when the back press was used here. In timer mode, back toggles the
			// timer dialog open or closed and never leaves the screen; outside timer mode it only
			// closes an open dialog. Any other case, or an exception, returns true.
			if (getActivity() != null && ((OniActivity) getActivity()).getTimerMode()) {
				if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing(getFragmentManager())) {
					//setting.dialogを閉じる
					closeSituationTimerDialog();
				} else {
					//setting.dialogを開く
					showSituationTimerDialog();
				}
				return false;
			} else {
				if (mSituationTimerDialog != null && mSituationTimerDialog.isShowing(getFragmentManager())) {
					//setting.dialogを閉じる
					closeSituationTimerDialog();
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The dialog and its click listener are created once and reused on later shows. Any exception
	 * from showing is swallowed, so a show attempted after the state is saved simply does nothing.
	 */
	private void showSituationTimerDialog() {
		try {
			if (mSituationTimerDialog == null) {
				mSituationTimerDialog = SituationTimerDialog.newInstance();
				mSituationTimerDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mIsTopButtonClickable && getActivity() != null) {
							// The shared 500 ms debounce drops a second tap in the dialog as well
							// as a tap on the menu button during the same window.
							mIsTopButtonClickable = false;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mIsTopButtonClickable = true;
								}
							}, 500);

							onClickBtnDialogTimer();

							// タグが秒数でなければ閉じるボタン
							Object obj = v.getTag();
							if (!(obj instanceof Integer)) {
								//close
								closeSituationTimerDialog();
								return;
							}
							// Entering timer mode: the chosen seconds are kept locally for
							// transitionTimerDummyFragment and stored on OniActivity with the mode
							// flag, and then the list animation, icon and background are switched
							// before the dialog closes and the list is redrawn.
							int timerCount = (Integer) obj;
							mSelectedTimerCount = timerCount;

							//timerモードに変わる
							((OniActivity) getActivity()).setTimerMode(true);
							((OniActivity) getActivity()).setTimerCount(timerCount);
							mListController.startTimerModeAnimation();
							changeTimerIcon(true);
							changeTitleBackgroundView(true, true);
							closeSituationTimerDialog();
							mListController.updateList((OniActivity) getActivity(), "mSituationTimerDialog.onClick", currentTimeZone, null);
						}
					}
				});
			}
			mSituationTimerDialog.show(getFragmentManager());
		} catch (Exception e) {
		}
	}

	private void closeSituationTimerDialog() {
		try {
			if (mSituationTimerDialog != null) {
				mSituationTimerDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	//set menu
	private void setMenu() {
		// This local ScaleAnimationAction shadows the field of the same name; the menu button
		// keeps its own instance, separate from the timer button's.
		final ImageButton menuButton = (ImageButton) getView().findViewById(R.id.imageButton_menu);
		final ScaleAnimationAction scaleAnimationAction = new ScaleAnimationAction(menuButton);
		menuButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleAnimationAction.touchButton(event);
				return false;
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tap handling uses the same 500 ms mIsTopButtonClickable window as the timer
				// dialog buttons.
				if (!mIsTopButtonClickable) {
					return;
				}
				mIsTopButtonClickable = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsTopButtonClickable = true;
					}
				}, 500);

				scaleAnimationAction.buttonClick();

				//menuを表示する
				showMenu();
			}
		});
	}

	/**
	 * Acts as a toggle. If a fragment tagged "menu" is already a TitleMenuFragment, its closing
	 * animation is started and nothing is added; otherwise a new menu is added over
	 * contentsFrameLayout. A plain commit throws if the state is already saved, and the catch
	 * below logs that.
	 */
	public void showMenu() {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			ContentFragment contentFragment = (ContentFragment) fragmentManager.findFragmentByTag("menu");
			if (contentFragment != null && contentFragment instanceof TitleMenuFragment) {
				((TitleMenuFragment) contentFragment).initFinishAnimation();
				return;
			}

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			ContentFragment targetFragment = TitleMenuFragment.newInstance();
			fragmentTransaction.add(R.id.contentsFrameLayout, targetFragment, "menu");
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used from onPause. It clears the refresh flag, re-enables the list and tells OniActivity to
	 * drop the pending refresh, so its listener does not fire into a paused fragment.
	 */
	private void cancelRefreshTopList() {
		isRefreshingTopList = false;
		try {
			View view = getView();
			TopSituationListView situation = (TopSituationListView) view.findViewById(R.id.topSituationListView);
			situation.enableListView();
			if (getActivity() == null) return;
			((OniActivity) getActivity()).cancelRefreshTopList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared end point for refresh success and error. It only resets the flag and re-enables the
	 * list; the success path reloads the data itself afterwards.
	 */
	private void onRefreshFinished() {
		isRefreshingTopList = false;
		try {
			if (getActivity() == null) return;
			View view = getView();
			if (view == null) return;
			TopSituationListView situation = (TopSituationListView) view.findViewById(R.id.topSituationListView);
			situation.enableListView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//deepLinkから、タブの位置に移動する
	public void openTabPosForDeepLink(int posTab) {
		// Public entry for opening a tab by position from deep links, separated buttons, notice
		// links and pickup "#mainMenu:" links. It does nothing until the list controller exists.
		try {
			if (mListController != null && getActivity() != null) {
				mListController.openTabForDeepLink(posTab, (OniActivity) getActivity(), currentTimeZone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached by scrolling past the end of the list or swiping right; the controller decides what
	 * the next tab is and redraws with the current band.
	 */
	private void changeToNextTab() {
		try {
			if (mListController != null && getActivity() != null) {
				mListController.changeToNextTab((OniActivity) getActivity(), currentTimeZone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached by swiping left on the list; the counterpart of changeToNextTab.
	 */
	private void changeToPreviousTab() {
		try {
			if (mListController != null && getActivity() != null) {
				mListController.changeToPreviousTab((OniActivity) getActivity(), currentTimeZone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the list's callbacks and creates mListController. The tab, position and offset saved
	 * on OniActivity by saveCurrentStateListView are passed in, so returning to this screen
	 * restores the scroll state.
	 */
	private void setupSituationListView() {

		final View view = getView();
		final TopSituationListView situation = (TopSituationListView) view.findViewById(R.id.topSituationListView);
		situation.setOnRefreshContents(new TopSituationListView.RefreshContents() {
			@Override
			public void onRefreshContents() {
				// The flag is set before the activity check, so an item or tab tap during the
				// refresh is blocked even if the activity has gone.
				isRefreshingTopList = true;
				if(getActivity() == null) return;
				((OniActivity)getActivity()).refreshTopList(new OniActivity.RefreshTopListListener() {
					@Override
					public void onSuccess() {
						onRefreshFinished();
						try {
							// After a successful refresh the full list is read back from the
							// provider and processed as a non-intent update, which also reloads
							// the background, tab images and pickup. The notice HTML is then
							// reloaded as though the main menu download event had arrived.
							List<TopSituationListData> resultDownLoad = TopSituationListProvider.getInstance(getActivity()).getAllSituationList();
							receiveSituationList(resultDownLoad, false);
							onNoticeUrlDownload(null);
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
		});
		situation.setOnScrollToLast(new TopSituationListView.OnScrollToLastListener() {
			@Override
			public void onScrollToLast() {
				changeToNextTab();
			}
		});
		situation.setOnCustomScrollListener(new CustomViewPager.OnCustomScrollListener() {
			@Override
			public void onSwipeToLeft() {
				changeToPreviousTab();
			}

			@Override
			public void onSwipeToRight() {
				changeToNextTab();
			}
		});
		situation.setOnSituationItemClickListener(new TopSituationListView.OnSituationItemClickListener() {
			@Override
			public void onItemClick(final TopSituationListData data) {
				// Item taps are ignored during a pull-to-refresh, so the list data cannot change
				// under the tap.
				if (isRefreshingTopList) return;
				if (getActivity() == null) return;
				OniActivity oniActivity = (OniActivity) getActivity();
				boolean canPlay = false;

				// One-element array used as an out-parameter: isMissionEventNotClear can write the
				// blocking event id into it, and that id is passed on to the events screen when it
				// is non-empty.
				String[] eventIdCheck = new String[1];
				boolean isMissionEventNotClear = oniActivity.isMissionEventNotClear(data, eventIdCheck);
				if (isMissionEventNotClear) {
					if (fragmentListener != null) {
						Bundle extras = new Bundle();
						if (!TextUtils.isEmpty(eventIdCheck[0])) {
							extras.putString("extra_event_id", eventIdCheck[0]);
						}
						fragmentListener.changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, extras);
					}
					return;
				}

				// Playability on a list tap: "free" always plays, and "premium" plays only if the
				// exchange history has an entry whose item key equals this item's name. Any other
				// category goes to the exchange screen. The pickup, push and link paths instead
				// accept "free", "genre1" or isOwnItem().
				if (data.getCategory().equals("free")) {
					canPlay = true;
				} else if (data.getCategory().equals("premium")) {
					List<PointHistoryData> historyList = new ArrayList<>();
					historyList = oniActivity.getHistoryList();

					// A linear scan of the history, which stops at the first key that matches.
					for (PointHistoryData historyData : historyList) {
						if (historyData.getItemKey().equals(data.getItemName())) {
							canPlay = true;
							break;
						}
					}
				}

				if (canPlay) {
					SituationListItemManager.getInstance().setCurrentSituationListData(data);
					// "footer" is written into this fragment's own arguments, and
					// transitionNextFragment and transitionTimerDummyFragment read it back from
					// there.
					getArguments().putString("footer", data.getShowBannerState());
					gotoNextActivity(data);
					if (getActivity() != null) {
						((OniActivity) getActivity()).startWatchingBannerState(data.getShowBannerState());
					}
				} else {
					// 購入画面へ遷移
					Bundle args = new Bundle();
					// Not playable: the purchase screen receives the title, description, point
					// cost, item key, character name and end date, plus trial details when the
					// item has a trial. The same key set is built in receiveSituationList,
					// onPickupSelect and playSituationIfHave.
					args.putString("exchange.point.title.key", data.getTextName());
					args.putString("exchange.point.description.key", data.getStoreSerif());
					args.putString("exchange.point.have.point.key", data.getPoint());
					args.putString("exchange.point.item.key", data.getItemName());
					args.putString("exchange.point.chara.name.key", data.getCharaName());
					args.putString("exchange.point.end.date.key", data.getEndDate());
					if (data.hasTrial) {
						args.putBoolean("exchange.point.has.trial.key", true);
						args.putString("exchange.point.item.trial.other.key", data.itemTrialOther);
						args.putString("exchange.point.trial.analytics.key", data.trialAnalyticsName);
						args.putInt("exchange.point.trial.second.key", data.trialSecond);
					}
					ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());

					if (fragmentListener != null) {
						fragmentListener.changeFragment(FragmentConstant.EXCHANGE_POINT_FRAGMENT, args);
					}
				}
			}
		});
		situation.setOnSeparatedBtnClickListener(new TopSituationListAdapterNew.OnSeparatedBtnClick() {
			@Override
			public void onSeparatedBtnClick(int tabGenreIndex, String tag) {
				// Dispatches the extra buttons in the list by their tag string. An empty tag or a
				// host that is not OniActivity does nothing, and a tag that matches no branch is
				// ignored.
				FragmentActivity activity = getActivity();
				if (activity == null || !(activity instanceof OniActivity)) return;
				if (TextUtils.isEmpty(tag)) return;
				if (tag.equals("phonebook")) {
					if (fragmentListener != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("extra_tab_genre_index", tabGenreIndex);
						bundle.putBoolean("extra_start_with_anim", true);
						fragmentListener.changeFragment(FragmentConstant.LIST_SITUATION_FRAGMENT, bundle);
					}
				} else if (tag.equals("eventlist")) {
					try {
						boolean isNetWorkAvailable = ((OniActivity) activity).isNetWorkAvailable();
						// The events screen opens only when the network is available; offline, the
						// tap is dropped without a message.
						if (!isNetWorkAvailable) return;
						showEventsManagerFragment();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("setting")) {
					try {
						showSettingsFragment();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.startsWith("playSituation://")) {
					String situationName = tag.substring(tag.indexOf("playSituation://") + 16);
					playSituationIfHave(situationName);
				} else if (tag.startsWith("mainMenu:")) {
					// The prefix "mainMenu:" is 9 characters long, so "mainMenu:3" opens tab 3.
					// Text that does not parse keeps the default tab 1.
					String tabStr = tag.substring(tag.indexOf("mainMenu:") + 9);
					int tabId = 1;
					try {
						tabId = Integer.parseInt(tabStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					openTabPosForDeepLink(tabId);
				}
			}
		});

		View viewTabLine = view.findViewById(R.id.tabLine);
		List<TabGenre> tabDetails = TopSituationListProvider.getInstance(getActivity()).getListTabGenre();
		//restore status listview
		int currentTabId = 0;
		int currentPositionTopList = 0;
		int currentOffsetTopList = 0;
		// Values restored from OniActivity. Without an OniActivity host all three stay 0, which
		// opens the first tab at the top of the list.
		try {
			if (getActivity() != null && getActivity() instanceof OniActivity) {
				currentTabId = ((OniActivity) getActivity()).getCurrentTabId();
				currentPositionTopList = ((OniActivity) getActivity()).getCurrentPositionTopList();
				currentOffsetTopList = ((OniActivity) getActivity()).getCurrentOffsetTopList();
				DebugHelper.log(TAG, "onResumeCurrentStateListView:" + " timeZone->" + currentTimeZone + " tab->" + currentTabId + " pos->" + currentPositionTopList + " offset->" + currentOffsetTopList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HorizontalScrollView tabHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsTabMain);
		LinearLayout llContainerTabMain = (LinearLayout) view.findViewById(R.id.llContainerTabMain);
		Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
		// A missing frame size gives a tab image width of 0 rather than an exception; the
		// controller receives that value as is.
		int tabImageWidth = frameBgSize != null ? frameBgSize.x : 0;
		TopSituationController listController = new TopSituationController(situation, tabImageWidth, tabHorizontalScrollView, llContainerTabMain, tabDetails, viewTabLine, currentTabId, currentPositionTopList, currentOffsetTopList, currentTimeZone, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRefreshingTopList) return;
				try {
					FragmentActivity activity = getActivity();
					if (activity == null) return;
					if (mListController != null) {
						// Each tab button carries its TabGenre as its view tag. The tab's index
						// drives the switch, and the analytics event records genreName and
						// genreTextName joined by "_".
						TabGenre tabGenre = (TabGenre) v.getTag();
						mListController.onTabBtnClick(tabGenre.tabIndex, (OniActivity) activity, currentTimeZone, true);
						//タブ変更をトラッキング
						AnalyticsManager.sendLogFirebaseWithCustomParams(
								activity, "Tab_Click", "Tab_Click",
								new StringParam(
										"tabName", tabGenre.genreName + "_" + tabGenre.genreTextName
								)
						);
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});

		FragmentActivity activity = getActivity();
		// The controller starts with the exchange history already loaded, so its first draw can
		// tell owned items apart; updateHaveItemList replaces it once the server restore returns.
		ArrayList<PointHistoryData> historyList = new ArrayList<>();
		if (activity != null && activity instanceof OniActivity) {
			historyList = ((OniActivity) activity).getHistoryList();
		}
		listController.setHistoryList(historyList);

		// The field is assigned only after full construction, so callbacks that check
		// mListController for null never see a half-built controller.
		mListController = listController;
		startAndSetOnclickTopSituationController();
	}
	
	/**
	 * Draws the saved list, prunes stored data and images for items no longer listed, and starts
	 * any replay requested through the "rePlaySituation" argument. Nothing happens while the
	 * provider has no list available yet.
	 */
	private void loadSituationInfo() {
		LogUtils.logD("TAG", "loadSituationInfo");
		boolean haveList = false;
		if (TopSituationListProvider.getInstance(getActivity()).isAvailableList()) {
			haveList = true;
		}
		if (!haveList) {
			return;
		}
		final View view = getView();
		final TopSituationListView situation = (TopSituationListView) view.findViewById(R.id.topSituationListView);
		final List<TopSituationListData> list;
		// A saved plist wins; otherwise the preset list is used. Either way the result is copied
		// into a new ArrayList before it is iterated.
		if (TopSituationListProvider.getInstance(getActivity()).existsSavedPlist(getActivity())) {
			list = new ArrayList<>(TopSituationListProvider.getInstance(getActivity()).getAllSituationList());
		} else {
			list = new ArrayList<>(TopSituationListProvider.getInstance(getActivity()).createPresetSituationList());
		}
		if (mListController != null) {
			FragmentActivity activity = getActivity();
			if (activity != null && activity instanceof OniActivity) {
				mListController.setHistoryList(((OniActivity) activity).getHistoryList());
			}
			mListController.updateList((OniActivity) getActivity(), "loadSituationInfo", currentTimeZone, TopSituationListProvider.getInstance(getActivity()).getListTabGenre());
		}
		MainMenuDelete mainMenuDelete = new MainMenuDelete();
		List<String> listInfoFilter = new ArrayList<>();
		// A non-empty "rePlaySituation" argument names an item to start again automatically, for
		// example when returning from a play screen.
		final String rePlaySituation = getArguments().getString("rePlaySituation");
		final boolean needReplay = !TextUtils.isEmpty(rePlaySituation);
		boolean hasSituationToReplay = false;
		String curDateServer = null;
		try {
			// The current date of server-adjusted time as yyyy-MM-dd, compared against each
			// premium item's end date below. If formatting fails, it stays null.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Date dateServer = new Date(System.currentTimeMillis() + OniApplication.getDistanceTime());
			OniApplication.debugTime(dateServer.getTime(), "loadSituationInfo");
			curDateServer = fmt.format(dateServer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (final TopSituationListData data : list) {
			if (data.getItemName() == null || data.getItemName().length() == 0) continue;
			// The replay check comes before the premium date filter, so a matching item is
			// replayed even if it is then left out of the keep list.
			if (needReplay && rePlaySituation.equals(data.getItemName())) {
				hasSituationToReplay = true;
				// The replay is posted 500 ms later, after the rest of onActivityCreated has
				// finished building the screen; any exception from it is swallowed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							rePlaySituation(data);
						} catch (Exception e) {
						}
					}
				}, 500);
			}

			// Premium items whose delivery has ended by the server date are left out of
			// listInfoFilter, so deleteUnnecessarySituations treats their stored data as unneeded.
			if (data.getCategory().equals("premium")) {
				boolean isValidDate = TopSituationListProvider.getInstance(getActivity()).isNotDeliveryCompletion(data.getEndDate(), curDateServer);
				if (!isValidDate) {
					LogUtils.logD("TitleFragment", "itemName: " + false);
					continue;
				}
			}
			LogUtils.logD("TitleFragment", "itemName: " + data.getItemName());
			listInfoFilter.add(data.getItemName());
		}
		// Content data is pruned against the filtered names, but images are pruned against the
		// full list, so an expired premium item loses its data and keeps its images.
		mainMenuDelete.deleteUnnecessarySituations(getActivity().getApplicationContext(), listInfoFilter);
		SituationImagesManager.deleteUnnecessarySituationImages(getActivity().getApplicationContext(), list);
		// Without this removal a stale replay request would stay in the arguments and be tried
		// again on the next recreation.
		if (!hasSituationToReplay) {
			//再生対象がないのでrePlay情報消す
			getArguments().remove("rePlaySituation");
		}
	}

	/**
	 * Starts a replay by the same steps as a normal list tap on a playable item, but without the
	 * playability or mission checks.
	 */
	private void rePlaySituation(TopSituationListData data) {
		SituationListItemManager.getInstance().setCurrentSituationListData(data);
		getArguments().putString("footer", data.getShowBannerState());
		gotoNextActivity(data);
		if (getActivity() != null) {
			((OniActivity) getActivity()).startWatchingBannerState(data.getShowBannerState());
		}
	}

	/**
	 * Both progress helpers share one ProgressDialog and only configure it when it is not already
	 * showing, so the message of whichever call came first stays on screen.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by both notice callbacks and by onDestroyView; the dialog is dismissed if it exists,
	 * whether or not it is showing.
	 */
	private void dismisProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Copies the controller's tab id, first visible position and offset onto OniActivity;
	 * setupSituationListView reads them back when the view is rebuilt.
	 */
	private void saveCurrentStateListView() {
		try {
			FragmentActivity activity = getActivity();
			if (mListController != null && activity != null && activity instanceof OniActivity) {
				int currentTabId = mListController.getCurrentTabId(TopSituationListProvider.getInstance(activity).getListTabGenre());
				int currentPositionTopList = mListController.getCurrentPosition();
				int currentOffsetTopList = mListController.getCurrentOffset();
				((OniActivity) activity).setCurrentTabId(currentTabId);
				((OniActivity) activity).setCurrentPositionTopList(currentPositionTopList);
				((OniActivity) activity).setCurrentOffsetTopList(currentOffsetTopList);
				DebugHelper.log(TAG, "saveCurrentStateListView:" + " timeZone->" + currentTimeZone + " tab->" + currentTabId + " pos->" + currentPositionTopList + " offset->" + currentOffsetTopList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. isPausing is set first so the next pickup reload after returning
	 * restarts the rotation. The list state is saved before anything is torn down, and the pickup
	 * timer and time zone schedule are stopped so that nothing fires while the screen is hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPausing = true;
		cancelRefreshTopList();
		saveCurrentStateListView();
		pickupOnPause();
		pausePickupData();
		stopScheduleChangeTimeZone();
		try {
			((OniActivity) getActivity()).releaseSituationListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the count of new menu entries on the tvNewMenu badge and hides the badge at 0. Any
	 * exception, such as a missing view, is swallowed.
	 */
	public void checkNewMenuItem() {
		try {
			int numNewMenu = OniApplication.getNumNewMenu(getActivity());
			DebugHelper.log("getNumNewMenu", "" + numNewMenu);
			final View view = getView();
			TextView tvBottomNews = (TextView) view.findViewById(R.id.tvNewMenu);
			if (numNewMenu > 0) {
				tvBottomNews.setVisibility(View.VISIBLE);
				tvBottomNews.setText("" + numNewMenu);
			} else {
				tvBottomNews.setVisibility(View.GONE);
			}
		} catch (Exception e) {}

	}

	/**
	 * Refreshes everything that may have changed while the screen was hidden: the default list,
	 * native ad, pickup, notice, time band and schedules, the review prompt and the walkthrough.
	 * Ads and pickup wait while OniActivity is still fetching server time; onDistanceTimeChange
	 * performs those steps when the time arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkNewMenuItem();
		String plistPath = TopSituationIOUtil.getSavedPlistPath(getActivity());
		// The default list is rebuilt from the saved plist before anything below reads it.
		TopSituationListProvider.getInstance(getActivity()).setupDefaultSituationList(plistPath);
		if (getActivity() != null && !((OniActivity) getActivity()).isGettingServerTime()) {
			loadNativeAd();
			loadPickupData(MainMenuProvider.getInstance(getActivity().getApplicationContext()).getPickupInfo(), "onResume");
			pickupOnResume();
		}
		// A fresh notice object is made on every resume, and the badge is hidden until its
		// download reports a count.
		mGCNotice = GCNoticeJ.getNewInstance(getContext().getFilesDir());
		if (mGCNotice != null) {
			View view = getView();
			TextView tvNewNoticeFlg = (TextView) view.findViewById(R.id.textView_topNotice_newIcon);
			tvNewNoticeFlg.setVisibility(View.GONE);
			boolean isShowFirstGCNoticeForPushMessage = ((OniActivity) getActivity()).canShowFirstGCNoticeForPushMessage();
			// When a push message asks for the first notice, a spinner covers the screen until the
			// download finishes, and the notice dialog then opens itself. Otherwise a URL carried
			// by the push message is opened in a web view right away.
			if (isShowFirstGCNoticeForPushMessage) {
				showProgressLoadingNewsContent();
			} else {
				String urlPushMessage = ((OniActivity) getActivity()).getUrlToOpenForPushMessage();
				if (!TextUtils.isEmpty(urlPushMessage)) {
					((OniActivity) getActivity()).openWebView(urlPushMessage, true);
				}
			}
			mGCNotice.downloadNoticeHtml(getContext(),
					new GCNoticeJ.OnLoadNoticeHtmlListener() {

						@Override
						public void onLoadEventFinish(int newNoticeCount, String htmlNotice, boolean isPushMessage) {
							// 読込み完了
							dismisProgressDialog();
							setNewNoticeNumAndHtml(newNoticeCount, htmlNotice);
							if (isPushMessage) {
								showGCNoticeForPushMessage();
							}
						}

						@Override
						public void onFailed() {
							dismisProgressDialog();
						}
					}, isShowFirstGCNoticeForPushMessage);
		}
		if (getActivity() != null) {
			((OniActivity) getActivity()).onFirstResumeTitleFragment();
			int newTimeZone = getCurrentTimeZone();
			// The band is switched only when the activity allows it on resume and the clock now
			// gives a different band; the background change then redraws the list. In every other
			// case the list is only redrawn.
			if (((OniActivity) getActivity()).isCanCheckTimeZoneChangeOnResume() && currentTimeZone != newTimeZone) {
				DebugHelper.log("changeTimeZone","onResume.from:" + currentTimeZone + " to:" + newTimeZone);
				Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
				if (frameBgSize != null) {
					currentTimeZone = newTimeZone;
					((OniActivity) getActivity()).setCurrentTimeZone(currentTimeZone);
					changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
				}
			} else if (mListController != null) {
				mListController.updateList((OniActivity) getActivity(), "onResume", currentTimeZone, TopSituationListProvider.getInstance(getActivity()).getListTabGenre());
			}
			// Re-arms the boundary and midnight runnables that onPause removed; the delays are
			// recomputed from now.
			startScheduleChangeTimeZone();
			((OniActivity) getActivity()).checkToShowWaitingPopupLocationMissionInRange();
		}
		
		// Runs before the walkthrough wiring, because the walkthrough click handler checks whether
		// the review dialog is showing.
		showReviewEvent();

		final View view = getView();
		if (view != null) {
			walkThroughEvents(view, getFragmentManager());
		}
		// Sends the stored user area when an earlier upload is still pending.
		uploadCurrentAreaIfNeed();

		AnalyticsManager.sendLogFirebaseWithCustomParams(getActivity(), "トップ画面", "top", new IntParam("top", 1));
	}

	private void showGCNoticeForPushMessage() {
		try {
			mGCNotice.showNoticeDialog(getContext(), getChildFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "needUploadCurrentArea" flag is cleared only in the success callback. A failed upload
	 * leaves it set, so the upload is tried again on the next resume.
	 */
	private void uploadCurrentAreaIfNeed() {
		try {
			boolean needUploadCurrentArea = DebugHelper.getBooleanValue(getActivity(), "UserArea", "needUploadCurrentArea", false);
			if (needUploadCurrentArea) {
				PointManager pointManager = new PointManager(getActivity().getApplicationContext());
				String areaSelected = DebugHelper.getStringValue(getActivity(), "UserArea", "areaSelected", "未設定");
				pointManager.regArea(areaSelected, new PointManager.onRegArea() {
					@Override
					public void onSuccess() {
						if (getActivity() == null) return;
						DebugHelper.saveBooleanValue(getActivity(), "UserArea", "needUploadCurrentArea", false);
					}

					@Override
					public void onFailed() {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the background image manager's resources with the view. EventBus stays registered
	 * until onDestroy, so subscriber methods keep checking getView() for null.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		changeStatusBarBg(false);
		TopBgImgManager.getInstance().close();
		try {
			dismisProgressDialog();
		} catch (Exception e) {}
	}

	@Override
	public void onDestroy() {
		// Matches the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Starts playing a list item. Items with a null or empty name are ignored, and a 200 ms
	 * debounce drops repeat taps. OniActivity prepares the item, and its callback chooses between
	 * the normal and the timer flow.
	 */
	public void gotoNextActivity(TopSituationListData data) {
		if (data == null) return;
		String itemName = data.getItemName();
		if (itemName == null || itemName.equals("")) {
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

		final FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof OniActivity) {
			((OniActivity) activity).checkToPlaySituation(data, new CheckToPlaySituationListener() {
				@Override
				public void onPreparedSituation(SituationInfoParseData dataParseInfo, int orderItem, boolean isFirstSituation) {
					if (getActivity() != null) {
						// Timer mode is read when the callback runs, not when the tap happened, so
						// switching modes while the item is being prepared changes which screen
						// opens.
						if (!((OniActivity) getActivity()).getTimerMode()) {
							transitionNextFragment(dataParseInfo, orderItem, isFirstSituation);
						} else {
							transitionTimerDummyFragment(dataParseInfo, orderItem, isFirstSituation);
						}
					}
				}
			});
		}
	}

	/**
	 * Builds the arguments for the play screen and asks the activity to preload ads. The screen is
	 * FRAGMENT_ANSWER when the item has no background picture or is being replayed, and
	 * FRAGMENT_CALLING otherwise. Nothing opens when the non-division list is empty.
	 */
	private void transitionNextFragment(SituationInfoParseData data, int orderItem, boolean isFirstSituation) {
		List<TopSituationListData> topsituationlistdata = TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList();
		if (topsituationlistdata == null || topsituationlistdata.isEmpty()) return;

		try {
			AnalyticsManager.sendLogFirebaseWithCustomParams(
					getActivity(), "コンテンツボタンを選択", "selectedSituation",
					new StringParam(
							"itemName", data.isRandomContents() ? data.getCategoryName(): data.getItemName()
					)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Bundle args = new Bundle();
		String footer = getArguments().getString("footer");
		args.putString("footer", footer == null ? "" : footer);
		args.putSerializable(SITUATIONINFO_KEY, data);
		
		String situationName = "";
		boolean isVideoSituation = false;
		boolean isPremiumSituation = false;
		boolean isOldSize = false;
		String situationBannerId = "";
		// The parent entry is the one whose item name equals this data's category name. If none
		// matches, the defaults stay: an empty name, not video, free, not old size.
		for (TopSituationListData it : topsituationlistdata) {
			if (data.getCategoryName().equals(it.getItemName())) {
				situationName = it.getTextName();
				isVideoSituation = it.isVideoSituation();
				situationBannerId = it.getSpecialBannerId();
				isPremiumSituation = it.getCategory().equals("premium");
				isOldSize = it.isOldSize;
				break;
			}
		}
		args.putString("situationName", situationName);
		args.putBoolean("isVideoSituation", isVideoSituation);
		args.putString("special_banner", situationBannerId);
		args.putBoolean("isFirstSituation", isFirstSituation);
		// "isFreeSituation" is true for every category except "premium", including categories
		// other than "free".
		args.putBoolean("isFreeSituation", isPremiumSituation == false);
		args.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);
		
		// The ad type is chosen from the current item's YouTube URL: a plain interstitial without
		// one, and a video interstitial with one. Failures are swallowed, so the transition goes
		// ahead without a preloaded ad.
		String youtuberUrl = SituationListItemManager.getInstance().getYouTubeUrl();
		if (youtuberUrl == null || youtuberUrl.length() == 0) {
			// Interstitial Adの読込み
			try{
				((OniActivity) getActivity()).requestInterstitialLoadAd();
			} catch (Exception e) {
			}
		} else {
			// Video Interstitial Adの読込み
			try{
				((OniActivity) getActivity()).requestVideoInterstitialLoadAd();
			} catch (Exception e) {}
		}

		try{
			((OniActivity) getActivity()).requestNativeAdLoad();
		} catch (Exception e) {}

		//背景画像がない作品は画像遷移をしない
		try {
			final String rePlaySituation = getArguments().getString("rePlaySituation");
			boolean needReplay = !TextUtils.isEmpty(rePlaySituation);
			// The answer screen is opened directly in this case. "disableBtnEnd" is true only for
			// a replay, and the replay argument is removed here so it is not repeated.
			if (TextUtils.isEmpty(data.getBackPicName())
					|| needReplay) {
				//No Movie Entrance transition
				args.putBoolean("disableBtnEnd", needReplay);
				getArguments().remove("rePlaySituation");
				args.putBoolean("canceled", false);

				if (fragmentListener != null){
					FragmentCalling.trackingForSkipCalling(getActivity(), data, false, false, false, situationName);
					fragmentListener.changeFragment(FragmentConstant.FRAGMENT_ANSWER, args);
				}
				return;
			}
		} catch (Exception e) {
		}
		if (fragmentListener != null){
			fragmentListener.changeFragment(FragmentConstant.FRAGMENT_CALLING, args);
		}
	}

	/**
	 * Timer-mode version of transitionNextFragment. It opens DUMMY_VIEW_FRAGMENT with the same
	 * parent lookup and flags, plus the chosen seconds, and without the ad preloads or the
	 * skip-to-answer branch.
	 */
	private void transitionTimerDummyFragment(SituationInfoParseData data, int orderItem, boolean isFirstSituation) {
		try {
			AnalyticsManager.sendLogFirebaseWithCustomParams(
					getActivity(), "コンテンツボタンを選択", "selectedSituation",
					new StringParam(
							"itemName", "タイマー" + "_" + (data.isRandomContents() ? data.getCategoryName() : data.getItemName())
					)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Bundle args = new Bundle();
		args.putSerializable(SITUATIONINFO_KEY, data);
		// The int is autoboxed to an Integer so that it can be stored with putSerializable.
		args.putSerializable("timerCount", mSelectedTimerCount);
		String footer = getArguments().getString("footer");
		args.putString("footer", footer == null ? "" : footer);
		
		String situationName = "";
		boolean isVideoSituation = false;
		boolean isPremiumSituation = false;
		boolean isOldSize = false;
		String specialBanner = "";
		for (TopSituationListData it : TopSituationListProvider.getInstance(getActivity()).getNonDivisionSituationList()) {
			if (data.getCategoryName().equals(it.getItemName())) {
				situationName = it.getTextName();
				isVideoSituation = it.isVideoSituation();
				specialBanner = it.getSpecialBannerId();
				isPremiumSituation = it.getCategory().equals("premium");
				isOldSize = it.isOldSize;
				break;
			}
		}
		args.putString("situationName", situationName);
		args.putBoolean("isVideoSituation", isVideoSituation);
		args.putString("special_banner", specialBanner);
		args.putBoolean("isFirstSituation", isFirstSituation);
		args.putBoolean("isFreeSituation", isPremiumSituation == false);
		args.putBoolean("EXTRA_IS_OLD_SIZE", isOldSize);
		
		if (fragmentListener != null){
			fragmentListener.changeFragment(FragmentConstant.DUMMY_VIEW_FRAGMENT, args);
		}
	}
	
	@Subscribe
	public void onInterstitialAdClosed(OnInterstitialAdCloseEvent event) {

	}
	
	/**
	 * Called from onCreateView. It asks OniActivity to restore point data when the activity is
	 * present, not finishing, and an OniActivity.
	 */
	protected void initBilling() {
		try {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity)) return;
			((OniActivity) activity).checkToRestorePointData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recycles every bitmap layer of a TransitionDrawable shown by the view; any other drawable
	 * type is left alone. The view still refers to the recycled bitmaps, so it must not draw them
	 * again after this call.
	 */
	private void clearBGBitmap(ImageView view) {
		if (view == null) return;
		
		Drawable drawable = view.getDrawable();
		if (drawable != null && drawable instanceof TransitionDrawable) {
			TransitionDrawable transitionDrawable = (TransitionDrawable) view.getDrawable();
			int numberOfTransitions = transitionDrawable.getNumberOfLayers();
			drawable = null;
			Bitmap bitmap = null;
			for (int i = 0; i < numberOfTransitions; i ++) {
				drawable = transitionDrawable.getDrawable(i);
				if (drawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
		}
	}

	/**
	 * Re-enables banner switching and reloads. The entries come from PickupDataManager through
	 * reloadPickupData, not from the pickupInfo argument.
	 */
	public void loadPickupRequest(DIDataObj pickupInfo) {
		mEnableSwitchPickup = true;
		loadPickupData(pickupInfo);
	}

	public void loadPickupRequest(List<Map<String, String>> pickupInfoCached) {
		mEnableSwitchPickup = true;
		loadPickupData(pickupInfoCached, "loadPickupRequest");
	}

	/**
	 * Stops the page timer and blocks further loads until one of the loadPickupRequest overloads
	 * is called.
	 */
	public void pausePickupRequest() {
		pausePickupData();
		mEnableSwitchPickup = false;
	}

	/**
	 * 上部のピックアップ
	 * 非同期で画像を取得して表示
	 */
	private void loadPickupData(List<Map<String, String>> pickupInfoCached, String fromLog) {
		// Returns early when detached or while switching is paused. The listener is ensured first,
		// because the pickup click handlers route through it. The staged list is cleared, and then
		// a fresh reload is requested.
		if(getActivity() == null) return;
		if (!mEnableSwitchPickup) return;
		setOnPickupListener();

		//clear data
		clearPickupData(fromLog);

		DebugHelper.logPickup("TestNativeAd", "reloadPickupData.1.from:" + fromLog);
		reloadPickupData();
	}

	/**
	 * Same flow as the list overload, entered from loadPickupRequest with DIDataObj.
	 */
	private void loadPickupData(DIDataObj dataObj) {
		if(getActivity() == null) return;
		if (!mEnableSwitchPickup) return;
		setOnPickupListener();
		
		//clear data
		clearPickupData("loadPickupData(@Nullable DIDataObj dataObj)");
		
		//set list data
		DebugHelper.logPickup("TestNativeAd", "reloadPickupData.2");
		reloadPickupData();
	}

	/**
	 * Pausing only stops the page switch timer. The current list and mPageIndex are kept, so the
	 * rotation can resume at the same page.
	 */
	private void pausePickupData() {
		stopPickupData();
	}

	/**
	 * Switches between the timer and normal overlay layers; the withEffect argument does not
	 * change what happens here.
	 */
	private void changeTitleBackgroundView(boolean isSelectedTimerBtn, boolean withEffect) {
		if (getView() == null) return;
		if (isSelectedTimerBtn) {
			//to timer
			setTimerModeVisibility();
		} else {
			//to normal
			setNormalModeVisibility();
		}
	}

	private void setTimerModeVisibility() {
		try {
			getView().findViewById(R.id.imgBg3Timer).setVisibility(View.VISIBLE);
			// clearAnimation is called before imgBg3 is hidden, so an animation still running on
			// it does not keep it drawing.
			getView().findViewById(R.id.imgBg3).clearAnimation();
			getView().findViewById(R.id.imgBg3).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNormalModeVisibility() {
		try {
			getView().findViewById(R.id.imgBg3Timer).setVisibility(View.GONE);
			getView().findViewById(R.id.imgBg3).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timer button shows a cancel icon in timer mode and the alarm icon otherwise.
	 */
	private void changeTimerIcon(boolean isSelectedTimerBtn) {
		if (getView() == null) return;
		ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_timer);
		if (isSelectedTimerBtn) {
			imageButton.setImageResource(R.drawable.update_ui_icon_timer_cancel);
		} else {
			imageButton.setImageResource(R.drawable.update_ui_alarm);
		}
	}

	/**
	 * Processes a freshly downloaded situation list. It prunes stored images and data to the new
	 * names and, unless the call came from an intent, refreshes the background, tab images and
	 * pickup and checks the app version. It then redraws, moves to a changed default tab, and
	 * plays or sells any item named by a pending push message.
	 */
	public void receiveSituationList(List<TopSituationListData> topsituationlistdata, boolean isIntent) {
		FragmentActivity activity = getActivity();
		if (activity == null || !(activity instanceof OniActivity)) return;

        try {
            // Images are pruned before the controller redraws, against the full list passed in.
            SituationImagesManager.deleteUnnecessarySituationImages(activity.getApplicationContext(), topsituationlistdata);
            LogUtils.logD("TAG", "receiveSituationList");
            if (mListController != null) {
                startAndSetOnclickTopSituationController();
            }
            MainMenuDelete mainMenuDelete = new MainMenuDelete();
            List<String> listInfoFilter = new ArrayList<>();
            for (TopSituationListData data : topsituationlistdata) {
                if (data.getItemName() == null || data.getItemName().length() == 0)
                    continue;
                listInfoFilter.add(data.getItemName());
            }
            mainMenuDelete.deleteUnnecessarySituations(activity.getApplicationContext(), listInfoFilter);

            //!isIntentからの呼び出しであれば
            if (!isIntent) {
                // This block runs only for a non-intent update.
                reloadTopImageBg2IfNeed();
                updateTabGenreIfNeed();
                // An empty list is passed as the pickup data; the entries themselves come from
                // PickupDataManager's own reload.
                loadPickupData(new ArrayList<Map<String, String>>(), "receiveSituationList");
                if (!MainMenuProvider.getInstance(activity.getApplicationContext()).isLatestVersion()) {
                    ((OniActivity) activity).showUpdateDialog();
                }
            }

            mListController.updateList((OniActivity) activity, "receiveSituationList", currentTimeZone, TopSituationListProvider.getInstance(activity).getListTabGenre());
			//defaultTabに移動
			int defaultTabId = ((OniActivity) activity).getDefaultTabId();
			int currentDefaultTabId = ((OniActivity) activity).getCurrentDefaultTabId();
			// The default tab is opened only when the activity's default tab differs from the one
			// it last applied. It is stored first, so the same default is not applied twice.
			if (currentDefaultTabId != defaultTabId) {
				((OniActivity) activity).setDefaultTabId(defaultTabId);
				mListController.openTabIndex(defaultTabId, (OniActivity) activity, currentTimeZone);
			}

			// A push message can name an item to play. When the name matches nothing in the new
			// list, processing stops here.
			String itemSituationToPlay = ((OniActivity) activity).getItemSituationToPlayForPushMessage();
			if (!TextUtils.isEmpty(itemSituationToPlay)) {
				TopSituationListData situationInfoParse = null;
				for (TopSituationListData data : topsituationlistdata) {
					if (data.getItemName().equals(itemSituationToPlay)) {
						situationInfoParse = data;
						break;
					}
				}
				if (situationInfoParse == null) return;

				String[] eventIdCheck = new String[1];
				boolean isMissionEventNotClear = ((OniActivity) activity).isMissionEventNotClear(situationInfoParse, eventIdCheck);
				if (isMissionEventNotClear) {
					if (fragmentListener != null) {
						Bundle extras = new Bundle();
						if (!TextUtils.isEmpty(eventIdCheck[0])) {
							extras.putString("extra_event_id", eventIdCheck[0]);
						}
						fragmentListener.changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, extras);
					}
					return;
				}
				SituationListItemManager.getInstance().setCurrentSituationListData(situationInfoParse);
				boolean canPlay = false;
				// Same playability rule as onPickupSelect: "free", "genre1" or an owned item
				// plays, and anything else opens the exchange screen.
				if (situationInfoParse.getCategory().equals("free") || situationInfoParse.getCategory().equals("genre1") || situationInfoParse.isOwnItem()) {
					canPlay = true;
				}

				if (canPlay) {
					getArguments().putString("footer", situationInfoParse.getShowBannerState());
					gotoNextActivity(situationInfoParse);
					((OniActivity) activity).startWatchingBannerState(situationInfoParse.getShowBannerState());
				} else {
					Bundle args = new Bundle();
					args.putString("exchange.point.title.key", situationInfoParse.getTextName());
					args.putString("exchange.point.description.key", situationInfoParse.getStoreSerif());
					args.putString("exchange.point.have.point.key", situationInfoParse.getPoint());
					args.putString("exchange.point.item.key", situationInfoParse.getItemName());
					args.putString("exchange.point.chara.name.key", situationInfoParse.getCharaName());
					args.putString("exchange.point.end.date.key", situationInfoParse.getEndDate());
					if (situationInfoParse.hasTrial) {
						args.putBoolean("exchange.point.has.trial.key", true);
						args.putString("exchange.point.item.trial.other.key", situationInfoParse.itemTrialOther);
						args.putString("exchange.point.trial.analytics.key", situationInfoParse.trialAnalyticsName);
						args.putInt("exchange.point.trial.second.key", situationInfoParse.trialSecond);
					}
					ExchangePointFragment.clearCacheThumbnailImgExchange(activity);

					// Load the requested fragment
					if (fragmentListener != null) {
						fragmentListener.changeFragment(FragmentConstant.EXCHANGE_POINT_FRAGMENT, args);
					}
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Reloads the exchange history from storage into OniActivity, so that later getHistoryList
	 * calls see the restored purchases.
	 */
	private void refreshPurchaseListData() {
		Activity activity = getActivity();
		if (activity != null && activity instanceof OniActivity) {
			((OniActivity) activity).setHistoryList(PointHistoryManager.loadExchangeHistory(activity.getApplicationContext()));
		}
	}

	/**
	 * Fetches purchased items from the server and rebuilds the local history from them, then hands
	 * the new history to the list controller and redraws, so owned premium items unlock.
	 */
	private void updateHaveItemList(final TakeOverDialogManager takeOverDialogManager, boolean showProgress) {
		if(getActivity() == null || isDetached()) return;
		final PointProgressManager progressManager = new PointProgressManager(getActivity());
		if (showProgress) {
			progressManager.handleShowProgress(true);
		}
		PointManager pointManager = new PointManager(getActivity().getApplicationContext());
		pointManager.getRestoreData(new PointManager.onRestoreDataListener() {
			@Override
			public void onRestoreData(PointData pointData) {
				if (getActivity() == null || getActivity().isFinishing()) {
					LogUtils.logD(TAG, "already detach activity");
					return;
				}
				if (progressManager != null) {
					progressManager.handleShowProgress(false);
				}
				// The server's exchanged situations replace the stored history, which is then
				// reloaded into OniActivity before the controller reads it back.
				PointHistoryManager.resetSituationHistory(getActivity(), pointData.getExchangedSituations());
				refreshPurchaseListData();
				FragmentActivity activity = getActivity();
				ArrayList<PointHistoryData> historyList = new ArrayList<>();
				if (activity != null && activity instanceof OniActivity) {
					historyList = ((OniActivity) activity).getHistoryList();
				}
				if (mListController != null) {
					mListController.setHistoryList(historyList);
					if (getActivity() != null) {
						mListController.updateList((OniActivity) getActivity(), "PointManager.onRestoreData", currentTimeZone, TopSituationListProvider.getInstance(getActivity()).getListTabGenre());
					}
				}
			}

			@Override
			public void onFailed(PointManager.ErrorType errorType, boolean isFinishRetry) {
				if (getActivity() == null) return;
				// Error and no-network failures keep the current data and only show a dialog when
				// a takeover dialog manager was passed. An "update" failure opens the forced
				// update dialog. Other error types do nothing.
				switch (errorType) {
					case error:
					case noNetwork:
						//keep current data
						if (takeOverDialogManager != null) {
							takeOverDialogManager.showErrorDialog(getActivity().getString(R.string.point_takeover_dialog_error_message));
						}
						break;
					case update:
						showUpdateDialog();
						break;
				}
			}
		});
	}

	private void showUpdateDialog() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof OniActivity) {
			((OniActivity) activity).showForceUpdateDialog();
		}
	}

	/**
	 * 上部のnativeAd
	 */
	private void loadNativeAd() {
		// Loads the top native ad. It reloads when OniActivity allows it, or otherwise when the
		// value from getTimeCachedFbNative exceeds 30*60*1000 = 1,800,000 ms. The completion
		// stores the load result on the activity and posts a NativeAdEventJ, which
		// onNativeAdLoadEvent in this fragment handles.
		try {
			final OniActivity activity = (OniActivity) getActivity();
			boolean canReloadNativeAd = activity.canReloadNativeAd();
			DebugHelper.logPickup("loadNativeAd", "canReloadNativeAd:" + canReloadNativeAd);
			final GCNativeAdJ nativeAd = activity.getNativeAd();
			boolean willReload = canReloadNativeAd;
			if (!canReloadNativeAd) {
				long timeCached = nativeAd.getTimeCachedFbNative();
				willReload = timeCached > 30 * 60 * 1000;
				DebugHelper.logPickup("loadNativeAd", "canReloadNativeAd:" + willReload + " - timeCached: " + timeCached + " - canReloadAdMobNative:" + canReloadNativeAd);
			}
			nativeAd.load(
					new GCNativeAdJ.OnLoadCompletion() {
						@Override
						public void onLoadEventFinished(boolean loaded, int type) {
							try {
								final OniActivity activity = (OniActivity) getActivity();
								activity.setIsLoadedGGNative(loaded);
							} catch (Exception e) {
								e.printStackTrace();
							}
							EventBus.getDefault().post(new NativeAdEventJ(nativeAd));
						}
					}, willReload,
					"TitleFragment", DebugHelper.isLoadFbNativeFirst(activity), canReloadNativeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The news button opens the notice dialog in the child fragment manager, but only once a
	 * notice object exists; before the first onResume the tap does nothing.
	 */
	private void setNoticeTitle() {
		if (getView() == null) return;
		if (getContext() == null) return;
		View btnNews = getView().findViewById(R.id.btnNews);
		btnNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getChildFragmentManager() == null) return;
				if(mGCNotice != null){
					mGCNotice.showNoticeDialog(getContext(), getChildFragmentManager());
				}
			}
		});
	}

	/**
	 * Handles the notice dialog's request for its web view. It builds one whose deep links route
	 * back into this fragment and puts it into the dialog's ScrollView, replacing any earlier
	 * content. When the event is a reload, the dialog is told to show the web view again.
	 */
	@Subscribe
	public void setNoticeWebView (GCNoticeDialogWebViewAddEventJ addEventJ) {
		if (getContext() == null) return;
		if (mGCNotice == null) return;

		// Ensures mPickupListener exists, because the playSituation link below selects items
		// through it.
		setOnPickupListener();
		WebView wbNotice = mGCNotice.genNoticeWebView(getContext(), addEventJ.getPbLoading(), new MyWebViewClient.DeepLinkWebViewListener() {
			@Override
			public void playSituation(String id) {
				// Most link actions close the notice dialog before navigating, so the new screen
				// is not hidden behind it. openSetting, openPhoneBook, onRefresh, onRestore and
				// openCampaign leave the dialog open.
				closeGCNoticeDialog();
				if (mPickupListener != null) {
					mPickupListener.onPickupSelect(id);
				}
			}

			@Override
			public void openEvent() {
                closeGCNoticeDialog();
                FragmentActivity activity = getActivity();
				if (activity == null || !(activity instanceof OniActivity)) return;
				boolean isNetWorkAvailable = ((OniActivity) activity).isNetWorkAvailable();
				if (!isNetWorkAvailable) return;
				showEventsManagerFragment();
			}

			@Override
			public void openSetting() {
				showSettingsFragment();
			}

			@Override
			public void openPhoneBook() {
				gotoContactList();
			}

			@Override
			public void onRefresh() {
				delSituationData();
			}

			@Override
			public void onRestore() {
				restoreData();
			}

			@Override
			public void openCampaign() {
				try {
					FragmentActivity activity = getActivity();
					if (activity == null || !(activity instanceof OniActivity)) return;
					((OniActivity) activity).openCampaign("topics");
				} catch (Exception e) {}
			}

			@Override
			public void backToTop() {
				closeGCNoticeDialog();
			}

			@Override
			public void openBrowser(String url) {
                closeGCNoticeDialog();
				try {
					Uri uri = Uri.parse(url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(browserIntent);
				}catch(Exception e){

				}
			}

			@Override
			public void openTabMenu(int tabIndex) {
                closeGCNoticeDialog();
                openTabPosForDeepLink(tabIndex);
			}

			@Override
			public void onReceivedError() {
                closeGCNoticeDialog();
				FragmentActivity activity = getActivity();
				if (activity == null || !(activity instanceof OniActivity)) return;
				((OniActivity) activity).showNetworkError(false);
			}
		});

		if (wbNotice == null) return;
		ScrollView scrollView = addEventJ.getScrollView();
		scrollView.removeAllViews();
		scrollView.addView(wbNotice);

		// The dialog is found by the "noticeDialog" tag in the child fragment manager; when it is
		// missing or of another type, nothing more happens.
		if (addEventJ.isReload()) {
			Fragment dialog = getChildFragmentManager().findFragmentByTag("noticeDialog");
			if (dialog != null && dialog instanceof GCNoticeDialogFragmentJ) {
				GCNoticeDialogFragmentJ gcTermDialogFragment = (GCNoticeDialogFragmentJ) dialog;
				gcTermDialogFragment.showWebView();
			}
		}
	}

	/**
	 * Closes the notice dialog if it is attached under the "noticeDialog" tag; otherwise this does
	 * nothing.
	 */
	private void closeGCNoticeDialog() {
		try {
			Fragment dialog = getChildFragmentManager().findFragmentByTag("noticeDialog");
			if (dialog != null && dialog instanceof GCNoticeDialogFragmentJ) {
				GCNoticeDialogFragmentJ gcTermDialogFragment = (GCNoticeDialogFragmentJ) dialog;
				gcTermDialogFragment.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * restoreData and delSituationData both require a live OniActivity, then delegate to its
	 * restore dialog and its delete-situation dialog respectively.
	 */
	private void restoreData() {
		try {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity)) return;
			((OniActivity) activity).showRestoreDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delSituationData() {
		try {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity)) return;
			((OniActivity) activity).showDeleteSituation(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * showEventsManagerFragment, gotoContactList and showSettingsFragment share the same 200 ms
	 * mIsClick debounce with gotoNextActivity, so only one of these transitions can start per
	 * window.
	 */
	private void showEventsManagerFragment() {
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

		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, new Bundle());
		}
	}

	private void gotoContactList() {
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

		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.LIST_SITUATION_FRAGMENT, new Bundle());
		}
	}

	private void showSettingsFragment() {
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

		if (fragmentListener != null) {
			fragmentListener.changeFragment(FragmentConstant.MENU_SETTING_FRAGMENT, new Bundle());
		}
	}

	/**
	 * Reacts to the notice dialog being swiped open and hides the new-notice badge in both cases.
	 * When the HTML has loaded, it is written out and the dialog shows the web view; otherwise the
	 * dialog shows its reload page.
	 */
	@Subscribe
	public void openNoticeDialog(GCNoticeDialogSwipeOpenEventJ openEventJ) {
		if (getView() == null) return;
		if (mGCNotice == null) return;

		TextView textNewNotice = (TextView) getView().findViewById(R.id.textView_topNotice_newIcon);
		if (textNewNotice == null) return;

		if (mGCNotice.isLoaded()) {
			mGCNotice.writeNoticeHtml();
			textNewNotice.setVisibility(View.GONE);
			Fragment dialog = getChildFragmentManager().findFragmentByTag("noticeDialog");
			if (dialog != null && dialog instanceof GCNoticeDialogFragmentJ) {
				GCNoticeDialogFragmentJ gcTermDialogFragment = (GCNoticeDialogFragmentJ) dialog;
				gcTermDialogFragment.showWebView();
			}
		} else {
			textNewNotice.setVisibility(View.GONE);
			Fragment dialog = getChildFragmentManager().findFragmentByTag("noticeDialog");
			if (dialog != null && dialog instanceof GCNoticeDialogFragmentJ) {
				GCNoticeDialogFragmentJ gcTermDialogFragment = (GCNoticeDialogFragmentJ) dialog;
				gcTermDialogFragment.showReloadPage();
			}
		}
	}

	/**
	 * Reloads the notice HTML after a main menu download. The refresh success path also calls it
	 * directly with a null event, which is not read here. Failures are ignored.
	 */
	@Subscribe
	public void onNoticeUrlDownload(OnMainMenuDownLoadEvent event) {
		if (mGCNotice != null && getContext() != null) {
			mGCNotice.reloadNoticeHtml(getContext(),
					new GCNoticeJ.OnLoadNoticeHtmlListener() {

						@Override
						public void onLoadEventFinish(int newNoticeCount, String htmlNotice, boolean isPushMessage) {
							setNewNoticeNumAndHtml(newNoticeCount, htmlNotice);
						}

						@Override
						public void onFailed() {

						}
					});
		}
	}

	/**
	 * Sets the badge text to the count, hides the badge at 0 and shows it above 0; a negative
	 * count leaves the visibility as it was. The HTML is stored only when a notice object exists.
	 */
	private void setNewNoticeNumAndHtml (int newNoticeCount, String htmlNotice) {
		if (getView() == null) return;

		TextView textNewNotice = (TextView) getView().findViewById(R.id.textView_topNotice_newIcon);
		if (textNewNotice == null) return;

		textNewNotice.setText(newNoticeCount + "");
		if (newNoticeCount == 0) {
			textNewNotice.setVisibility(View.GONE);
		} else if (newNoticeCount > 0) {
			textNewNotice.setVisibility(View.VISIBLE);
		}
		if (mGCNotice == null) return;
		mGCNotice.setMNowNoticeHtml(htmlNotice);
	}

	/**
	 * Decides the review prompt on each resume. If the prompt is already attached, it is removed
	 * and marked as not to be shown again. Otherwise it is added only when allowed, and only if
	 * the last selected situation had no video URL and ended with a call.
	 */
	private void showReviewEvent () {
		if (getView() == null) return;
		if (getContext() == null) return;
		if (getActivity() == null) return;
		if (isShownReview()) {
			dismissDenyReview();
			return;
		}
		if (GCReviewAppDialogJ.isShowReviewDialog(getContext())) {
			TopSituationListData listData = SituationListItemManager.getInstance().getCurrentSituationListData();
			if (listData == null) return;
			String youTubeUrl = listData.getYouTubeUrl();
			// A null or empty YouTube URL counts as no video.
			boolean isMovieNull = youTubeUrl == null || youTubeUrl.equals("") ? true : false;
			boolean isEndCall = listData.isEndCall();
			if (isMovieNull && isEndCall) {
				FragmentManager childFragmentManager = getChildFragmentManager();
				if(childFragmentManager.findFragmentByTag("reviewDialog") == null) {
					GCReviewAppDialogJ gcReviewAppDialogJ = GCReviewAppDialogJ.getNewInstance();
					gcReviewAppDialogJ.setFrameSize((OniActivity) getActivity());
					FragmentTransaction childFragmentManagerTransaction = childFragmentManager.beginTransaction();
					childFragmentManagerTransaction.add(R.id.flameLayout_dialog_container, gcReviewAppDialogJ, "reviewDialog");
					// commitAllowingStateLoss lets the prompt be added even if the state has
					// already been saved; in that case the addition is lost on restore instead of
					// throwing.
					childFragmentManagerTransaction.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * True when a fragment tagged "reviewDialog" is attached to the child fragment manager;
	 * exceptions count as not shown.
	 */
	private boolean isShownReview () {
		try {
			FragmentManager childFragmentManager = getChildFragmentManager();
			if(childFragmentManager.findFragmentByTag("reviewDialog") != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the review prompt and saves both review flags as false, so showReviewEvent does not
	 * offer it again.
	 */
	private void dismissDenyReview () {
		try {
			FragmentManager childFragmentManager = getChildFragmentManager();
			Fragment fragmentByTag = childFragmentManager.findFragmentByTag("reviewDialog");
			if(fragmentByTag != null) {
				FragmentTransaction childFragmentManagerTransaction = childFragmentManager.beginTransaction();
				childFragmentManagerTransaction.remove(fragmentByTag).commit();
				if (getActivity() != null) {
					GCReviewAppDialogJ.saveIsCanShowReviewDialog(getActivity(), false, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards an app update event to OniActivity so that it records that the review prompt may be
	 * shown after the update.
	 */
	@Subscribe
	public void onUpdateApp(OnUpdateAppEvent event) {
		FragmentActivity a = getActivity();
		if (a == null) return;
		if (a instanceof OniActivity) {
			((OniActivity) a).saveCanShowReviewDialogFirstOrUpdate();
		}
	}

	/**
	 * True means the back press was handled here. The review prompt is closed first; otherwise
	 * canBack decides, and its true means the press is passed on.
	 */
	@Override
	public boolean onBackPressed() {
		if (isShownReview()) {
			dismissDenyReview();
			return true;
		}
		return !canBack();
	}

	/**
	 * Forwards a main menu plist download to OniActivity, but only when it neither failed nor
	 * timed out.
	 */
	@Subscribe
	public void onFinishMainMenuPlistDownLoadEvent(OnFinishMainMenuPlistDownLoadEventJ event) {
		Activity activity = getActivity();
		if (activity == null) return;
		boolean isError = event.getSendData().isError();
		boolean isTimeOut = event.getSendData().isTimeOut();
		if (!isError && !isTimeOut) {
			((OniActivity) activity).endDownLoadPlistUpdateSituation(event.getSendData());
		}
	}


	/**
	 * Any walkthrough left showing is dismissed on each resume. The container tap opens it again,
	 * unless the review prompt is showing.
	 */
	private void walkThroughEvents(View view, FragmentManager fragmentManager) {
		final WalkThrough walkThrough = mWalkThrough;
		walkThrough.dismissWalkThrough(fragmentManager);
		view.findViewById(R.id.frameLayout_walkThroughContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShownReview()) {
					walkThrough.showWalkThrough(fragmentManager);
				}
			}
		});
	}

	/***************************************	Pickup－ピックアップ　start*******************************/

	public interface OnPickupListener {
		/**
		 * Navigation callbacks for pickup items, also used by notice deep links.
		 * setOnPickupListener supplies the only implementation, an inner class bound to this
		 * fragment.
		 */
		void onPickupSelect(String situationName);
		void onOpenEvent();
		void onGotoSetting();
		void onGotoPhoneBook();
		void onRefresh();
		void onRestore();
		void openCampaign();
		void openWebView(String urlWeb);
		void openTabMenu(int tabId);
	}


	/**
	 * ピックアップ
	 */
	private void pickupOnPause() {
		// Stops the pickup animation, then hides both the image button and the native ad container
		// and drops the button's bitmap, so nothing of a stale pickup is visible when the screen
		// returns.
		if (mPickUpAnimation != null) {
			mPickUpAnimation.stopAnimation();
		}

		// Delete image
		if (getView() == null) return;
		final ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
		FrameLayout nativeAdContainer = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
		imageButton.setVisibility(View.GONE);
		nativeAdContainer.setVisibility(View.INVISIBLE);
		imageButton.setImageBitmap(null);
	}
	/**
	 * Re-highlights the current page icon. For a single-entry list it also logs the original-ad
	 * show or makes the native container visible.
	 */
	private void pickupOnResume() {
		setPageIconSelected(mPageIndex);

		if (getActivity() != null && getActivity() instanceof OniActivity && mPickupDataList != null) {
			OniActivity activity = (OniActivity) getActivity();
			queryShouldReloadNativeAd(activity, mPickupDataList);
		}
	}

	/**
	 * Handles a native ad load posted by loadNativeAd, but only when the current pickup list
	 * contains a native entry. For a list made only of that native entry, the ad view is placed
	 * directly here. After that the staged list is cleared and a reload is requested.
	 */
	@Subscribe
	public void onNativeAdLoadEvent (NativeAdEventJ event) {
		DebugHelper.logPickup("TestNativeAd", "onNativeAdLoadEvent");
		boolean hasNativeAd = false;
		if (mPickupDataList != null && mPickupDataList.size() != 0) {
			for (PickupDataManager.PickupData pickupData : mPickupDataList) {
				DebugHelper.logE("PickupData", pickupData.getLinkUrl());
				if (pickupData.isNative()) {
					hasNativeAd = true;
					break;
				}
			}
		}
		if (!hasNativeAd) {
			return;
		}
		if (isOnlyNativeAd()) {
			if (getView() == null) return;
			event.nativeAd.setFirstLoad(false);
			FrameLayout nativeAdContainer = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
			final GCNativeAdJ nativeAd = event.nativeAd;
			// The view is rebuilt when the container is empty or the ad reports NEW_AD. Otherwise
			// the view already shown is kept.
			if (nativeAdContainer.getChildCount() == 0 || nativeAd.mStatus == GCNativeAdJ.NativeAdLoadStatus.NEW_AD) {
				nativeAdContainer.removeAllViews();
				Pair<View, AdSizeJ> pair = event.nativeAd.distributeView(nativeAdContainer, true);
				View nativeAdView = pair.first;
				if (nativeAdView == null) return;
				// AdSizeJ dimensions are multiplied by the display density: 320x50 at density 3
				// becomes 960x150 px, anchored to the bottom. A zero dimension adds the view with
				// default layout parameters.
				if (pair.second.getWidth() != 0 && pair.second.getHeight() != 0) {
					float ratio_native_ad = getResources().getDisplayMetrics().density;
					FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams((int) ( pair.second.getWidth()* ratio_native_ad), (int) (pair.second.getHeight() * ratio_native_ad));
					nativeAdParams.gravity = Gravity.BOTTOM;
					nativeAdContainer.addView(nativeAdView, nativeAdParams);
					DebugHelper.logE("nativeAdContainer.addView", "1");
				} else {
					nativeAdContainer.addView(nativeAdView);
					DebugHelper.logE("nativeAdContainer.addView", "2");
				}
			}
		}
		// When the list holds only a native entry, reloadPickupData returns right away, so this
		// call has an effect only for mixed lists.
		clearPickupData("onNativeAdLoadEvent");
		DebugHelper.logPickup("TestNativeAd", "reloadPickupData.3");
		reloadPickupData();
	}

	/**
	 * Creates the listener once; later calls keep the existing instance.
	 */
	public void setOnPickupListener() {
		if (mPickupListener == null) {
			mPickupListener = new OnPickupListener() {

				@Override
				public void onPickupSelect(String situationName) {
					if(getActivity() == null) return;
					TopSituationListData situationInfoParse = null;
					TopSituationListProvider mTopSituationListProvider = TopSituationListProvider.getInstance(getActivity());
					List<TopSituationListData> situations = mTopSituationListProvider.getAllSituationList();
					if (situations == null) {
						return;
					}
					for (TopSituationListData situationInfo : situations) {
						// Looks up the exact item name; when nothing matches, the selection is
						// dropped without any message.
						if (situationInfo.getItemName().equals(situationName)) {
							situationInfoParse = situationInfo;
							break;
						}
					}

					if (situationInfoParse == null)
						return;

					String[] eventIdCheck = new String[1];
					boolean isMissionEventNotClear = ((OniActivity) getActivity()).isMissionEventNotClear(situationInfoParse, eventIdCheck);
					if (isMissionEventNotClear) {
						if (fragmentListener != null) {
							Bundle extras = new Bundle();
							if (!TextUtils.isEmpty(eventIdCheck[0])) {
								extras.putString("extra_event_id", eventIdCheck[0]);
							}
							fragmentListener.changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, extras);
						}
						return;
					}

					SituationListItemManager.getInstance().setCurrentSituationListData(situationInfoParse);
					boolean canPlay = false;
					// Playable items go straight to gotoNextActivity. The rest open the exchange
					// screen with the same keys as a list tap, and the exchange thumbnail cache is
					// cleared first.
					if (situationInfoParse.getCategory().equals("free") || situationInfoParse.getCategory().equals("genre1") || situationInfoParse.isOwnItem())
						canPlay = true;

					if (canPlay) {
						getArguments().putString("footer", situationInfoParse.getShowBannerState());
						gotoNextActivity(situationInfoParse);
						if (getActivity() != null)
							((OniActivity) getActivity()).startWatchingBannerState(situationInfoParse.getShowBannerState());
					} else {
						Bundle args = new Bundle();
						args.putString("exchange.point.title.key", situationInfoParse.getTextName());
						args.putString("exchange.point.description.key", situationInfoParse.getStoreSerif());
						args.putString("exchange.point.have.point.key", situationInfoParse.getPoint());
						args.putString("exchange.point.item.key", situationInfoParse.getItemName());
						args.putString("exchange.point.chara.name.key", situationInfoParse.getCharaName());
						args.putString("exchange.point.end.date.key", situationInfoParse.getEndDate());
						if (situationInfoParse.hasTrial) {
							args.putBoolean("exchange.point.has.trial.key", true);
							args.putString("exchange.point.item.trial.other.key", situationInfoParse.itemTrialOther);
							args.putString("exchange.point.trial.analytics.key", situationInfoParse.trialAnalyticsName);
							args.putInt("exchange.point.trial.second.key", situationInfoParse.trialSecond);
						}
						// Load the requested fragment
						ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());
						if (fragmentListener != null) {
							fragmentListener.changeFragment(FragmentConstant.EXCHANGE_POINT_FRAGMENT, args);
						}
					}
				}

				@Override
				public void onOpenEvent() {
					try {
						FragmentActivity activity = getActivity();
						if (activity == null || !(activity instanceof OniActivity)) return;
						boolean isNetWorkAvailable = ((OniActivity) activity).isNetWorkAvailable();
						if (!isNetWorkAvailable) return;
						showEventsManagerFragment();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onGotoSetting() {
					try {
						showSettingsFragment();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onGotoPhoneBook() {
					try {
						gotoContactList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRefresh() {
					delSituationData();
				}

				@Override
				public void onRestore() {
					restoreData();
				}

				@Override
				public void openCampaign() {
					try {
						FragmentActivity activity = getActivity();
						if (activity == null || !(activity instanceof OniActivity)) return;
						((OniActivity) activity).openCampaign("pickupList");
					} catch (Exception e) {
					}
				}

				@Override
				public void openWebView(String urlWeb) {
					try {
						FragmentActivity activity = getActivity();
						if (activity == null || !(activity instanceof OniActivity)) return;
						((OniActivity) activity).openWebView(urlWeb, true);
					} catch (Exception e) {
					}
				}

				@Override
				public void openTabMenu(int tabId) {
					openTabPosForDeepLink(tabId);
				}
			};
		}
	}

	/**
	 * Click handler for an image pickup. It holds the fragment only through a WeakReference and
	 * does nothing once the fragment has been collected or the link is null.
	 */
	private static final class PickupClickListener implements View.OnClickListener {

		private final PickupDataManager.PickupData mPickupData;
		private final WeakReference<TitleFragment> mFragmentWeakReference;

		private PickupClickListener(PickupDataManager.PickupData pickupData, TitleFragment fragment) {
			mPickupData = pickupData;
			mFragmentWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void onClick(View view) {
			if (mPickupData.getLinkUrl() == null) return;
			TitleFragment fragment = mFragmentWeakReference.get();
			if (fragment == null) return;

			// The analytics event is numbered from 1 using mPageIndex at click time, so page index
			// 0 logs "Pickup_Original_1_Click".
			if (fragment.getActivity() != null) {
				//ログ
				String eventName = "Pickup_Original_" + (fragment.mPageIndex + 1) + "_Click";
				AnalyticsManager.sendLogFirebaseWithCustomParams(
						fragment.getActivity(), "OriginalAd", eventName,
						new IntParam(eventName, 1));
			}

			// 遷移
			String pickupUrl = mPickupData.getLinkUrl();
			DebugHelper.log("PickupDeepLink", pickupUrl);
			// "no_action" is logged above but opens nothing.
			if (pickupUrl.equals("no_action")) {
				return;
			}
			if (pickupUrl.contains("situation://")) {
				String situationName = pickupUrl.substring(pickupUrl.indexOf("situation://") + 12);
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onPickupSelect(situationName);
				}
			}else if (pickupUrl.contains("#situation_id:")) {
				// "#situation_id:" is 14 characters long; everything after it is taken as the item
				// name.
				String situationName = pickupUrl.substring(pickupUrl.indexOf("#situation_id:") + 14);
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onPickupSelect(situationName);
				}
			} else if (pickupUrl.contains("#app_event")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onOpenEvent();
				}
			} else if (pickupUrl.contains("#setting")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onGotoSetting();
				}
			} else if (pickupUrl.contains("#phonebook")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onGotoPhoneBook();
				}
			} else if (pickupUrl.contains("refresh://")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onRefresh();
				}
			} else if (pickupUrl.contains("restore://")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.onRestore();
				}
			} else if (pickupUrl.contains("#campaign")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.openCampaign();
				}
			} else if (pickupUrl.contains("/#WebView")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.openWebView(pickupUrl.replace("/#WebView", ""));

				}
			} else if(pickupUrl.contains("/#WebViwe")) {
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.openWebView(pickupUrl.replace("/#WebViwe", ""));
				}
			} else if (pickupUrl.contains("#mainMenu:")) {
				// "#mainMenu:" is 10 characters long, so "#mainMenu:2" opens tab 2; text that does
				// not parse keeps tab 1.
				String tabStr = pickupUrl.substring(pickupUrl.indexOf("#mainMenu:") + 10);
				int tabId = 1;
				try {
					tabId = Integer.parseInt(tabStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fragment.mPickupListener != null) {
					fragment.mPickupListener.openTabMenu(tabId);
				}
			} else if (pickupUrl.contains("ghostcalldx://")) {
				boolean openApp = DebugHelper.openApp(fragment.getActivity().getApplicationContext(), "com.example.ghostcalldx");
				if (!openApp) {
					try {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.ghostcalldx");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
						fragment.startActivity(browserIntent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else if (pickupUrl.contains("daisuke://")) {
				boolean openApp = DebugHelper.openApp(fragment.getActivity().getApplicationContext(), "com.example.daisuke");
				if (!openApp) {
					try {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.daisuke");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
						fragment.startActivity(browserIntent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else if (pickupUrl.contains("hero://")) {
				boolean openApp = DebugHelper.openApp(fragment.getActivity().getApplicationContext(), "com.example.hero");
				if (!openApp) {
					try {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.hero");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
						fragment.startActivity(browserIntent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else {
				// Any other link is handed to the system as a VIEW intent, and failures are only
				// logged.
				try {
					Uri uri = Uri.parse(pickupUrl);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
					fragment.startActivity(browserIntent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebuilds one indicator icon per pickup entry. mPageIcons ends up in the same left-to-right
	 * order as the layout, and setPageIconSelected highlights by that order.
	 */
	private void setupPageIcon() {
		if (getView() == null) return;
		LinearLayout layoutPageNumber = (LinearLayout) getView().findViewById(R.id.relativeLayout_pickupSelectContainer);
		layoutPageNumber.removeAllViews();
		mPageIcons = new ArrayList<>();
		final int totalItems = mPickupDataList.size();
		int centerIndex = 0;
		// Odd count, traced for 5 entries: entry 0 goes in the middle, odd entries are inserted at
		// the front and even entries at the end, giving the order 3,1,0,2,4 in both the layout and
		// mPageIcons. Page index 0 therefore lights the leftmost icon.
		boolean isOdd = (totalItems % 2 == 0) ? false : true;
		// 奇数であれば中央にアイコンを置き、偶数であれば中央に空のViewを置いて左右に振り分ける。
		if (isOdd) {
			ImageView pageIcon = new ImageView(getActivity());
			pageIcon.setImageResource(R.drawable.off_tieup);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutPageNumber.addView(pageIcon, centerIndex, linearParams);
			mPageIcons.add(pageIcon);
			for (int i = 1; i < totalItems; i ++) {
				ImageView pageIconInside = new ImageView(getActivity());
				pageIconInside.setImageResource(R.drawable.off_tieup);
				LinearLayout.LayoutParams linearParamsInside = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (i % 2 != 0) {
					linearParamsInside.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);
					mPageIcons.add(0, pageIconInside);
					layoutPageNumber.addView(pageIconInside, centerIndex, linearParamsInside);
				} else {
					linearParamsInside.leftMargin = (int) (5 * getResources().getDisplayMetrics().density);
					int lastIndexAdd = mPageIcons.size();
					mPageIcons.add(lastIndexAdd >= 0 ? lastIndexAdd : 0, pageIconInside);
					layoutPageNumber.addView(pageIconInside, i, linearParamsInside);
				}
			}
			// A single entry still gets an icon, but it is made invisible, so no indicator shows
			// for a banner that never rotates.
			if (totalItems == 1) {
				pageIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			View viewEmpty = new View(getActivity());
			viewEmpty.setVisibility(View.INVISIBLE);
			int margin = (int) (1 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams linearParamsEmpty = new LinearLayout.LayoutParams(margin, margin);
			layoutPageNumber.addView(viewEmpty, centerIndex, linearParamsEmpty);
			for (int i = 0; i < totalItems; i ++) {
				ImageView pageIconInside = new ImageView(getActivity());
				pageIconInside.setImageResource(R.drawable.off_tieup);
				LinearLayout.LayoutParams linearParamsInside = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (i % 2 != 0) {
					// Margins are 5 dp truncated to pixels. The icons at i 0 and 1 get half of
					// that, so at density 3 the margin of 15 px becomes 7 px for those two.
					float radMargin = (int) (5 * getResources().getDisplayMetrics().density);
					// 中央の空Viewに隣接するアイコンは間隔を半分にする
					if (i == 1) {
						radMargin = radMargin / 2.0f;
					}
					linearParamsInside.rightMargin = (int) radMargin;
					mPageIcons.add(0, pageIconInside);
					layoutPageNumber.addView(pageIconInside, centerIndex, linearParamsInside);
				} else {
					float radMargin = (int) (5 * getResources().getDisplayMetrics().density);
					if (i == 0) {
						radMargin = radMargin / 2.0f;
					}
					linearParamsInside.leftMargin = (int) radMargin;
					int lastIndexAdd = mPageIcons.size();
					mPageIcons.add(lastIndexAdd >= 0 ? lastIndexAdd : 0, pageIconInside);
					layoutPageNumber.addView(pageIconInside, i, linearParamsInside);
				}
			}
		}
	}

	/**
	 * Only drops the staged list. The list on screen and mPageIndex stay as they are until
	 * pageSwitch applies a new one.
	 */
	public void clearPickupData(String fromLog) {
		DebugHelper.logPickup("PickupData~>" + fromLog, "clearPickupData");
		mReloadPickupDataList = null;
	}

	/**
	 * Asks PickupDataManager to reload the entries and finishes in onReloadPickupDataFinished. A
	 * list made only of a native ad is left alone, because onNativeAdLoadEvent handles that case.
	 */
	public synchronized void reloadPickupData() {
		DebugHelper.logPickup("PickupData", "reloadPickupData");
		if (isOnlyNativeAd()) return;
		PickupDataManager.getInstance().reloadPickupData(getActivity(), new PickupDataManager.ReloadPickupDataListener() {
			@Override
			public void onCompletion(boolean hasData) {
				DebugHelper.logPickup("PickupData", "reloadPickupData.onCompletion~>" + hasData);
				onReloadPickupDataFinished();
			}
		});
	}

	/**
	 * Compares the reloaded entries with the current ones. A change is staged and shown starting
	 * at a valid page. An unchanged list is restarted only after a pause. In either case the page
	 * timer and pageSwitch(first) run, and isPausing is always cleared.
	 */
	private synchronized void onReloadPickupDataFinished() {
		try {
			List<PickupDataManager.PickupData> newList = PickupDataManager.getInstance().pickupDataList();
			int oldSize = mPickupDataList == null ? 0 : mPickupDataList.size();
			int newSize = newList == null ? 0 : newList.size();
			// A change means a different size or any position where equals fails, so the same
			// entries in a new order also count as a change.
			boolean needReload = oldSize != newSize;
			if (!needReload && newList != null && !newList.isEmpty()) {
				for (int i = 0; i < newList.size(); i ++) {
					if (!mPickupDataList.get(i).equals(newList.get(i))) {
						needReload = true;
						break;
					}
				}
			}
			DebugHelper.logPickup("TestNativeAd", "onReloadFinished.needReload:" + needReload + " -> " + (mPickupDataList == null ? 0 : mPickupDataList.size()) + "-" + (newList == null ? 0 : newList.size()) + "-resumeFromBg:" + isPausing);
			if (needReload) {
				// 6000 ms is the fallback delay used only when the new list is empty; pageSwitch
				// then hides the banner.
				int timeSleep = 6000;
				if (newList != null && !newList.isEmpty()) {
					DebugHelper.logPickup("PickupData", "mNewList.size~>" + newList.size());
					// An index beyond the new list restarts at 0; for example, page 2 of an old
					// 3-entry list becomes page 0 when only 2 entries remain.
					if (mPageIndex >= newList.size() || mPageIndex < 0) {
						mPageIndex = 0;
					}
					timeSleep = newList.get(mPageIndex).getSwitchTime();
				} else {
					mPageIndex = 0;
				}
				// The list is staged rather than applied here, so pageSwitch swaps it in and
				// rebuilds the icons in the same step.
				mReloadPickupDataList = newList;
				startPageSwitchTimer(mPageIndex, timeSleep);
				DebugHelper.logPickup("TestNativeAd", "pageSwitch.reloadPickupData");
				pageSwitch(mPageIndex, true);
			} else if (isPausing && mPickupDataList != null && !mPickupDataList.isEmpty()) {
				DebugHelper.logPickup("TestNativeAd", "pageSwitch.resumeFromBg");
				if (mPageIndex >= mPickupDataList.size() || mPageIndex < 0) {
					mPageIndex = 0;
				}
				int timeSleep = mPickupDataList.get(mPageIndex).getSwitchTime();
				startPageSwitchTimer(mPageIndex, timeSleep);
				pageSwitch(mPageIndex, true);
			}
			isPausing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for a list of exactly one entry that is a native ad; null, empty or longer lists
	 * give false.
	 */
	private boolean isOnlyNativeAd() {
		if (mPickupDataList != null && !mPickupDataList.isEmpty()) {
			if (mPickupDataList.size() > 1) {
				return false;
			}
			if (mPickupDataList.get(0).isNative()) {
				return true;
			}
		}
		return false;
	}

	public void stopPickupData() {
		stopPageSwitchTimer();
	}

	/**
	 * Schedules one page switch after the delay. The executor thread only posts to the main
	 * looper, where pageSwitch runs. The page is read from mPageIndex when the switch runs, so the
	 * pageIndex argument is not used. Exceptions and errors are swallowed.
	 */
	private void startPageSwitchTimer(final int pageIndex, long delay) {
		try {
			stopPageSwitchTimer();
			mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// 一定時間後に処理を行う
			mScheduledExecutorService.schedule(new Runnable(){
				@Override
				public void run(){
					//ハンドラをキューに追加する。（割りとすぐ実行される。）
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run(){
							pageSwitch(TitleFragment.this.mPageIndex, false);
						}
					});
				}
			},delay,TimeUnit.MILLISECONDS);
		} catch (Exception | Error e) {

		}
	}
	/**
	 * Retry variant used when no page can be shown yet. It waits delayTime ms and then runs
	 * pageSwitch again on the main thread.
	 */
	private void skipToNext(final int delayTime) {
		stopPageSwitchTimer();

		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 一定時間後に処理を行う
		mScheduledExecutorService.schedule(new Runnable(){
			@Override
			public void run(){
				//ハンドラをキューに追加する。（割りとすぐ実行される。）
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run(){
						pageSwitch(TitleFragment.this.mPageIndex, false);
					}
				});
			}
		},delayTime,TimeUnit.MILLISECONDS);
	}
	/**
	 * shutdownNow cancels the pending schedule, and the field is nulled so that the next start
	 * creates a new executor.
	 */
	private void stopPageSwitchTimer() {
		if (mScheduledExecutorService != null)
			mScheduledExecutorService.shutdownNow();
		mScheduledExecutorService = null;
	}

	/**
	 * Handles only single-entry lists. An image entry logs its page 1 show event. A native entry
	 * gets its ad view placed if needed and made visible.
	 */
	private void queryShouldReloadNativeAd(final OniActivity activity, final List<PickupDataManager.PickupData> pickupDataList) {
		if (pickupDataList.size() != 1) {
			return;
		}
		if (!pickupDataList.get(0).isNative()) {
			//ログ
			String eventName = "Pickup_Original_1_Show";
			AnalyticsManager.sendLogFirebaseWithCustomParams(
					activity, "OriginalAd", eventName,
					new IntParam(eventName, 1));
			DebugHelper.logPickup("TestNativeAd", "queryShouldReloadNativeAd.EVENT_PICKUP_ORIGINAL.Show");
			return;
		}
		final View nativeAdViewContainer = nativeAdViewContainer(activity, 1, true);
		if (nativeAdViewContainer != null && !nativeAdViewContainer.isShown()) {
			nativeAdViewContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Advances the banner. A staged list is applied first. An empty list hides the banner, and a
	 * single entry is shown statically with the timer stopped. With several entries, the first
	 * call shows the requested page or the next displayable one, while later calls fade out the
	 * current page and show the next displayable one.
	 */
	private void pageSwitch(int pageIndex, boolean isFirstEvent) {
		DebugHelper.logPickup("pageSwitch", pageIndex + "-" +isFirstEvent);
		List<PickupDataManager.PickupData> pickupDataList = mPickupDataList;
		// mPageIndex is reset only when it falls outside the staged list; otherwise the rotation
		// continues from the same position in the new list.
		if (mReloadPickupDataList != null) {
			if (mPageIndex >= mReloadPickupDataList.size()) {
				mPageIndex = 0;
			}
			mPickupDataList = mReloadPickupDataList;
			pickupDataList = mPickupDataList;
			setupPageIcon();
			mReloadPickupDataList = null;
		}

		if (pickupDataList.size() == 0) {
			setPickupInvisible();
			return;
		}
		// A single entry stops the timer for good until a new list arrives, because nothing in
		// this branch schedules another switch.
		if (pickupDataList.size() == 1) {
			stopPageSwitchTimer();
			mPageIndex = 0;
			PickupDataManager.PickupData pickupData = pickupDataList.get(0);
			if (getView() == null) return;
			final ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
			FrameLayout nativeAdContainer = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
			if (pickupData.isNative()) {
				OniActivity activity = (OniActivity) getActivity();
				if (nativeAdContainer.getChildCount() == 0) {
					DebugHelper.logPickup("TestNativeAd", "pageSwitch.distributeView");
					Pair<View, AdSizeJ> pair = activity.getNativeAd().distributeView(nativeAdContainer, true);
					View nativeAdView = pair.first;
					if (nativeAdView != null) {
						if (pair.second.getWidth() != 0 && pair.second.getHeight() != 0) {
							float ratio_native_ad = getResources().getDisplayMetrics().density;
							FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams((int) (pair.second.getWidth() * ratio_native_ad), (int) (pair.second.getHeight() * ratio_native_ad));
							nativeAdParams.gravity = Gravity.BOTTOM;
							nativeAdContainer.addView(nativeAdView, nativeAdParams);
						} else {
							nativeAdContainer.addView(nativeAdView);
						}
					}
				}
				nativeAdContainer.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
				imageButton.setImageBitmap(null);
			} else {
				imageButton.setImageBitmap(pickupData.getBitmap());
				imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageButton.setOnClickListener(new PickupClickListener(pickupData, this));
				imageButton.setVisibility(View.VISIBLE);
				nativeAdContainer.setVisibility(View.INVISIBLE);
			}
			if (!isResumed())
				return;
			return;
		}
		if (getView() == null) return;
		// For the first call, the requested page is shown when it is ready. Otherwise up to 4
		// following pages are tried, and the scan stops early when it wraps back to the start. A
		// native entry that is not loaded yet is skipped.
		if (isFirstEvent) {
			if (canSwitchToNextPage(pickupDataList.get(pageIndex))) {
				DebugHelper.logPickup("TestNativeAd", "nextPickupShow.2");
				nextPickupShow(pageIndex, isFirstEvent);
			} else {
				mPageIndex = pageIndex;
				int count = 0;
				while (canCheckNextPickupData(pageIndex) && count < 4) {
					count ++;
					if (canSwitchToNextPage(pickupDataList.get(mPageIndex))) {
						DebugHelper.logPickup("TestNativeAd", "nextPickupShow.1");
						nextPickupShow(mPageIndex, isFirstEvent);
						break;
					}
				}
			}
		} else {
			// pickupData is the page now on screen. If it is not ready, the next ready page is
			// shown directly without a fade-out.
			PickupDataManager.PickupData pickupData = pickupDataList.get(mPageIndex);
			if (!canSwitchToNextPage(pickupData)) {
				int tempPageIndex = mPageIndex;
				int count = 0;
				while (canCheckNextPickupData(tempPageIndex) && count < 4) {
					count ++;
					if (canSwitchToNextPage(pickupDataList.get(mPageIndex))) {
						DebugHelper.logPickup("TestNativeAd", "nextPickupShow.3");
						nextPickupShow(mPageIndex, isFirstEvent);
						break;
					}
				}
				return;
			}
			int tempPageIndex = mPageIndex;
			boolean hasToBeShown = false;
			int count = 0;
			// This scan moves mPageIndex to the next ready page. The index is then stepped back
			// one, because onAnimationEnd adds one again. With 3 pages, current 0, page 1 unready
			// and page 2 ready, the scan stops at 2, the index goes back to 1, and the fade-out
			// ends on page 2.
			while (canCheckNextPickupData(tempPageIndex) && count < 4) {
				count ++;
				if (canSwitchToNextPage(pickupDataList.get(mPageIndex))) {
					hasToBeShown = true;
					break;
				}
			}
			if (hasToBeShown) {
				if (mPageIndex == 0) {
					mPageIndex = pickupDataList.size() - 1;
				} else {
					mPageIndex = mPageIndex - 1;
				}
				final View viewCurrent;
				if (pickupData.isNative()) {
					viewCurrent = nativeAdViewContainer((OniActivity) getActivity(), pickupData.getPositionNative(), false);
					// If the current native view cannot be produced, the index is restored and the
					// switch is retried after this page's switch time.
					if (viewCurrent == null) {
						mPageIndex = tempPageIndex;
						skipToNext(pickupData.getSwitchTime());
						return;
					}
				} else {
					viewCurrent = getView().findViewById(R.id.imageButton_pickupBalloon);
				}
				final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_out);
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Do nothing
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A native page's ad view is removed once it has faded out, so
						// nextPickupShow can place the next page's view.
						if (pickupData.isNative()) {
							removeNativeAdContainerView(getView());
						}
						mPageIndex++;
						if (mPageIndex >= mPickupDataList.size()) {
							mPageIndex = 0;
						}
						nextPickupShow(mPageIndex, isFirstEvent);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// Do nothing
					}
				});
				viewCurrent.startAnimation(fadeOutAnimation);
			} else {
				mPageIndex = tempPageIndex;
				skipToNext(pickupData.getSwitchTime());
			}
		}
	}

	/**
	 * Image entries are always ready. A native entry is ready only when its sub ad has loaded; if
	 * it has not, a reload is started as a side effect and false is returned.
	 */
	private boolean canSwitchToNextPage(PickupDataManager.PickupData pickupData) {
		if (pickupData.isNative()) {
			OniActivity activity = (OniActivity) getActivity();
			if (activity != null) {
				if (!activity.isLoadedSubNative(pickupData.getPositionNative(), "1", pickupData.isLoadFbFirst())) {
					activity.tryToReloadSubNative(pickupData.getPositionNative(), pickupData.isLoadFbFirst());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Moves mPageIndex forward one step, wrapping to 0, and returns false once it comes back to
	 * pageIndex. With 3 pages and pageIndex 1, successive calls move to 2 (true), 0 (true) and 1
	 * (false).
	 */
	private boolean canCheckNextPickupData (int pageIndex) {
		mPageIndex = mPageIndex + 1;
		if (mPageIndex >= mPickupDataList.size()) {
			mPageIndex = 0;
		}
		if (mPageIndex == pageIndex) {
			return false;
		}
		return true;
	}

	private void removeNativeAdContainerView(View view) {
		FrameLayout nativeAdContainer = (FrameLayout) view.findViewById(R.id.frameLayout_nativeAdContainer);
		nativeAdContainer.removeAllViews();
	}

	/**
	 * Returns the native ad container for the sub ad at this position. The ad view is rebuilt only
	 * when the container is empty or the ad is NEW_AD, and sized in pixels from AdSizeJ times
	 * density. Null is returned when there is no fragment view or the ad yields no view.
	 */
	private View nativeAdViewContainer(OniActivity activity, int position, boolean isFirstLoad) {
		if (getView() == null) return null;
		final FrameLayout nativeAdContainer = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
		final GCNativeAdJ subNativeAd = activity.getSubNativeAd(position, ".nativeAdViewContainer");
		// When the container already has content and the ad is not new, the existing view is
		// reused as is and the container is returned.
		if (nativeAdContainer.getChildCount() == 0 || subNativeAd.mStatus == GCNativeAdJ.NativeAdLoadStatus.NEW_AD) {
			nativeAdContainer.removeAllViews();
			Pair<View, AdSizeJ> pair = subNativeAd.distributeView(nativeAdContainer, isFirstLoad);
			View nativeAdView = pair.first;
			if (nativeAdView != null) {
				if (pair.second.getWidth() != 0 && pair.second.getHeight() != 0) {
					float ratio_native_ad = getResources().getDisplayMetrics().density;
					FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams((int) (pair.second.getWidth() * ratio_native_ad), (int) (pair.second.getHeight() * ratio_native_ad));
					nativeAdParams.gravity = Gravity.BOTTOM;
					DebugHelper.logPickup("nativeAdViewContainer", position + ".addView(view, params)");
					nativeAdContainer.addView(nativeAdView, nativeAdParams);
				} else {
					DebugHelper.logPickup("nativeAdViewContainer", position + ".addView");
					nativeAdContainer.addView(nativeAdView);
				}
			} else {
				DebugHelper.logPickup("nativeAdViewContainer", position + ".view == null");
				return null;
			}
		}
		return nativeAdContainer;
	}

	/**
	 * Shows the page at pageIndex with a fade-in and highlights its icon. For a native entry with
	 * no ad view, it returns without showing anything or restarting the timer.
	 */
	private void nextPickupShow(final int pageIndex, final boolean isFirstEvent) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || getView() == null) return;
		if (mPickupDataList.size() == 0) return;
		final PickupDataManager.PickupData pickupData = mPickupDataList.get(pageIndex);
		final ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
		final View viewToShow;
		// The container is prepared for every page; for an image page, any native view that exists
		// is then hidden and the container emptied.
		final View viewNative = nativeAdViewContainer((OniActivity) activity, pickupData.getPositionNative(), pickupData.isNative());
		if (pickupData.isNative()) {
			if (viewNative == null) return;
			viewNative.setVisibility(View.VISIBLE);
			imageButton.setVisibility(View.GONE);
			imageButton.setImageBitmap(null);
			viewToShow = viewNative;
		} else {
			removeNativeAdContainerView(getView());
			imageButton.setImageBitmap(pickupData.getBitmap());
			imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (viewNative != null) {
				viewNative.setVisibility(View.GONE);
			}
			imageButton.setOnClickListener(new PickupClickListener(pickupData, this));
			imageButton.setVisibility(View.VISIBLE);
			viewToShow = imageButton;
		}

		final Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.pickup_fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}
		});
		viewToShow.startAnimation(fadeInAnimation);
		setPageIconSelected(pageIndex);
		// Only later switches restart the timer here. For the first call,
		// onReloadPickupDataFinished has already started it with this page's switch time.
		if (!isFirstEvent) {
			startPageSwitchTimer(mPageIndex, pickupData.getSwitchTime());
		}
		if (!pickupData.isNative()) {
			// The show event is numbered from 1, so page index 1 logs "Pickup_Original_2_Show".
			// Native pages log nothing here.
			String eventName = "Pickup_Original_" + (pageIndex + 1) + "_Show";
			AnalyticsManager.sendLogFirebaseWithCustomParams(
					activity, "OriginalAd", eventName,
					new IntParam(eventName, 1));
			DebugHelper.logPickup("TestNativeAd", "nextPickupShow.EVENT_PICKUP_ORIGINAL.Show");
		}
	}

	/**
	 * Highlights the icon at pageIndex and resets all others. It relies on mPageIcons having one
	 * icon per entry of mPickupDataList, as setupPageIcon builds it.
	 */
	private void setPageIconSelected(int pageIndex) {
		if (mPickupDataList == null || mPickupDataList.isEmpty()) return;
		int totalItems = mPickupDataList.size();
		if (mPageIcons == null || mPageIcons.isEmpty()) return;
		for (int i = 0; i < totalItems; i ++) {
			if (pageIndex == i) {
				((ImageView) mPageIcons.get(pageIndex)).setImageResource(R.drawable.on_tieup);
			} else {
				((ImageView) mPageIcons.get(i)).setImageResource(R.drawable.off_tieup);
			}
		}
	}

	/**
	 * Hides only the image button and drops its bitmap; the native container is left as it is.
	 */
	private void setPickupInvisible() {
		if (getView() == null) return;

		final ImageButton imageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
		imageButton.setVisibility(View.GONE);
		imageButton.setImageBitmap(null);
	}

	/*****************************	Pickup－ピックアップ　　end********************************/
	private void updateTabGenreIfNeed() {
		// Downloads tab genre images when needed, then redraws the tab images for the current
		// band.
		TabGenreManager.downloadTabGenreImageIfNeed(getActivity(), new TabGenreManager.OnLoadImageTabGenre() {
			@Override
			public void onFinish() {
				if (mListController != null) {
					mListController.reloadTabsImage(currentTimeZone);
				}
			}
		});
	}

	public void playSituationIfHave(String situationName) {
		try {
			if (getActivity() == null) return;
			TopSituationListData situationInfoParse = null;
			TopSituationListProvider mTopSituationListProvider = TopSituationListProvider.getInstance(getActivity());
			List<TopSituationListData> situations = mTopSituationListProvider.getAllSituationList();
			if (situations == null) {
				return;
			}
			for (TopSituationListData situationInfo : situations) {
				if (situationInfo.getItemName().equals(situationName)) {
					situationInfoParse = situationInfo;
					break;
				}
			}

			if (situationInfoParse == null)
				return;

			String[] eventIdCheck = new String[1];
			boolean isMissionEventNotClear = ((OniActivity) getActivity()).isMissionEventNotClear(situationInfoParse, eventIdCheck);
			if (isMissionEventNotClear) {
				if (fragmentListener != null) {
					Bundle extras = new Bundle();
					if (!TextUtils.isEmpty(eventIdCheck[0])) {
						extras.putString("extra_event_id", eventIdCheck[0]);
					}
					fragmentListener.changeFragment(FragmentConstant.EVENTS_MANAGER_FRAGMENT, extras);
				}
				return;
			}

			SituationListItemManager.getInstance().setCurrentSituationListData(situationInfoParse);
			boolean canPlay = false;
			if (situationInfoParse.getCategory().equals("free") || situationInfoParse.getCategory().equals("genre1") || situationInfoParse.isOwnItem())
				canPlay = true;

			if (canPlay) {
				getArguments().putString("footer", situationInfoParse.getShowBannerState());
				gotoNextActivity(situationInfoParse);
				if (getActivity() != null)
					((OniActivity) getActivity()).startWatchingBannerState(situationInfoParse.getShowBannerState());
			} else {
				Bundle args = new Bundle();
				args.putString("exchange.point.title.key", situationInfoParse.getTextName());
				args.putString("exchange.point.description.key", situationInfoParse.getStoreSerif());
				args.putString("exchange.point.have.point.key", situationInfoParse.getPoint());
				args.putString("exchange.point.item.key", situationInfoParse.getItemName());
				args.putString("exchange.point.chara.name.key", situationInfoParse.getCharaName());
				args.putString("exchange.point.end.date.key", situationInfoParse.getEndDate());
				if (situationInfoParse.hasTrial) {
					args.putBoolean("exchange.point.has.trial.key", true);
					args.putString("exchange.point.item.trial.other.key", situationInfoParse.itemTrialOther);
					args.putString("exchange.point.trial.analytics.key", situationInfoParse.trialAnalyticsName);
					args.putInt("exchange.point.trial.second.key", situationInfoParse.trialSecond);
				}
				// Load the requested fragment
				ExchangePointFragment.clearCacheThumbnailImgExchange(getActivity());
				if (fragmentListener != null) {
					fragmentListener.changeFragment(FragmentConstant.EXCHANGE_POINT_FRAGMENT, args);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the server time offset arrives, and repeats the time-dependent steps of onResume
	 * that were held back while it was missing: the native ad, default list, pickup, notice counts
	 * and the band check. The schedule is then re-armed with the corrected time.
	 */
	@Subscribe
	public void onDistanceTimeChange(OnGetTimeServerFinished onGetTimeServerFinished) {
		try {
			if (getActivity() != null) {
				if (getView() == null) return;
				loadNativeAd();
				String plistPath = TopSituationIOUtil.getSavedPlistPath(getActivity());
				TopSituationListProvider.getInstance(getActivity()).setupDefaultSituationList(plistPath);
				loadPickupData(MainMenuProvider.getInstance(getActivity().getApplicationContext()).getPickupInfo(), "onDistanceTimeChange");
				pickupOnResume();

				if (mGCNotice != null) {
					mGCNotice.onDistanceTimeChange(new GCNoticeJ.OnLoadNoticeHtmlListener() {
						@Override
						public void onLoadEventFinish(int newNoticeCount, String htmlNotice, boolean isPushMessage) {
							setNewNoticeNumAndHtml(newNoticeCount, htmlNotice);
						}

						@Override
						public void onFailed() {

						}
					});
				}

				int newTimeZone = getCurrentTimeZone();
				if (((OniActivity) getActivity()).isCanCheckTimeZoneChangeOnResume() && currentTimeZone != newTimeZone) {
					DebugHelper.log("changeTimeZone", "onResume.from:" + currentTimeZone + " to:" + newTimeZone);
					Point frameBgSize = OniApplication.getFrameBgSize(getActivity());
					if (frameBgSize != null) {
						currentTimeZone = newTimeZone;
						((OniActivity) getActivity()).setCurrentTimeZone(currentTimeZone);
						changeImgBgForTimeZone(frameBgSize.x, frameBgSize.y);
					}
				} else if (mListController != null) {
					mListController.updateList((OniActivity) getActivity(), "onResume", currentTimeZone, TopSituationListProvider.getInstance(getActivity()).getListTabGenre());
				}
				startScheduleChangeTimeZone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the random-situation info popup once, when the arguments carry "isShowInfoRandom" true
	 * and a situation under SITUATIONINFO_KEY.
	 */
	private void checkToShowInfoRandomSituation() {
		try {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || !(activity instanceof OniActivity) || getArguments() == null) return;
			if (getArguments().containsKey("isShowInfoRandom")) {
				boolean isShowInfoRandom = getArguments().getBoolean("isShowInfoRandom", false);
				if (isShowInfoRandom) {
					if (getArguments().containsKey(SITUATIONINFO_KEY)) {
						// The flag is removed before showing, so recreating the fragment with the
						// same arguments does not show the popup again.
						getArguments().remove("isShowInfoRandom");
						SituationInfoParseData data = (SituationInfoParseData) getArguments().getSerializable(SITUATIONINFO_KEY);
						if (data == null) return;
						((OniActivity) activity).showInfoRandomSituation(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAdBanner() {
    }

	private void startAndSetOnclickTopSituationController() {
	}
	
}
