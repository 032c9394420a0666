package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.dialogs.MenuDialog;
import com.evvalor.tools.MyLocation;

import org.junit.Test;
import org.osmdroid.views.overlay.Overlay;

public class PathListTest extends AppTestCase {

	private static String item(Dialog d, int i) {
		return ((MenuDialog.MenuDialogItem) ((ListView) d.findViewById(R.id.choose_list)).getAdapter().getItem(i)).text;
	}

	@Test
	public void noPaths() {
		click(R.id.list);
		assertEquals("no paths", toast());
	}

	@Test
	public void listRecountsRenamesAndLoadsThePickedPath() {
		storePath(1, "Walk", 0, 59.9, 30.3, 59.901, 30.3);
		storePath(2, "Path 1", 100, 59.8, 30.2, 59.81, 30.2);
		storePath(3, "Gone", 0);
		click(R.id.list);
		Dialog d = dialog();
		double len = MyLocation.distance(MyLocation.valueOf(59.9, 30.3), MyLocation.valueOf(59.901, 30.3));
		assertEquals("Walk " + Math.round(len) + " m", item(d, 0));
		assertEquals("noname 100 m", item(d, 1));
		assertNull(PathModel.get(2).name);
		assertNull(PathModel.get(3));

		pick(d, 0);
		assertEquals(1, TracksData.pathId);
		assertEquals("Walk", ((TextView) activity.findViewById(R.id.track_name)).getText().toString());
		assertEquals((int) len + "m", ((TextView) activity.findViewById(R.id.main_meters)).getText().toString());
		assertEquals("Loaded 1 Points, " + len + " meters", toast());
		assertEquals(59.9, map(activity).getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		for (Overlay o : map(activity).getOverlays()) {
			if (o instanceof PathOverlay) assertEquals(2, ((PathOverlay) o).pointList.size());
		}
	}
}
