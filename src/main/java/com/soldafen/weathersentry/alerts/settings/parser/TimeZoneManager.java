package com.soldafen.weathersentry.alerts.settings.parser;

import com.soldafen.weathersentry.alerts.settings.bean.QuietPeriodTimeZonebean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TimeZoneManager generates a List of <code>{@link QuietPeriodTimeZonebean}</code> objects which are used in creating/editing
 * a quiet period.
 */
public class TimeZoneManager {
	/**
	 * Filled once when the class loads and only read afterwards. Ids starting with Etc or SystemV
	 * are left out.
	 */
	private static final Map<String, TimeZone> TIMEZONES = new ConcurrentHashMap<String, TimeZone>();
	/**
	 * Maps id, locale language and country and DST flag to a dropdown label. The UTC prefix in each label is
	 * the one computed when the entry was first stored.
	 */
	private static final Map<String, String> FORMAT_CACHE = new ConcurrentHashMap<String, String>();

	static {
		TIMEZONES.putAll(loadTimeZones());
	}

	private static synchronized Map<String, TimeZone> loadTimeZones() {
		Map<String, TimeZone> results = new HashMap<String, TimeZone>();
		String[] ids = TimeZone.getAvailableIDs();
		for (int i = 0; i < ids.length; i++) {
			TimeZone tz = TimeZone.getTimeZone(ids[i]);
			// The prefix check runs on the lowercased id, so any casing of Etc or SystemV is
			// dropped.
			if (!tz.getID().toLowerCase().startsWith("etc") &&
					!tz.getID().toLowerCase().startsWith("systemv")) {
				results.put(ids[i], tz);
			}
		}
		return results;
	}

	/**
	 * Returns an instance of a List<QuietPeriodTimeZonebean> , this is used to populate the timezone dropdown menu in creating/editing
	 * a quiet period.
	 * 
	 * @param locale the current locale
	 * @return the time zone options for the dropdown
	 */
	public ArrayList<QuietPeriodTimeZonebean> getTimeZoneDropdown(Locale locale) {

		ArrayList<QuietPeriodTimeZonebean> tzOptionsArray = new ArrayList<QuietPeriodTimeZonebean>();

		// Get all Possible Timezones
		List<TimeZone> timezone_list = filterSort(locale);

		// build array of timezone display objects
		int n  = timezone_list.size();
		for (int i = 0; i < n ; i++) {
			QuietPeriodTimeZonebean pairBean = new QuietPeriodTimeZonebean();
			TimeZone tz = timezone_list.get(i);
			String display = formatDisplayString((tz.useDaylightTime() && tz.inDaylightTime(new java.util.Date())), tz, locale);
			pairBean.setDisplayValue(display);
			pairBean.setValue(tz.getID());
			// add new TZ object to timezone options array
			tzOptionsArray.add(pairBean);
		}
		return tzOptionsArray;
	}

	private List<TimeZone> filterSort(Locale locale) {
		List<TimeZone> list = new LinkedList<TimeZone>();
		// Zones with the same label collapse to one entry. On a clash, a zone whose id starts with
		// "US" replaces the held one. Otherwise the first one seen stays, and which that is
		// depends on map iteration order.
		Map<String, TimeZone> uniq = new HashMap<String, TimeZone>();
		for (Map.Entry<String, TimeZone> entry : TIMEZONES.entrySet()) {
			TimeZone tz = entry.getValue();
			boolean dst = tz.useDaylightTime() && tz.inDaylightTime(new java.util.Date());
			String display = formatDisplayString(dst, tz, locale);
			if (!uniq.containsKey(display)) {
				uniq.put(display, tz);
			} else {
				if (tz.getID().startsWith("US")) {
					uniq.put(display, tz);
				}
			}
		}
		list.addAll(uniq.values());
		// Order is raw offset ascending, then display name in the default locale.
		Collections.sort(list, new TimeZoneComparator());
		return list;
	}

	/**
	 * Worker method that builds a human readable string for a given class in the java.util.TimeZone class.
	 *
	 * @param dst value indicating if daylight savings time is active
	 * @param tz the input time zone object
	 * @param locale the current locale
	 * @return a formatted string which properly represents a human readable version of the timezone
	 */
	private String formatDisplayString(boolean dst, TimeZone tz, Locale locale) {
		// Example key: "America/Chicago_en_United_States_true" when the locale's language is en
		// and its country shows as United States.
		String key = tz.getID() + "_" + locale.getLanguage() + "_" + locale.getDisplayCountry().replace(" ", "_") + "_" + dst;
		String display = "";
		if (FORMAT_CACHE.containsKey(key)) {
			display = FORMAT_CACHE.get(key);
		} else {
			display = formatUTCDisplay(tz) + tz.getDisplayName(dst, TimeZone.LONG, locale);
			FORMAT_CACHE.put(key, display);
		}
		return display;
	}

	/**
	 * Returns a formatted UTC difference for the current time and a single input time zone
	 * 
	 * @param tz the timezone to calculate the time difference
	 */
	private String formatUTCDisplay(TimeZone tz) {
		/* handle the UTC portion*/
		int rawOffset = tz.getOffset(new Date().getTime());
		// The offset comes from getOffset at the current instant, so DST is included. Integer
		// division truncates toward zero: -12600000 ms gives hour -3, and abs(-210) % 60 gives
		// minute 30, so the result is "(UTC-03:30) ".
		int hour = rawOffset / (60 * 60 * 1000);
		int minute = Math.abs(rawOffset / (60 * 1000)) % 60;
		StringBuilder sb = new StringBuilder();
		sb.append("(UTC");
		// When the whole-hour part is zero, nothing follows "UTC" and the result is "(UTC) ".
		if (hour != 0) {
			if (hour > 0) {
				sb.append("+");
			}
			String h = hour + "";
			if (hour < 0) {
				// The sign is stripped before padding so -5 becomes "-05" rather than "0-5".
				h = h.replaceFirst("-", "");
				sb.append("-");
			}
			if (h.length() == 1) {
				sb.append("0");
			}
			sb.append(h);
			sb.append(":");
			String m = minute + "";
			if (m.length() == 1) {
				sb.append("0");
			}
			sb.append(m);
		}
		sb.append(") ");
		return sb.toString();
	}

	/**
	 * Sorts by raw offset without DST, then by display name.
	 */
	private static class TimeZoneComparator implements Comparator<TimeZone> {

		public TimeZoneComparator() {
			super();
		}

		@Override
		public int compare(TimeZone timezone, TimeZone another_timezone) {
			int result;
			if (timezone.getRawOffset() > another_timezone.getRawOffset())
				result = 1;
			else if (timezone.getRawOffset() == another_timezone.getRawOffset()) {
				String tz1_name = timezone.getDisplayName();
				String tz2_name = another_timezone.getDisplayName();
				result = tz1_name.compareTo(tz2_name);
			} else {
				result = -1;
			}
			return result;
		}
	}
}
