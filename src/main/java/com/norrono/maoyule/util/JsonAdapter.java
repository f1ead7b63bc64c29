/*
 * Wraps a JSONObject so that reading a field never throws. Each getter checks the key with has(),
 * reads from the wrapped object and, on a missing key or a JSONException, returns a fixed
 * fallback: "" for strings, null for objects, false for booleans, -1 for ints and a new empty
 * array for arrays. getJsonAdapter falls back to an adapter over an empty object, so reads can be
 * chained down nested objects.
 */
package com.norrono.maoyule.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdapter extends JSONObject {

	/**
	 * The overridden getters read only from this object, not from the inherited JSONObject state.
	 */
	private JSONObject obj;
	
	public JsonAdapter(JSONObject json) {
		if(json == null) throw new NullPointerException("josn is null");
		
		this.obj = json;
	}
	
	@Override
	public String getString(String name) {
		if(obj.has(name)) {
			try {
				return obj.getString(name);
			} catch (JSONException e) {
				return "";
			}
		}
		return "";
	}
	
	@Override
	public JSONObject getJSONObject(String name) {
		if(obj.has(name)) {
			try {
				return obj.getJSONObject(name);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}
	
	@Override
	public boolean getBoolean(String name) {
		if(obj.has(name)) {
			try {
				return obj.getBoolean(name);
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public int getInt(String name) {
		if(obj.has(name)) {
			try {
				return obj.getInt(name);
			} catch (JSONException e) {
				// A stored -1 and an absent or non-numeric field give the same result.
				return -1;
			}
		}
		return -1;
	}

	@Override
	public JSONArray getJSONArray(String name) {
		if(obj.has(name)) {
			try {
				return obj.getJSONArray(name);
			} catch (JSONException e) {
				return new JSONArray();
			}
		}
		return new JSONArray();
	}
	
	public JsonAdapter getJsonAdapter(String name) {
		if(obj.has(name)) {
			try {
				return new JsonAdapter(obj.getJSONObject(name));
			} catch (JSONException e) {
				return new JsonAdapter(new JSONObject());
			}
		}
		return new JsonAdapter(new JSONObject());
	}
}
