/*
 * Turns one road forecast JSON object into fixed values. Temperatures, frost probabilities and
 * snow depth become TransformField objects, the water phase and treatment texts stay strings, and
 * the treatment color becomes an IndicatorColor. All parsing happens once in the constructor, and
 * each getter returns what it stored. A value whose key was absent, empty or never reached stays
 * null, and a null JSON object leaves every field null.
 */
package com.soldafen.weathersentry.forecast;

import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.IndicatorColor;
import com.soldafen.weathersentry.utils.TransformField;

import org.json.JSONObject;

public class RoadForecast {

	private TransformField roadTemp = null;

	private TransformField bridgeTemp = null;

	private TransformField roadFrostProbability = null;

	private TransformField bridgeFrostProbability = null;

	private String roadWaterPhaseDesc = null;

	/**
	 * Filled from the JSON key snowDepthOnRoad, not a key named snowDepth.
	 */
	private TransformField snowDepth = null;

	private String treatmentRecommendationIcon = null;

	private String chemicalFormDesc = null;

	private String chemicalTypeDesc = null;

	private String applicationRateDesc = null;

	private String treatmentRecommendationDesc = null;

	private IndicatorColor treatmentRecommendationColor = null;

	/**
	 * A nested value is parsed only when its key exists and its string form is non-empty, so an
	 * empty value is skipped before getJSONObject is tried. All steps share one try. If an
	 * exception is thrown partway, fields set earlier keep their values and every later field
	 * stays null. For example, a failure on bridgeFrostProbability leaves roadWaterPhaseDesc,
	 * snowDepth and all treatment fields null.
	 */
	public RoadForecast(JSONObject forecast) {
		if (forecast != null) {
			try {
				if (forecast.has("roadTemp")
						&& !CommonUtil.isEmpty(forecast.getString("roadTemp"))) {
					JSONObject json = forecast.getJSONObject("roadTemp");
					roadTemp = new TransformField(json);
				}
				if (forecast.has("bridgeTemp")
						&& !CommonUtil.isEmpty(forecast.getString("bridgeTemp"))) {
					JSONObject json = forecast.getJSONObject("bridgeTemp");
					bridgeTemp = new TransformField(json);
				}
				if (forecast.has("roadFrostProbability")
						&& !CommonUtil.isEmpty(forecast.getString("roadFrostProbability"))) {
					JSONObject json = forecast.getJSONObject("roadFrostProbability");
					roadFrostProbability = new TransformField(json);
				}
				if (forecast.has("bridgeFrostProbability")
						&& !CommonUtil.isEmpty(forecast.getString("bridgeFrostProbability"))) {
					JSONObject json = forecast.getJSONObject("bridgeFrostProbability");
					bridgeFrostProbability = new TransformField(json);
				}
				// Plain text values go through CommonUtil.getString, without the has/empty guard
				// used for nested objects.
				roadWaterPhaseDesc = CommonUtil.getString(forecast, "roadWaterPhaseDesc");
				if (forecast.has("snowDepthOnRoad")
						&& !CommonUtil.isEmpty(forecast.getString("snowDepthOnRoad"))) {
					JSONObject json = forecast.getJSONObject("snowDepthOnRoad");
					snowDepth = new TransformField(json);
				}
				treatmentRecommendationIcon = CommonUtil.getString(forecast,
						"treatmentRecommendationIcon");
				chemicalFormDesc = CommonUtil.getString(forecast, "chemicalFormDesc");
				chemicalTypeDesc = CommonUtil.getString(forecast, "chemicalTypeDesc");
				applicationRateDesc = CommonUtil.getString(forecast, "applicationRateDesc");
				treatmentRecommendationDesc = CommonUtil.getString(forecast,
						"treatmentRecommendationDesc");
				// The color is read last, so any earlier exception leaves it null.
				if (forecast.has("treatmentRecommendationColor")
						&& !CommonUtil.isEmpty(forecast.getString("treatmentRecommendationColor"))) {
					JSONObject json = forecast.getJSONObject("treatmentRecommendationColor");
					treatmentRecommendationColor = new IndicatorColor(json);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public TransformField getRoadTemp() {
		return roadTemp;
	}

	public TransformField getBridgeTemp() {
		return bridgeTemp;
	}

	public TransformField getRoadFrostProbability() {
		return roadFrostProbability;
	}

	public TransformField getBridgeFrostProbability() {
		return bridgeFrostProbability;
	}

	public String getRoadWaterPhaseDesc() {
		return roadWaterPhaseDesc;
	}

	/**
	 * Null when snowDepthOnRoad was absent, empty or not reached before an exception.
	 */
	public TransformField getSnowDepth() {
		return snowDepth;
	}

	public String getTreatmentRecommendationIcon() {
		return treatmentRecommendationIcon;
	}

	public String getChemicalFormDesc() {
		return chemicalFormDesc;
	}

	public String getChemicalTypeDesc() {
		return chemicalTypeDesc;
	}

	public String getApplicationRateDesc() {
		return applicationRateDesc;
	}

	public String getTreatmentRecommendationDesc() {
		return treatmentRecommendationDesc;
	}

	public IndicatorColor getTreatmentRecommendationColor() {
		return treatmentRecommendationColor;
	}

}
