/*
 * Keeps four untyped slots whose meaning depends on the constructor used: fold flags with a
 * timestamp, a parsed billing configuration, cached permission results, a chain of name scopes, or
 * an install-referrer client. The JSON constructor runs the mode 8 setup first, then builds a
 * LookupTable in owner, using secondary and values as scratch slots for the entry and section
 * being filled. The static report methods pass referrer details or a saved open URI to
 * ResultStore. Callers must use only the getters that match how the instance was built, because
 * each getter casts its slot to one fixed type.
 */
package app.internal;


import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;
import com.solsatra.iab.ConfigEntry;
import com.solsatra.iab.ConfigSection;
import com.solsatra.iab.DispatchRunnable;
import com.solsatra.iab.InAppBilling;
import com.solsatra.iab.LookupTable;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import compat.ResultStore;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StateHolder implements InstallReferrerStateListener {
    /**
     * Created lazily by getInstance through the int constructor with 0, so it falls into the
     * default branch.
     */
    public static StateHolder instance;
    public static StateHolder sharedInstance;
    public Object primary;
    public Object secondary;
    public Object values;
    public Object owner;

    // The mode selects which role this instance plays and how its fields are initialised.
    public StateHolder(int mode) {
        // Any mode other than 7, 8 or 9, including 0, leaves primary, secondary and values null
        // and puts an empty ArrayDeque in owner. The null slots are what let the permission
        // getters below run their first check.
        switch (mode) {
            case 7:
                FoldFlag foldFlag = FoldFlag.None;
                this.primary = foldFlag;
                this.secondary = foldFlag;
                this.values = foldFlag;
                this.owner = LocalDateTime.now();
                return;
            case 8:
                this.primary = "InAppBilling";
                this.secondary = null;
                this.values = null;
                this.owner = null;
                return;
            case 9:
                this.secondary = null;
                this.values = new ArrayList();
                this.owner = null;
                this.primary = "";
                return;
            default:
                this.primary = null;
                this.secondary = null;
                this.values = null;
                this.owner = new ArrayDeque();
                return;
        }
    }

    /**
     * Stores all four arguments directly in the slots, with no checks.
     */
    public StateHolder(Object obj, String str, Serializable serializable, Object obj2) {
        this.primary = obj;
        this.secondary = str;
        this.values = serializable;
        this.owner = obj2;
    }

    /**
     * A null or empty string leaves the mode 8 state, with owner still null. Any exception, such
     * as a missing "items" key or a value of the wrong JSON type, silently stops parsing; entries
     * already filed stay in the table.
     */
    public StateHolder(String json) {
        this(8);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray items = new JSONObject(json).getJSONArray("items");
                LookupTable lookupTable = new LookupTable();
                lookupTable.sections = new Hashtable();
                lookupTable.entries = new Hashtable();
                this.owner = lookupTable;
                int itemIndex = 0;
                // Each element of the items array becomes one ConfigEntry, filed into the table
                // once all of its keys are read.
                while (itemIndex < items.length()) {
                    JSONObject item = items.getJSONObject(itemIndex);
                    Iterator keys = item.keys();
                    ConfigEntry newEntry = new ConfigEntry();
                    newEntry.name = "";
                    newEntry.title = "";
                    newEntry.description = "";
                    newEntry.attributes = new Hashtable();
                    newEntry.children = new Hashtable();
                    // The entry being built is kept in secondary so the nested billing-method loop
                    // can attach sections and set its name.
                    this.secondary = newEntry;
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        // Each object in billing_methods becomes one ConfigSection, held in values
                        // while its keys are read.
                        if (key.equals("billing_methods")) {
                            JSONArray billingMethods = item.getJSONArray("billing_methods");
                            int methodIndex = 0;
                            while (methodIndex < billingMethods.length()) {
                                JSONObject billingMethod = billingMethods.getJSONObject(methodIndex);
                                Iterator methodKeys = billingMethod.keys();
                                ConfigSection configSection = new ConfigSection();
                                configSection.name = "";
                                configSection.values = new Hashtable();
                                this.values = configSection;
                                while (methodKeys.hasNext()) {
                                    String methodKey = methodKeys.next().toString();
                                    String string = billingMethod.getString(methodKey);
                                    // The "type" value names both the section and the entry, so
                                    // when an item has several methods the entry's name ends up as
                                    // the last type read.
                                    if (methodKey.equals("type")) {
                                        ((ConfigSection) this.values).name = string;
                                        ((ConfigEntry) this.secondary).name = string;
                                    } else {
                                        ConfigSection currentSection = (ConfigSection) this.values;
                                        if (string != null) {
                                            // Only values equal to one of the three InAppBilling
                                            // constants are passed through Html.fromHtml; every
                                            // other value is stored unchanged.
                                            if (string.equals(InAppBilling.getConstant(0, 37)) || string.equals(InAppBilling.getConstant(0, 27)) || string.equals(InAppBilling.getConstant(0, 26))) {
                                                string = Html.fromHtml(string).toString();
                                            }
                                            currentSection.values.put(methodKey, string);
                                        }
                                    }
                                }
                                ConfigEntry configEntry = (ConfigEntry) this.secondary;
                                ConfigSection finishedSection = (ConfigSection) this.values;
                                if (finishedSection != null) {
                                    // Sections are keyed by name, so a method without "type" is
                                    // stored under "" and a repeated type replaces the earlier
                                    // section.
                                    configEntry.children.put(finishedSection.name, finishedSection);
                                }
                                methodIndex++;
                            }
                        } else {
                            String value = item.getString(key);
                            // entry_id becomes the description, which later keys the entries
                            // table, and item becomes the title, which later groups entries in
                            // sections; any other key goes into attributes.
                            if (key.equals("entry_id")) {
                                ((ConfigEntry) this.secondary).description = value;
                            } else if (key.equals("item")) {
                                ((ConfigEntry) this.secondary).title = value;
                            } else {
                                ConfigEntry currentEntry = (ConfigEntry) this.secondary;
                                if (value != null) {
                                    if (value.equals(InAppBilling.getConstant(0, 37)) || value.equals(InAppBilling.getConstant(0, 27)) || value.equals(InAppBilling.getConstant(0, 26))) {
                                        value = Html.fromHtml(value).toString();
                                    }
                                    currentEntry.attributes.put(key, value);
                                }
                            }
                        }
                    }
                    LookupTable table = (LookupTable) this.owner;
                    ConfigEntry finishedEntry = (ConfigEntry) this.secondary;
                    if (finishedEntry != null) {
                        String title = finishedEntry.title;
                        Hashtable hashtable = table.sections;
                        // sections maps each title to a list, while entries maps each id to a
                        // single entry. For example, items ("gems", id "a") and ("gems", id "b")
                        // give sections {"gems": [A, B]} and entries {"a": A, "b": B}; a repeated
                        // id keeps only the last entry.
                        if (hashtable.containsKey(title)) {
                            ((ArrayList) hashtable.get(title)).add(finishedEntry);
                        } else {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(finishedEntry);
                            hashtable.put(title, arrayList);
                        }
                        table.entries.put(finishedEntry.description, finishedEntry);
                    }
                    itemIndex++;
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * If the reflective lookup of getInstallVersion fails, the version stays null and both server
     * timestamps stay -1. The base referrer and client timestamps are still reported, with the
     * source "service".
     */
    public static void reportInstallReferrer(StateHolder stateHolder, InstallReferrerClient client) throws RemoteException {
        ReferrerDetails details = client.getInstallReferrer();
        String installVersion = null;
        long clickServerSeconds = -1;
        long beginServerSeconds = -1;
        try {
            // The server timestamps are only available on newer versions of the referrer API.
            ReferrerDetails.class.getMethod("getInstallVersion");
            installVersion = details.getInstallVersion();
            clickServerSeconds = details.getReferrerClickTimestampServerSeconds();
            beginServerSeconds = details.getInstallBeginTimestampServerSeconds();
        } catch (Throwable unused) {
        }
        String referrer = details.getInstallReferrer();
        long clickSeconds = details.getReferrerClickTimestampSeconds();
        long beginSeconds = details.getInstallBeginTimestampSeconds();
        ResultStore.put(referrer, "service", clickSeconds, beginSeconds, installVersion, clickServerSeconds, beginServerSeconds);
    }

    /**
     * Reads the openUri value saved in the "install-openUri" preferences and reports it with the
     * source "intent", -1 for every timestamp and a null version. Nothing is reported when no
     * value is stored.
     */
    public static void reportOpenUri(StateHolder stateHolder, Context context) {
        String string = context.getSharedPreferences("install-openUri", Context.MODE_PRIVATE).getString("openUri", null);
        if (string != null) {
            ResultStore.put(string, "intent", -1L, -1L, null, -1L, -1L);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder(0);
        }
        return instance;
    }

    /**
     * Walks a chain of scopes: values must be a Map on every holder reached, and primary points to
     * the parent holder or is null at the root. For example, if a child lacks the name and its
     * parent has it, the loop steps up once and returns true; reaching a null parent returns
     * false.
     */
    public final boolean isDefined(String name) {
        StateHolder stateHolder = this;
        while (!((Map) stateHolder.values).containsKey(name)) {
            stateHolder = (StateHolder) stateHolder.primary;
            if (stateHolder == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // Hands the response code, the tag 4 and this holder to a DispatchRunnable on a new
        // single-thread executor, so the setup result is handled off the calling thread. Each call
        // creates its own executor.
        Executors.newSingleThreadExecutor().execute(new DispatchRunnable(responseCode, 4, this));
    }

    /**
     * Requires primary to hold the InstallReferrerClient; a lost service connection is answered by
     * ending that connection.
     */
    @Override
    public final void onInstallReferrerServiceDisconnected() {
        ((InstallReferrerClient) this.primary).endConnection();
    }

    public final int getFoldFlags() {
        // Combines the three flags with a bitwise OR; all three slots must hold FoldFlag values,
        // as mode 7 sets them.
        return ((FoldFlag) this.primary).getValue() | ((FoldFlag) this.secondary).getValue() | ((FoldFlag) this.values).getValue();
    }

    public final boolean hasNetworkStatePermission(Context context) {
        // The permission check runs once and its result is cached.
        if (((Boolean) this.values) == null) {
            // Requires values to be null or a Boolean; on an instance whose values holds something
            // else, such as the list from mode 9, the cast fails.
            this.values = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED);
        }
        return ((Boolean) this.values).booleanValue();
    }

    public final boolean hasWakeLockPermission(Context context) {
        // Uses secondary as a separate cache for the wake-lock result, so it is checked
        // independently of the network-state result.
        if (((Boolean) this.secondary) == null) {
            this.secondary = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED);
        }
        return ((Boolean) this.secondary).booleanValue();
    }

    /**
     * Leaves all four slots null.
     */
    public StateHolder() {
    }
}
