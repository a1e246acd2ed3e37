/*
 * Calls PointManager directly against the content server, each test on a new Android id and so a
 * new account. exchange and restoreData turn the manager's callbacks into return values: each
 * stores the answer in an AtomicReference and pumps the main looper until it is set. PointJobsTest
 * reuses those helpers and device().
 */
package com.selraren.oni.point;

import static com.selraren.oni.host.Start.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.selraren.oni.AppTestRunner;
import com.selraren.oni.point.data.PointData;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/** PointManager against the server stand-in: exchanges and their refusals. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja")
public class PointManagerTest {
	private PointManager manager;

	@Before
	public void setUp() {
		ContentServer.start();
		// The id is set before the manager is built and before any request, with a nanoTime suffix
		// so no two runs share an account.
		device("pm-" + System.nanoTime());
		manager = new PointManager(app());
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's Android id, which the API sends as its device id: a new id is a new account. */
	static void device(String id) {
		// Writes ANDROID_ID into the test application's secure settings, where the app reads it.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Exchanges an item; gives "ok" or the error code the listener got. */
	static String exchange(PointManager manager, String item) {
		AtomicReference<String> result = new AtomicReference<>();
		// Success maps to "ok" and failure to type + " " + code; the tests expect strings such as
		// "error 2".
		manager.exchange(item, json -> result.set("ok"), (type, code) -> result.set(type + " " + code));
		assertTrue(pumpUntil(() -> result.get() != null, 10000));
		return result.get();
	}

	static PointData restoreData(PointManager manager) {
		AtomicReference<PointData> result = new AtomicReference<>();
		manager.getRestoreData(new PointManager.onRestoreDataListener() {
			@Override
			public void onRestoreData(PointData pointData) {
				result.set(pointData);
			}

			@Override
			public void onFailed(PointManager.ErrorType errorType, boolean isSpecialError) {
				// Any failure fails the test, so callers always get PointData back.
				throw new AssertionError(errorType);
			}
		});
		assertTrue(pumpUntil(() -> result.get() != null, 10000));
		return result.get();
	}

	@Test
	public void exchangeSucceedsOnceThenIsRefusedAsAlreadyExchanged() {
		assertEquals("ok", exchange(manager, "premiumB"));
		PointData data = restoreData(manager);
		// 100 starting points minus the 50 for premiumB leave 50, counting free and paid together.
		assertEquals(50, data.getCurrentPoint().getFreePoint() + data.getCurrentPoint().getPayPoint());
		assertEquals("premiumB", data.getExchangedSituations().get(0).getItemName());

		// A second exchange of the same item is expected as "error 2" and must not change the 50
		// points.
		assertEquals("error 2", exchange(manager, "premiumB"));
		assertEquals(50, restoreData(manager).getCurrentPoint().getFreePoint());
	}

	@Test
	public void exchangeWithoutEnoughPointsIsRefused() {
		assertEquals("ok", exchange(manager, "premiumB"));
		// With 50 points left, videoF is expected as "error 3", and the exchanged list keeps one
		// entry.
		assertEquals("error 3", exchange(manager, "videoF"));
		PointData data = restoreData(manager);
		assertEquals(50, data.getCurrentPoint().getFreePoint());
		assertEquals(1, data.getExchangedSituations().size());
	}
}
