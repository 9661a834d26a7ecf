/*
 * Globals holds plain static fields, so the values setUpGlobals writes apply to the whole process.
 * AndroidLog stays silent until isTest is set here.
 */
package com.soldafen.library;

import android.app.Application;
import android.content.Context;

/**
 * Base application. A subclass sets up the library's globals from Initialize().
 */
public abstract class UtilityApplication extends Application
{

	public abstract void Initialize();

	/**
	 * Sets the application-wide fields of Globals.
	 */
	protected void setUpGlobals(Context context, boolean isTest, boolean isConnectionTest, boolean isGZIP, String applicationFolder)
	{
		Globals.context = context;
		Globals.isTest = isTest;
		Globals.isConnectionTest = isConnectionTest;
		Globals.isGZIP = isGZIP;
		Globals.applicationFolder = applicationFolder;
	}
}
