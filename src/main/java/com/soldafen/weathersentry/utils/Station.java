/*
 * Holds one weather station read from a JSON object, with getters only; fields are set once in the
 * constructor and never changed afterward.
 */
package com.soldafen.weathersentry.utils;

import org.json.JSONObject;

public class Station {
	/**
	 * Starts at 0, and observesDaylightSaving at false, so these read as zero and false rather
	 * than null when parsing fails early; the other fields stay null.
	 */
	private Integer gmtOffset = 0;
	private String cityName;
	private String displayName;
	private Integer elevation;
	private Double latitude;
	private Double longitude;
	private String observedAt;
	private boolean observesDaylightSaving = false;
	private String stationId;
	private String stationPlaceName;
	
	public Station(JSONObject jsonStation) {
		// Keys are read in this order, and the first missing or wrongly typed key throws and ends
		// the block. For example, if "elevation" is absent, gmtOffset, cityName and displayName
		// are set, while elevation through stationPlaceName keep their defaults. The exception is
		// only printed, never rethrown, so callers get a partly filled object.
		try {
			gmtOffset = jsonStation.getInt("GMTOffset");
			cityName = jsonStation.getString("cityName");
			displayName = jsonStation.getString("displayName");
			elevation = jsonStation.getInt("elevation");
			latitude = jsonStation.getDouble("latitude");
			longitude = jsonStation.getDouble("longitude");
			observedAt = jsonStation.getString("observedAt");
			observesDaylightSaving = jsonStation.getBoolean("observesDaylightSaving");
			stationId = jsonStation.getString("stationId");
			stationPlaceName = jsonStation.getString("stationPlaceName");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Integer getGmtOffset() {
		return gmtOffset;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Integer getElevation() {
		return elevation;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getObservedAt() {
		return observedAt;
	}

	public boolean isObservesDaylightSaving() {
		return observesDaylightSaving;
	}

	public String getStationId() {
		return stationId;
	}
	
	public String getStationPlaceName() {
		return stationPlaceName;
	}
}
