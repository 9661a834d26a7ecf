/*
 * Extends the platform Address with two integer spans and a formatted address string, kept as
 * plain fields with getters and setters; the spans start at zero and the string at null until they
 * are set.
 */
package com.soldafen.weathersentry.location;

import android.location.Address;

import java.io.Serializable;
import java.util.Locale;

public class MyAddress extends Address implements Serializable {
	private static final long serialVersionUID = 3499265791361240815L;
	private int latitudeSpanE6 = 0;
	private int longitudeSpanE6 = 0;
	private String formattedAddress = null;
	
	public MyAddress(Locale locale) {
		super(locale);
	}

	public int getLatitudeSpanE6() {
		return latitudeSpanE6;
	}

	public void setLatitudeSpanE6(int latitudeSpanE6) {
		this.latitudeSpanE6 = latitudeSpanE6;
	}

	public int getLongitudeSpanE6() {
		return longitudeSpanE6;
	}

	public void setLongitudeSpanE6(int longitudeSpanE6) {
		this.longitudeSpanE6 = longitudeSpanE6;
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}
}
