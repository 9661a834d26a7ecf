/*
 * Receives geocoded addresses as messages and, depending on the message code, fills the search
 * field with a place name, moves the camera to the address and records it in the application's
 * LocationUtil. A null address, an unknown code or a name that comes out empty leaves the field
 * blank and shows an unknown-location toast.
 */
package com.soldafen.weathersentry.map;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.LocationUtil;

public class LocationHandler extends Handler {
	private Context context;
	private GoogleMap googleMap;
	private EditText locationSearchField;
	private WeatherApplication appContext = (WeatherApplication)WeatherApplication.getAppContext();

	public LocationHandler( Context context, GoogleMap googleMap, EditText locationSearchField ) {
		this.context = context;
		this.googleMap = googleMap;
		this.locationSearchField = locationSearchField;
	}

	@Override
	public void handleMessage( Message msg ) {
		super.handleMessage(msg);

		String location = "";

		// msg.obj must be an Address or null; any other object fails this cast.
		Address address = (Address) msg.obj;

		switch( msg.what ) {
		
		case 1:
			if( address != null ) {
				location = getLocationName( address );
				zoomTo( address );
				setLocationUtil( address, location );
			}
			
			// Set to the roaming ID even when the address is null.
			Constants.locationID = Constants.ROAMING_LOCATION_ID;
			break;
		
		case 2:
			if( address != null ) {
				location = getLocationName( address );
			}
			break;
			
		case 3:
			if( address != null ) {
				location = getLocationName( address );
				zoomTo( address );

				setLocationUtil( address, location );
			}
			break;
			
		case 4:
			if( address != null ) {
				try {
					LocationUtil roamingLocationUtil = appContext.getLocationUtil();
					// The name comes from the stored LocationUtil rather than the address; if
					// getLocationUtil returns null, the exception is caught before the camera
					// moves, so the field is cleared and the toast shown.
					location = roamingLocationUtil.getAddress();
					zoomTo( address );
					setLocationUtil( address, location );
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
			break;
			
		case 5:
			if( address != null ) {
				location = getLocationName( address );
			}
	
			break;
			
		case 6:
			if( address != null ) {
				// Uses LocationUtil's own naming and zooms without storing the location.
				location = LocationUtil.getLocationName( address );
				zoomTo( address );
			}
	
			break;
			
		case 7:
			if( address != null ) {
				location = getLocationName( address );
				// Stores the address without moving the camera, so the current zoom is the one
				// recorded.
				setLocationUtil( address, location );
			}
	
			break;
			
		default:
			break;
		}

		if( location.equals("")) {
			Toast.makeText(this.context, this.context.getString(R.string.label_unknown_location), Toast.LENGTH_SHORT).show();
		}

		this.locationSearchField.setText(location);
	}

	/**
	 * get the address location name
	 * @param address	the address
	 * @return			the string representation of the address
	 */
	private String getLocationName( Address address ) {
		// Locality and admin area are joined by a comma: locality A with admin area B gives "A,
		// B", either one alone gives just that part, and neither gives an empty string.
		final StringBuffer location = new StringBuffer();

		if( address != null ) {
			if( address.getLocality() != null ) {
				location.append(address.getLocality());
			}

			if( address.getAdminArea() != null ) {				
				if( location.length() > 0 ) {
					location.append(", ");
				}
				
				location.append(address.getAdminArea());
			}
		}
		return location.toString();
	}

	/**
	 * set location util
	 * @param address		the address
	 * @param location		the location name
	 */
	private void setLocationUtil( Address address, String location ) {
		LocationUtil locationUtil = this.appContext.getLocationUtil();

		// init one if null
		if(locationUtil == null) {
			// Created on first use and stored in the application so later calls find it.
			locationUtil = new LocationUtil();

			// set in application
			this.appContext.setLocationUtil(locationUtil);
		}
		locationUtil.setAddress( location );
		locationUtil.setLatitude( Double.toString(address.getLatitude()) );
		locationUtil.setLongitude( Double.toString(address.getLongitude()) );
		// Cases that call zoomTo first record 8 here, since moveCamera has already placed the
		// camera at zoom 8.0 and the cast truncates it.
		locationUtil.setZoomLevel( (int)this.googleMap.getCameraPosition().zoom );
	}

	/**
	 * zoom the location to the address at zoom value 8
	 * @param address	the address to zoom to
	 */
	private void zoomTo( Address address ) {
		LatLng newMapLoc = new LatLng(address.getLatitude(), address.getLongitude());
		this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newMapLoc, 8.0F));
	}
}
