/*
 * Base class for the Robolectric tests that start the real app and drive it through its views.
 * Before each test it clears the static state that a shared JVM carries between tests, then starts
 * MainActivity. The helpers click, touch, pick list rows and feed GPS fixes. Each helper that acts
 * on the UI ends by running the main looper, so the posted work has settled before a test asserts.
 * Other helpers read the map's overlays, dialogs, toasts and the path and point models, which the
 * subclasses check.
 */
package com.evvalor.maptracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.evvalor.dialogs.MenuDialog;

import com.evvalor.tools.Prefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android does (App, then MainActivity) and drives it as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The activity started before this test. start() can build another one, but it does not
	 * replace this field.
	 */
	protected MainActivity activity;

	/**
	 * The recording flag, the path id and Prefs' private settings and editor fields are cleared by
	 * reflection before the activity starts, so the app starts from that cleared state and not
	 * from the previous test's.
	 */
	@Before
	public void startApp() throws Exception {
		// Statics outlive a test in one JVM.
		TracksData.recording = false;
		TracksData.pathId = 0;
		for (String name : new String[] {"settings", "editor"}) {
			Field f = Prefs.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		activity = start();
	}

	/**
	 * setup() takes the activity through create, start and resume. The idle afterwards runs what
	 * those steps posted. The new activity is only returned, which lets a test check what a second
	 * start reads back from saved prefs.
	 */
	protected MainActivity start() {
		MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return started;
	}

	/** Runs the main looper on, past the drawers' animations. */
	protected void idle() {
		// idleFor moves the paused looper's clock one second ahead and runs every task due by
		// then, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Polls about every 20 ms for up to 10 s of wall time. Each turn it runs the main-looper tasks
	 * that are already due, without moving the clock, so results posted from background threads
	 * get delivered. It fails with an AssertionError when time runs out.
	 */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static MapView map(MainActivity a) {
		// Takes the map holder's first child as the MapView; the cast fails if the layout puts
		// another view first.
		return (MapView) ((android.view.ViewGroup) a.findViewById(R.id.map_holder)).getChildAt(0);
	}

	/** The points of the path line drawn on the map. */
	protected int pathPoints() {
		int n = 0;
		for (Overlay o : map(activity).getOverlays()) {
			// Sums over every PathOverlay, so two path overlays with 2 points each give 4.
			if (o instanceof PathOverlay) n += ((PathOverlay) o).pointList.size();
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	protected ItemizedIconOverlay<MarkerOverlayItem> markers() {
		// Returns the first ItemizedIconOverlay, or null when the map has none; the cast takes
		// every item to be a MarkerOverlayItem.
		for (Overlay o : map(activity).getOverlays()) {
			if (o instanceof ItemizedIconOverlay) return (ItemizedIconOverlay<MarkerOverlayItem>) o;
		}
		return null;
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A finger goes down at x, moves to toX and lifts there, all in raw screen pixels. */
	protected void touch(View v, float x, float toX) {
		// All events share the down time t and come 0, 50 and 100 ms after it, at y 10 with no
		// meta state. The move is sent only when toX differs from x, so equal values give a plain
		// down-up tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		if (toX != x) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
		idle();
	}

	protected void openRightDrawer() {
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		// Drags from 10 px inside the right edge 190 px to the left, starting on the Search
		// button: on a 480 px screen, from x 470 to x 280.
		touch(activity.findViewById(R.id.btn_search), w - 10, w - 200);
	}

	/** Opens the right drawer and taps one of its buttons. */
	protected void rightDrawerButton(int id) {
		openRightDrawer();
		View v = activity.findViewById(id);
		// A tap at x 100 with no move.
		touch(v, 100, 100);
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@SuppressWarnings("unchecked")
	protected static List<MenuDialog.MenuDialogItem> items(Dialog d) {
		List<MenuDialog.MenuDialogItem> items = new ArrayList<>();
		// Works only for dialogs that hold the choose_list ListView; each adapter item is cast to
		// MenuDialogItem.
		Adapter adapter = ((ListView) d.findViewById(R.id.choose_list)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) items.add((MenuDialog.MenuDialogItem) adapter.getItem(i));
		return items;
	}

	protected void pick(Dialog d, int position) {
		ListView list = d.findViewById(R.id.choose_list);
		// The shadow fires the list's item-click listener for that position, as a tap on the row
		// would.
		shadowOf(list).performItemClick(position);
		idle();
	}

	protected static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Stores a path and its points (latitude, longitude pairs) through the app's models. */
	protected static void storePath(long id, String name, double len, double... latLon) {
		PathModel p = new PathModel();
		p.id = id;
		p.name = name;
		p.len = len;
		// One less than the number of points: three pairs (6 values) give 2, and no pairs give -1.
		// latLon needs an even length, since each step also reads the value at i + 1.
		p.count = latLon.length / 2 - 1;
		// The path row is stored before its points, and each point gets its id from makeId.
		PathModel.store(p);
		for (int i = 0; i < latLon.length; i += 2) {
			PointModel m = new PointModel();
			m.id = PointModel.makeId();
			m.pathId = id;
			m.latitude = latLon[i];
			m.longitude = latLon[i + 1];
			PointModel.store(m);
		}
	}

	protected void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The wall-clock time and the elapsed-realtime stamp both come from the current clocks.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the fix to the manager's registered listeners; the idle that
		// follows runs the work they post.
		shadowOf(lm).simulateLocation(l);
		idle();
	}
}
