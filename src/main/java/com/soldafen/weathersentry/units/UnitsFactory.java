/*
 * Hands out one cached formatter per units setting and reads the shared Constants.unitsValue on
 * every getFormatter call, so changing that field switches formatters without a new factory.
 */
package com.soldafen.weathersentry.units;

import com.soldafen.weathersentry.utils.Constants;

import java.util.HashMap;

public class UnitsFactory {

	private static UnitsFactory instance = null;
	private static HashMap<String, UnitsFormatter> formatters = new HashMap<String, UnitsFormatter>();

	private UnitsFactory() {
	}

	/**
	 * Gets the singleton instance of the units factory.
	 * 
	 * @return the instance of the units factory
	 */
	public static synchronized UnitsFactory getInstance() {
		if (null == instance) {
			instance = new UnitsFactory();
		}
		return instance;
	}

	public UnitsFormatter getFormatter() {

		String units = Constants.unitsValue;
		UnitsFormatter formatter = formatters.get(units);

		// Anything but "Metric", null included, builds an EnglishFormatter and caches it under
		// that value.
		if (formatter == null) {
			if ("Metric".equals(units)) {
				formatter = new MetricFormatter();
			} else {
				formatter = new EnglishFormatter();
			}

			formatters.put(units, formatter);
		}
		return formatter;
	}
}
