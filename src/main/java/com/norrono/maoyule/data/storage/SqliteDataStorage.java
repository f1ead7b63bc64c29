/*
 * Serves catalog pages from a local news table, falling back to the network store and caching what
 * it returns. Each row holds one page of one catalog as JSON text with a timestamp in seconds; the
 * listener form uses a row only if it is under ten minutes old, otherwise it asks the network
 * store through a wrapping listener that forwards callbacks and writes the reply back. It also
 * stores and looks up HTML text by id.
 */
package com.norrono.maoyule.data.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.data.DataStorage;
import com.norrono.maoyule.data.DataStorageFactory;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.data.SQLHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteDataStorage implements DataStorage{
	private static final String TAG = SqliteDataStorage.class.getName();
	private DataStorage netStorage = DataStorageFactory.getDataStorage("net");
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
	private SQLiteDatabase db = MaoyuleApp.getInstance().getSQLiteOpenHelper().getWritableDatabase();
	private SQLiteDatabase channelDB;
	public SqliteDataStorage() {
		SQLHelper dbHelper = new SQLHelper(MaoyuleApp.getInstance().getApplicationContext());
		channelDB = dbHelper.getWritableDatabase();
	}

	@Override
	public JSONObject loadCatalogData(int cataloadId,int page) {
		
		// Ignores age: any stored row for this page and catalog is returned; no row or unparsable
		// text gives null.
		Cursor cursor = db.rawQuery("select jsonData from news where pid="+page+" and cid="+cataloadId, null);
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			String jsonData = cursor.getString(0);
			cursor.close();
			try {
				JSONObject object = new JSONObject(jsonData);
				Log.d(TAG, "LOAD DATA FROM DB:"+jsonData);
				return object;
			}catch (JSONException e){
			}
		}
		cursor.close();
		return null;
	}

	@Override
	public JSONArray loadCatalog(boolean onlyHidden) {
		return null;
	}

	@Override
	public void loadCatalogData(int cataloadId,int page,DataStorageReadListener listener) {
		if (listener!=null && listener.isLoading()) {
			return;
		}
		int expire = 600;// 过期时间10分钟
		// Cutoff in seconds: at a clock of 1,000,000 s it is 999,400, so a row saved at 999,500 is
		// used and one saved at 999,300 sends the load to the network.
		long ctime = System.currentTimeMillis()/1000-expire;
		
		Cursor cursor = db.rawQuery("select jsonData from news where pid="+page+" and cid="+cataloadId+" and update_time > "+ctime, null);
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			String jsonData = cursor.getString(0);
			cursor.close();
			try {
				if (listener != null) {
					listener.onBerforeLoad();
				}
				JSONObject jsonObject = new JSONObject(jsonData);
				if (listener != null) {
					listener.onFinish(jsonObject);
				}
				Log.d(TAG, "LOAD DATA FROM DB:"+jsonData);
			}catch (JSONException e){
				// Stored text that is not valid JSON is treated as a miss and fetched again.
				loadFromNetwork(cataloadId, page, listener);
			}
		} else {
			cursor.close();
			loadFromNetwork(cataloadId, page, listener);
		}
	}
	
	public void loadFromNetwork(final int cataloadId,final int page,final DataStorageReadListener listener) {
		netStorage.loadCatalogData(cataloadId, page ,new DataStorageReadListener(){

			@Override
			public void onBerforeLoad() {
				if (listener != null) {
					listener.onBerforeLoad();
				}
			}

			@Override
			public boolean isLoading() {
				// Passes the caller's busy state on, so the network store skips when the caller is
				// already loading.
				if (listener != null) {
					return listener.isLoading();
				} else {
					return false;
				}
			}

			@Override
			public void onFinish(JSONObject data) {
				// When a listener is present, a reply carrying an error key is reported as a
				// failure and not stored.
				if (data.has("error") && listener != null) {
					listener.onError();
				} else {
					long ctime = System.currentTimeMillis()/1000;
					String jsonData = data.toString();

					// The caller gets the data before the database write, so it sees the result
					// even if storing it fails.
					if (listener != null) {
						listener.onFinish(data);
					}
					
					//查询是否存在此文章
					Cursor cursor = db.rawQuery("select jsonData from news where pid="+page+" and cid="+cataloadId, null);
					int rows = cursor.getCount();
					cursor.close();
					// An existing row is overwritten with the new text and time; otherwise a new
					// one is inserted, keeping one row per page and catalog.
					if (rows>0) {
						ContentValues cv = new ContentValues();
						cv.put("update_time", ctime);
						cv.put("jsonData", jsonData);
						long updated = db.update("news", cv, "pid=? and cid=?", new String[]{String.valueOf(page),String.valueOf(cataloadId)});
						if (updated == 0) {
							Log.d(TAG, String.valueOf(R.string.update_data_success));
						}
					} else {
						ContentValues cv = new ContentValues();
						cv.put("pid", page);
						cv.put("cid", cataloadId);
						cv.put("update_time", ctime);
						cv.put("jsonData", jsonData);
						long rowId = db.insert("news", null, cv);
						if (rowId==-1) {
							Log.d(TAG, String.valueOf(R.string.update_data_failer));
						}
					}
				}
				
			}

			@Override
			public void onError() {
				if (listener != null) {
					listener.onError();
				}
				
			}});
	}

	public void saveHTML(String id , String htmlData){
		// A null payload writes nothing; the text is stored in the webviewUrl column under the
		// given id.
		if(htmlData !=null){
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("webviewUrl", htmlData);
			long rowId = db.insert("webview", null, cv);
			if (rowId==-1) {
				Log.d(TAG, String.valueOf(R.string.update_data_failer));
			} else {
				Log.d(TAG, String.valueOf(R.string.update_data_success));
			}
		
			
		}
	}

	public String searchHTML(String id) {
		
		String htmlData = null;
		// a null id matches no row
		if (id == null) {
			return htmlData;
		}
		// The id is bound as an argument, and only the first matching row is read; no row or a
		// null column gives null.
		Cursor cursor = db.rawQuery("select webviewUrl from webview where id = ?",new String[]{id});
		
		if(cursor.moveToNext()){
			String tmpHtmlData = cursor.getString(0);
			if(tmpHtmlData != null){
				htmlData = tmpHtmlData;
			}
		}
		cursor.close();
		return htmlData;
	}
}
