package com.soldafen.weathersentry.map;

import android.location.Address;

/**
 * Code to be executed when a location has been geocoded.
 */
public interface GeocodeListener {
    /**
     * Code to be executed when a location has been geocoded.
     * 
     * @param geoAddress
     *            The address for the geocoded location coordinates
     */
    public void onLocationGeocoded(Address geoAddress);
}
