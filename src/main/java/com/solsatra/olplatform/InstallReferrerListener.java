/*
 * Handles the result of connecting to the install referrer service. On OK it reads the referrer,
 * reduces it with OLPInstallReferrer.GetReferrerFromURL, stores it in preferences, closes the
 * connection and reports it to native code. Each handled outcome ends in one
 * NativeUpdateInstallReferrer call, with an empty string when no referrer was obtained.
 */
package com.solsatra.olplatform;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public final class InstallReferrerListener implements InstallReferrerStateListener
{
    @Override
    public void onInstallReferrerSetupFinished(int responseCode)
    {
        // Only OK, FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE are handled; any other response
        // code does nothing.
        switch (responseCode)
        {
        case InstallReferrerResponse.OK:
            ReferrerDetails response = null;
            try
            {
                // On a RemoteException the connection is still closed, and native code is told the
                // referrer is empty.
                response = OLPInstallReferrer.s_referrerClient.getInstallReferrer();
            }
            catch (RemoteException ex)
            {
                OLPInstallReferrer.closeConnection();
                OLPInstallReferrer.NativeUpdateInstallReferrer("");
                return;
            }

            String referrerUrl = response.getInstallReferrer();
            referrerUrl = OLPInstallReferrer.GetReferrerFromURL(referrerUrl);
            String referrerUri = "";
            // A null or empty extracted value is stored as an empty string, so the preference is
            // written in both branches and replaces any earlier value.
            if (referrerUrl != null && !referrerUrl.equals(""))
            {
                referrerUri = referrerUrl;
                OLPJNIUtils.SavePreferenceString(OLPInstallReferrer.REFERRER_KEY, OLPInstallReferrer.REQUIRE_SEND_REFERRER, referrerUri);
            }
            else
                OLPJNIUtils.SavePreferenceString(OLPInstallReferrer.REFERRER_KEY, OLPInstallReferrer.REQUIRE_SEND_REFERRER, "");

            OLPInstallReferrer.closeConnection();
            OLPInstallReferrer.NativeUpdateInstallReferrer(referrerUri);

            break;
        case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
            OLPInstallReferrer.NativeUpdateInstallReferrer("");
            break;
        case InstallReferrerResponse.SERVICE_UNAVAILABLE:
            OLPInstallReferrer.NativeUpdateInstallReferrer("");
            break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {}
};
