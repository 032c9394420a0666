/*
 * Online tile source for osmdroid whose base URL is a template with {z}, {x}, {y} or %z%, %x%, %y%
 * placeholders, filled from each tile for both the download URL and the cache file name.
 */
package com.evvalor.maptracker;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class WebTileProvider extends OnlineTileSourceBase {
           public WebTileProvider(String aName, ResourceProxy.string resourceId,
                               int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl) {
               super(aName, resourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
    	   }

    @Override
    public String getTileURLString(MapTile aTile)
    {
    	    return getBaseUrl()
                .replace("{z}", String.valueOf(aTile.getZoomLevel()))
                .replace("{x}", String.valueOf(aTile.getX()))
                .replace("{y}", String.valueOf(aTile.getY()))
                .replace("%z%", String.valueOf(aTile.getZoomLevel()))
                .replace("%x%", String.valueOf(aTile.getX()))
                .replace("%y%", String.valueOf(aTile.getY()));
    }
    
	@Override
	public  String getTileRelativeFilenameString(final MapTile tile) {
       String s = getBaseUrl()
                 .replace("{z}", String.valueOf(tile.getZoomLevel()))
                 .replace("{x}", String.valueOf(tile.getX()))
                 .replace("{y}", String.valueOf(tile.getY()))
                 .replace("%z%", String.valueOf(tile.getZoomLevel()))
                 .replace("%x%", String.valueOf(tile.getX()))
                 .replace("%y%", String.valueOf(tile.getY()));
       // skip the scheme and host part of the url
       int pos = s.indexOf("/","http://abc".length());
	       // The search for a slash starts at index 10, past the scheme, so the example above
	       // yields 5/17/10.png; with no such slash pos is -1 and the whole URL is returned.
	       return s.substring(pos+1);
	   }

}
