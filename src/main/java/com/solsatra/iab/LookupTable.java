/*
 * Holds two tables, sections and entries. getEntry returns the ConfigEntry stored under a name, or
 * null when it is absent; entries must be set before the call. toString returns an empty string.
 */
package com.solsatra.iab;

import java.util.Hashtable;

public final class LookupTable {
    public Hashtable sections;

    public Hashtable entries;

    public final ConfigEntry getEntry(String name) {
        Hashtable table = entries;
        if (table.containsKey(name)) {
            return (ConfigEntry) table.get(name);
        }
        return null;
    }

    @Override
    public final String toString() {
        return "";
    }
}
