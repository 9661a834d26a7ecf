/*
 * Sends one API request off the main thread, passing the app's token, and retries once after
 * re-authenticating if the token has expired. On the main thread it then parses the JSON reply. On
 * success, it stores the reply's location id as the roaming location, and also as the default
 * location when no default is set.
 */
package com.soldafen.weathersentry.location;

import android.content.Context;
import android.os.AsyncTask;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingAlertAsyncTask extends AsyncTask<APIRequest, ServiceResponse, ServiceResponse> {
	private static final String TAG = "RoamingAlertAsyncTask";
	
	private ServiceResponse serviceResponse = null;
	private APIRequest.RequestMethod reqMethod = null;
	
	public RoamingAlertAsyncTask(APIRequest.RequestMethod requestMethod) {
		super();
		this.reqMethod = requestMethod;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ServiceResponse doInBackground(APIRequest... apiReq) {
		if (apiReq != null) {
			try {
				Context context = WeatherApplication.getAppContext();
				WeatherApplication app = (WeatherApplication)context;
				
				String token = app.getToken();
				
				// Only the first request is used; an empty array throws here, the catch logs it,
				// and null is returned.
				serviceResponse = apiReq[0].execute(reqMethod, "token", token);
				// There is only one retry: if the second call also reports an expired token, that
				// response is returned as it is.
				if (serviceResponse != null && serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED) {
					// token has expired, re-authenticate and make the API call again
					Authenticate.reauthenticate(context);
					// Read again because the token taken before the first call is the expired one.
					token = app.getToken();	// get the refresh token
					// make API call again with new token
					serviceResponse = apiReq[0].execute(reqMethod, "token", token);
				}
			} catch (Exception e) { 
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		// Skipped after cancel(true), so a cancelled task leaves both stored ids untouched.
		if (serviceResponse != null && !isCancelled()) {
			String response = (String) serviceResponse.getData();
			AndroidLog.i(TAG, "Response for Roaming Location ==> "+response);
			if (!CommonUtil.isEmpty(response)) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					// A missing or mistyped success or loc_id key throws JSONException, so such a
					// reply changes nothing.
					if (json.getBoolean("success")) {
						String locId = json.getString("loc_id");
						Constants.ROAMING_LOCATION_ID = locId;
						
						// assign the roaming location as default
						if (CommonUtil.isEmpty(Constants.locationID)) {
							// An existing default is kept; for example, with locationID empty the
							// roaming id becomes the default.
							Constants.locationID = locId;
						}
					}
				} catch (JSONException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			}
		}
	}
}
