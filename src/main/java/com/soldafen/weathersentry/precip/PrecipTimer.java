/*
 * Holds a precipitation timer report that the constructor decodes once from a JSON string and that
 * is afterwards only read through getters. Each key of the report that is present is copied into a
 * matching string or boolean field, so a missing key leaves that field at its declared default.
 * Parsing runs top to bottom in one try block, so a failure partway through keeps the fields
 * already read and leaves defaults for the rest. No member changes the fields after construction.
 */
package com.soldafen.weathersentry.precip;

import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

public class PrecipTimer {

	/**
	 * String fields start as empty strings and boolean fields as false, and getters return these
	 * for any key the JSON lacks.
	 */
	private boolean isMNGAvailable = false;
	private String allClear = "";
	private String amount = "";
	private String confirmed = "";
	private String errorCode = "";
	private String intensity = "";
	private String lastUpdate = "";
	private String latitude = "";
	private String level = "";
	private String longitude = "";
	private boolean isPrecipEnding = false;
	private boolean isPrecipEndingOutOfRange = false;
	private boolean isPrecipForecasted = false;
	private boolean isPrecipInArea = false;
	private String resultValid = "";
	private String startTime = "";
	private String startType = "";
	private String status = "";
	private String statusColor = "";
	private String statusText = "";
	private boolean isSteeringWindAvailable = false;
	private String stopTime = "";
	private String stopType = "";
	private String updateTime = "";
	private String windDirection = "";
	private String windSpeed = "";
	private boolean isWindTooLight = false;
	/**
	 * These two have no initializer, so Java gives them false until the JSON sets them.
	 */
	private boolean isSupportedForEdition;
	private boolean isInCoverageArea;
	
	public PrecipTimer(String precipTimer) {

		// When CommonUtil.isEmpty reports the input empty, nothing is parsed and every field keeps
		// its default.
		if (!CommonUtil.isEmpty(precipTimer)) {
			try {
				JSONObject jo = new JSONObject(precipTimer);
				
				// Boolean fields carry an is prefix but are read from keys without it, such as
				// MNGAvailable and precipEnding; booleans go through getBoolean and text values
				// through getString.
				if (CommonUtil.hasKey(jo, "MNGAvailable")) {
					this.isMNGAvailable = jo.getBoolean("MNGAvailable");
				}
				if (CommonUtil.hasKey(jo, "allClear")) {
					this.allClear = jo.getString("allClear");
				}
				if (CommonUtil.hasKey(jo, "amount")) {
					this.amount = jo.getString("amount");
				}
				if (CommonUtil.hasKey(jo, "confirmed")) {
					this.confirmed = jo.getString("confirmed");
				}
				if (CommonUtil.hasKey(jo, "errorCode")) {
					this.errorCode = jo.getString("errorCode");
				}
				if (CommonUtil.hasKey(jo, "intensity")) {
					this.intensity = jo.getString("intensity");
				}
				if (CommonUtil.hasKey(jo, "lastUpdate")) {
					this.lastUpdate = jo.getString("lastUpdate");
				}
				if (CommonUtil.hasKey(jo, "latitude")) {
					this.latitude = jo.getString("latitude");
				}
				if (CommonUtil.hasKey(jo, "level")) {
					this.level = jo.getString("level");
				}
				if (CommonUtil.hasKey(jo, "longitude")) {
					this.longitude = jo.getString("longitude");
				}
				if (CommonUtil.hasKey(jo, "precipEnding")) {
					this.isPrecipEnding = jo.getBoolean("precipEnding");
				}
				if (CommonUtil.hasKey(jo, "precipEndingOutOfRange")) {
					this.isPrecipEndingOutOfRange = jo.getBoolean("precipEndingOutOfRange");
				}
				if (CommonUtil.hasKey(jo, "precipForecasted")) {
					this.isPrecipForecasted = jo.getBoolean("precipForecasted");
				}
				if (CommonUtil.hasKey(jo, "precipInArea")) {
					this.isPrecipInArea = jo.getBoolean("precipInArea");
				}
				if (CommonUtil.hasKey(jo, "resultValid")) {
					this.resultValid = jo.getString("resultValid");
				}
				if (CommonUtil.hasKey(jo, "startTime")) {
					this.startTime = jo.getString("startTime");
				}
				if (CommonUtil.hasKey(jo, "startType")) {
					this.startType = jo.getString("startType");
				}
				// status, statusColor and statusText are read independently; this class does not
				// derive one from another.
				if (CommonUtil.hasKey(jo, "status")) {
					this.status = jo.getString("status");
				}
				if (CommonUtil.hasKey(jo, "statusColor")) {
					this.statusColor = jo.getString("statusColor");
				}
				if (CommonUtil.hasKey(jo, "statusText")) {
					this.statusText = jo.getString("statusText");
				}
				if (CommonUtil.hasKey(jo, "steeringWindAvailable")) {
					this.isSteeringWindAvailable = jo.getBoolean("steeringWindAvailable");
				}
				if (CommonUtil.hasKey(jo, "stopTime")) {
					this.stopTime = jo.getString("stopTime");
				}
				if (CommonUtil.hasKey(jo, "stopType")) {
					this.stopType = jo.getString("stopType");
				}
				if (CommonUtil.hasKey(jo, "updateTime")) {
					this.updateTime = jo.getString("updateTime");
				}
				if (CommonUtil.hasKey(jo, "windDirection")) {
					this.windDirection = jo.getString("windDirection");
				}
				if (CommonUtil.hasKey(jo, "windSpeed")) {
					this.windSpeed = jo.getString("windSpeed");
				}
				if (CommonUtil.hasKey(jo, "windTooLight")) {
					this.isWindTooLight = jo.getBoolean("windTooLight");
				}
				// Unlike the keys above, these two keys keep the is prefix in the JSON itself.
				if(CommonUtil.hasKey(jo,"isSupportedForEdition")){
					isSupportedForEdition = jo.getBoolean("isSupportedForEdition");
				}
				if(CommonUtil.hasKey(jo,"isInCoverageArea")){
					isInCoverageArea = jo.getBoolean("isInCoverageArea");
				}
				
			} catch (Exception err) {
				// Errors are only logged and no exception reaches the caller, so a bad report
				// yields a partly filled object rather than a failure.
				err.printStackTrace();
			}
			
		}
	
		
		
	}
	/**
	 * Getters return the stored value unchanged; strings stay exactly as read from the JSON, with
	 * no number or date parsing.
	 */
	public boolean isMNGAvailable() {
		return isMNGAvailable;
	}
	public String getAllClear() {
		return allClear;
	}
	public String getAmount() {
		return amount;
	}
	public String getConfirmed() {
		return confirmed;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String getIntensity() {
		return intensity;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLevel() {
		return level;
	}
	public String getLongitude() {
		return longitude;
	}
	/**
	 * isPrecipEnding and isPrecipEndingOutOfRange are separate flags read from separate keys;
	 * neither is derived from the other or from stopTime.
	 */
	public boolean isPrecipEnding() {
		return isPrecipEnding;
	}
	public boolean isPrecipEndingOutOfRange() {
		return isPrecipEndingOutOfRange;
	}
	public boolean isPrecipForecasted() {
		return isPrecipForecasted;
	}
	public boolean isPrecipInArea() {
		return isPrecipInArea;
	}
	public String getResultValid() {
		return resultValid;
	}
	/**
	 * Start and stop times are kept as raw strings, so any comparison or formatting is left to
	 * callers.
	 */
	public String getStartTime() {
		return startTime;
	}
	public String getStartType() {
		return startType;
	}
	public String getStatus() {
		return status;
	}
	public String getStatusColor() {
		return statusColor;
	}
	public String getStatusText() {
		return statusText;
	}
	public boolean isSteeringWindAvailable() {
		return isSteeringWindAvailable;
	}
	public String getStopTime() {
		return stopTime;
	}
	public String getStopType() {
		return stopType;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getWindDirection() {
		return windDirection;
	}
	public String getWindSpeed() {
		return windSpeed;
	}
	public boolean isWindTooLight() {
		return isWindTooLight;
	}
	/**
	 * This is false when the isSupportedForEdition key is absent, and isInCoverageArea below
	 * behaves the same way.
	 */
	public boolean isSupportedForEdition() {
		return isSupportedForEdition;
	}
	public boolean isInCoverageArea() {
		return isInCoverageArea;
	}
	
	
	
	
	
}
