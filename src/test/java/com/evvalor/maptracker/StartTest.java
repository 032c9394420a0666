package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.osmdroid.views.MapView;

/**
 * Checks the state right after start. The database objects exist and every main control is in the
 * layout. The map is a BoundedMapView at zoom 16, centred near 59.9174, 30.3250 within 1e-3
 * degrees, with the Mapnik source.
 */
public class StartTest extends AppTestCase {

	@Test
	public void startShowsMapAndDrawers() {
		// App's static database fields are expected to be set once start has finished.
		assertNotNull(App.database);
		assertNotNull(App.activeRecordBase);
		for (int id : new int[] {R.id.btn_sync, R.id.list, R.id.edit, R.id.map, R.id.btn_expand, R.id.btn_search,
				R.id.btn_home, R.id.btn_follow, R.id.bt_main, R.id.main_spinner, R.id.main_meters, R.id.track_name}) {
			assertNotNull(activity.findViewById(id));
		}
		MapView map = map(activity);
		assertTrue(map instanceof BoundedMapView);
		assertEquals(16, map.getZoomLevel());
		assertEquals(59.9174, map.getMapCenter().getLatitudeE6() / 1e6, 1e-3);
		assertEquals(30.3250, map.getMapCenter().getLongitudeE6() / 1e6, 1e-3);
		assertEquals("Mapnik - OpenStreetMap", map.getTileProvider().getTileSource().name());
	}
}
