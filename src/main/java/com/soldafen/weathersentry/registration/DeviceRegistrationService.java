/*
 * Fetches a GCM push token for the app's project number and stores it in preferences and the
 * application object. It then sends the token, device details and last known location to a mobile
 * location endpoint through RoamingAlertAsyncTask. Every run ends with a local
 * registrationComplete broadcast, whether or not a token was obtained.
 */
package com.soldafen.weathersentry.registration;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.location.LocationMgr;
import com.soldafen.weathersentry.location.RoamingAlertAsyncTask;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.net.URLEncoder;

public class DeviceRegistrationService extends IntentService {

	private static final String TAG = "RegistrationIntentService";
	private WeatherApplication appContext;
	private Context context;
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

	/**
	 * Takes the application context once at construction; the cast requires it to be a
	 * WeatherApplication.
	 */
	public DeviceRegistrationService() {
		super(TAG);	
		context = WeatherApplication.getAppContext();
		appContext = (WeatherApplication) context;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			// Locking on the interned TAG string serializes token fetches with any other code that
			// locks the same literal.
			synchronized (TAG){
				InstanceID instanceID = InstanceID.getInstance(context);
				// getToken blocks on the network, which is acceptable here because onHandleIntent
				// runs on the service's worker thread.
				String token = instanceID.getToken(appContext.getGoogleService().getProjectNumber(), "GCM", null); 
				AndroidLog.i(TAG, "GCM Registration Token received: " + (token != null));

				// A null token skips storing and the roaming update, but the broadcast below is
				// still sent.
				if(token !=null) {
					UserPreferences.setPushToken(token);
					appContext.setPushRegistrationId(token);
					updateRoamingLocation(token);
				}
			}
		}catch (Exception e){
			// Any failure, including one while setting up the roaming update, is logged at debug
			// level and swallowed.
			AndroidLog.d(TAG,"Failed to complete token refresh", e);
		}
		
		Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast( registrationComplete );
	}

	private void updateRoamingLocation (String deviceToken){
		RoamingAlertAsyncTask roamingTask = new RoamingAlertAsyncTask (APIRequest.RequestMethod.GET);
		roamingTask.execute(getRoamingLocationAPIReq(deviceToken));
	}

	/**
	 * Returns a one-element array so it can be passed straight to the task's execute call.
	 */
	private APIRequest[] getRoamingLocationAPIReq(String deviceToken) {
		final String mobileLocationURL = "https://weather.example/weatherapp/rest/common/locations/mobileLocation";

		APIRequest[] apiRequest = { new APIRequest( mobileLocationURL) };
		apiRequest[0].addHeader("Accept", "application/json");
		apiRequest[0].addParam("dev_id",UserPreferences.getDeviceId());
		apiRequest[0].addParam("dev_type","A");
		apiRequest[0].addParam("dev_ver",Build.VERSION.RELEASE);
		String appVersion = CommonUtil.getAppVersion(context);
		apiRequest[0].addParam("app_version",appVersion);

		String deviceName = "";
		// The device name is URL-encoded as UTF-8; a null name or an encoding error leaves
		// dev_name empty.
		try{
			String tmpDeviceName = UserPreferences.getDeviceName();
			if ( tmpDeviceName != null ){
				deviceName = URLEncoder.encode(tmpDeviceName, "UTF-8");
			}
		}catch (Exception e){}

		Location loc = LocationMgr.getInstance().getLastKnownLocation();
		// Without a last known location both coordinates stay 0 and are sent as "0.0" through
		// string concatenation.
		double lat = 0, lon = 0;
		if ( loc != null ){
			lat = loc.getLatitude();
			lon = loc.getLongitude();
		}
		apiRequest[0].addParam("dev_name", deviceName);
		apiRequest[0].addParam("dev_token",deviceToken);
		apiRequest[0].addParam("app_id","YOUR_APP_ID");
		apiRequest[0].addParam("lat", lat +"");
		apiRequest[0].addParam("lon", lon +"");
		apiRequest[0].addParam("locale",appContext.getLocaleString());

		AndroidLog.d(TAG, "Requesting roaming location update for "+apiRequest[0].getUrl());
		return apiRequest;
	}
}
