/*
 * Parses lightning alert ranges and the all-clear time period into public static fields, so the
 * results are shared by every caller and kept until the next parse replaces them.
 */
package com.soldafen.weathersentry.alerts.settings.parser;

import org.json.JSONObject;

public class LightningDetailSettingparser {

	/**
	 * These start at 0 or "" and change only when a parsed response contains the matching key.
	 * Keys absent from a later response keep their earlier values.
	 */
	public static int advisoryRange = 0, cautionRange = 0, warningRange = 0, displayPeriod = 0, timePeriod = 0;
	public static String unitadvisoryRange = "", unitcautionRange = "", unitwarningRange = "", unitallClearTime = "";
	public static boolean messageStatus = false;

	public static void lightningDetailsettings(String response) {
		// The empty string is skipped without touching any field.
		if (!response.equals("")) {
			try {
				JSONObject jObj = new JSONObject(response);
				try {
					if (jObj.has("advisoryRange")) {
						JSONObject advisoryjObj = jObj.getJSONObject("advisoryRange");
						// The "value" is written before "units" is read. If "units" is missing,
						// the range changes while its unit keeps the old value.
						advisoryRange = advisoryjObj.getInt("value");
						unitadvisoryRange = advisoryjObj.getString("units");
					}
					if (jObj.has("cautionRange")) {
						JSONObject cautionjObj = jObj.getJSONObject("cautionRange");
						cautionRange = cautionjObj.getInt("value");
						unitcautionRange = cautionjObj.getString("units");
					}

					if (jObj.has("warningRange")) {
						JSONObject warningjObj = jObj.getJSONObject("warningRange");
						warningRange = warningjObj.getInt("value");
						unitwarningRange = warningjObj.getString("units");
					}
					if (jObj.has("timePeriod")) {
						JSONObject timePeriodjObj = jObj.getJSONObject("timePeriod");
						timePeriod = timePeriodjObj.getInt("value");
						unitallClearTime = timePeriodjObj.getString("units");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
		}
	}

}
