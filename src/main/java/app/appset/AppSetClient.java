/*
 * Describes how to bind to the Play services app set service: the start action, the interface
 * descriptor, the required features and a minimum services version. createInterface turns the
 * bound binder into an AppSetServiceProxy.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import appsetid.AppSetFeatures;

import client.ClientSettings;
import client.GmsServiceClient;

import com.google.android.gms.common.Feature;

/**
 * Client for AppSet service.
 */
public final class AppSetClient extends GmsServiceClient {
    
    public AppSetClient(Context context, Looper looper, int clientId, ClientSettings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failureListener) {
        super(context, looper, clientId, settings, callbacks, failureListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 212800000;
    }

    @Override
    public final IInterface createInterface(IBinder iBinder) {
        if(iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        // queryLocalInterface returns a local object only when the service runs in the same
        // process. That object is reused only if it is already an AppSetServiceProxy; otherwise
        // the remote binder is wrapped in a new proxy.
        return localInterface instanceof AppSetServiceProxy ? localInterface : new AppSetServiceProxy(iBinder);
    }
    
    @Override
    public final Feature[] getRequiredFeatures() {
        return AppSetFeatures.allFeatures;
    }
    
    @Override
    public final String getServiceDescriptor() {
        // This must match the descriptor passed to queryLocalInterface in createInterface.
        return "com.google.android.gms.appset.internal.IAppSetService";
    }
    
    @Override
    public final String getServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }
    
    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }
    
    @Override
    public final boolean shouldBindOnConnect() {
        return true;
    }
}
