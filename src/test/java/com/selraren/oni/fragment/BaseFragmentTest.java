/*
 * Tests BaseFragment.getBundleDataSituation, which builds the argument Bundle for the play screens
 * from a SituationInfoParseData that names an item. Setup starts the content server, saves its
 * situation plist as the main-menu file, has TopSituationListProvider load its list from that, and
 * attaches a bare subclass to a plain FragmentActivity. The tests then check that the situation
 * name, the free and video flags and the recommendation keys are looked up from that list by item
 * name.
 */
package com.selraren.oni.fragment;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selraren.oni.AppTestRunner;
import com.selraren.oni.R;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.setting.TopSituationListConsts;

import contentserver.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The play screens' arguments as getBundleDataSituation builds them from the situation list that the server serves. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja")
public class BaseFragmentTest {
	/**
	 * The smallest concrete BaseFragment: a fixed layout and no control setup, so only the bundle
	 * building runs.
	 */
	public static class Screen extends BaseFragment {
		protected int getLayoutResId() {
			return R.layout.frm_loading_interstitial;
		}

		protected void loadControlsAndResize(View view) {
		}
	}

	private Screen screen;

	@Before
	public void setUp() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ContentServer.start();
		// The served plist is written to the saved main-menu location before the provider sets up
		// its list, so that the list reflects the server's content.
		try (InputStream served = new URL(TopSituationListConsts.URL_DOWNLOAD_SITUATION_PLIST).openStream()) {
			Files.copy(served, FileManager.getSavedMainMenuPlist(activity).toPath());
		}
		TopSituationListProvider.getInstance(activity).setupDefaultSituationList(false);
		screen = new Screen();
		// commitNow attaches the fragment synchronously, so it already has its activity when the
		// tests call it.
		activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
	}

	private static SituationInfoParseData situation(String category, String item) {
		SituationInfoParseData data = new SituationInfoParseData();
		data.setCategoryName(category);
		data.setItemName(item);
		return data;
	}

	@Test
	public void premiumAndFreeItemsAreTaggedForThePlayScreens() {
		// With no category the item is found by its name alone.
		SituationInfoParseData premium = situation(null, "premiumB");
		Bundle args = screen.getBundleDataSituation(premium, false);
		// The bundle holds the very object passed in, not a copy.
		assertSame(premium, args.getSerializable("EXTRA_SITUATION"));
		assertEquals("特別な電話", args.getString("situationName"));
		assertFalse(args.getBoolean("isFreeSituation"));
		// An item from the randomC category is tagged free, unlike premiumB.
		args = screen.getBundleDataSituation(situation("randomC", "c2"), false);
		assertEquals("誰からの電話", args.getString("situationName"));
		assertTrue(args.getBoolean("isFreeSituation"));
	}

	@Test
	public void recommendationAndCallerKeysTravelToTheAnswerScreen() {
		Bundle from = new Bundle();
		from.putBoolean("canceled", false);
		// This overload also carries the given bundle's keys, here "canceled", into the result,
		// and adds the item recommended after routeD together with its thumbnail file.
		Bundle args = screen.getBundleDataSituation(situation(null, "routeD"), from, false);
		assertFalse(args.getBoolean("canceled", true));
		assertEquals("freeA", args.getString("EXTRA_RMD_ITEM_NAME"));
		assertEquals("icon_freeA.png", args.getString("EXTRA_RMD_IMG_THUMB"));
		assertTrue(screen.getBundleDataSituation(situation(null, "videoF"), false).getBoolean("isVideoSituation"));
	}
}
