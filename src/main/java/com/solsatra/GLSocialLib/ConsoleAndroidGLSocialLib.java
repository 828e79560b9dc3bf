/*
 * Thin wrappers over android.util.Log at the debug, info and error levels. Every message passes
 * through unchanged under the shared tag.
 */
package com.solsatra.GLSocialLib;

import android.util.Log;

/**
 * Log output of the social library, all under one tag.
 */
public class ConsoleAndroidGLSocialLib
{
	public static final String TAG = "GLSocialLib";

	public static void Log_Debug(String message)
	{
		Log.d(TAG, message);
	}

	public static void Log_Info(String message)
	{
		Log.i(TAG, message);
	}

	public static void Log_Major_Error(String message)
	{
		Log.e(TAG, message);
	}
}
