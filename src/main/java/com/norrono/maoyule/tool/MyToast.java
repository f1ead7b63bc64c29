/*
 * Shows short text messages. showTextToast reuses one shared Toast, so a new message replaces the
 * one on screen instead of waiting behind it. The other methods make a new Toast on each call, and
 * those can queue up one after another.
 */
package com.norrono.maoyule.tool;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 自定义toast显示
 * 只会显示最新的一条toast
 */
public class MyToast {
	/**
	 * Created with the first caller's context; later calls only change its text and ignore their
	 * own context.
	 */
	private static Toast mToast; 
	private static Handler handler = new Handler();
	private static Runnable r = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};

	/**
	 * 显示toast提示，复用同一个Toast对象，可以随时调用处理新的reqeust
	 * @param context
	 * @param text
	 */
	public static void showTextToast(Context context, String text) {
		handler.removeCallbacks(r);
		if (mToast != null) {
			// Example: two calls in quick succession show only the second text, on the same toast.
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	

	/**
	 * Resolves the resource through the given context, then takes the shared-toast path.
	 */
	public static void showTextToast(Context context, int strId) {
		showTextToast(context, context.getString(strId));
	}

	/**
	 * 显示toast时间为Toast.LENGTH_SHORT
	 * @param context
	 * @param msg
	 */
	public static void showSortToast(Context context, String msg) {
		// A new toast rather than the shared one, so it does not replace a message from
		// showTextToast.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示toast时间为Toast.LENGTH_LONG
	 * @param context
	 * @param msg
	 */
	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * 显示toast时间为Toast.LENGTH_LONG
	 * @param context
	 * @param msgResId
	 */
	public static void showLongToast(Context context, int msgResId) {
		// Makes a fresh toast from the resource id, separate from the shared one.
		Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
	}
}
