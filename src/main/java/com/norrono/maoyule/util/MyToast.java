/*
 * Shows short messages. showTextToast reuses one shared Toast and replaces its text, so a new
 * message takes over the one on screen instead of queueing behind it. The other methods create a
 * fresh Toast on every call.
 */
package com.norrono.maoyule.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class MyToast {
	/** 所有对单个Toast的操作，都必须使用此对象 */
	private static Toast mToast;
	private static Handler handler = new Handler();
	private static Runnable r = new Runnable(){

		@Override
		public void run() {
			mToast.cancel();		
		}
	};
	
	public static void showTextToast(Context context,String text) {
		handler.removeCallbacks(r);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			// The first call builds the shared Toast from the given context, and later calls keep
			// that instance.
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	public static void showTextToast(Context context,int resId){
		showTextToast(context,context.getString(resId));
	}

	public static void showSortToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	public static void showLongToast(Context context, int msgResId) {
		Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
	}
	

}
