/*
 * Builds a QuietPeriodbean from the quiet-period settings JSON: id, flags, time zone, three lists
 * of display/value option pairs, and the selections for two quiet periods. Top-level keys are
 * optional and are read in a fixed order. A JSONException stops reading at the failing key, so the
 * returned bean keeps only the fields set before it.
 */
package com.soldafen.weathersentry.alerts.settings.parser;

import com.soldafen.weathersentry.alerts.settings.bean.QuietPeriodbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuietPeriodParser {

	/**
	 * Never returns null. If the response is not a JSON object, an empty bean is returned.
	 */
	public static QuietPeriodbean quitePeriodParsing(String response) {
		QuietPeriodbean qpBean = new QuietPeriodbean();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.has("id")) {
				qpBean.setId(jsonObj.getInt("id"));
			}
			if (jsonObj.has("qpSpecified")) {
				qpBean.setQpSpecified(jsonObj.getBoolean("qpSpecified"));
			}
			if (jsonObj.has("warningOverride")) {
				qpBean.setWoIsSelected(jsonObj.getBoolean("warningOverride"));
			}
			if (jsonObj.has("timeZone")) {
				qpBean.setTzSelectedValue(jsonObj.getString("timeZone"));
			}
			if (jsonObj.has("startHourOptions")) {
				// Each option entry must have both "displayValue" and "value". The list is built
				// locally and stored only after the loop finishes, so one bad entry leaves the
				// start-hour options unset and skips every later key.
				ArrayList<QuietPeriodbean.PairValue> startHourArrayList = new ArrayList<QuietPeriodbean.PairValue>();
				JSONArray startHourjsonArray = jsonObj.getJSONArray("startHourOptions");
				for (int i = 0; i < startHourjsonArray.length(); i++) {
					QuietPeriodbean.PairValue pairBean = qpBean.new PairValue();
					pairBean.setDisplayValue(startHourjsonArray.getJSONObject(i).getString("displayValue"));
					pairBean.setValue(startHourjsonArray.getJSONObject(i).getString("value"));
					startHourArrayList.add(pairBean);
				}
				qpBean.setStartHourOptions(startHourArrayList);
			}
			if (jsonObj.has("endHourOptions")) {
				ArrayList<QuietPeriodbean.PairValue> endHourArrayList = new ArrayList<QuietPeriodbean.PairValue>();
				JSONArray endHourjsonArray = jsonObj.getJSONArray("endHourOptions");
				for (int i = 0; i < endHourjsonArray.length(); i++) {
					QuietPeriodbean.PairValue pairBean = qpBean.new PairValue();
					pairBean.setDisplayValue(endHourjsonArray.getJSONObject(i).getString("displayValue"));
					pairBean.setValue(endHourjsonArray.getJSONObject(i).getString("value"));
					endHourArrayList.add(pairBean);
				}
				qpBean.setEndHourOptions(endHourArrayList);
			}
			if (jsonObj.has("periodOptions")) {
				ArrayList<QuietPeriodbean.PairValue> periodArrayList = new ArrayList<QuietPeriodbean.PairValue>();
				JSONArray periodjsonArray = jsonObj.getJSONArray("periodOptions");
				for (int i = 0; i < periodjsonArray.length(); i++) {
					QuietPeriodbean.PairValue pairBean = qpBean.new PairValue();
					pairBean.setDisplayValue(periodjsonArray.getJSONObject(i).getString("displayValue"));
					pairBean.setValue(periodjsonArray.getJSONObject(i).getString("value"));
					periodArrayList.add(pairBean);
				}
				qpBean.setPeriodOptions(periodArrayList);
			}
			// "quietPeriod1" fills the plain setters and "quietPeriod2" fills the setters ending
			// in 2. Inside each period object, the three selections are optional and are stored as
			// strings.
			if (jsonObj.has("quietPeriod1")) {
				JSONObject qp1jsonObj = jsonObj.getJSONObject("quietPeriod1");
				if (qp1jsonObj.has("selectedStartHr")) {
					qpBean.setSelectedStartHr(qp1jsonObj.getString("selectedStartHr"));
				}
				if (qp1jsonObj.has("selectedEndHr")) {
					qpBean.setSelectedEndHr(qp1jsonObj.getString("selectedEndHr"));
				}
				if (qp1jsonObj.has("selectedPeriod")) {
					qpBean.setSelectedPeriod(qp1jsonObj.getString("selectedPeriod"));
				}
			}
			if (jsonObj.has("quietPeriod2")) {
				JSONObject qp2jsonObj = jsonObj.getJSONObject("quietPeriod2");
				if (qp2jsonObj.has("selectedStartHr")) {
					qpBean.setSelectedStartHr2(qp2jsonObj.getString("selectedStartHr"));
				}
				if (qp2jsonObj.has("selectedEndHr")) {
					qpBean.setSelectedEndHr2(qp2jsonObj.getString("selectedEndHr"));
				}
				if (qp2jsonObj.has("selectedPeriod")) {
					qpBean.setSelectedPeriod2(qp2jsonObj.getString("selectedPeriod"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return qpBean;
	}
}
