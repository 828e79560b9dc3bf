/*
 * Contract that DeferredStore both implements and forwards to: path lookup, event logging,
 * membership and readiness.
 */
package app.storage;

import app.report.CrashMetadata;

public interface StoreDelegate {
    PathProvider getPaths(String id);

    void logEvent(String id, String message, long requestType, CrashMetadata metadata);

    boolean contains(String id);

    boolean isReady();
}
