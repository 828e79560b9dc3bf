/*
 * An ItemStore backed by a LookupTable that load() gets through StateHolder. Each ConfigEntry has
 * a name, attributes and child sections. getConfig and getCurrentKey read a child section's
 * values, while getValue reads the entry's attributes. setCurrentId records an id and its entry
 * name, which getCurrentKey needs, so load and then setCurrentId must come first. lookupString and
 * lookupKey hand the key to InAppBilling.request.
 */
package com.solsatra.iab;

import java.util.Hashtable;
import java.util.Objects;

import app.internal.StateHolder;
import store.ItemStore;

/**
 * Reads values from the table loaded by load(). Null means no table, no id or no entry; an empty
 * string means the entry exists but the key does not.
 */
public final class ServerInfo extends ItemStore
{
    /**
     * Set by setCurrentId to the entry's name and used as the child-section key.
     */
    public String mCurrentKey = null;
    public String mCurrentId = null;
    public LookupTable mConfigTable = null;

    public static String lookupString(String key)
    {
        // Static request type 11, which does not touch the loaded table.
        return InAppBilling.request(11, null, -1, key);
    }

    @Override
    public final String getConfig(String id, String key)
    {
        if (mConfigTable != null && id != null)
        {
            ConfigSection item;
            ConfigEntry entry = mConfigTable.getEntry(id);
            if (entry == null) {
                return null;
            }
            String name = entry.name;
            Hashtable children = entry.children;
            if (!children.isEmpty()) {
                // The child is fetched under the entry's own name. Example: an entry named "x"
                // with children {"x": section} reads that section.
                item = (ConfigSection)children.get(name);
            } else {
                item = null;
            }

            if (item != null) {

                Hashtable values = item.values;
                if (!values.isEmpty() && values.containsKey(key)) {

                    return (String)values.get(key);
                }
                // An empty string means the section exists but lacks the key. Null, returned
                // below, means there is no table, id, entry or section.
                return "";
            }
        }
        return null;
    }


    /**
     * Unlike getConfig, an id missing from the table falls back to InAppBilling.request(8,
     * ...) instead of returning null.
     */
    @Override
    public final String getValue(String id, String key)
    {
        if(mConfigTable == null || id == null)
            return null;

        ConfigEntry entry = mConfigTable.getEntry(id);
        if(entry != null)
        {
            Hashtable attributes = entry.attributes;
            if(!attributes.isEmpty() && attributes.containsKey(key))
                return (String)attributes.get(key);
            else
                return "";
        }
        else
        {
            // Request type 8 gets the key before the id, the reverse of this method's parameter
            // order.
            return InAppBilling.request(8, null, key, id);
        }
    }

    /**
     * Uses the id and section key stored by setCurrentId. The value key comes from
     * InAppBilling.getString(0, 30).
     */
    @Override
    public final String getCurrentKey()
    {
        if(mCurrentKey != null && mCurrentId != null)
        {
            ConfigSection section = null;
            String id = mCurrentId;
            String sectionKey = mCurrentKey;

            LookupTable configTable = mConfigTable;

            if(configTable != null)
            {
                ConfigEntry entry = configTable.getEntry(id);
                if (entry != null)
                {
                    Hashtable children = entry.children;
                    if(!children.isEmpty())
                        section = (ConfigSection)children.get(sectionKey);

                }
            }

            if(section != null)
            {
                // The value key is fixed, so only one value is read from the current section.
                String valueKey = InAppBilling.getString(0, 30);
                Hashtable values = section.values;
                if(!values.isEmpty() && values.containsKey(valueKey))
                    return (String)values.get(valueKey);
                else
                    return "";
            }
        }
        return null;
    }

    @Override
    public final String lookupKey(String key)
    {
        // Request type 9 is sent with 30 as its third argument.
        return InAppBilling.request(9, null, 30, key);
    }

    @Override
    public final boolean load()
    {
        // Synchronized so that concurrent loads cannot interleave the reset and the assignment of
        // mConfigTable.
        synchronized (this)
        {
            // Reloads when there is no table yet, or whenever InAppBilling.getString(27, 1) equals
            // "1". Otherwise it returns false and keeps the current table.
            if (mConfigTable == null || Objects.equals(InAppBilling.getString(27, 1), "1"))
            {
                try
                {
                    // Cleared first, so a StateHolder failure or failed cast leaves the table null
                    // and returns false.
                    mConfigTable = null;
                    String key = InAppBilling.getString(12, 3);

                    StateHolder res = new StateHolder(key);
                    LookupTable table = (LookupTable)res.owner;
                    mConfigTable = table;

                    return true;
                }
                catch (Exception ex)
                {
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public final boolean setCurrentId(String id)
    {
        // Returns false without a table or id. It returns true only when an entry is found and its
        // name is non-empty.
        if(mConfigTable == null || id == null)
            return false;

        // Stored before the lookup, so mCurrentId changes even when the id has no entry.
        mCurrentId = id;
        ConfigEntry entry = mConfigTable.getEntry(id);
        if(entry == null)
        {
            return false;
        }
        else
        {
            mCurrentKey = entry.name;
            return mCurrentKey.length() > 0;
        }
    }
}
