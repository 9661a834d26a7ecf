/*
 * Formats date-time strings and Date values for display. Most public methods parse a timestamp,
 * pick a 12- or 24-hour pattern from Constants.is24Hours, format the date and pass the text
 * through replaceGermanMeridium to shorten the German AM/PM markers. The type string given to
 * formateDateTime and its instance counterparts selects one private formatter helper, and input
 * that cannot be parsed yields an empty result instead of an exception. Formatters are kept in
 * fields, some static and some per instance, so the instance-only routes need a DateUtils object.
 * getIssueDateTime builds relative labels by comparing the yyyy-MM-dd strings of the issue day,
 * today and yesterday.
 */
package com.soldafen.weathersentry.utils;

import android.content.Context;
import android.util.Log;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static final String TAG = "DateUtils";
	/**
	 * Reads timestamps with milliseconds and a numeric zone offset, such as 14:30:00.000+0000
	 * after the date and the T; parseDate and formateDateTime(String) both depend on it.
	 */
	private static final SimpleDateFormat dateFormatToolTipResponse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	private static final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
	/**
	 * Assigned only by getSimpleDateFormat and read again by getYesterdayDate, so that method
	 * depends on an earlier call having set it.
	 */
	private static SimpleDateFormat sdf = null;
	private static final SimpleDateFormat curconTime = new SimpleDateFormat(
			"hh:mm a MM/dd/yy z");
	private static final SimpleDateFormat curconTime24hours = new SimpleDateFormat(
			"HH:mm MM/dd/yy z");
	private static final SimpleDateFormat cunsultationPostTime = new SimpleDateFormat(
			"MM/dd/yy hh:mm z");
	
	private static final SimpleDateFormat timeFormatForAnimation = new SimpleDateFormat(
			"hh:mm a");
	private static final SimpleDateFormat timeFormatForAnimation24hours = new SimpleDateFormat(
			"HH:mm");
	
	private static final SimpleDateFormat dateFormatForAnimation = new SimpleDateFormat("MM/dd/yy");
	
	/**
	 * These are instance fields, unlike the static formatters above, so only the instance methods
	 * below can reach them.
	 */
	private SimpleDateFormat hourPricip12 = new SimpleDateFormat("hh a");
	private SimpleDateFormat hourPricip24 = new SimpleDateFormat("HH mm");
	
	private SimpleDateFormat pricipitationTime12 = new SimpleDateFormat(
	"hh:mm a MM/dd/yy");
	
	private SimpleDateFormat pricipitationTime24 = new SimpleDateFormat(
	"HH:mm MM/dd/yy");


private SimpleDateFormat cunsultationPostTimezone12 = new SimpleDateFormat(
		"MM/dd/yy hh:mm a z");

private SimpleDateFormat cunsultationPostTimezone24 = new SimpleDateFormat(
		"MM/dd/yy HH:mm z");


	

	/**
	 * Parses dateTime with the response pattern and dispatches on type, ignoring case; an unknown
	 * type or an unparsable value leaves the buffer empty, so the result is the empty string.
	 */
	public static String formateDateTime(String dateTime, String type) {
		Log.d("","dateTime= in "+dateTime);
		StringBuffer strResult = new StringBuffer();
		if (type.equalsIgnoreCase("Dayname")) {
			strResult.append(getDayname(parseDate(dateTime)));
		} 
		else if (type.equalsIgnoreCase("curconTime")) {
			strResult.append(getcurconDate(parseDate(dateTime)));
		} 
        else if (type.equalsIgnoreCase("LightningTime")) {
			strResult.append(getLightningTime(parseDate(dateTime)));
		} 
		else if (type.equalsIgnoreCase("CunsultationPostTime")) {
			strResult.append(getPostTime(parseDate(dateTime)));
		}
		return replaceGermanMeridium(strResult.toString());
	}
	
	/**
	 * Instance counterpart for the consultation and hourly formats, which live in instance fields;
	 * a time of 14:30 under HourTime gives "02 PM" in 12-hour mode and "14 30" in 24-hour mode.
	 */
	public String formateDateTimeConsultation(String dateTime, String type) {
		StringBuffer strResult = new StringBuffer();
		
		if (type.equalsIgnoreCase("CunsultationPostTime")) {
			strResult.append(getPostTimecunsultation(parseDate(dateTime)));
		}
		else if(type.equalsIgnoreCase("HourTime")){
			
			strResult.append(getHourpricip(parseDate(dateTime)));
		}
			
		return replaceGermanMeridium(strResult.toString());
	}
	public String formateDateTimepriciptime(String dateTime, String type) {
		StringBuffer strResult = new StringBuffer();
		if (type.equalsIgnoreCase("PricipDate")) {
			strResult.append(getPricipitationDate(parseDate(dateTime)));
		} 
			
		return replaceGermanMeridium(strResult.toString());
	}


	private String getHourpricip(Date date) {
		String result = "";
		if (date != null) {
			// Constants.is24Hours is read on each call, so changing it takes effect without
			// rebuilding any formatter.
			if (Constants.is24Hours) {
				result = hourPricip24.format(date);
			} else {
				result = hourPricip12.format(date);
			}
		}
		return replaceGermanMeridium(result);
		
	}

	private String getPricipitationDate(Date date) {
		String result = "";
		if (date != null) {
			if (Constants.is24Hours) {
				result = pricipitationTime24.format(date);
			} else {
				result = pricipitationTime12.format(date);
			}
		}
		return replaceGermanMeridium(result);
	}

	/**
	 * Formats a response timestamp as the time, a dash and MM/dd/yy; for example, 14:30 gives
	 * "02:30 PM - " followed by the date in 12-hour mode.
	 */
	public static String formateDateTime(String dateTime) {
		String dateString = "";
		if(!CommonUtil.isEmpty(dateTime)){
			if(dateTime.contains("Z")){
				// A trailing Z is rewritten to +0000 because the Z pattern letter expects a
				// numeric offset; every Z in the string is replaced, not only the last one.
				dateTime = dateTime.replace("Z", "+0000");
			}
			// Any parse failure is swallowed, and the method then returns the empty string.
			try {
				Date date = dateFormatToolTipResponse.parse(dateTime);
				if (Constants.is24Hours) {
					dateString=timeFormatForAnimation24hours.format(date) + " - " + dateFormatForAnimation.format(date);
				} else {
					dateString=timeFormatForAnimation.format(date) + " - " + dateFormatForAnimation.format(date);
				}
			} catch (Exception e) {

			}
		}
		return replaceGermanMeridium(dateString);
	}
	/**
	 * Returns the short weekday name for a timestamp written with a literal Z, parsed and
	 * formatted in UTC so the weekday is the UTC day rather than the device's day; input without a
	 * Z, or input that fails to parse, returns the empty string.
	 */
	public static String formateDay(Context context, String dateTime) {
		String strDateTime = "";
		DateFormat dateParser = null;

		if (dateTime != null && !dateTime.equals("")) {
			String parsePattern;
			WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
			if (dateTime.contains("Z")) {
				// The Z is matched as plain text, so the UTC zone must be set on the parser for
				// the time to be read as UTC.
				parsePattern = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
				dateParser = new SimpleDateFormat(parsePattern,appContext.getLocale());
				dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			
			Date date = null;
			if (dateParser != null) {
				try {
					date = dateParser.parse(dateTime);
				} catch (ParseException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			} 

			if (date != null) {
				DateFormat dateFormatter = new SimpleDateFormat("E",appContext.getLocale());
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				strDateTime = dateFormatter.format(date);
			}
		}
		return strDateTime;
	}
	
	/**
	 * Uses the same parsing as formateDay but yields the full weekday name.
	 */
	public static String formateDayDash(String dateTime) {
		String strDateTime = "";
		DateFormat dateParser = null;

		if (dateTime != null && !dateTime.equals("")) {
			String parsePattern;
			WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
			if (dateTime.contains("Z")) {
				parsePattern = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
				dateParser = new SimpleDateFormat(parsePattern,appContext.getLocale());
				dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			
			Date date = null;
			if (dateParser != null) {
				try {
					date = dateParser.parse(dateTime);
				} catch (ParseException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			} 

			if (date != null) {
				DateFormat dateFormatter = new SimpleDateFormat("EEEE",appContext.getLocale());
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				

				strDateTime = dateFormatter.format(date);
			}
		}
		return strDateTime;
	}
	
	/**
	 * Uses the same parsing as formateDay but formats the month and day without padding, so the
	 * fifth of March reads 3/5.
	 */
	public static String formateMonth(Context context, String dateTime) {
		String strDateTime = "";
		DateFormat dateParser = null;

		if (dateTime != null && !dateTime.equals("")) {
			String parsePattern;
			WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
			if (dateTime.contains("Z")) {
				parsePattern = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
				dateParser = new SimpleDateFormat(parsePattern,appContext.getLocale());
				dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			
			Date date = null;
			if (dateParser != null) {
				try {
					date = dateParser.parse(dateTime);
				} catch (ParseException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			} 

			if (date != null) {
				DateFormat dateFormatter = new SimpleDateFormat("M/d",appContext.getLocale());
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				strDateTime = dateFormatter.format(date);
			}
		}
		return strDateTime;
	}

	/**
	 * Returns null instead of throwing when the text does not match the response pattern; every
	 * helper that receives the result turns null into an empty string.
	 */
	private static Date parseDate(String date) {
		Date parsedDate = null;
		try {
			parsedDate = dateFormatToolTipResponse.parse(date);
		} catch (Exception e) {

		}
		return parsedDate;
	}

	private static String getDayname(Date date) {
		return (date!=null ? replaceGermanMeridium(dayNameFormat.format(date)) : "");
	}
	
	private static String getLightningTime(Date date) {
		String lightningTime= "";
		if(date!=null){
		 // Epoch milliseconds as a decimal string, which does not depend on time zone or locale.
		 long miliseconds = date.getTime();
		 lightningTime = ""+miliseconds;
		}
		
		return lightningTime;
	}
	
	private static String getPostTime(Date date) {
		return (date!=null ? replaceGermanMeridium(cunsultationPostTime.format(date)) : "");
	}

	
	private String getPostTimecunsultation(Date date) {
		String result = "";
		if (date != null) {
			if (Constants.is24Hours) {
				result = cunsultationPostTimezone24.format(date);
			} else {
				result = cunsultationPostTimezone12.format(date);
			}
		}
		return replaceGermanMeridium(result);
	}
	
	private static String getcurconDate(Date date) {
		String result = "";
		if (date != null) {
			if (Constants.is24Hours) {
				result = curconTime24hours.format(date);
			} else {
				result = curconTime.format(date);
			}
		}
		return replaceGermanMeridium(result);
	}
	
	/**
	 * Formats an epoch-milliseconds string as a time of day; the result stays null when the text
	 * is empty, not numeric, or too large for Long.valueOf.
	 */
	public static String getTimeForAnimation(String timeStamp) {
		String result = null; 
		if(!CommonUtil.isEmpty(timeStamp) && CommonUtil.isNumber(timeStamp)) {
			Date date = null;
			try {
				date = new Date ( Long.valueOf(timeStamp).longValue() );
			} catch( NumberFormatException e ) {
				AndroidLog.printStackTrace(TAG + ", (timeStamp=" + timeStamp + ")", e);
			}
			
			if(date != null) {
				if (Constants.is24Hours) {
					result = timeFormatForAnimation24hours.format(date);
				} else {
					result = timeFormatForAnimation.format(date);
				} 
			}
		}
		return replaceGermanMeridium(result);
	}
	
	public static String getLocatTZ() {
		return (java.util.TimeZone.getDefault()).getID();
	}
	
	/**
	 * Builds a localized issue label. Yesterday is checked before today, and each is found by
	 * comparing yyyy-MM-dd strings in the default time zone. Type "Listing" uses the short list
	 * labels; any other type uses the longer ones. An older issue shows MM/dd/yyyy and, outside
	 * Listing, also the time. For example, a 12-hour issue at 9:05 PM today gives the issued_at
	 * label followed by 9:05PM.
	 */
	public static String getIssueDateTime(Context context, Date issue, String type) {
		AndroidLog.d("TIME", ""+issue);
		String retVal = null;
		if(issue != null) {
			SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy");
			
			SimpleDateFormat timeFormater;
			
			if(Constants.is24Hours) {
				timeFormater = new SimpleDateFormat("HH:mm");
			} else {
				timeFormater = new SimpleDateFormat("h:mma");
			}
			String strTime = timeFormater.format(issue);
			
			// getTodayDate must run before getYesterdayDate, because it assigns the shared sdf
			// field that getYesterdayDate formats with.
			String strTodayDate = getTodayDate();
			String strYesterdayDate = getYesterdayDate();
			String strIssueDate = getIssueDateInString(issue);
			
			
			String dateString ;
			if(type.equals("Listing")) {
				if(strIssueDate.equals(strYesterdayDate)) {
					retVal =  context.getString(R.string.label_yesterday_at) + ' ' +  strTime ;
				}
				else if(strIssueDate.equals(strTodayDate)) {
					retVal =  context.getString(R.string.label_issued_at) + ' ' + strTime ;
				} else {
					dateString = dateFormater.format(issue);
					retVal =  context.getString(R.string.label_issued_on) + ' ' + dateString ;
				}
			}
			else {
				if(strIssueDate.equals(strYesterdayDate)) {
					retVal = context.getString(R.string.label_issued_yesterday_at) + ' ' + strTime;
				}
				else if(strIssueDate.equals(strTodayDate)) {
					retVal = context.getString(R.string.label_issued_today_at) + ' ' + strTime;
				}
				else {
					dateString = dateFormater.format(issue);
					retVal = context.getString(R.string.label_issued) + ' ' + dateString + ' ' + context.getString(R.string.label_at) + ' ' + timeFormater.format(issue);
				}
			}
		
		}
		return replaceGermanMeridium(retVal);
	}
	
	private static String getIssueDateInString(Date issueDate) {
		return replaceGermanMeridium(getSimpleDateFormat().format(issueDate));
	}
	private static String getYesterdayDate() {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls back across month and year boundaries, so the first day of a month
		// yields the last day of the previous month.
		yesterday.add(Calendar.DAY_OF_MONTH,-1);
		Date yesterdayDate = yesterday.getTime();
		return  replaceGermanMeridium(sdf.format(yesterdayDate));
	}
	
	private static String getTodayDate() {
		Calendar today = Calendar.getInstance();
		Date todayDate = today.getTime();
		return  replaceGermanMeridium(getSimpleDateFormat().format(todayDate));
	}
	
	private static SimpleDateFormat getSimpleDateFormat() {
		// Creates a new formatter on each call and stores it in sdf for getYesterdayDate.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf;
	}

	/**
	 * Leaves input that CommonUtil.isEmpty rejects unchanged; replaceAll treats the search text as
	 * a regular expression, which here matches the letters as they are, so "02:30 nachm." becomes
	 * "02:30 nm.".
	 */
	public static String replaceGermanMeridium(String dateValue){
		
		if(!CommonUtil.isEmpty(dateValue)){
			//Replace Afternoon/Forenoon for German Locale
			//vorm - nachm
			dateValue = dateValue.replaceAll("nachm", "nm");
			dateValue = dateValue.replaceAll("vorm", "vm");
			
		}
		return dateValue;
	}
}
