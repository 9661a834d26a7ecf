/*
 * Turns the JSON text of the precipitation alert settings into one AlertPricipBean. Up to three
 * sections are read in a fixed order: "leadTime", then "precipLevel", then "precipType". Each
 * section present becomes a pricipName holding a label, a selected value and one PricipDisplay per
 * entry of its "display" array. Each finished pricipName is handed to the outer bean. Parsing
 * stops at the first failure, and the bean is returned with whatever was attached before that
 * point.
 */
package com.soldafen.weathersentry.alerts.settings.parser;

import com.soldafen.weathersentry.alerts.settings.bean.AlertPricipBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertPricipParser {
	/**
	 * Never returns null: the caller always gets the bean created here, which is empty if the text
	 * cannot be parsed as a JSON object.
	 */
	public static AlertPricipBean AlertPricipParsing(String response) {
		AlertPricipBean pricipBean = new AlertPricipBean();
		AlertPricipBean.pricipName pricipNamebean = null;
		try {
			JSONObject jsonobject = new JSONObject(response);
			if (jsonobject.has("leadTime")) {
				// The nested beans are inner classes, so each one is created through the instance
				// that owns it: pricipName through pricipBean, and PricipDisplay through the
				// current pricipNamebean.
				pricipNamebean = pricipBean.new pricipName();
				JSONObject leadTimeObj = jsonobject.getJSONObject("leadTime");
				if (leadTimeObj.has("label")) {
					pricipNamebean.setLable(leadTimeObj.getString("label"));
				}
				if (leadTimeObj.has("selectedValue")) {
					pricipNamebean.setSelectedValue(leadTimeObj.getInt("selectedValue"));
				}
				// Unlike "label" and "selectedValue", "display" is not checked with has(). If it
				// is missing, getJSONArray throws, this section's pricipName is never attached,
				// and the later sections are skipped.
				JSONArray jsonleadDisplayArray = leadTimeObj.getJSONArray("display");
				for (int i = 0; i < jsonleadDisplayArray.length(); i++) {
					AlertPricipBean.pricipName.PricipDisplay pricipDisplayBean = pricipNamebean.new PricipDisplay();
					if (jsonleadDisplayArray.getJSONObject(i).has("value")) {
						pricipDisplayBean.setValue(jsonleadDisplayArray.getJSONObject(i).getInt("value"));
					}
					if (jsonleadDisplayArray.getJSONObject(i).has("displayValue")) {
						pricipDisplayBean.setDisplayValue(jsonleadDisplayArray.getJSONObject(i).getString(
								"displayValue"));
					}
					// Entries are handed over one at a time, in array order, so the display list
					// follows the order of the JSON array.
					pricipNamebean.setpricipDisplayList(pricipDisplayBean);
				}
				pricipBean.setpricipNameList(pricipNamebean);
			}
			// The variable is reused: a new pricipName is created here, and the lead-time one
			// stays only in pricipBean.
			if (jsonobject.has("precipLevel")) {
				pricipNamebean = pricipBean.new pricipName();
				JSONObject precipLevelObj = jsonobject.getJSONObject("precipLevel");
				if (precipLevelObj.has("label")) {
					pricipNamebean.setLable(precipLevelObj.getString("label"));
				}
				if (precipLevelObj.has("selectedValue")) {
					pricipNamebean.setSelectedValue(precipLevelObj.getInt("selectedValue"));
				}
				JSONArray jsonPrecipLevelObjArray = precipLevelObj.getJSONArray("display");
				for (int i = 0; i < jsonPrecipLevelObjArray.length(); i++) {
					AlertPricipBean.pricipName.PricipDisplay pricipDisplayBean = pricipNamebean.new PricipDisplay();
					if (jsonPrecipLevelObjArray.getJSONObject(i).has("value")) {
						pricipDisplayBean.setValue(jsonPrecipLevelObjArray.getJSONObject(i).getInt("value"));
					}
					if (jsonPrecipLevelObjArray.getJSONObject(i).has("displayValue")) {
						pricipDisplayBean.setDisplayValue(jsonPrecipLevelObjArray.getJSONObject(i).getString(
								"displayValue"));
					}
					pricipNamebean.setpricipDisplayList(pricipDisplayBean);
				}
				pricipBean.setpricipNameList(pricipNamebean);
			}
			if (jsonobject.has("precipType")) {
				pricipNamebean = pricipBean.new pricipName();
				JSONObject precipTypeObj = jsonobject.getJSONObject("precipType");
				if (precipTypeObj.has("label")) {
					pricipNamebean.setLable(precipTypeObj.getString("label"));
				}
				if (precipTypeObj.has("selectedValue")) {
					pricipNamebean.setSelectedValue(precipTypeObj.getInt("selectedValue"));
				}
				JSONArray jsonprecipTypeArray = precipTypeObj.getJSONArray("display");
				for (int i = 0; i < jsonprecipTypeArray.length(); i++) {
					AlertPricipBean.pricipName.PricipDisplay pricipDisplayBean = pricipNamebean.new PricipDisplay();
					if (jsonprecipTypeArray.getJSONObject(i).has("value")) {
						pricipDisplayBean.setValue(jsonprecipTypeArray.getJSONObject(i).getInt("value"));
					}
					if (jsonprecipTypeArray.getJSONObject(i).has("displayValue")) {
						pricipDisplayBean.setDisplayValue(jsonprecipTypeArray.getJSONObject(i)
								.getString("displayValue"));
					}
					pricipNamebean.setpricipDisplayList(pricipDisplayBean);
				}
				pricipBean.setpricipNameList(pricipNamebean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pricipBean;
	}

}
