/*
 * Map overlay that draws a polyline through the points added to it, in the order they were added.
 * `addPoint` returns the index a point gets, which `delPoint` takes; removing a point shifts every
 * later index down by one.
 */
package com.evvalor.maptracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class PathOverlay extends Overlay 
{		
	MapView mapView;
	Paint	linePaint;	
	List<PointItem> pointList= new ArrayList<PointItem>();

	public PathOverlay(Context ctx, MapView aMapView, int color) {
		super(ctx);
		mapView = aMapView;
	
		linePaint = new Paint();
		linePaint.setColor(color);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2.0f);
		linePaint.setTextAlign(Paint.Align.LEFT);
		linePaint.setTextSize(12);
	}

	public int addPoint(PointItem item) {
		// The size before adding equals the position the new point will take.
		int idx = pointList.size(); 
		pointList.add(item);
		return idx;
	} 
	
	public void delPoint(int idx) {
		pointList.remove(idx);
	} 
	
	/**
	 * Only the non-shadow pass draws. Each point is projected to map pixels and joined to the
	 * previous one, so n points give n−1 segments and a single point draws nothing.
	 */
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if(!shadow)
		{
			MapView.Projection pj = mapView.getProjection();
			Point prev = null;
			for (PointItem item:pointList) 
			{
				GeoPoint point = new GeoPoint(item.coordLat, item.coordLon);
				Point   screenPoint = new Point();
				pj.toMapPixels(point, screenPoint);
				if(prev!=null)
					canvas.drawLine(prev.x, prev.y, screenPoint.x, screenPoint.y, linePaint);
				prev = screenPoint;
			}
		}
 }

	
}
