/*
 * Plain holder for a named item with a title, a description and two tables, attributes and
 * children. toString always returns an empty string.
 */
package com.solsatra.iab;

import java.util.Hashtable;

public final class ConfigEntry {
    public String name;

    public String title;

    public String description;

    public Hashtable attributes;

    public Hashtable children;

    @Override
    public final String toString() {
        return "";
    }
}
