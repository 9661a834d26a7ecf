/*
 * Holds a map position as float latitude, longitude and zoom, plus whether layers are animating;
 * each value can be replaced through its setter.
 */
package com.soldafen.weathersentry.map;

public class LayerPreference {
	private boolean isAnimating = false;
	private float centerLat;
	private float centerLong;
	/**
	 * Zoom is kept as a float, unlike the integer zoom levels truncated from the camera by the
	 * layer and location code.
	 */
	private float zoomLevel;
	
	public LayerPreference(float centerLat, float centerLong, float zoomLevel, boolean isAnimating) {
		this.centerLat = centerLat;
		this.centerLong = centerLong;
		this.zoomLevel = zoomLevel;
		this.isAnimating = isAnimating;
	}
	
	public boolean isAnimating() {
		return isAnimating;
	}

	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}

	public float getCenterLat() {
		return centerLat;
	}

	public void setCenterLat(float centerLat) {
		this.centerLat = centerLat;
	}

	public float getCenterLong() {
		return centerLong;
	}

	public void setCenterLong(float centerLong) {
		this.centerLong = centerLong;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
