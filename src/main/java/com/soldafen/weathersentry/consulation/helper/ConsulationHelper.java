/*
 * Keeps the read state of alerts in a static JSON array of {"alertId", "isRead"} entries and a
 * static unread count, both shared by all callers. setCacheJsonArray loads the array from a cache
 * file. saveAlertsInCache loads it lazily if it is still null, marks incoming alerts read when
 * their cached entry says so, appends unseen ids as unread and recounts the unread ones.
 * updateCacheJsonArray later sets one entry to read and lowers the count.
 */
package com.soldafen.weathersentry.consulation.helper;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.consulation.adapter.Blogbean;
import com.soldafen.weathersentry.utils.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsulationHelper {

    private static final String TAG = "ConsulationHelper";

    /**
     * Reset to the size of each non-empty list passed to saveAlertsInCache, then lowered once per
     * alert found read.
     */
    private static int unreadAlerts = 0;

    public static JSONArray cacheAlertJsonArray = null;
    public static ArrayList<String> fileList = new ArrayList<String>();

    public static int getUnreadAlerts() {
        AndroidLog.d(TAG, "getUnreadAlerts() ===> " + unreadAlerts);
        return unreadAlerts;
    }

    public static void setUnreadAlerts(int unreadAlerts) {
        ConsulationHelper.unreadAlerts = unreadAlerts;
    }

    /**
     * Reads the given cache file and sets the cached alert JsonArray from its content
     * 
     * @param filename name of the cache file
     * @return JsonArray
     */

    public static JSONArray setCacheJsonArray(String filename) {
        String cacheAlertIds = GeneralUtils.read(WeatherApplication.getAppContext(), filename);
        try {
            // Missing or empty file content gives an empty array; content that fails to parse is
            // logged and leaves the field as it was, possibly still null, and that value is
            // returned.
            if (cacheAlertIds == null || cacheAlertIds.equals("")) {
                cacheAlertJsonArray = new JSONArray();
            } else {
                cacheAlertJsonArray = new JSONArray(cacheAlertIds);
            }
        } catch (JSONException e) {
            AndroidLog.printStackTrace(TAG, e);
        }

        return cacheAlertJsonArray;
    }

    /**
     * Method to store the alerts data in cache
     * 
     * @param blogList alerts to store
     * @param fileName name of the cache file
     * @return the given alerts, marked as read where the cache says so
     */
    public static ArrayList<Blogbean> saveAlertsInCache(ArrayList<Blogbean> blogList,
                    String fileName) {

        // A null or empty list changes neither the count nor the cache and is returned as is.
        if (blogList != null && blogList.size() > 0) {
            // Every alert starts out counted as unread; for example, three alerts of which one is
            // cached as read end with a count of two.
            unreadAlerts = blogList.size();

            if (cacheAlertJsonArray == null) {
                ConsulationHelper.setCacheJsonArray(fileName);
            }

            try {

                if (cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0) {

                    for (int i = 0; i < blogList.size(); i++) {
                        boolean isAlertIdExists = false;
                        // The first matching entry wins; an id found but cached as unread leaves
                        // the bean's flag untouched.
                        for (int j = 0; j < cacheAlertJsonArray.length(); j++) {
                            if (blogList.get(i).id.equals(cacheAlertJsonArray.getJSONObject(j)
                                            .getString("alertId"))) {

                                if (cacheAlertJsonArray.getJSONObject(j).getBoolean("isRead")) {
                                    unreadAlerts = unreadAlerts - 1;
                                    blogList.get(i).isRead = true;
                                }

                                isAlertIdExists = true;
                                break;
                            }
                        }

                        // Unseen ids are appended as unread so updateCacheJsonArray can find them
                        // later.
                        if (!isAlertIdExists) {
                            JSONObject alertJsonObject = new JSONObject();
                            alertJsonObject.put("alertId", blogList.get(i).id);
                            alertJsonObject.put("isRead", false);
                            cacheAlertJsonArray.put(alertJsonObject);
                        }
                    }

                } else {
                    for (int i = 0; i < blogList.size(); i++) {
                        JSONObject alertJsonObject = new JSONObject();
                        alertJsonObject.put("alertId", blogList.get(i).id);
                        alertJsonObject.put("isRead", false);

                        // The array can still be null here if the cache file failed to parse, in
                        // which case nothing is recorded.
                        if (cacheAlertJsonArray != null) {
                            cacheAlertJsonArray.put(alertJsonObject);
                        }
                    }
                }

            } catch (JSONException e) {
                // An entry lacking alertId or isRead ends the merge here; alerts handled before it
                // keep their changes and the count keeps its partial value.
                AndroidLog.printStackTrace(TAG, e);
            }

        }
        return blogList;
    }

    /**
     * Marks the cached entry of the given alert as read
     * 
     * @param alertId id of the alert
     * @return the cached alert JsonArray
     */
    public static JSONArray updateCacheJsonArray(String alertId, boolean isRead) {

        // The count drops on every match regardless of the entry's previous flag, and the flag is
        // always set to true.
        if (cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0) {
            for (int i = 0; i < cacheAlertJsonArray.length(); i++) {
                try {
                    JSONObject cacheJsonObj = cacheAlertJsonArray.getJSONObject(i);
                    if (cacheJsonObj.getString("alertId").equals(alertId)) {
                        unreadAlerts = unreadAlerts - 1;
                        cacheJsonObj.put("isRead", true);
                        cacheAlertJsonArray.put(i, cacheJsonObj);
                        break;
                    }
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, and the scan goes on with the next
                    // index.
                    AndroidLog.printStackTrace(TAG, e);
                }
            }
        }

        return cacheAlertJsonArray;
    }

}
