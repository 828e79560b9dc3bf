/*
 * Coordinates shader prewarming across up to seven separate service processes on behalf of native
 * code. Start builds a manager with its own HandlerThread and reply Messenger, publishes it in
 * sInstance, and binds one service per index. SendTask then looks the index up in
 * serviceConnections and posts a Message whose replyTo is that Messenger, so replies arrive on the
 * handler thread. The static lock guards sInstance and the map. The native On* methods receive the
 * opaque handle given to Start, together with a service index.
 */
package com.solsatra.disney.speedstorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Runs shader prewarm in PrewarmService1..7, each in its own process. Native code calls Start,
 * then SendTask; PrewarmHandler routes each service's reply to the native callbacks below.
 */
@Keep
public final class MultiprocessPrewarmerManager {
    /**
     * Entry i is the service class for service index i, and the array length caps how many
     * services Start can bind.
     */
    private static final Class<?>[] SERVICES = {
        PrewarmService1.class, PrewarmService2.class, PrewarmService3.class, PrewarmService4.class,
        PrewarmService5.class, PrewarmService6.class, PrewarmService7.class,
    };

    /**
     * Read by SendTask under the read lock, so its null check covers any send made before Start.
     */
    public static MultiprocessPrewarmerManager sInstance;
    /** Senders hold the read lock; PrewarmHandler takes the write lock to change the map. */
    public static final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    public final Map<Integer, PrewarmServiceConnection> serviceConnections = new HashMap<>();
    /**
     * An opaque native handle, passed unchanged to each connection and back to the native
     * callbacks.
     */
    public final long context;
    public final Activity activity;
    public Looper looper;
    final PrewarmHandler handler;
    final Messenger messenger;

    private MultiprocessPrewarmerManager(Activity activity, long context) {
        this.activity = activity;
        this.context = context;
        // The thread is started before getLooper, which then returns a ready looper.
        // PrewarmHandler and the Messenger process replies on that thread, off the UI thread.
        HandlerThread thread = new HandlerThread("MultiprocessPrewarmer");
        thread.start();
        looper = thread.getLooper();
        handler = new PrewarmHandler(looper, 0);
        messenger = new Messenger(handler);
    }

    /**
     * Binds the first servicesCount prewarm services (at most 7), service index i being
     * PrewarmService(i + 1), each with the given extras.
     */
    public static void Start(Activity activity, long context, int servicesCount, boolean isRetailBuild,
            String profileName, String prewarmOptions, String shadersInternalFeatures,
            String computeInternalFeatures) {
        // Built outside the lock; only publishing the manager and filling its map need exclusive
        // access.
        MultiprocessPrewarmerManager manager = new MultiprocessPrewarmerManager(activity, context);
        readWriteLock.writeLock().lock();
        try {
            sInstance = manager;
            // The count is capped at the array length. For example, servicesCount 10 binds seven
            // services, while 0 or a negative count binds none yet still replaces sInstance.
            for (int i = 0; i < Math.min(servicesCount, SERVICES.length); i++) {
                Intent intent = new Intent(activity, SERVICES[i])
                        .putExtra(PrewarmService.IS_RETAIL_BUILD_KEY, isRetailBuild)
                        .putExtra(PrewarmService.PROFILE_NAME_KEY, profileName)
                        .putExtra(PrewarmService.PREWARM_OPTIONS_KEY, prewarmOptions)
                        .putExtra(PrewarmService.SHADERS_INTERNAL_FEATURES_KEY, shadersInternalFeatures)
                        .putExtra(PrewarmService.COMPUTE_INTERNAL_FEATURES_KEY, computeInternalFeatures);
                PrewarmServiceConnection connection = new PrewarmServiceConnection(context, i);
                // Stored before binding. SendTask cannot read the map until the write lock is
                // released after the loop.
                manager.serviceConnections.put(i, connection);
                // BIND_AUTO_CREATE starts the service's process if it is not running. The boolean
                // that bindService returns is not checked.
                activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        } finally {
            // Released in finally, so an exception from a bind cannot leave senders blocked on the
            // lock.
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Sends a task to the service at serviceIdx, its reply coming back to PrewarmHandler.
     * UNBIND_SERVICES_TASK goes to PrewarmHandler itself. Returns false when that service is no
     * longer bound or the send fails.
     */
    public static boolean SendTask(int serviceIdx, int task, int itemsIndex, int itemsSize, int ignoredItemsSize,
            long[] entryPointIndexes) {
        readWriteLock.readLock().lock();
        try {
            MultiprocessPrewarmerManager manager = sInstance;
            // Both a missing manager and an unknown index give false before any message is built.
            PrewarmServiceConnection connection = manager == null ? null : manager.serviceConnections.get(serviceIdx);
            if (connection == null) {
                return false;
            }
            Bundle data = new Bundle();
            data.putInt(PrewarmService.SERVICE_INDEX_KEY, serviceIdx);
            data.putInt(PrewarmService.ITEMS_INDEX_KEY, itemsIndex);
            data.putInt(PrewarmService.ITEMS_SIZE_KEY, itemsSize);
            data.putInt(PrewarmService.IGNORED_ITEMS_SIZE_KEY, ignoredItemsSize);
            data.putLongArray(PrewarmService.ENTRY_POINT_INDEXES_KEY, entryPointIndexes);
            // The task id travels as the Message's what field.
            Message msg = Message.obtain(null, task);
            msg.setData(data);
            // replyTo lets the receiver answer to this manager's handler thread.
            msg.replyTo = manager.messenger;
            if (task == PrewarmService.UNBIND_SERVICES_TASK) {
                // This task never reaches a service; the result only says whether the local
                // handler queued it.
                return manager.handler.sendMessage(msg);
            }
            // A RemoteException thrown here is turned into false by the catch below.
            connection.SendMessage(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        } finally {
            // Released on every path, including the early returns and the catch.
            readWriteLock.readLock().unlock();
        }
    }

    public static native void OnMetashadersPrewarm(long context, int serviceIdx);
    public static native void OnSetupGpuItemsForEntrypoints(long context, int serviceIdx);
    public static native void OnNoEntrypointItemsPrewarm(long context, int serviceIdx);
    public static native void OnEntrypointItemsPrewarm(long context, int serviceIdx);
    public static native void OnScheduledItemsPrewarm(long context, int serviceIdx);
    public static native void OnFlushBlobToDisk(long context, int serviceIdx, String cacheFile);
}
