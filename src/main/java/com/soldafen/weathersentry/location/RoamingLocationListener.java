package com.soldafen.weathersentry.location;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.net.URLEncoder;

/**
 * Singleton fused-location listener. Each accepted fix sends the position to the server through
 * RoamingAlertAsyncTask.
 */
public class RoamingLocationListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static final String TAG = "RoamingLocationListener";
	private static RoamingLocationListener instance = null;
	private Context context = null;
	private GoogleApiClient googleApiClient;
	private Location oldLocation = null;
	
	private RoamingAlertAsyncTask roamingTask = null;
	
    // The minimum distance to change Updates in meters
    private static final float DISTANCE_UPDATE_INTERVAL_METERS = 100;
 
    // The fastest rate for active location updates. Updates will never be more frequent
    // than this value, but it may be less frequent.
    private static final int TIME_UPDATE_FASTINTERVAL_MILLISECONDS = 60000*2; // 2 minutes
    
    /**
     * The interval is 5 × 60000 = 300000 ms, and the fastest interval is 2 × 60000 = 120000 ms.
     */
    private static final int TIME_UPDATE_INTERVAL_MILLISECONDS = 60000*5; // 5 minutes
    
    // The worst accuracy in meters that is still accepted
    private static final int TOLERABLE_ACCURACY_METERS = 500; // 500 Meters
	
	private RoamingLocationListener(Context context) {
		this.context = context;
		googleApiClient = new GoogleApiClient.Builder(this.context).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
	}
	
	public static RoamingLocationListener getInstance() {
		if (instance == null) {
			// This uses the application context, which getRoamingLocationAPIReq also casts to
			// WeatherApplication.
			instance = new RoamingLocationListener(WeatherApplication.getAppContext());
		}
		return instance;
	}
	
	public void connect() {
		if (googleApiClient != null && !googleApiClient.isConnected()) {
			// Calling this while connected does nothing. The outcome arrives in onConnected or
			// onConnectionFailed.
			googleApiClient.connect();
		}
	}
	
	public void disconnect() {
		try {
			if (googleApiClient != null && googleApiClient.isConnected()) {
				// updates can only be removed while the client is still connected
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
				googleApiClient.disconnect();
			}
			
			if (roamingTask != null) {
				// Only the most recent task is referenced, so only that one is cancelled.
				roamingTask.cancel(true);
			}
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * Called by Location Services when the request to connect the client finishes successfully. At this point, you can
	 * request the current location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// The last location may be null, and then isBetterLocation rejects it. Unlike
		// onLocationChanged, this path does not check the device ID.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		updateLocation(lastLocation); // populate the last location
		
	    LocationRequest locationRequest = LocationRequest.create();
	    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    locationRequest.setInterval(TIME_UPDATE_INTERVAL_MILLISECONDS);
	    locationRequest.setFastestInterval(TIME_UPDATE_FASTINTERVAL_MILLISECONDS);
	    // The service also filters by 100 m, and isBetterLocation applies the same distance again.
	    locationRequest.setSmallestDisplacement(DISTANCE_UPDATE_INTERVAL_METERS); 
	    
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}
	
	/**
	 * Called by Location Services when the connection to the location client is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		AndroidLog.i(TAG, "GoogleApiClient connection has been suspend");
	}

	/**
	 * Called by Location Services if the attempt to connect to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		AndroidLog.i(TAG, "GoogleApiClient connection has failed");
	}
	
	/**
	 * In response to a request for location, Google Play services calls your LocationListener.onLocationChanged() method
	 */
	@Override
	public void onLocationChanged(Location location) {
		AndroidLog.d(TAG, "*********** onLocationChanged(): new location is --> " + (location != null ? location.toString() : "null"));
		// Fixes are dropped while there is no device ID, and oldLocation stays unchanged.
		if (UserPreferences.getDeviceId() != null) {
			if (location != null) {
				AndroidLog.i(TAG, location.toString());
				updateLocation(location);
			}
		}
	}
	
	private void updateLocation(Location location) {
		if (isBetterLocation(location)) {
			AndroidLog.i(TAG, "Updating the location("+location.getLatitude()+", "+location.getLongitude()+")");
			// oldLocation is updated before the request is sent. If the request fails, the same
			// position is not sent again unless the device moves more than 100 m.
			oldLocation = location;
			updateRoamingLocation(location); // update the location
		} else {
			AndroidLog.i(TAG, "Current roaming location is the same as last one.  Current("+location+"), Last("+oldLocation+")");
		}
	}
	
	/** Determines whether one Location reading is better than the current Location fix
	 * @param newLocation  The new Location that you want to evaluate
	 * @return true the new location is better than the old location, false otherwise
	 */
	private  boolean isBetterLocation(Location newLocation) {
		AndroidLog.d(TAG, "RoamingLocationListener Check whether the new location fix is newer or older");
		boolean isBetterLocation = false;

		// Accuracy is in meters and the limit is inclusive. A fix with 650 m accuracy is rejected,
		// even as the first fix.
		if (newLocation != null && newLocation.getAccuracy() <= TOLERABLE_ACCURACY_METERS) { // new location needs to be within 500 meters to be good
			if (oldLocation == null) {
				// A new location is always better than no location
				isBetterLocation = true;
			} else {
				// All checks must pass: exact coordinates differ, the fix is strictly newer, and
				// the distance is strictly over 100 m. A move of exactly 100 m is rejected.
				if ( (newLocation.getLatitude() != oldLocation.getLatitude()) ||
					 (newLocation.getLongitude() != oldLocation.getLongitude()) ) {
					// new location has latitude or longitude differences
					if (newLocation.getTime() > oldLocation.getTime()) {
						if (oldLocation.distanceTo(newLocation) > DISTANCE_UPDATE_INTERVAL_METERS) {
							isBetterLocation = true;
						}
					}
				}
			}
		}

		return isBetterLocation;
	}
	
	/**
	 * Updates the user's roaming location
	 */
	private void updateRoamingLocation(Location location) {
		// Every accepted fix starts a new task, and roamingTask keeps only the latest one.
		roamingTask = new RoamingAlertAsyncTask(APIRequest.RequestMethod.GET);
		roamingTask.execute(getRoamingLocationAPIReq(location));
	}
	
	private APIRequest[] getRoamingLocationAPIReq(Location location) {
		APIRequest[] apiReq = new APIRequest[1];
		apiReq[0] = new APIRequest(getRoamingLocationURL());
		// inject the http headers first
		apiReq[0].addHeader("Accept", "application/json");
			
		// inject the parameters
		apiReq[0].addParam("dev_id", UserPreferences.getDeviceId());
		apiReq[0].addParam("dev_type", "A");
		apiReq[0].addParam("dev_ver", Build.VERSION.RELEASE);
		String appVersion = CommonUtil.getAppVersion(context);
		apiReq[0].addParam("app_version", appVersion);
		String deviceName = "";
		try {
			String device = UserPreferences.getDeviceName();
			if (device != null) {
				// Only the device name is URL-encoded here, so "My Phone" becomes "My+Phone". If
				// encoding fails, the parameter is sent empty.
				deviceName = URLEncoder.encode(device, "UTF-8");
			}
		} catch (Exception e) {
			// device name stays empty
		}
		apiReq[0].addParam("dev_name", deviceName);
		apiReq[0].addParam("dev_token", UserPreferences.getPushToken());
		apiReq[0].addParam("app_id", "wxweather");
		// This uses Double.toString. For example, 12.5 becomes "12.5", but values below 0.001 in
		// magnitude use exponent form such as "1.0E-4".
		apiReq[0].addParam("lat", location.getLatitude()+"");
		apiReq[0].addParam("lon", location.getLongitude()+"");
		apiReq[0].addParam("locale", ((WeatherApplication)context).getLocaleString());
		
		AndroidLog.d(TAG, "Requesting roaming location update for "+apiReq[0].getUrl());
		
		return apiReq;
	}
	
	private String getRoamingLocationURL() {
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/weather/rest/common/locations/mobileLocation");
		return buf.toString();
	}
}
