/*
 * Reads and writes single values in Android SharedPreferences, where the tag picks the preferences
 * file and the key picks the entry. Each write commits synchronously. Getters return "", 0 or
 * false when the entry is absent. getString, getInt and getBoolean also catch any exception and
 * return that default, while getLong and getData let it propagate. Booleans use the key as both
 * file name and entry name, and deleteAuth removes one entry from the file named by
 * SHARE_OBJECT_TAG.
 */
package com.norrono.maoyule.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来存储各种数据
 * 
 */
public class SharePreferenceUtil {

	public static final String SHARE_OBJECT_TAG = "base64";

	public static final String STRING_TAG = "STRING_TAG";
	public static final String STRING_KEY = "STRING_KEY";

	public static final String REFRESH_TIME_TAG = "REFRESH_TIME_TAG";
	public static final String REFRESH_TIME_KEY = "REFRESH_TIME_KEY";
	public static final String REFRESH_STATUS_KEY = "REFRESH_STATUS_KEY";
	
	/**
	 * These hold the same strings as REFRESH_TIME_TAG and REFRESH_TIME_KEY, so values saved under
	 * either pair land in the same entry.
	 */
	public static final String VIEWPAGER_REFRESH_TAG = "REFRESH_TIME_TAG";
	public static final String VIEWPAGER_REFRESH_KEY = "REFRESH_TIME_KEY";
	

	public static void saveString(Context context, String tag,
			String key, String value) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		// commit writes on the calling thread and returns a success flag, which is not checked
		// here.
		share.edit().putString(key, value).commit();
	}

	/**
	 * Missing entries and errors give "".
	 */
	public static String getString(Context context, String tag, String key) {
		String string = "";
		try {
			SharedPreferences share = context.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			string = share.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;

	}
	
	public static void saveInt(Context context, String tag,
			String key, int value) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		share.edit().putInt(key, value).commit();
	}
	public static int getInt(Context context, String tag, String key) {
		int num = 0;
		try {
			SharedPreferences share = context.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			num = share.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;

	}
	public static void saveLong(Context context, String tag,
			String key, int value) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		// The int argument is widened to long before storing, so saved values stay within int
		// range. getLong reads them back, with 0 for an absent entry.
		share.edit().putLong(key, value).commit();
	}
	public static long getLong(Context context, String tag, String key) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		return share.getLong(key, 0);
	}

	/**
	 * key serves as both file name and entry name, so getBoolean must be given the same key.
	 */
	public static void saveBoolean(Context context, boolean flag, String key) {
		SharedPreferences share = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		share.edit().putBoolean(key, flag).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		boolean bool = false;
		try {
			SharedPreferences share = context.getSharedPreferences(key,
					Context.MODE_PRIVATE);
			bool = share.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * Stores the JSON text as a plain string. getData returns "" for a missing entry, so callers
	 * must handle that before parsing.
	 */
	public static void saveData(Context context, String jsonStr, String tag,
			String key) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		share.edit().putString(key, jsonStr).commit();
	}

	public static String getData(Context context, String tag, String key) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		return share.getString(key, "");

	}

	public static void deleteAuth(Context context, final String auth_key) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					SHARE_OBJECT_TAG, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(auth_key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
