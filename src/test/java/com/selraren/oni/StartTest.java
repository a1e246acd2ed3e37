package com.selraren.oni;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.datamanager.preferences.PrefAppSizeManager;
import com.selraren.oni.fragment.FrmHome;
import com.selraren.oni.host.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The app starts as a phone starts it and its home lists what the content server's plist says. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
public class StartTest {
	static void texts(View v, int id, List<String> acc) {
		if (v.getId() == id && v.isShown()) acc.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, acc);
	}

	@Test
	public void launcherReachesHomeFilledFromTheServer() {
		assertTrue(Start.launch() instanceof ActMain);
		Fragment home = Start.topFragment();
		assertTrue(home instanceof FrmHome);
		ActMain act = (ActMain) home.getActivity();
		assertEquals("v3_0", OniApplication.getCurrentResourceVersion(act));
		assertNotNull(OniApplication.getServerTime());
		assertTrue(new File(act.getFilesDir(), "jp_android_mainMenu.plist").exists());
		// genre 1 is the first tab: free A always, premium B (timeZone 3, mode 12) only in the evening outside mode 3
		List<String> titles = new ArrayList<>();
		texts(home.getView(), R.id.textView_situationTitle, titles);
		boolean evening = act.getCurrentTimeZone() == 3 && act.getCurrentMode() != 3;
		assertEquals(evening ? Arrays.asList("はじめての電話", "特別な電話") : Arrays.asList("はじめての電話"), titles);
		// tab, background and pickup images come from the server
		assertEquals(3, new File(act.getCacheDir(), "tab_genre_image").list().length);
		assertEquals("back_mode" + act.getCurrentMode() + ".png", home.getView().findViewById(R.id.imgTopBg).getTag());
		assertTrue(((ViewGroup) home.getView().findViewById(R.id.frPickupCustomContainer)).getChildCount() > 0);
	}

	@Test
	public void callScreenHeightIsTheSameAfterARestart() throws Exception {
		ActMain act = (ActMain) Start.launch();
		Field height = OniApplication.class.getDeclaredField("frameContentSituationHeight");
		height.setAccessible(true);
		height.setInt(null, 0);
		PrefAppSizeManager.getInstance(act).writeInt("frContentSituationH", 0);
		int firstRun = OniApplication.getFrameContentSituationHeight(act);
		// a new process starts without the value in memory and reads the stored one
		height.setInt(null, 0);
		assertEquals(firstRun, OniApplication.getFrameContentSituationHeight(act));
	}
}
