// Stand-in for the org.kroz.activerecord library, which no registry serves: Java names to SQL names.
package org.kroz.activerecord;

public class CamelNotationHelper {

	/**
	 * Splits a camel-case name at its capitals and upper-cases it: pathId gives PATH_ID and
	 * PathModel gives PATH_MODEL.
	 */
	public static String toSQLName(String javaName) {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < javaName.length(); i++) {
			char c = javaName.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) sql.append('_');
			sql.append(Character.toUpperCase(c));
		}
		return sql.toString();
	}
}
