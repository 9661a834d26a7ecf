/*
 * Turns a JSON rule string into three integer settings (lead time, precipitation level and
 * precipitation type), each read from the selectedValue key of its own nested object. Any missing
 * object or key keeps the defaults 180, 2 and 0.
 */
package com.soldafen.weathersentry.precip;

import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

public class PrecipRuleSet {

	private int leadTime = 180;
	private int precipLevel = 2;
	private int precipType = 0;
	
	public PrecipRuleSet(String json) {
		// An empty string keeps every default; json must be non-null, because equals is called on
		// it.
		if (!json.equals("")) {
			try {
				JSONObject jo = new JSONObject(json);
				
				if (CommonUtil.hasKey(jo, "leadTime")) {
					JSONObject leadTimeJo = jo.getJSONObject("leadTime");
					if (CommonUtil.hasKey(leadTimeJo, "selectedValue")) {
						leadTime = leadTimeJo.getInt("selectedValue");
					}
				}
				
				if (CommonUtil.hasKey(jo, "precipLevel")) {
					JSONObject precipLevelJo = jo.getJSONObject("precipLevel");
					if (CommonUtil.hasKey(precipLevelJo, "selectedValue")) {
						precipLevel = precipLevelJo.getInt("selectedValue");
					}
				}
				
				if (CommonUtil.hasKey(jo, "precipType")) {
					JSONObject precipTypeJo = jo.getJSONObject("precipType");
					if (CommonUtil.hasKey(precipTypeJo, "selectedValue")) {
						precipType = precipTypeJo.getInt("selectedValue");
					}
				}
				
			} catch (Exception err) {
				// A parse or type failure is only logged, so settings read before it keep their
				// values and the rest stay at their defaults.
				err.printStackTrace();
			}
		}
	}
	public int getPrecipLevel() {
		return precipLevel;
	}
	
	public int getLeadTime() {
		return leadTime;
	}

	public int getPrecipType() {
		return precipType;
	}
}
