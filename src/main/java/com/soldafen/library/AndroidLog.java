/*
 * Static helpers that forward to android.util.Log at debug, error and info level. Each call reads
 * Globals.isTest again, so a flag set later, as UtilityApplication.setUpGlobals does, takes effect
 * on the next call.
 */
package com.soldafen.library;

import android.util.Log;

/**
 * Logging over android.util.Log. Nothing is logged unless Globals.isTest is set. A null message
 * is logged as "null", because android.util.Log rejects null messages.
 */
public class AndroidLog
{

	public static void d(String tag, String msg)
	{
		if (Globals.isTest)
		{
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr)
	{
		if (Globals.isTest)
		{
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg)
	{
		if (Globals.isTest)
		{
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		if (Globals.isTest)
		{
			Log.e(tag, String.valueOf(msg), tr);
		}
	}

	public static void i(String tag, String msg)
	{
		if (Globals.isTest)
		{
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * Logs the exception's message and stack trace at error level.
	 */
	public static void printStackTrace(String tag, Exception e)
	{
		if (Globals.isTest)
		{
			// e must not be null when logging is on, because its message is read before logging. A
			// null message is logged as "null".
			Log.e(tag, String.valueOf(e.getMessage()), e);
		}
	}
}
