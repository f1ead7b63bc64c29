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
	 * These equal the refresh constants, so both address the same file and entry.
	 */
	public static final String VIEWPAGER_REFRESH_TAG = "REFRESH_TIME_TAG";
	public static final String VIEWPAGER_REFRESH_KEY = "REFRESH_TIME_KEY";
	

	/**
	 * Each tag names its own preferences file; commit writes synchronously and blocks the caller.
	 */
	public static void saveString(Context context, String tag,
			String key, String value) {
		SharedPreferences share = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		share.edit().putString(key, value).commit();
	}

	/**
	 * Despite the names, value is the file name and storageKey the entry name. Missing entries and
	 * errors give "".
	 */
	public static String getString(Context context, String value, String storageKey) {
		String string = "";
		try {
			SharedPreferences share = context.getSharedPreferences(value,
					Context.MODE_PRIVATE);
			string = share.getString(storageKey, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;

	}
	
	/**
	 * Here value is the file name, storageKey the entry name and key the stored number.
	 */
	public static void saveInt(Context context, String value,
			String storageKey, int key) {
		SharedPreferences share = context.getSharedPreferences(value,
				Context.MODE_PRIVATE);
		share.edit().putInt(storageKey, key).commit();
	}
	public static int getInt(Context context, String value, String storageKey) {
		int num = 0;
		try {
			SharedPreferences share = context.getSharedPreferences(value,
					Context.MODE_PRIVATE);
			num = share.getInt(storageKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;

	}
	/**
	 * The int argument is stored widened to a long; read it back with getLong, not getInt.
	 */
	public static void saveLong(Context context, String value,
			String key, int storageKey) {
		SharedPreferences share = context.getSharedPreferences(value,
				Context.MODE_PRIVATE);
		share.edit().putLong(key, storageKey).commit();
	}
	public static long getLong(Context context, String value, String storageKey) {
		SharedPreferences share = context.getSharedPreferences(value,
				Context.MODE_PRIVATE);
		return share.getLong(storageKey, 0);
	}

	/**
	 * Key serves as both file name and entry name, so getBoolean must be given the same Key.
	 */
	public static void saveBoolean(Context context, boolean flag, String Key) {
		SharedPreferences share = context.getSharedPreferences(Key,
				Context.MODE_PRIVATE);
		share.edit().putBoolean(Key, flag).commit();
	}

	public static boolean getBoolean(Context context, String Key) {
		boolean bool = false;
		try {
			SharedPreferences share = context.getSharedPreferences(Key,
					Context.MODE_PRIVATE);
			bool = share.getBoolean(Key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * Key is the file name and value the entry name holding jsonStr.
	 */
	public static void saveData(Context context, String jsonStr, String Key,
			String value) {
		SharedPreferences share = context.getSharedPreferences(Key,
				Context.MODE_PRIVATE);
		share.edit().putString(value, jsonStr).commit();
	}

	public static String getData(Context context, String Key, String value) {
		SharedPreferences share = context.getSharedPreferences(Key,
				Context.MODE_PRIVATE);
		return share.getString(value, "");

	}

	/**
	 * Only entries in the SHARE_OBJECT_TAG file are removed.
	 */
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
