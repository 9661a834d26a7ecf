/*
 * Holds one rule that links a layer definition to another by id, with the rule type kept as the
 * string read from JSON and five one-letter codes defined as char constants.
 */
package com.soldafen.weathersentry.map.bean;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

public class LayerDefinitionRule {
	private static final String TAG = "LayerDefinitionRule";
	
	public static final char ANIMATES_WITH = 'A';
	public static final char CONTROLS_OTHER = 'C';
	public static final char NOT_ALLOWED_WITH = 'N';
	public static final char PREFERS_OTHER = 'P';
	public static final char REQUIRES_OTHER = 'R';

	private int otherLayerDefId;
	private String ruleType;
	
	/**
	 * A missing or empty key leaves ruleType null or otherLayerDefId 0; a null reader throws
	 * inside the try and is only logged, leaving both unset.
	 */
	public LayerDefinitionRule(JSONObject reader) {
		try {
			if (reader.has("ruleType") && !CommonUtil.isEmpty(reader.getString("ruleType"))) {
				ruleType = reader.getString("ruleType");
			}
			if (reader.has("otherLayerDefId") && !CommonUtil.isEmpty(reader.getString("otherLayerDefId"))) {
				otherLayerDefId = reader.getInt("otherLayerDefId");
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "Failed to parse LayerDefinitionRule", e);
		}
	}

	public int getOtherLayerDefId() {
		return otherLayerDefId;
	}

	public String getRuleType() {
		return ruleType;
	}

}
