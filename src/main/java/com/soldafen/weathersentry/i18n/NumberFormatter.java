/*
 * A lazily created singleton that asks the application for its locale on every call, so a change
 * of locale applies to the next format or parse. Each call gets a fresh DecimalFormat, so the
 * calls share no formatter state.
 */
package com.soldafen.weathersentry.i18n;

import com.soldafen.weathersentry.WeatherApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Converts decimal numbers between plain text ("45.5", as Double.toString writes it) and the
 * text of the application locale ("45,5" in French), without grouping.
 */
public class NumberFormatter {

	private static NumberFormatter instance = null;

	/**
	 * The context is fetched once, when the singleton is created, so the application must be set
	 * up before the first getInstance.
	 */
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication
			.getAppContext();

	private NumberFormatter() {
	}

	public synchronized static NumberFormatter getInstance() {
		if (instance == null) {
			instance = new NumberFormatter();
		}
		return instance;
	}

	/**
	 * Formats a plain decimal in the application locale, keeping its number of decimals: "0.0"
	 * gives "0.0" in English and "0,0" in French. Throws NumberFormatException if the text is
	 * not a plain decimal.
	 */
	public String format(String plainDecimal) {
		BigDecimal value = new BigDecimal(plainDecimal);
		DecimalFormat format = getFormat();
		// The scale sets both bounds. "45.50" has scale 2 and prints "45.50" (or "45,50"), not
		// "45.5".
		format.setMinimumFractionDigits(value.scale());
		format.setMaximumFractionDigits(value.scale());
		return format.format(value);
	}

	/**
	 * Reads plain or locale text back as plain decimal text: "45.5" and, in French, "45,5" both
	 * give "45.5". Text that is neither is returned as it is, so an empty field stays empty.
	 */
	public String parse(String text) {
		try {
			// Plain text is tried first, so "45.5" gives "45.5" in any locale. The locale is only
			// consulted when this fails.
			return new BigDecimal(text).toPlainString();
		} catch (NumberFormatException e) {
			DecimalFormat format = getFormat();
			format.setParseBigDecimal(true);
			ParsePosition position = new ParsePosition(0);
			// With parseBigDecimal set, parse returns a BigDecimal, so the cast holds and no
			// digits are lost to double.
			BigDecimal value = (BigDecimal) format.parse(text, position);
			// Text left over after the number means it was not a number in this locale.
			if (value == null || position.getIndex() < text.length()) {
				return text;
			}
			return value.toPlainString();
		}
	}

	private DecimalFormat getFormat() {
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(appContext.getLocale());
		format.setGroupingUsed(false);
		return format;
	}
}
