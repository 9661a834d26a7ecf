package com.soldafen.weathersentry.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.Hashtable;

/**
 * Overlay tables are static and shared by every manager subclass.
 */
public class LayerManager {
	protected static Hashtable<String, GroundOverlay> layers = new Hashtable<String, GroundOverlay>();
	protected static Hashtable<String, GroundOverlay> animationLayers = new Hashtable<String, GroundOverlay>();
	protected static Hashtable<String, String> animatingLayers = new Hashtable<String, String>();
	protected int zoomLevel;
	protected double centerLat;
	protected double centerLong;	
	protected double heightLat;
	protected double widthLong;
	protected int xExtent;	/* Number of horizontal pixels */
	protected int yExtent;	/* Number of vertical pixels */
	protected LatLngBounds viewportBounds;	/* The area the viewport above covers */
	
	/**
	 * set the layer viewport
	 * @param googleMap		google map 
	 */
	protected void setLayerViewport(GoogleMap googleMap) {
		
		// Zoom is truncated, e.g. 7.9 becomes 7.
		this.zoomLevel = (int)googleMap.getCameraPosition().zoom;
		this.centerLat = googleMap.getCameraPosition().target.latitude;
		this.centerLong = googleMap.getCameraPosition().target.longitude;
		
		VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
		this.viewportBounds = visibleRegion.latLngBounds;
		
		double latSW =  visibleRegion.latLngBounds.southwest.latitude;
		double longSW = visibleRegion.latLngBounds.southwest.longitude;
		double latNE =  visibleRegion.latLngBounds.northeast.latitude;
		double longNE = visibleRegion.latLngBounds.northeast.longitude;
		
		this.heightLat = latNE - latSW;
		this.widthLong = longNE - longSW;
		
		// Handles views across the antimeridian: SW 170, NE -170 gives -340, plus 360 is 20
		// degrees. A zero width becomes 360.
		if(widthLong <= 0)
			widthLong += 360;
	}
	
	/**
	 * remove layer from the map
	 * @param layerName		the layer name to be removed
	 * @param isAnimation	true to remove it from the map layers, false to remove it from the animation layers
	 */
	protected void removeLayer(String layerName, boolean isAnimation) {
		// Removes the overlay from the map as well as from the table; an unknown name does
		// nothing.
		GroundOverlay currentLayer = null;
		
		if (isAnimation) {
			currentLayer = layers.remove(layerName);
		} else {
			currentLayer = animationLayers.remove(layerName);
		}
		
		if (currentLayer != null) {
			currentLayer.remove();
		}
	}	
}
