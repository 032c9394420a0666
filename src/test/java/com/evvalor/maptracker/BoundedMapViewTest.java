/*
 * Checks BoundedMapView's scrolling at the started zoom. A scroll past either half-width edge
 * wraps around horizontally, while a vertical scroll is held at the edge. With a scroll limit set,
 * a centre outside the box is moved to the box's nearest corner.
 */
package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import microsoft.mappoint.TileSystem;

import org.junit.Test;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

public class BoundedMapViewTest extends AppTestCase {

	@Test
	public void scrollingWrapsXClampsYAndKeepsToTheLimit() {
		MapView map = map(activity);
		// At zoom 16 the map is 256 << 16 = 16777216 px wide, so half is 8388608. A scroll to half
		// + 10 is expected to wrap to -half + 10.
		int half = TileSystem.MapSize(map.getZoomLevel()) / 2;
		map.scrollTo(half + 10, half + 500);
		assertEquals(-half + 10, map.getScrollX());
		assertEquals(half, map.getScrollY());
		map.scrollTo(-half - 10, -half - 500);
		assertEquals(half - 10, map.getScrollX());
		assertEquals(-half, map.getScrollY());

		map.setScrollableAreaLimit(new BoundingBoxE6(60.0, 31.0, 59.0, 30.0));
		map.scrollTo(0, 0);
		// Turns zoom-22 pixel offsets into offsets at the current zoom: at zoom 16 the shift is 6,
		// which divides by 64.
		int shift = 22 - map.getZoomLevel();
		// The centre lies west and south of the box, so it is kept to the west and south edges.
		Point southWest = TileSystem.LatLongToPixelXY(59.0, 30.0, 22, null);
		assertEquals((southWest.x - TileSystem.MapSize(22) / 2) >> shift, map.getScrollX());
		assertEquals((southWest.y - TileSystem.MapSize(22) / 2) >> shift, map.getScrollY());
	}
}
