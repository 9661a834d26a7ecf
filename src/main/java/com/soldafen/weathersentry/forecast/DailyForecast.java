/*
 * Holds one day's forecast values as a mutable bean. Most measured quantities are TransformField
 * objects, while codes, wind direction, the timestamp, coordinates and time zone are Strings.
 * There is no logic beyond getters and setters, so every field stays null (or false for the
 * boolean) until a setter assigns it. Nothing checks values or keeps fields consistent with each
 * other.
 */
package com.soldafen.weathersentry.forecast;

import com.soldafen.weathersentry.utils.TransformField;

public class DailyForecast {

	/**
	 * TransformField values are stored by reference. Changes made through a getter's result, or
	 * through an object passed to a setter, show up in this forecast.
	 */
	private TransformField pop;
	private TransformField avgWindSpeed;
	/**
	 * Wind direction is a plain String, unlike the speed and gust beside it, so no TransformField
	 * handling applies to it.
	 */
	private String dailyWindDirection;
	private TransformField dailyWindGust;
	private TransformField lowTemp;
	private TransformField highTemp;
	private TransformField feelsLikeLowTemp;
	private TransformField feelsLikeHighTemp;
	private TransformField lowWetBulbTemp;
	private TransformField highWetBulbTemp;
	private TransformField quantityOfIce;
	private TransformField quantityOfLiquid;
	private TransformField quantityOfSnow;
	/**
	 * The three wx fields are independent Strings. Setting a code does not update its key or
	 * symbol.
	 */
	private String wxConditionCode;
	private String wxConditionCodeKey;
	private String wxConditionSymbol;
	/**
	 * Kept as unparsed text; no date or time format is enforced here.
	 */
	private String validDateTime;
	/**
	 * The field starts with "is", but its accessors follow JavaBeans boolean naming. Bean-style
	 * tools therefore see a property named wetBulbGlobeMeasurement.
	 */
	private boolean isWetBulbGlobeMeasurement;
	/**
	 * Coordinates are Strings, so no numeric range such as -90 to 90 is checked.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Stored as given; it is not resolved to a time zone object here.
	 */
	private String timeZoneId;

	public TransformField getPop() {
		return pop;
	}

	public void setPop(TransformField pop) {
		this.pop = pop;
	}

	public TransformField getAvgWindSpeed() {
		return avgWindSpeed;
	}

	public void setAvgWindSpeed(TransformField avgWindSpeed) {
		this.avgWindSpeed = avgWindSpeed;
	}

	public String getDailyWindDirection() {
		return dailyWindDirection;
	}

	public void setDailyWindDirection(String dailyWindDirection) {
		this.dailyWindDirection = dailyWindDirection;
	}

	public TransformField getDailyWindGust() {
		return dailyWindGust;
	}

	public void setDailyWindGust(TransformField dailyWindGust) {
		this.dailyWindGust = dailyWindGust;
	}

	public TransformField getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(TransformField lowTemp) {
		this.lowTemp = lowTemp;
	}

	public TransformField getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(TransformField highTemp) {
		this.highTemp = highTemp;
	}

	public TransformField getFeelsLikeLowTemp() {
		return feelsLikeLowTemp;
	}

	public void setFeelsLikeLowTemp(TransformField feelsLikeLowTemp) {
		this.feelsLikeLowTemp = feelsLikeLowTemp;
	}

	public TransformField getFeelsLikeHighTemp() {
		return feelsLikeHighTemp;
	}

	public void setFeelsLikeHighTemp(TransformField feelsLikeHighTemp) {
		this.feelsLikeHighTemp = feelsLikeHighTemp;
	}

	public TransformField getLowWetBulbTemp() {
		return lowWetBulbTemp;
	}

	public void setLowWetBulbTemp(TransformField lowWetBulbTemp) {
		this.lowWetBulbTemp = lowWetBulbTemp;
	}

	public TransformField getHighWetBulbTemp() {
		return highWetBulbTemp;
	}

	public void setHighWetBulbTemp(TransformField highWetBulbTemp) {
		this.highWetBulbTemp = highWetBulbTemp;
	}

	public TransformField getQuantityOfIce() {
		return quantityOfIce;
	}

	public void setQuantityOfIce(TransformField quantityOfIce) {
		this.quantityOfIce = quantityOfIce;
	}

	public TransformField getQuantityOfLiquid() {
		return quantityOfLiquid;
	}

	public void setQuantityOfLiquid(TransformField quantityOfLiquid) {
		this.quantityOfLiquid = quantityOfLiquid;
	}

	public TransformField getQuantityOfSnow() {
		return quantityOfSnow;
	}

	public void setQuantityOfSnow(TransformField quantityOfSnow) {
		this.quantityOfSnow = quantityOfSnow;
	}

	public String getWxConditionCode() {
		return wxConditionCode;
	}

	public void setWxConditionCode(String wxConditionCode) {
		this.wxConditionCode = wxConditionCode;
	}

	public String getWxConditionCodeKey() {
		return wxConditionCodeKey;
	}

	public void setWxConditionCodeKey(String wxConditionCodeKey) {
		this.wxConditionCodeKey = wxConditionCodeKey;
	}

	public String getWxConditionSymbol() {
		return wxConditionSymbol;
	}

	public void setWxConditionSymbol(String wxConditionSymbol) {
		this.wxConditionSymbol = wxConditionSymbol;
	}

	public String getValidDateTime() {
		return validDateTime;
	}

	public void setValidDateTime(String validDateTime) {
		this.validDateTime = validDateTime;
	}

	public boolean isWetBulbGlobeMeasurement() {
		return isWetBulbGlobeMeasurement;
	}

	/**
	 * this. is required because the parameter shadows the field. Without it, the assignment would
	 * only change the parameter.
	 */
	public void setWetBulbGlobeMeasurement(boolean isWetBulbGlobeMeasurement) {
		this.isWetBulbGlobeMeasurement = isWetBulbGlobeMeasurement;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	/**
	 * Accepts null, which clears any stored id.
	 */
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

}
