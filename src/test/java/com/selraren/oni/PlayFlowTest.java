/*
 * Drives whole play journeys through the running app. Each test starts from a launch and closes
 * everything afterwards. The helpers find views by their resource id names among the shown views,
 * tap them, and advance the looper until an expected screen or view appears. The tests then check
 * texts, downloaded files, preferences, alarms and notifications. Taps wait until the view exists
 * and is enabled, and awaits accept either the current activity or the top fragment.
 */
package com.selraren.oni;

import static com.selraren.oni.host.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.acivities.ActSplash;
import com.selraren.oni.acivities.ActTieup;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.datamanager.preferences.PrefManager;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.fragment.FrmAnswer;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.fragment.FrmDummy;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.utils.AlarmUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/** Play jobs from the home screen, with the content server stand-in serving the situations. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
public class PlayFlowTest {
	@Before
	public void start() {
		launch();
	}

	/**
	 * Pairs with launch, so the next test does not start on screens left by this one.
	 */
	@After
	public void stop() {
		closeAll();
	}

	/**
	 * Keeps the order in which shown() yields the views, so index n in tap picks the n-th match,
	 * e.g. the second imgTab.
	 */
	static List<View> views(String id) {
		List<View> l = new ArrayList<>();
		for (View v : shown()) if (id.equals(idName(v))) l.add(v);
		return l;
	}

	static void tap(String id, int n) {
		// Pumps for up to 10 s until there are at least n+1 matches and the n-th is enabled. On
		// timeout the failure message carries the screen() text.
		if (!pumpUntil(() -> views(id).size() > n && views(id).get(n).isEnabled(), 10000)) fail("no " + id + " #" + n + " in\n" + screen());
		// The list is fetched again, since pumping may have replaced the views that matched during
		// the wait.
		views(id).get(n).performClick();
		// 300 ms of pumping lets the work posted by the click run before the next step.
		pump(300);
	}

	static void tap(String id) {
		tap(id, 0);
	}

	static void await(Class<?> screen) {
		// Pumps for up to 30 s. It matches either the current activity or the top fragment, so one
		// helper serves both FrmCalling and ActTieup.
		if (!pumpUntil(() -> screen.isInstance(current) || screen.isInstance(topFragment()), 30000)) fail("no " + screen.getSimpleName() + " in\n" + screen());
	}

	static String text(String id) {
		// Reads the first match only and throws if none is shown, so callers await the screen
		// first.
		return ((TextView) views(id).get(0)).getText().toString();
	}

	static SituationInfoParseData playing() {
		// Reads the situation from the top fragment's arguments; this throws if that fragment has
		// no arguments.
		return (SituationInfoParseData) topFragment().getArguments().getSerializable("EXTRA_SITUATION");
	}

	static File file(String dir, String path) {
		// Downloaded content lies under FileManager's directory for dir, e.g. file("language",
		// "freeA/voice.mp3").
		return new File(FileManager.getFileDir(RuntimeEnvironment.getApplication(), dir), path);
	}

	/** Opens the phone book (menu row) and taps the named situation there; it lists every time zone. */
	static void playFromPhoneBook(String tab, String title) {
		((ActMain) current).changeFragment(10, new Bundle());
		pumpUntil(() -> find(tab) != null, 10000);
		find(tab).performClick();
		assertTrue(pumpUntil(() -> find(title) != null, 10000));
		find(title).performClick();
	}

	@Test
	public void freeSituationDownloadsRingsAnswersAndReturnsHome() {
		tap("imageButton_situationButton");
		await(FrmCalling.class);
		// The caller label joins the status, the name and the number on three lines.
		assertEquals("着信中\n赤鬼\n090-0000-0000", text("aiteNameTV"));
		// Both packs exist once the calling screen shows: resources under _freeA, language under
		// freeA.
		assertTrue(file("resources", "_freeA/back.png").exists());
		assertTrue(file("language", "freeA/voice.mp3").exists());
		tap("calling_cibAccept");
		await(FrmAnswer.class);
		assertEquals("通話中\n赤鬼", text("aiteNameTV"));
		tap("imageButton1");
		// Ending the call passes through an ad activity before the home fragment returns.
		await(AdActivity.class);
		await(FrmHome.class);
		assertTrue(current instanceof ActMain);
	}

	@Test
	public void backDuringADownloadCancelsItQuietlyAndTheNextTapPlays() {
		// Makes the next zip reply slow (4000), so the download message is still showing when Back
		// comes.
		ContentServer.slowNextZip = 4000;
		tap("imageButton_situationButton");
		assertTrue(pumpUntil(() -> find(current.getString(R.string.setup_message_common_file_download)) != null, 10000));
		back();
		// 5 s of pumping outlasts the slow reply, so a failure message would have shown by now if
		// the cancel were reported.
		pump(5000);
		assertNull(find(current.getString(R.string.IDS_MESSAGE_FAILED_TO_DOWNLOAD)));
		tap("imageButton_situationButton");
		await(FrmCalling.class);
		// The second tap plays the same free situation, so the cancelled download left nothing
		// that blocks it.
		assertEquals("freeA", playing().getItemName());
	}

	@Test
	public void randomSituationPicksOneVariationAndOpensItsCollectionAfterTheCall() throws InterruptedException {
		tap("btnMode");
		// Index 1 is the second tab, which lists the random situation.
		tap("imgTab", 1);
		assertTrue(pumpUntil(() -> find("誰からの電話") != null, 10000));
		tap("imageButton_situationButton");
		await(FrmCalling.class);
		SituationInfoParseData picked = playing();
		assertEquals("randomC", picked.getCategoryName());
		// Passing the item name as the message shows which variation was picked when it is neither
		// c1 nor c2.
		assertTrue(picked.getItemName(), picked.getItemName().matches("c[12]"));
		// c1's plist is expected even when c2 was picked, so the whole randomC category is on
		// disk.
		assertTrue(file("language", "randomC/c1/situationInfo.plist").exists());
		tap("calling_cibAccept");
		await(FrmAnswer.class);
		// the host's audio ends as fast as it decodes: heard past the decision second (wall time) before its end is handled
		Thread.sleep(1000L * picked.decisionSecond);
		// The share button appears once the end of the audio is handled.
		assertTrue(pumpUntil(() -> !views("imageButton_share_sns").isEmpty(), 10000));
		tap("imageButton1");
		await(FrmHome.class);
		// Back on the home screen, the random collection dialog must open and be showing.
		assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogInfoListRandom && ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	@Test
	public void declinedCallCountsDenialsAndReplaysTheVariationWithoutEndButton() {
		playFromPhoneBook("ランダム", "選べる電話");
		await(FrmCalling.class);
		tap("calling_cibDeny");
		await(FrmPhoneBook.class);
		// DenialVariations counts declines per route, here one for routeD.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("DenialVariations", Context.MODE_PRIVATE).getInt("routeD", 0));
		playFromPhoneBook("ランダム", "選べる電話");
		await(FrmCalling.class);
		tap("calling_cibDeny");
		// The second decline does not lead back to the phone book; it plays freeA on the answer
		// screen instead.
		await(FrmAnswer.class);
		assertEquals("freeA", playing().getItemName());
		// This replay shows no end button, and the await below needs no tap to reach the phone
		// book.
		assertTrue(views("imageButton1").isEmpty());
		await(FrmPhoneBook.class);
	}

	@Test
	public void routeButtonsPlayTheChosenBranchThenTheRecommendation() {
		playFromPhoneBook("ランダム", "選べる電話");
		await(FrmCalling.class);
		tap("calling_cibAccept");
		await(FrmAnswer.class);
		// btnA picks one branch; the recommendation button shows once that branch has finished.
		tap("btnA");
		assertTrue(pumpUntil(() -> !views("btnRecommend").isEmpty(), 10000));
		views("imageButton_share_sns").get(0).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Share starts a chooser, and the real share intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(current.getString(R.string.sns_txt), share.getStringExtra(Intent.EXTRA_TEXT));
		tap("btnRecommend");
		await(FrmCalling.class);
		// The recommendation of this situation is freeA.
		assertEquals("freeA", playing().getItemName());
	}

	@Test
	public void endOfACallWithASpecialInterstitialShowsTheTieupPage() {
		playFromPhoneBook("ランダム", "選べる電話");
		await(FrmCalling.class);
		tap("calling_cibAccept");
		await(FrmAnswer.class);
		// Ending this call opens the tieup activity instead of a regular ad.
		tap("imageButton1");
		await(ActTieup.class);
		WebView page = (WebView) shown().stream().filter(v -> v instanceof WebView).findFirst().get();
		assertEquals("https://app.example/campaign/jp/tieup", shadowOf(page).getLastLoadedUrl());
		// the page has loaded: its loading dialog goes, and Back reaches the activity
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		back();
		await(ActMain.class);
		// After Back, the loading-interstitial fragment must leave the top within 10 s.
		assertTrue(pumpUntil(() -> !(topFragment() instanceof com.selraren.oni.fragment.FrmLoadingInters), 10000));
	}

	@Test
	public void timerPlaysTheSituationAfterTheChosenSeconds() {
		// the wait starts when the waiting screen resumes; the clock is read at that moment, since the host's
		// animation frames move the clock on within one pass of the looper
		long[] resumed = {0};
		((ActMain) current).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				// FrmDummy is the waiting screen, and its resume time is when the countdown
				// starts.
				if (f instanceof FrmDummy) resumed[0] = SystemClock.uptimeMillis();
			}
		}, false);
		tap("imageButton_timer");
		// btnTimer10 chooses the 10-second wait.
		tap("btnTimer10");
		tap("imageButton_situationButton");
		// 30 s leaves room for the download before the waiting screen resumes.
		assertTrue(pumpUntil(() -> resumed[0] != 0, 30000));
		assertEquals("10秒後に電話がかかってきます", text("textView_timerMessage"));
		await(FrmCalling.class);
		// At least 10000 ms of looper clock must pass between the resume and the call.
		assertTrue(SystemClock.uptimeMillis() - resumed[0] >= 10000);
		assertEquals("freeA", playing().getItemName());
	}

	@Test
	public void alarmRingsAsANotificationThatOpensTheCall() throws Exception {
		tap("imageButton_timer");
		tap("btnAlarmSet");
		tap("imageButton_situationButton");
		assertTrue(pumpUntil(() -> find(current.getString(R.string.alarm_situation_msg_configured)) != null, 30000));
		// The alarm's situation and trigger time are kept as text under alarm_situation_info and
		// parsed back into EntityAlarmInfo.
		EntityAlarmInfo info = new EntityAlarmInfo(PrefManager.getInstance(current).getStr("alarm_situation_info"));
		assertEquals("freeA", info.item);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) current.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		// The scheduled alarm is matched by its exact trigger time; if several share it, the last
		// match wins.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) if (a.triggerAtTime == info.time) alarm = a;
		assertNotNull(alarm);
		// Sends the alarm's PendingIntent directly rather than moving the clock on to its time.
		alarm.operation.send();
		pump(500);
		Notification n = shadowOf((NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AlarmUtils.NOTIFICATION_ID_ALARM_SITUATION);
		assertEquals(current.getString(R.string.alarm_situation_msg), n.extras.getString(Notification.EXTRA_TEXT));
		// it keeps ringing until tapped, and the tap takes it away
		assertEquals(Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL, n.flags & (Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL));
		// Tapping the notification opens the calling screen directly.
		n.contentIntent.send();
		await(FrmCalling.class);
		assertEquals("freeA", playing().getItemName());
		// Once the call plays, the stored alarm info is no longer valid, so the same alarm does
		// not ring again.
		assertFalse(new EntityAlarmInfo(PrefManager.getInstance(current).getStr("alarm_situation_info")).isValidData());
	}

	@Test
	public void monthlyNotificationAlarmIsArmedForThe15thRearmsItselfAndNotifies() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) current.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm monthly = alarms.peekNextScheduledAlarm();
		// Times compare in whole minutes (milliseconds divided by 60000), so small differences in
		// when each time was computed do not fail the check.
		assertEquals(AlarmUtils.getNextAlarmTime() / 60000, monthly.triggerAtTime / 60000);
		// Taking the alarm off the schedule first means the size check below counts only the alarm
		// set again by the receiver.
		alarms.getNextScheduledAlarm();
		monthly.operation.send();
		pump(500);
		assertEquals(1, alarms.getScheduledAlarms().size());
		Notification n = shadowOf((NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10101);
		List<String> texts = new ArrayList<>();
		// NOTIFICATION_00 to NOTIFICATION_09 are looked up by name, and the posted text may be any
		// of the ten.
		for (int i = 0; i < 10; i++) texts.add(current.getString(current.getResources().getIdentifier("NOTIFICATION_0" + i, "string", current.getPackageName())));
		assertTrue(texts.contains(n.extras.getString(Notification.EXTRA_TEXT)));
		// Tapping the notification starts the app at ActSplash.
		assertEquals(ActSplash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
