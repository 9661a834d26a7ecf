/*
 * A mutable value object for one alert with no logic of its own. Each setter stores its argument
 * and each getter returns it unchanged, with no parsing or checks, so times, coordinates and ids
 * stay the strings received and any field never set stays null. Several fields, such as the
 * status, the keys and the ms times, have a setter and no getter here.
 */
package com.soldafen.weathersentry.alerts.bean;

/**
 * One weather alert as the alerts service sends it. Every field is text; read starts false and is
 * set once the user has opened the alert.
 */
public class AlertBean {

	private String decodedStatus;
	private String eventType;
	private String eventValue;
	/**
	 * The expiry time is kept twice, as text and as a millisecond string. Each setter changes only
	 * its own field.
	 */
	private String expireDateTime;
	private String expireDateTimeMs;
	private String id;
	/**
	 * The issue time is the same kind of pair, and nothing here keeps the two in step.
	 */
	private String issueDateTime;
	private String issueDateTimeMs;
	/**
	 * Coordinates are text, so a caller that needs numbers must parse them and handle null.
	 */
	private String latitude;
	private String locationId;
	private String locationName;
	private String longitude;
	private String message;
	private String msgType;
	private String eventMetadata;
	private String eventTypeKey;
	private String msgTypeKey;
	private String alertSymbolicName;
	private boolean read = false;

	public void setDecodedStatus(String decodedStatus) {
		this.decodedStatus = decodedStatus;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setEventValue(String eventValue) {
		this.eventValue = eventValue;
	}

	public void setExpireDateTime(String expireDateTime) {
		this.expireDateTime = expireDateTime;
	}

	public void setExpireDateTimeMs(String expireDateTimeMs) {
		this.expireDateTimeMs = expireDateTimeMs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssueDateTime() {
		return issueDateTime;
	}

	public void setIssueDateTime(String issueDateTime) {
		this.issueDateTime = issueDateTime;
	}

	public void setIssueDateTimeMs(String issueDateTimeMs) {
		this.issueDateTimeMs = issueDateTimeMs;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getEventMetadata() {
		return eventMetadata;
	}

	public void setEventMetadata(String eventMetadata) {
		this.eventMetadata = eventMetadata;
	}

	public void setEventTypeKey(String eventTypeKey) {
		this.eventTypeKey = eventTypeKey;
	}

	public void setMsgTypeKey(String msgTypeKey) {
		this.msgTypeKey = msgTypeKey;
	}

	public void setAlertSymbolicName(String alertSymbolicName) {
		this.alertSymbolicName = alertSymbolicName;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Changes the flag on this object only. Nothing here persists it, so whoever keeps the alert
	 * must store the change.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}
}
