// Stand-in for the org.kroz.activerecord library, which no registry serves: the schema, a table per
// model class with the row id and a column per public instance field, and its indexes.
package org.kroz.activerecord;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DatabaseBuilder {

	static final String ROW_ID = "_id";

	final List<Class<? extends ActiveRecordBase>> classes = new ArrayList<>();
	final List<Index> indexes = new ArrayList<>();

	/**
	 * The name is ignored in this stub; the library's builder keeps it as the database name.
	 */
	public DatabaseBuilder(String name) {
	}

	public void addClass(Class<? extends ActiveRecordBase> c) {
		classes.add(c);
	}

	public void addIndex(Index index) {
		indexes.add(index);
	}

	static String tableName(Class<?> c) {
		return CamelNotationHelper.toSQLName(c.getSimpleName());
	}

	static List<Field> columns(Class<?> c) {
		List<Field> fields = new ArrayList<>();
		for (Field f : c.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
		}
		return fields;
	}

	List<String> createStatements() {
		List<String> sql = new ArrayList<>();
		for (Class<?> c : classes) {
			StringBuilder create = new StringBuilder("CREATE TABLE " + tableName(c) + " (" + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(c)) {
				Class<?> t = f.getType();
				String type = t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER";
				create.append(", ").append(CamelNotationHelper.toSQLName(f.getName())).append(' ').append(type);
			}
			sql.add(create.append(')').toString());
		}
		for (Index index : indexes) {
			sql.add("CREATE INDEX " + index.name + " ON " + tableName(index.model) + " (" + CamelNotationHelper.toSQLName(index.column) + ")");
		}
		return sql;
	}

	List<String> dropStatements() {
		List<String> sql = new ArrayList<>();
		for (Class<?> c : classes) sql.add("DROP TABLE IF EXISTS " + tableName(c));
		return sql;
	}

	public static class Index {
		final Class<?> model;
		final String name;
		final String column;

		public Index(Class<?> model, String name, String column) {
			this.model = model;
			this.name = name;
			this.column = column;
		}
	}
}
