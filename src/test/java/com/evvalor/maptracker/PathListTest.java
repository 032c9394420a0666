package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.evvalor.tools.MyLocation;

import org.junit.Test;

/**
 * Checks the path list: with no paths it only toasts. Otherwise it recomputes lengths, clears the
 * default "Path N" names and deletes paths that have no points. Picking a row loads the path onto
 * the map and into the main views.
 */
public class PathListTest extends AppTestCase {

	@Test
	public void noPaths() {
		click(R.id.list);
		assertEquals("no paths", toast());
	}

	@Test
	public void listRecountsRenamesAndLoadsThePickedPath() {
		storePath(1, "Walk", 0, 59.9, 30.3, 59.91, 30.3);
		storePath(2, "Path 1", 100, 59.8, 30.2, 59.81, 30.2);
		// Stored with no points, so its count is -1; the list is expected to delete it.
		storePath(3, "Gone", 0);
		click(R.id.list);
		Dialog d = dialog();
		// Path 1 was stored with length 0, so the list is expected to recompute it from its two
		// points, about 1112 m.
		double len = MyLocation.distance(MyLocation.valueOf(59.9, 30.3), MyLocation.valueOf(59.91, 30.3));
		assertEquals("Walk " + Math.round(len) + " m", items(d).get(0).text);
		// Path 2 keeps its stored length of 100, and its name "Path 1" is expected to be cleared
		// to null and shown as "noname".
		assertEquals("noname 100 m", items(d).get(1).text);
		// The path with no points is deleted and not listed.
		assertEquals(2, items(d).size());
		assertNull(PathModel.get(2).name);
		assertNull(PathModel.get(3));

		pick(d, 0);
		assertEquals(1, TracksData.pathId);
		assertEquals("Walk", ((TextView) activity.findViewById(R.id.track_name)).getText().toString());
		// About 1112 m is expected to be shown as "1.1km", and the map centre at the path's first
		// point.
		assertEquals("1.1km", ((TextView) activity.findViewById(R.id.main_meters)).getText().toString());
		assertEquals("Loaded 1 Points, " + len + " meters", toast());
		assertEquals(59.9, map(activity).getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(2, pathPoints());
	}
}
