/*
 * Drives the app's side menu on Robolectric through the Start host, the way a user would. Each
 * test launches to the home screen, opens a menu row by its list position, and pumps the looper
 * for wall-clock time so that loading, dialogs and background work can finish. It then checks the
 * top fragment, the shown texts, dialogs, preferences or server replies. The helpers share the
 * launched activity in field a, so launch() must run before any other non-static helper; openRow
 * and back each end with a pump, and server-backed checks call PointManager directly through
 * api().
 */
package com.selraren.oni.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.AppTestRunner;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.datamanager.preferences.PrefAreaManager;
import com.selraren.oni.datamanager.preferences.PrefSearchManager;
import com.selraren.oni.dialog.DialogInfoListRandom;
import com.selraren.oni.fragment.menu.FrmMenu;
import com.selraren.oni.fragment.phonebook.FrmPhoneBook;
import com.selraren.oni.fragment.phonebook.FrmSearch;
import com.selraren.oni.host.Start;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.utils.BaseVersionPreferencesManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs, each run from the home screen the way a user does: phone book, gallery, events, settings, delete, web pages, ads. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
public class MenuJobsTest {
	/**
	 * The activity under test, set only by launch(); instance helpers read it without a null
	 * check, so each test calls launch() first.
	 */
	private ActMain a;

	/**
	 * Keeps the launched activity in a and also returns it, so a test can use either.
	 */
	private ActMain launch() {
		return a = (ActMain) Start.launch();
	}

	/**
	 * Opens the menu with its button and waits a second for it to show. It then clicks the row at
	 * position, passing the position as the item id too, and waits two seconds for the chosen
	 * screen. Positions count every row of the list from 0, spacer and title rows included.
	 */
	private void openRow(int position) {
		a.findViewById(R.id.imageButton_menu).performClick();
		Start.pump(1000);
		ListView rows = a.findViewById(R.id.ListView_menuItem);
		rows.performItemClick(null, position, position);
		Start.pump(2000);
	}

	/**
	 * Sends a full Back press, down then up, to the activity rather than to the topmost window,
	 * then pumps so fragment transactions settle.
	 */
	private void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Start.pump(1000);
	}

	/**
	 * Root view of the fragment Start.topFragment picks, the last visible one; throws
	 * NullPointerException when no fragment is visible.
	 */
	private View top() {
		return Start.topFragment().getView();
	}

	/**
	 * Collects the text of every shown TextView with this id, depth first in child order, so
	 * repeated list rows come back in screen order. Hidden subtrees are still walked but add
	 * nothing, since isShown is false below a hidden parent.
	 */
	private static List<String> texts(View v, int id, List<String> acc) {
		if (v.getId() == id && v instanceof TextView && v.isShown()) acc.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, acc);
		return acc;
	}

	private static List<String> texts(View v, int id) {
		return texts(v, id, new ArrayList<>());
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text, shown or not;
	 * returns null when none matches, and callers that click the result then throw.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = withText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * The latest dialog the shadow recorded, but only while it still shows; after it is dismissed
	 * this gives null even if an older dialog is still showing.
	 */
	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Null when no dialog shows, the id is absent from it or the view is not a TextView, so
	 * equality checks against it fail rather than throw.
	 */
	private static String dialogText(int id) {
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/**
	 * Runs one PointManager call with a fresh manager on the activity and a listener that stores
	 * the reply, then pumps up to 20 s until a reply arrives; returns null on timeout.
	 */
	private JSONObject api(java.util.function.BiConsumer<PointManager, PointManager.OnSuccessListener> call) {
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		call.accept(new PointManager(a), reply::set);
		Start.pumpUntil(() -> reply.get() != null, 20000);
		return reply.get();
	}

	/**
	 * Six seconds of pumping lets location listeners and any requests they start answer before the
	 * test looks.
	 */
	private static void location(double lat, double lng) {
		Start.location(lat, lng);
		Start.pump(6000);
	}

	/**
	 * The first row shows the version title; back() then closes the menu before each screen row is
	 * tried.
	 */
	@Test
	public void menuRowsOpenTheirScreens() {
		launch();
		a.findViewById(R.id.imageButton_menu).performClick();
		Start.pump(1000);
		assertTrue(Start.topFragment() instanceof FrmMenu);
		assertEquals("鬼 バージョン3.6.1", texts(top(), R.id.textView_menuItem).get(0));
		back();
		// Positions and expected fragment class names pair by index: row 3 opens FrmPhoneBook and
		// row 22 opens FrmLicense. Names are compared as strings, so those classes need not be
		// imported.
		int[] rows = {3, 6, 9, 12, 14, 21, 22};
		String[] screens = {"FrmPhoneBook", "FrmQA", "FrmTakeOver", "FrmContact", "FrmSetting", "FrmOtherApp", "FrmLicense"};
		for (int i = 0; i < rows.length; i++) {
			openRow(rows[i]);
			assertEquals(screens[i], Start.topFragment().getClass().getSimpleName());
			back();
			// Back from a screen opened off the menu lands on the home fragment, so the next
			// openRow starts from the same place.
			assertTrue(Start.topFragment() instanceof FrmHome);
		}
		// spacer and title rows do nothing; the menu stays open
		openRow(1);
		assertTrue(Start.topFragment() instanceof FrmMenu);
	}

	/**
	 * Checks two genre tabs, two entries each, then search by a character's name, including that
	 * only a search with hits is stored in the history preference.
	 */
	@Test
	public void phoneBookListsGenreAndSearchFindsByName() {
		launch();
		openRow(3);
		assertTrue(Start.topFragment() instanceof FrmPhoneBook);
		assertEquals(List.of("はじめての電話", "特別な電話"), texts(top(), R.id.tvTextName));
		// The tab is found by its label; if it is missing, withText gives null and the click
		// throws.
		withText(top(), "ランダム").performClick();
		Start.pump(1000);
		assertEquals(List.of("誰からの電話", "選べる電話"), texts(top(), R.id.tvTextName));

		top().findViewById(R.id.btnSearch).performClick();
		Start.pump(1000);
		assertTrue(Start.topFragment() instanceof FrmSearch);
		((EditText) top().findViewById(R.id.edSearch)).setText("黄鬼");
		top().findViewById(R.id.btnSearch).performClick();
		// Search results arrive asynchronously, so the test waits for the first row rather than a
		// fixed time.
		Start.pumpUntil(() -> !texts(top(), R.id.tvTextName).isEmpty(), 5000);
		assertEquals(List.of("選べる電話"), texts(top(), R.id.tvTextName));
		// a word that names nothing lists nothing and is kept out of the history
		((EditText) top().findViewById(R.id.edSearch)).setText("白鬼");
		top().findViewById(R.id.btnSearch).performClick();
		Start.pump(1500);
		assertEquals(List.of(), texts(top(), R.id.tvTextName));
		// The history string wraps each stored word in '$', so a single stored word reads
		// "$word$".
		assertEquals("$黄鬼$", PrefSearchManager.getInstance(a).getStr("SearchHistory", ""));
		back();
		assertTrue(Start.topFragment() instanceof FrmPhoneBook);
	}

	/**
	 * The group counter reads completed over total, here 0 of 2, before the first group row is
	 * clicked to open its detail dialog.
	 */
	@Test
	public void galleryListsVariationGroupAndOpensItsDialog() {
		launch();
		openRow(4);
		assertTrue(Start.topFragment() instanceof FrmGallery);
		// The counter appears only once the groups have loaded, so the test waits until exactly
		// one is shown.
		Start.pumpUntil(() -> texts(top(), R.id.tvNumCompleted).size() == 1, 5000);
		assertEquals(List.of("0/2"), texts(top(), R.id.tvNumCompleted));
		RecyclerView groups = top().findViewById(R.id.recyclerView);
		groups.getChildAt(0).performClick();
		Start.pumpUntil(() -> dialog() instanceof DialogInfoListRandom, 5000);
		assertTrue(dialog() instanceof DialogInfoListRandom);
		// nothing played yet: one question-mark cell stands for the whole group
		assertEquals(1, ((RecyclerView) dialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		// Closing the dialog with its own button leaves the gallery on top for the Back below.
		dialog().findViewById(R.id.btnClose).performClick();
		Start.pump(500);
		// opened from the menu, Back returns home with the menu open again
		back();
		assertTrue(Start.topFragment() instanceof FrmMenu);
	}

	@Test
	public void missionInRangeIsClearedOnTheServer() {
		// Start.launch grants the same two permissions as well.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		// a device of its own, so no earlier clear on the shared server counts
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "menujobs-mission");
		// Empties the locally kept cleared-missions record so the mission is offered as open.
		a.setMapListMissionClear("");
		openRow(5);
		// the map is a fragment of its own on top of the events screen
		FrmEvents events = (FrmEvents) a.getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout);
		RecyclerView missions = events.getView().findViewById(R.id.recyclerView);
		// The mission list loads asynchronously; exactly one row is expected.
		Start.pumpUntil(() -> missions.getChildCount() == 1, 5000);

		// A first fix far from the mission's place, so accepting must be refused with the
		// out-of-range message.
		location(35.0, 135.0);
		missions.getChildAt(0).performClick();
		Start.pump(1000);
		assertEquals(" 駅へ行こう", dialogText(R.id.tvEventName));
		dialog().findViewById(R.id.btnAccept).performClick();
		Start.pump(1000);
		assertEquals(a.getString(R.string.msg_mission_out_of_range), dialogText(R.id.textView_takeoverMessage));
		dialog().dismiss();

		// A second fix at the mission's place, after which accepting leads to a download and a
		// clear.
		location(35.6812, 139.7671);
		missions.getChildAt(0).performClick();
		Start.pump(1000);
		dialog().findViewById(R.id.btnAccept).performClick();
		// The download and the server clear can take up to 20 s, so the test waits for the
		// completed message.
		Start.pumpUntil(() -> a.getString(R.string.msg_mission_download_completed).equals(dialogText(R.id.textView_takeoverMessage)), 20000);
		assertEquals(a.getString(R.string.msg_mission_download_completed), dialogText(R.id.textView_takeoverMessage));
		// The local record keeps cleared event ids in the same '$id$' form as the search history.
		assertEquals("$e1$", a.getMapListMissionClear());
		// Asks the server directly; the first history entry must name e1, which holds because this
		// device id was set for this test alone.
		JSONObject list = api((pm, ok) -> pm.getListMissionClear(ok, null));
		assertEquals("e1", list.optJSONArray("missionHistories").optJSONObject(0).optString("eventId"));
	}

	/**
	 * With the fix at the mission's place right after launch, the home screen offers the mission
	 * itself, and accepting swaps the content frame to FrmEvents.
	 */
	@Test
	public void missionNearbyPopsUpOnHomeAndLeadsToEvents() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		location(35.6812, 139.7671);
		assertEquals(" 駅へ行こう", dialogText(R.id.tvEventName));
		dialog().findViewById(R.id.btnAccept).performClick();
		Start.pump(2000);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentsFrameLayout) instanceof FrmEvents);
	}

	/**
	 * The area chosen in the dialog must agree in three places: the label, the 'areaSelected'
	 * preference and the server's area reply. Then the notification switch's prompt is declined.
	 */
	@Test
	public void settingsAreaIsSavedWithRegAreaAndSwitchAsksOnlyOnTap() {
		launch();
		openRow(14);
		assertTrue(Start.topFragment() instanceof FrmSetting);
		// opening the screen sets the switch from the system quietly
		assertNull(dialog());
		top().findViewById(R.id.btnChooseArea).performClick();
		Start.pump(500);
		// The area dialog reuses the menu's ListView id; position 13 is the row expected to hold
		// the area checked below.
		ListView areas = dialog().findViewById(R.id.ListView_menuItem);
		areas.performItemClick(null, 13, 13);
		Start.pump(1500);
		assertEquals("東京都", ((TextView) top().findViewById(R.id.tvCurrentArea)).getText().toString());
		assertEquals("東京都", PrefAreaManager.getInstance(a).getStr("areaSelected", ""));
		assertEquals("東京都", api((pm, ok) -> pm.getArea(ok, null)).optString("area"));

		// a tap asks to open the system settings; denying puts the switch back and asks no more
		View sw = top().findViewById(R.id.swNotificationSetting);
		sw.performClick();
		Start.pump(500);
		// The prompt is a standard alert, with its text in android.R.id.message and the negative
		// choice on button2.
		assertEquals(a.getString(R.string.msgNotificationTurnOn), dialogText(android.R.id.message));
		dialog().findViewById(android.R.id.button2).performClick();
		Start.pump(500);
		assertNull(dialog());
		// After the decline the switch must read checked.
		assertTrue(((com.selraren.oni.view.SwitchView) sw).isChecked());
	}

	/**
	 * Plants one file under resources/ and one under language/ in filesDir, plus a saved base
	 * version. Row 2's negative choice must keep all three; its positive choice must remove both
	 * folders and the version and return home.
	 */
	@Test
	public void deleteRemovesDownloadedFolders() throws Exception {
		launch();
		File res = new File(a.getFilesDir(), "resources/freeA/a.png"), lang = new File(a.getFilesDir(), "language/freeA/b.plist");
		res.getParentFile().mkdirs();
		lang.getParentFile().mkdirs();
		assertTrue(res.createNewFile() && lang.createNewFile());
		new BaseVersionPreferencesManager(a).saveBaseVersionData("u", "1.0");
		// Row 2 asks for confirmation at once; button2 is the negative choice.
		openRow(2);
		dialog().findViewById(android.R.id.button2).performClick();
		Start.pump(1000);
		assertTrue(res.exists() && lang.exists());
		// Declining leaves the menu open, so row 2 is clicked again directly instead of through
		// openRow.
		ListView rows = a.findViewById(R.id.ListView_menuItem);
		rows.performItemClick(null, 2, 2);
		Start.pump(500);
		dialog().findViewById(android.R.id.button1).performClick();
		Start.pump(1000);
		assertFalse(new File(a.getFilesDir(), "resources").exists());
		assertFalse(new File(a.getFilesDir(), "language").exists());
		assertNull(new BaseVersionPreferencesManager(a).loadBaseVersionData("u"));
		assertTrue(Start.topFragment() instanceof FrmHome);
	}

	/**
	 * The license text comes from raw/license rendered through Html.fromHtml. Row 6 loads a page
	 * with three extra headers: the menu as the previous page, the Android id and the app version.
	 * Links go through the WebViewClient.
	 */
	@Test
	public void webPagesLoadWithHeadersAndLicenseFromRaw() throws Exception {
		launch();
		openRow(22);
		String html;
		try (InputStream in = a.getResources().openRawResource(R.raw.license)) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Guards against an empty resource making the comparison below pass against an empty text
		// view.
		assertTrue(html.length() > 100);
		assertEquals(Html.fromHtml(html).toString(), ((TextView) top().findViewById(R.id.textView)).getText().toString());
		back();

		openRow(6);
		WebView web = top().findViewById(R.id.wvContent);
		assertEquals("https://app.example/campaign/jp/", shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertEquals("menu", headers.get("prepage"));
		// The same value Start.launch writes as ANDROID_ID.
		assertEquals("0123456789abcdef", headers.get("user_id"));
		assertEquals("3.6.1", headers.get("app_version"));
		// a link is checked on the server first: a page it serves loads, a missing one does not
		String page = "https://support.app-site.example/support/jp/help/notice_ja.html";
		// Calls the client's override directly, as a tapped link would; the page loads only after
		// the server check, so the test waits for it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		Start.pumpUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 5000);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://support.app-site.example/none.html");
		Start.pumpUntil(() -> a.getString(R.string.msg_load_web_page_error).equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(a.getString(R.string.msg_load_web_page_error), ShadowToast.getTextOfLatestToast());
		// The refused link leaves the last good page loaded.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		back();

		openRow(12);
		WebView contact = top().findViewById(R.id.wvContent);
		assertEquals("https://app-support.example/support/jp/help/contact.php", shadowOf(contact).getLastLoadedUrl());
		assertEquals("0123456789abcdef", shadowOf(contact).getLastAdditionalHttpHeaders().get("user_id"));
	}

	/**
	 * Both ad slots show a view with the text AD; the native slot fills later, so the test waits
	 * up to 20 s for it.
	 */
	@Test
	public void adPlaceholdersShowInBannerAndPickup() {
		launch();
		// The banner is already filled by the end of launch; if not, withText gives null and this
		// throws.
		assertTrue(withText(a.findViewById(R.id.ad_id), "AD").isShown());
		ViewGroup nativeAd = a.findViewById(R.id.frameLayout_nativeAdContainer);
		Start.pumpUntil(() -> nativeAd.isShown() && withText(nativeAd, "AD") != null, 20000);
		assertTrue(withText(nativeAd, "AD").isShown());
	}
}
