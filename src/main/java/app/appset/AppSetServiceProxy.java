/*
 * A client-side handle for the app set service that only carries the remote binder; AppSetClient
 * wraps the service binder in it.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Proxy for the AppSet service interface.
 */
public final class AppSetServiceProxy implements IInterface {
    
    public final IBinder remote;
    
    public AppSetServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
