/*
 * Turns one layer definition JSON object into a bean holding numeric settings, text settings, and
 * lists of AnimationRule and LayerDefinitionRule built from nested arrays. The constructor reads
 * keys in a fixed order inside one try, so a failure stops at that key and later fields keep their
 * defaults. The getters return what was stored.
 */
package com.soldafen.weathersentry.map.bean;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerDefinition {
	private static final String TAG = "LayerDefinition";
	
	/**
	 * Integer rather than int, so an absent value stays null instead of 0; updateFrequency works
	 * the same way.
	 */
	private Integer animationPriority;
	private ArrayList<AnimationRule> animationRules;

	private int id;
	private int minZoomLevel;
	private String parameters;
	private String requestContextPath;
	private ArrayList<LayerDefinitionRule> rules;
	private String symbolicName;
	private String timestampLabelKey;
	private String timestampType;
	private Integer updateFrequency;
	private int zIndex;

	public LayerDefinition(JSONObject reader) {
		// Both lists are created before parsing, so their getters never return null, even when the
		// reader is null or parsing fails.
		animationRules = new ArrayList<AnimationRule>();
		rules = new ArrayList<LayerDefinitionRule>();
		
		try {
			if (reader != null) {
				// Each key is read only when present and its string form is non-empty; skipped int
				// fields stay 0 and skipped String fields stay null.
				if (reader.has("animationPriority") && !CommonUtil.isEmpty(reader.getString("animationPriority"))) {
					animationPriority = reader.getInt("animationPriority");
				}

				if (reader.has("animationRules") && !CommonUtil.isEmpty(reader.getString("animationRules"))) {
					JSONArray entries = reader.getJSONArray("animationRules");
					for (int i = 0; i < entries.length(); i++) {
						// Each array element becomes its own rule; an element that fails inside
						// AnimationRule is logged there and still added, with zero values.
						animationRules.add(new AnimationRule(entries.getJSONObject(i)));
					}
				}

				if (reader.has("id") && !CommonUtil.isEmpty(reader.getString("id"))) {
					id = reader.getInt("id");
				}

				if (reader.has("minZoomLevel") && !CommonUtil.isEmpty(reader.getString("minZoomLevel"))) {
					minZoomLevel = reader.getInt("minZoomLevel");
				}
				
				if (reader.has("parameters") && !CommonUtil.isEmpty(reader.getString("parameters"))) {
					parameters = reader.getString("parameters");
				}
				
		        // Unlike the other keys, an empty value is not skipped here: it is replaced by the
		        // application's request context. An absent key leaves requestContextPath null.
		        if (reader.has("requestContextPath")) {
			        	String reqContext = reader.getString("requestContextPath");
			        	if (CommonUtil.isEmpty(reqContext)) {
			        		// Fall back to the application's default request context
			        		WeatherApplication appContext = (WeatherApplication)WeatherApplication.getAppContext();
			        		reqContext = appContext.getRequestContext();
				        }
			        	requestContextPath = reqContext;
		        }

				if (reader.has("rules") && !CommonUtil.isEmpty(reader.getString("rules"))) {
					JSONArray entries = reader.getJSONArray("rules");
					for (int i = 0; i < entries.length(); i++) {
						rules.add(new LayerDefinitionRule(entries.getJSONObject(i)));
					}
				}

				if (reader.has("symbolicName") && !CommonUtil.isEmpty(reader.getString("symbolicName"))) {
					// Trimmed, so " radar " is stored as "radar"; the other strings are kept as
					// given.
					symbolicName = reader.getString("symbolicName").trim();
				}

				if (reader.has("timestampLabelKey") && !CommonUtil.isEmpty(reader.getString("timestampLabelKey"))) {
					timestampLabelKey = reader.getString("timestampLabelKey");
				}

				if (reader.has("timestampType") && !CommonUtil.isEmpty(reader.getString("timestampType"))) {
					timestampType = reader.getString("timestampType");
				}

				if (reader.has("updateFrequency") && !CommonUtil.isEmpty(reader.getString("updateFrequency"))) {
					updateFrequency = reader.getInt("updateFrequency");
				}

				if (reader.has("zIndex") && !CommonUtil.isEmpty(reader.getString("zIndex"))) {
					zIndex = reader.getInt("zIndex");
				}
			}
		} catch (Exception e) {
			// Any failure, including a non-numeric value under an int key, is logged. Fields read
			// before it keep their values, and the lists may hold only the rules parsed so far.
			AndroidLog.e(TAG, "Failed to parse LayerDefinition", e);
		}
	}

	public Integer getAnimationPriority() {
		return animationPriority;
	}

	/**
	 * Returns the list itself, so a caller's changes to it are seen by this object.
	 */
	public ArrayList<AnimationRule> getAnimationRules() {
		return animationRules;
	}

	public int getId() {
		return id;
	}

	public int getMinZoomLevel() {
		return minZoomLevel;
	}
	
	public String getRequestContextPath() {
		return requestContextPath;
	}

	public ArrayList<LayerDefinitionRule> getRules() {
		return rules;
	}
	
	public String getSymbolicName() {
		return symbolicName;
	}

	public String getTimestampLabelKey() {
		return timestampLabelKey;
	}

	public String getTimestampType() {
		return timestampType;
	}

	public Integer getUpdateFrequency() {
		return updateFrequency;
	}
	
	public String getParameters() {
		return parameters;
	}
	
	public int getzIndex() {
		return zIndex;
	}
	
}
