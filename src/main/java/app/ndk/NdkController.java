/*
 * Tracks the latest session id and answers whether that session's stored files exist, using
 * EntryStore to map an id to a SessionFiles set. logEvent records the id before anything else, so
 * isReady follows the newest session even when auto-start is off and the built action is never
 * run.
 */
package app.ndk;

import app.attribution.CacheEntry;

import app.report.CrashMetadata;
import app.report.ReportSource;

import java.io.File;

import app.appset.EntryData;
import app.storage.PathProvider;
import app.storage.StoreDelegate;

public final class NdkController implements StoreDelegate {
    public final EntryStore store;
    public final boolean autoStart;
    public String sessionId;

    public NdkController(EntryStore store, boolean autoStart) {
        this.store = store;
        this.autoStart = autoStart;
    }

    @Override
    public final boolean isReady() {
        // Reads the field once so the null check and contains see the same id if logEvent replaces
        // it meanwhile.
        String sessionId = this.sessionId;
        return sessionId != null && contains(sessionId);
    }

    @Override
            public final synchronized void logEvent(String sessionId, String name, long timestamp, CrashMetadata metadata) {
        this.sessionId = sessionId;
        com.google.firebase.crashlytics.ndk.a_2 action = new com.google.firebase.crashlytics.ndk.a_2(this, sessionId, name, timestamp, metadata);
        // The action only runs right away when auto-start is enabled.
        if (this.autoStart) {
            action.a();
        }
    }

    @Override
    public final PathProvider getPaths(String sessionId) {
        return new EntryData(29, store.getSessionFiles(sessionId));
    }

    @Override
    public final boolean contains(String sessionId) {
        CacheEntry entry = store.getSessionFiles(sessionId).cacheEntry;
        if (entry != null) {
            File f = (File) entry.file;
            // The session counts as present if the entry's file exists on disk or the entry holds
            // a report, even if that file is gone.
            return (f != null && f.exists()) || ((app.report.ReportSource)entry.report) != null;
        }
        return false;
    }
}
