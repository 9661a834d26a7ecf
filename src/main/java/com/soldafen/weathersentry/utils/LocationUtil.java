/*
 * Holds a chosen location's address text, its coordinates as strings, a location id and a map zoom
 * level. It also offers static reverse-geocoding helpers that turn coordinates into a display
 * name. getLocationName(String, String) asks the platform Geocoder for one address and passes it
 * to getLocationName(Address), which joins the locality and the administrative area.
 */
package com.soldafen.weathersentry.utils;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.maps.GeoPoint;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;

import java.io.IOException;
import java.util.List;

public class LocationUtil {

	private String address = null, latitude = null, longitude = null, locationId = null;
	/**
	 * Default zoom used until setZoomLevel is called.
	 */
	private int zoomLevel = 8;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		AndroidLog.d("LAT", latitude);
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Return location name using address object passed as parameter
	 * @param address - Address object
	 * @return Formatted location name
	 */
	public static String getLocationName(Address address) {
		// The locality comes first and the admin area is appended after a comma, so locality A and
		// area B give "A, B". Only B gives "B", and a null address, or one with neither field,
		// gives an empty string.
		StringBuffer locationName = new StringBuffer();
		if(address!=null)
		{
			if (address.getLocality() != null ) {
				if(locationName.length()==0)
				{
					locationName.append(address.getLocality());
				}
				else
				{
					locationName.append(", ");
					locationName.append(address.getLocality());
				}
				
			}
			
			if (address.getAdminArea() != null ) {
				if(locationName.length()==0)
				{
					locationName.append(address.getAdminArea());
				}
				else
				{
					locationName.append(", ");
					locationName.append(address.getAdminArea());
				}
			}
		}
		
		

		return locationName.toString();
	}

	/**
	 * @param locationId the locationId to set
	 */
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}


	/**
	 * @return the locationId
	 */
	public String getLocationId() {
		return locationId;
	}
	/**
	 * Return location name for lat/lon passed as parameters
	 *
	 * @param latitude -Latitude
	 * @param longitude - Longitude
	 * @return - City name for passed Lat-Lon
	 */
	public static String getLocationName(String latitude, String longitude) {
		// Returned as it is, trailing space included, when the lookup finds nothing or throws
		// IOException; an unparsable latitude or longitude throws NumberFormatException out of
		// this method.
		String locationName = "NA ";
		// The round trip through GeoPoint's integer microdegrees truncates to six decimals; for
		// example, 48.1234567 becomes 48123456 and then 48.123456.
		GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(latitude) * 1E6),
				(int)(Double.parseDouble(longitude) * 1E6));
		
		Geocoder geocoder = new Geocoder(
				WeatherApplication.getAppContext(), Constants.LOCALE_DEFAULT);
		try {
			// Requests at most one result, and only the first address is used.
			List<Address> lstAddress = geocoder.getFromLocation(
					geoPoint.getLatitudeE6() / 1E6,
					geoPoint.getLongitudeE6() / 1E6, 1);
			if (lstAddress != null && lstAddress.size() > 0) {
				Address address = lstAddress.get(0);
				if (address != null) {
					locationName = getLocationName(address);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return locationName;
	}
	public int getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
