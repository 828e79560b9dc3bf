/*
 * Holds the SDK's process-wide state: a static instance slot and initialization flag, plus
 * per-instance storage, executors and a lazily built chat cache. The constructor groups a
 * two-thread parallel executor, a single-thread serial executor and a throttle in one StateHolder.
 * It also creates a SessionManager that shares the core's preference store. Apart from chatCache,
 * which getChatCache fills on first use, the remaining fields are not set by this class.
 */
package app.core;

import app.attribution.CacheEntry;

import app.internal.StateHolder;
import app.internal.SyncManager;

import app.storage.PreferenceStore;

import android.content.Context;

import androidx.fragment.app.g_2;

import com.google.android.material.datepicker.d_2;

import com.helpshift.network.b_2;

import events.EventBus;

import session.SessionManager;

import dispatch.Dispatcher;

import persistence.Storage;

import shared.SdkSettings;

import throttling.Throttle;

import executors.TaskExecutor;

import reporting.ExceptionReporter;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the SDK's shared state and services.
 */
public final class SdkCore {
    
    public static SdkCore instance;
    /**
     * This flag is static, so it reflects the whole process rather than one SdkCore; isInitialized
     * reads it, and this class never sets it.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    
    public final Context appContext;
    public final StateHolder taskExecutors;
    
    public Dispatcher requestQueue;
    public b_2 network;
    public Dispatcher dispatcher;
    public StateHolder executors;
    public SdkConfig config;
    public boolean debugMode;
    public SyncManager syncManager;
    
    public final PreferenceStore sdkStorage;
    public Storage storage;
    public d_2 chatCache;
    public d_2 webCache;
    public SdkSettings settings;
    
    public g_2 fragmentManager;
    public PreferenceStore userStore;
    public final SessionManager sessionManager;
    public EventBus eventBus;
    public CacheEntry primaryCallbacks;
    public CacheEntry secondaryCallbacks;
    public CacheEntry tertiaryCallbacks;
    public boolean ready;
    public boolean paused;
    public boolean enabled;
    public boolean closed;
    public ScheduledThreadPoolExecutor scheduler;
    public static final HashMap cache = new HashMap<>();
    
    public SdkCore(Context context) {
        this.appContext = context;
        this.sdkStorage = new PreferenceStore(0, new PreferenceStore(context, "__hs_lite_sdk_store"));
        // The fixed pool runs up to two tasks at once. The single-thread executor below runs its
        // tasks one at a time in submission order.
        TaskExecutor parallelExecutor = new TaskExecutor(Executors.newFixedThreadPool(2));
        TaskExecutor serialExecutor = new TaskExecutor(Executors.newSingleThreadExecutor());
        Throttle throttle = new Throttle(6);
        StateHolder holder = new StateHolder();
        // A fresh lock object is created for each holder, so two SdkCore instances never share it.
        holder.lock = new Object();
        holder.parallelExecutor = parallelExecutor;
        holder.serialExecutor = serialExecutor;
        holder.throttle = throttle;
        this.taskExecutors = holder;
        // The session manager receives the same sdkStorage built above, so it and the core read
        // and write one store.
        this.sessionManager = new SessionManager(context, sdkStorage);
    }
    
    public static boolean isInitialized() {
        return initialized.get();
    }
    
    public final d_2 getChatCache() {
        // The cache is built on the first call and returned as-is afterward. It gets its own
        // preference file, a new executor, a throttle and the absolute path of the app's cache
        // directory.
        if (chatCache == null) {
            chatCache = new d_2(new PreferenceStore(appContext, "__hs_chat_resource_cache"), new TaskExecutor(new b_2()), new Throttle(5), appContext.getCacheDir().getAbsolutePath(), ExceptionReporter.endpoint, "chat_cacheURLs", "webchat");
        }
        return chatCache;
    }
}
