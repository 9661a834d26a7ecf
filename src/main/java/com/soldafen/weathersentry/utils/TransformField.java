/*
 * Wraps one JSON field as display text, value and unit strings, read once from the keys "display",
 * "value" and "units".
 */
package com.soldafen.weathersentry.utils;

import org.json.JSONObject;

public class TransformField {
	private String display;
	private String unit;
	private String value;
	
	public TransformField(JSONObject field) {
		// A null object, or a failed read, leaves the remaining strings null; the error is only
		// printed.
		if (field != null) {
			try {
				display = field.getString("display");
				value = field.getString("value");
				unit = field.getString("units");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	public String getDisplay() {
		return display;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getUnit() {
		return unit;
	}
}
