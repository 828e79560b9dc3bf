/*
 * Runs one of four jobs, chosen by the action code given to the constructor. Code 0 starts user
 * location detection. Code 1 loads shared values from the content providers of the other listed
 * packages. Code 2 registers the lifecycle observer, and any other code fetches the advertising ID
 * synchronously. Init posts code 2 to the UI thread, and RefreshGoogleAdIdAsync runs code 3 on a
 * new thread.
 */
package com.solsatra.olplatform;

import android.net.Uri;

import androidx.activity.ComponentActivity;

public final class ActivityTask implements Runnable
{

    public final int action;
    public ActivityTask(int action)
    {
        this.action = action;
    }
    @Override
    public final void run()
    {
        switch(action)
        {
            case 0:
                LocationDetector.InitUserLocation();
                break;
            case 1:
                if(OLPDataSharing.s_useStartupTimeImprovement)
                    OLPDataSharing.InitSolsatraPackages();
                // Providers are only queried while the map is still empty, so running this task
                // again after values were loaded queries nothing.
                if(OLPDataSharing.externalProvidersValuesHM.isEmpty()){
                    for (String str:OLPDataSharing.solsatraPackages) {
                        // Skips any package whose name contains this application's package name,
                        // so the app never reads from its own provider.
                        if (!str.contains(OLPDataSharing.s_applicationPackageName)) {
                            Uri uri = Uri.parse("content://" + str + "/key/");
                            OLPDataSharing.fillDBArray(uri,false);
                        }
                    }
                }
                break;
            case 2:
                // Init() posts this case only after checking that s_activity is an
                // ComponentActivity and creating s_lifecycleObserver.
                ComponentActivity activity = (ComponentActivity)OLPJNIUtils.s_activity;
                activity.getLifecycle().addObserver(OLPJNIUtils.s_lifecycleObserver);
                break;
            default:
                OLPJNIUtils.RefreshGoogleAdIdSync();
                break;
        }
    }
}
