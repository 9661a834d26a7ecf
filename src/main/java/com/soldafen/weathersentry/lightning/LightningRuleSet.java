/*
 * Reads alert ranges with their units, and an all-clear time period, from a JSON rule-set response
 * once, in the constructor, and exposes them through getters. Each block is an object holding a
 * value and units. A block whose key is absent keeps 0 and an empty unit.
 */
package com.soldafen.weathersentry.lightning;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

/**
 * Lightning Rule Set details (ranges, units and time period) parsed from a server response.
 */
public class LightningRuleSet {

	private static String TAG = "LightningRuleSet";
	private int advisoryRange = 0;
	private int cautionRange = 0;
	private int warningRange = 0;
	private int displayPeriod = 0;
	private int timePeriod = 0;
	private String advisoryRangeUnit = "";
	private String cautionRangeUnit = "";
	private String warningRangeUnit = "";
	private String allClearTimeUnit = "";
	private boolean messageStatus = false;

	public LightningRuleSet(String response) {

		// The whole raw response is written to the debug log before parsing, even when it is
		// empty.
		AndroidLog.d(TAG, "Lighing Response ===> " + response);

		JSONObject jsonObject;

		if (!CommonUtil.isEmpty(response)) {
			try {
				jsonObject = new JSONObject(response);

				// Value is read before units, so a block with a value but no units keeps its
				// value. The exception this throws also skips every later block.
				if (CommonUtil.hasKey(jsonObject, "advisoryRange")) {
					JSONObject valueObject = jsonObject.getJSONObject("advisoryRange");
					advisoryRange = valueObject.getInt("value");
					advisoryRangeUnit = valueObject.getString("units");
				}

				if (CommonUtil.hasKey(jsonObject, "cautionRange")) {
					JSONObject valueObject = jsonObject.getJSONObject("cautionRange");
					cautionRange = valueObject.getInt("value");
					cautionRangeUnit = valueObject.getString("units");
				}

				if (CommonUtil.hasKey(jsonObject, "warningRange")) {
					JSONObject valueObject = jsonObject.getJSONObject("warningRange");
					warningRange = valueObject.getInt("value");
					warningRangeUnit = valueObject.getString("units");
				}

				if (CommonUtil.hasKey(jsonObject, "timePeriod")) {
					JSONObject valueObject = jsonObject.getJSONObject("timePeriod");
					timePeriod = valueObject.getInt("value");
					// The time period's units are stored as allClearTimeUnit, paired with
					// timePeriod.
					allClearTimeUnit = valueObject.getString("units");
				}
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	}

	public int getAdvisoryRange() {
		return advisoryRange;
	}

	public int getCautionRange() {
		return cautionRange;
	}

	public int getWarningRange() {
		return warningRange;
	}

	public int getDisplayPeriod() {
		return displayPeriod;
	}

	public int getTimePeriod() {
		return timePeriod;
	}

	public String getAdvisoryRangeUnit() {
		return advisoryRangeUnit;
	}

	public String getCautionRangeUnit() {
		return cautionRangeUnit;
	}

	public String getWarningRangeUnit() {
		return warningRangeUnit;
	}

	public String getAllClearTimeUnit() {
		return allClearTimeUnit;
	}

	public boolean isMessageStatus() {
		return messageStatus;
	}
}
