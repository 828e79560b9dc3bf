/*
 * Process-wide SDK state created by initialize. It resolves the Application, reuses or creates the
 * shared AutoAuthenticator, and publishes one GamesSdkState through an AtomicReference. Only the
 * thread whose compare-and-set succeeds starts the authenticator's lifecycle watcher and registers
 * the ActivityTracker's callbacks. getApplication and checkInitialized fail with a message naming
 * PlayGamesSdk.initialize() until that publish has happened.
 */
package games.api;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import check.ClientUtils;
import gamesclient.ActivityTracker;

public final class GamesSdkState {
    /**
     * Empty until initialize publishes; the code shown never clears it.
     */
    public static final AtomicReference instanceRef = new AtomicReference();
    public final Application application;
    public final AutoAuthenticator authenticator;
    public final ActivityTracker tracker;

    public GamesSdkState(Application application, AutoAuthenticator authenticator, ActivityTracker tracker) {
        this.application = application;
        this.authenticator = authenticator;
        this.tracker = tracker;
    }

    /**
     * Requires initialize to have run; otherwise it fails in checkInitialized before the reference
     * is read.
     */
    public static Application getApplication() {
        checkInitialized();
        return ((GamesSdkState) instanceRef.get()).application;
    }

    public static void checkInitialized() {
        boolean z;
        if (instanceRef.get() != null) {
            z = true;
        } else {
            z = false;
        }
        ClientUtils.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.", z);
    }

    public static void initialize(Context context) {
        Application application;
        // A null context is rejected before anything else is touched.
        ClientUtils.checkArgument(context != null);
        // Any call made after a successful publish does nothing.
        if ((GamesSdkState) instanceRef.get() == null) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it has no application context. That context
            // must then be an Application itself, or the cast throws ClassCastException.
            if (applicationContext != null) {
                application = (Application) applicationContext;
            } else {
                application = (Application) context;
            }
            AtomicReference atomicReference = AutoAuthenticator.instanceRef;
            AutoAuthenticator authenticator = (AutoAuthenticator) atomicReference.get();
            // Reuses an authenticator published earlier. Otherwise it builds one with the shared
            // manager and publishes it the same way GamesManagerProvider does.
            if (authenticator == null) {
                AutoAuthenticator newAuthenticator = new AutoAuthenticator(application, GamesManagerProvider.getManager(application));
                while (!atomicReference.compareAndSet(null, newAuthenticator)
                        && atomicReference.get() == null) {}
                // Rereads the slot so that a concurrently published authenticator is used in place
                // of the local one.
                AutoAuthenticator current = (AutoAuthenticator) atomicReference.get();
                ClientUtils.checkNotNull(current);
                authenticator = current;
            }
            ActivityTracker tracker = ActivityTracker.getInstance(application);
            GamesSdkState gamesSdkState = new GamesSdkState(application, authenticator, tracker);
            AtomicReference atomicReference2 = instanceRef;
            // If another thread publishes first, the compare-and-set fails and the loop ends
            // without starting anything, leaving startup to that thread.
            do {
                if (atomicReference2.compareAndSet(null, gamesSdkState)) {
                    AutoAuthenticator started = gamesSdkState.authenticator;
                    started.getClass();
                    GamesLog.debug("AutomaticGamesAuthenticator", "startWatching()");
                    LifecycleWatcher watcher = started.watcher;
                    // The watching flag keeps the lifecycle watcher from being registered twice.
                    if (!watcher.watching) {
                        watcher.application.registerActivityLifecycleCallbacks(watcher);
                        watcher.watching = true;
                    }

                    ActivityTracker activityTracker = gamesSdkState.tracker;
                    // The check and the registration happen under the tracker's lock, so
                    // concurrent callers cannot both register its callbacks.
                    synchronized (activityTracker.lock) {
                        if (!activityTracker.registered) {
                            activityTracker.application.registerActivityLifecycleCallbacks(activityTracker.callbacks);
                            activityTracker.registered = true;
                        }
                    }
                    return;
                }
            } while (atomicReference2.get() == null);
        }
    }
}
