/*
 * Builds a snapshot of current weather conditions from one JSON text, with all parsing done once
 * in the constructor and the object only read afterwards. Readings such as temperature, humidity,
 * visibility and wind become TransformField objects. The constructor also derives a few values
 * from the data: an icon name from the weather code and day flag, a location name from latitude
 * and longitude, and a combined wind text. Any value that is absent or fails to parse keeps its
 * default, which is null, false, "-  " or "missing_curcon". Callers read the results through the
 * getters and can pass any field to formatDisplayData for display.
 */
package com.soldafen.weathersentry.observed;

import android.content.Context;
import android.text.Html;

import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.TransformField;
import com.soldafen.weathersentry.utils.WeatherIcon;

import org.json.JSONObject;

/**
 * Only the constructor sets fields, and the getters hand back the stored TransformField references
 * themselves.
 */
public class CurrentObservation
{
	private String validDateTime;
	private String timeZoneId;
	
	private TransformField temperature;
	private TransformField feelsLikeTemp;
	private TransformField wetBulbTemp;
	private TransformField bridgeTemp;
	private TransformField paveTemp;
	private TransformField relativeHumidity;
	private TransformField visibility;

	/** Whether this is a Wet Bulb Globe measurement **/
	private boolean isWBGMeasurement = false;
	/** Whether this time is day time or night **/
	private boolean isInDaytime = false;
	
	private TransformField windGusts;
	private TransformField windDirection;
	private TransformField windSpeed;
	/**
	 * Keeps "-  " when the input string is empty or parsing stops before the wind text is built.
	 */
	private String windDisplay = "-  ";
	
	private String cloudAmount = "-  ";
	
	/**
	 * The "missing_curcon" default stays when weatherCode is absent or parsing fails before it is
	 * reached.
	 */
	private String imageIconName = "missing_curcon";
	
	private String locationName;
	
	/**
	 * One outer try covers every step in order, so an exception keeps the fields already set and
	 * leaves every later field at its default. For example, a weatherCode of "abc" makes
	 * Integer.valueOf throw, and then location, cloud amount and all wind values stay unset.
	 */
	public CurrentObservation(Context context, String theResultString) 
	{
		try 
		{	
			if (!CommonUtil.isEmpty(theResultString))
			{
				JSONObject jsonCurrentObject = new JSONObject(theResultString);
				
				if(jsonCurrentObject.has("validDateTime") && !CommonUtil.isEmpty(jsonCurrentObject.getString("validDateTime")))
				{
					this.validDateTime = jsonCurrentObject.getString("validDateTime");
				}
				if(jsonCurrentObject.has("displayValidDateTime") && !CommonUtil.isEmpty(jsonCurrentObject.getString("displayValidDateTime")))
				{
					// This inner try keeps a bad time zone block from ending the whole parse, as
					// the outer try would.
					try
					{
						String displayValidDateTime = jsonCurrentObject.getString("displayValidDateTime");
						// getString returns the JSON text of a nested object, so this works
						// whether the value is an object or a string that holds JSON.
						JSONObject jsonDisplayValidDateTime = new JSONObject(displayValidDateTime);
						this.timeZoneId = jsonDisplayValidDateTime.getString("timeZoneId");
					}
					catch (Exception e)
					{
						// A missing or malformed time zone does not stop the rest of the parsing
						e.printStackTrace();
					}
				}
				// Each field is read only when it is an object and not empty; a value of another type
				// leaves that field unset, as if it were missing.
				if(jsonCurrentObject.optJSONObject("temp") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("temp")))
				{
					this.temperature = new TransformField(jsonCurrentObject.getJSONObject("temp"));
				}
				
				if(jsonCurrentObject.optJSONObject("feelsLikeTemp") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("feelsLikeTemp")))
				{
					this.feelsLikeTemp = new TransformField(jsonCurrentObject.getJSONObject("feelsLikeTemp"));
				}
				
				if(jsonCurrentObject.optJSONObject("wetBulbTemp") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("wetBulbTemp")))
				{
					this.wetBulbTemp = new TransformField(jsonCurrentObject.getJSONObject("wetBulbTemp"));
				}
				
				if(jsonCurrentObject.optJSONObject("bridgeTemp") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("bridgeTemp")))
				{
					this.bridgeTemp = new TransformField(jsonCurrentObject.getJSONObject("bridgeTemp"));				
				}
				
				if(jsonCurrentObject.optJSONObject("paveTemp") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("paveTemp")))
				{
					this.paveTemp = new TransformField(jsonCurrentObject.getJSONObject("paveTemp"));
				}
				
				if(jsonCurrentObject.optJSONObject("relativeHumidity") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("relativeHumidity")))
				{
					this.relativeHumidity = new TransformField(jsonCurrentObject.getJSONObject("relativeHumidity"));
				}
				
				if(jsonCurrentObject.optJSONObject("visibilityValue") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("visibilityValue")))
				{
					this.visibility = new TransformField(jsonCurrentObject.getJSONObject("visibilityValue"));
				}
				
				// org.json getBoolean accepts a real boolean or the strings "true" and "false" in
				// any case, and throws on anything else, which ends the parse.
				if(jsonCurrentObject.has("isWetBulbGlobeMeasurement") && !CommonUtil.isEmpty(jsonCurrentObject.getString("isWetBulbGlobeMeasurement")))
				{
					this.isWBGMeasurement = jsonCurrentObject.getBoolean("isWetBulbGlobeMeasurement");
				}
				
				// This must be read before weatherCode, because the icon name chosen below depends
				// on the day or night flag.
				if(jsonCurrentObject.has("isInDaytime") && !CommonUtil.isEmpty(jsonCurrentObject.getString("isInDaytime")))
				{
					this.isInDaytime = jsonCurrentObject.getBoolean("isInDaytime");
				}
				
				if(jsonCurrentObject.has("weatherCode") && !CommonUtil.isEmpty(jsonCurrentObject.getString("weatherCode")))
				{
					// The code may be a JSON number or a digit string, because getString returns
					// its text either way; "_curcon" is then added to the base name.
					this.imageIconName = WeatherIcon.getImageIconName(Integer.valueOf(jsonCurrentObject.getString("weatherCode")), this.isInDaytime) + "_curcon";
				}
				
				if(jsonCurrentObject.has("latitude") && jsonCurrentObject.has("longitude") && !CommonUtil.isEmpty(jsonCurrentObject.getString("latitude")) && !CommonUtil.isEmpty(jsonCurrentObject.getString("longitude")))
				{
					this.locationName = LocationUtil.getLocationName(jsonCurrentObject.getString("latitude"), jsonCurrentObject.getString("longitude"));
				}
				
				if(jsonCurrentObject.has("cloudAmount") && !CommonUtil.isEmpty(jsonCurrentObject.getString("cloudAmount")))
				{
					this.cloudAmount = jsonCurrentObject.getString("cloudAmount");
				}
				
				if (jsonCurrentObject.optJSONObject("windGusts") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("windGusts")))
				{
					this.windGusts = new TransformField(jsonCurrentObject.getJSONObject("windGusts"));
				}
				if (jsonCurrentObject.optJSONObject("windDirection") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("windDirection")))
				{
					this.windDirection = new TransformField(jsonCurrentObject.getJSONObject("windDirection"));
				}
				if (jsonCurrentObject.optJSONObject("windSpeed") != null && !CommonUtil.isEmpty(jsonCurrentObject.getString("windSpeed")))
				{
					this.windSpeed = new TransformField(jsonCurrentObject.getJSONObject("windSpeed"));
				}
				
				// Missing wind parts become empty strings, so formatWindSpeedGusts always gets
				// non-null arguments.
				String direction = "";
				String gust = "";
				String speed = "";
				String speedUnits = "";
				
				if (this.windDirection != null)
				{
					// Direction uses the display text, while gust and speed use the raw values
					// with the speed unit passed separately.
					direction = this.windDirection.getDisplay();
				}
				if (this.windGusts != null)
				{
					gust = this.windGusts.getValue();
				}
				if (this.windSpeed != null)
				{
					speed = this.windSpeed.getValue();
					speedUnits = this.windSpeed.getUnit();
				}
				this.windDisplay = WeatherIcon.formatWindSpeedGusts(context, speed, direction, gust, speedUnits);	
				
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public String getLocationName() {
		return this.locationName;
	}

	/**
	 * @return whether this is a Wet Bulb Globe measurement
	 */
	public boolean isWBGMeasurement()
	{
		return isWBGMeasurement;
	}

	/**
	 * @return whether this time is day time or night
	 */
	public boolean isInDaytime()
	{
		return isInDaytime;
	}
	
	public TransformField getFeelsLikeTemp() 
	{
		return feelsLikeTemp;
	}

	public TransformField getTemperature() 
	{
		return temperature;
	}

	public TransformField getWetBulbTemp() 
	{
		return wetBulbTemp;
	}

	public TransformField getPaveTemp() 
	{
		return paveTemp;
	}

	public TransformField getBridgeTemp() 
	{
		return bridgeTemp;
	}

	public TransformField getRelativeHumidity()
	{
		return relativeHumidity;
	}
	
	public TransformField getVisibility()
	{
		return visibility;
	}
	
	public TransformField getWindSpeed()
	{
		return windSpeed;
	}
	
	public TransformField getWindGusts()
	{
		return windGusts;
	}
	
	public TransformField getWindDirection()
	{
		return windDirection;
	}
	
	public String getWindDisplay()
	{
		return windDisplay;
	}
	
	public String getCloudAmount()
	{
		return cloudAmount;
	}
	
	public String getImageIconName()
	{
		return imageIconName;
	}
	
	/**
	 * Returns the display value of the field followed by its unit.
	 * 
	 * @param theField The field value to format.
	 * 
	 * @return The formatted value, or "-  " when the field has no display value.
	 */
	public String formatDisplayData(TransformField theField)
	{
		String displayData = "-  ";
		// A null field or an empty display returns "-  ", the same placeholder used for the wind
		// and cloud defaults.
		if ((theField != null) && !CommonUtil.isEmpty(theField.getDisplay()))
		{
			displayData = theField.getDisplay() + Html.fromHtml(theField.getUnit());
		}
		return displayData;
	}

	/**
	 * @return the validDateTime
	 */
	public String getValidDateTime()
	{
		return this.validDateTime;
	}

	/**
	 * @return the timeZoneId
	 */
	public String getTimeZoneId()
	{
		// Null when displayValidDateTime was absent or its time zone could not be read.
		return this.timeZoneId;
	}
}
