package com.soldafen.weathersentry.home.parser;

import com.soldafen.library.AndroidLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         This class is used to parse the details from the response.
 */

public class Parser {

	/**
	 * TAG is shared by both parsers and only labels the logged stack traces.
	 */
	private static final String TAG = "PrecipTimerParser";

	/**
	 * Parsing the response to get the user authentication token.
	 * 
	 * @param responseString
	 *            Response string that contains authentication token.
	 * @return String Authentication token in string format.
	 */

	public static String parseAuthenticationToken(String responseString) {
		// Stays null when the input is null, is not valid JSON or has no "token" key, so callers
		// must handle null.
		String authenticationToken = null;
		if (responseString != null) {
			try {
				JSONObject response = new JSONObject(responseString);
				authenticationToken = response.getString("token");

			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		return authenticationToken;
	}

	/**
	 * Parsing the response string to get registration status.
	 * 
	 * @param responseString
	 *            Response string that contains registartion status
	 * @return String Registration status in string format.
	 */

	public static String parseRegistrationStatus(String responseString) {
		// Same contract: null on null input, unparseable JSON or a missing "status" key.
		String registrationstring = null;
		if (responseString != null) {
			try {
				JSONObject response = new JSONObject(responseString);
				registrationstring = response.getString("status");

			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		return registrationstring;
	}

}
