/*
 * Extends the osmdroid MapView so that scrolling wraps horizontally around the world and is
 * clamped vertically and to an optional bounding box. setScrollableAreaLimit stores the box once
 * as pixel coordinates at zoom 22. On each call, scrollTo scales that rectangle to the current
 * zoom, clamps the position, then notifies the scroll listener. computeScroll sends fling
 * positions through scrollTo, so the same limits apply.
 */
package com.evvalor.maptracker;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

public class BoundedMapView extends MapView {

	protected Rect mScrollableAreaLimit;
	protected BoundingBoxE6 box;
	
	public BoundedMapView(Context context, ResourceProxy resourceProxy,	MapTileProviderBase aTileProvider) {
		super(context, aTileProvider.getTileSource().getTileSizePixels(), resourceProxy, aTileProvider);
	}

	public BoundedMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy,	MapTileProviderBase aTileProvider) {
		super(context, tileSizePixels, resourceProxy, aTileProvider);
	}

	@Override
	public void setScrollableAreaLimit(BoundingBoxE6 boundingBox) {		
		final int worldSize_2 = TileSystem.MapSize(22) / 2;
		
		if(boundingBox == null)
			mScrollableAreaLimit = null;    
		else {
			// The north-west corner gives the rectangle's left and top and the south-east corner
			// its right and bottom, because pixel y grows southward.
			final Point upperLeft = TileSystem.LatLongToPixelXY(boundingBox.getLatNorthE6()/1E6, boundingBox.getLonWestE6()/1E6, 22, null);
			upperLeft.offset(-worldSize_2, -worldSize_2); // Recalculate to center of the map as 0,0
			
			final Point lowerRight = TileSystem.LatLongToPixelXY(boundingBox.getLatSouthE6()/1E6, boundingBox.getLonEastE6()/1E6, 22, null);
			lowerRight.offset(-worldSize_2, -worldSize_2); // Recalculate to center of the map as 0,0
			mScrollableAreaLimit = new Rect(upperLeft.x, upperLeft.y, lowerRight.x, lowerRight.y);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// x wraps by whole world widths, while y is clamped. With a half-width of 128, x = -130
		// becomes 126 and y = 300 becomes 128.
		final int worldSize_2 = TileSystem.MapSize(getZoomLevel(true)) / 2;
		while(x < -worldSize_2)
			x += worldSize_2 * 2;
		while(x > worldSize_2)
			x -= worldSize_2 * 2;
		if(y < -worldSize_2)
			y = -worldSize_2;
		if(y > worldSize_2)
			y = worldSize_2;

		if (mScrollableAreaLimit != null) {
			// Shifting right by the zoom difference halves the zoom-22 rectangle once per level:
			// at zoom 20 a left edge of 4000 becomes 1000.
			final int zoomDiff = 22 - getZoomLevel();
			x = x < (mScrollableAreaLimit.left >> zoomDiff) ? (mScrollableAreaLimit.left >> zoomDiff) :
				(x > (mScrollableAreaLimit.right  >> zoomDiff) ? (mScrollableAreaLimit.right  >> zoomDiff) : x);
			y = y < (mScrollableAreaLimit.top >> zoomDiff) ? (mScrollableAreaLimit.top >> zoomDiff) : 
				(y > (mScrollableAreaLimit.bottom >> zoomDiff) ? (mScrollableAreaLimit.bottom >> zoomDiff) : y);
		}    

		super.scrollTo(x, y);
		if (mListener != null) {
		   final ScrollEvent event = new ScrollEvent(this, x, y);
				mListener.onScroll(event);
		}
	}
    @Override
	public void computeScroll() {
		final Scroller mScroller = getScroller();
		// The level read here is compared with getZoomLevel() below; scrolling is skipped while
		// the two differ during a running animation.
		final int mZoomLevel = getZoomLevel(false);
		if (mScroller.computeScrollOffset()) {
			if (mScroller.isFinished()) {
				// When the fling ends, its last position and the zoom level from getZoomLevel(false)
				// are applied.
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				getController().setZoom(mZoomLevel);
			} else {
				final int targetZoomLevel = getZoomLevel();
				if (targetZoomLevel == mZoomLevel) {  // this tests if the user has changed zoom levels by pinch zooming.
					scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				}
			}
			postInvalidate(); // Keep on drawing until the animation has finished.
		}
	}

}
