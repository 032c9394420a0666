/*
 * Copies each element of a JSONArray, in index order, onto the end of a list the caller supplies
 * and returns that same list. One form takes strings directly; the other builds each element
 * through a converter.
 */
package com.evvalor.tools;

import java.util.List;

import org.json.JSONArray;

public class JsonUtils {
	public interface ListConverter<T> {
		T convert(JSONArray jArray, int position);
	}

	public static List<String> asArray(JSONArray jArray, List<String> list) {
		String name;
		for (int i = 0; i < jArray.length(); i++) {
			name = jArray.optString(i);
			list.add(name);
		}
		return list;
	}

	public static <T> List<T> asArray(JSONArray jArray, List<T> list, ListConverter<T> converter) {
		for (int i = 0; i < jArray.length(); i++) {
			jArray.optString(i);
			T obj = converter.convert(jArray, i);
			list.add(obj);
		}
		return list;
	}

}
