/*
 * Active-record row for a recorded path (id, name, length, point count), with static helpers that
 * work on its table through the shared `App.activeRecordBase` and `App.database`. Lookups by id or
 * name return the first matching row or null. `add` copies fields onto an existing or new entity
 * inside a transaction, so it both inserts and updates. `del` and `clear` remove rows, and
 * `makeId` produces an id not yet in the table.
 */
package com.evvalor.maptracker;

import android.util.Log;

import java.util.List;

import org.kroz.activerecord.ActiveRecordBase;
import org.kroz.activerecord.ActiveRecordException;
import org.kroz.activerecord.CamelNotationHelper;

public class PathModel extends ActiveRecordBase
{
	public long id;
	public String name;
	public double len;
	public long count;
	
	public PathModel()
	{
		id = getID();
	}
	
	public String toString()
	{
		return "Path "+id;
	}
	
	/**
	 * Equality compares the base record's `getID()` values, not the public `id` field.
	 */
	public boolean equals(Object obj)
	{
		if(obj==null) return false;
		if(obj instanceof PathModel)
			return getID()==((PathModel) obj).getID();
		return false;
	}

	
	public static List<PathModel> getAll() 
	{
		List<PathModel> res = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try {
			res = arb.findAll(PathModel.class);
			// An empty table gives null instead of an empty list, so callers must check for null.
			if(res.isEmpty()) res = null;
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        return res;
	}

	public static PathModel get(long id) 
	{
		List<PathModel> l = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try 
        {
			// The id is matched as its decimal string form against the column name that
			// `CamelNotationHelper` derives.
			l = arb.findByColumn(PathModel.class, CamelNotationHelper.toSQLName("id"), ""+id);
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        if(l != null && l.size()!=0) 
        	return l.get(0);
        else 
        	return null;
	}
	
	public static PathModel getByName(String name) 
	{
		List<PathModel> l = null;
		ActiveRecordBase arb = App.activeRecordBase;
        try 
        {
			l = arb.findByColumn(PathModel.class, CamelNotationHelper.toSQLName("name"), name);
		} catch (ActiveRecordException e) {
			  e.printStackTrace();
		}
        if(l != null && l.size()!=0) 
        	return l.get(0);
        else 
        	return null;
	}

	
	public static void add(PathModel in)
	{
		App.database.beginTransaction();
		ActiveRecordBase arb = App.activeRecordBase;
		try {
			// if exists
			PathModel res = get(in.id);
			// Looking up `in.id` first makes a second save of the same path update its row instead
			// of adding another. Fields are copied one by one, so any new field must be copied
			// here too.
			if (res==null) 
				res = arb.newEntity(PathModel.class);
			res.id = in.id;
			res.name = in.name;
			res.len = in.len;
			res.count = in.count;
			res.save();
		} catch (ActiveRecordException e) {
			e.printStackTrace();
			Log.e("+++", "RoomModel:: Error adding record " + e.getMessage());
		}
		App.database.setTransactionSuccessful();
		App.database.endTransaction();
	}

	public static void store(PathModel m) {
		try {
			PathModel.add(m);
		} catch (Exception e) {
			Log.e("+++", "Error Adding data");
			e.printStackTrace();
		}
	}
	
	public static void del(PathModel in) {
		App.database.beginTransaction();
		try {
			// Deletion goes through a fresh lookup by id, so a path with no stored row is ignored.
			PathModel path = get(in.id);
			if (path!=null) 
				path.delete();
		} catch (ActiveRecordException e) {
			e.printStackTrace();
		}
		App.database.setTransactionSuccessful();
		App.database.endTransaction();
	}
	
	public static void clear() {
		App.database.beginTransaction();
		try {
			// One statement removes every path row; the table name is derived from the class's
			// simple name.
			App.database.execute("DELETE FROM "+
					CamelNotationHelper.toSQLName(PathModel.class.getSimpleName())+
					" WHERE 1");
			App.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		App.database.endTransaction();
	}
	
	/**
	 * Starts from the current time in milliseconds and counts up until `get` finds no row. If the
	 * clock reads 1000 and ids 1000 and 1001 exist, the result is 1002. Returns 0 if a lookup
	 * throws.
	 */
	public static long makeId() {
		long id = 0;
		id = System.currentTimeMillis();
		// remove sign 
		if(id <0) id =-id;
		try {
			while(true)
			{
				PathModel path = get(id);
				if(path==null) 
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

}
