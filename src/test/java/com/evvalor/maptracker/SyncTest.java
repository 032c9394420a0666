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

	private Dialog sync() throws Exception {
		click(R.id.btn_sync);
		waitFor(() -> dialog() instanceof MenuDialog && dialog().isShowing());
		return dialog();
	}

	private static List<String> texts(Dialog d) {
		List<String> texts = new ArrayList<>();
		for (MenuDialog.MenuDialogItem item : items(d)) texts.add(item.pic_id + " " + item.text);
		return texts;
	}

	@Test
	public void syncDownloadsUploadsAndChecksLostPoints() throws Exception {
		Files.writeString(tracks.newFile("Вечерняя прогулка.dat").toPath(),
				"{latitude:59.9,longitude:30.3},\n{fake:1},\n{latitude:0,longitude:30.3},\n{latitude:59.91,longitude:30.3},\n");
		storePath(1, "Утро у озера", 0, 59.8, 30.2, 59.81, 30.2);
		storePath(2, null, 12, 59.7, 30.1);
		PointModel lost = new PointModel();
		lost.id = PointModel.makeId();
		lost.pathId = 99;
		lost.latitude = 1.5;
		lost.longitude = 2.5;
		PointModel.store(lost);

		Dialog d = sync();
		assertEquals(List.of(R.drawable.download + " Вечерняя прогулка", R.drawable.upload + " Утро у озера", R.drawable.upload + " Path 12.0 m",
				android.R.drawable.ic_menu_help + " Check LOST"), texts(d));
		pick(d, 0);
		waitFor(() -> PathModel.getByName("Вечерняя прогулка") != null);
		PathModel evening = PathModel.getByName("Вечерняя прогулка");
		assertEquals(2, PointModel.getByPathId(evening.id).size());
		assertEquals(MyLocation.distance(MyLocation.valueOf(59.9, 30.3), MyLocation.valueOf(59.91, 30.3)), evening.len, 1e-6);

		d = sync();
		assertEquals(R.drawable.bt_ok + " Вечерняя прогулка", texts(d).get(0));
		pick(d, 1);
		File morning = new File(tracks.getRoot(), "Утро у озера.dat");
		// The server's reply is shown.
		waitFor(() -> toast() != null && toast().contains("Утро у озера.dat"));
		assertEquals(List.of("{latitude:59.8,longitude:30.2},", "{latitude:59.81,longitude:30.2},"), Files.readAllLines(morning.toPath()));

		d = sync();
		pick(d, items(d).size() - 1);
		assertEquals(List.of("{latitude:1.5,longitude:2.5},"),
				Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "MapTracker/lost.dat").toPath()));
	}

	@Test
	public void listFailsWithTheServerDown() throws Exception {
		server.stop();
		click(R.id.btn_sync);
		waitFor(() -> "Load list failed. Code:1".equals(toast()));
	}
}
