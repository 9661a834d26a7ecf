/*
 * Turns a JSON lightning-status response into strike counts, last-stroke times and a coverage
 * flag, which callers then read through plain getters. All parsing happens once, in the
 * constructor. Each field starts at a default and is overwritten only when its key is present. A
 * missing key, an empty response or a parse failure therefore leaves that field's default in
 * place.
 */
package com.soldafen.weathersentry.lightning;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lightning details parsed from a JSON response: advisory strikes, caution strikes, warning strikes, Last Advisory Stroke
 * Time in milliseconds, Last Caution Stroke Time in milliseconds and Last Warning Stroke Time in milliseconds.
 */
public class Lightning {
	private static final String TAG = "Lightning";
	/**
	 * Defaults to true, so an empty response, or one without this key, reports the location as
	 * covered.
	 */
	private boolean isInCoverageArea = true;
	private Integer advisoryStrikes = 0;
	private Integer cautionStrikes = 0;
	private Integer warningStrikes = 0;
	/**
	 * The three stroke times stay null unless either the flat `_time_ms` key or a nested stroke
	 * object with a time is found, so callers must handle null.
	 */
	private String lastAdvisoryStrokeTimeMillis = null;
	private String lastCautionStrokeTimeMillis = null;
	private String lastWarningStrokeTimeMillis = null;
	private String lastUpdateTimeMillis = "";
	private Integer status = 0;

	public Lightning(String response) {

		boolean isEmptyResponse = CommonUtil.isEmpty(response);

		// Fields are read in a fixed order, so a JSONException part-way through keeps every value
		// read before it and leaves defaults for the rest. For example, a non-numeric
		// cautionStrikes leaves warningStrikes at 0 and all stroke times null, even when they are
		// present.
		try {
			if (!isEmptyResponse) {
				JSONObject jsonObject = new JSONObject(response);

				// isInCoverageArea
				if (CommonUtil.hasKey(jsonObject, "isInCoverageArea")) {
					isInCoverageArea = jsonObject.getBoolean("isInCoverageArea");
				}

				// advisoryStrikes
				if (CommonUtil.hasKey(jsonObject, "advisoryStrikes")) {
					advisoryStrikes = jsonObject.getInt("advisoryStrikes");
				}

				// cautionStrikes
				if (CommonUtil.hasKey(jsonObject, "cautionStrikes")) {
					cautionStrikes = jsonObject.getInt("cautionStrikes");
				}

				// warningStrikes
				if (CommonUtil.hasKey(jsonObject, "warningStrikes")) {
					warningStrikes = jsonObject.getInt("warningStrikes");
				}

				// lastAdvisoryStrokeTimeMillis
				if (CommonUtil.hasKey(jsonObject, "lastAdvisoryStroke_time_ms")) {
					// The flat key is preferred, and the nested object's time is read only when
					// the flat key is absent.
					lastAdvisoryStrokeTimeMillis = jsonObject.getString("lastAdvisoryStroke_time_ms");
				} else if (CommonUtil.hasKey(jsonObject, "lastAdvisoryStroke")) {
					JSONObject strokeObject = jsonObject.getJSONObject("lastAdvisoryStroke");
					if (CommonUtil.hasKey(strokeObject, "time")) {
						lastAdvisoryStrokeTimeMillis = strokeObject.getString("time");
					}
				}

				// lastCautionStrokeTimeMillis
				if (CommonUtil.hasKey(jsonObject, "lastCautionStroke_time_ms")) {
					lastCautionStrokeTimeMillis = jsonObject.getString("lastCautionStroke_time_ms");
				} else if (CommonUtil.hasKey(jsonObject, "lastCautionStroke")) {
					JSONObject strokeObject = jsonObject.getJSONObject("lastCautionStroke");
					// Unlike the advisory branch, an empty nested time string is skipped here, so
					// the field stays null rather than empty.
					if (strokeObject.has("time") && !CommonUtil.isEmpty(strokeObject.getString("time"))) {
						lastCautionStrokeTimeMillis = strokeObject.getString("time");
					}
				}

				// lastWarningStrokeTimeMillis
				if (jsonObject.has("lastWarningStroke_time_ms")
						&& !CommonUtil.isEmpty(jsonObject.getString("lastWarningStroke_time_ms"))) {
					// The flat key is taken only when its value is non-empty, and an empty string
					// falls through to the nested form.
					lastWarningStrokeTimeMillis = jsonObject.getString("lastWarningStroke_time_ms");
				} else if (jsonObject.has("lastWarningStroke")
						&& !CommonUtil.isEmpty(jsonObject.getString("lastWarningStroke"))) {
					JSONObject strokeObject = jsonObject.getJSONObject("lastWarningStroke");
					if (CommonUtil.hasKey(strokeObject, "time")) {
						lastWarningStrokeTimeMillis = strokeObject.getString("time");
					}
				}

				// status
				if (CommonUtil.hasKey(jsonObject, "status")) {
					status = jsonObject.getInt("status");
				}

			}
		} catch (JSONException e) {
			// The exception is logged, not rethrown, so construction always completes.
			AndroidLog.printStackTrace(TAG, e);
		}

	}

	public String getLastUpdateTimeMillis() {
		return lastUpdateTimeMillis;
	}

	public Integer getAdvisoryStrikes() {
		return advisoryStrikes;
	}

	public Integer getCautionStrikes() {
		return cautionStrikes;
	}

	public Integer getWarningStrikes() {
		return warningStrikes;
	}

	public String getLastAdvisoryStrokeTimeMillis() {
		return lastAdvisoryStrokeTimeMillis;
	}

	public String getLastCautionStrokeTimeMillis() {
		return lastCautionStrokeTimeMillis;
	}

	public String getLastWarningStrokeTimeMillis() {
		return lastWarningStrokeTimeMillis;
	}

	public Integer getStatus() {
		return status;
	}

	public boolean isInCoverageArea() {
		return isInCoverageArea;
	}

}
