/*
 * Lazily creates one PurchaseRequest per process and shares it through an AtomicReference. The
 * first caller builds the manager from the application's package name and activity tracker. Later
 * callers get the stored instance.
 */
package games.api;

import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

import check.ClientUtils;
import gamesclient.ActivityTracker;
import text.ToStringHelper;
import ui.EventHolder;

public abstract class GamesManagerProvider {
    public static final AtomicReference managerRef = new AtomicReference<>();

    public static PurchaseRequest getManager(Application application) {
        AtomicReference reference = managerRef;
        PurchaseRequest manager = (PurchaseRequest) reference.get();
        // Fast path: once an instance has been published, every call returns here without building
        // anything.
        if (manager != null) {
            return manager;
        }
        String packageName = application.getPackageName();
        // The options carry 9 as clientVersion together with the application's package name.
        PackageKey packageKey = new PackageKey(9, packageName);
        ActivityTracker tracker = ActivityTracker.getInstance(application);
        com.google.android.gms.internal.games_v2.a_2 newManager = new com.google.android.gms.internal.games_v2.a_2(application,
                tracker, new EventHolder(application, tracker, new ToStringHelper(23, application, packageKey), 15, 0));
        // Publish once; if another thread won the race, use its instance.
        while (!reference.compareAndSet(null, newManager) && reference.get() == null) {}
        // Reads the slot again instead of returning newManager, so a racing thread's instance wins
        // and the locally built one is dropped.
        PurchaseRequest current = (PurchaseRequest) reference.get();
        // The loop above exits only once the slot is non-null.
        ClientUtils.checkNotNull(current);
        return current;
    }
}
