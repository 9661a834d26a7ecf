/*
 * Maps numeric weather condition codes to icon names and Android drawable ids, and turns raw
 * weather values held as strings into display text. imgIconNames is indexed by the WXCODE
 * constants. getImageIconName and imageName look a code up there and add an _d or _n suffix for
 * the codes that have day and night art; every name they can return is a key in forecastIcons and,
 * with _curcon appended, in conditionIcons. Both maps are filled once by static initializers when
 * the class loads, and every member is static, so no instance or setup call is needed. The
 * formatters parse numeric strings for precipitation, chance of precipitation and wind, falling
 * back to LABEL_NA or "-", and the date helpers render epoch milliseconds in UTC, returning an
 * empty string when parsing fails.
 */
package com.soldafen.weathersentry.utils;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class WeatherIcon {

	public static final String ICON_IMAGE_FORMAT = "png";
	/**
	 * Doubles as imgIconNames[0] and as a forecastIcons key, so the fallback name returned for
	 * unknown codes still resolves to a drawable there; conditionIcons holds its counterpart as
	 * missing_curcon.
	 */
	public static final String ICON_MISSING 	 = "missing";	
	/**
	 * Placeholder returned by formatQOP when no amount is positive and by the wind formatter when
	 * no speed is given; note that it carries trailing spaces.
	 */
	public static final String LABEL_NA 		 = "-  ";
	
	// weather condition code to use for missing data 
	public static final int WXCODE_MISSING	= 0;
	
	/**
	 * Each code's value is its index into imgIconNames, so the constants and the array order must
	 * change together; for example WXCODE_SUNNY (21) selects imgIconNames[21], "sunny".
	 */
	public static final int WXCODE_PARTLYCLOUDY		= 1;
	public static final int WXCODE_MOSTLYCLOUDY		= 2;
	public static final int WXCODE_CLOUDY			= 3; 
	public static final int WXCODE_DUST				= 4;
	public static final int WXCODE_MOSTLYSUNNY		= 5;
	public static final int WXCODE_FOG				= 6;
	public static final int WXCODE_VERYHOT			= 7;
	public static final int WXCODE_HAZE				= 8;
	public static final int WXCODE_VERYCOLD			= 9;
	public static final int WXCODE_SNOWSHOWERS		= 10;
	public static final int WXCODE_SMOKE			= 11;
	public static final int WXCODE_DRIZZLE			= 12;
	public static final int WXCODE_FLURRIES			= 13;
	public static final int WXCODE_WINDY			= 14;
	public static final int WXCODE_RAINSNOWMIX		= 15;
	public static final int WXCODE_BLIZZARD			= 16; 
	public static final int WXCODE_BLOWINGSNOW		= 17;
	public static final int WXCODE_RAIN				= 18;
	public static final int WXCODE_SNOW				= 19;
	public static final int WXCODE_THUNDERSTORMS	= 20;
	public static final int WXCODE_SUNNY			= 21;
	public static final int WXCODE_CLEAR			= 22;
	public static final int WXCODE_RAINSHOWERS		= 23;
	public static final int WXCODE_SLEET			= 24;
	public static final int WXCODE_FREEZINGRAIN		= 25;
	public static final int WXCODE_FREEZINGDRIZZLE	= 26;
	public static final int WXCODE_RAINSNOWMIX_SHOWERS 	= 27;
	public static final int WXCODE_THUNDER_SHOWERS		= 28;
	public static final int WXCODE_SLEET_SHOWERS		= 29;
	public static final int WXCODE_FREEZINGRAIN_SHOWERS	= 30;
	public static final int WXCODE_FREEZINGDRIZZLE_SHOWERS	= 31;
	public static final int WXCODE_DRIZZLE_SHOWERS		= 32;
	
	/**
	 * Codes 33 to 41 are the last entries of imgIconNames and all have day and night icons, which
	 * hasSeparateDayAndNightIcons and isDay detect with a range test instead of listing each code.
	 */
	public static final int WXCODE_PASSING_SNOW_SHOWERS 	= 33;
	public static final int WXCODE_PASSING_FLURRIES		= 34;
	public static final int WXCODE_PASSING_RAIN_SHOWERS	= 35;
	public static final int WXCODE_PASSING_RAINSNOWMIX_SHOWERS 	= 36;
	public static final int WXCODE_PASSING_THUNDER_SHOWERS		= 37;
	public static final int WXCODE_PASSING_SLEET_SHOWERS		= 38;
	public static final int WXCODE_PASSING_FREEZINGRAIN_SHOWERS	= 39;
	public static final int WXCODE_PASSING_FREEZINGDRIZZLE_SHOWERS	= 40;
	public static final int WXCODE_PASSING_DRIZZLE_SHOWERS		= 41;
	

	
	/**
	 * Holds 42 names, one per code 0 to 41, and getImageIconName treats any code at or beyond its
	 * length as missing. Entries for codes with day and night art are base names only, the suffix
	 * being added by the lookup methods: code 5 is "mostlysunny" here and becomes "mostlysunny_d"
	 * or "mostlysunny_n".
	 */
	public static String[] imgIconNames = 
		new String[] {	ICON_MISSING,			// zero
						"partlycloudy",			
						"mostlycloudy",
						"cloudy",
						"dust",
						"mostlysunny",
						"fog",
						"hot",	
						"haze",
						"cold",
						"snowshowers",
						"smoke",
						"drizzle",
						"flurries",
						"windy",
						"rainsnowmix",
						"blizzard",
						"blowingsnow",
						"rain",
						"snow",
						"thunderstorms",
						"sunny",
						"clear",
						"rainshowers",
						"sleet",
						"freezingrain",
						"freezingdrizzle",
						"rainsnowmix",			// shower codes 27-32 reuse the base icons
						"thunderstorms",
						"sleet",
						"freezingrain",
						"freezingdrizzle",
						"drizzle",
						"passing_snow_showers",
						"passing_flurries",
						"passing_rain_showers",
						"passing_rain_snow_mix_showers",
						"passing_thunder_showers",
						"passing_sleet_showers",
						"passing_freezing_rain_showers",
						"passing_freezing_drizzle_showers",
						"passing_drizzle_showers"
		};	
	
	/**
	 * Drawable ids keyed by the names getImageIconName and imageName return; names with day and
	 * night variants appear only in their _d and _n forms, so a bare "sunny" is not a key.
	 */
	public static HashMap<String, Integer> forecastIcons = new HashMap<String, Integer>();
	static {
		// These two keys are not names either lookup method produces, so they are found only by
		// looking up these literal strings.
		forecastIcons.put("orange", R.drawable.orange_truck);
		forecastIcons.put("red", R.drawable.red_truck);
		forecastIcons.put("partlycloudy_d", R.drawable.partlycloudy_d);				// 1 
		forecastIcons.put("partlycloudy_n", R.drawable.partlycloudy_n);				// 1
		forecastIcons.put("mostlycloudy_d", R.drawable.mostlycloudy_d);				// 2
		forecastIcons.put("mostlycloudy_n", R.drawable.mostlycloudy_n);				// 2
		forecastIcons.put("cloudy", R.drawable.cloudy);
		forecastIcons.put("dust", R.drawable.dust);
		forecastIcons.put("mostlysunny_d", R.drawable.mostlysunny_d);				// 5
		forecastIcons.put("mostlysunny_n", R.drawable.mostlysunny_n);				// 5
		forecastIcons.put("fog", R.drawable.fog);
		forecastIcons.put("hot", R.drawable.hot);
		forecastIcons.put("haze_d", R.drawable.haze_d);									
		forecastIcons.put("haze_n", R.drawable.haze_n);								
		forecastIcons.put("cold", R.drawable.cold);
		forecastIcons.put("snowshowers", R.drawable.snowshowers);
		forecastIcons.put("smoke", R.drawable.smoke);
		forecastIcons.put("drizzle", R.drawable.drizzle);
		forecastIcons.put("flurries", R.drawable.flurries);
		forecastIcons.put("windy", R.drawable.windy);
		forecastIcons.put("rainsnowmix", R.drawable.rainsnowmix);
		forecastIcons.put("blizzard", R.drawable.blizzard);
		forecastIcons.put("blowingsnow", R.drawable.blowingsnow);
		forecastIcons.put("rain", R.drawable.rain);
		forecastIcons.put("snow", R.drawable.snow);
		forecastIcons.put("thunderstorms", R.drawable.thunderstorms);
		forecastIcons.put("sunny_d", R.drawable.sunny_d);
		forecastIcons.put("sunny_n", R.drawable.sunny_n);
		forecastIcons.put("clear_d", R.drawable.clear_d);
		forecastIcons.put("clear_n", R.drawable.clear_n);
		forecastIcons.put("rainshowers", R.drawable.rainshowers);
		forecastIcons.put("sleet", R.drawable.sleet);
		forecastIcons.put("freezingrain", R.drawable.freezingrain);
		forecastIcons.put("freezingdrizzle", R.drawable.freezingdrizzle);
		
		// Day and night icons -
		forecastIcons.put("passing_snow_showers_d", R.drawable.passing_snow_showers_d);
		forecastIcons.put("passing_snow_showers_n", R.drawable.passing_snow_showers_n);
		forecastIcons.put("passing_flurries_d", R.drawable.passing_flurries_d);
		forecastIcons.put("passing_flurries_n", R.drawable.passing_flurries_n);
		forecastIcons.put("passing_rain_showers_d", R.drawable.passing_rain_showers_d);
		forecastIcons.put("passing_rain_showers_n", R.drawable.passing_rain_showers_n);
		forecastIcons.put("passing_rain_snow_mix_showers_d", R.drawable.passing_rain_snow_mix_showers_d);
		forecastIcons.put("passing_rain_snow_mix_showers_n", R.drawable.passing_rain_snow_mix_showers_n);
		forecastIcons.put("passing_thunder_showers_d", R.drawable.passing_thunder_showers_d);
		forecastIcons.put("passing_thunder_showers_n", R.drawable.passing_thunder_showers_n);
		forecastIcons.put("passing_sleet_showers_d", R.drawable.passing_sleet_showers_d);
		forecastIcons.put("passing_sleet_showers_n", R.drawable.passing_sleet_showers_n);
		forecastIcons.put("passing_freezing_rain_showers_d", R.drawable.passing_freezing_rain_showers_d);
		forecastIcons.put("passing_freezing_rain_showers_n", R.drawable.passing_freezing_rain_showers_n);
		forecastIcons.put("passing_drizzle_showers_d", R.drawable.passing_drizzle_showers_d);
		forecastIcons.put("passing_drizzle_showers_n", R.drawable.passing_drizzle_showers_n);
		forecastIcons.put("passing_freezing_drizzle_showers_d", R.drawable.passing_freezing_drizzle_showers_d);
		forecastIcons.put("passing_freezing_drizzle_showers_n", R.drawable.passing_freezing_drizzle_showers_n);
		
		forecastIcons.put("missing", R.drawable.missing);
	}
	
	/**
	 * Same names as forecastIcons with a _curcon suffix; it has no orange or red entries, and its
	 * fallback key is missing_curcon rather than missing.
	 */
	public static HashMap<String, Integer> conditionIcons = new HashMap<String, Integer>();
	static {				
		conditionIcons.put("partlycloudy_d_curcon", R.drawable.partlycloudy_d_curcon);				
		conditionIcons.put("partlycloudy_n_curcon", R.drawable.partlycloudy_n_curcon);				
		conditionIcons.put("mostlycloudy_d_curcon", R.drawable.mostlycloudy_d_curcon);				
		conditionIcons.put("mostlycloudy_n_curcon", R.drawable.mostlycloudy_n_curcon);				
		conditionIcons.put("cloudy_curcon", R.drawable.cloudy_curcon);
		conditionIcons.put("dust_curcon", R.drawable.dust_curcon);
		conditionIcons.put("mostlysunny_d_curcon", R.drawable.mostlysunny_d_curcon);				
		conditionIcons.put("mostlysunny_n_curcon", R.drawable.mostlysunny_n_curcon);				
		conditionIcons.put("fog_curcon", R.drawable.fog_curcon);
		conditionIcons.put("hot_curcon", R.drawable.hot_curcon);
		conditionIcons.put("haze_d_curcon", R.drawable.haze_d_curcon);									
		conditionIcons.put("haze_n_curcon", R.drawable.haze_n_curcon);								
		conditionIcons.put("cold_curcon", R.drawable.cold_curcon);
		conditionIcons.put("snowshowers_curcon", R.drawable.snowshowers_curcon);
		conditionIcons.put("smoke_curcon", R.drawable.smoke_curcon);
		conditionIcons.put("drizzle_curcon", R.drawable.drizzle_curcon);
		conditionIcons.put("flurries_curcon", R.drawable.flurries_curcon);
		conditionIcons.put("windy_curcon", R.drawable.windy_curcon);
		conditionIcons.put("rainsnowmix_curcon", R.drawable.rainsnowmix_curcon);
		conditionIcons.put("blizzard_curcon", R.drawable.blizzard_curcon);
		conditionIcons.put("blowingsnow_curcon", R.drawable.blowingsnow_curcon);
		conditionIcons.put("rain_curcon", R.drawable.rain_curcon);
		conditionIcons.put("snow_curcon", R.drawable.snow_curcon);
		conditionIcons.put("thunderstorms_curcon", R.drawable.thunderstorms_curcon);
		conditionIcons.put("sunny_d_curcon", R.drawable.sunny_d_curcon);
		conditionIcons.put("sunny_n_curcon", R.drawable.sunny_n_curcon);
		conditionIcons.put("clear_d_curcon", R.drawable.clear_d_curcon);
		conditionIcons.put("clear_n_curcon", R.drawable.clear_n_curcon);
		conditionIcons.put("sleet_curcon", R.drawable.sleet_curcon);
		conditionIcons.put("rainshowers_curcon", R.drawable.rainshowers_curcon);
		conditionIcons.put("freezingrain_curcon", R.drawable.freezingrain_curcon);
		conditionIcons.put("freezingdrizzle_curcon", R.drawable.freezingdrizzle_curcon);
		
		// Day and night icons -
		conditionIcons.put("passing_snow_showers_d_curcon", R.drawable.passing_snow_showers_d_curcon);
		conditionIcons.put("passing_snow_showers_n_curcon", R.drawable.passing_snow_showers_n_curcon);
		conditionIcons.put("passing_flurries_d_curcon", R.drawable.passing_flurries_d_curcon);
		conditionIcons.put("passing_flurries_n_curcon", R.drawable.passing_flurries_n_curcon);
		conditionIcons.put("passing_rain_showers_d_curcon", R.drawable.passing_rain_showers_d_curcon);
		conditionIcons.put("passing_rain_showers_n_curcon", R.drawable.passing_rain_showers_n_curcon);
		conditionIcons.put("passing_rain_snow_mix_showers_d_curcon", R.drawable.passing_rain_snow_mix_showers_d_curcon);
		conditionIcons.put("passing_rain_snow_mix_showers_n_curcon", R.drawable.passing_rain_snow_mix_showers_n_curcon);
		conditionIcons.put("passing_thunder_showers_d_curcon", R.drawable.passing_thunder_showers_d_curcon);
		conditionIcons.put("passing_thunder_showers_n_curcon", R.drawable.passing_thunder_showers_n_curcon);
		conditionIcons.put("passing_sleet_showers_d_curcon", R.drawable.passing_sleet_showers_d_curcon);
		conditionIcons.put("passing_sleet_showers_n_curcon", R.drawable.passing_sleet_showers_n_curcon);
		conditionIcons.put("passing_freezing_rain_showers_d_curcon", R.drawable.passing_freezing_rain_showers_d_curcon);
		conditionIcons.put("passing_freezing_rain_showers_n_curcon", R.drawable.passing_freezing_rain_showers_n_curcon);
		conditionIcons.put("passing_drizzle_showers_d_curcon", R.drawable.passing_drizzle_showers_d_curcon);
		conditionIcons.put("passing_drizzle_showers_n_curcon", R.drawable.passing_drizzle_showers_n_curcon);
		conditionIcons.put("passing_freezing_drizzle_showers_d_curcon", R.drawable.passing_freezing_drizzle_showers_d_curcon);
		conditionIcons.put("passing_freezing_drizzle_showers_n_curcon", R.drawable.passing_freezing_drizzle_showers_n_curcon);
		
		conditionIcons.put("missing_curcon", R.drawable.missing_curcon);
		
	}
	
	   /**
	    * Determines the icon name for the given weather conditions
	    * 
	    * @param wxConditionCode    numeric weather condition code
	    * @param isDay              true if the forecast is for daytime
	    * @return icon image name
	    */
	   public static String getImageIconName ( Integer wxConditionCode, boolean isDay )
	   {
	      // Starting from the fallback means null, zero, negative or out-of-range codes all return
	      // "missing" without further checks.
	      String imageFileName = ICON_MISSING;

	      // The null test comes first so the unboxing comparisons after it, and those inside
	      // hasSeparateDayAndNightIcons, never see null; the upper bound keeps the array index
	      // valid.
	      if ( wxConditionCode != null &&
	           wxConditionCode > 0 &&
	           wxConditionCode < imgIconNames.length )
	      {
	         if ( hasSeparateDayAndNightIcons(wxConditionCode) )
	         {
	            // Example: code 8 with isDay false gives "haze_n", while code 3 takes the other
	            // branch and gives "cloudy", the only cloudy key in the maps.
	            imageFileName = imgIconNames[wxConditionCode] + (isDay ? "_d" : "_n");
	         }
	         else
	         {
	            imageFileName = imgIconNames[wxConditionCode];
	         }
	      }

	      return imageFileName;
	   }

	   /**
	    * Determines if separate day and night icons exist for the given weather condition code
	    * 
	    * @param code   numeric weather condition code
	    * @return   true if separate day and night icons exist
	    */
	   protected static boolean hasSeparateDayAndNightIcons ( Integer code )
	   {
	      // Lists the codes whose _d and _n keys exist in both icon maps, with the open range from
	      // 33 covering the passing-shower codes. Calls from getImageIconName never pass 42 or
	      // more, so the array bound there, not the limit here, keeps the index valid.
	      return ( code == 1 || code == 2 ||     // part cloudy & mostly cloudy
	               code == 5 || code == 8 ||     // mostly sunny & haze
	               code == 21 || code == 22 ||   // sunny & clear
	               code >= 33 && code <= imgIconNames.length );
	   }
	   
	   /**
	    * Formats the ice, snow and rain amounts for display, at most two lines.
	    */	   
	   public static String formatQOP(Context context, String rain, String snow, String ice, String displayrain, String displaysnow, String displayice) {
	 		// Each label stays null until its raw amount is positive, so the null checks below
	 		// know which amounts to show.
	 		String rains = null, snows = null, ices = null;
	 		Log.d("rain----snow---ice", rain+"==="+snow+"==="+ice);
	 		
	 		// Blank raw amounts become empty strings and are skipped below; a non-empty raw amount
	 		// must parse as a double, or the parse throws NumberFormatException out of this
	 		// method.
	 		if(CommonUtil.isEmpty(rain)) rain = "";
	 		if(CommonUtil.isEmpty(snow)) snow = "";
	 		if(CommonUtil.isEmpty(ice)) ice = "";
	 		
			if(!rain.equals("") && Double.parseDouble(rain) > 0) {						
				try {
					// A positive raw rain whose display value parses to zero, e.g. rain "0.004"
					// with displayrain "0.00", is shown with the trace label instead of 0; a
					// display value that fails to parse is kept as given.
					if((Double.parseDouble(displayrain)) == 0) displayrain = context.getString(R.string.label_trace);
				} catch (Exception e) {}						
				rains = context.getString(R.string.label_L) + ":" + displayrain;							
			}
			    
			// Snow and ice have no trace rule: once the raw amount is positive, the display string
			// is shown unchanged.
			if(!snow.equals("") && Double.parseDouble(snow) > 0) {						
				snows = context.getString(R.string.label_S) + ":" + displaysnow;							
			}
			
			if(!ice.equals("") && Double.parseDouble(ice) > 0) {						
				ices = context.getString(R.string.label_I) + ":" + displayice;	
			}							
			
			// At most two lines are kept, in priority ice, then snow, then rain. With all three
			// positive the result is ice then snow and the rain line is dropped; ice plus rain
			// gives ice then rain. The result is built in the ices variable.
			if(ices != null) {
				ices = ices + ((snows != null) ? ("\n"+snows) : ((rains != null) ? "\n"+rains : ""));				
			} else 
			if(snows != null) {
				ices = snows + ((rains != null) ? "\n"+rains : "");				
			} else 
			if(rains != null) {
				ices = rains;
			} else {
				// No positive amount, including all-blank input, yields LABEL_NA.
				ices = WeatherIcon.LABEL_NA;
			}		
				
			return ices;
	   }	   
	   
	   
	   /**
	    * Positive chances are truncated, not rounded, so "37.8" gives "37%" and "0.4" gives "0%";
	    * blank, zero or negative input gives "-", and non-numeric text throws
	    * NumberFormatException.
	    */
	   public static String formatPOP(String pop) {
	   	  if(!CommonUtil.isEmpty(pop)) {
			  float precip = Float.parseFloat(pop);
			  if(precip > 0) {
			   	  return String.valueOf((int) precip) + "%"; 
			  }
	   	  } 
	   	  return "-";
	   }	   
	   
	   /**
	    * Formats speed and gust after the caller has handled direction. Gusts count only when
	    * their truncated value exceeds 15, so gust "15.9" truncates to 15 and is ignored. Speed
	    * "12.4", gust "22.7" and units "mph" give 12, the gust label, a separator, then "22 mph";
	    * the forecast form separates with the text Html.fromHtml produces for a br tag, the other
	    * with a space. windGusts must parse as a float, which the six-argument overload ensures by
	    * defaulting it to "0".
	    */
	   public static String formatWindSpeedGusts(Context context, String windGusts, String windSpeed, String windUnits,  boolean isForecast) {
		   if((int) Float.parseFloat(windGusts) > 15) {							
				if(CommonUtil.isEmpty(windSpeed)) {
					return (int) Float.parseFloat(windGusts) + " " + windUnits;
				} else
					return (int) Float.parseFloat(windSpeed) + " " + context.getString(R.string.label_windgust_g) + (isForecast ? Html.fromHtml("<br/>") : " ") + (int) Float.parseFloat(windGusts) + " " + windUnits;
			}
			
			// Without a qualifying gust, speeds below 3 read as light and variable and others as
			// the truncated speed with units; a blank speed gives LABEL_NA.
			if(!CommonUtil.isEmpty(windSpeed)) {
				if(Float.parseFloat(windSpeed) < 3) {
					return context.getString(R.string.label_windspeed_light_and_variable);
				} else				
					return (int) Float.parseFloat(windSpeed) + " " + windUnits;
			} else return LABEL_NA;			
	   }
	   
	 
	   /**
	    * Non-forecast form, so the direction, speed and gust pieces are joined with spaces only.
	    */
	   public static String formatWindSpeedGusts(Context context, String windSpeed, String windDirection, String windGusts, String windUnits) {
		   return formatWindSpeedGusts(context, windSpeed, windDirection, windGusts, windUnits,  false);
	   }
	   
	   public static String formatWindSpeedGusts(Context context, String windSpeed, String windDirection, String windGusts, String windUnits, boolean isForecast) {
			String wind = null;
			
			// windDirection is trimmed before the blank checks, so a null direction throws here
			// and a direction of only spaces is reduced to an empty string.
			windDirection = windDirection.trim();						
			
			// Blank gust and speed default to "0" so every later parseFloat has a number;
			// non-numeric text still throws NumberFormatException.
			if(CommonUtil.isEmpty(windGusts)) windGusts = "0";
			if(CommonUtil.isEmpty(windSpeed)) windSpeed = "0";
			if(CommonUtil.isEmpty(windDirection)) windDirection = "";
			if(CommonUtil.isEmpty(windUnits)) windUnits  = "";			
			
			// Truncation makes any speed below 1 calm, e.g. "0.8", so the light-and-variable
			// branch only sees speeds from 1 up to, but not including, 3.
			if((int) Float.parseFloat(windSpeed) == 0) {
				wind = context.getString(R.string.label_windspeed_calm);
			} else
			if(Float.parseFloat(windSpeed) > 0 && Float.parseFloat(windSpeed) < 3) {
				wind = context.getString(R.string.label_windspeed_light_and_variable);
			}
			else
			if(CommonUtil.isEmpty(windDirection)) {
				// This resolves to the overload taking gust, speed, units and flag, so the
				// arguments follow that order rather than this method's own.
				wind = formatWindSpeedGusts(context, windGusts, windSpeed,  windUnits,  isForecast);
			} else {
				// Example: speed "10", direction " NW ", gust "20", units "mph", not forecast,
				// gives "NW", the at label, then 10, the gust label and "20 mph", joined by
				// spaces.
				wind = windDirection + " " + context.getString(R.string.label_at) + (isForecast ? Html.fromHtml("<br/>") : " ") + formatWindSpeedGusts(context, windGusts, windSpeed,  windUnits, isForecast);
			}
			
			return wind;
	   }
	   
	   /**
	    * Despite its name, this does not test the time of day. It is true only for codes 1, 2, 5,
	    * 8, 21, 22 and from 33 up, the codes for which imageName appends a day or night suffix.
	    */
	   public static boolean isDay(int code) {
		   // Unlike hasSeparateDayAndNightIcons this takes an int and has no upper bound; for
		   // codes of 42 or more, imageName's array access fails and its catch returns "missing".
		   return (code == 1 || code == 2 ||     // part cloudy & mostly cloudy
	               code == 5 || code == 8 ||     // mostly sunny & haze
	               code == 21 || code == 22 ||   // sunny & clear
	               code >= 33 );                 // passing showers
	   }
	   
	   /**
	    * Builds an icon name from a code and a day flag held as strings. The flag counts as day
	    * only for "true" in any letter case, so "yes" or null gives the night suffix: "21" with
	    * "true" gives "sunny_d", with "yes" "sunny_n". Code "0" gives "missing" from
	    * imgIconNames[0], and non-numeric or negative codes, or codes past the array end, land in
	    * the catch and also give "missing".
	    */
	   public static String imageName(String weatherCode,String day) {
		   StringBuilder fileName =new StringBuilder();
		   try {
			   if(isDay(Integer.parseInt(weatherCode))){
				   fileName.setLength(0);
				   fileName.append(imgIconNames[Integer.parseInt(weatherCode)]);
				   if(Boolean.parseBoolean(day)){
					   fileName.append("_d");
				   }else
					   fileName.append("_n");
			   }else{
				   fileName.setLength(0);
				   fileName.append(imgIconNames[Integer.parseInt(weatherCode)]);
			   }
			} catch (Exception e) {
				// Resets the buffer so the result is exactly ICON_MISSING.
				fileName.setLength(0);
				fileName.append(ICON_MISSING);
			}		   
		   return fileName.toString().trim();
	   }
	   
	   /**
	    * Parses epoch milliseconds and returns the abbreviated weekday in the device's default
	    * locale: "0" gives "Thu" in an English locale, since the epoch fell on a Thursday.
	    * Non-numeric input is logged and yields an empty string.
	    */
	   public static String create_daystring(String timestring){
		    String strDate_Time = "";
		   try {
	           Date date = new Date(Long.parseLong(timestring));
	           DateFormat sdf = new SimpleDateFormat("E");
	           // Fixing UTC keeps the UTC day: a timestamp at 23:00 UTC stays on that day even on
	           // devices in zones ahead of UTC, where the local date has already rolled over.
	           sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	           strDate_Time = sdf.format(date);
	           Log.d("Date-Time", strDate_Time);
		   } catch (Exception e) {
			   // The failure is only logged; callers see it solely as the empty initial value.
			   AndroidLog.printStackTrace("WeatherIcon", e);
		   }
	       return strDate_Time;
	   }
	   
	   /**
	    * Same steps as create_daystring but with the full weekday name, e.g. "0" gives "Thursday"
	    * in an English locale.
	    */
	   public static String create_daystringDash(String timestring){
		    String strDate_Time = "";
		   try {
	           Date date = new Date(Long.parseLong(timestring));
	           DateFormat sdf = new SimpleDateFormat("EEEE");
	           sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	           strDate_Time = sdf.format(date);
	           Log.d("Date-Time", strDate_Time);
		   } catch (Exception e) {
			   AndroidLog.printStackTrace("WeatherIcon", e);
		   }
	       return strDate_Time;
	   }
	   
	   /**
	    * Month and day without padding or year, computed in UTC: "0" gives "1/1" and "86400000"
	    * gives "1/2"; unparsable input returns an empty string after logging.
	    */
	   public static String create_monthdatestring(String timestring){
		    String strDate_Time = "";
		   try {
	           Date date = new Date(Long.parseLong(timestring));
	           DateFormat sdf = new SimpleDateFormat("M/d");
	           sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	           strDate_Time = sdf.format(date);
	           Log.d("Date-Time", strDate_Time);
		   } catch (Exception e) {
			   AndroidLog.printStackTrace("WeatherIcon", e);
		   }
		   return strDate_Time;
	   }
}
