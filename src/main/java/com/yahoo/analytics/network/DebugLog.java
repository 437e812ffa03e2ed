/*
 * Wrappers over the Android log that emit debug, warning and error messages only while
 * Yi13nImpl.consoleLogging is set; the flag is read on every call, and the WithError forms also
 * pass the throwable along.
 */
package com.yahoo.analytics.network;

import android.util.Log;

public final class DebugLog {
	
	public static void debug(String tag, String message)
	{
		if (Yi13nImpl.consoleLogging)
		{
			Log.d(tag, message);
		}
	}
	
	public static void warn(String tag, String message)
	{
		if (Yi13nImpl.consoleLogging)
		{
			Log.w(tag, message);
		}
	}
	
	public static void error(String tag, String message)
	{
		if (Yi13nImpl.consoleLogging)
		{
			Log.e(tag, message);
		}
	}
	
	public static void warnWithError(String tag, String message, Throwable errorThrown)
	{
		if (Yi13nImpl.consoleLogging)
		{
			Log.w(tag, message, errorThrown);
		}
	}
	
	public static void errorWithError(String tag, String message, Throwable errorThrown)
	{
		if (Yi13nImpl.consoleLogging)
		{
			Log.e(tag, message, errorThrown);
		}
	}
}
