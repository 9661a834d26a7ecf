/*
 * Holds one animation rule read from a JSON object: an interval, a length and a zoom range, each
 * an int.
 */
package com.soldafen.weathersentry.map.bean;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

public class AnimationRule {
	private static final String TAG = "AnimationRule";
	
    private int interval;
    private int length;
    private int maxZoomLevel;
    private int minZoomLevel;
    
    /**
     * Each key is read only when it is present and non-empty as a string; anything skipped stays
     * 0, and a null reader leaves all four at 0. getString also accepts a numeric value, so 15 and
     * "15" both give 15.
     */
    public AnimationRule(JSONObject reader) {
    	if (reader != null) {
    		try {
		        if (reader.has("interval") && !CommonUtil.isEmpty(reader.getString("interval"))) {
		       	 interval = reader.getInt("interval");
		        }
		        
		        if (reader.has("length") && !CommonUtil.isEmpty(reader.getString("length"))) {
		       	 length = reader.getInt("length");
		        }
		        
		        if (reader.has("maxZoomLevel") && !CommonUtil.isEmpty(reader.getString("maxZoomLevel"))) {
		       	 maxZoomLevel = reader.getInt("maxZoomLevel");
		        }
		        
		        if (reader.has("minZoomLevel") && !CommonUtil.isEmpty(reader.getString("minZoomLevel"))) {
		       	 minZoomLevel = reader.getInt("minZoomLevel");
		        }
	    	} catch (Exception e) {
	    		AndroidLog.e(TAG, "Failed to parse AnimationRule", e);
	    	}
    	}
    }

	public int getInterval() {
		return interval;
	}

	public int getLength() {
		return length;
	}

	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	public int getMinZoomLevel() {
		return minZoomLevel;
	}
}
