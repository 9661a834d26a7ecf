/*
 * Holds one hour of forecast data as a mutable object: ForecastParser.parseHourlyForecast creates
 * it empty and fills it through setters, and readers get the values back through getters. A field
 * whose JSON key was missing or empty stays null, while the boolean flags stay false, so callers
 * must null-check the TransformField, String and Integer getters.
 */
package com.soldafen.weathersentry.forecast;

import com.soldafen.weathersentry.utils.TransformField;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object for holding one hourly forecast entry.
 */
public class HourlyForecast
{
  /**
   * Starts as an empty list that the parser never fills; getForecasts returns this same list
   * object, so changes through it change this instance, and setForecasts can replace it with null.
   */
  private List<HourlyForecast> forecasts = new ArrayList<HourlyForecast>();

  /**
   * Backs two accessor pairs, getPOP/setPOP and getPop/setPop, which read and write this same
   * field; the parser writes it through setPOP.
   */
  private TransformField pop;

  private TransformField feelsLikeTemp;
  private TransformField wetBulbTemp;
  private TransformField peakWindGust;
  private TransformField quantityOfIce;
  private TransformField quantityOfLiquid;
  private TransformField quantityOfSnow;
  private TransformField temp;
  private TransformField windDirection;
  private TransformField windSpeed;

  private String sunriseDateTime;
  private String sunsetDateTime;

  private String validDateTime;

  private String wxConditionCode;
  private String wxConditionSymbol;

  /**
   * Changed only through setUseDST; the parser never sets it, so it stays false unless a caller
   * sets it.
   */
  private boolean useDST = false;
  /**
   * An Integer rather than an int so it can stay null when the response had no usable station;
   * within one response every hour gets the same value.
   */
  private Integer utcOffset;
  private String timeZoneId;
  /**
   * Kept as text exactly as getString returned it; no numeric parsing or range check is done.
   */
  private String latitude;
  private String longitude;

  /**
   * Both flags default to false and are set only when their key is present, so false may mean the
   * key was missing.
   */
  private boolean isWetBulbGlobeMeasurement = false;
  private boolean isInDaytime = false;

  /**
   * Null when the roadForecastRecommended key was absent or empty.
   */
  private RoadForecast roadForecast;

  /**
   * Leaves every field at its default; values arrive only through the setters after construction.
   */
  public HourlyForecast()
  {

  }

  public void setPOP(TransformField field)
  {
    this.pop = field;
  }

  public TransformField getPOP()
  {
    return this.pop;
  }

  public void setFeelsLikeTemp(TransformField field)
  {
    this.feelsLikeTemp = field;
  }

  public TransformField getFeelsLikeTemp()
  {
    return this.feelsLikeTemp;
  }

  public void setWetBulbTemp(TransformField field)
  {
    this.wetBulbTemp = field;
  }

  public TransformField getWetBulbTemp()
  {
    return this.wetBulbTemp;
  }

  public void setWetBulbGlobeMeasurement(boolean flag)
  {
    this.isWetBulbGlobeMeasurement = flag;
  }

  public boolean isWetBulbGlobeMeasurement()
  {
    return this.isWetBulbGlobeMeasurement;
  }

  public void setInDaytime(boolean flag)
  {
    this.isInDaytime = flag;
  }

  public boolean isInDaytime()
  {
    return this.isInDaytime;
  }

  /**
   * Returns the held list itself, not a copy.
   */
  public List<HourlyForecast> getForecasts()
  {
    return forecasts;
  }

  public void setForecasts(List<HourlyForecast> forecasts)
  {
    this.forecasts = forecasts;
  }

  /**
   * Same field as getPOP, so both getters always return the same object.
   */
  public TransformField getPop()
  {
    return pop;
  }

  public void setPop(TransformField pop)
  {
    this.pop = pop;
  }

  public TransformField getPeakWindGust()
  {
    return peakWindGust;
  }

  public void setPeakWindGust(TransformField peakWindGust)
  {
    this.peakWindGust = peakWindGust;
  }

  public TransformField getQuantityOfIce()
  {
    return quantityOfIce;
  }

  public void setQuantityOfIce(TransformField quantityOfIce)
  {
    this.quantityOfIce = quantityOfIce;
  }

  public TransformField getQuantityOfLiquid()
  {
    return quantityOfLiquid;
  }

  public void setQuantityOfLiquid(TransformField quantityOfLiquid)
  {
    this.quantityOfLiquid = quantityOfLiquid;
  }

  public TransformField getQuantityOfSnow()
  {
    return quantityOfSnow;
  }

  public void setQuantityOfSnow(TransformField quantityOfSnow)
  {
    this.quantityOfSnow = quantityOfSnow;
  }

  public TransformField getTemp()
  {
    return temp;
  }

  public void setTemp(TransformField temp)
  {
    this.temp = temp;
  }

  public TransformField getWindDirection()
  {
    return windDirection;
  }

  public void setWindDirection(TransformField windDirection)
  {
    this.windDirection = windDirection;
  }

  public TransformField getWindSpeed()
  {
    return windSpeed;
  }

  public void setWindSpeed(TransformField windSpeed)
  {
    this.windSpeed = windSpeed;
  }

  /**
   * Returns whether the date time value shall use daylight saving time.
   * 
   * @return Value of flag
   */
  public boolean useDST()
  {
    return useDST;
  }

  public void setUseDST(boolean flag)
  {
    this.useDST = flag;
  }

  public Integer getUtcOffset()
  {
    return utcOffset;
  }

  public void setUtcOffset(Integer value)
  {
    this.utcOffset = value;
  }

  public String getTimeZoneId()
  {
    return timeZoneId;
  }

  public void setTimeZoneId(String timeZoneId)
  {
    this.timeZoneId = timeZoneId;
  }

  public String getLatitude()
  {
    return latitude;
  }

  public void setLatitude(String latitude)
  {
    this.latitude = latitude;
  }

  public String getLongitude()
  {
    return longitude;
  }

  public void setLongitude(String longitude)
  {
    this.longitude = longitude;
  }

  public String getSunriseDateTime()
  {
    return sunriseDateTime;
  }

  public void setSunriseDateTime(String sunriseDateTime)
  {
    this.sunriseDateTime = sunriseDateTime;
  }

  public String getSunsetDateTime()
  {
    return sunsetDateTime;
  }

  public void setSunsetDateTime(String sunsetDateTime)
  {
    this.sunsetDateTime = sunsetDateTime;
  }

  public String getValidDateTime()
  {
    return validDateTime;
  }

  public void setValidDateTime(String validDateTime)
  {
    this.validDateTime = validDateTime;
  }

  public String getWxConditionCode()
  {
    return wxConditionCode;
  }

  public void setWxConditionCode(String wxConditionCode)
  {
    this.wxConditionCode = wxConditionCode;
  }

  public String getWxConditionSymbol()
  {
    return wxConditionSymbol;
  }

  public void setWxConditionSymbol(String wxConditionSymbol)
  {
    this.wxConditionSymbol = wxConditionSymbol;
  }

  public RoadForecast getRoadForecast()
  {
    return roadForecast;
  }

  public void setRoadForecast(RoadForecast roadForecast)
  {
    this.roadForecast = roadForecast;
  }
}
