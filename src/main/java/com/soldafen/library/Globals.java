package com.soldafen.library;

import android.content.Context;

/**
 * This class contains fields application wide.
 */
public class Globals {
	
	/** The context. */
	public static Context context;
	/**
	 *  The subclass applications should set the "isTest" flag appropriately.
	 * */
	public static boolean isTest = true;
	
	/** The is connection test. */
	public static boolean isConnectionTest = false;
	
	/** The is gzip. */
	public static boolean isGZIP = false;
	
	/** it is used for Application specific folder */
	public static String applicationFolder	=	"genericApFolder";
}
