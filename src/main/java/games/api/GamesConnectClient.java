/*
 * GoogleApi client for the games connect API. Its static API descriptor is built once at class
 * load, and startSignIn packages a SignInResult into a remote call with method key 6737.
 */
package games.api;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

import builder.ClientBuilder;
import calls.ApiCallFactory;
import calls.ApiCallSpec;
import client.ClientKey;
import internal.CallBuilder;
import text.ToStringHelper;
import ui.EventHolder;

public final class GamesConnectClient extends GoogleApi {
    /**
     * Built in the static block from a fresh ClientKey and a ClientBuilder created with 2.
     */
    public static final EventHolder API;

    static {
        ClientKey clientKey = new ClientKey();
        ClientBuilder clientBuilder = new ClientBuilder(2);
        API = new EventHolder("GamesConnect.API", clientBuilder, clientKey);
    }

    public final Task startSignIn(SignInResult signInResult, boolean z) {
        CallBuilder builder = ApiCallFactory.builder();
        // A ToStringHelper created with 25 serves as the remote operation and holds this client
        // and the sign-in input.
        builder.remoteCall = new ToStringHelper(25, this, signInResult);
        builder.methodKey = 6737;
        // The flag is stored on the call and also picks the first argument to d: true passes 1 and
        // false passes 2.
        builder.autoResolveMissingFeatures = z;
        ApiCallSpec call = builder.build();

        if (z) {
            return d(1, call);
        } else {
            return d(2, call);
        }
    }

    public GamesConnectClient(Context context, EventHolder eventHolder, com.google.android.gms.common.api.Api.ApiOptions options,
            GoogleApi.Settings settings) {
        super(context, eventHolder, options, settings);
    }
}
