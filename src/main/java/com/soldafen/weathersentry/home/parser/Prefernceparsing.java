/*
 * Turns a JSON preferences response into a PrefernceBean and, while doing so, writes the user's
 * selected units, wind speed label and time format into shared static fields of Constants that
 * other code such as DateFormatter reads. Keys are read in a fixed order: four optional header
 * strings, the required displayUnits array, hasUnitVariant with its single unitVariants object,
 * then the timeFormat array. An exception at any point stops parsing. The partly filled bean is
 * still returned, and any Constants values already written stay in place.
 */
package com.soldafen.weathersentry.home.parser;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.alerts.settings.bean.PrefernceBean;
import com.soldafen.weathersentry.alerts.settings.bean.PrefernceBean.Units;
import com.soldafen.weathersentry.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prefernceparsing {

	/**
	 * Never returns null. A null response, malformed JSON or a missing required key is caught
	 * below, and the bean keeps whatever was set before the failure.
	 */
	public static PrefernceBean parsing(String response) {
		PrefernceBean preBean = new PrefernceBean();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// The has() checks make these four keys optional, so a missing key leaves its bean
			// field unset instead of aborting the parse.
			if (jsonObject.has("header"))
				preBean.setHeader(jsonObject.getString("header"));
			if (jsonObject.has("message"))
				preBean.setMessage(jsonObject.getString("message"));
			if (jsonObject.has("displayUnitsHeader"))
				preBean.setDisplayUnitsHeader(jsonObject
						.getString("displayUnitsHeader"));
			if (jsonObject.has("displayTimeHeader"))
				preBean.setDisplayTimeHeader(jsonObject
						.getString("displayTimeHeader"));

			ArrayList<Units> displayUnits = new ArrayList<Units>();

			// This key is required. getJSONArray throws if it is absent, which skips the wind
			// speed and time format sections as well.
			JSONArray displayUnitsJasonArray = jsonObject
					.getJSONArray("displayUnits");

			for (int i = 0; i < displayUnitsJasonArray.length(); i++) {
				// Units is an inner class, so each entry must be created through the enclosing
				// bean instance.
				Units u = preBean.new Units();

				u.setDisplayValue(displayUnitsJasonArray.getJSONObject(i)
						.getString("displayValue"));
				u.setValue(displayUnitsJasonArray.getJSONObject(i).getString(
						"value"));
				u.setSelected(displayUnitsJasonArray.getJSONObject(i)
						.getBoolean("selected"));

				// Only selected entries change Constants, and if several are selected the last one
				// wins. English gives mph and Fahrenheit, Metric or MetricAviation give kph and
				// not Fahrenheit, and EnglishAviation gives kts and Fahrenheit. Any other value
				// still sets unitsValue but leaves the previous label and flag.
				if (displayUnitsJasonArray.getJSONObject(i).getBoolean(
						"selected")) {
					Constants.unitsValue = displayUnitsJasonArray
							.getJSONObject(i).getString("value");

					if (displayUnitsJasonArray.getJSONObject(i)
							.getString("value").equals("English")) {
						Constants.windSpeedlabel = "mph";
						Constants.isFarenit = true;
					} else if (displayUnitsJasonArray.getJSONObject(i)
							.getString("value").equals("Metric")
							|| displayUnitsJasonArray.getJSONObject(i)
									.getString("value")
									.equals("MetricAviation")) {
						Constants.windSpeedlabel = "kph";
						Constants.isFarenit = false;
					} else if (displayUnitsJasonArray.getJSONObject(i)
							.getString("value").equals("EnglishAviation")) {
						Constants.windSpeedlabel = "kts";
						Constants.isFarenit = true;
					}
					Constants.unitsValue = displayUnitsJasonArray.getJSONObject(i).getString("value");

				}

				displayUnits.add(u);
			}
			preBean.setDisplayUnits(displayUnits);
			preBean.setHasUnitVariant(jsonObject.getBoolean("hasUnitVariant"));
			// unitVariants is a single object, so windSpeed holds at most one entry, and
			// setWindSpeed is not called when the flag is false. Because this runs after the units
			// loop, a selected variant's label overrides the label chosen there.
			if (jsonObject.getBoolean("hasUnitVariant")) {
				ArrayList<Units> windSpeed = new ArrayList<Units>();

				JSONObject unitVariantsjsonObject = jsonObject
						.getJSONObject("unitVariants");
				Units u = preBean.new Units();
				u.setDisplayValue(unitVariantsjsonObject.getString("label"));
				u.setValue(unitVariantsjsonObject.getString("value"));
				u.setSelected(unitVariantsjsonObject.getBoolean("selected"));
				if (unitVariantsjsonObject.getBoolean("selected")) {
					Constants.windSpeedlabel = unitVariantsjsonObject.getString("label");
				}
				windSpeed.add(u);
				preBean.setWindSpeed(windSpeed);

			}

			ArrayList<Units> displayTime = new ArrayList<Units>();

			JSONArray displayTimeJasonArray = jsonObject
					.getJSONArray("timeFormat");
			for (int i = 0; i < displayTimeJasonArray.length(); i++) {
				Units u = preBean.new Units();

				u.setDisplayValue(displayTimeJasonArray.getJSONObject(i)
						.getString("displayValue"));
				u.setValue(displayTimeJasonArray.getJSONObject(i).getString(
						"value"));
				u.setSelected(displayTimeJasonArray.getJSONObject(i)
						.getBoolean("selected"));
				// A selected 24H entry sets is24Hours, and any other selected value clears it.
				// With nothing selected the previous value stays.
				if (displayTimeJasonArray.getJSONObject(i).getBoolean(
						"selected")) {
					if (displayTimeJasonArray.getJSONObject(i)
							.getString("value").equals("24H")) {
						Constants.is24Hours = true;
					} else {
						Constants.is24Hours = false;
					}
				}
				displayTime.add(u);
			}
			preBean.setTimeFormat(displayTime);

		} catch (Exception e) {
			// The exception is only logged, so the caller cannot tell a partial bean from a
			// complete one.
			AndroidLog.e("Exceptions", e.toString());
		}
		return preBean;
	}

}
