/*
 * Checks the edit dialog for the current path. With no path loaded, the edit button is expected to
 * open nothing. Once a path is picked from the list, the dialog shows its count and length,
 * renames it, exports it to a file and deletes it together with its points.
 */
package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class EditTest extends AppTestCase {

	/**
	 * Clicks Edit and returns the newest dialog, so the caller gets a fresh dialog each time.
	 */
	private Dialog edit() {
		click(R.id.edit);
		return dialog();
	}

	@Test
	public void noCurrentPathOpensNothing() {
		click(R.id.edit);
		assertNull(dialog());
	}

	@Test
	public void editRenamesExportsAndDeletesTheCurrentPath() throws Exception {
		// Two points, so the stored count is 1. The name is null and the length is 111.5 m.
		storePath(7, null, 111.5, 59.9, 30.3, 59.901, 30.3);
		click(R.id.list);
		pick(dialog(), 0);

		Dialog d = edit();
		assertEquals("1 points", ((TextView) d.findViewById(R.id.edit_count)).getText().toString());
		// The length of 111.5 is expected to be shown as "111 m".
		assertEquals("111 m", ((TextView) d.findViewById(R.id.edit_len)).getText().toString());
		((EditText) d.findViewById(R.id.edit_name)).setText("Lake");
		d.findViewById(R.id.edit_yes).performClick();
		assertEquals("Lake", PathModel.get(7).name);

		d = edit();
		assertEquals("Lake", ((EditText) d.findViewById(R.id.edit_name)).getText().toString());
		d.findViewById(R.id.bt_exportpath).performClick();
		// The export goes under external storage as MapTracker/export<id>.dat. Its first line
		// holds the name and the unrounded length, and each point follows on its own line.
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "MapTracker/export7.dat").toPath());
		assertEquals(List.of("Lake 111.5m", "{latitude:59.9,longitude:30.3},", "{latitude:59.901,longitude:30.3},"), lines);

		d = edit();
		d.findViewById(R.id.bt_delpath).performClick();
		assertNull(PathModel.get(7));
		// Deleting is expected to remove both the path row and all its points.
		assertTrue(PointModel.getByPathId(7).isEmpty());
	}
}
