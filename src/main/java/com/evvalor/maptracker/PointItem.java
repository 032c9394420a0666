/*
 * Holds one latitude/longitude pair, defaulting to zero, and optional text.
 */
package com.evvalor.maptracker;

public class PointItem
{
	public double coordLat=0;
	public double coordLon=0;
	public String text=null;
	
	public PointItem() {
		coordLat=0;
		coordLon=0;		
	}

}
