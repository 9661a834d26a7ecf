/*
 * Reads a saved alert rule set from a JSON object into an AlertsrulesBeans. The object holds the
 * rule set's id and an "alertCriteria" list, and each criterion becomes an Alertsrulesbean. The
 * result is always returned, even after a parse failure.
 */
package com.soldafen.weathersentry.alerts.settings.parser;

import com.soldafen.weathersentry.alerts.settings.bean.AlertsrulesBeans;
import com.soldafen.weathersentry.alerts.settings.bean.Alertsrulesbean;
import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alertsrulesoutparser {

	public static AlertsrulesBeans parsing(String response) {
		AlertsrulesBeans alertsrulesBean = new AlertsrulesBeans();
		ArrayList<Alertsrulesbean> alertsRulesList = new ArrayList<Alertsrulesbean>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// "alertCriteria" is read with getString and that string is parsed again as a JSON
			// array.
			JSONArray jsonArray = new JSONArray(jsonObject.getString("alertCriteria"));
			for (int i = 0; i < jsonArray.length(); i++) {
				Alertsrulesbean arbean = new Alertsrulesbean();
				// "alertCriteriaDefId", "alertRuleSetId", "id" and "leadTime" are required in each
				// criterion. If one is missing, the loop aborts before the list is attached to the
				// returned bean.
				arbean.setAlertCriteriaDefId(jsonArray.getJSONObject(i).getString("alertCriteriaDefId"));
				arbean.setAlertRuleSetId(jsonArray.getJSONObject(i).getString("alertRuleSetId"));
				arbean.setId(jsonArray.getJSONObject(i).getString("id"));
				if (jsonArray.getJSONObject(i).has("variableValue")) {
					arbean.setVariableValue(jsonArray.getJSONObject(i).getJSONObject("variableValue").getString("value"));
				}
				if (jsonArray.getJSONObject(i).has("variableValue2")) {

					arbean.setVariableValue2(jsonArray.getJSONObject(i).getJSONObject("variableValue2")
							.getString("value"));
				}
				if (jsonArray.getJSONObject(i).has("variableValue3")) {
					arbean.setVariableValue3(jsonArray.getJSONObject(i).getJSONObject("variableValue3")
							.getString("value"));
				}
				arbean.setLeadTime(jsonArray.getJSONObject(i).getString("leadTime"));
				alertsRulesList.add(arbean);

			}
			// The list is attached only after every criterion is parsed, so one bad entry leaves
			// the bean with no rules list at all.
			alertsrulesBean.setAlertsrulesbeansList(alertsRulesList);
			// An id that CommonUtil.isEmpty treats as empty is stored as "0". A missing id leaves
			// the id unset.
			if (jsonObject.has("id")) {
				if (CommonUtil.isEmpty(jsonObject.getString("id"))) {
					alertsrulesBean.setId("0");
				} else {
					alertsrulesBean.setId(jsonObject.getString("id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alertsrulesBean;

	}
}
