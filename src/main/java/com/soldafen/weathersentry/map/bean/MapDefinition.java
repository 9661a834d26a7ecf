package com.soldafen.weathersentry.map.bean;

import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the structure and contents of java object for the map definition
 * 
 */
public class MapDefinition {

	/**
	 * These defaults stay when the string is empty or a key is absent. The basemap type defaults
	 * to "M".
	 */
	private String symbolicName = "";
	private String basemapType = "M";
	private ArrayList<MapLayer> sortedLayers = null;
	private Map<String, MapLayer> mapLayers = new HashMap<String, MapLayer>();

	/*
	 * Parses the JSON string into the map definition and its layers,
	 * keyed by the layer definition's symbolic name.
	 */
	public MapDefinition(String mapDefinitionString){
		// A JSON error stops parsing at the failing element. The fields and layers read before it
		// are kept.
		boolean isEmpty = CommonUtil.isEmpty(mapDefinitionString);
		try {
			if (!isEmpty) {
				JSONObject jsonObject = new JSONObject(mapDefinitionString);

				if (jsonObject.has("symbolicName")) {
					symbolicName = jsonObject.getString("symbolicName");
				}
				if (jsonObject.has("basemapType")) {
					basemapType = jsonObject.getString("basemapType");
				}
				if (jsonObject.has("mapLayers")) {
					JSONArray mapLayersJSonArr = jsonObject.getJSONArray("mapLayers");
					if(mapLayersJSonArr != null){
						for (int i = 0; i < mapLayersJSonArr.length(); i++) {
							MapLayer mapLayer = new MapLayer(mapLayersJSonArr.getString(i));
							// If two layers share a symbolic name, the later one replaces the
							// earlier. A layer with no definition (absent or unreadable) is left out.
							if (mapLayer.getLayerDefinition() != null) {
								mapLayers.put(mapLayer.getLayerDefinition().getSymbolicName(), mapLayer);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSymbolicName(){
		return symbolicName;
	}

	public String getBasemapType(){
		return basemapType;
	}

	/**
	 * Sorted by ascending list order on the first call, then cached. This is valid because
	 * mapLayers never changes after construction. Layers with equal list order come out in HashMap
	 * iteration order. Callers get the cached list itself.
	 */
	public ArrayList<MapLayer> getMapLayers(){
		if (sortedLayers == null) {
			sortedLayers = new ArrayList<MapLayer>(mapLayers.values());
			Collections.sort(sortedLayers, new Comparator<MapLayer>() {
				@Override
				public int compare(MapLayer first, MapLayer second) {
					int ret = 0;
					if (first.getListOrder() < second.getListOrder()) {
						ret = -1;
					} else if (first.getListOrder() == second.getListOrder()) {
						ret = 0;
					} else {
						ret = 1;
					}
					return ret;
				}
			});
		}
		return sortedLayers;
	}
	
	/**
	 * Returns null when no layer has that symbolic name.
	 */
	public MapLayer getMapLayer(String layerSymbolicName) {
		return mapLayers.get(layerSymbolicName);
	}
	
}
