/*
 * Holds one saved location as parsed from the locations service reply. Every property is a String,
 * so numbers, flags and timestamps stay in their text form. Each field starts as "-", which means
 * a property the reply never sets still reads as "-" and never as null. A setter stores exactly
 * what it is given, including null or an empty string, and does no checking or conversion. The
 * class is Serializable, so whole beans can be written out and read back.
 */
package com.soldafen.weathersentry.location.bean;

import java.io.Serializable;

/**
 * Bean class to hold the LocationsList details
 */

public class AddedLocationsBean implements Serializable{

	/**
	 * Serial versionUID
	 */
	private static final long serialVersionUID = -2485610855026586286L;
	/**
	 * The "-" default on this and every field below is the value a reader gets for any property
	 * the parser does not set.
	 */
	private String address = "-";
	private String city = "-";
	private String stateCode = "-";
	private String daylightSaving = "-";
    private String description = "-";
    private String deviceID = "-";
    private String deviceToken = "-";
    private String deviceType = "-";
    private String deviceTypeVersion = "-";
    private String elevation = "-";
    private String forecastStationId = "-";
    private String geocodeResult = "-";
    private String heading = "-";
    private String historyStationId ="-";
    /**
     * The list screen sends this value as the "LocationId" extra to alert settings and also copies
     * it into Constants.locationID when a location is picked.
     */
    private String id = "-";
    private String inCoverage = "-";
    private String latLongOverride = "-";
    /**
     * The list screen passes latitude and longitude to Double.parseDouble and multiplies by 1E6. A
     * value such as "40.25" works, while the "-" default or any non-numeric text throws
     * NumberFormatException.
     */
    private String latitude = "-";
    private String longitude = "-";
    private String modified = "-";
    private String modifiedBy = "-";
    private String modifiedCalendar = "-";
    /**
     * The two _time_ms fields keep their underscored names in the getters and setters. Their
     * setters take a camel-case parameter and assign the field without "this", which works because
     * the names differ.
     */
    private String modifiedCalendar_time_ms = "-";
    private String modifiedDate = "-";
    private String modifiedDate_time_ms = "-";
    /**
     * When a location is picked, the list screen copies this value into LocationUtil as its
     * address.
     */
    private String name = "-";
    private String observedStationId = "-";
    private String ownerId = "-";
    private String ownerType = "-";
    private String roamingLocation = "-";
    private String speed = "-";
    private String timezoneID = "-";
    private String type = "-";
			
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getDaylightSaving() {
		return daylightSaving;
	}
	public void setDaylightSaving(String daylightSaving) {
		this.daylightSaving = daylightSaving;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceTypeVersion() {
		return deviceTypeVersion;
	}
	public void setDeviceTypeVersion(String deviceTypeVersion) {
		this.deviceTypeVersion = deviceTypeVersion;
	}
	public String getElevation() {
		return elevation;
	}
	public void setElevation(String elevation) {
		this.elevation = elevation;
	}
	public String getForecastStationId() {
		return forecastStationId;
	}
	public void setForecastStationId(String forecastStationId) {
		this.forecastStationId = forecastStationId;
	}
	public String getGeocodeResult() {
		return geocodeResult;
	}
	public void setGeocodeResult(String geocodeResult) {
		this.geocodeResult = geocodeResult;
	}
	public String getHeading() {
		return heading;
	}
	public void setHeading(String heading) {
		this.heading = heading;
	}
	public String getHistoryStationId() {
		return historyStationId;
	}
	public void setHistoryStationId(String historyStationId) {
		this.historyStationId = historyStationId;
	}
	/**
	 * Returns the stored text as is, either "-" or whatever the last setId call supplied.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInCoverage() {
		return inCoverage;
	}
	public void setInCoverage(String inCoverage) {
		this.inCoverage = inCoverage;
	}
	public String getLatLongOverride() {
		return latLongOverride;
	}
	public void setLatLongOverride(String latLongOverride) {
		this.latLongOverride = latLongOverride;
	}
	public String getLatitude() {
		return latitude;
	}
	/**
	 * Accepts any string without checking its format. A value that is not numeric fails only
	 * later, when the list screen parses it.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public String getModifiedCalendar() {
		return modifiedCalendar;
	}
	public void setModifiedCalendar(String modifiedCalendar) {
		this.modifiedCalendar = modifiedCalendar;
	}
	public String getModifiedCalendar_time_ms() {
		return modifiedCalendar_time_ms;
	}
	/**
	 * The parameter name differs from the field, so the plain assignment updates the field with no
	 * shadowing.
	 */
	public void setModifiedCalendar_time_ms(String modifiedCalendarTimeMs) {
		modifiedCalendar_time_ms = modifiedCalendarTimeMs;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getModifiedDate_time_ms() {
		return modifiedDate_time_ms;
	}
	public void setModifiedDate_time_ms(String modifiedDateTimeMs) {
		modifiedDate_time_ms = modifiedDateTimeMs;
	}
	/**
	 * The list screen reads this value after reverse geocoding, so it must be set on the bean
	 * before that tap.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getObservedStationId() {
		return observedStationId;
	}
	public void setObservedStationId(String observedStationId) {
		this.observedStationId = observedStationId;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	public String getRoamingLocation() {
		return roamingLocation;
	}
	public void setRoamingLocation(String roamingLocation) {
		this.roamingLocation = roamingLocation;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getTimezoneID() {
		return timezoneID;
	}
	public void setTimezoneID(String timezoneID) {
		this.timezoneID = timezoneID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
