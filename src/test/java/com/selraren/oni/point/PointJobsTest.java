/*
 * Drives the point screens inside a running ActMain as a user would: it finds views by id name or
 * by visible text, taps them, and pumps the looper until the expected fragment or text shows. Each
 * test launches the app and then sets a new Android id with a nanoTime suffix, so the server sees
 * a fresh account. Steps a test is not about, such as an earlier exchange or reading the saved
 * points, go through PointManagerTest's static helpers. Play purchases are staged beforehand
 * through BillingClient's test hooks.
 */
package com.selraren.oni.point;

import static com.selraren.oni.host.Start.current;
import static com.selraren.oni.host.Start.find;
import static com.selraren.oni.host.Start.launch;
import static com.selraren.oni.host.Start.pump;
import static com.selraren.oni.host.Start.pumpUntil;
import static com.selraren.oni.host.Start.topFragment;
import static com.selraren.oni.point.PointManagerTest.device;
import static com.selraren.oni.point.PointManagerTest.exchange;
import static com.selraren.oni.point.PointManagerTest.restoreData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.selraren.oni.AppTestRunner;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.fragment.FrmCalling;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointHistoryData;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The point jobs run the way a user runs them: exchange, buy, restore, history, take-over. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
public class PointJobsTest {
	/**
	 * current is the activity the host tracks last; the cast fails if something other than ActMain
	 * is on top.
	 */
	static ActMain act() {
		return (ActMain) current;
	}

	static void await(String key) {
		// The key doubles as the failure message, so a timeout names the id or text that never
		// showed up.
		assertTrue(key, pumpUntil(() -> find(key) != null, 20000));
	}

	/** Waits for the view, then taps it as a person would: not within the app's double-tap guard (500 ms). */
	static void tap(String key) {
		await(key);
		pump(600);
		find(key).performClick();
	}

	static String text(String key) {
		View v = find(key);
		// Gives null both when the view is missing and when it is not a TextView, so checks like
		// points.equals(text(...)) just stay false while waiting.
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/** Launches on a phone of its own (a new account on the server) and opens an item's exchange screen from home. */
	static void openExchange(String item, String points) {
		((FrmHome) topFragment()).playSituationIfHave(item);
		// The wait also needs the balance to match, e.g. "100" for a new account or "50" after one
		// 50-point exchange, so it ends only once the points are shown.
		assertTrue(pumpUntil(() -> topFragment() instanceof ExchangePointFragment && points.equals(text("textView_point")), 20000));
	}

	static void launchAs(String device) {
		launch();
		// The nanoTime suffix keeps reruns from landing on an account an earlier run already used.
		device(device + "-" + System.nanoTime());
	}

	@Test
	public void premiumItemFromHomeIsExchangedThenPlays() {
		launchAs("j18");
		openExchange("premiumB", "100");
		assertEquals("特別な電話", text("textView_title"));
		ImageView thumbnail = (ImageView) find("imageView_thumbnail");
		// The thumbnail has no drawable until its image is set, so the test waits for it.
		assertTrue(pumpUntil(() -> thumbnail.getDrawable() != null, 10000));

		tap("imageButton_exchange");
		tap("交換する");
		await("交換が完了しました。");
		tap("OK");
		await("交換した電話を引き継げるよう、データを保存しますか？");
		tap("キャンセル");
		assertTrue(pumpUntil(() -> topFragment() instanceof FrmHome, 10000));
		// Index 0 of the history is expected to be the exchange just made.
		assertEquals("premiumB", act().getHistoryList().get(0).getItemKey());

		act().changeFragment(10, new Bundle());
		tap("特別な電話");
		assertTrue(pumpUntil(() -> topFragment() instanceof FrmCalling, 30000));
		assertTrue(text("aiteNameTV").contains("青鬼"));
	}

	@Test
	public void exchangeIsRefusedWhenAlreadyExchangedOrShortOfPoints() {
		launchAs("j18e");
		// Exchanging on the server first spends 50 of the 100 starting points and owns premiumB.
		// The screen then shows 50 and must refuse a second exchange.
		assertEquals("ok", exchange(new PointManager(act()), "premiumB"));
		openExchange("premiumB", "50");
		tap("imageButton_exchange");
		tap("交換する");
		await("すでに交換済みです。");
		tap("OK");
		assertTrue(pumpUntil(() -> topFragment() instanceof FrmHome, 10000));

		// videoF also opens at 50 points, and the tap on ポイントを購入 expects the shortage prompt that
		// offers buying.
		openExchange("videoF", "50");
		tap("imageButton_exchange");
		tap("交換する");
		tap("ポイントを購入");
		assertTrue(pumpUntil(() -> topFragment() instanceof BuyPointFragment, 10000));
	}

	@Test
	public void pointsAreBoughtAfterTheNumberCheck() {
		launchAs("j19");
		openExchange("premiumB", "100");
		tap("imageButton_buy");
		// Waits until more than four rows exist, so that row index 4 can be read and clicked.
		assertTrue(pumpUntil(() -> find("listView_pointBuy") != null && ((ListView) find("listView_pointBuy")).getChildCount() > 4, 10000));
		ListView list = (ListView) find("listView_pointBuy");
		// The price comes from the test ProductDetails, which puts a yen sign before the digits of
		// the product id, so this row is the 600-point product.
		assertEquals("¥600", ((TextView) list.getChildAt(4).findViewById(com.selraren.oni.R.id.textView_price)).getText().toString());
		list.performItemClick(list.getChildAt(4), 4, 0);

		await("textView_showNumber");
		int number = Integer.parseInt(text("textView_showNumber"));
		((EditText) find("editText_inputNumber")).setText(String.valueOf((number + 1) % 10000));
		tap("決定");
		await("数字が違います。");

		// Set just before the right number is entered: launchBillingFlow here takes this token
		// once, and without it reports USER_CANCELED.
		BillingClient.setNextPurchase(act(), "j19-token-" + System.nanoTime());
		((EditText) find("editText_inputNumber")).setText(String.valueOf(number));
		await("600ポイントを追加しました。");
		tap("OK");
		// 100 free points to start, 600 bought and 100 free with them
		assertTrue(pumpUntil(() -> topFragment() instanceof ExchangePointFragment && "800".equals(text("textView_point")), 10000));
	}

	@Test
	public void restoreRegistersAPurchaseTheServerHasNotSeen() {
		launchAs("j20");
		// The purchase is owned on the phone but was never sent to the server, so restore has to
		// register its 300 paid points.
		BillingClient.addPurchase(act(), "com.selraren.point300", "j20-token-" + System.nanoTime());
		act().changeFragment(11, new Bundle());
		tap("btnRestore");
		tap("復元する");
		await("復元が完了しました。");
		assertEquals(300, restoreData(new PointManager(act())).getCurrentPoint().getPayPoint());
	}

	@Test
	public void historyListsPurchasesAndExchangesNewestFirst() {
		launchAs("j21");
		PointManager manager = new PointManager(act());
		AtomicReference<CurrentPointData> added = new AtomicReference<>();
		// A purchase time one day back is passed as a millisecond string, so the purchase is older
		// than the exchange made next.
		String yesterday = String.valueOf(System.currentTimeMillis() - 86400000L);
		manager.addPayPointGooglePlayNew("com.selraren.point300", "j21-token-" + System.nanoTime(), yesterday, new PointManager.onAddPayPointGooglePlayNewListener() {
			@Override
			public void onAddPoint(CurrentPointData currentPointData) {
				added.set(currentPointData);
			}

			@Override
			public void onFailed(PointManager.ErrorType errorType) {
				throw new AssertionError(errorType);
			}
		});
		assertTrue(pumpUntil(() -> added.get() != null, 10000));
		assertEquals("ok", exchange(manager, "premiumB"));

		act().changeFragment(8, new Bundle());
		assertTrue(pumpUntil(() -> find("listView_pointHistory") != null && ((ListView) find("listView_pointHistory")).getCount() == 2, 10000));
		// 350 = 100 starting points + 300 bought − 50 spent on premiumB.
		assertEquals("350", text("textView_point"));
		ListView list = (ListView) find("listView_pointHistory");
		// Position 0 is the newer exchange and position 1 the older purchase, matching the
		// newest-first order the test name expects.
		PointHistoryData exchanged = (PointHistoryData) list.getItemAtPosition(0), bought = (PointHistoryData) list.getItemAtPosition(1);
		assertEquals(1, exchanged.getHistoryType());
		assertEquals("premiumB", exchanged.getItemKey());
		assertEquals("特別な電話（青鬼）と交換", exchanged.getMessage());
		assertEquals(2, bought.getHistoryType());
		assertEquals(300, bought.getPayPoint());
		assertEquals("300ポイント購入", bought.getMessage());
	}

	@Test
	public void takeOverSavesOnOnePhoneAndMovesTheDataToAnother() {
		launchAs("j22-old");
		// The exchange gives the old phone data worth moving: 50 free points and premiumB.
		assertEquals("ok", exchange(new PointManager(act()), "premiumB"));
		act().changeFragment(9, new Bundle());
		tap("ログイン");
		tap("保存する");
		await("データを保存しました。新しい端末で同じアカウントでログインしてください。");
		tap("閉じる");
		tap("ログイン");
		// A second login on the saving phone is expected to say the data was saved on this phone,
		// so nothing is taken over here.
		await("このデータはこの端末で保存されたものです。");
		tap("OK");

		// A new Android id turns the same app into a new phone with its own account.
		device("j22-new-" + System.nanoTime());
		assertTrue(pumpUntil(() -> topFragment() instanceof FrmHome, 10000));
		// The activity is kept so the wait below can see that take-over replaced it with a new
		// ActMain.
		Activity before = current;
		act().changeFragment(9, new Bundle());
		tap("ログイン");
		tap("button2");
		await("引き継ぎ完了");
		tap("閉じる");
		assertTrue(pumpUntil(() -> current != before && current instanceof ActMain && topFragment() instanceof FrmHome, 30000));
		assertNotSame(before, current);
		PointData data = restoreData(new PointManager(act()));
		// The new phone must hold the old phone's 50 free points and its exchanged premiumB.
		assertEquals(50, data.getCurrentPoint().getFreePoint());
		assertNotNull(data.getExchangedSituations().get(0));
		assertEquals("premiumB", data.getExchangedSituations().get(0).getItemName());
	}
}
