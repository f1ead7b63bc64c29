/*
 * Fetches one page of a catalog's news list over the network as JSON, reporting through a
 * listener. The blocking methods return null here; only the listener form does work. It skips when
 * the listener says a load is running, announces the start, builds the news-list request with cid
 * and page parameters, and queues it on the app's shared request queue, routing the reply to
 * onFinish and any failure to onError.
 */
package com.norrono.maoyule.data.storage;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.data.DataStorage;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.util.ApiBuilder;
import com.norrono.maoyule.util.NetWorkUtil;
import com.norrono.maoyule.util.RestApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkDataStorage implements DataStorage{
	private static final String TAG = NetworkDataStorage.class.getName();

	@Override
	public JSONObject loadCatalogData(int cataloadId,int page) {
		return null;
	}

	@Override
	public JSONArray loadCatalog(boolean onlyHidden) {
		return null;
	}

	@Override
	public void loadCatalogData(int cataloadId,int page,final DataStorageReadListener listener) {
		// A busy listener means a load is already running, so nothing is started and no callback
		// fires.
		if (listener!=null && listener.isLoading()) {
			return;
		}
		if (listener != null) {
			listener.onBerforeLoad();
		}
		RestApi api = ApiBuilder.buid(ApiBuilder.NEWS_LIST);
		api.addParam("cid", cataloadId);
		api.addParam("page", page);
		Log.d(TAG, api.toString());
		if (NetWorkUtil.checkNetworkState()) {
			JsonObjectRequest req = new JsonObjectRequest(api.toString(), null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, response.toString());
					if (listener != null) {
						listener.onFinish(response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.e("Error: ",error.getMessage());
					Log.i(TAG, "error.getMessage()==========="+error.getMessage());
					if (listener != null) {
						listener.onError();
					}
					
				}
			});
			// The callbacks run later, when the queue delivers the reply.
			MaoyuleApp.getInstance().addToRequestQueue(req);
		} else if (listener != null) {
			// Without a network nothing is requested, so the load fails at once.
			listener.onError();
		}
	}

}
