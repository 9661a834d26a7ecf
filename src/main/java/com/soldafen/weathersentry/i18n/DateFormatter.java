/*
 * Formats dates, times, weekday names and time zone names in the application's locale and a
 * requested time zone, through one shared lazily created instance. Each String overload parses its
 * input with toDate and returns "" when that fails, otherwise it delegates to the Date overload.
 * Date and time patterns start from the locale's DateFormat styles and are then reshaped: time
 * patterns follow the 24-hour preference in Constants and gain meridiem and zone letters.
 * formatTime stores the resolved zone id in an instance field that getTimeFormat reads, so
 * formatTime sets it before building its format. Direct callers of getTimeFormat see the zone from
 * the last formatTime call.
 */
package com.soldafen.weathersentry.i18n;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter implements Serializable {

	private static final long serialVersionUID = 6157546538613883531L;
	private static final String TAG = "DateFormatter";
	/**
	 * LONG, MEDIUM and SHORT equal the DateFormat constants of the same names, so they are passed
	 * straight to it. SHORTEST has no DateFormat counterpart and is handled separately.
	 */
	public static final int LONG = 1;
	public static final int MEDIUM = 2;
	public static final int SHORT = 3;
	public static final int SHORTEST = 4;

	public static final int DEFAULT = MEDIUM;

	/** Month form: [0] == 'short', [1] == 'long' */
	static public final int SHORTMONTHS = 0;
	static public final int LONGMONTHS = 1;

	/** Weekday form: [0] == 'short', [1] == 'long' */
	static public final int SHORTWEEKDAYS = SHORTMONTHS;
	static public final int LONGWEEKDAYS = LONGMONTHS;

	private static DateFormatter instance = null;
	/**
	 * Written only by formatTime and read by getTimeFormat to decide between 24-hour and 12-hour
	 * layouts for UTC.
	 */
	private String timeZoneId = "";
	public static final String DATE_YYYYMMDD = "yyyy-MM-dd";
	public static final String DATE_DDMMYY = "dd.MM.yy";
	public static final String DATE_MMDDYY = "MM/dd/yy";

	/**
	 * Captured when the instance is created. The locale itself is asked for on each call rather
	 * than cached here.
	 */
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication
			.getAppContext();

	/** Default constructor */
	private DateFormatter() {
		// empty constructor
	}

	/**
	 * The singleton date format instance.
	 * 
	 * @return instance
	 */
	public synchronized static DateFormatter getInstance() {
		// Created on first request, and the synchronized method keeps concurrent first calls from
		// creating two instances.
		if (instance == null) {
			instance = new DateFormatter();
		}
		return instance;
	}

	public String formatDate(String dateTime, final int style, String timeZoneId) {
		Date date = toDate(dateTime);
		return date == null ? "" : formatDate(date, style, timeZoneId);

	}

	public String formatDate(Date dateTime, final int style, String timeZoneId) {
		SimpleDateFormat format = getDateFormat(style);
		format.setTimeZone(getTimeZone(timeZoneId));
		return replaceGermanMeridium(format.format(dateTime));
	}

	public String formatTime(String dateTime, final int timeStyle,
			String timeZoneId) {
		Date date = toDate(dateTime);
		return date == null ? "" : formatTime(date, timeStyle, timeZoneId);
	}

	public String formatTime(Date dateTime, final int timeStyle,
			String timeZoneId) {
		TimeZone tz = getTimeZone(timeZoneId);
		this.timeZoneId = tz.getID();
		// SHORTEST shows whole hours. For a zone with a part-hour raw offset it rounds up, for
		// example with +5:30 the time 14:45 becomes 15:00. With a whole-hour offset it truncates,
		// so 14:45 becomes 14:00. Daylight saving is not part of the raw offset.
		if (timeStyle == SHORTEST) {
			Calendar c = Calendar.getInstance(tz, getLocale());
			c.setTime(dateTime);
			// abs keeps negative offsets positive, so -3:30 gives -210 minutes, then -30, then 30.
			int minute = Math.abs((tz.getRawOffset() / 60000) % 60);
			if (minute > 0) {
				c.add(Calendar.HOUR_OF_DAY, 1);
			}
			c.set(Calendar.MINUTE, 0);
			dateTime = c.getTime();
		}
		SimpleDateFormat format = getTimeFormat(timeStyle);
		format.setTimeZone(tz);
		return replaceGermanMeridium(format.format(dateTime));
	}

	public String formatDayOfWeek(String dateTime, int style, String timeZoneId) {
		Date date = toDate(dateTime);
		return date == null ? "" : formatDayOfWeek(date, style, timeZoneId);
	}

	public String formatDayOfWeek(Date dateTime, int style, String timeZoneId) {
		String pattern = "EEE";
		if (style == DateFormatter.LONG) {
			pattern = "EEEE";
		}
		DateFormat sdf = new SimpleDateFormat(pattern, getLocale());
		sdf.setTimeZone(getTimeZone(timeZoneId));
		String value = replaceGermanMeridium(sdf.format(dateTime));
		// Capitalises the first letter in the current locale, for locales whose weekday names are
		// lowercase.
		return new StringBuilder(String.valueOf(value.substring(0, 1)
				.toUpperCase(getLocale()))).append(value.substring(1))
				.toString();
	}

	public String formatTimeZone(String dateTime, int style, String timeZoneId) {
		Date date = toDate(dateTime);
		return date == null ? "" : formatTimeZone(date, style, timeZoneId);
	}

	public String formatTimeZone(Date dateTime, int style, String timeZoneId) {
		String pattern = "z";
		if (style == DateFormatter.LONG) {
			pattern = "zzzz";
		}
		DateFormat sdf = new SimpleDateFormat(pattern, getLocale());
		sdf.setTimeZone(getTimeZone(timeZoneId));
		return replaceGermanMeridium(sdf.format(dateTime));
	}

	private TimeZone getTimeZone(String timeZoneId) {
		// A null or empty id falls back to UTC. TimeZone.getTimeZone returns GMT for an id it does
		// not recognise.
		String id = CommonUtil.isEmpty(timeZoneId) ? "UTC" : timeZoneId;
		return TimeZone.getTimeZone(id);
	}

	public SimpleDateFormat getDateFormat(int dateStyle) {
		// Clamps the style into DateFormat's 1..3 range, so 0 becomes LONG and SHORTEST (4)
		// becomes SHORT before its year is stripped.
		int style = (dateStyle <= 3 ? (dateStyle < 1 ? 1 : dateStyle) : 3);
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(
				style, getLocale());
		if (dateStyle == SHORTEST) {
			String pattern = sdf.toPattern();
			// Removes the year run together with its adjoining separators, for example "dd.MM.yy"
			// becomes "dd.MM" and "M/d/yy" becomes "M/d".
			pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
			sdf.applyPattern(pattern);
		}
		return sdf;
	}

	public SimpleDateFormat getTimeFormat(int timeStyle) {
		int style = timeStyle <= 3 ? (timeStyle < 1 ? 1 : timeStyle) : 3;
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
				.getTimeInstance(style, getLocale());
		String pattern = sdf.toPattern();
		String timePreference = getTimePreference();
		// Swaps every hour letter for the preferred one, for example "h:mm a" becomes "H:mm a"
		// when 24-hour display is on.
		if (!CommonUtil.isEmpty(timePreference)
				&& !pattern.contains(timePreference)) {
			// 24H and 12H cases
			pattern = pattern.replaceAll("[Hh]", timePreference);
		}
		if (timeStyle == SHORTEST) {
			// SHORTEST uses a fixed pattern. A 12-hour pattern with an empty or non-UTC stored
			// zone gives "h a", for example "3 PM". A 24-hour pattern or a UTC zone gives "HHmm",
			// for example "1500".
			pattern = !pattern.contains("H")
					&& (CommonUtil.isEmpty(timeZoneId)
					|| !(timeZoneId.equalsIgnoreCase("UTC") || timeZoneId
							.equalsIgnoreCase("UTC"))) ? "h a" : "HHmm";
		} else {
			// need to add time zone, GMT or the like
			if (pattern.contains("H")
					|| !CommonUtil.isEmpty(timeZoneId)
					&& (timeZoneId.equalsIgnoreCase("UTC") || timeZoneId
							.equalsIgnoreCase("UTC"))) {
				pattern = pattern.replace("a", "").trim()
						.replaceAll("h", "H");
			}
			// A zone letter is appended when missing, with the meridiem added first for 12-hour
			// patterns. For example, "h:mm" with a non-UTC zone becomes "h:mm a z".
			if (!pattern.endsWith("z")) {
				if (pattern.contains("h") && !pattern.contains("a")) {
					pattern = pattern + " a";
				}
				pattern = pattern + " z";
			} else {
				// The pattern already ends in a zone letter, so for a 12-hour pattern the meridiem
				// goes before the zone, turning "h:mm z" into "h:mm a z".
				if (pattern.contains("h") && !pattern.contains("a")) {
					pattern = pattern.replace("z", "a z");
				}
			}
		}
		sdf.applyPattern(pattern);
		return sdf;
	}

	private String getTimePreference() {

		// Reads the flag that Prefernceparsing sets from the selected time format.
		return Constants.is24Hours ? "H" : "h";

	}

	private Locale getLocale() {
		return appContext.getLocale();
	}

	private Date toDate(String dateTime) {

		// Both input forms are read as UTC. A parse failure is logged and gives null, for which
		// the String overloads return "", as callers show for a missing date.
		String pattern = dateTime.contains("Z") ? "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
				: "MM/dd/yyyy hh:mm:ss a";
		// The parse uses the application locale, so the AM/PM text in the second input form must
		// match that locale's markers.
		DateFormat df = new SimpleDateFormat(pattern,
				appContext.getLocale());
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = null;
		try {
			date = df.parse(dateTime);
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		return date;
	}

	private String replaceGermanMeridium(String dateTime) {
		// Shortens the German meridiem words, so "nachm." becomes "nm." and "vorm." becomes "vm.".
		// Empty input is returned unchanged.
		return CommonUtil.isEmpty(dateTime) ? dateTime : dateTime.replaceAll(
				"nachm", "nm").replaceAll("vorm", "vm");
	}

	/**
	 * Takes epoch milliseconds and a caller-supplied pattern. No time zone is set, so
	 * SimpleDateFormat's default zone applies, and the German meridiem replacement is skipped.
	 */
	public String formatDate(long dateTime, String format) {

		final Date date = new Date(dateTime);
		DateFormat dateFormat = new SimpleDateFormat(format, appContext.getLocale());

		return dateFormat.format(date);

	}

}
