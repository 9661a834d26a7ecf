/*
 * Holds an edition's symbolic name and a map of parameters that CommonUtil.parseParameters builds
 * from the "parameters" string. The getters read named entries of that map, and the two flag
 * methods turn text flags into booleans.
 */
package com.soldafen.weathersentry.security;

import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edition class.
 *
 */
public class Edition {
	private String symbolicName = null;
	private Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * Edition constructor.
	 * @param edition JSONObject
	 */
	public Edition(JSONObject edition) {
		if (edition != null) {
			symbolicName = CommonUtil.getString(edition, "symbolicName");
			String params = CommonUtil.getString(edition, "parameters");
			// Parsing is skipped for an empty string, which leaves the map empty.
			if (!CommonUtil.isEmpty(params)) {
				parameters.putAll(CommonUtil.parseParameters(params));
			}
		}
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public String getParameter(String key) {
		return (String)parameters.get(key);
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public String getMapDefSymbolicName() {
		return (String)parameters.get("smartMobileMapDef");
	}

	public boolean isGlobalEdition() {
		String globalEdition = (String)parameters.get("isGlobalEdition");
		// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true, "yes"
		// gives false, and an empty flag gives false.
		return !CommonUtil.isEmpty(globalEdition) ? Boolean.valueOf(globalEdition).booleanValue() : false;
	}

	public boolean isTransportationEdition() {
		String transportationEdition = (String)parameters.get("isTransportationEdition");
		return !CommonUtil.isEmpty(transportationEdition) ?
				Boolean.valueOf(transportationEdition).booleanValue() : false;
	}
}
