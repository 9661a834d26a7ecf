package com.soldafen.weathersentry.map;

import android.os.AsyncTask;

import com.soldafen.weathersentry.utils.UserPreferences;

/**
 * This task stores the map view properties of the user, such as the 
 * center lat/long, zoom level and whether layers were animating.
 */
public class SaveLayerPreference extends AsyncTask<LayerPreference, Void, Void> {

	@Override
	protected Void doInBackground(LayerPreference... params) {
		
		// Only the first preference is used; a null one writes nothing.
		LayerPreference preference = params[0];

		if (preference != null) {
			
			UserPreferences.setCenterLatitude(preference.getCenterLat());
			UserPreferences.setCenterLongitude(preference.getCenterLong());
			UserPreferences.setZoomLevel(preference.getZoomLevel());
			UserPreferences.setAnimating(preference.isAnimating());
			
		}
		
		return null;
		
	}
	
}
