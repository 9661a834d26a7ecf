/*
 * Returns the device's last known location from the system location service, using the network
 * provider and switching to GPS only when the network provider is disabled; one lazily created
 * instance serves every caller.
 */
package com.soldafen.weathersentry.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.soldafen.weathersentry.WeatherApplication;

public class LocationMgr {
	private static LocationMgr instance = null;
	
	private LocationMgr() {
		
	}
	
	/**
	 * Synchronized so that two threads calling this first at the same time cannot each create an
	 * instance.
	 */
	public static synchronized LocationMgr getInstance() {
		if (instance == null) {
			instance = new LocationMgr();
		}
		return instance;
	}
	
	public Location getLastKnownLocation() {
		Context ctx = WeatherApplication.getAppContext();
		LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		 
		boolean isNetworkEnabled;
		String provider = LocationManager.NETWORK_PROVIDER;
		isNetworkEnabled = locationMgr.isProviderEnabled(provider);
		
		if (!isNetworkEnabled) {
			provider = LocationManager.GPS_PROVIDER;
		}
		
		return locationMgr.getLastKnownLocation(provider);
	}
}
