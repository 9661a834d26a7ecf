/*
 * Turns a JSON array text into a list of location beans, one per array element, reading each
 * element's name, id, coordinates and a nested address object. Parse failures are logged, not
 * thrown.
 */
package com.soldafen.weathersentry.location.parser;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	private static final String TAG = "LocationParser";

	public static ArrayList<AddedLocationsBean> parseAddedLocationsResponse(
			String response) {
		ArrayList<AddedLocationsBean> addedLocationsResponseArray = new ArrayList<AddedLocationsBean>();
		if (response != null) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);

			}
			// A null or unparseable response leaves jsonArray null, so the method returns an empty
			// list instead of failing.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					AddedLocationsBean addedLocationsBean = new AddedLocationsBean();
					try {
						addedLocationsBean.setName(jsonArray
								.getJSONObject(i).getString("name"));
						addedLocationsBean.setId(jsonArray
								.getJSONObject(i).getString("id"));
						addedLocationsBean.setLatitude(jsonArray
								.getJSONObject(i).getString("latitude"));
						addedLocationsBean.setLongitude(jsonArray
								.getJSONObject(i).getString("longitude"));
						String addressText = jsonArray
								.getJSONObject(i).getString("address");
						// The address field is itself JSON text, so it is parsed a second time to
						// read the city and state code.
						JSONObject addressJson = new JSONObject(addressText);
						addedLocationsBean.setCity(addressJson
								.getString("city"));
						addedLocationsBean.setStateCode(addressJson
								.getString("stateCode"));
					} catch (JSONException e) {
						AndroidLog.printStackTrace(TAG, e);

					}
					// The bean is added even when a field threw above. It keeps whatever setters
					// ran before the failure, and the later fields stay unset.
					addedLocationsResponseArray.add(addedLocationsBean);
				}
			}
		}
		return addedLocationsResponseArray;
	}

}
