/*
 * Carries one decoded layer image from the loader to its listener, together with the layer name,
 * the timestamp read at decode time and a frame label; every field can be replaced through its
 * setter.
 */
package com.soldafen.weathersentry.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class LayerOverlay
{
	private String layerName;
	private String timestamp;
	private String frame;
	private BitmapDescriptor drawableImage;
	
	/**
	 * LayerLoader builds these with a null frame.
	 */
	public LayerOverlay( String layerName, String timeStamp, String frame, BitmapDescriptor drawableImage )
	{
		this.layerName = layerName;
		this.timestamp = timeStamp;
		this.frame = frame;
		this.drawableImage = drawableImage;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public BitmapDescriptor getDrawableImage() {
		return drawableImage;
	}

	public void setDrawableImage(BitmapDescriptor drawableImage) {
		this.drawableImage = drawableImage;
	}
}
