/*
 * Source of catalog data: blocking loads that return JSON, and an asynchronous page load that
 * reports through a listener.
 */
package com.norrono.maoyule.data;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DataStorage {
	
	public JSONObject loadCatalogData(int cataloadId,int page);
	public JSONArray loadCatalog(boolean onlyHidden);
	public void loadCatalogData(int cataloadId,int page,DataStorageReadListener listener);

}
