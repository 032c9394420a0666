/*
 * Checks how GPS fixes move the own-location marker and the map centre. Home with no fix yet only
 * toasts. A finger held on the map keeps the centre in place. With Follow off, fixes move only the
 * marker, and Home re-centres on the last fix. With Follow on, fixes move the centre again.
 */
package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

public class LocationTest extends AppTestCase {

	private void assertAt(double lat, double lon, IGeoPoint p) {
		// The point's E6 integers are divided by 1e6 and compared within 1e-5 degrees.
		assertEquals(lat, p.getLatitudeE6() / 1e6, 1e-5);
		assertEquals(lon, p.getLongitudeE6() / 1e6, 1e-5);
	}

	@Test
	public void fixesMoveTheMarkerAndFollowHomeSteerTheCentre() {
		MapView map = map(activity);
		rightDrawerButton(R.id.btn_home);
		assertEquals("My Location is not found", toast());

		fix(59.95, 30.30);
		// Each fix is expected to leave exactly one marker, at the newest position.
		assertEquals(1, markers().size());
		assertAt(59.95, 30.30, markers().getItem(0).getPoint());
		assertAt(59.95, 30.30, map.getMapCenter());

		// A finger on the map holds the centre.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		fix(59.96, 30.31);
		assertAt(59.95, 30.30, map.getMapCenter());
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));

		rightDrawerButton(R.id.btn_follow);
		assertEquals("Follow is Off", toast());
		fix(59.97, 30.32);
		assertEquals(1, markers().size());
		assertAt(59.97, 30.32, markers().getItem(0).getPoint());
		assertAt(59.95, 30.30, map.getMapCenter());

		rightDrawerButton(R.id.btn_home);
		assertAt(59.97, 30.32, map.getMapCenter());

		rightDrawerButton(R.id.btn_follow);
		assertEquals("Follow is On", toast());
		fix(59.98, 30.33);
		assertAt(59.98, 30.33, map.getMapCenter());
	}
}
