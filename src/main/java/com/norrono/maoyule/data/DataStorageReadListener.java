/*
 * Callbacks for an asynchronous load: start, success with data, failure, and a busy check.
 */
package com.norrono.maoyule.data;

import org.json.JSONObject;

public interface DataStorageReadListener {
	public void onBerforeLoad();
	public void onFinish(JSONObject data);
	public void onError();
	public boolean isLoading();
}
