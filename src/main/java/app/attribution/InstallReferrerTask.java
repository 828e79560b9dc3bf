/*
 * Runs one deferred action, chosen by kind, with a timestamp and a payload whose type depends on
 * that kind. Kinds 0 and 1 pass the timestamp to a timed task or to the hub's session. Any other
 * kind gathers install referrer data for the payload object, in this order: a content-provider
 * referrer query stored in field j, then a preinstall tracker lookup stored in k, then two
 * asynchronous referrer sources that share a CountDownLatch of 2. The thread running this task
 * then blocks for up to three seconds on that latch before handing the timestamp on.
 */
package app.attribution;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import playreferrer.ReferrerClient;
import referrer.PackageQueryCompat;
import app.compat.ProviderQuery;
import referrer.ReferrerCache;
import app.internal.StateHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * All three fields are final and set once in the constructor, so running the same instance again
 * takes the same branch with the same inputs.
 */
public final class InstallReferrerTask implements Runnable {
    public final int kind;
    /**
     * Cast in run to TimedTask for kind 0, to PendingUpdate for kind 1, and to the referrer target
     * for any other kind. A payload of the wrong type throws ClassCastException.
     */
    public final Object payload;
    /**
     * Passed to the timed task, to the session update, or to the final J_2.j call, depending on
     * kind.
     */
    public final long timestamp;

    public InstallReferrerTask(int kind, long timestamp, Object payload) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        Uri uri;
        int kind = this.kind;
        long timestamp = this.timestamp;
        Object payload = this.payload;
        String dtReferrer = null;
        // Kinds 0 and 1 return right after their single step. Every other value, including a
        // negative one, takes the referrer branch.
        switch (kind) {
            case 0:
                TimedTask timedTask = (TimedTask) payload;
                timedTask.execute(timestamp);
                return;
            case 1:
                PendingUpdate pendingUpdate = (PendingUpdate) payload;
                ((MeasurementHub) pendingUpdate.owner).getSession().update(timestamp);
                // Clears the pending reference only after the session update returns. If update
                // throws, this line is skipped and the reference stays set.
                pendingUpdate.pending = null;
                return;
            default:
                // Referrer collection runs only when the static instance exists. With no instance,
                // the task returns without touching the payload and without calling J_2.j.
                com.singular.sdk.internal.J_2 instance = com.singular.sdk.internal.J_2.p;
                if (instance != null) {
                    com.singular.sdk.internal.J_2 target = (com.singular.sdk.internal.J_2) payload;
                    // When flag m is false, every collection step is skipped, but J_2.j is still
                    // called with the timestamp further down.
                    if (target.m) {
                        Context context = target.a;
                        // Facebook / Instagram install referrer read from their content providers.
                        if (context == null) {
                            // With no Context the provider query cannot run, so j is cleared. The
                            // later steps still run and deal with the null Context themselves.
                            target.j = null;
                        } else {
                            instance.d.getClass();
                            if (com.singular.sdk.internal.N_2.f(null)) {
                                target.j = null;
                            } else {
                                try {
                                    // Columns requested from the provider. Each is read only if it
                                    // is present and holds a string.
                                    String[] projection = new String[]{"install_referrer", "is_ct", "actual_timestamp"};
                                    // The first provider authority that resolves is used. The
                                    // second is tried only when the first is absent, and if
                                    // neither resolves, j stays null.
                                    if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                                        uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/null");
                                    } else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                                        uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/null");
                                    } else {
                                        uri = null;
                                    }
                                    if (uri == null) {
                                        target.j = null;
                                    } else {
                                        // A null cursor means the query could not run, and it
                                        // leaves j null.
                                        cursor = context.getContentResolver().query(uri, projection, (String) null, (String[]) null, (String) null);
                                        if (cursor == null) {
                                            target.j = null;
                                        } else if (cursor.moveToFirst()) {
                                            int referrerIndex = cursor.getColumnIndex("install_referrer");
                                            int timestampIndex = cursor.getColumnIndex("actual_timestamp");
                                            int isCtIndex = cursor.getColumnIndex("is_ct");
                                            // Type 3 is the Cursor string field type. A missing
                                            // column (index -1) or any other type gives null for
                                            // the referrer and -1 for each of the two numbers.
                                            String installReferrer = (referrerIndex == -1 || cursor.getType(referrerIndex) != 3) ? null : cursor.getString(referrerIndex);
                                            // Integer.parseInt throws NumberFormatException on a
                                            // non-numeric string such as "abc". The catch below
                                            // then sets j to null instead of storing a partial
                                            // map.
                                            int actualTimestamp = (timestampIndex == -1 || cursor.getType(timestampIndex) != 3) ? -1 : Integer.parseInt(cursor.getString(timestampIndex));
                                            int isCt = (isCtIndex == -1 || cursor.getType(isCtIndex) != 3) ? -1 : Integer.parseInt(cursor.getString(isCtIndex));
                                            // The keys are fixed strings, so readers of j find the
                                            // same three entries each time, with -1 standing for a
                                            // number that is absent or not a string.
                                            HashMap referrerData = new HashMap();
                                            referrerData.put("facebook_install_referrer", installReferrer);
                                            referrerData.put("facebook_actual_timestamp", Integer.valueOf(actualTimestamp));
                                            referrerData.put("facebook_is_ct", Integer.valueOf(isCt));
                                            target.j = referrerData;
                                        } else {
                                            cursor.close();
                                            target.j = null;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any Exception from resolving or querying leaves j null. The
                                    // catch does not return, so the cursor is still closed below.
                                    target.j = null;
                                } catch (Throwable t) {
                                    // Errors that are not Exceptions close the cursor and then
                                    // propagate out of run.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    throw t;
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // Preinstall referrer from providers whose package holds INSTALL_PACKAGES.
                        if (context != null) {
                            // Used only to carry the chosen tracker under the key dt_referrer
                            // before it is copied to k.
                            HashMap dtReferrerData = new HashMap();
                            int providerMode = ProviderQuery.mode;
                            try {
                                // API 33 and later take the query flags from PackageQueryCompat,
                                // while older releases pass a plain int. Apart from that, the two
                                // branches are the same.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    // Lists the providers that answer this intent action. Each one
                                    // must pass the permission check before its trackers are read.
                                    List<ResolveInfo> providers = context.getPackageManager().queryIntentContentProviders(new Intent("com.singular.preinstall.READ_PERMISSION_SINGULAR"), PackageQueryCompat.getResolveInfoFlags());
                                    ArrayList results = new ArrayList();
                                    for (ResolveInfo info : providers) {
                                        // checkPermission returns 0 (PERMISSION_GRANTED) only when
                                        // the provider's package holds INSTALL_PACKAGES, so
                                        // providers from any other package are skipped.
                                        if (context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES", info.providerInfo.packageName) == 0) {
                                            String tracker = null;
                                            String authority = info.providerInfo.authority;
                                            if (!com.singular.sdk.internal.N_2.f(authority)) {
                                                try {
                                                    // The unstable client is released in the finally
                                                    // block even when the query throws. Any Throwable
                                                    // from acquiring or querying gives a null tracker
                                                    // for this provider only, and the loop moves on to
                                                    // the next provider.
                                                    ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
                                                    try {
                                                        tracker = ProviderQuery.queryEncryptedData(context, "content://" + authority + "/trackers", client);
                                                    } finally {
                                                        client.release();
                                                    }
                                                } catch (Throwable ignored) {
                                                    tracker = null;
                                                }
                                            }
                                            if (!com.singular.sdk.internal.N_2.f(tracker)) {
                                                results.add(tracker);
                                            }
                                        }
                                    }
                                    if (!results.isEmpty()) {
                                        results.toString();
                                        // The first collected tracker is used and later ones are
                                        // dropped. If none was collected, dtReferrer stays null
                                        // and k is left unchanged.
                                        dtReferrer = (String) results.get(0);
                                    }
                                } else {
                                    List<ResolveInfo> providers = context.getPackageManager().queryIntentContentProviders(new Intent("com.singular.preinstall.READ_PERMISSION_SINGULAR"), 131072);
                                    ArrayList results = new ArrayList();
                                    for (ResolveInfo info : providers) {
                                        if (context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES", info.providerInfo.packageName) == 0) {
                                            String tracker = null;
                                            String authority = info.providerInfo.authority;
                                            if (!com.singular.sdk.internal.N_2.f(authority)) {
                                                try {
                                                    ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
                                                    try {
                                                        tracker = ProviderQuery.queryEncryptedData(context, "content://" + authority + "/trackers", client);
                                                    } finally {
                                                        client.release();
                                                    }
                                                } catch (Throwable ignored) {
                                                    tracker = null;
                                                }
                                            }
                                            if (!com.singular.sdk.internal.N_2.f(tracker)) {
                                                results.add(tracker);
                                            }
                                        }
                                    }
                                    if (!results.isEmpty()) {
                                        results.toString();
                                        dtReferrer = (String) results.get(0);
                                    }
                                }
                            } catch (Throwable ignored) {
                                // Any failure during the lookup discards the trackers gathered so
                                // far and leaves k unchanged.
                                dtReferrer = null;
                            }
                            if (dtReferrer != null) {
                                dtReferrerData.put("dt_referrer", dtReferrer);
                                if (dtReferrerData.containsKey("dt_referrer")) {
                                    // k is set only when a tracker was found, so an earlier value
                                    // of k survives a run that finds none.
                                    target.k = dtReferrerData.get("dt_referrer").toString();
                                }
                            }
                        }
                        int sdkFlag = com.singular.sdk.internal.N_2.b;
                        long currentTimeMillis = System.currentTimeMillis();
                        // The count of 2 matches the two asynchronous sources below, since both
                        // referrerHandler and resultCallback are given this latch.
                        CountDownLatch countDownLatch = new CountDownLatch(2);
                        ReferrerCache referrerCache = new ReferrerCache();
                        // Gets the target, the shared latch and the start time taken just above.
                        ReferrerResultHandler referrerHandler = new ReferrerResultHandler(target, countDownLatch, currentTimeMillis);
                        try {
                            if (context != null) {
                                // connect receives a holder that ties together the cache, the
                                // client, the result handler and the Context.
                                ReferrerClient referrerClient = new ReferrerClient(context);
                                StateHolder holder = new StateHolder();
                                holder.owner = referrerCache;
                                holder.primary = referrerClient;
                                holder.secondary = referrerHandler;
                                holder.values = context;
                                referrerClient.connect(holder);
                            } else {
                                // A missing Context throws here only to reach the catch below,
                                // which swallows it, so the method goes on to the next source.
                                throw new IllegalArgumentException("Please provide a valid Context.");
                            }
                        } catch (Throwable t) {
                            HashMap cachedValues = ReferrerCache.values;
                        }
                        CacheKey cacheKey = new CacheKey(7);
                        com.singular.sdk.internal.o_2 resultCallback = new com.singular.sdk.internal.o_2(target, countDownLatch);
                        // On every failure path of the reflected client below, the code reports
                        // through cacheEntry.accept(null) instead of connecting.
                        CacheEntry cacheEntry = new CacheEntry(cacheKey, resultCallback, 23);
                        com.singular.sdk.internal.InstallReferrer.a_2 samsungReferrer = new com.singular.sdk.internal.InstallReferrer.a_2(context, cacheEntry);
                        int samsungState = com.singular.sdk.internal.InstallReferrer.a_2.c;
                        // Samsung install referrer, reached through reflection and a listener proxy.
                        if (context == null) {
                            cacheEntry.accept(null);
                        } else {
                            Object samsungClient;
                            try {
                                // The client class is looked up by name at run time, and
                                // newBuilder(context).build() is invoked through reflection. If
                                // the class or either method is missing or throws, samsungClient
                                // becomes null.
                                Method newBuilder = Class.forName("com.samsung.android.sdk.sinstallreferrer.api.InstallReferrerClient").getMethod("newBuilder", new Class[]{Context.class});
                                samsungClient = reflection.StringUtils.callMethod(newBuilder == null ? null : newBuilder.invoke(null, new Object[]{context}), "build", (Class[]) null);
                            } catch (Throwable e) {
                                samsungClient = null;
                            }
                            samsungReferrer.a = samsungClient;
                            Object clientObject = samsungReferrer.a;
                            // With no client there is no connection attempt, and accept(null)
                            // reports the empty result instead.
                            if (clientObject == null) {
                                cacheEntry.accept(null);
                            } else {
                                Class listenerClass = null;
                                try {
                                    Class<?> loaded = Class.forName("com.samsung.android.sdk.sinstallreferrer.api.InstallReferrerStateListener");
                                    listenerClass = loaded;
                                } catch (Exception e) {
                                }
                                if (listenerClass == null) {
                                    cacheEntry.accept(null);
                                } else {
                                    Object listenerProxy = null;
                                    try {
                                        // samsungReferrer is passed as the InvocationHandler, so
                                        // every call the client makes on the listener interface is
                                        // routed to it.
                                        listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, samsungReferrer);
                                    } catch (Exception e) {
                                    }
                                    if (listenerProxy == null) {
                                        cacheEntry.accept(null);
                                    } else {
                                        try {
                                            // A failure to start the connection is ignored and
                                            // nothing is passed to accept here, so the wait below
                                            // may run for its full three seconds.
                                            reflection.StringUtils.callMethod(clientObject, "startConnection", new Class[]{listenerClass}, listenerProxy);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                        // Wait for the Play and Samsung referrer callbacks.
                        try {
                            // await returns when both sources have counted down or after three
                            // seconds, whichever comes first. Its boolean result is ignored, and
                            // an interrupt ends the wait early and is swallowed.
                            countDownLatch.await(3, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                        // Called after the wait, so it runs whether or not the sources answered in
                        // time.
                        com.singular.sdk.internal.J_2.j(timestamp);
                        return;
                    }
                    // Same call as above, for the path where collection was skipped because m was
                    // false.
                    com.singular.sdk.internal.J_2.j(timestamp);
                }
                return;
        }
    }
}
