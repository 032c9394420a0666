/*
 * Holds the list of map tile sources and lets the user pick one from a menu. The constructor
 * replaces the built-in default array with sources parsed from the `hosts.dat` asset, one JSON
 * object per line. `chooseDialog` shows each source's name and reports the chosen array index
 * through the callback. `getTileSource` turns that index back into a source, falling back to the
 * first entry when the index is past the end.
 */
package com.evvalor.maptracker;

import android.content.Context;
import android.util.Log;

import com.evvalor.dialogs.MenuDialog;
import com.evvalor.network.ResultCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

public class MyMapSource {

	// default tile sources, replaced in the constructor by the list from assets
	public ITileSource [] list = new ITileSource []
		{
                TileSourceFactory.MAPNIK,   
                TileSourceFactory.CYCLEMAP,
                TileSourceFactory.PUBLIC_TRANSPORT,
                TileSourceFactory.BASE,
            new WebTileProvider(
                    "OpenCycleMap", 
                    ResourceProxy.string.cyclemap,
                    0, 17, 256, ".png",
                    new String[] { "https://b.tile.thunderforest.com/cycle/{z}/{x}/{y}.png" }),
            new WebTileProvider("Google.Maps", ResourceProxy.string.cyclemap,
                    3, 20, 256, ".png",
                    new String[] { "http://mts1.google.com/vt/hl=ru&x={x}&y={y}&z={z}", "http://mts2.google.com/vt/hl=ru&x={x}&y={y}&z={z}","http://mts3.google.com/vt/hl=ru&x={x}&y={y}&z={z}"}),
            new WebTileProvider("Google.Спутник", ResourceProxy.string.cyclemap,
                    3,20, 256, ".png",
                    new String[] {  "https://mt1.google.com/vt/lyrs=s&x={x}&y={y}&z={z}", "https://mt2.google.com/vt/lyrs=s&x={x}&y={y}&z={z}", "https://mt3.google.com/vt/lyrs=s&x={x}&y={y}&z={z}"}),
            new WebTileProvider("Google.Гибрид", ResourceProxy.string.cyclemap,
                    3, 20, 256, ".png",
                    new String[] { "https://mt1.google.com/vt/lyrs=y&hl=ru&x={x}&y={y}&z={z}", "https://mt2.google.com/vt/lyrs=y&hl=ru&x={x}&y={y}&z={z}", "https://mt3.google.com/vt/lyrs=y&hl=ru&x={x}&y={y}&z={z}"}),
            new WebTileProvider("Спутник.ру", ResourceProxy.string.cyclemap,
                    3, 20, 256, ".png",
                    new String[] {   "http://a.tiles.maps.sputnik.ru/{z}/{x}/{y}.png",   "http://b.tiles.maps.sputnik.ru/{z}/{x}/{y}.png", "http://c.tiles.maps.sputnik.ru/{z}/{x}/{y}.png","http://d.tiles.maps.sputnik.ru/{z}/{x}/{y}.png" })
		};
	
	public MyMapSource(Context c)
	{
		// The array is rebuilt from the parsed list, so later index lookups follow the order of
		// lines in the asset.
		List<ITileSource> arr = loadFromResources(c,"hosts.dat");
		list = new ITileSource[arr.size()];
		list = arr.toArray(list);
	}
	
	public void chooseDialog(Context c,ResultCallback<Integer> cb)
	{
		MenuDialog dlg= new MenuDialog(c);
		// Each item's id is its array index, so the value handed to the callback can go straight
		// to `getTileSource`.
		for (int i=0;i<list.length;i++) 
		{
			ITileSource one = list[i];
			dlg.addItem(new MenuDialog.MenuDialogItem(i, R.drawable.marker_small, one.name()));
		}
		dlg.setTitle(R.string.title_choose_map);
		dlg.setListener(new MenuDialog.MenuDialogListener() {
			
			@Override
			public void onClick(MenuDialog.MenuDialogItem item) {
				// The callback gets 0 as its first argument and the clicked item's index, narrowed
				// to int, as the result.
				cb.onResult(0, (int)item.id);
				
			}
		});
		dlg.show();
	}
	
	public ITileSource getTileSource(int i)
	{
		// Indexes at or past the end fall back to 0; with 5 sources, an index of 7 returns
		// `list[0]`. Callers must pass a non-negative index.
		if (i>=list.length) i=0;
		return list[i];
	}

	/**
	 * Reads the named asset as Windows-1251 text and parses each non-blank line as one JSON
	 * object. Returns null if the asset cannot be opened; otherwise returns a list, which may be
	 * empty.
	 */
	public List<ITileSource> loadFromResources(Context c, String fileName)
	{
		BufferedReader input = null;
		List<ITileSource> mapsourcelist = new ArrayList<ITileSource>();
		try {
			input = new BufferedReader(new InputStreamReader(c.getAssets().open(fileName), "Windows-1251"));
		} catch (IOException e) {
			Log.e("+++", "IO Error importing db:" + e.getClass().getName() + ":"
					+ e.getMessage());
		}

		if (input == null) {
			Log.e("+++", "IO Error NO DB to import!");
			return null;
		}

		String line = null;

		try {
			line = input.readLine();
		} catch (IOException e1) {
			Log.e("+++", "IO Error importing db");
		}

		while (line != null) {
			// A blank line is skipped by reading the next line before `continue`; without that
			// read the loop would test the same line again.
			if(line.trim().equals(""))
			{
				try {
					line = input.readLine();
				} catch (IOException e1) {
					Log.e("+++", "IO Error importing db");
				}
				continue;
			}
			// A trailing comma is dropped so a line copied from the body of a JSON array parses on
			// its own, e.g. `{"name":"A"},` becomes `{"name":"A"}`.
			if(line.endsWith(","))
				line = line.substring(0,line.length()-1);
			ITileSource dat = null;
			try {
				JSONObject item = new JSONObject(line);
				String name = item.optString("name");
				// `optInt` gives 0 for a missing key, so a line without `min`, `max` or `size`
				// produces zero values.
				int min = item.optInt("min");
				int max = item.optInt("max");
				int size = item.optInt("size");
				String format = item.optString("format");
				// `getJSONArray` throws when `urls` is absent or not an array, and the catch below
				// then logs the line and skips it.
				JSONArray urlsArr = item.getJSONArray("urls");
				String[] urls = new String[urlsArr.length()];
				for(int i = 0;i<urlsArr.length();i++)
				{
					urls[i] = urlsArr.optString(i); 
				}
				String comment = item.optString("comment");
				if(comment==null) 
					comment="";
				// The display name joins name and comment with " - "; name "Topo" with comment
				// "hills" gives "Topo - hills".
				dat = new WebTileProvider(name + " - " + comment,null,min,max,size,format,urls);

			} catch (JSONException e) {
				Log.e("+++", "JSON Error importing db LINE:"+line);
			}

			// Only lines that parsed are added, so one bad line does not stop the rest of the
			// import.
			if (dat != null)
				mapsourcelist.add(dat);

			try {
				line = input.readLine();
			} catch (IOException e1) {
				Log.e("+++", "IO Error importing db");
			}
		}
		Log.i("+++", "tile sources imported.");
		if (input != null)
			try {
				input.close();
			} catch (IOException e) {
			}
		return mapsourcelist;
	}
	
}
