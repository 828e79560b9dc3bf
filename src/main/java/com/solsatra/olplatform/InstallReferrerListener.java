package com.solsatra.olplatform;

import android.os.RemoteException;

public final class InstallReferrerListener implements z0.d_2
{
    @Override
    public void b(int responseCode)
    {
        switch (responseCode)
        {
        // Only code 0 reads the referrer. Codes 1 and 2 report an empty referrer, and any other
        // code reports nothing.
        case 0:
            z0.e_2 response = null;
            try
            {
                response = OLPInstallReferrer.s_referrerClient.b();
            }
            catch (RemoteException ex)
            {
                // On a remote failure the connection is still closed and an empty referrer is
                // reported, so native code gets an answer.
                OLPInstallReferrer.closeConnection();
                OLPInstallReferrer.NativeUpdateInstallReferrer("");
                return;
            }

            String referrerUrl = response.a.getString("install_referrer");
            referrerUrl = OLPInstallReferrer.GetReferrerFromURL(referrerUrl);
            String referrerUri = "";
            if (referrerUrl != null && referrerUrl != "")
            {
                referrerUri = referrerUrl;
                // The stored preference is rewritten on every successful read. It is cleared to
                // empty when the parsed result is null or empty.
                OLPJNIUtils.SavePreferenceString("referrer", "rsend_referrer", referrerUri);
            }
            else
                OLPJNIUtils.SavePreferenceString("referrer", "rsend_referrer", "");

            OLPInstallReferrer.closeConnection();
            OLPInstallReferrer.NativeUpdateInstallReferrer(referrerUri);

            break;
        case 2:
            OLPInstallReferrer.NativeUpdateInstallReferrer("");
            break;
        case 1:
            OLPInstallReferrer.NativeUpdateInstallReferrer("");
            break;
        }
    }

    @Override
    public void e() {}
};
