/*
 * Drives the launched app through the Start host as a user would, with launches, taps, swipes,
 * back keys, deep links and push extras, and checks the home screen against the content server's
 * plist. Helpers read the top fragment afresh from Start on every call, gather shown views by id
 * through the whole view tree, and pump the main looper after each action. clock() moves the app's
 * server-time offset to a chosen weekday and hour and posts OnGetTimeServerFinished, so that home
 * recomputes its time zone and lists. Some tests rewrite the saved main-menu plist and post
 * EventPlistDLFinished so that home reloads from it. After each test the offset is reset and every
 * activity closed.
 */
package com.selraren.oni.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.AppTestRunner;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.datamanager.preferences.PrefReviewManager;
import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefInt;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.dialog.DialogNotificationAppeal;
import com.selraren.oni.entity.EntitySplashData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.eventbusclass.EventPlistDLFinished;
import com.selraren.oni.eventbusclass.OnGetTimeServerFinished;
import com.selraren.oni.fragment.walkthrough.WalkThroughFragment;
import com.selraren.oni.host.Start;
import com.selraren.oni.point.ExchangePointFragment;
import com.selraren.oni.situationlist.TopSituationListView;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and the paths that lead to it, driven as a user does, against the content server's plist. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
public class FrmHomeTest {
	/**
	 * Display titles of the served plist's test items; tests compare lists of them in the order
	 * home shows them.
	 */
	static final String FREE_A = "はじめての電話", PREMIUM_B = "特別な電話", RANDOM_C = "誰からの電話", ROUTE_D = "選べる電話",
			EVENT_E = "お出かけの電話", VIDEO_F = "ビデオ電話";

	@After
	public void stop() {
		// The offset that clock() sets is held statically in OniApplication, so it is cleared here
		// before the next test launches the app.
		OniApplication.resetDistanceTime();
		Start.closeAll();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Looked up on each call, because a tap, a mode change or back can put a different fragment on
	 * top.
	 */
	static ActMain act() {
		return (ActMain) Start.topFragment().getActivity();
	}

	static View home() {
		return Start.topFragment().getView();
	}

	/**
	 * The launcher's own intent for this package; tests add data or extras to it to imitate links
	 * and pushes.
	 */
	static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/**
	 * Walks depth first, adding a parent before its children, so results follow layout order;
	 * isShown leaves out views hidden directly or by an ancestor.
	 */
	static List<View> shown(View v, int id, List<View> acc) {
		if (v.getId() == id && v.isShown()) acc.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, acc);
		return acc;
	}

	static List<String> titles() {
		List<String> r = new ArrayList<>();
		for (View v : shown(home(), R.id.textView_situationTitle, new ArrayList<>())) r.add(((TextView) v).getText().toString());
		return r;
	}

	static List<View> tabs() {
		return shown(home(), R.id.imgTab, new ArrayList<>());
	}

	/**
	 * Pumps 500 ms after the click so that the work the click posts has run before the next
	 * assertion.
	 */
	static void tap(View v) {
		v.performClick();
		Start.pump(500);
	}

	/** The situation titles of every tab shown, tab by tab. */
	static List<List<String>> allTabs() {
		List<List<String>> r = new ArrayList<>();
		// The tab row is collected again on every pass, because a tap can rebuild it; the loop
		// bound is reread each time as well.
		for (int i = 0; i < tabs().size(); i++) {
			tap(tabs().get(i));
			r.add(titles());
		}
		return r;
	}

	/** The server's clock answers the given JST weekday and hour, some weeks ahead (so a time zone boundary has passed). */
	static void clock(int weeks, int dayOfWeek, int hour) {
		// Example: called on a Monday with weeks 1, WEDNESDAY and 8, it adds seven days to reach
		// the next Monday, steps forward two days to Wednesday and sets 08:30 in the default zone;
		// the offset is that instant minus now.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 7 * weeks);
		while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek) c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 30);
		OniApplication.setDistanceTime(c.getTimeInMillis() - System.currentTimeMillis());
		// Posting this event makes home recompute its time zone from the new offset; the
		// one-second pump lets the lists rebuild.
		EventBus.getDefault().post(new OnGetTimeServerFinished());
		Start.pump(1000);
	}

	static void modeOne() {
		while (act().getCurrentMode() != 1) tap(home().findViewById(R.id.btnMode));
	}

	static void back() {
		// A down event and then an up event, as a hardware back press sends them.
		act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Start.pump(1000);
	}

	static boolean reaches(Class<? extends Fragment> screen) {
		// Waits up to 20 s, because screens reached by a tap or a link can appear after loading.
		return Start.pumpUntil(() -> screen.isInstance(Start.topFragment()), 20000);
	}

	@Test
	public void mainActivitySetsUpBannerMonthlyAlarmAndPushSetting() {
		// a fresh install: no push setting chosen yet
		PrefDefaultManager.getInstance(app()).writeStr("push", app().getString(R.string.FIRST_TIME_TEXT));
		Start.launch();
		ViewGroup banner = act().findViewById(R.id.ad_id);
		assertTrue(banner.isShown() && banner.getChildCount() > 0);
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Some alarm must be scheduled once the main activity is up.
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
		assertEquals(app().getString(R.string.NOTIFICATION_OK), PrefDefaultManager.getInstance(app()).getStr("push", ""));
	}

	@Test
	public void regainedNetworkFetchesServerTimeShiftedToJst() {
		Start.launch();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored after the simulated loss.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The offset is cleared first, so a non-null server time afterwards can only come from the
		// fetch started when the network returns.
		OniApplication.resetDistanceTime();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Start.pump(300);
		shadowOf(cm).setActiveNetworkInfo(online);
		app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertTrue(Start.pumpUntil(() -> OniApplication.getServerTime() != null, 10000));
		long now = System.currentTimeMillis();
		// Expected offset: Tokyo's UTC offset minus the device's; with a UTC device that is 9 h,
		// or 32,400,000 ms. The 5 s tolerance allows for the time the fetch takes.
		long jst = TimeZone.getTimeZone("Asia/Tokyo").getOffset(now) - TimeZone.getDefault().getOffset(now);
		assertEquals(jst, OniApplication.getDistanceTime(), 5000);
	}

	@Test
	public void tabsModesAndTimeZonesListWhatThePlistSays() {
		Start.launch();
		modeOne();
		// Wednesday 08:30 in mode 1 lists three tabs: free A; route D; and E with video F.
		clock(1, Calendar.WEDNESDAY, 8);
		assertEquals(Arrays.asList(Arrays.asList(FREE_A), Arrays.asList(ROUTE_D), Arrays.asList(EVENT_E, VIDEO_F)), allTabs());
		tap(home().findViewById(R.id.btnMode));
		assertEquals(2, act().getCurrentMode());
		// Mode 2 adds random C to the second tab and switches the top background to mode 2's
		// image.
		assertEquals(Arrays.asList(Arrays.asList(FREE_A), Arrays.asList(RANDOM_C, ROUTE_D), Arrays.asList(EVENT_E, VIDEO_F)), allTabs());
		assertTrue(Start.pumpUntil(() -> "back_mode2.png".equals(home().findViewById(R.id.imgTopBg).getTag()), 5000));
		tap(home().findViewById(R.id.btnMode));
		// Mode 3 drops video F from the third tab.
		assertEquals(Arrays.asList(Arrays.asList(FREE_A), Arrays.asList(RANDOM_C, ROUTE_D), Arrays.asList(EVENT_E)), allTabs());
		assertTrue(Start.pumpUntil(() -> "back_mode3.png".equals(home().findViewById(R.id.imgTopBg).getTag()), 5000));
		tap(home().findViewById(R.id.btnMode));
		assertEquals(1, act().getCurrentMode());
		// evening: premium B joins genre 1, genre 2 has nothing for mode 1 and its tab goes
		clock(2, Calendar.WEDNESDAY, 18);
		assertEquals(Arrays.asList(Arrays.asList(FREE_A, PREMIUM_B), Arrays.asList(VIDEO_F)), allTabs());
		// Sunday noon: route D and video F skip Sundays
		clock(3, Calendar.SUNDAY, 12);
		assertEquals(Arrays.asList(Arrays.asList(FREE_A), Arrays.asList(EVENT_E)), allTabs());
	}

	@Test
	public void aNewModeFadesFromTheOldBackgroundToItsOwn() {
		Start.launch();
		modeOne();
		// once round the modes, so that each mode's background is stored
		for (int mode : new int[] {2, 3, 1}) {
			tap(home().findViewById(R.id.btnMode));
			String tag = "back_mode" + mode + ".png";
			assertTrue(Start.pumpUntil(() -> tag.equals(home().findViewById(R.id.imgTopBg).getTag()), 5000));
		}
		tap(home().findViewById(R.id.btnMode));
		ImageView bg = home().findViewById(R.id.imgTopBg);
		assertTrue(Start.pumpUntil(() -> "back_mode2.png".equals(bg.getTag()), 5000));
		// On the second visit to mode 2 the background is a TransitionDrawable whose two layers
		// hold different bitmaps, the old mode's and the new one's.
		TransitionDrawable fade = (TransitionDrawable) bg.getDrawable();
		Bitmap from = ((BitmapDrawable) fade.getDrawable(0)).getBitmap(), to = ((BitmapDrawable) fade.getDrawable(1)).getBitmap();
		assertNotSame(from, to);
	}

	@Test
	public void swipeChangesTabAndUserTapClearsAClearableBadge() throws Exception {
		Start.launch();
		clock(1, Calendar.WEDNESDAY, 8);
		tap(tabs().get(1));
		View badge2 = ((ViewGroup) tabs().get(1).getParent()).findViewById(R.id.iconBadge);
		// The second tab's badge is hidden once the user has tapped that tab.
		assertFalse(badge2.isShown());
		List<String> second = titles();
		// The list view's first child is the pager; a left swipe moves to the third tab and a
		// right swipe moves back.
		View pager = ((ViewGroup) home().findViewById(R.id.topSituationListView)).getChildAt(0);
		Start.swipe(pager, "left");
		assertTrue(titles().contains(EVENT_E));
		// genre 3's badge has Status 1: it stays after the user opens the tab
		assertTrue(((ViewGroup) tabs().get(2).getParent()).findViewById(R.id.iconBadge).isShown());
		Start.swipe(pager, "right");
		assertEquals(second, titles());
	}

	@Test
	public void pullingUpAgainAtTheListsEndShowsTheNextTab() throws Exception {
		Start.launch();
		clock(1, Calendar.WEDNESDAY, 8);
		// thirty more rows in genre 1, so that its list runs past the screen
		File saved = new File(act().getFilesDir(), "jp_android_mainMenu.plist");
		String plist = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		// from is the start of the dict that holds freeA; to is the end of that item's closing
		// pair "</dict>", newline, six spaces, "</dict>", whose length is 7 + 1 + 6 + 7 = 21.
		int from = plist.lastIndexOf("<dict>", plist.indexOf("<string>freeA</string>")), to = plist.indexOf("</dict>\n      </dict>", from) + 21;
		StringBuilder more = new StringBuilder();
		// Each copy is renamed freeA0 to freeA29 but keeps its title, so every row of genre 1
		// still reads as free A.
		for (int i = 0; i < 30; i++) more.append(plist.substring(from, to).replace("<string>freeA</string>", "<string>freeA" + i + "</string>"));
		// The copies are inserted before the original item, so the original stays in the list.
		Files.write(saved.toPath(), (plist.substring(0, from) + more + plist.substring(from)).getBytes(StandardCharsets.UTF_8));
		// An empty EntitySplashData is enough to make home reload the list from the saved file.
		EventBus.getDefault().post(new EventPlistDLFinished(new EntitySplashData()));
		Start.pump(1000);
		RecyclerView rows = ((TopSituationListView) home().findViewById(R.id.topSituationListView)).getContentsView();
		// Each upward swipe, while the list can still scroll, must stay on genre 1; ten swipes
		// bound the loop so that a list that never ends fails rather than hangs.
		for (int i = 0; rows.canScrollVertically(1); i++) {
			assertTrue(i < 10);
			Start.swipe(rows, "up");
			assertEquals(Collections.singleton(FREE_A), new HashSet<>(titles()));
		}
		// One more pull up at the end of the list moves on to the second tab.
		Start.swipe(rows, "up");
		assertEquals(Arrays.asList(ROUTE_D), titles());
	}

	@Test
	public void tappingASituationPlaysAFreeOneAndOffersAPremiumOneForPoints() {
		Start.launch();
		modeOne();
		clock(1, Calendar.WEDNESDAY, 18);
		tap(tabs().get(0));
		// At 18:30 in mode 1 the first tab lists free A and then premium B, so button 1 is premium
		// B.
		List<View> buttons = shown(home(), R.id.imageButton_situationButton, new ArrayList<>());
		assertEquals(Arrays.asList(FREE_A, PREMIUM_B), titles());
		buttons.get(1).performClick();
		// A premium item the user has not unlocked opens the point exchange screen, not a call.
		assertTrue(reaches(ExchangePointFragment.class));
		back();
		// Back must return to home with the list reloaded before the free item's button is looked
		// up again.
		assertTrue(Start.pumpUntil(() -> Start.topFragment() instanceof FrmHome && titles().contains(FREE_A), 20000));
		shown(home(), R.id.imageButton_situationButton, new ArrayList<>()).get(0).performClick();
		assertTrue(reaches(FrmCalling.class));
	}

	@Test
	public void pullToRefreshReplacesTheSavedPlistWithTheServers() throws Exception {
		Start.launch();
		File saved = new File(act().getFilesDir(), "jp_android_mainMenu.plist");
		String server = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		// The saved title is changed so that only a fresh download can bring free A's title back.
		Files.write(saved.toPath(), server.replace(FREE_A, "古い電話").getBytes(StandardCharsets.UTF_8));
		Start.swipe(home().findViewById(R.id.topSituationListView), "down");
		// Completion is judged by the file's byte length reaching the server's; the full content
		// is compared next.
		assertTrue(Start.pumpUntil(() -> saved.length() == server.getBytes(StandardCharsets.UTF_8).length, 10000));
		assertEquals(server, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertTrue(titles().contains(FREE_A));
	}

	@Test
	public void deepLinksOpenTheTabModeOrSituationTheyName() {
		// The link's fragment names the third tab, which must be open once the clock has set the
		// time zone.
		Start.launch(launcher().setData(Uri.parse("https://app.example/top#mainMenu:3")));
		clock(1, Calendar.WEDNESDAY, 8);
		assertTrue(titles().contains(EVENT_E));
		// modeTab names a mode and a tab: mode 2 with tab 2 lists random C and route D.
		act().handleDeepLink("pickup", "#modeTab:2,2", 21);
		Start.pump(1000);
		assertEquals(2, act().getCurrentMode());
		assertEquals(Arrays.asList(RANDOM_C, ROUTE_D), titles());
		act().handleDeepLink("pickup", "#modeTab:1,1", 21);
		Start.pump(1000);
		assertEquals(Arrays.asList(FREE_A), titles());
		// the pickup carousel's first image links to #situation_id:freeA
		ViewGroup pickup = home().findViewById(R.id.frPickupCustomContainer);
		// The pickup carousel loads its images from the server, so this waits for the first one
		// and its link tag.
		assertTrue(Start.pumpUntil(() -> pickup.isShown() && pickup.getChildCount() > 0 && "#situation_id:freeA".equals(pickup.getChildAt(0).getTag()), 15000));
		pickup.getChildAt(0).performClick();
		assertTrue(reaches(FrmCalling.class));
	}

	@Test
	public void pushExtrasShowTheNewsOpenTheUrlOrPlayTheSituation() throws InterruptedException {
		Start.launch(launcher().putExtra("is_show_news", "true"));
		// The is_show_news extra opens the notice dialog on launch.
		assertNotNull(Start.topFragment().getChildFragmentManager().findFragmentByTag("noticeDialog"));
		// a push tapped while home shows: the splash covers it and hands on to the one ActMain
		// (the host's pump hands outside intents to no one: watched here for the browser)
		Start.open(launcher().putExtra("openUrl", "https://app.example/campaign/jp/"));
		Intent browser = null;
		// Idles the main looper in 20 ms steps for up to 30 s; started intents that name a
		// component are the app's own and are opened in the host, and the first without one is
		// taken as the browser's.
		for (long end = System.currentTimeMillis() + 30000; browser == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) Start.open(next);
			else if (next != null) browser = next;
		}
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://app.example/campaign/jp/", browser.getDataString());
		// the item is played once the list has loaded: on a start of the app
		Start.closeAll();
		Start.launch(launcher().putExtra("playSituation", "routeD"));
		assertTrue(reaches(FrmCalling.class));
	}

	@Test
	public void newsBadgeCountsTheServersNoticeAndTheDialogShowsItAndFollowsItsLink() {
		Start.launch();
		TextView badge = home().findViewById(R.id.textView_topNotice_newIcon);
		assertTrue(badge.isShown());
		// The server's notice gives one unread item.
		assertEquals("1", badge.getText().toString());
		tap(home().findViewById(R.id.btnNews));
		Fragment news = Start.topFragment().getChildFragmentManager().findFragmentByTag("noticeDialog");
		WebView page = (WebView) ((ViewGroup) ((DialogFragment) news).getDialog().findViewById(R.id.scrollView_notice_dialog_webView_container)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("新しい電話が届きました"));
		// the badge goes once the dialog has opened (100 ms wait, 800 ms scroll)
		assertTrue(Start.pumpUntil(() -> !badge.isShown(), 5000));
		// seen: a recount finds nothing new
		EventBus.getDefault().post(new OnGetTimeServerFinished());
		Start.pump(1000);
		assertEquals("0", badge.getText().toString());
		// A notice link whose fragment is situation_id:freeA opens a call for that item.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://contents.example/oniden/v3_0/notice/notice.html#situation_id:freeA");
		assertTrue(reaches(FrmCalling.class));
	}

	@Test
	public void walkThroughOpensItsPageAndClosesOnAppTopLink() {
		Start.launch();
		// Tapping the walk-through container adds the fragment tagged "walkThrough" with its web
		// page.
		tap(home().findViewById(R.id.frameLayout_walkThroughContainer));
		Fragment walk = act().getSupportFragmentManager().findFragmentByTag("walkThrough");
		assertTrue(walk instanceof WalkThroughFragment);
		WebView page = walk.getView().findViewById(R.id.wvContent);
		assertEquals("https://app.example/walkthrough/", shadowOf(page).getLastLoadedUrl());
		// A link ending in #app_top removes the walk-through fragment.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/walkthrough/#app_top");
		Start.pump(500);
		assertNull(act().getSupportFragmentManager().findFragmentByTag("walkThrough"));
	}

	@Test
	public void reviewRequestShowsOnHomeAfterEnoughCallsAndBackDismissesIt() {
		Start.launch();
		// The review request is allowed, fifteen calls have ended and no review time is stored, so
		// one more ended call can make it appear.
		PrefReviewManager.getInstance(app()).writeValues(new PrefBool("isCanShowFlag", true), new PrefInt("callEndCount", 15),
				new PrefLng("reviewTime", 0L));
		// a call of free A has just ended, as FrmAnswer records it
		for (TopSituationListData d : TopSituationListProvider.getInstance(app()).getAllSituationList())
			if (d.getItemName().equals("freeA")) SituationListItemManager.getInstance().setCurrentSituationListData(d);
		SituationListItemManager.getInstance().setIsEndCall();
		// The settings screen is opened and then left with back, so that home is shown again after
		// the ended call.
		act().handleDeepLink("pickup", "#setting", 21);
		assertTrue(reaches(FrmSetting.class));
		back();
		assertTrue(Start.pumpUntil(() -> Start.topFragment() instanceof FrmHome
				&& Start.topFragment().getChildFragmentManager().findFragmentByTag("reviewDialog") != null, 20000));
		back();
		assertNull(Start.topFragment().getChildFragmentManager().findFragmentByTag("reviewDialog"));
		// Dismissing the request with back also clears the flag that allows it.
		assertFalse(PrefReviewManager.getInstance(app()).getBool("isCanShowFlag", true));
	}

	@Test
	public void afterAnUpdateNotificationsOffAreAppealedAndANewerPlistOffersTheStore() throws Exception {
		// With notifications off and an older stored app version, launch counts as the first run
		// after an update and shows the notification appeal.
		shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		PrefDefaultManager.getInstance(app()).writeStr("CurrentAppVersion", "3.0.0");
		Start.launch();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNotificationAppeal);
		// a plist arriving after the splash names a newer app version
		File saved = new File(act().getFilesDir(), "jp_android_mainMenu.plist");
		String plist = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		// replaceFirst puts the appVersion key at the start of the first dict, the plist's root.
		Files.write(saved.toPath(), plist.replaceFirst("<dict>", "<dict><key>appVersion</key><string>9.9.9</string>").getBytes(StandardCharsets.UTF_8));
		EventBus.getDefault().post(new EventPlistDLFinished(new EntitySplashData()));
		Start.pump(1000);
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.IDS_MESSAGE_AVAILABLE_UPDATE_MESSAGE), shadowOf(update).getMessage().toString());
	}

	@Test
	public void backOnHomeAsksBeforeClosingTheApp() {
		Activity main = Start.launch();
		back();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.confirm_finish_application), shadowOf(confirm).getMessage().toString());
		// The positive button leaves the app running; the negative one below finishes the main
		// activity.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.pump(300);
		assertFalse(main.isFinishing());
		back();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.pump(300);
		assertTrue(main.isFinishing());
	}
}
