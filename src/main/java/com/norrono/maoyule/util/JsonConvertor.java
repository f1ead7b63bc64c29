/*
 * Turns the array under key into a list of maps, one map per element. Each field's value is copied
 * exactly as org.json returns it, so nested objects and arrays stay JSONObject or JSONArray. An
 * empty array gives an empty list. A malformed document, a missing key or an element that isn't an
 * object gives null.
 */
package com.norrono.maoyule.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 转换
 */
public class JsonConvertor {
	/**
	 * json 中 key 数组的每个对象转成一个 Map；无法解析时返回 null
	 */
	public static List<Map<String, Object>> getList(String json, String key) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> names = item.keys();
				while (names.hasNext()) {
					String name = names.next();
					map.put(name, item.get(name));
				}
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
