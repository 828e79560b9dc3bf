/*
 * Static helpers that turn Play services connection codes and activity result codes into readable
 * names for logs. They also map a failure index to a localized string and log misconfiguration
 * hints. Nothing is stored between calls.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.anmp.disney.speedstorm.R;

/**
 * Text for GameHelper's sign-in failures: error and result code names, and the messages of its
 * failure dialogs.
 */
public class GameHelperUtils
{
	/**
	 * Messages by GameHelper's index: 0 unknown error, 1 sign-in failed, 2 app misconfigured,
	 * 3 license failed.
	 */
	private static final int[] MESSAGES = {
			R.string.gamehelper_unknown_error,
			R.string.gamehelper_sign_in_failed,
			R.string.gamehelper_app_misconfigured,
			R.string.gamehelper_license_failed,
	};

	/**
	 * Returns the localized text for one of GameHelper's failure dialogs.
	 */
	public static String getString(Context context, int which)
	{
		// Out-of-range indices fall back to 0. For example, which = 7 or which = -1 yields the
		// unknown-error text instead of throwing ArrayIndexOutOfBoundsException.
		if (which < 0 || which >= MESSAGES.length)
		{
			which = 0;
		}
		// Resolved through the given context, so the text follows that context's current locale.
		return context.getString(MESSAGES[which]);
	}

	/** Name of a Play services ConnectionResult error code. */
	public static String errorCodeToString(int errorCode)
	{
		// Codes not listed here fall to the default with the number appended. For example,
		// ConnectionResult.UNKNOWN (-1) gives "Unknown error code -1".
		switch (errorCode)
		{
		case ConnectionResult.SUCCESS: return "SUCCESS";
		case ConnectionResult.SERVICE_MISSING: return "SERVICE_MISSING";
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: return "SERVICE_VERSION_UPDATE_REQUIRED";
		case ConnectionResult.SERVICE_DISABLED: return "SERVICE_DISABLED";
		case ConnectionResult.SIGN_IN_REQUIRED: return "SIGN_IN_REQUIRED";
		case ConnectionResult.INVALID_ACCOUNT: return "INVALID_ACCOUNT";
		case ConnectionResult.RESOLUTION_REQUIRED: return "RESOLUTION_REQUIRED";
		case ConnectionResult.NETWORK_ERROR: return "NETWORK_ERROR";
		case ConnectionResult.INTERNAL_ERROR: return "INTERNAL_ERROR";
		case ConnectionResult.SERVICE_INVALID: return "SERVICE_INVALID";
		case ConnectionResult.DEVELOPER_ERROR: return "DEVELOPER_ERROR";
		case ConnectionResult.LICENSE_CHECK_FAILED: return "LICENSE_CHECK_FAILED";
		case ConnectionResult.SERVICE_UPDATING: return "SERVICE_UPDATING";
		default: return "Unknown error code " + errorCode;
		}
	}

	/** Name of an activity result code, including the games result codes 10001 to 10006. */
	public static String activityResponseCodeToString(int respCode)
	{
		// RESULT_OK is -1 and RESULT_CANCELED is 0, distinct from the games codes, so each of the
		// seven maps to its own name and every other code gets the default text.
		switch (respCode)
		{
		case Activity.RESULT_OK: return "RESULT_OK";
		case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
		case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED: return "RESULT_RECONNECT_REQUIRED";
		case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED: return "RESULT_SIGN_IN_FAILED";
		case GamesActivityResultCodes.RESULT_LICENSE_FAILED: return "RESULT_LICENSE_FAILED";
		case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED: return "RESULT_APP_MISCONFIGURED";
		case GamesActivityResultCodes.RESULT_NETWORK_FAILURE: return "RESULT_NETWORK_FAILURE";
		default: return "Unknown activity result code " + respCode;
		}
	}

	/** Logs what to check when Play Games reports the app as misconfigured. */
	public static void printMisconfiguredDebugInfo(Context context)
	{
		// Only writes an error-level log; it changes no state and shows nothing to the user. The
		// package name is read from the context so the message names the running build.
		ConsoleAndroidGLSocialLib.Log_Major_Error("Play Games reports this app as misconfigured. Check that the package name "
				+ context.getPackageName() + " and the signing certificate match a linked app in the Play Console, "
				+ "and that game_api_server_client_id names the game's web client.");
	}
}
