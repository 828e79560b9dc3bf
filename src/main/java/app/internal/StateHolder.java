package app.internal;

import A1.Y_2;
import A1.c1_2;
import A1.p1_2;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.google.android.gms.internal.measurement.M1;
import com.google.android.gms.internal.measurement.T4;
import com.google.android.gms.internal.measurement.Z1_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.y2_2;
import com.google.android.gms.internal.measurement.y4;
import com.singular.sdk.internal.N_2;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor gives the four fields different types, and each method casts them to the types
 * its own constructor set. Calling a method on an instance built another way throws
 * ClassCastException.
 */
public final class StateHolder implements i.b_2, z0.d_2 {
    public static StateHolder instance;
    public static StateHolder sharedInstance;
    public Object primary;
    public Object secondary;
    public Object values;
    public Object owner;

    // The mode selects which role this instance plays and how its fields are initialised.
    public StateHolder(int mode) {
        switch (mode) {
            case 2:
                this.primary = new s.f_2(256, 0);
                this.secondary = new s.f_2(256, 0);
                this.values = new s.f_2(256, 0);
                this.owner = new s.i_2[32];
                return;
            case 3:
                this.primary = new s.f_2(10, 1);
                this.secondary = new p.l_2(0);
                this.values = new ArrayList();
                this.owner = new HashSet();
                return;
            case 6:
                this.primary = new p.f_2(0);
                this.secondary = new SparseArray();
                this.values = new p.i_2();
                this.owner = new p.f_2(0);
                return;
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
            case 10:
                // values is the root scope with no parent, and secondary is a child of it, so
                // names set in secondary do not leak into the root. "runtime.counter" starts at
                // 0.0.
                Z1_2 evaluator = new Z1_2(3);
                this.primary = evaluator;
                StateHolder stateHolder = new StateHolder((StateHolder) null, evaluator);
                this.values = stateHolder;
                this.secondary = stateHolder.createChildScope();
                androidx.lifecycle.z_2 modules = new androidx.lifecycle.z_2(1);
                this.owner = modules;
                ((StateHolder) this.values).setVariable("require", new T4(modules));
                ((androidx.lifecycle.z_2) this.owner).a.put("internal.platform", new k0_2());
                ((StateHolder) this.values).setVariable("runtime.counter", new com.google.android.gms.internal.measurement.g_2(0.0));
                return;
            case 13:
                this.primary = new Object();
                // The handler is bound to the main looper, so its callbacks run on the main
                // thread.
                this.secondary = new Handler(Looper.getMainLooper(), new Z0.j_2(2, this));
                return;
            default:
                this.primary = null;
                this.secondary = null;
                this.values = null;
                this.owner = new ArrayDeque();
                return;
        }
    }

    public StateHolder(Object obj, String str, Serializable serializable, Object obj2) {
        this.primary = obj;
        this.secondary = str;
        this.values = serializable;
        this.owner = obj2;
    }

    /**
     * Builds on mode 8, so owner stays null when the JSON is null or empty. Any exception stops
     * parsing quietly and keeps only the entries finished before it. secondary and values serve as
     * scratch for the entry and section being built.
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
                while (itemIndex < items.length()) {
                    JSONObject item = items.getJSONObject(itemIndex);
                    Iterator keys = item.keys();
                    ConfigEntry newEntry = new ConfigEntry();
                    newEntry.name = "";
                    newEntry.title = "";
                    newEntry.description = "";
                    newEntry.attributes = new Hashtable();
                    newEntry.children = new Hashtable();
                    this.secondary = newEntry;
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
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
                                    if (methodKey.equals("type")) {
                                        ((ConfigSection) this.values).name = string;
                                        ((ConfigEntry) this.secondary).name = string;
                                    } else {
                                        ConfigSection currentSection = (ConfigSection) this.values;
                                        if (string != null) {
                                            // Only values equal to one of these three constants
                                            // are HTML-decoded; every other value is stored as
                                            // given.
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
                                    // Sections are keyed by their "type" value. A later billing
                                    // method with the same type replaces the earlier one, and a
                                    // method without "type" is stored under "".
                                    configEntry.children.put(finishedSection.name, finishedSection);
                                }
                                methodIndex++;
                            }
                        } else {
                            String value = item.getString(key);
                            // "entry_id" becomes the key in entries and "item" becomes the
                            // grouping key in sections.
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
                        // Entries sharing a title collect in one list in input order.
                        if (hashtable.containsKey(title)) {
                            ((ArrayList) hashtable.get(title)).add(finishedEntry);
                        } else {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(finishedEntry);
                            hashtable.put(title, arrayList);
                        }
                        // With a duplicate entry_id the last entry wins here, while every copy
                        // stays in its sections list.
                        table.entries.put(finishedEntry.description, finishedEntry);
                    }
                    itemIndex++;
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Scope node. values holds this scope's variables, owner holds names that setVariable and
     * setLocalVariable refuse to overwrite, and primary is the parent scope, null at the root.
     */
    public StateHolder(StateHolder parent, Z1_2 evaluator) {
        this.values = new HashMap();
        this.owner = new HashMap();
        this.primary = parent;
        this.secondary = evaluator;
    }

    public StateHolder(Typeface typeface, T.b_2 metadataList) {
        this.owner = typeface;
        this.primary = metadataList;
        this.values = new androidx.emoji2.text.x_2(1024);
        T.c_2 table = (T.b_2) this.primary;
        int listOffset = table.a(6);
        int charCount;
        // An offset of 0 means the field is absent, so the list counts as empty. Otherwise the
        // stored int at the field position is a relative jump to the vector, whose first int is
        // its length.
        if (listOffset != 0) {
            int position = listOffset + table.a;
            int vectorStart = table.b.getInt(position) + position;
            charCount = table.b.getInt(vectorStart);
        } else {
            charCount = 0;
        }
        // Two chars are reserved per metadata entry so any code point fits as a surrogate pair.
        // Entry 3 writes at offsets 6 and 7; a code point up to 0xFFFF fills only the first slot
        // and leaves the second as 0.
        this.secondary = new char[charCount * 2];
        T.c_2 countTable = (T.b_2) this.primary;
        int countOffset = countTable.a(6);
        int count;
        if (countOffset != 0) {
            int position = countOffset + countTable.a;
            int vectorStart = countTable.b.getInt(position) + position;
            count = countTable.b.getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            androidx.emoji2.text.A_2 rasterizer = new androidx.emoji2.text.A_2(this, i);
            T.c_2 metadata = rasterizer.c();
            int codepointOffset = metadata.a(4);
            // A missing code point field writes code point 0. Character.toChars throws
            // IllegalArgumentException for a value outside the Unicode range.
            Character.toChars(codepointOffset != 0 ? metadata.b.getInt(codepointOffset + metadata.a) : 0, (char[]) this.secondary, i * 2);
            Z3.z_2.a("invalid metadata codepoint length", rasterizer.b() > 0);
            ((androidx.emoji2.text.x_2) this.values).a(rasterizer, 0, rasterizer.b() - 1);
        }
    }

    public StateHolder(Y_2 service, String key) {
        this.owner = service;
        h1.a_2.i(key);
        this.primary = key;
        service.e().y(null, A1.v_2.j1);
        this.secondary = new Bundle();
    }

    public static void reportInstallReferrer(StateHolder stateHolder, z0.a_2 client) throws RemoteException {
        BaseBundle details = client.b().a;
        String installVersion = null;
        // -1 and a null version mark server values as unavailable when the method lookup below
        // throws.
        long clickServerSeconds = -1;
        long beginServerSeconds = -1;
        try {
            // The server timestamps are only available on newer versions of the referrer API.
            z0.e_2.class.getMethod("b");
            installVersion = details.getString("install_version");
            clickServerSeconds = details.getLong("referrer_click_timestamp_server_seconds");
            beginServerSeconds = details.getLong("install_begin_timestamp_server_seconds");
        } catch (Throwable unused) {
        }
        String referrer = details.getString("install_referrer");
        long clickSeconds = details.getLong("referrer_click_timestamp_seconds");
        long beginSeconds = details.getLong("install_begin_timestamp_seconds");
        H3.c_2.a(referrer, "service", clickSeconds, beginSeconds, installVersion, clickServerSeconds, beginServerSeconds);
    }

    public static void reportOpenUri(StateHolder stateHolder, Context context) {
        int unusedFlag = N_2.b;
        String string = context.getSharedPreferences("install-openUri", 0).getString("openUri", null);
        if (string != null) {
            // An open URI has no click or install timestamps, so all of them are passed as -1.
            H3.c_2.a(string, "intent", -1L, -1L, null, -1L, -1L);
        }
    }

    /**
     * synchronized so threads racing on the first call still share one instance built in the
     * default mode.
     */
    public static synchronized StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder(0);
        }
        return instance;
    }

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

    // Assigns in the nearest enclosing scope that defines the name; names present in owner are left untouched.
    public final void setVariable(String name, com.google.android.gms.internal.measurement.n_2 value) {
        StateHolder stateHolder = this;
        while (!((Map) stateHolder.values).containsKey(name)) {
            StateHolder parent = (StateHolder) stateHolder.primary;
            // If no enclosing scope defines the name, the loop stops at this scope, so an
            // undefined name is created locally.
            if (parent == null || !parent.isDefined(name)) {
                break;
            } else {
                stateHolder = (StateHolder) stateHolder.primary;
            }
        }
        // Writes to a protected name are ignored with no error, and a null value deletes the
        // variable instead of storing null.
        if (((Map) stateHolder.owner).containsKey(name)) {
            return;
        }
        if (value == null) {
            ((Map) stateHolder.values).remove(name);
        } else {
            ((Map) stateHolder.values).put(name, value);
        }
    }

    @Override // i.b_2
    public final boolean a(i.c_2 mode, MenuItem menuItem) {
        return ((ActionMode.Callback) this.primary).onActionItemClicked(getActionModeWrapper(mode), new j.v_2((Context) this.secondary, (E.b_2) menuItem));
    }

    @Override // z0.d_2
    public final void b(int responseCode) {
        HashMap unusedMap = H3.c_2.a;
        // Each call creates a new single-thread executor, so the dispatch never runs on the
        // calling thread.
        Executors.newSingleThreadExecutor().execute(new DispatchRunnable(responseCode, 4, this));
    }

    @Override // i.b_2
    public final boolean c(i.c_2 mode, j.o_2 menu) {
        return ((ActionMode.Callback) this.primary).onPrepareActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    @Override // i.b_2
    public final void d(i.c_2 mode) {
        ((ActionMode.Callback) this.primary).onDestroyActionMode(getActionModeWrapper(mode));
    }

    @Override // z0.d_2
    public final void e() {
        ((z0.a_2) this.primary).a();
    }

    @Override // i.b_2
    public final boolean f(i.c_2 mode, j.o_2 menu) {
        return ((ActionMode.Callback) this.primary).onCreateActionMode(getActionModeWrapper(mode), getMenuWrapper(menu));
    }

    public final int getFoldFlags() {
        // The three flags are ORed together; in mode 7 all start as FoldFlag.None.
        return ((FoldFlag) this.primary).getValue() | ((FoldFlag) this.secondary).getValue() | ((FoldFlag) this.values).getValue();
    }

    // Depth-first topological sort; visiting holds the nodes on the current path.
    public final void visitDependency(Object node, ArrayList sorted, HashSet visiting) {
        // Nodes already in sorted are skipped, so a shared dependency is listed only once.
        if (sorted.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList dependencies = (ArrayList) ((p.l_2) this.secondary).get(node);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visitDependency(dependencies.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        // A node is appended only after all its dependencies, so sorted lists dependencies first.
        // If a depends on b, the result is [b, a].
        sorted.add(node);
    }

    public final i.g_2 getActionModeWrapper(i.c_2 mode) {
        ArrayList arrayList = (ArrayList) this.values;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Matched by identity, so each mode keeps one wrapper across callbacks. The list grows
            // by one for each new mode.
            i.g_2 wrapper = (i.g_2) ((ArrayList) this.values).get(i);
            if (wrapper != null && wrapper.b == mode) {
                return wrapper;
            }
        }
        i.g_2 newWrapper = new i.g_2((Context) this.secondary, mode);
        ((ArrayList) this.values).add(newWrapper);
        return newWrapper;
    }

    public final Menu getMenuWrapper(j.o_2 menuBuilder) {
        // Wrappers are cached per menu builder, so repeated callbacks for the same menu get the
        // same Menu object.
        Menu menu = (Menu) ((p.l_2) this.owner).get(menuBuilder);
        if (menu == null) {
            menu = new j.D_2((Context) this.secondary, menuBuilder);
            ((p.l_2) this.owner).put(menuBuilder, menu);
        }
        return menu;
    }

    public final boolean hasNetworkStatePermission(Context context) {
        // The permission check runs once and its result is cached; 0 is PERMISSION_GRANTED.
        if (((Boolean) this.values) == null) {
            this.values = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0);
        }
        Boolean.valueOf(((Boolean) this.values).booleanValue());
        return ((Boolean) this.values).booleanValue();
    }

    public final boolean hasWakeLockPermission(Context context) {
        if (((Boolean) this.secondary) == null) {
            this.secondary = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0);
        }
        Boolean.valueOf(((Boolean) this.secondary).booleanValue());
        return ((Boolean) this.secondary).booleanValue();
    }

    public final void runInBackground(Runnable runnable) {
        ((r3.a_2) this.secondary).submit(new c1_2(22, this, runnable));
    }

    public final void submitTask(Runnable runnable) {
        ((r3.a_2) this.secondary).submit(runnable);
    }

    public final void addLanguageParams(Map map) {
        map.put("ln", ((p1_2) this.secondary).l());
        String language = ((C3.a_2) this.primary).l("language");
        if (E3.a_2.a0(language)) {
            map.put("dln", language);
        }
    }

    public final StateHolder createChildScope() {
        return new StateHolder(this, (Z1_2) this.secondary);
    }

    // Restores the bundle persisted by saveBundle; unreadable entries are dropped.
    public final Bundle loadBundle() {
        // The parsed bundle is cached in values and read from preferences only once.
        if ((Bundle) this.values == null) {
            String stored = ((Y_2) this.owner).v().getString((String) this.primary, null);
            if (stored != null) {
                try {
                    Bundle bundle = new Bundle();
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject entry = array.getJSONObject(i);
                            String name = entry.getString("n");
                            String type = entry.getString("t");
                            switch (type) {
                                case "s":
                                    bundle.putString(name, entry.getString("v"));
                                    break;
                                case "d":
                                    bundle.putDouble(name, Double.parseDouble(entry.getString("v")));
                                    break;
                                case "l":
                                    bundle.putLong(name, Long.parseLong(entry.getString("v")));
                                    break;
                                case "ia":
                                    y4.a();
                                    // Array entries are only restored when the H0 check passes;
                                    // otherwise they are dropped without logging.
                                    if (((Y_2) this.owner).e().y(null, A1.v_2.H0)) {
                                        JSONArray intValues = new JSONArray(entry.getString("v"));
                                        int length = intValues.length();
                                        int[] ints = new int[length];
                                        for (int j = 0; j < length; j++) {
                                            // optInt gives 0 for an element that is not a number,
                                            // so that element is kept as 0, not dropped.
                                            ints[j] = intValues.optInt(j);
                                        }
                                        bundle.putIntArray(name, ints);
                                    }
                                    break;
                                case "la":
                                    y4.a();
                                    if (((Y_2) this.owner).e().y(null, A1.v_2.H0)) {
                                        JSONArray longValues = new JSONArray(entry.getString("v"));
                                        int length = longValues.length();
                                        long[] longs = new long[length];
                                        for (int j = 0; j < length; j++) {
                                            longs[j] = longValues.optLong(j);
                                        }
                                        bundle.putLongArray(name, longs);
                                    }
                                    break;
                                default:
                                    ((Y_2) this.owner).l().f.b(type, "Unrecognized persisted bundle type. Type");
                                    break;
                            }
                        } catch (JSONException | NumberFormatException e) {
                            ((Y_2) this.owner).l().f.c("Error reading value from SharedPreferences. Value dropped");
                        }
                    }
                    this.values = bundle;
                } catch (JSONException e) {
                    ((Y_2) this.owner).l().f.c("Error loading bundle from SharedPreferences. Values will be lost");
                }
            }
            // With nothing stored, or an unreadable array, the empty Bundle created by the
            // constructor becomes the cached value.
            if ((Bundle) this.values == null) {
                this.values = (Bundle) this.secondary;
            }
        }
        // When the j1 check passes, callers get a copy and cannot change the cache; otherwise they
        // share the cached instance.
        if (((Y_2) this.owner).e().y(null, A1.v_2.j1)) {
            Bundle current = (Bundle) this.values;
            h1.a_2.m(current);
            return new Bundle(current);
        }
        Bundle current = (Bundle) this.values;
        h1.a_2.m(current);
        return current;
    }

    /**
     * Returns the last statement's result, or n_2.l when no statements are given. q_2 and o_2
     * results are passed to primary for evaluation in the given scope.
     */
    public final com.google.android.gms.internal.measurement.n_2 evaluateStatements(StateHolder scope, M1... statements) {
        com.google.android.gms.internal.measurement.n_2 result = com.google.android.gms.internal.measurement.n_2.l;
        for (M1 statement : statements) {
            result = y2_2.e(statement);
            y2_2.m((StateHolder) this.values);
            if (result instanceof com.google.android.gms.internal.measurement.q_2
                    || result instanceof com.google.android.gms.internal.measurement.o_2) {
                result = ((Z1_2) this.primary).p(scope, result);
            }
        }
        return result;
    }

    // Evaluates each statement of the block in order, stopping early at a com.google.android.gms.internal.measurement.h_2 result.
    public final com.google.android.gms.internal.measurement.n_2 executeBlock(com.google.android.gms.internal.measurement.e_2 block) {
        // An empty block returns n_2.l.
        com.google.android.gms.internal.measurement.n_2 result = com.google.android.gms.internal.measurement.n_2.l;
        Iterator indices = block.v();
        while (indices.hasNext()) {
            int index = (Integer) indices.next();
            result = ((Z1_2) this.secondary).p(this, block.m(index));
            if (result instanceof com.google.android.gms.internal.measurement.h_2) {
                break;
            }
        }
        return result;
    }

    public final com.google.android.gms.internal.measurement.n_2 evaluate(com.google.android.gms.internal.measurement.n_2 expression) {
        return ((Z1_2) this.secondary).p(this, expression);
    }

    public final com.google.android.gms.internal.measurement.n_2 getVariable(String name) {
        StateHolder stateHolder = this;
        // Lookup walks from this scope up through the parents; the first scope holding the name
        // wins. If none does, it throws IllegalArgumentException ending in " is not defined".
        while (!((Map) stateHolder.values).containsKey(name)) {
            stateHolder = (StateHolder) stateHolder.primary;
            if (stateHolder == null) {
                throw new IllegalArgumentException(B.d_2.y(name, " is not defined"));
            }
        }
        return (com.google.android.gms.internal.measurement.n_2) ((Map) stateHolder.values).get(name);
    }

    // Persists the bundle as a JSON array of {n: name, t: type, v: value} objects.
    public final void saveBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        } else if (((Y_2) this.owner).e().y(null, A1.v_2.j1)) {
            bundle = new Bundle(bundle);
        }
        SharedPreferences.Editor editor = ((Y_2) this.owner).v().edit();
        // An empty bundle removes the stored key, so the next loadBundle falls back to an empty
        // bundle.
        if (bundle.size() == 0) {
            editor.remove((String) this.primary);
        } else {
            String key = (String) this.primary;
            JSONArray array = new JSONArray();
            for (String name : bundle.keySet()) {
                Object value = bundle.get(name);
                if (value != null) {
                    try {
                        JSONObject entry = new JSONObject();
                        entry.put("n", name);
                        y4.a();
                        if (((Y_2) this.owner).e().y(null, A1.v_2.H0)) {
                            if (value instanceof String) {
                                entry.put("v", String.valueOf(value));
                                entry.put("t", "s");
                            } else if (value instanceof Long) {
                                entry.put("v", String.valueOf(value));
                                entry.put("t", "l");
                            } else if (value instanceof int[]) {
                                // Arrays.toString gives text such as "[1, 2, 3]", which loadBundle
                                // reads back with JSONArray.
                                entry.put("v", Arrays.toString((int[]) value));
                                entry.put("t", "ia");
                            } else if (value instanceof long[]) {
                                entry.put("v", Arrays.toString((long[]) value));
                                entry.put("t", "la");
                            } else {
                                // Unsupported types and null values are skipped, not written. When
                                // the H0 check fails, arrays also count as unsupported.
                                if (!(value instanceof Double)) {
                                    ((Y_2) this.owner).l().f
                                            .b(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                                    continue;
                                }
                                entry.put("v", String.valueOf(value));
                                entry.put("t", "d");
                            }
                        } else {
                            entry.put("v", String.valueOf(value));
                            if (value instanceof String) {
                                entry.put("t", "s");
                            } else if (value instanceof Long) {
                                entry.put("t", "l");
                            } else {
                                if (!(value instanceof Double)) {
                                    ((Y_2) this.owner).l().f
                                            .b(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                                    continue;
                                }
                                entry.put("t", "d");
                            }
                        }
                        array.put(entry);
                    } catch (JSONException e) {
                        ((Y_2) this.owner).l().f.b(e, "Cannot serialize bundle value to SharedPreferences");
                    }
                }
            }
            editor.putString(key, array.toString());
        }
        // apply writes to disk asynchronously, but values is updated right away, so loadBundle in
        // this process sees the new bundle at once.
        editor.apply();
        this.values = bundle;
    }

    public final void setLocalVariable(String name, com.google.android.gms.internal.measurement.n_2 value) {
        // Unlike setVariable, this never walks to parent scopes, so it can shadow a name defined
        // further up.
        if (!((Map) this.owner).containsKey(name)) {
            if (value == null) {
                ((Map) this.values).remove(name);
                return;
            }
            ((Map) this.values).put(name, value);
        }
    }

    public StateHolder() {
    }
}
