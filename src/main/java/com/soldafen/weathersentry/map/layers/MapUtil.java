/*
 * Builds request URLs for map layer images and geocoding lookups, and pulls values back out of
 * layer URLs and response headers. getLayerURL assembles a layer image request from the map
 * definition held by the application, plus screen density, units, time zone, locale and
 * layer-specific parameters. getLayerName and getFrame parse query values back out of such URLs.
 * getLayerOpacity turns a layer's opacity percentage into a 0 to 255 alpha. Every method is static
 * and reads shared application state; the singleton instance holds nothing of its own.
 */
package com.soldafen.weathersentry.map.layers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MapUtil {

	/**
	 * Captured once when the class loads; rangeRing and getLayerURL use it for preferences and
	 * display density.
	 */
	private static Context context=WeatherApplication.getAppContext();
	private static final String TAG = "MapUtil";

	public static final String LAYER_NAME = "layerName";
	public static final String CENTER_LAT = "centerLat";
	public static final String CENTER_LONG = "centerLong";
	public static final String WIDTH_LONG = "widthLong";
	public static final String HEIGHT_LAT = "heightLat";
	public static final String X_EXTENT = "xExtent";
	public static final String Y_EXTENT = "yExtent";
	public static final String ZOOM_LEVEL = "zoomLevel";
	public static final String MAP_TYPE = "mapType";
	public static final String UNITS = "units";
	public static final String LOCAL_TZ = "localTZ";
	public static final String LAYER_PARAMS = "layerParms";
	public static final String TS = "ts";
	public static final String ANIM_INTERVAL = "animInterval";
	public static final String ANIM_LENGTH = "animLength";

	public static final int DENSITY_LOW = 120;
	public static final int DENSITY_HIGH = 240;
	public static final int DENSITY_XHIGH = 320;
	public static final int DENSITY_XXHIGH = 480;
	public static final int DENSITY_XXXHIGH = 640;

	public static final String LIGHTNING = "LIGHTNING";
	public static final String COMPOSITE_RADAR = "COMPOSITE_RADAR";

	private static WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();

	private static MapUtil instance;

	private MapUtil(){
	}

	public static synchronized MapUtil getInstance(){
		if(instance==null){
			instance = new MapUtil();	
		}
		return instance;
	}

	/**
	 * layerName must stay the first query parameter and be followed by '&', because getLayerName
	 * parses it back out using that pattern. The extents are divided by the screen resolution
	 * factor with integer division, so 1080 pixels on a factor-3 screen is sent as 360.
	 */
	public static String getLayerURL(String layerName, double centerLat, double centerLng, double widthLng, double heightLat, int xExtent, int yExtent, int zoomLevel){
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://weather.example");
		buffer.append(getLayerURL(layerName));
		buffer.append("?"+LAYER_NAME+"="+ layerName);
		buffer.append("&"+CENTER_LAT+"="+ centerLat);
		buffer.append("&"+CENTER_LONG+"="+ centerLng);
		buffer.append("&"+WIDTH_LONG+"="+ widthLng);
		buffer.append("&"+HEIGHT_LAT+"="+ heightLat);
		buffer.append("&"+X_EXTENT+"="+ (xExtent / getScreenResolutionFactor(context)));
		buffer.append("&"+Y_EXTENT+"="+ (yExtent / getScreenResolutionFactor(context)));
		buffer.append("&"+ZOOM_LEVEL+"="+ zoomLevel);
		buffer.append("&"+MAP_TYPE+"=M");
		buffer.append("&"+UNITS+"="+ Constants.unitsValue);
		buffer.append("&"+LOCAL_TZ+"="+ DateUtils.getLocatTZ());
		buffer.append("&locale="+ appContext.getLocaleString());
		buffer.append(getImageType(layerName));
		buffer.append(getLayerParam(layerName));
		// Current milliseconds give each built URL a distinct ts value.
		buffer.append("&"+TS+"="+ System.currentTimeMillis());
		return buffer.toString();
	}

	/**
	 * Lightning gets a fixed parameter string followed by the device ID and the range-ring
	 * setting; every other layer takes combinedSystemLayerParms from its MapLayer in the map
	 * definition. The whole value is URL-encoded as one UTF-8 string, so its own '&' and '='
	 * travel inside layerParms. With no value, the result is just '&layerParms='.
	 */
	private static String getLayerParam(String layerName) {
		String parmValue = "";
		String layerParm = "&layerParms=";		
		if(layerName.equals(LIGHTNING)){
			parmValue = getLayerParm(layerName);
			// The fixed lightning string ends with roamingDeviceId=, so the device ID becomes that
			// parameter's value.
			parmValue = parmValue+appContext.getDeviceID();
			parmValue = parmValue+rangeRing();
		} else {

			MapDefinition mapDef = appContext.getMapDefinition();

			if(mapDef != null){
				if(!CommonUtil.isEmpty(mapDef.getMapLayers())){
					MapLayer mapLayer = mapDef.getMapLayer(layerName);
					if(mapLayer!=null){
						parmValue = mapLayer.getCombinedSystemLayerParms();
					}
				}
			}
		}
		try {
			if(!CommonUtil.isEmpty(parmValue))
				layerParm = layerParm + URLEncoder.encode(parmValue,"UTF-8");
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		return layerParm;
	}

	/**
	 * Reads the saved lightning range-ring choice, defaulting to show all. Hide-all yields none,
	 * selected yields the current Constants.locationID, and any other stored value yields all.
	 */
	private static String rangeRing() {
		String rangering="&rangeRings=";
		//Get Lightning range ring option
		SharedPreferences layerSettings = context.getSharedPreferences("layer settings", Context.MODE_PRIVATE);
		int lightningRangeRing = layerSettings.getInt(context.getString(R.string.key_lightning_rangering_selected_value), Constants.RANGE_RING_SHOW_ALL);
		if(lightningRangeRing==Constants.RANGE_RING_HIDE_ALL){
			rangering = rangering+"none";
		}else if(lightningRangeRing==Constants.RANGE_RING_SELECTED){
			rangering = rangering +Constants.locationID;
		}else{
			rangering = rangering+"all";
		}
		return rangering;
	}

	/**
	 * Opacity is a percentage scaled to an alpha byte, so 60 gives 0.6 × 255 = 153. A layer
	 * missing from the definition counts as 100, giving 255. An opacity of zero or less, which a
	 * parsed layer without the opacity key has, also gives 255 rather than invisible.
	 */
	public static int getLayerOpacity(String url) {
		int alpha = 100;
		MapDefinition mapDef = appContext.getMapDefinition();

		if(mapDef != null){
			MapLayer mapLayer = mapDef.getMapLayer(getLayerName(url));
			if(mapLayer!=null){
				alpha =mapLayer.getOpacity(); 
			}
		}
		Float fAlpha = 255f;
		if (alpha>0){
			fAlpha = (alpha/100f)*255f;
		}
		return fAlpha.intValue();
	}


	/**
	 * Returns the text between 'frame=' and the next '&', so '...&frame=12&x=1' gives '12'. The
	 * result is null for an empty URL, one without 'frame', or one without 'frame='. When no '&'
	 * follows, the caught exception leaves the text from 'frame=' onward.
	 */
	public static String getFrame(String url) {
		String frame = null;
		if (CommonUtil.isEmpty(url))
			return frame;
		try {
			if (url.contains("frame")){
				frame = url.substring(url.indexOf("frame="));
				frame = frame.substring("frame=".length(),frame.indexOf("&"));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return frame;
	}

	/**
	 * Uses the same scheme as getFrame for 'layerName='. A missing key leaves the empty string,
	 * and a value with no '&' after it comes back with the 'layerName=' prefix still attached.
	 */
	public static String getLayerName(String url) {
		String name = "";
		if (CommonUtil.isEmpty(url))
			return name;
		try {
			name = url.substring(url.indexOf("layerName="));
			name = name.substring("layerName=".length(),name.indexOf("&"));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return name;
	}

	/**
	 * Takes the text after the first ':' following 'timestamp', up to the first ',' after that
	 * point, so 'a;timestamp:abc,b' gives 'abc'. Returns '-' for empty input, a value without
	 * 'timestamp', or one lacking either delimiter.
	 */
	public static String getTimestamp(String headerValue) {
		AndroidLog.i(TAG,"timestamp: " + headerValue);
		String timestamp = "-";
		if (CommonUtil.isEmpty(headerValue))
			return timestamp;
		if(!headerValue.contains("timestamp"))
			return timestamp;
		int from = headerValue.indexOf("timestamp");
		headerValue = headerValue.substring(from);
		from = headerValue.indexOf(":");
		int to = headerValue.indexOf(",");
		if(from != -1 && to != -1){
			timestamp = headerValue.substring(from+1, to);
		}
		AndroidLog.i(TAG,"timestamp: " + timestamp);
		return timestamp;
	}

	/**
	 * Query names for the public geocoding service used by the two geocode URL builders.
	 */
	private static class Geocode {
		public static final String BASE_URL = "https://maps.googleapis.com/maps/api/geocode/json";
		public static final String LAT_LNG = "latlng";
		public static final String ADDRESS = "address";
		public static final String REGION = "region";
		public static final String LANGUAGE = "language";
		public static final String SENSOR = "sensor";
	}


	/**
	 * Only the address is URL-encoded; region and language come from the locale's country and
	 * language codes, so Locale.US adds region=US and language=en.
	 */
	public static String getGeocodeURL(String address, Locale locale){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Geocode.BASE_URL);
		try {
			address = URLEncoder.encode(address,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		buffer.append("?"+Geocode.ADDRESS+"="+address);
		buffer.append("&"+Geocode.REGION+"="+locale.getCountry());
		buffer.append("&"+Geocode.LANGUAGE+"="+locale.getLanguage());
		buffer.append("&"+Geocode.SENSOR+"=true");
		return buffer.toString();
	}

	public static String getReverseGeocodeURL(double latitude, double longitude, Locale locale){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Geocode.BASE_URL);
		// Latitude and longitude are joined by a comma into one latlng value.
		buffer.append("?"+Geocode.LAT_LNG+"="+latitude+","+longitude);
		buffer.append("&"+Geocode.REGION+"="+locale.getCountry());
		buffer.append("&"+Geocode.LANGUAGE+"="+locale.getLanguage());
		buffer.append("&"+Geocode.SENSOR+"=true");
		return buffer.toString();
	}

	/**
	 * The path comes from the layer definition's request context path, falling back to /dtnweather
	 * when the layer or path is missing, and always ends in the GetGroundOverlay servlet.
	 */
	private static String getLayerURL(String layerName) {
		String contextPath = null;
		MapDefinition mapDef = appContext.getMapDefinition();
		if(mapDef!=null){
			if(mapDef.getMapLayer(layerName)!=null){
				MapLayer mapLayer = mapDef.getMapLayer(layerName);
				if(mapLayer!=null){
					contextPath =mapLayer.getLayerDefinition().getRequestContextPath();
				}
			}
		}
		if(CommonUtil.isEmpty(contextPath))
			contextPath = "/dtnweather";
		return contextPath+"/servlet/GetGroundOverlay";
	}

	/**
	 * Only LIGHTNING gets parameters; every other name yields the empty string.
	 */
	public static String getLayerParm(String layerName) {
		String layerParm = "";
		if(layerName.equals(LIGHTNING)){
			layerParm="displayTime=15&lightningType=Both&slidingScale=no&roamingDeviceId=";
		}
		return layerParm;
	}

	/**
	 * Returns the same PNG format parameters for every layer; layerName is not consulted.
	 */
	private static String getImageType(String layerName) {
		return "&FORMAT=image/png&imageType=png";
	}

	/**
	 * Maps densityDpi to a divisor: above 480 gives 4, above 320 up to 480 gives 3, above 120 up
	 * to 320 gives 2, and 120 or less gives 1. A 400 dpi screen gets 3.
	 */
	public static int getScreenResolutionFactor(Context context){
		int factor = 1;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int currDens = displayMetrics.densityDpi;
		if (currDens > DENSITY_XXHIGH){
			factor = 4;
		}else if (currDens > DENSITY_XHIGH && currDens <= DENSITY_XXHIGH){
			factor = 3;
		}else if (currDens > DENSITY_LOW && currDens <= DENSITY_XHIGH){
			factor = 2;
		}
		return factor;
	}

}
