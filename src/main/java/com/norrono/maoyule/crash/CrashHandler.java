/*
 * Records uncaught exceptions before the process goes down. init keeps the application context and
 * installs this handler in front of whatever default handler existed before. On a crash, the stack
 * trace is written to a timestamped file under files/crash. A row naming that file, with isupload
 * "0", is then added to crash_info, and finally the exception is passed on to the earlier handler.
 */
package com.norrono.maoyule.crash;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrono.maoyule.data.DatabaseHelper;
import com.norrono.maoyule.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把异常写入文件并在 crash_info 表记一行，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getName();
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// registering twice must not make this handler its own successor
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Exception e) {
			Log.e(TAG, "crash log not saved", e);
		}
		// With no earlier handler, the method returns right after saving.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		String fileName = "crash-" + Util.getCurrentTime("yyyyMMddHHmmssSSS") + ".log";
		PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, fileName)));
		ex.printStackTrace(writer);
		writer.close();

		ContentValues cv = new ContentValues();
		cv.put("id", System.currentTimeMillis());
		cv.put("filename", fileName);
		cv.put("createtime", Util.getCurrentTime());
		cv.put("isupload", "0");
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.insert("crash_info", null, cv);
		db.close();
	}
}
