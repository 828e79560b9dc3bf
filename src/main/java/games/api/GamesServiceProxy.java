/*
 * BaseProxy subclass that adds nothing; it passes the binder, descriptor string and int straight
 * to the base constructor.
 */
package games.api;

import android.os.IBinder;

import proxy.BaseProxy;

public final class GamesServiceProxy extends BaseProxy {
    public GamesServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
