/*
 * Active-record row for one track point tied to a path through `pathId`, with static helpers that
 * mirror `PathModel`'s: lookups by id or path, a transactional insert-or-update, deletes, and
 * clock-based id generation. The `PointItem` constructor builds a row from an overlay point and
 * assigns a fresh id at once, which queries the table. `toLocation` turns a row into an Android
 * `Location` carrying only its coordinates.
 */
package com.evvalor.maptracker;

import android.location.Location;
import android.util.Log;

import java.util.List;

import org.kroz.activerecord.ActiveRecordBase;
import org.kroz.activerecord.ActiveRecordException;
import org.kroz.activerecord.CamelNotationHelper;

public class PointModel extends ActiveRecordBase
{
	public long id;
	public long pathId;
	public long time;
	public String name;
	public double latitude;
	public double longitude;
	
	public PointModel()
	{
	}
	
	public PointModel(PointItem item)
	{
		// `makeId` queries the table, so `App.activeRecordBase` must be ready before this
		// constructor runs. `pathId` and `time` stay 0 until the caller sets them.
		id = makeId();
		latitude = item.coordLat;
		longitude=item.coordLon;
		name=item.text;
	}
	
	public String toString()
	{
		return "Point "+id+" "+name+" lat:"+latitude+" lon:"+longitude;
	}
	
	public boolean equals(Object obj)
	{
		if(obj==null) return false;
		if(obj instanceof PointModel)
			return getID()==((PointModel) obj).getID();
		return false;
	}

	
	public static List<PointModel> getAll() 
	{
		List<PointModel> res = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try {
			res = arb.findAll(PointModel.class);
			// An empty table gives null instead of an empty list.
			if(res.isEmpty()) res = null;
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        return res;
	}

	public static PointModel get(long id) 
	{
		List<PointModel> l = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try 
        {
			l = arb.findByColumn(PointModel.class, CamelNotationHelper.toSQLName("id"), ""+id);
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        if(l != null && l.size()!=0) 
        	return l.get(0);
        else 
        	return null;
	}
	
	public static List<PointModel> getByPathId(long pathId) 
	{
		List<PointModel> l = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try 
        {
			// Returns what `findByColumn` gave, or null if the query threw.
			l = arb.findByColumn(PointModel.class, CamelNotationHelper.toSQLName("pathId"), ""+pathId);
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        return l;
	}
	
	public static void add(PointModel in)
	{
		App.database.beginTransaction();
		ActiveRecordBase arb = App.activeRecordBase;
		try {
			// if exists
			PointModel res = get(in.id);
			if (res==null) 
				res = arb.newEntity(PointModel.class);
			res.pathId = in.pathId;
			res.id = in.id;
			res.latitude = in.latitude;
			res.longitude = in.longitude;
			res.name = in.name;
			res.save();
		} catch (ActiveRecordException e) {
			e.printStackTrace();
			Log.e("+++", "RoomModel:: Error adding record " + e.getMessage());
		}
		App.database.setTransactionSuccessful();
		App.database.endTransaction();
	}

	public static void store(PointModel m) {
		try {
			PointModel.add(m);
		} catch (Exception e) {
			Log.e("+++", "Error Adding data");
			e.printStackTrace();
		}
	}

	public static void del(PointModel in) {
		App.database.beginTransaction();
		try {
			// Deletion goes through a fresh lookup by id, so a point with no stored row is
			// ignored.
			PointModel point = get(in.id);
			if (point!=null) 
				point.delete();
		} catch (ActiveRecordException e) {
			e.printStackTrace();
		}
		App.database.setTransactionSuccessful();
		App.database.endTransaction();
	}
	
	public static void clear() {
		App.database.beginTransaction();
		try {
			App.database.execute("DELETE FROM "+
					CamelNotationHelper.toSQLName(PointModel.class.getSimpleName())+
					" WHERE 1");
			App.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		App.database.endTransaction();
	}
	
	public static void clearPath(long  pathId) {
		App.database.beginTransaction();
		try {
			// One statement deletes all points of a single path, with `pathId` written into the
			// SQL as a number.
			App.database.execute("DELETE FROM "+
					CamelNotationHelper.toSQLName(PointModel.class.getSimpleName())+
					" WHERE "+ CamelNotationHelper.toSQLName("pathId")+
					" = "+pathId);
			App.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		App.database.endTransaction();
	}
	
	/**
	 * Same scheme as `PathModel.makeId`: the current time in milliseconds, counted up past ids
	 * already present, or 0 if a lookup throws.
	 */
	public static long makeId() {
		long id = 0;
		id = System.currentTimeMillis();
		// remove sign 
		if(id <0) id =-id;
		try {
			while(true)
			{
				PointModel point = get(id);
				if(point==null) 
					break; 
				else 
					id++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return id;
	}

	public Location toLocation() {
		// The provider string is empty; only latitude and longitude are set.
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
	
	/**
	 * Unlike `clearPath`, this deletes points one at a time, each in its own transaction with its
	 * own lookup.
	 */
	public static void delByPath(long pathId)
	{
		List<PointModel> l = getByPathId(pathId);
		for(PointModel m: l)
		{
			del(m);
		}
	}

}
