package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.evvalor.dialogs.MenuDialog;

import org.junit.Test;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks address search against the server started by ServerTestCase. Typing a query and
 * confirming opens a menu of places, and picking one closes the input, centres the map and adds a
 * green marker with id 1. When nothing is found, or the server is stopped, it toasts and leaves
 * the input open.
 */
public class SearchTest extends ServerTestCase {

	/**
	 * Opens the search input from the right drawer, types the text and presses Yes. It returns the
	 * input dialog so a test can check whether it closed.
	 */
	private Dialog search(String text) {
		rightDrawerButton(R.id.btn_search);
		Dialog input = dialog();
		((EditText) input.findViewById(R.id.edit_text)).setText(text);
		input.findViewById(R.id.alert_button_yes).performClick();
		return input;
	}

	@Test
	public void pickedAddressGetsAGreenMarkerAndTheCentre() throws Exception {
		// A fix first, so that the own-location marker (id 0) is already on the map.
		fix(59.95, 30.30);
		Dialog input = search("nevsky");
		// The lookup answers off the main thread, so the test polls until the results menu is the
		// newest dialog.
		waitFor(() -> dialog() instanceof MenuDialog);
		Dialog found = dialog();
		assertEquals(2, items(found).size());
		assertEquals("Alexander Nevsky Lavra, Saint Petersburg, Russia", items(found).get(1).text);
		pick(found, 1);

		assertFalse(input.isShowing());
		assertEquals(59.9215, map(activity).getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(30.3886, map(activity).getMapCenter().getLongitudeE6() / 1e6, 1e-5);
		ItemizedIconOverlay<MarkerOverlayItem> markers = markers();
		// The search marker is expected to be the last item in the overlay.
		MarkerOverlayItem marker = markers.getItem(markers.size() - 1);
		assertEquals(1, marker.id);
		assertEquals(59.9215, marker.getPoint().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(R.drawable.marker_green, shadowOf(marker.getMarker(0)).getCreatedFromResId());

		// The next fix replaces the own-location marker, leaving one, and keeps the search marker.
		fix(59.96, 30.31);
		int own = 0;
		for (int i = 0; i < markers.size(); i++) {
			if (markers.getItem(i).id == 0) own++;
		}
		assertEquals(1, own);
		assertEquals(2, markers.size());
	}

	@Test
	public void nothingFoundOrNoAnswerToastsAndNoCloses() throws Exception {
		String notFound = activity.getString(R.string.alert_address_notfound);
		Dialog input = search("atlantis");
		// The same not-found text is used for both failures, so the second case counts shown
		// toasts to know a new one has come.
		waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(input.isShowing());
		input.findViewById(R.id.alert_button_no).performClick();
		assertFalse(input.isShowing());

		server.stop();
		int shown = ShadowToast.shownToastCount();
		search("nevsky");
		waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(notFound, toast());
	}
}
