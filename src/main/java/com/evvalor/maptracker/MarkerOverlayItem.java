/*
 * An osmdroid overlay item that also carries an int id, which tells the own-location marker apart
 * from search markers, and a display state.
 */
package com.evvalor.maptracker;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class MarkerOverlayItem extends OverlayItem {

	public static final int MARKER_STATE_HIDE = 0;
	public static final int MARKER_STATE_SMALL = 1;
	public static final int MARKER_STATE_BIG = 2;
	public static final int MARKER_STATE_BALOON = 3;

	public int id;
	/**
	 * Starts at MARKER_STATE_SMALL; only the constructor's id is set from outside here.
	 */
	public int state = MARKER_STATE_SMALL;
	

	public MarkerOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint, int aid) {
		super(aTitle, aDescription, aGeoPoint);
		this.id = aid;
	}

}
