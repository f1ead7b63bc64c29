/*
 * Maps a row type string to one shared ItemInflator instance. Types "1" to "4" are registered once
 * in a static block. Any other type, including null, falls back to the carousel inflator under
 * "1".
 */
package com.norrono.maoyule.widget;

import java.util.HashMap;

public class InflatorFactory {
	private static final HashMap<String, ItemInflator> inflators = new HashMap<String, ItemInflator>();
	static {
		inflators.put("2", new PicNewsInflator());
		inflators.put("3", new ThreePicNewInflator());
		inflators.put("4", new SliderInflator());
		inflators.put("1", new CarouselPicInflator());
	}
	public static ItemInflator getInflator(String type) {
		ItemInflator inflator = inflators.get(type);
		if (inflator == null) {
			inflator = inflators.get("1");
		}
		return inflator;
	}
}
