package com.soldafen.weathersentry.alerts.parser;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.alerts.bean.AlertBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class contains logic to parse alert data from API
 *
 */
public class Parser {

	private static final String TAG="AlertsParser";
	
	/**
	 * This method parses json response and returns list of alert items
	 * @param response
	 * @return alertList
	 */
	public static ArrayList<AlertBean> parseAlertResponse(String response) {

		// The returned list is never null. It is empty for a null response or unparseable JSON.
		ArrayList<AlertBean> alertList = new ArrayList<AlertBean>();
		AlertBean alert;
		try {

			if (response != null) {

				String json = response.trim();
				
				// The response must be a top-level JSON array. If a later element fails, the
				// alerts parsed before it stay in the list.
				JSONArray jsonArray = new JSONArray(json);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						alert = parseAlertDetails(jsonArray.getJSONObject(i));
						alertList.add(alert);
					}
				}
			}
		} catch (JSONException e) {
			AndroidLog.printStackTrace(TAG,e);
		}
		return alertList;
	}

	/**
	 * This method parses alert details response and returns AlertBean
	 * @param response
	 * @return AlertBean
	 */
	public static AlertBean parseAlertDetailResponse(String response) {

		// A null or malformed response yields a blank bean rather than null.
		AlertBean alertBean = new AlertBean();
		
		if (response != null) {
			try {
				String json = response.trim();
				JSONObject jObject = new JSONObject(json);
				alertBean = parseAlertDetails(jObject);

			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG,e);
			}
		}
		return alertBean;
	}
	
	/**
	 * Helper method, which parses fields in json object and 
	 * constructs the AlertBean
	 * @param jObject
	 * @return alertBean
	 */
	private static AlertBean parseAlertDetails(JSONObject jObject){
		
		AlertBean alertBean = new AlertBean();
		if(jObject != null){
			// A missing key reads as "", and the fields after it are still read.
			alertBean.setDecodedStatus(jObject.optString("decodedStatus"));
			alertBean.setEventType(jObject.optString("eventType"));
			alertBean.setEventValue(jObject.optString("eventValue"));
			alertBean.setExpireDateTime(jObject.optString("expireDateTime"));
			alertBean.setExpireDateTimeMs(jObject.optString("expireDateTime_time_ms"));
			alertBean.setId(jObject.optString("id"));
			alertBean.setIssueDateTime(jObject.optString("issueDateTime"));
			alertBean.setIssueDateTimeMs(jObject.optString("issueDateTime_time_ms"));
			alertBean.setLatitude(jObject.optString("latitude"));
			alertBean.setLocationId(jObject.optString("locationId"));
			alertBean.setLocationName(jObject.optString("locationName"));
			alertBean.setLongitude(jObject.optString("longitude"));
			alertBean.setMessage(jObject.optString("message"));
			alertBean.setMsgType(jObject.optString("msgType"));
			alertBean.setEventMetadata(jObject.optString("eventMetadata"));
			alertBean.setEventTypeKey(jObject.optString("eventTypeKey"));
			alertBean.setMsgTypeKey(jObject.optString("msgTypeKey"));
			alertBean.setAlertSymbolicName(jObject.optString("alertSymbolicName"));
		}
		return alertBean;
	}
}
