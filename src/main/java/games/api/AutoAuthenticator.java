/*
 * Pairs a lifecycle watcher bound to the application with a PurchaseRequest, and keeps a static
 * slot for one shared instance.
 */
package games.api;

import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

public final class AutoAuthenticator {
    /**
     * Filled by compare-and-set in GamesSdkState.initialize, which reuses any instance already
     * stored here.
     */
    public static final AtomicReference instanceRef = new AtomicReference();
    public final LifecycleWatcher watcher;
    public final PurchaseRequest manager;

    public AutoAuthenticator(Application application, PurchaseRequest manager) {
        this.watcher = new LifecycleWatcher(this, application);
        this.manager = manager;
    }
}
