package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Environment;

import com.evvalor.dialogs.MenuDialog;
import com.evvalor.tools.MyLocation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SyncTest extends ServerTestCase {

	/**
	 * The list comes from the server off the main thread, so this waits until the menu is showing.
	 */
	private Dialog sync() throws Exception {
		click(R.id.btn_sync);
		waitFor(() -> dialog() instanceof MenuDialog && dialog().isShowing());
		return dialog();
	}

	private static List<String> texts(Dialog d) {
		List<String> texts = new ArrayList<>();
		// Joins each item's icon resource id and text, so both are checked in one list comparison.
		for (MenuDialog.MenuDialogItem item : items(d)) texts.add(item.pic_id + " " + item.text);
		return texts;
	}

	@Test
	public void syncDownloadsUploadsAndChecksLostPoints() throws Exception {
		// A server file with a line that holds no coordinates and a point at latitude 0. The
		// download is expected to keep only the two other points.
		Files.writeString(tracks.newFile("Рыбалка & пикник.dat").toPath(),
				"{latitude:59.9,longitude:30.3},\n{fake:1},\n{latitude:0,longitude:30.3},\n{latitude:59.91,longitude:30.3},\n");
		storePath(1, "Утро у озера + чай", 0, 59.8, 30.2);
		PointModel named = new PointModel();
		named.id = PointModel.makeId();
		named.pathId = 1;
		named.latitude = 59.81;
		named.longitude = 30.2;
		named.name = "Kate's tea & cake";
		PointModel.store(named);
		// Path 2 has no name and a length of 12, so it is listed as "Path 12.0 m".
		storePath(2, null, 12, 59.7, 30.1);
		PointModel lost = new PointModel();
		lost.id = PointModel.makeId();
		// Path 99 is never stored, so this point counts as lost.
		lost.pathId = 99;
		lost.latitude = 1.5;
		lost.longitude = 2.5;
		PointModel.store(lost);

		Dialog d = sync();
		assertEquals(List.of(R.drawable.download + " Рыбалка & пикник", R.drawable.upload + " Утро у озера + чай", R.drawable.upload + " Path 12.0 m",
				android.R.drawable.ic_menu_help + " Check LOST"), texts(d));
		pick(d, 0);
		waitFor(() -> PathModel.getByName("Рыбалка & пикник") != null);
		PathModel picnic = PathModel.getByName("Рыбалка & пикник");
		assertEquals(2, PointModel.getByPathId(picnic.id).size());
		assertEquals(MyLocation.distance(MyLocation.valueOf(59.9, 30.3), MyLocation.valueOf(59.91, 30.3)), picnic.len, 1e-6);

		d = sync();
		// Once downloaded, the file is expected to show the ok icon in place of the download icon.
		assertEquals(R.drawable.bt_ok + " Рыбалка & пикник", texts(d).get(0));
		pick(d, 1);
		File morning = new File(tracks.getRoot(), "Утро у озера + чай.dat");
		// The server's reply is shown.
		waitFor(() -> toast() != null && toast().contains("Утро у озера + чай.dat"));
		// The point's name is quoted, and its apostrophe is escaped with a backslash.
		assertEquals(List.of("{latitude:59.8,longitude:30.2},", "{latitude:59.81,longitude:30.2,name:'Kate\\'s tea & cake'},"),
				Files.readAllLines(morning.toPath()));

		// A path with no name is uploaded under its label.
		d = sync();
		pick(d, 2);
		waitFor(() -> new File(tracks.getRoot(), "Path 12.0 m.dat").isFile());

		d = sync();
		pick(d, items(d).size() - 1);
		assertEquals(List.of("{latitude:1.5,longitude:2.5},"),
				Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "MapTracker/lost.dat").toPath()));
	}

	@Test
	public void listFailsWithTheServerDown() throws Exception {
		server.stop();
		click(R.id.btn_sync);
		// Code 1 is the value of WebTask.CODE_NETWORK_ERROR.
		waitFor(() -> "Load list failed. Code:1".equals(toast()));
	}
}
