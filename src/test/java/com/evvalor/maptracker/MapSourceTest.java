/*
 * Checks the map-source menu. The picked source is used, saved as the defaultMap int pref and read
 * back by a new start. An out-of-range saved index falls back to the first source, and tile URLs
 * are filled from both kinds of template.
 */
package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;

import com.evvalor.tools.Prefs;

import org.junit.Test;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class MapSourceTest extends AppTestCase {

	@Test
	public void pickedSourceIsUsedAndKeptForTheNextStart() {
		click(R.id.map);
		pick(dialog(), 1);
		ITileSource source = map(activity).getTileProvider().getTileSource();
		assertEquals("OpenCycleMap - Thunderforest", source.name());
		assertEquals(1, Prefs.getIntProperty("defaultMap"));
		assertEquals(source.name(), map(start()).getTileProvider().getTileSource().name());
		// Tile z 16, x 38000, y 19000 is expected on the "b" host of the cycle template.
		assertEquals("https://b.tile.thunderforest.com/cycle/16/38000/19000.png",
				((WebTileProvider) source).getTileURLString(new MapTile(16, 38000, 19000)));
	}

	@Test
	public void aSavedIndexPastTheListFallsBackToTheFirstSource() {
		// The saved index 99 is past the list, so the next start is expected to use Mapnik.
		Prefs.addIntProperty("defaultMap", 99);
		assertEquals("Mapnik - OpenStreetMap", map(start()).getTileProvider().getTileSource().name());
	}

	@Test
	public void percentTemplatesAreFilledToo() {
		WebTileProvider source = new WebTileProvider("t", null, 0, 18, 256, ".png", new String[] {"http://tiles.example/%z%/%x%/%y%.png"});
		assertEquals("http://tiles.example/3/5/7.png", source.getTileURLString(new MapTile(3, 5, 7)));
		// The relative file name is z/x/y followed by the image ending given to the constructor.
		assertEquals("3/5/7.png", source.getTileRelativeFilenameString(new MapTile(3, 5, 7)));
	}
}
