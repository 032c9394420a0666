/*
 * Sets up process-wide state at application start: preferences, a MyLocation instance, and an
 * ActiveRecord database with PointModel and PathModel tables and an index on each id column. The
 * results go into static fields so other code can reach them without a context. A database failure
 * is only logged, leaving the affected fields null.
 */
package com.evvalor.maptracker;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.evvalor.tools.MyLocation;
import com.evvalor.tools.Prefs;

import org.kroz.activerecord.ActiveRecordBase;
import org.kroz.activerecord.ActiveRecordException;
import org.kroz.activerecord.Database;
import org.kroz.activerecord.DatabaseBuilder;

public class App extends Application {

	private static App app;
	private static final int DATABASE_VERSION = 15;
	private static final String DATABASE_NAME = "OndyMapTracker";
	public static volatile Database database = null;
	public static volatile ActiveRecordBase activeRecordBase = null;
	public static MyLocation myLocation = null;
	
	/**
	 * The instance is stored at construction, before onCreate, so getApp returns it as soon as the
	 * Application object exists.
	 */
	public App() {
		app = this;
	}
	
	public static synchronized App getApp() {
        return app;
	}
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Prefs.init(getApplicationContext());
		myLocation = new MyLocation(getApplicationContext());
		initDB();
		super.onCreate();
	}

    private void initDB() {
    	DatabaseBuilder builder = new DatabaseBuilder(DATABASE_NAME);
    	builder.addClass(PointModel.class);
    	builder.addClass(PathModel.class);
    	
    	builder.addIndex(new DatabaseBuilder.Index(PointModel.class, "IDX_POINT_MODEL_ID", "id"));
    	builder.addIndex(new DatabaseBuilder.Index(PathModel.class, "IDX_PATH_MODEL_ID", "id"));
    	
    	Database.setBuilder(builder);

    	try {
    	    // database is assigned before open, so if open throws it stays non-null while
    	    // activeRecordBase stays null.
    	    database = Database.createInstance(this, DATABASE_NAME, DATABASE_VERSION);
    	    database.open();
    	    activeRecordBase = ActiveRecordBase.createInstance(database);
    	} 
    	catch (ActiveRecordException e) {
            e.printStackTrace();
            Log.i("+++","ERROR CREATE DB");
        }
    }

    @Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Releases the MyLocation instance created in onCreate.
		myLocation.close();
		super.onTerminate();
	}
	
}
