/*
 * Runs the app's own downloaders against the content server that setUp starts, then checks the
 * saved files and the data the app's parsers build from them. fetchList drives the provider's
 * main-menu fetch and pumps the main looper until the resource callback answers. The provider it
 * returns feeds the item() lookups and the situation parser. download() runs either the
 * language-file or the resources downloader for one item and hands back the listener's boolean.
 * The last test serves one chunked reply from a JDK HttpServer on a free loopback port to the list
 * downloader.
 */
package com.selraren.oni.network;

import static com.selraren.oni.host.Start.pump;
import static com.selraren.oni.host.Start.pumpUntil;
import static org.junit.Assert.*;

import android.content.Context;

import com.selraren.oni.AppTestRunner;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.network.downloader.LanguageFileDownloader;
import com.selraren.oni.network.downloader.ResourcesDownloader;
import com.selraren.oni.network.downloader.SituationListDownloader;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.utils.parse.SituationInfoPlistParser;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/** The app's own download path against the content server stand-in, read back by the app's parsers. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja")
public class DownloadTest {
	private Context context;

	@Before
	public void setUp() {
		ContentServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	private TopSituationListProvider fetchList() {
		TopSituationListProvider provider = TopSituationListProvider.getInstance(context);
		AtomicReference<DIDataObj> received = new AtomicReference<>();
		// needResources starts null, so it also marks whether the resource callback has come at
		// all; error starts false so it can be OR-ed.
		AtomicReference<Boolean> needResources = new AtomicReference<>(), error = new AtomicReference<>(false);
		provider.fetchMainMenuPlist(new TopSituationListProvider.OnFetchSituationListListener() {
			public void onReceive(boolean isError) {
				// OR-ed, so an error from any onReceive call sticks even if a later call reports
				// none.
				error.set(error.get() || isError);
			}

			public void onReceiveValidPlist(DIDataObj plist) {
				received.set(plist);
			}
		}, (isNeedDownloadResource, isTimeout) -> {
			// A timed-out answer leaves needResources null, so the wait below runs out and fails
			// instead of reading the timeout as a result.
			if (!isTimeout) needResources.set(isNeedDownloadResource);
		});
		// Waits up to 20000 ms, pumping the looper so the provider's posted callbacks can run on
		// this thread.
		assertTrue(pumpUntil(() -> needResources.get() != null, 20000));
		// The resource answer can arrive before the plist and error callbacks, so a further pump
		// lets those land before the asserts read them.
		pump(500);
		assertTrue(needResources.get());
		assertFalse(error.get());
		// The cast expects the root of the received plist to be a dictionary; any other root fails
		// the test with a ClassCastException.
		assertTrue(((DIDictionaryDataObj) received.get()).getDictionaryValue().containsKey("contents"));
		return provider;
	}

	private TopSituationListData item(TopSituationListProvider provider, String name) {
		// The first entry whose item name matches wins; with no match, the AssertionError carries
		// the name, so a failure says which item was absent.
		for (TopSituationListData d : provider.getAllSituationList()) if (name.equals(d.getItemName())) return d;
		throw new AssertionError(name);
	}

	/**
	 * The flag picks the downloader: true for LanguageFileDownloader, false for
	 * ResourcesDownloader. Both report one Boolean that ok::set stores, and it stays null until
	 * the listener fires.
	 */
	private boolean download(boolean language, String item) {
		AtomicReference<Boolean> ok = new AtomicReference<>();
		if (language) {
			LanguageFileDownloader d = new LanguageFileDownloader(context);
			d.setOnSituationDownloaderListener(ok::set);
			d.startDownload(item);
		} else {
			ResourcesDownloader d = new ResourcesDownloader(context);
			d.setOnResourcesDownloaderListener(ok::set);
			d.startDownload(item);
		}
		// The wait must succeed before the return unboxes the Boolean, so a silent downloader
		// fails here rather than with a NullPointerException.
		assertTrue(pumpUntil(() -> ok.get() != null, 20000));
		return ok.get();
	}

	@Test
	public void mainMenuPlistIsSavedAndBecomesTheSituationList() {
		TopSituationListProvider provider = fetchList();
		assertTrue(FileManager.getSavedMainMenuPlist(context).exists());
		// Called before item(), which searches getAllSituationList; the test expects freeA and
		// randomC to be in it afterwards.
		provider.setupDefaultSituationList(false);
		TopSituationListData free = item(provider, "freeA");
		assertEquals("はじめての電話", free.getTextName());
		assertEquals("free", free.getCategory());
		assertEquals("1.0", free.getVersions().get("base_version"));
		// randomC is expected to carry two random situations, taken from the list just fetched.
		assertEquals(2, item(provider, "randomC").listRandomSituation.size());
	}

	@Test
	public void situationZipsAreUnpackedAndParsedIntoThePlayData() {
		TopSituationListProvider provider = fetchList();
		provider.setupDefaultSituationList(false);
		// Both downloads for routeD must succeed before parsing: the images come from the
		// resources zip and the language version from the language file.
		assertTrue(download(false, "routeD"));
		assertTrue(download(true, "routeD"));
		File res = FileManager.getSituationResFolder(context, "routeD");
		// containsAll lets the folder hold extra files. A missing folder makes list() return null,
		// and the test fails there.
		assertTrue(Arrays.asList(res.list()).containsAll(Arrays.asList("a1.png", "a2.png", "back.png")));
		SituationInfoParseData data = new SituationInfoPlistParser(context).createSituationInfoDataFromNetwork(null, item(provider, "routeD"));
		assertEquals("黄鬼", data.getCharaName());
		assertEquals("voice.mp3", data.getVoiceName());
		assertEquals(Arrays.asList("a1.png", "a2.png"), data.getImageCurList());
		assertEquals("1.0", data.getLangVersion());
		assertEquals(2, data.arrayListRouteSetting.size());
		assertEquals("d_yes", data.arrayListRouteSetting.get(0).itemNameRouteSetting);
		assertEquals("d_timeout", data.situationTimeout.itemNameRouteSetting);
		assertEquals(2, data.arrayListDenialVariations.size());
	}

	@Test
	public void aSituationMissingOnTheServerFailsBothDownloads() {
		// An item the server lacks must make each downloader report false and leave no resource
		// folder behind.
		assertFalse(download(false, "missing"));
		assertFalse(download(true, "missing"));
		assertFalse(FileManager.getSituationResFolder(context, "missing").exists());
	}

	@Test
	public void aChunkedBodyWithoutContentLengthIsRead() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// With the JDK server, a response length of 0 means chunked transfer, so the reply
			// carries no Content-Length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<plist/>".getBytes(StandardCharsets.UTF_8));
			// Closing the exchange ends the chunked body, which lets the client see the end of the
			// text.
			ex.close();
		});
		server.start();
		try {
			AtomicReference<Object> text = new AtomicReference<>();
			SituationListDownloader downloader = new SituationListDownloader(
					"http://contents.example:" + server.getAddress().getPort() + "/list.plist", 0, 0);
			downloader.setHandler(new HttpConnectionHandler() {
				public void onHttpCompleted(int resCode, HashMap<String, Object> resultMap) {
					text.set(resultMap.get("TEXT"));
				}

				public void onHttpFailed(int responseCode, HashMap<String, Object> resultMap) {
					// A failure stores false, so the wait ends at once and the string comparison
					// fails, rather than running out the 20 s.
					text.set(false);
				}
			});
			downloader.execute(true);
			assertTrue(pumpUntil(() -> text.get() != null, 20000));
			assertEquals("<plist/>", text.get());
		} finally {
			// Stopping in finally frees the port even when an assertion fails; 0 means the server
			// does not wait for open exchanges.
			server.stop(0);
		}
	}
}
