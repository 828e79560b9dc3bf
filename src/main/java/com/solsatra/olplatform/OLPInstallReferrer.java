/*
 * Hands an install referrer to native code via NativeUpdateInstallReferrer. A saved referrer
 * containing utm_source is reused; otherwise the caller either reports an empty string or opens an
 * InstallReferrerClient connection, held in s_referrerClient for closeConnection to end.
 */
package com.solsatra.olplatform;

import android.content.Context;

import java.net.URI;

import com.android.installreferrer.api.InstallReferrerClient;

public class OLPInstallReferrer {
	static final String REQUIRE_SEND_REFERRER = "rsend_referrer";
	static final String REFERRER_KEY = "referrer";
	
	static InstallReferrerClient s_referrerClient;
	
	public static void GetInstallReferrer(boolean fetchIfNeeded)
	{
			
			String storedReferrer = OLPJNIUtils.ReadSharedPreference(REFERRER_KEY, REQUIRE_SEND_REFERRER, "");

			if (!storedReferrer.equals("") && storedReferrer.contains("utm_source")) {
				NativeUpdateInstallReferrer(storedReferrer);
				return;
			}
			if (fetchIfNeeded == false)
			{
				NativeUpdateInstallReferrer("");
				return;
			}
			
			try {
				SetReferrer();
			} catch (Exception e) {
				// Any failure starting the connection, such as a null context, still reports an
				// empty referrer.
				NativeUpdateInstallReferrer("");
			}
		
	}
	
	private static void SetReferrer() {
		Context context = OLPJNIUtils.GetApplicationContext();
		if (context == null) {
			throw new IllegalArgumentException(
					"Please provide a valid Context.");
		}
		s_referrerClient = InstallReferrerClient.newBuilder(
				context).build();
		s_referrerClient.startConnection(new InstallReferrerListener());
	}
	
	static void closeConnection()
	{
		
		try {
			// Exceptions are ignored, including a NullPointerException when no connection was
			// started.
			s_referrerClient.endConnection();
		} catch (Exception e) {
			
		}
		
	}
	
	
	static String GetReferrerFromURL(String referrerURL) {
		if (referrerURL == null) {
			return "";
		}
		
		String referrer = "";
		try {
			URI u = new URI(referrerURL);
			referrer = u.getQuery().split("referrer=")[1];
		} catch (Exception ex) {
	
		}
		// referrer EXIST OR NOT?
		if (referrer.equals("") && (referrerURL.contains("utm_source") || referrerURL.indexOf("utm_source") > -1)) {
			referrer = referrerURL; // if referrer not exist, send all
		}
		return referrer;
	}
	public static native void NativeUpdateInstallReferrer(String referrer);
}
