// Stand-in for the org.kroz.activerecord library, which no registry serves: a model's row, read and
// written through its public instance fields; an instance from createInstance finds and makes models.
package org.kroz.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActiveRecordBase {

	Database database;
	long rowId = 0;

	public static ActiveRecordBase createInstance(Database database) {
		ActiveRecordBase arb = new ActiveRecordBase();
		arb.database = database;
		return arb;
	}

	/** The row id, 0 until the first save. */
	public long getID() {
		return rowId;
	}

	public <T extends ActiveRecordBase> T newEntity(Class<T> model) throws ActiveRecordException {
		try {
			T entity = model.getDeclaredConstructor().newInstance();
			entity.database = database;
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new ActiveRecordException("Cannot create " + model.getName(), e);
		}
	}

	public <T extends ActiveRecordBase> List<T> findAll(Class<T> model) throws ActiveRecordException {
		return query(model, null, null);
	}

	public <T extends ActiveRecordBase> List<T> findByColumn(Class<T> model, String column, String value) throws ActiveRecordException {
		return query(model, column + " = ?", new String[] {value});
	}

	private <T extends ActiveRecordBase> List<T> query(Class<T> model, String where, String[] args) throws ActiveRecordException {
		List<T> result = new ArrayList<>();
		try (Cursor c = database.db.query(DatabaseBuilder.tableName(model), null, where, args, null, null, DatabaseBuilder.ROW_ID)) {
			while (c.moveToNext()) {
				T entity = newEntity(model);
				entity.rowId = c.getLong(c.getColumnIndexOrThrow(DatabaseBuilder.ROW_ID));
				for (Field f : DatabaseBuilder.columns(model)) {
					int i = c.getColumnIndexOrThrow(CamelNotationHelper.toSQLName(f.getName()));
					Class<?> t = f.getType();
					if (t == String.class) f.set(entity, c.getString(i));
					else if (t == double.class) f.setDouble(entity, c.getDouble(i));
					else f.setLong(entity, c.getLong(i));
				}
				result.add(entity);
			}
		} catch (SQLException | IllegalArgumentException | IllegalAccessException e) {
			throw new ActiveRecordException("Cannot read " + model.getName(), e);
		}
		return result;
	}

	/** Inserts the row on the first save, and updates it after that. */
	public void save() throws ActiveRecordException {
		ContentValues values = new ContentValues();
		try {
			for (Field f : DatabaseBuilder.columns(getClass())) {
				Object v = f.get(this);
				String column = CamelNotationHelper.toSQLName(f.getName());
				if (v == null) values.putNull(column);
				else if (v instanceof String) values.put(column, (String) v);
				else if (v instanceof Double) values.put(column, (Double) v);
				else values.put(column, (Long) v);
			}
			String table = DatabaseBuilder.tableName(getClass());
			if (rowId == 0) {
				rowId = database.db.insertOrThrow(table, null, values);
			} else {
				database.db.update(table, values, DatabaseBuilder.ROW_ID + " = ?", new String[] {String.valueOf(rowId)});
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new ActiveRecordException("Cannot save " + getClass().getName(), e);
		}
	}

	public void delete() throws ActiveRecordException {
		try {
			database.db.delete(DatabaseBuilder.tableName(getClass()), DatabaseBuilder.ROW_ID + " = ?", new String[] {String.valueOf(rowId)});
		} catch (SQLException e) {
			throw new ActiveRecordException("Cannot delete " + getClass().getName(), e);
		}
	}
}
