/*
 * Runs one of three jobs on a worker thread, chosen by the mode set in its constructor: an HTTP
 * upload whose outcome is posted back to the component's scheduler, a remote lookup of conditional
 * properties handed to a waiting thread through a shared AtomicReference, or the install-time
 * setup of an SDK core. Each constructor stores its arguments in the same generic fields, so what
 * a field holds depends on the mode, and run() casts it back. Mode 2 writes domain, notification,
 * device metadata, orientation and user settings into preference stores and shared maps, and it
 * may delete old cache files and create an anonymous user ID.
 */
package app.attribution;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.g_2;
import androidx.fragment.app.q0_2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import app.common.ClientUtils;
import app.component.Component;
import app.core.SdkCore;
import app.internal.StateHolder;
import app.log.LogUtils;
import app.logging.DebugLogger;
import app.logging.LogConfig;
import app.storage.PreferenceStore;
import app.strings.StringUtils;
import app.tasks.DispatchTask;
import app.text.FileNames;
import app.users.UserManager;
import app.util.CacheEvictionManager;
import app.util.SharedState;
import ui.CrashHandler;

public final class ActionTask implements Runnable {
    /**
     * Fixed per constructor: 0 for the upload, 1 for the property lookup, 2 for the install setup;
     * run() switches on it.
     */
    public final int mode;
    /**
     * Holds the target URL in mode 0, the AtomicReference that receives the result in mode 1, and
     * the SdkCore in mode 2.
     */
    public final Object holder;
    /**
     * Holds the UploadComponent in mode 0, the RemoteServiceClient in mode 1, and in mode 2 the
     * map that is only written into the install log line.
     */
    public final Object source;
    public final String appId;
    /**
     * Holds the uncompressed request body in mode 0, the first query string in mode 1, and the
     * dotted domain string in mode 2.
     */
    public final Serializable payload;
    /**
     * Holds the UploadCallback in mode 0, the second query string in mode 1, and the Application
     * in mode 2.
     */
    public final Object extra;
    /**
     * Holds the request headers in mode 0, the ClientInfo in mode 1, and the install options map
     * in mode 2.
     */
    public final Object params;


    /**
     * Builds an upload task: run() sends payload to the URL, with params added as headers, and
     * reports the result to the callback.
     */
    public ActionTask(UploadComponent source, String appId, URL holder, byte[] payload, Map params, UploadCallback extra) {
        this.mode       =  0;
        this.source     = source;

        // Both checks run before the fields are assigned, so an empty appId or a null URL fails in
        // the constructor rather than later on the worker thread.
        ClientUtils.checkNotEmpty(appId);
        ClientUtils.checkNotNull(holder);

        this.holder     = holder;
        this.payload    = payload;
        this.extra      = extra;
        this.appId      = appId;
        this.params     = params;
    }

    /**
     * Builds a lookup task; appId is always null here, so in run() this task takes the branch that
     * queries with the ClientInfo.
     */
    public ActionTask(RemoteServiceClient source, AtomicReference atomicReference, String payload, String extra, ClientInfo params) {
        this.mode       =  1;
        this.holder     = atomicReference;
        this.appId      = null;
        this.payload    = payload;
        this.extra      = extra;
        this.params     = params;
        this.source     = source;
    }

    /**
     * Builds the install task, with no argument checks; run() later needs a domain containing a
     * dot and a non-null options map.
     */
    public ActionTask(SdkCore holder, String appId, String payload, Application extra, HashMap params, HashMap source) {
        this.mode       =  2;
        this.holder     = holder;
        this.appId      = appId;
        this.payload    = payload;
        this.extra      = extra;
        this.params     = params;
        this.source     = source;
    }

    @Override
    public final void run() {
        int modeCache;
        modeCache = this.mode;
        switch (modeCache) {

            // Sends the request, gzipping the payload if there is one, and posts the outcome.
            case 0: {

                Object payloadCache;
                Object extraCache;
                Map<String, List<String>> headerFields;
                HttpURLConnection httpURLConnection;
                payloadCache = this.payload;
                extraCache = this.extra;
                // Stays null if the request fails before headers arrive, and the callback then
                // receives null headers.
                headerFields = null;
                // Stays 0 when the failure happens before a response code is read, so a posted
                // result with code 0 means no response was received.
                int responseCode  = 0;
                Component component = (UploadComponent) this.source;
                Scheduler scheduler  = ((ServiceHost) component.host).scheduler;
                // Both checks must pass before any network work, so the blocking I/O below only
                // runs on the scheduler's worker thread.
                ServiceHost.checkInitialized(scheduler);
                scheduler.checkOnWorkerThread();
                // Both start as null so the catch blocks close or disconnect only what was
                // actually opened.
                OutputStream outputStream = null;
                httpURLConnection = null;
                try {
                    Map<String, String> parameters;
                    URL url = (URL) this.holder;
                    synchronized (com.google.android.gms.internal.measurement.T_2.class) {
                    }
                    URLConnection urlConnection = url.openConnection();
                    if (urlConnection instanceof  HttpURLConnection){
                        httpURLConnection = (HttpURLConnection) urlConnection;
                        httpURLConnection.setDefaultUseCaches(false);
                        // The read timeout of 61 s is one second longer than the connect timeout
                        // of 60 s.
                        httpURLConnection.setConnectTimeout(60000);
                        httpURLConnection.setReadTimeout(61000);
                        // Redirects are not followed, so a 3xx code reaches the callback as it is.
                        httpURLConnection.setInstanceFollowRedirects(false);
                        httpURLConnection.setDoInput(true);
                    } else {
                        // A URL whose scheme does not give an HTTP connection ends in the
                        // IOException path, which posts the error to the callback.
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    // Each params entry becomes a request header; a null map sends no extra
                    // headers.
                    parameters = (Map<String, String>) this.params;
                    if (parameters != null) {
                        for (Map.Entry<String, String> entry : parameters.entrySet()) {
                            httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // With no payload nothing is written, and the request goes out when the
                    // response code is read.
                    if ((byte[]) payloadCache != null) {
                        // The body is compressed before sending, and the logged size is the
                        // compressed size.
                        byte[] bArray = ((UploadComponent) this.source).codec().gzip((byte[]) payloadCache);
                        ((UploadComponent) this.source).logger().verbose.logValue(bArray.length, "Uploading data. size");
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.addRequestProperty("Content-Encoding", "gzip");
                        // The fixed length must equal the compressed byte count: if a 1000-byte
                        // payload gzips to 300 bytes, exactly 300 bytes are declared and written.
                        httpURLConnection.setFixedLengthStreamingMode(bArray.length);
                        httpURLConnection.connect();
                        outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(bArray);
                        outputStream.close();
                        // Cleared after a successful close so the catch blocks do not close the
                        // stream a second time.
                        outputStream = null;
                    }
                    responseCode = httpURLConnection.getResponseCode();
                    headerFields = httpURLConnection.getHeaderFields();
                    // The body is read before disconnect(), because the connection cannot be read
                    // after it is closed.
                    byte[] body = UploadComponent.readResponseBody(httpURLConnection);
                    httpURLConnection.disconnect();
                    // The result goes to the scheduler instead of calling the callback directly,
                    // so the callback runs on the scheduler's thread.
                    component.scheduler().post(new q0_2(this.appId, (UploadCallback) extraCache, responseCode, null, body, headerFields));
                    return;
                }
                catch (IOException e2) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }
                        catch (IOException e3) {
                            LoggableId loggableId = Logger.wrapAppId(this.appId);
                            component.logger().error.logPair(loggableId, e3, "Error closing HTTP compressed POST connection output stream. appId");
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // An I/O failure is reported with the exception, a null body, and whatever
                    // code and headers were read before it.
                    component.scheduler().post(new q0_2(this.appId, (UploadCallback) extraCache, responseCode, e2, null, headerFields));
                }
                catch (Throwable t) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }
                        catch (IOException e3) {
                            LoggableId loggableId = Logger.wrapAppId(this.appId);
                            component.logger().error.logPair(loggableId, e3, "Error closing HTTP compressed POST connection output stream. appId");
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Any other throwable still posts a result, without an exception or a body, so
                    // the callback is not left waiting, and is then rethrown.
                    component.scheduler().post(new q0_2(this.appId, (UploadCallback) extraCache, responseCode, null, null, headerFields));
                    throw t;
                }
            }
            break;

            // Loads the conditional properties into the reference and wakes the waiting caller.
            case 1: {
                AtomicReference atomicReference = (AtomicReference) this.holder;
                // The lock on the reference is the monitor the waiting caller uses, and notify()
                // below requires holding it.
                synchronized (atomicReference) {
                    try {
                        ConditionalPropertyService service = ((RemoteServiceClient) this.source).service;
                        // Without a connected service the caller gets an empty list instead of
                        // null, and the finally block still wakes it.
                        if (service == null) {
                            ((RemoteServiceClient) this.source).logger().error.logDetails("(legacy) Failed to get conditional properties; not connected to service", Logger.wrapAppId(this.appId), (String)this.payload, (String) this.extra);
                            atomicReference.set(Collections.emptyList());
                            return;
                        } else if (TextUtils.isEmpty(this.appId)) {
                            ClientUtils.checkNotNull((ClientInfo) this.params);
                            atomicReference.set(service.getConditionalProperties((String)this.payload, (String)this.extra, (ClientInfo) this.params));
                        } else {
                            atomicReference.set(service.getConditionalPropertiesForApp(this.appId, (String) this.payload, (String)this.extra));
                        }
                        ((RemoteServiceClient) this.source).markActive();
                    }
                    catch (RemoteException e) {
                        ((RemoteServiceClient) this.source).logger().error.logDetails("(legacy) Failed to get conditional properties; remote exception", Logger.wrapAppId(this.appId), (String)this.payload, e);
                        // A remote failure also leaves an empty list, so the waiting thread always
                        // finds a non-null value after being woken.
                        atomicReference.set(Collections.emptyList());
                    }
                    finally {
                        // Inside finally, so the waiter is woken on success, on a missing service
                        // and on a remote exception alike.
                        atomicReference.notify();
                    }
                }
            }
            break;

            // Applies the install configuration.
            default: {
                SdkCore sdkCoreCache    = (SdkCore) this.holder;
                StateHolder stateHolder = sdkCoreCache.installConfig;
                String domainCache      = (String) this.payload;
                stateHolder.getClass();
                // Splits at the first dot only, so "acme.example.com" gives domain "acme" and host
                // "example.com"; the string must contain a dot or m[1] does not exist.
                String[] m              = domainCache.split("\\.", 2);
                PreferenceStore p       = (PreferenceStore) stateHolder.store;
                p.putString("domain", m[0].trim());
                p.putString("host", m[1].trim());
                // In this mode appId carries the platform ID.
                p.putString("platform_id", this.appId);
                Application extraApp = (Application) this.extra;
                // True only when the app's manifest marks it debuggable.
                boolean bugFlag = (extraApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                Map extraMap = (Map) this.params;
                Object eLogginObj = extraMap.get("enableLogging");
                // Any value other than Boolean true, including a missing key, leaves logging off.
                boolean enLogs = (eLogginObj instanceof Boolean && ((Boolean) eLogginObj).booleanValue());
                sdkCoreCache.loggingEnabled = enLogs;
                LogConfig logConfig = new LogConfig(bugFlag, enLogs);
                // The debug file logger, the crash handler and the notification dispatch are set
                // up only when the app is debuggable and logging was requested.
                if (bugFlag && enLogs) {
                    DateFormat df = DebugLogger.DATE_FORMAT;
                    String dateStr = df.format(new Date(System.currentTimeMillis()));
                    long mainThreadId = Looper.getMainLooper().getThread().getId();
                    logConfig.debugLogger = new DebugLogger(extraApp, dateStr, mainThreadId);
                    Thread.UncaughtExceptionHandler defaultEe = Thread.getDefaultUncaughtExceptionHandler();
                    // The new handler is built with the previous default handler, which it
                    // receives at construction.
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultEe));
                    g_2 preferenceHolder = sdkCoreCache.notifications;
                    ((SharedState) preferenceHolder.f).execute(new DispatchTask(preferenceHolder, 1));
                }
                // Published globally before the install log line below, so that line already goes
                // through the new configuration.
                LogUtils.config = logConfig;
                StringBuilder stringBuilder = FileNames.concat("Install called: Domain : ", domainCache, ", Config: ");
                stringBuilder.append((Map)source);
                stringBuilder.append(" SDK X Version: ");
                stringBuilder.append("10.3.0");
                sdkCoreCache.logger.getClass();
                LogUtils.log("Helpshift", stringBuilder.toString(), null);
                // The notification settings below are stored in the preference store of the core's
                // notification holder.
                g_2 h = sdkCoreCache.notifications;
                String packageName = extraApp.getPackageName();
                // A channel ID is stored only when given as a String; other types are ignored.
                Object tempObj = extraMap.get("notificationChannelId");
                if (tempObj instanceof String) {
                    String temp = (String) tempObj;
                    ((PreferenceStore) h.d).putString("notificationChannelId", temp);
                }
                tempObj = extraMap.get("notificationSoundId");
                // An Integer is taken as a resource ID as it is; a String is taken as a resource
                // name and looked up in the app package.
                if (tempObj instanceof Integer) {
                    int temp = (Integer) tempObj;
                    ((PreferenceStore) h.d).putInt(temp, "notificationSoundId");
                } else {
                    if (tempObj instanceof String) {
                        String temp = (String) tempObj;
                        // Looked up among raw resources; getIdentifier returns 0 for an unknown
                        // name, and that 0 is stored.
                        int id = extraApp.getResources().getIdentifier(temp, "raw", packageName);
                        ((PreferenceStore) h.d).putInt(id, "notificationSoundId");
                    }
                }
                tempObj = extraMap.get("notificationIcon");
                if (tempObj instanceof Integer) {
                    int temp = (Integer) tempObj;
                    ((PreferenceStore) h.d).putInt(temp, "notificationIcon");
                } else {
                    if (tempObj instanceof String) {
                        String temp = (String) tempObj;
                        // Icons are looked up among drawable resources in the app package, so the
                        // large icon below follows the same rules.
                        int id = extraApp.getResources().getIdentifier(temp, "drawable", packageName);
                        ((PreferenceStore) h.d).putInt(id, "notificationIcon");
                    }
                }
                tempObj = extraMap.get("notificationLargeIcon");
                if (tempObj instanceof Integer) {
                    int temp = (Integer) tempObj;
                    ((PreferenceStore) h.d).putInt(temp, "notificationLargeIcon");
                } else {
                    if (tempObj instanceof String) {
                        String temp = (String) tempObj;
                        int id = extraApp.getResources().getIdentifier(temp, "drawable", packageName);
                        ((PreferenceStore) h.d).putInt(id, "notificationLargeIcon");
                    }
                }
                // The metadata map collects SDK version, device model, app version and OS release
                // before the optional fields.
                SharedState stateHolderSrc  = sdkCoreCache.deviceState;
                Map metaMap                 = (Map)  stateHolderSrc.meta;
                DeviceInfo device           = (DeviceInfo) stateHolderSrc.device;
                device.getClass();
                metaMap.put("v", "10.3.0");
                metaMap                     = (Map)  stateHolderSrc.meta;
                device                      = (DeviceInfo) stateHolderSrc.device;
                device.getClass();
                metaMap.put("dm", android.os.Build.MODEL);
                metaMap                     = (Map)  stateHolderSrc.meta;
                metaMap.put("av", ((DeviceInfo)stateHolderSrc.device).appVersion());
                metaMap                     = (Map)  stateHolderSrc.meta;
                device                      = (DeviceInfo)  stateHolderSrc.device;
                device.getClass();
                metaMap.put("os", android.os.Build.VERSION.RELEASE);

                // The SDK type falls back to "androidx" when the option is missing, not a String,
                // or empty.
                tempObj = extraMap.get("sdkType");
                if (tempObj instanceof String) {
                    String temp = (String) tempObj;
                    if (StringUtils.isNotEmpty(temp)) {
                        metaMap = (Map)  stateHolderSrc.meta;
                        metaMap.put("s", temp);
                    } else {
                        metaMap = (Map)  stateHolderSrc.meta;
                        metaMap.put("s", "androidx");
                    }
                } else {
                    metaMap = (Map)  stateHolderSrc.meta;
                    metaMap.put("s", "androidx");
                }

                // The plugin and runtime versions are added only when non-empty; otherwise the
                // keys stay absent.
                tempObj = extraMap.get("pluginVersion");
                if (tempObj instanceof String) {
                    String temp = (String) tempObj;
                    if (StringUtils.isNotEmpty(temp)) {
                        metaMap = (Map)  stateHolderSrc.meta;
                        metaMap.put("pv", temp);
                    }
                }

                tempObj = extraMap.get("runtimeVersion");
                if (tempObj instanceof String) {
                    String temp = (String) tempObj;
                    if (StringUtils.isNotEmpty(temp)) {
                        metaMap = (Map)  stateHolderSrc.meta;
                        metaMap.put("rv", temp);
                    }
                }
                ((Map)stateHolderSrc.deviceInfo).putAll((Map)stateHolderSrc.meta);
                metaMap   = (Map)  stateHolderSrc.deviceInfo;
                device                      = (DeviceInfo) stateHolderSrc.device;
                device.getClass();
                // Added after meta was copied into deviceInfo, so "rs" and the country code appear
                // only in deviceInfo and not in meta.
                metaMap.put("rs", System.getProperty("os.version") + ":" + android.os.Build.FINGERPRINT);
                TelephonyManager telephonyManager = (TelephonyManager) ((Context) ((DeviceInfo) stateHolderSrc.device).context).getSystemService("phone");
                // No telephony service gives an empty ISO code, and an empty code adds no "cc"
                // entry.
                String countryIso = telephonyManager == null ? "" : telephonyManager.getSimCountryIso();
                if (StringUtils.isNotEmpty(countryIso)) {
                    ((Map)stateHolderSrc.deviceInfo).put("cc", countryIso);
                }

                final PreferenceStore preferences = sdkCoreCache.preferences;
                tempObj = extraMap.get("enableInAppNotification");
                // In-app notifications stay enabled unless the option is given as Boolean false.
                preferences.setInAppNotificationEnabled(!(tempObj instanceof Boolean) || (boolean)((Boolean) tempObj));
                tempObj = extraMap.get("screenOrientation");

                // -1 is stored when no Integer orientation is given.
                int i = -1;
                if (tempObj instanceof Integer) {
                    i = (Integer) tempObj;
                }
                sdkCoreCache.preferences.putInt(i,"screenOrientation");
                // The eviction manager is created once, from the cache directory path, and reused
                // on later installs.
                if (sdkCoreCache.cacheEvictionManager == null) {
                    String resourceDatabasePath = sdkCoreCache.context.getCacheDir().getAbsolutePath();
                    sdkCoreCache.cacheEvictionManager = new CacheEvictionManager(sdkCoreCache.preferences, resourceDatabasePath);
                }
                CacheEvictionManager evictionManager  = sdkCoreCache.cacheEvictionManager;
                evictionManager.getClass();
                final long timeNow = System.currentTimeMillis();
                final long lastTime = ((PreferenceStore) evictionManager.store).getLong("last_helpcenter_cache_eviction_time");
                // A stored time of 0 means no eviction yet: the current time is recorded and
                // nothing is deleted; otherwise eviction runs only once at least 604800000 ms,
                // seven days, have passed since the stored time.
                if (lastTime == 0) {
                    ((PreferenceStore) evictionManager.store).putLong(timeNow, "last_helpcenter_cache_eviction_time");
                }
                else if (timeNow - lastTime >= 604800000L) {
                    ((PreferenceStore) evictionManager.store).putLong(timeNow, "last_helpcenter_cache_eviction_time");
                    // The directory checked is cachePath + "/helpshift/resource_cache/" +
                    // directoryName.
                    StringBuilder sb = new StringBuilder();
                    sb.append((String) evictionManager.cachePath);
                    FileNames.appendAll(sb, File.separator, "helpshift", File.separator, "resource_cache");
                    final String hDir = sb.toString();
                    final String domainDir = hDir + File.separator + (String) evictionManager.directoryName;
                    final File fOld = new File(domainDir);
                    File[] allFilesArray = fOld.listFiles();
                    // listFiles() returns null for a missing directory, and that, like an empty
                    // directory, skips deletion.
                    if (allFilesArray != null && allFilesArray.length != 0) {
                        for (File f: allFilesArray) {
                            final long fDate = f.lastModified();
                            // Deletes only files last modified more than 2592000000 ms, thirty
                            // days, ago; a modification time of 0 means unknown and the file is
                            // kept, and a failed delete is only logged.
                            if (fDate != 0 && timeNow - fDate > 2592000000L && !f.delete()) {
                                LogUtils.log("HCCacheEvctnMngr", "Failed to delete file : " + f.getPath(), null);
                            }
                        }
                    }
                }
                UserManager userManager = sdkCoreCache.userManager;
                // A new anonymous ID is generated only when no stored anon data exists, so
                // repeated installs keep the same ID.
                if(userManager.getAnonUserData().isEmpty()) {
                    final String LOG_TAG_USERS = "UsrMngr";
                    LogUtils.log(LOG_TAG_USERS, "Existing anon user details not found. Generating new anon user ID", null);
                    JSONObject anon_obj = new JSONObject();
                    try {
                        // A UUID without dashes has 32 hex characters, of which the first 15 are
                        // kept.
                        final String randomPart = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
                        // Gives an ID made of the fixed prefix, the current time in milliseconds,
                        // "-", then the 15 characters.
                        final String formedId = "hsft_anon_" + System.currentTimeMillis() + '-' + randomPart;
                        anon_obj = anon_obj.put("userId", formedId);
                        // Stored as a JSON object with a single "userId" entry.
                        userManager.store.putString("anon_user_id_map", anon_obj.toString());
                    } catch (Exception ex) {
                        final String LOG_TAG_USERS_1 = "UsrMngr";
                        // On failure nothing is stored, so the next install finds no anon data and
                        // tries again.
                        LogUtils.log(LOG_TAG_USERS_1, "Error in saving the anonymous local user id", null);
                    }
                } else {
                    final String LOG_TAG_USERS = "UsrMngr";
                    LogUtils.log(LOG_TAG_USERS, "Existing anon user details found. Not generating new anon user ID", null);
                }
            }
        }
    }
}
