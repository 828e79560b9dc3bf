/*
 * Requests the app set ID through a Play services API client. getAppSetId first checks that the
 * installed Play services meet the version AppSetClient reports as its minimum. If so, it builds
 * an ApiCall that requires the app set ID feature and returns the Task produced by d. Otherwise it
 * returns a Task that has already failed.
 */
package app.appset;

import android.content.Context;

import api.ApiCall;

import appsetid.AppSetFeatures;
import appsetid.AppSetIdClient;

import builders.ClientBuilder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import factories.ResultFactory;

import shared.ApiCallBuilder;

import ui.EventHolder;

/**
 * API client for AppSet functionality.
 */
public final class AppSetApiClient extends GoogleApi implements AppSetIdClient {
    
    public static final EventHolder API = new EventHolder("AppSet.API", new ResultFactory(1), new ClientBuilder());
    public final Context context;
    public final GoogleApiAvailabilityLight availability;

    public AppSetApiClient(Context context, GoogleApiAvailabilityLight googleApiAvailabilityLight) {
        super(context, API, com.google.android.gms.common.api.Api.ApiOptions.NO_OPTIONS, com.google.android.gms.common.api.GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = googleApiAvailabilityLight;
    }
    
    @Override
    public final Task getAppSetId() {
        // 212800000 is the same value AppSetClient.getMinApkVersion returns, so the call is
        // attempted only when the installed services meet the client's minimum.
        boolean available = this.availability.isGooglePlayServicesAvailable(this.context, 212800000) == ConnectionResult.SUCCESS;
        if (available) {
            ApiCallBuilder builder = ApiCall.builder();
            builder.features = new Feature[]{AppSetFeatures.appSetIdFeature};
            // The remote call is an EntryData built with this client.
            builder.remoteCall = new EntryData(0, this);
            builder.resolveMissingFeatures = false;
            builder.methodKey = 27601;
            return d(0, builder.build());
        }
        // Without a suitable Play services install, the caller receives a failed Task carrying
        // API_NOT_CONNECTED rather than an exception thrown here.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, null, null, null)));
    }
}
