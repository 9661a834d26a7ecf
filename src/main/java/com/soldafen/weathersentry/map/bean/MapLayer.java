/*
 * Builds one map layer's settings from a JSON string and exposes them through getters. The
 * constructor keeps the raw string first. It then copies each known key into a field only when the
 * key is present and its string form is non-empty, so absent keys leave 0, false or null. A nested
 * definition object becomes a LayerDefinition, and its symbolic name is what equals and hashCode
 * compare. A parse failure is logged and ends parsing at that key, so fields read before it keep
 * their values and later ones stay at their defaults.
 */
package com.soldafen.weathersentry.map.bean;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

public class MapLayer  {

	private static final String TAG = "MayLayer";
	private int zOrder;
	/**
	 * Boxed so that null marks an absent animation interval, as opposed to zero; animationLength
	 * works the same way.
	 */
	private Integer animationInterval;
	private Integer animationLength;
	private String combinedSystemLayerParms;
	private LayerDefinition definition;
	private boolean isAnimatable;
	private boolean isDefault;
	private boolean isOpacityVariable;
	private boolean isOptional;
	/**
	 * Filled from the JSON key labelKey, not from a key of this name.
	 */
	private String layerName;
	private int listOrder;
	private int opacity;
	private String parameters;
	/**
	 * The raw input as given, kept even when parsing fails partway.
	 */
	private String jsonString;
	private long layerDefId;
	private long mapDefId;

	public MapLayer(String jsonStr){
		// Null or empty input skips parsing entirely, leaving every field, jsonString included, at
		// its default.
		if(!CommonUtil.isEmpty(jsonStr)){
			jsonString = jsonStr;
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Each guard reads the value as a string first, so a key that is present but empty
				// is treated like a missing one.
				if(json.has("ZOrder")&&(!CommonUtil.isEmpty(json.getString("ZOrder")))){
					zOrder = json.getInt("ZOrder");
				}
				if(json.has("animationInterval")&&(!CommonUtil.isEmpty(json.getString("animationInterval")))){
					animationInterval = json.getInt("animationInterval");
				}
				if(json.has("animationLength")&&(!CommonUtil.isEmpty(json.getString("animationLength")))){
					animationLength = json.getInt("animationLength");
				}
				if(json.has("combinedSystemLayerParms")&&(!CommonUtil.isEmpty(json.getString("combinedSystemLayerParms")))){
					combinedSystemLayerParms = json.getString("combinedSystemLayerParms");
				}
				if(json.has("definition")&&(!CommonUtil.isEmpty(json.getString("definition")))){
					// The definition key must hold a nested object; anything else makes
					// getJSONObject throw and ends parsing here.
					definition = new LayerDefinition(json.getJSONObject("definition"));
				}
				// The JSON key is spelled isAnimateable, while the field and getter use
				// isAnimatable.
				if(json.has("isAnimateable")&&(!CommonUtil.isEmpty(json.getString("isAnimateable")))){
					isAnimatable = json.getBoolean("isAnimateable");
				}
				if(json.has("isDefault")&&(!CommonUtil.isEmpty(json.getString("isDefault")))){
					isDefault = json.getBoolean("isDefault");
				}
				if(json.has("isOpacityVariable")&&(!CommonUtil.isEmpty(json.getString("isOpacityVariable")))){
					isOpacityVariable = json.getBoolean("isOpacityVariable");
				}
				if(json.has("isOptional")&&(!CommonUtil.isEmpty(json.getString("isOptional")))){
					isOptional = json.getBoolean("isOptional");
				}
				if(json.has("labelKey")&&(!CommonUtil.isEmpty(json.getString("labelKey")))){
					layerName = json.getString("labelKey");
				}
				if(json.has("listOrder")&&(!CommonUtil.isEmpty(json.getString("listOrder")))){
					listOrder = json.getInt("listOrder");
				}
				if(json.has("opacity")&&(!CommonUtil.isEmpty(json.getString("opacity")))){
					opacity = json.getInt("opacity");
				}
				if(json.has("layerDefId")&&(!CommonUtil.isEmpty(json.getString("layerDefId")))){
					layerDefId = json.getLong("layerDefId");
				}
				if(json.has("mapDefId")&&(!CommonUtil.isEmpty(json.getString("mapDefId")))){
					mapDefId = json.getLong("mapDefId");
				}


			} catch(Exception e) {
				// Reaching this leaves the layer partly filled rather than discarding it.
				AndroidLog.e(TAG,"Failed to parse MapLayer", e);
			}
		}
	}

	public int getZorder() {
		return zOrder;
	}

	public Integer getAnimationInterval() {
		return animationInterval;
	}

	public Integer getAnimationLength() {
		return animationLength;
	}

	public String getCombinedSystemLayerParms() {
		return combinedSystemLayerParms;
	}

	public LayerDefinition getLayerDefinition() {
		return definition;
	}

	public boolean isAnimatable() {
		return isAnimatable;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isOpacityVariable() {
		return isOpacityVariable;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public String getLayerName() {
		return layerName;
	}

	public int getListOrder() {
		return listOrder;
	}

	public int getOpacity() {
		return opacity;
	}

	public String getParameters() {
		return parameters;
	}	

	public String getJsonString(){
		return jsonString;
	}

	public long getLayerDefId() {
		return layerDefId;
	}

	public long getMapDefId() {
		return mapDefId;
	}
    
    /**
     * Two layers are equal, and hash alike, when their definitions have the same symbolic name.
     * Both layers must have a definition with a symbolic name or this throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
       if(obj instanceof MapLayer)
       {
          MapLayer other = (MapLayer)obj;
          return other.getLayerDefinition().getSymbolicName().equals(this.getLayerDefinition().getSymbolicName());
       }
       return false;
    }
    
    @Override
    public int hashCode() {
       return this.getLayerDefinition().getSymbolicName().hashCode();
    }
}
