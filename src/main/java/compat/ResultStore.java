/*
 * Collects install referrer details per source into one shared map, which is handed on once the
 * referrer service has answered.
 */
package compat;

import java.util.HashMap;

/**
 * Install referrer results, one entry per source ("service" for the Play referrer service,
 * "intent" for an open URI), each a map of the referrer and its timestamps. Handed raw to the
 * ResultCallback once the referrer service has answered.
 */
public final class ResultStore {
    public static final HashMap results = new HashMap();

    private ResultStore() {
    }

    /**
     * A second put for the same source replaces the earlier entry, and the long values are stored
     * boxed as Long.
     */
    public static void put(String referrer, String source, long clickSeconds, long beginSeconds, String installVersion,
            long clickServerSeconds, long beginServerSeconds) {
        HashMap entry = new HashMap();
        entry.put("referrer", referrer);
        entry.put("clickTimestampSeconds", clickSeconds);
        entry.put("installBeginTimestampSeconds", beginSeconds);
        entry.put("installVersion", installVersion);
        entry.put("clickTimestampServerSeconds", clickServerSeconds);
        entry.put("installBeginTimestampServerSeconds", beginServerSeconds);
        // Writers lock the map, so anyone reading it while puts can still happen must lock it too.
        synchronized (results) {
            results.put(source, entry);
        }
    }
}
