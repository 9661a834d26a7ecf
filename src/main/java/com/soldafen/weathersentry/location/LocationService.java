/*
 * Ties RoamingLocationListener to this service's life. The singleton connects when the system
 * creates the service and disconnects before the service is destroyed, so stopping the service
 * disconnects the listener.
 */
package com.soldafen.weathersentry.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that keeps the roaming location listener connected while it runs, so the
 * device's position is sent for roaming alerts.
 */
public class LocationService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		RoamingLocationListener.getInstance().connect();
	}

	@Override
	public void onDestroy() {
		RoamingLocationListener.getInstance().disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
}
