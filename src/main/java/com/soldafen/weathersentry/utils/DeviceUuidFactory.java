/*
 * Reads the id from a private preferences file and writes a new one only when none is stored.
 * commit writes synchronously, so the new id is saved before the class lock is released.
 */
package com.soldafen.weathersentry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this installation's device id: a random UUID made on first use and kept in the app's
 * preferences, so it is the same on every call and launch.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String DEVICE_UUID = "deviceUuid";

	private Context context;

	public DeviceUuidFactory(Context context) {
		this.context = context;
	}

	public UUID getDeviceUuid() {
		// Locked so two first calls cannot store two different ids.
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(DEVICE_UUID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(DEVICE_UUID, id).commit();
			}
			// UUID.fromString throws if the stored text is not a UUID.
			return UUID.fromString(id);
		}
	}
}
