/*
 * Binder proxy that passes its binder, string and int to RemoteProxy.
 */
package app.parcel;

import app.binder.RemoteProxy;

import android.os.IBinder;

public final class ClientConnection extends RemoteProxy {
    public ClientConnection(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
