/*
 * Turns forecast web service JSON text into lists of HourlyForecast and DailyForecast objects. The
 * hourly parser expects one JSON object holding an optional station and a forecastHours array, and
 * copies the station's GMT offset into each hour. The daily parser expects a top-level JSON array
 * with one object per day. In both, each element is read key by key into a fresh model object,
 * which is added to the list only once all its keys are read. Parsing errors are caught, so
 * callers always get a list, possibly empty or holding only the elements read before the failure.
 */
package com.soldafen.weathersentry.forecast;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Station;
import com.soldafen.weathersentry.utils.TransformField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no shared state, so the two parse methods are independent and can be
 * called in any order or from any thread.
 */
public class ForecastParser
{

  /**
   * Log tag used for the hourly count and the daily error log; the per-row daily log uses its own
   * "Row [i]" tag instead.
   */
  private static final String TAG = "ForecastParser";
  /**
   * Parse the hourly forecast web service response.
   * 
   * @param response The JSON response
   * @return A list of HourlyForecast instances
   */
  public static List<HourlyForecast> parseHourlyForecast(String response)
  {

    // Created before any parsing, so every exit path, including an empty response or an exception
    // on the first element, returns a non-null list rather than null.
    List<HourlyForecast> hourlyForecasts = new ArrayList<HourlyForecast>();
    boolean responseEmpty = CommonUtil.isEmpty(response);
    try
    {
      // Only parse the response if a non empty response retrieved from the service
      if (!responseEmpty)
      {
        // Parse the JSON response
        JSONObject json = new JSONObject(response);

        // Stays null when the "station" key is missing or the Station constructor throws; the
        // inner try keeps a bad station from stopping the forecast hours from being read.
        Station station = null;

        try
        {
          if (json.has("station"))
          {
            JSONObject stn = json.getJSONObject("station");
            station = new Station(stn);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        // Verify the response is not empty
        if (json.has("forecastHours") && !CommonUtil.isEmpty(json.getString("forecastHours")))
        {
          // Grab the forecast hours node
          JSONArray forecastHours = json.getJSONArray("forecastHours");
          // Logs the number of array elements; the returned list can be shorter when an element
          // fails partway.
          AndroidLog.d(TAG, "HourlyForecast count --> " + forecastHours.length());
          // Loop through each element in the forecast hours node
          for (int i = 0; i < forecastHours.length(); i++)
          {
            // The hour is added only after its fields are read. If a read throws, the outer
            // catch ends the loop: this hour and all remaining hours are dropped.
            HourlyForecast forecast = new HourlyForecast();
            // Grab fields from object
            if (forecastHours.getJSONObject(i).has("POP") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("POP")))
            {
              // The key is read only when present and its text is non-empty, so a key holding ""
              // leaves the field null. A non-empty value that is not an object makes getJSONObject
              // throw. The same guard pattern is repeated for each TransformField below.
              JSONObject pop = forecastHours.getJSONObject(i).getJSONObject("POP");
              forecast.setPOP(new TransformField(pop));
            }
            if (forecastHours.getJSONObject(i).has("feelsLikeTemp") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("feelsLikeTemp")))
            {
              JSONObject feelsLikeTemp = forecastHours.getJSONObject(i).getJSONObject("feelsLikeTemp");
              forecast.setFeelsLikeTemp(new TransformField(feelsLikeTemp));
            }
            if (forecastHours.getJSONObject(i).has("wetBulbTemp") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("wetBulbTemp")))
            {
              JSONObject wetBulbTemp = forecastHours.getJSONObject(i).getJSONObject("wetBulbTemp");
              forecast.setWetBulbTemp(new TransformField(wetBulbTemp));
            }
            if (forecastHours.getJSONObject(i).has("peakWindGust") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("peakWindGust")))
            {
              JSONObject peakWindGust = forecastHours.getJSONObject(i).getJSONObject("peakWindGust");
              forecast.setPeakWindGust(new TransformField(peakWindGust));
            }
            if (forecastHours.getJSONObject(i).has("quantityOfIce") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("quantityOfIce")))
            {
              JSONObject quantityOfIce = forecastHours.getJSONObject(i).getJSONObject("quantityOfIce");
              forecast.setQuantityOfIce(new TransformField(quantityOfIce));
            }
            if (forecastHours.getJSONObject(i).has("quantityOfLiquid") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("quantityOfLiquid")))
            {
              JSONObject quantityOfLiquid = forecastHours.getJSONObject(i).getJSONObject("quantityOfLiquid");
              forecast.setQuantityOfLiquid(new TransformField(quantityOfLiquid));
            }
            if (forecastHours.getJSONObject(i).has("quantityOfSnow") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("quantityOfSnow")))
            {
              JSONObject quantityOfSnow = forecastHours.getJSONObject(i).getJSONObject("quantityOfSnow");
              forecast.setQuantityOfSnow(new TransformField(quantityOfSnow));
            }
            if (forecastHours.getJSONObject(i).has("temp") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("temp")))
            {
              JSONObject temp = forecastHours.getJSONObject(i).getJSONObject("temp");
              forecast.setTemp(new TransformField(temp));
            }
            if (forecastHours.getJSONObject(i).has("windDirection") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("windDirection")))
            {
              JSONObject windDirection = forecastHours.getJSONObject(i).getJSONObject("windDirection");
              forecast.setWindDirection(new TransformField(windDirection));
            }
            if (forecastHours.getJSONObject(i).has("windSpeed") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("windSpeed")))
            {
              JSONObject windSpeed = forecastHours.getJSONObject(i).getJSONObject("windSpeed");
              forecast.setWindSpeed(new TransformField(windSpeed));
            }

            // One offset from the response's station is applied to every hour; with no usable
            // station the hour's utcOffset stays null.
            if (station != null)
            {
              forecast.setUtcOffset(station.getGmtOffset());
            }
            if (forecastHours.getJSONObject(i).has("displayValidDateTime") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("displayValidDateTime")))
            {
              String displayDate;
              try
              {
                // getString returns a nested object as its JSON text, which is then parsed again
                // to pull out timeZoneId. The inner catch means a missing timeZoneId or unparsable
                // value only leaves timeZoneId null and keeps the hour.
                displayDate = forecastHours.getJSONObject(i).getString("displayValidDateTime");

                JSONObject displayDateJson = new JSONObject(displayDate);
                forecast.setTimeZoneId(displayDateJson.getString("timeZoneId"));
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }

            }

            if (forecastHours.getJSONObject(i).has("isWetBulbGlobeMeasurement") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("isWetBulbGlobeMeasurement")))
            {
              // getBoolean accepts a JSON boolean or the text "true"/"false"; any other value
              // throws to the outer catch and ends the loop.
              boolean isWetBulbGlobeMeasurement = forecastHours.getJSONObject(i).getBoolean("isWetBulbGlobeMeasurement");
              forecast.setWetBulbGlobeMeasurement(isWetBulbGlobeMeasurement);
            }
            // Unlike the flag above there is no empty-text check here, and a missing key leaves
            // the default false, so absent and false cannot be told apart.
            if (forecastHours.getJSONObject(i).has("isInDaytime"))
            {
              boolean isInDaytime = forecastHours.getJSONObject(i).getBoolean("isInDaytime");
              forecast.setInDaytime(isInDaytime);
            }

            if (forecastHours.getJSONObject(i).has("latitude"))
            {
              // getString without an empty check stores any value as text; a numeric 45.5 becomes
              // "45.5" and an empty string is stored as is.
              forecast.setLatitude(forecastHours.getJSONObject(i).getString("latitude"));
            }
            if (forecastHours.getJSONObject(i).has("longitude"))
            {
              forecast.setLongitude(forecastHours.getJSONObject(i).getString("longitude"));
            }
            if (forecastHours.getJSONObject(i).has("sunriseDateTime"))
            {
              forecast.setSunriseDateTime(forecastHours.getJSONObject(i).getString("sunriseDateTime"));
            }
            if (forecastHours.getJSONObject(i).has("sunsetDateTime"))
            {
              forecast.setSunsetDateTime(forecastHours.getJSONObject(i).getString("sunsetDateTime"));
            }

            if (forecastHours.getJSONObject(i).has("validDateTime"))
            {
              // Stored without trimming, unlike the daily validDateTime.
              forecast.setValidDateTime(forecastHours.getJSONObject(i).getString("validDateTime"));
            }

            if (forecastHours.getJSONObject(i).has("wxConditionCode"))
            {
              forecast.setWxConditionCode(forecastHours.getJSONObject(i).getString("wxConditionCode"));
            }
            if (forecastHours.getJSONObject(i).has("wxConditionSymbol"))
            {
              forecast.setWxConditionSymbol(forecastHours.getJSONObject(i).getString("wxConditionSymbol"));
            }
            if (forecastHours.getJSONObject(i).has("roadForecastRecommended") && !CommonUtil.isEmpty(forecastHours.getJSONObject(i).getString("roadForecastRecommended")))
            {
              JSONObject roadForecastRecommended = forecastHours.getJSONObject(i).getJSONObject("roadForecastRecommended");
              // RoadForecast is built from the nested object; an exception from its constructor
              // reaches the outer catch and drops this hour and all later ones.
              RoadForecast roadForecast = new RoadForecast(roadForecastRecommended);
              forecast.setRoadForecast(roadForecast);
            }
            // Reached only when every read above succeeded, so the list never holds a half-read
            // hour.
            hourlyForecasts.add(forecast);
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Only prints the stack trace and falls through to the return. For example, with 24 hours
      // where hour 5 has "temp": "n/a", getJSONObject throws and the list holds hours 0 to 4.
      ex.printStackTrace();
    }
    return hourlyForecasts;
  }

  /**
   * Parse the daily forecast web service response
   * 
   * @param response The JSON response
   * @return A list of DailyForecast instances
   */
  public static List<DailyForecast> parseDailyForecast(String response)
  {

    // Returned even on failure; stays empty when the response is empty or is not a JSON array,
    // since the JSONArray constructor then throws.
    List<DailyForecast> dailyForecasts = new ArrayList<DailyForecast>();

    boolean responseEmpty = CommonUtil.isEmpty(response);
    try
    {
      // Only parse the response if a non empty response retrieved from the service
      if (!responseEmpty)
      {
        // Parse the JSON response
        JSONArray json = new JSONArray(response);
        // Loop through each element in the JSON response
        for (int i = 0; i < json.length(); i++)
        {
          // Daily rows have no station lookup, so no UTC offset is set on them.
          DailyForecast forecast = new DailyForecast();
          
          // Logs the whole row's JSON text for every row, under a tag built from the row index.
          AndroidLog.d("Row ["+i+"]", ""+json.getJSONObject(i).toString());
          // Grab fields from object
          if (json.getJSONObject(i).has("POP") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("POP")))
          {
            // Same guard as the hourly fields: present and non-empty text, then read as an object;
            // a non-object value throws to the outer catch.
            JSONObject field = json.getJSONObject(i).getJSONObject("POP");
            TransformField pop = new TransformField(field);
            forecast.setPop(pop);
          }
          if (json.getJSONObject(i).has("avgWindSpeed") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("avgWindSpeed")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("avgWindSpeed");
            TransformField avgWindSpeed = new TransformField(field);
            forecast.setAvgWindSpeed(avgWindSpeed);
          }
          if (json.getJSONObject(i).has("dailyWindDirection") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("dailyWindDirection")))
          {
            // Read as plain text, unlike the hourly windDirection, which is read as an object.
            String dailyWindDirection = json.getJSONObject(i).getString("dailyWindDirection");
            forecast.setDailyWindDirection(dailyWindDirection);
          }
          if (json.getJSONObject(i).has("dailyWindGust") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("dailyWindGust")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("dailyWindGust");
            TransformField dailyWindGust = new TransformField(field);
            forecast.setDailyWindGust(dailyWindGust);
          }

          if (json.getJSONObject(i).has("lowTemp") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("lowTemp")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("lowTemp");
            TransformField lowTemp = new TransformField(field);
            forecast.setLowTemp(lowTemp);
          }
          if (json.getJSONObject(i).has("highTemp") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("highTemp")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("highTemp");
            TransformField highTemp = new TransformField(field);
            forecast.setHighTemp(highTemp);
          }
          if (json.getJSONObject(i).has("feelsLikeLowTemp") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("feelsLikeLowTemp")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("feelsLikeLowTemp");
            TransformField feelsLikeLowTemp = new TransformField(field);
            forecast.setFeelsLikeLowTemp(feelsLikeLowTemp);
          }
          if (json.getJSONObject(i).has("feelsLikeHighTemp") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("feelsLikeHighTemp")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("feelsLikeHighTemp");
            TransformField feelsLikeHighTemp = new TransformField(field);
            forecast.setFeelsLikeHighTemp(feelsLikeHighTemp);
          }
          if (json.getJSONObject(i).has("lowWetBulb") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("lowWetBulb")))
          {
            // The JSON key "lowWetBulb" feeds the lowWetBulbTemp setter; "highWetBulb" below maps
            // the same way.
            JSONObject field = json.getJSONObject(i).getJSONObject("lowWetBulb");
            TransformField lowWetBulbTemp = new TransformField(field);
            forecast.setLowWetBulbTemp(lowWetBulbTemp);
          }
          if (json.getJSONObject(i).has("highWetBulb") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("highWetBulb")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("highWetBulb");
            TransformField highWetBulbTemp = new TransformField(field);
            forecast.setHighWetBulbTemp(highWetBulbTemp);
          }
          if (json.getJSONObject(i).has("quantityOfIce") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("quantityOfIce")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("quantityOfIce");
            TransformField quantityOfIce = new TransformField(field);
            forecast.setQuantityOfIce(quantityOfIce);
          }
          if (json.getJSONObject(i).has("quantityOfLiquid") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("quantityOfLiquid")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("quantityOfLiquid");
            TransformField quantityOfLiquid = new TransformField(field);
            forecast.setQuantityOfLiquid(quantityOfLiquid);
          }
          if (json.getJSONObject(i).has("quantityOfSnow") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("quantityOfSnow")))
          {
            JSONObject field = json.getJSONObject(i).getJSONObject("quantityOfSnow");
            TransformField quantityOfSnow = new TransformField(field);
            forecast.setQuantityOfSnow(quantityOfSnow);
          }

          if (json.getJSONObject(i).has("wxConditionCode"))
          {
            // These string keys are read with no empty check, so an empty string is stored as is;
            // wxConditionCodeKey exists only in the daily data.
            forecast.setWxConditionCode(json.getJSONObject(i).getString("wxConditionCode"));
          }
          if (json.getJSONObject(i).has("wxConditionCodeKey"))
          {
            forecast.setWxConditionCodeKey(json.getJSONObject(i).getString("wxConditionCodeKey"));
          }
          if (json.getJSONObject(i).has("wxConditionSymbol"))
          {
            forecast.setWxConditionSymbol(json.getJSONObject(i).getString("wxConditionSymbol"));
          }
          if (json.getJSONObject(i).has("latitude"))
          {
            forecast.setLatitude(json.getJSONObject(i).getString("latitude"));
          }
          if (json.getJSONObject(i).has("longitude"))
          {
            forecast.setLongitude(json.getJSONObject(i).getString("longitude"));
          }
          if (json.getJSONObject(i).has("validDateTime"))
          {
            // Leading and trailing whitespace is trimmed, so a value sent with a trailing newline
            // is stored without it.
            forecast.setValidDateTime(json.getJSONObject(i).getString("validDateTime").trim());
          }
          if (json.getJSONObject(i).has("highIsWetBulbGlobeMeasurement") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("highIsWetBulbGlobeMeasurement")))
          {
            // The day's single globe-measurement flag is taken from the high-temperature key
            // highIsWetBulbGlobeMeasurement.
            boolean isWBG = json.getJSONObject(i).getBoolean("highIsWetBulbGlobeMeasurement");
            forecast.setWetBulbGlobeMeasurement(isWBG);
          }

          if (json.getJSONObject(i).has("displayValidDateTime") && !CommonUtil.isEmpty(json.getJSONObject(i).getString("displayValidDateTime")))
          {
           
            try
            {
              String displayDate = json.getJSONObject(i).getString("displayValidDateTime");
              // Same nested re-parse as the hourly parser; a failure here only leaves timeZoneId
              // null for the day.
              JSONObject displayDateJson = new JSONObject(displayDate);
              forecast.setTimeZoneId(displayDateJson.getString("timeZoneId"));

            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

          }
          // Added only after all reads for the row succeed.
          dailyForecasts.add(forecast);
        }
      }
    }
    catch (Exception ex)
    {
      // Logs only the exception text, not the stack trace, then returns the rows added before the
      // failing one; a failure on row 2 of 7 returns rows 0 and 1.
      AndroidLog.e(TAG, ex.toString());
    }
    return dailyForecasts;
  }
}
