/*
 * Tags a row holder with its row type string, matching the keys used in InflatorFactory.
 */
package com.norrono.maoyule.widget;

public interface ViewHolder {
	String getType();
}
