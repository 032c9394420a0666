package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvalor.dialogs.EditDialog;
import com.evvalor.tools.MyLocation;

import org.junit.Test;

/**
 * Checks recording with the main button. The first press starts a path. Each fix adds a point, and
 * the second press stores the count and summed length, draws the line and opens the edit dialog. A
 * single fix leaves no segment, and that path is deleted.
 */
public class RecordTest extends AppTestCase {

	@Test
	public void recordingStoresPointsLengthAndOpensTheEditDialog() {
		click(R.id.bt_main);
		assertEquals("Recording started", toast());
		long id = TracksData.pathId;
		fix(59.9174, 30.3250);
		fix(59.9180, 30.3250);
		fix(59.9186, 30.3260);
		click(R.id.bt_main);

		// The expected length is the sum of the two segment distances, computed with the app's own
		// distance function.
		double len = MyLocation.distance(MyLocation.valueOf(59.9174, 30.3250), MyLocation.valueOf(59.9180, 30.3250))
				+ MyLocation.distance(MyLocation.valueOf(59.9180, 30.3250), MyLocation.valueOf(59.9186, 30.3260));
		PathModel path = PathModel.get(id);
		// Three points give two segments, so the count is 2.
		assertEquals(2, path.count);
		assertEquals(len, path.len, 1e-6);
		assertEquals(3, PointModel.getByPathId(id).size());
		assertEquals(3, pathPoints());
		// The meters view is expected to show the whole-metre part of the length followed by "m".
		assertEquals((int) len + "m", ((TextView) activity.findViewById(R.id.main_meters)).getText().toString());
		assertEquals("2 Points saved", toast());
		assertTrue(dialog() instanceof EditDialog && dialog().isShowing());
	}

	@Test
	public void aSingleFixLeavesAnEmptyPathThatIsDeleted() {
		click(R.id.bt_main);
		long id = TracksData.pathId;
		fix(59.9174, 30.3250);
		click(R.id.bt_main);
		assertEquals("Path is empty", toast());
		assertNull(PathModel.get(id));
	}
}
