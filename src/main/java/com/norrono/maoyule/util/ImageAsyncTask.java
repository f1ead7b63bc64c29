/*
 * Downloads one image for offline reading, unless SaveBitmap already has it, and saves it under a
 * name taken from the URL. The volatile isRunning flag can be cleared from another thread. It is
 * checked before the download, after decoding and again on the main thread, so a stopped task
 * sends nothing. Message 1 goes out only when the image was saved or already present.
 */
package com.norrono.maoyule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线阅读：下载一张图片，按 SaveBitmap.isExist 推出的文件名保存，完成后向 handler 发送消息 1
 */
public class ImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private String imgUrl;
	private Handler handler;
	private volatile boolean isRunning = true;

	public ImageAsyncTask(Context context, String imgUrl, Handler handler) {
		this.context = context;
		this.imgUrl = imgUrl;
		this.handler = handler;
	}

	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!isRunning || isCancelled()) {
			return false;
		}
		try {
			if (!SaveBitmap.isExist(imgUrl)) {
				HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap == null || !isRunning) {
					return false;
				}
				// "http://h/maoyule/a/b.png" is saved as "maoyule_a_b", the name isExist looks for
				String title = imgUrl.replaceAll("/", "_").substring(imgUrl.lastIndexOf("maoyule"));
				SaveBitmap.saveImage(bitmap, title);
			}
			return isRunning;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean finished) {
		if (finished && isRunning) {
			handler.sendEmptyMessage(1);
		}
	}
}
