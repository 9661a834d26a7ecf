/*
 * Turns either coordinates or a place name into a single Address in the background and hands it to
 * a GeocodeListener on the UI thread. The parameter's type chooses reverse or forward geocoding,
 * failed attempts are retried, and when nothing is found a toast shows the last error instead of
 * calling the listener.
 */
package com.soldafen.weathersentry.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.soldafen.library.AndroidLog;

import java.util.List;
import java.util.Locale;

/**
 * Geocode a location name or coordinates into an address
 *
 */
public class LocationGeocoder extends AsyncTask<Object, Void, Address> {

	private final static String TAG = "LocationGeocoder";

	private Context context;
	private GeocodeListener geocoderListener;
	private String errorMessage = "";
	/**
	 * Counts down once per attempt and is never reset, so a task makes at most two lookups.
	 */
	private int retryCount = 2;
	
	/**
	 * this is the constructor
	 * @param context			context to associate with this geocoder object
	 * @param geocoderListener	the geocode listener
	 */

	public LocationGeocoder(Context context, GeocodeListener geocoderListener) {
		this.context = context;
		this.geocoderListener = geocoderListener;
	}

	@Override
	protected Address doInBackground(Object... params) {
		Address address = null;
		Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());
		
		while( address == null && retryCount > 0 ) { 
			retryCount--;
			
			List<Address> addresses = null;
			try {
				
				// A parameter that is neither a LatLng nor a String leaves addresses null, so both
				// attempts pass without a result and null is returned.
				if (params[0] instanceof LatLng ) {
					LatLng location = (LatLng) params[0];
					addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
				}
	
				if (params[0] instanceof String) {
					String locationTxt = (String) params[0];
					addresses = geocoder.getFromLocationName(locationTxt, 1);
				}
				
				if( addresses != null && addresses.size() > 0 ) {
					address = addresses.get(0);  // pick the 1st entry
				}
			} catch(Throwable t ) {
				// Only an attempt that throws updates the message the toast shows.
				errorMessage = t.getLocalizedMessage();
				AndroidLog.printStackTrace(TAG, new Exception(t));
			}
		}
		
		return address;
	}

	@Override
	protected void onPostExecute(Address address) {
		super.onPostExecute(address);

		if( address != null ) {
			geocoderListener.onLocationGeocoded(address);
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
