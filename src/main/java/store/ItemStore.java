package store;

/**
 * Settings store base: the item table the billing code reads its values from.
 */
public abstract class ItemStore {
    // Loads the table; false when nothing was (re)loaded.
    public abstract boolean load();

    // Makes id the current item; false when it has no entry.
    public abstract boolean setCurrentId(String id);

    // An attribute of the item id.
    public abstract String getValue(String id, String key);

    // A value of the item's own section.
    public abstract String getConfig(String id, String key);

    // The value of the current item's section.
    public abstract String getCurrentKey();

    // A value asked of the game for key.
    public abstract String lookupKey(String key);
}
