/*
 * Converts a JSON array of alert criteria definitions into a list of AlertsCriteriabean, one bean
 * per array element, in array order. Every key is optional at the top level and is copied through
 * a matching setter only when present. Some keys are nested objects, and only their "units" or
 * "value" fields are kept. A JSONException ends the loop early, and the list built so far is
 * returned.
 */
package com.soldafen.weathersentry.alerts.settings.parser;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.alerts.settings.bean.AlertsCriteriabean;
import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alertscriteriaparser {
	/**
	 * The response must be a top-level JSON array of objects. For example,
	 * "[{\"id\":\"7\"},{\"id\":\"8\"}]" gives two beans with ids "7" and "8". Text that is not an
	 * array gives an empty list.
	 */
	public static ArrayList<AlertsCriteriabean> parsing(String response) {
		ArrayList<AlertsCriteriabean> alertscriteriaBeanlist = new ArrayList<AlertsCriteriabean>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				AlertsCriteriabean alertscriteriabean = new AlertsCriteriabean();
				// The whole element is logged before any field is read, so the raw JSON of the
				// element that caused a failure shows up in the debug log.
				AndroidLog.d("JSON ARRAY", jsonArray.getJSONObject(i).toString());
				JSONObject criteriaJson = jsonArray.getJSONObject(i);
				if (criteriaJson.has("variableType")) {
					alertscriteriabean.setVariableType(criteriaJson.getString("variableType"));
				}
				if (criteriaJson.has("weatherParameter")) {
					// Only the nested "units" string is stored, and "units" must exist inside the
					// object or a JSONException is thrown. Example:
					// {"weatherParameter":{"units":"in"}} stores "in". When CommonUtil.isEmpty
					// reports the value as empty, "" is stored instead.
					String units = criteriaJson.getJSONObject("weatherParameter").getString("units");
					if (CommonUtil.isEmpty(units)) {
						units = "";
					}
					JSONObject jsonObject = criteriaJson.getJSONObject("weatherParameter");
					alertscriteriabean.setWeatherParameter(units);
					// This logs the unnormalized "units" value read again from the nested object,
					// not the local variable passed to the setter.
					AndroidLog.d("UNITS===", jsonObject.getString("units"));
				}
				if (criteriaJson.has("constraintParameter")) {
					alertscriteriabean.setConstraintParameter(criteriaJson.getString("constraintParameter"));
					AndroidLog.d("DATA", criteriaJson.getString("constraintParameter"));
				}
				if (criteriaJson.has("alertSettingEnabled")) {
					alertscriteriabean.setAlertSettingEnabled(criteriaJson.getBoolean("alertSettingEnabled"));
					AndroidLog.d("alertSettingEnabled", "==" + criteriaJson.getBoolean("alertSettingEnabled"));
				}
				if (criteriaJson.has("valueSet")) {
					alertscriteriabean.setValueSet(criteriaJson.getString("valueSet"));
				}
				if (criteriaJson.has("userRole")) {
					alertscriteriabean.setUserRole(criteriaJson.getString("userRole"));
				}
				if (criteriaJson.has("alertName")) {
					alertscriteriabean.setAlertName(criteriaJson.getString("alertName"));
					AndroidLog.d("alertName", "==" + criteriaJson.getString("alertName"));
				}
				// The second and third parameters have no emptiness check, so their "units" value
				// is stored exactly as getString returns it.
				if (criteriaJson.has("weatherParameter2")) {
					alertscriteriabean.setWeatherParameter2(criteriaJson.getJSONObject("weatherParameter2")
							.getString("units"));
				}
				if (criteriaJson.has("weatherParameter3")) {
					alertscriteriabean.setWeatherParameter3(criteriaJson.getJSONObject("weatherParameter3")
							.getString("units"));
				}
				if (criteriaJson.has("id")) {
					alertscriteriabean.setId(criteriaJson.getString("id"));
					AndroidLog.d("ID===", criteriaJson.getString("id"));
				}
				if (criteriaJson.has("alertDescription")) {
					alertscriteriabean.setAlertDescription(criteriaJson.getString("alertDescription"));
				}
				if (criteriaJson.has("unitsLabel")) {
					alertscriteriabean.setUnitsLabel(criteriaJson.getString("unitsLabel"));
				}
				if (criteriaJson.has("priority")) {
					alertscriteriabean.setPriority(criteriaJson.getString("priority"));
				}
				if (criteriaJson.has("constraintParameter2")) {
					alertscriteriabean.setConstraintParameter2(criteriaJson.getString("constraintParameter2"));
				}
				if (criteriaJson.has("constraintParameter3")) {
					alertscriteriabean.setConstraintParameter3(criteriaJson.getString("constraintParameter3"));
				}
				if (criteriaJson.has("alertCategory")) {
					alertscriteriabean.setAlertCategory(criteriaJson.getString("alertCategory"));
					AndroidLog.d("category name", "==" + criteriaJson.getString("alertCategory"));
				}
				if (criteriaJson.has("variableDefault2")) {
					alertscriteriabean.setVariableDefault2(criteriaJson.getString("variableDefault2"));
				}
				if (criteriaJson.has("variableDefault3")) {
					alertscriteriabean.setVariableDefault3(criteriaJson.getString("variableDefault3"));
				}
				if (criteriaJson.has("leadTimeDefault")) {
					alertscriteriabean.setLeadTimeDefault(criteriaJson.getString("leadTimeDefault"));
				}
				if (criteriaJson.has("alertSettingsValidator")) {
					alertscriteriabean.setAlertSettingsValidator(criteriaJson.getString("alertSettingsValidator"));
				}
				if (criteriaJson.has("variableType2")) {
					alertscriteriabean.setVariableType2(criteriaJson.getString("variableType2"));
				}
				if (criteriaJson.has("variableType3")) {
					alertscriteriabean.setVariableType3(criteriaJson.getString("variableType3"));
				}
				if (criteriaJson.has("variableLabel2")) {
					alertscriteriabean.setVariableLabel2(criteriaJson.getString("variableLabel2"));
				}
				if (criteriaJson.has("variableLabel3")) {
					alertscriteriabean.setVariableLabel3(criteriaJson.getString("variableLabel3"));
				}
				if (criteriaJson.has("useLeadTime")) {
					alertscriteriabean.setUseLeadTime(criteriaJson.getString("useLeadTime"));
				}
				// "units" is read and stored before "value". If "value" is missing, the bean
				// already has its lead-time units when the exception abandons it.
				if (criteriaJson.has("leadTimeSet")) {
					JSONObject jsonObject = criteriaJson.getJSONObject("leadTimeSet");
					alertscriteriabean.setLeadTimeUnits(jsonObject.getString("units"));
					alertscriteriabean.setLeadTimeSet(jsonObject.getString("value"));
				}
				if (criteriaJson.has("variableDefault")) {
					alertscriteriabean.setVariableDefault(criteriaJson.getString("variableDefault"));
				}
				if (criteriaJson.has("valueSet2")) {

					alertscriteriabean.setValueSet2(criteriaJson.getString("valueSet2"));

				}
				// A bean is added only after all its keys have been read. If an element fails
				// partway, that bean is dropped along with every element after it.
				alertscriteriaBeanlist.add(alertscriteriabean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return alertscriteriaBeanlist;
	}
}
