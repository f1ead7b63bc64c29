/*
 * Reads the saved copy for imageUrl through SaveBitmap on a background thread, then sets it on the
 * ImageView on the main thread. When the read yields null, the view keeps whatever image it
 * already had.
 */
package com.norrono.maoyule.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 无网络时在后台读取图片的离线副本，读到后显示
 */
public class BitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	private ImageView imageView;
	private String imageUrl;

	public BitmapAsyncTask(ImageView imageView, String imageUrl) {
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return SaveBitmap.getImageFromSDCard(imageUrl);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
