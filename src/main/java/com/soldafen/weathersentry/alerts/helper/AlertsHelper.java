package com.soldafen.weathersentry.alerts.helper;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.utils.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static state shared by the alerts code: the unread count and an in-memory copy of
 * ALERTIDSWS.TXT, a JSON array of {alertId, isRead} entries.
 */
public class AlertsHelper {
	
	private static final String TAG = "AlertsHelper";
	private static int unreadAlerts =0;
	private static int noofAlerts = 0;
	private static JSONArray cacheAlertJsonArray = null;
	/**
	 * Return the un read Alerts
	 * @return
	 */
	public static int getUnreadAlerts(){
		AndroidLog.d(TAG, " getUnreadAlerts() ===> "+unreadAlerts);
		return unreadAlerts;
	}
	
	public static int getNoofAlerts(){
		// Rereads the file on every call, so the count reflects what was last written, not unsaved
		// in-memory changes.
		setCacheJsonArray();
		noofAlerts = cacheAlertJsonArray.length();
		return noofAlerts;
	}
	
	/**
	 * Set the unread count
	 * @param unreadCount
	 */
	public static void setUnreadAlerts(int unreadCount){
		unreadAlerts = unreadCount;
	}
	
	/**
	 * Convert AlertIds file content to JsonArray
	 */
	public static JSONArray setCacheJsonArray(){
		
		final String alertIds = GeneralUtils.read(WeatherApplication.getAppContext(), "ALERTIDSWS.TXT");
		
		try {
			// A missing or empty file gives an empty array. If the content fails to parse, the
			// previous array is kept.
			if(null != alertIds && !alertIds.equals("")){
				cacheAlertJsonArray = new JSONArray(alertIds);
			}else{
				 cacheAlertJsonArray = new JSONArray();
			}
		} catch (JSONException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		return cacheAlertJsonArray;
	}
	
	public static JSONArray getCacheJsonArray(){
		return cacheAlertJsonArray;
	}
	
	/**
	 * If Alerts Id does not match with the caching Alerts Json Array,
	 * then add it as 'Unread' (isRead property is false)
	 * @param alertList
	 */
	public static ArrayList<AlertBean> saveAlertsInCache(ArrayList<AlertBean> alertList){
		
		boolean isAlertIdExists = false;
		
		if (null != alertList && alertList.size() > 0) {

			// Starts from the full incoming count and drops by one for each alert already marked
			// read. For example, 5 incoming with 2 cached as read gives 3.
			unreadAlerts = alertList.size();

			//If the caching JsonArray is null then get that from the AlertIds file
			if (null == cacheAlertJsonArray) {
				setCacheJsonArray();
			}

			try {
				/*If cache is null or length is zero then add all
				 * the incoming array list
				 */
				if (cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0) {

					for (int i = 0; i < alertList.size(); i++) {

						isAlertIdExists = false;

						for (int j = 0; j < cacheAlertJsonArray.length(); j++) {

							if (alertList.get(i).getId()
									.equals(cacheAlertJsonArray.getJSONObject(j).getString("alertId"))) {
								isAlertIdExists = true;
								if (cacheAlertJsonArray.getJSONObject(j).getBoolean("isRead")) {
									unreadAlerts--;
									alertList.get(i).setRead(true);
									AndroidLog.d(alertList.get(i).getId() + " has been read",
											cacheAlertJsonArray.getJSONObject(j).getBoolean("isRead") + "");
								}
								// Only the first cached entry with a matching id is considered.
								break;
							}
						}
						
						// New ids are appended as unread. Cached ids absent from the incoming list
						// are kept, so the stored array only grows.
						if (!isAlertIdExists) {
							JSONObject alertjObjectStoreID = new JSONObject();
							alertjObjectStoreID.put("alertId",
									alertList.get(i).getId());
							alertjObjectStoreID.put("isRead", false);
							cacheAlertJsonArray.put(alertjObjectStoreID);
						}
					}
				} else {
					for (int i = 0; i < alertList.size(); i++) {

						JSONObject alertJsonObject = new JSONObject();
						alertJsonObject.put("alertId", alertList.get(i).getId());
						alertJsonObject.put("isRead", false);
						
						if (cacheAlertJsonArray != null) {
							cacheAlertJsonArray.put(alertJsonObject);
						}
					}
				}
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		// Runs even for a null or empty list and rewrites the file from the current array, once there is one.
		if (null != cacheAlertJsonArray) {
			writeFile();
		}
		return alertList;
	}
	
	/**
	 * Replaces the in-memory array only. The file changes on the next writeFile.
	 */
	public static void setCache(JSONArray jsonArray){
		AlertsHelper.cacheAlertJsonArray = jsonArray;
	}
	/**
	 * Update 'isRead' to true for the given alert id.
	 */
	public static void updateCacheJsonArray(String id, boolean flag){
		
		if(null != cacheAlertJsonArray && cacheAlertJsonArray.length() > 0){
			
			AndroidLog.d("Alert Id", id);
			
			for (int i = 0; i < cacheAlertJsonArray.length(); i++) {
				try {
					
					JSONObject cacheJsonObj = cacheAlertJsonArray.getJSONObject(i);
					if (cacheJsonObj.getString("alertId").equals(id)) {
						
						unreadAlerts--;
						
						cacheJsonObj.put("isRead", true);
						
						cacheAlertJsonArray.put(i, cacheJsonObj);
						
						break;
					}
					
				} catch (JSONException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			}
			// Persists only when the array was non-empty.
			writeFile();
		}
	}

	public static void writeFile(){		
		// Overwrites the whole file with the serialized array.
		GeneralUtils.write(cacheAlertJsonArray.toString(), WeatherApplication.getAppContext(), "ALERTIDSWS.TXT");
	}
}
