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
			// getString throws on the first missing key. Fields set before it keep their values,
			// later ones stay unset, and the bean is still returned, so setter order matters.
			try {

				alertBean.setDecodedStatus(jObject.getString("decodedStatus"));
				alertBean.setEventType(jObject.getString("eventType"));
				alertBean.setEventValue(jObject.getString("eventValue"));
				alertBean.setExpireDateTime(jObject.getString("expireDateTime"));
				alertBean.setExpireDateTimeMs(jObject.getString("expireDateTime_time_ms"));
				alertBean.setId(jObject.getString("id"));
				alertBean.setIssueDateTime(jObject.getString("issueDateTime"));
				alertBean.setIssueDateTimeMs(jObject.getString("issueDateTime_time_ms"));
				alertBean.setLatitude(jObject.getString("latitude"));
				alertBean.setLocationId(jObject.getString("locationId"));
				alertBean.setLocationName(jObject.getString("locationName"));
				alertBean.setLongitude(jObject.getString("longitude"));
				alertBean.setMessage(jObject.getString("message"));
				alertBean.setMsgType(jObject.getString("msgType"));
				alertBean.setEventMetadata(jObject.getString("eventMetadata"));
				alertBean.setEventTypeKey(jObject.getString("eventTypeKey"));
				alertBean.setMsgTypeKey(jObject.getString("msgTypeKey"));
				alertBean.setAlertSymbolicName(jObject.getString("alertSymbolicName"));

			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG,e);
			}
		}
		return alertBean;
	}
}
