/*
 * Contract for one row kind: inflate its view, build its holder once, then fill the view from a
 * JSON item on each bind.
 */
package com.norrono.maoyule.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public interface ItemInflator {
	View inflate(LayoutInflater inflator, ViewGroup parent);
	ViewHolder getViewHolder(View convertView);
	void fillData(View view, JSONObject cdata);

}
