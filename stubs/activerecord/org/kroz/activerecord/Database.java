// Stand-in for the org.kroz.activerecord library, which no registry serves: one SQLite database,
// made from the builder's schema, over Android's SQLiteOpenHelper.
package org.kroz.activerecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class Database {

	private static DatabaseBuilder builder;
	private final SQLiteOpenHelper helper;
	SQLiteDatabase db;

	public static void setBuilder(DatabaseBuilder b) {
		builder = b;
	}

	private Database(Context context, String name, int version) {
		final DatabaseBuilder schema = builder;
		helper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : schema.createStatements()) db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (String sql : schema.dropStatements()) db.execSQL(sql);
				onCreate(db);
			}
		};
	}

	public static Database createInstance(Context context, String name, int version) {
		return new Database(context, name, version);
	}

	public void open() throws ActiveRecordException {
		try {
			db = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			throw new ActiveRecordException("Cannot open database", e);
		}
	}

	/** Transactions nest; only the outermost end commits. */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}
}
