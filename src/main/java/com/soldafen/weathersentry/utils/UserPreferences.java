/*
 * Stores and reads app settings as key-value pairs in a single private SharedPreferences file
 * named "PUSH_PREFS", reached through the application context. Each public setter goes through one
 * of three private helpers that open an editor, write one value and commit. Each getter reads
 * straight from the file and supplies its own default when the key is absent.
 */
package com.soldafen.weathersentry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldafen.weathersentry.WeatherApplication;

public class UserPreferences {

	/**
	 * These strings are the keys saved on the device; changing one makes values already stored
	 * under the old key unreadable here.
	 */
	private static final String PUSH_TOKEN = "pushToken";
	private static final String APPUSERID = "applicationId";
	private static final String DEVICE_ID = "deviceId";
	private static final String DEVICE_NAME = "deviceName";
	private static final String MAP_DEFINITION = "mapDefinition";
	private static final String USER = "user";
	private static final String SKIN_DEFINITION = "skinDefinition";
	private static final String CENTER_LATITUDE = "currentLatitude";	
	private static final String CENTER_LONGITUDE = "currentLongitude";
	private static final String ZOOM_LEVEL = "currentZoomLevel";
	private static final String IS_ANIMATING = "isAnimating";

	public static SharedPreferences getSharedPreferences() {
		return WeatherApplication.getAppContext().getSharedPreferences("PUSH_PREFS", Context.MODE_PRIVATE);
	}
	
	/**
	 * putString with a null value removes the key, so the matching getter then returns its null
	 * default.
	 */
	private static void setString(String key, String value) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its success result is ignored;
		// each setter call is a separate write.
		editor.commit();
	}
	
	private static void setBoolean(String key, boolean value) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Values are 32-bit floats, so a coordinate near 50 is kept only to steps of about 0.000004
	 * degrees.
	 */
	private static void setFloat(String key, float value) {
		SharedPreferences prefs = getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void setUser(String user) {
		setString(USER, user);
	}
	
	public static String getUser() {
		return getSharedPreferences().getString(USER, null);
	}
	
	public static void setMapDefinition(String mapDef) {
		setString(MAP_DEFINITION, mapDef);
	}
	
	public static String getMapDefinition() {
		return getSharedPreferences().getString(MAP_DEFINITION, null);
	}
	
	public static void setPushToken(String pushToken) {
		setString(PUSH_TOKEN, pushToken);
	}

	public static String getPushToken() {
		return getSharedPreferences().getString(PUSH_TOKEN, null);
	}

	public static void setAppUserId(String appUserId) {
		setString(APPUSERID, appUserId);
	}

	public static String getAppUserId() {
		return getSharedPreferences().getString(APPUSERID, null);
	}

	public static void setDeviceId(String deviceId) {
		setString(DEVICE_ID, deviceId);
	}

	public static String getDeviceId() {
		return getSharedPreferences().getString(DEVICE_ID, null);
	}

	public static void setDeviceName(String deviceName) {
		setString(DEVICE_NAME, deviceName);
	}

	public static String getDeviceName() {
		return getSharedPreferences().getString(DEVICE_NAME, null);
	}
	
	public static void setCenterLatitude (float centerLat) {
		setFloat(CENTER_LATITUDE, centerLat);
	}
	
	public static float getCenterLatitude () {
		// An unset latitude reads as 0, the same as a stored 0, so callers cannot tell the two
		// apart; longitude behaves the same way.
		return getSharedPreferences().getFloat(CENTER_LATITUDE, 0);
	}
	
	public static void setCenterLongitude (float centerLong) {
		setFloat(CENTER_LONGITUDE, centerLong);
	}
	
	public static float getCenterLongitude () {
		return getSharedPreferences().getFloat(CENTER_LONGITUDE, 0);
	}
	
	public static void setZoomLevel (float zoomLevel) {
		setFloat(ZOOM_LEVEL, zoomLevel);
	}
	
	public static float getZoomLevel () {
		// Defaults to 8 when no zoom level has been saved.
		return getSharedPreferences().getFloat(ZOOM_LEVEL, 8);
	}
	
	public static void setAnimating(boolean isAnimating) {
		setBoolean(IS_ANIMATING, isAnimating);
	}

	public static boolean isAnimating() {
		return getSharedPreferences().getBoolean(IS_ANIMATING, false);
	}
	
	public static void setSkinDefinition(String skinDefinition) {
		setString(SKIN_DEFINITION, skinDefinition);
	}
	
	public static String getSkinDefinition() {
		return getSharedPreferences().getString(SKIN_DEFINITION, null);
	}
}
