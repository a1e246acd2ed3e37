/*
 * Hosts the app on Robolectric so tests and a line-by-line command loop can drive it like a phone.
 * launch resets the shared activity stack, sets up device state and opens the launcher intent.
 * After that, open, settle and pumpUntil keep stack, current, startedBy and onlyPaused in step as
 * activities start, finish and return results. pumpUntil is the clock: it idles the main looper in
 * 20 ms slices, opens activities the app started and settles finished ones, so every action needs
 * a following pump before its effects show. roots, shown, find and screen read the windows of the
 * current activity, and run turns commands into taps, swipes, typing and screenshots.
 */
package com.selraren.oni.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selraren.oni.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import contentserver.ContentServer;

/**
 * The host: starts the app the way a phone does (the launcher activity of the manifest) on Robolectric, runs the
 * loopers and background work, prints what the screen shows and takes commands one a line:
 * tap ID [N]|TEXT, swipe ID [N]|TEXT DIRECTION, type ID TEXT, back, wait MS, shot FILE.png, location LAT LNG, show, quit.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Holds the stream System.out referred to when the class was loaded; all host output goes
	 * there.
	 */
	static final PrintStream out = System.out;
	/**
	 * The front activity: set by open, moved down by settle when the front one finishes, and
	 * cleared by launch and closeAll. Most helpers read it without a null check.
	 */
	public static Activity current;

	/**
	 * Runs the host as a JUnit class so the Robolectric runner sets up the environment. The
	 * optional argument names a command file, passed to run through the start.commands property;
	 * without it commands come from standard input. The exit status is 0 only if run passed.
	 */
	public static void main(String[] args) {
		if (args.length > 0) System.setProperty("start.commands", args[0]);
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** Starts the content server stand-in and the launcher activity, and runs until ActMain shows. */
	public static Activity launch() {
		return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** As launch(), with this launcher intent (push extras, a link). */
	public static Activity launch(Intent launcher) {
		// The static stack state outlives a launch within one JVM, so it is cleared before the new
		// activity opens.
		ContentServer.start();
		stack.clear();
		startedBy.clear();
		onlyPaused.clear();
		current = null;
		// The device's part: an Android id, media volume up, media players that reach their callbacks, GPS, storage
		// (32 GB, 16 GB of it free).
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Three quarters of the maximum in integer math; for example a maximum of 15 gives 45 / 4
		// = 11.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / 4, 0);
		// Every media source reports a 1000 ms duration and no preparation delay, so players reach
		// their prepared and completion callbacks.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Block counts for the root path; with 4096-byte blocks, 8 << 20 = 8,388,608 blocks is 32
		// GB, and 4 << 20 free and available is 16 GB.
		ShadowStatFs.registerStats(new File("/"), 8 << 20, 4 << 20, 4 << 20);
		open(launcher);
		// Waits up to a minute, past any earlier activities, until ActMain is current with a
		// visible fragment, then three more seconds for its start-up work. On a timeout launch
		// still returns whatever is current.
		pumpUntil(() -> current.getClass().getSimpleName().equals("ActMain") && topFragment() != null, 60000);
		pump(3000);
		return current;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The task's activities, bottom first: a started one covers (pauses and stops) the one under it. */
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Activities started for a result, mapped to the intent that started them, so settle can
	 * deliver their result to the activity beneath when they finish.
	 */
	static final Map<Activity, Intent> startedBy = new HashMap<>();
	/** Activities under a translucent one: paused, not stopped (they stay visible). */
	static final Set<Activity> onlyPaused = new HashSet<>();

	/**
	 * Mimics the system starting an activity in the app's single task. A singleTask activity
	 * already in the stack has everything above it closed and gets the intent as a new intent; it
	 * is restarted and resumed only if it was not already in front. Otherwise the front one is
	 * paused, and also stopped unless the new activity's theme is translucent, and the new one is
	 * set up and pushed. The intent must name an explicit component.
	 */
	public static void open(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			// A null resolve skips this search, and translucent() then treats the activity as
			// opaque.
			if (ri != null && ri.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i).get().getClass() != c) continue;
					while (stack.size() > i + 1) stack.remove(stack.size() - 1).close();
					ActivityController<? extends Activity> top = stack.get(i).newIntent(intent);
					if (top.get() != current) top.restart().resume();
					current = top.get();
					return;
				}
			}
			// Must run before the new activity starts, while current is still the starter whose
			// queue of for-result starts is read.
			boolean result = forResult(intent);
			// A finishing front activity is left as it is; settle removes it on the next pump.
			if (current != null && !current.isFinishing()) {
				ActivityController<? extends Activity> under = stack.get(stack.size() - 1).pause();
				if (translucent(ri)) onlyPaused.add(under.get());
				else under.stop();
			}
			// setup drives create, start, resume and visible in one go.
			ActivityController<? extends Activity> ctrl = Robolectric.buildActivity(c, intent).setup();
			if (result) startedBy.put(ctrl.get(), intent);
			stack.add(ctrl);
			current = ctrl.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Drains the starter's queue of for-result starts until it meets this very intent object, and
	 * returns true if that entry's request code is non-negative. Entries drained on the way are
	 * dropped, and an intent from a plain start matches nothing, giving false.
	 */
	static boolean forResult(Intent intent) {
		for (ShadowActivity.IntentForResult r; current != null && (r = shadowOf(current).getNextStartedActivityForResult()) != null; )
			if (r.intent == intent) return r.requestCode >= 0;
		return false;
	}

	/** Destroys finished activities; the one uncovered gets the result and comes back to the front. */
	static void settle() {
		// Walks from the top down so removals do not shift indices still to be visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing()) continue;
			stack.remove(i).close();
			Intent by = startedBy.remove(a);
			// Only a finished front activity uncovers another; the one now on top of the stack
			// becomes current.
			if (a != current || stack.isEmpty()) continue;
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			current = top.get();
			// Hands the finisher's result code and data to the newly uncovered activity, as the
			// system does on return.
			if (by != null) shadowOf(current).receiveResult(by, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			// An activity under a translucent one was only paused, so it just resumes; a stopped
			// one is restarted first.
			if (onlyPaused.remove(current)) top.resume();
			else top.restart().resume();
		}
	}

	/** Ends a run: closes every activity, top first, so their players and timers stop. */
	public static void closeAll() {
		while (!stack.isEmpty()) stack.remove(stack.size() - 1).close();
		current = null;
	}

	/**
	 * Reads windowIsTranslucent from the activity's declared theme; an activity that is not
	 * resolved or has no theme counts as opaque.
	 */
	static boolean translucent(ResolveInfo ri) {
		if (ri == null || ri.activityInfo.getThemeResource() == 0) return false;
		Resources.Theme t = app().getResources().newTheme();
		t.applyStyle(ri.activityInfo.getThemeResource(), true);
		TypedArray a = t.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
		boolean r = a.getBoolean(0, false);
		a.recycle();
		return r;
	}

	/** Runs the main looper and background work for ms of wall time, following started activities. */
	public static void pump(long ms) {
		pumpUntil(() -> false, ms);
	}

	/**
	 * Returns true as soon as done holds after a slice, and false at timeout or on interrupt. Each
	 * slice advances the looper by 20 ms and then sleeps 20 ms of wall time so background threads
	 * progress, so ms = 1000 gives at most 50 slices. At most one newly started activity is opened
	 * per slice.
	 */
	public static boolean pumpUntil(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				ComponentName cn = next.getComponent();
				// Starts aimed at other packages, or with no component, are only reported, not
				// run.
				if (cn != null && cn.getPackageName().equals(app().getPackageName())) open(next);
				else out.println("(opened outside the app: " + next + ")");
			}
			settle();
			if (done.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Scans from the end of the manager's list, so the last added visible fragment wins.
	 */
	public static Fragment topFragment() {
		if (!(current instanceof FragmentActivity)) return null;
		List<Fragment> fs = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
		for (int i = fs.size() - 1; i >= 0; i--) if (fs.get(i).isVisible()) return fs.get(i);
		return null;
	}

	/** The current activity's windows, bottom first: its own, then its dialogs and popups in the order shown. */
	static List<View> roots() {
		List<View> r = new ArrayList<>();
		r.add(current.getWindow().getDecorView());
		for (View w : WindowManagerGlobal.getInstance().getWindowViews())
			if (w != r.get(0) && w.isShown() && activityOf(w.getContext()) == current) r.add(w);
		return r;
	}

	/**
	 * Unwraps context wrappers until an activity is reached; null if the chain ends elsewhere.
	 */
	static Activity activityOf(Context c) {
		while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/**
	 * Adds v and its descendants depth first, pruning at any view that is not shown.
	 */
	static void views(View v, List<View> acc) {
		if (!v.isShown()) return;
		acc.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), acc);
	}

	public static List<View> shown() {
		List<View> acc = new ArrayList<>();
		for (View r : roots()) views(r, acc);
		return acc;
	}

	/**
	 * The entry name of the id, such as "btnSearch" for R.id.btnSearch. Empty for views with no id
	 * or with an id the resources cannot name.
	 */
	public static String idName(View v) {
		if (v.getId() == View.NO_ID) return "";
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One header line with the activity and the top fragment, then a line for each shown view with
	 * text, or for each clickable view with an id, in window and tree order. A marker line shows
	 * where each further window begins.
	 */
	public static String screen() {
		StringBuilder sb = new StringBuilder("== " + current.getClass().getSimpleName());
		Fragment f = topFragment();
		if (f != null) sb.append(" / ").append(f.getClass().getSimpleName());
		sb.append('\n');
		List<View> roots = roots();
		for (View v : shown()) {
			if (v != roots.get(0) && roots.contains(v)) sb.append("  -- over it, a window:\n");
			String id = idName(v);
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				sb.append("  [").append(id).append("] ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
			else if (!id.isEmpty() && v.isClickable())
				sb.append("  [").append(id).append("] (").append(v.getClass().getSimpleName()).append(")\n");
		}
		return sb.toString();
	}

	public static View find(String key) {
		return find(key, 1);
	}

	/** The n-th shown view (from 1) whose id name is key, else the first whose text holds key; the top window first. */
	public static View find(String key, int n) {
		View byText = null;
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			List<View> acc = new ArrayList<>();
			views(roots.get(i), acc);
			for (View v : acc) {
				// n counts down only on id matches, so n = 2 returns the second one. Only the
				// first text match, searching from the top window down, is kept as a fallback.
				if (key.equals(idName(v)) && --n == 0) return v;
				if (byText == null && v instanceof TextView && ((TextView) v).getText().toString().contains(key)) byText = v;
			}
		}
		// A text match climbs to its nearest clickable ancestor, stopping below a list so the row
		// itself stays the target.
		if (byText != null) while (!byText.isClickable() && byText.getParent() instanceof View && !(byText.getParent() instanceof AdapterView)) byText = (View) byText.getParent();
		return byText;
	}

	/** A finger on the middle of the text: the view under it that takes the touch gets the click. */
	static boolean touch(String text) {
		for (View v : shown()) {
			if (!(v instanceof TextView) || !((TextView) v).getText().toString().contains(text)) continue;
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Window-relative coordinates, which is what the root view's dispatchTouchEvent
			// expects.
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			// If no view takes the down event, no up is sent and false tells the caller to click
			// instead.
			if (!v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) return false;
			return v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		return false;
	}

	/**
	 * Draws the top window into a bitmap of at least 1x1 and writes it as PNG; real pixels depend
	 * on the native graphics mode set on the class.
	 */
	static void shot(String file) throws Exception {
		View root = roots().get(roots().size() - 1);
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		out.println("(saved " + file + ")");
	}

	/** A finger drawn from the middle of the view half the window's width or height that way, over 250 ms. */
	public static void swipe(View v, String direction) throws ReflectiveOperationException {
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, dx = 0, dy = 0;
		switch (direction) {
			case "left": dx = -root.getWidth() / 2f; break;
			case "right": dx = root.getWidth() / 2f; break;
			case "up": dy = -root.getHeight() / 2f; break;
			case "down": dy = root.getHeight() / 2f; break;
			default: throw new IllegalArgumentException("a direction is left, right, up or down");
		}
		// Clamps the end point inside the window, one pixel from each edge. In a 360-wide window
		// with x = 300 swiping right, 300 + 180 = 480 becomes 359, so dx = 59.
		dx = Math.max(1, Math.min(root.getWidth() - 1, x + dx)) - x;
		dy = Math.max(1, Math.min(root.getHeight() - 1, y + dy)) - y;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, each after 25 ms of looper time, make up the 250 ms drag and step evenly from
		// start to end.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// a second of frames follows; a view whose animation they end hears of it (onAnimationEnd), as the framework's
		// drawing tells it and Robolectric's animation runner does not: so a pull's spinner calls the refresh listener
		Method ended = View.class.getDeclaredMethod("onAnimationEnd");
		ended.setAccessible(true);
		// Sixty frames of 16 ms each. An animation running before a frame and ended by its close
		// gets the view's protected onAnimationEnd called through reflection.
		for (int i = 0; i < 60; i++) {
			Map<View, Animation> running = new HashMap<>();
			for (View w : shown()) if (w.getAnimation() != null && !w.getAnimation().hasEnded()) running.put(w, w.getAnimation());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			for (Map.Entry<View, Animation> e : running.entrySet()) if (e.getValue().hasEnded()) ended.invoke(e.getKey());
		}
	}

	/** The system hands Back to the top window: a showing dialog or popup first, else the activity. */
	public static void back() {
		// Unlike a Back sent to the activity, this reaches whichever window is on top; callers
		// pump afterwards.
		List<View> roots = roots();
		View top = roots.get(roots.size() - 1);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A fresh GPS fix with 5 m accuracy, stamped with the current time, handed to the shadow
	 * location manager so registered listeners receive it.
	 */
	public static void location(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The view "ID N" names (the N-th shown of that id), else as find(key). */
	static View pick(String key) {
		// "btnSearch 2" is split at its last space, and the number must start with 1 to 9. If the
		// view found is not of that id, because the number was part of a text, the whole key is
		// looked up again.
		int sp = key.lastIndexOf(' ');
		if (sp > 0 && key.substring(sp + 1).matches("[1-9][0-9]*")) {
			String id = key.substring(0, sp).trim();
			View v = find(id, Integer.parseInt(key.substring(sp + 1)));
			if (v != null && id.equals(idName(v))) return v;
		}
		return find(key);
	}

	/**
	 * Reads commands until end of input or quit, echoing each one and then printing the screen. A
	 * command that throws prints the exception and the screen still follows. Blank and '#' lines
	 * are skipped, while shot, unknown commands and not-found keys skip the screen print via
	 * continue.
	 */
	@Test
	public void run() throws Exception {
		launch();
		out.print(screen());
		String file = System.getProperty("start.commands");
		BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null; ) {
			// At most three parts, so in "type ID TEXT" the TEXT keeps its spaces.
			String[] a = line.trim().split("\\s+", 3);
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			out.println("> " + line.trim());
			try {
				switch (a[0]) {
					case "quit": return;
					case "wait": pump(Long.parseLong(a[1])); break;
					case "back": back(); pump(1000); break;
					case "shot": shot(a[1]); continue;
					case "show": break;
					case "location": location(Double.parseDouble(a[1]), Double.parseDouble(a[2])); pump(1000); break;
					case "tap": {
						// The key is the rest of the line, so a text key may contain spaces.
						String key = line.trim().substring(4).trim();
						View v = pick(key);
						if (v == null) { out.println("(nothing shown is " + key + ")"); continue; }
						// A view directly inside an AdapterView is a row, so it is clicked as an
						// item at its own position, as the list would do.
						if (v.getParent() instanceof AdapterView) {
							AdapterView<?> list = (AdapterView<?>) v.getParent();
							int at = list.getPositionForView(v);
							list.performItemClick(v, at, list.getItemIdAtPosition(at));
						} else if (key.equals(idName(v)) || !touch(key)) v.performClick();
						pump(1500);
						break;
					}
					case "swipe": {
						// The key lies between the command word and the last word, which is the
						// direction.
						String key = line.trim().substring(5, line.trim().lastIndexOf(' ')).trim();
						View v = pick(key);
						if (v == null) { out.println("(nothing shown is " + key + ")"); continue; }
						swipe(v, line.trim().substring(line.trim().lastIndexOf(' ') + 1));
						pump(1500);
						break;
					}
					case "type": {
						View v = find(a[1]);
						if (!(v instanceof EditText)) { out.println("(no field " + a[1] + ")"); continue; }
						((EditText) v).setText(a.length > 2 ? a[2] : "");
						pump(500);
						break;
					}
					default: out.println("(commands: tap ID [N]|TEXT, swipe ID [N]|TEXT left|right|up|down, type ID TEXT, back, wait MS, shot FILE.png, location LAT LNG, show, quit)"); continue;
				}
			} catch (Exception e) {
				out.println("(" + e + ")");
			}
			out.print(screen());
		}
	}
}
