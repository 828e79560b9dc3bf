/*
 * Named table of values whose toString returns an empty string.
 */
package com.solsatra.iab;

import java.util.Hashtable;

public final class ConfigSection {
    public String name;

    public Hashtable values;

    @Override
    public final String toString() {
        return "";
    }
}
