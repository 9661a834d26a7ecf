/*
 * Holds one bulletin entry parsed from a JSON object: region impact, summary and report text,
 * warning day, a type number, source and an optional color. The constructor reads each key only if
 * present, and the setters let the fields be changed afterwards. Being Serializable, it is passed
 * through an Intent to BulletinActivity.
 */
package com.soldafen.weathersentry.bulletin;

import com.soldafen.weathersentry.utils.IndicatorColor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This is BulletinReport help Bulletin class to parse Bulletin Details
 * 
 */
public class BulletinReport implements Serializable{

	private static final long serialVersionUID = -3660298031800475942L;
	private String regionImpact;
	private String summaryText;
	private String reportText;
	private String warningDay;
	/**
	 * Stays 0 when the JSON has no bulletinType key.
	 */
	private int bulletinType;
	private String source;
	private IndicatorColor bulletinColor;

	public BulletinReport(JSONObject jsonBulletin) {
		// Keys are read in this order, and the first failure stops the rest. For example, a
		// non-numeric bulletinType leaves source and bulletinColor unset.
		try {
			if(jsonBulletin.has("regionImpact")){
				regionImpact = jsonBulletin.getString("regionImpact");
			}
			if(jsonBulletin.has("summaryText")){
				summaryText = jsonBulletin.getString("summaryText");
			}
			if(jsonBulletin.has("reportText")){
				reportText = jsonBulletin.getString("reportText");
			}
			if(jsonBulletin.has("warningDay")){
				warningDay = jsonBulletin.getString("warningDay");
			}
			if(jsonBulletin.has("bulletinType")){
				bulletinType = jsonBulletin.getInt("bulletinType");
			}
			if(jsonBulletin.has("source")){
				source = jsonBulletin.getString("source");
			}

			JSONObject bulletinColorJSONObj;
			if(jsonBulletin.has("bulletinColor")){
				bulletinColorJSONObj = jsonBulletin.getJSONObject("bulletinColor");
				if(bulletinColorJSONObj!=null){
					// The color is parsed last, so a malformed color loses only itself.
					bulletinColor = new IndicatorColor(bulletinColorJSONObj);
				}
			}
		} catch (Exception e) {
			// Any parsing exception is caught here, so a partially filled report is still returned
			// to the caller.
			e.printStackTrace();
		}

	}

	public String getRegionImpact() {
		return regionImpact;
	}

	public void setRegionImpact(String regionImpact) {
		this.regionImpact = regionImpact;
	}

	public String getSummaryText() {
		return summaryText;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	public String getReportText() {
		return reportText;
	}

	public void setReportText(String reportText) {
		this.reportText = reportText;
	}

	public String getWarningDay() {
		return warningDay;
	}

	public void setWarningDay(String warningDay) {
		this.warningDay = warningDay;
	}

	public int getBulletinType() {
		return bulletinType;
	}

	public void setBulletinType(int bulletinType) {
		this.bulletinType = bulletinType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public IndicatorColor getBulletinColor() {
		return bulletinColor;
	}

	public void setBulletinColor(IndicatorColor bulletinColor) {
		this.bulletinColor = bulletinColor;
	}
}
