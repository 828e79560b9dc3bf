/*
 * Runs one of two startup jobs, chosen by taskId. Id 0 performs a sync sequence against SdkCore's
 * shared stores, and any other id flushes batches through the core listener. The sequence hands
 * work to executors instead of doing it inline: daily launch events, queued items, a failure-log
 * sync and a push-token sync. Once the push-token step is entered, every path through it returns,
 * so the closing startup flush runs only when that step is skipped.
 */
package app.sync;

import app.core.SdkCore;

import app.storage.PreferenceStore;

import app.report.LogUtils;

import app.push.PushTokenManager;

import app.util.StringUtils;

import app.callback.PushTokenCallback;

import app.queue.QueueSyncTask;

import app.executor.TaskExecutor;

import app.threading.ExecutorHolder;

import app.logs.FailureLogSyncer;

import app.network.RouteRequest;

import app.request.RequestBody;

import app.support.DeviceInfo;

import app.support.LaunchEventsTask;

import android.content.SharedPreferences;

import androidx.fragment.app.h_2;

import ui.TaskRunnable;

import java.util.HashMap;

import app.launch.PendingItemStore;

import org.json.JSONArray;

import com.helpshift.network.b_2;

public final class StartupTask implements Runnable {
  // Selects which startup job run() performs
  public final int taskId;

  public StartupTask(int taskId) {
    this.taskId = taskId;
  }

  @Override
  public final void run() {
    switch(this.taskId) {
      case 0: {
        SdkCore core = SdkCore.INSTANCE;
        PendingItemStore launchStore = core.launchStore;
        // Holding the launchStore monitor keeps two concurrent runs of this task from interleaving
        // the timestamp read, the launch record and the event collection.
        synchronized (launchStore) {
          long lastSync = ((PreferenceStore) launchStore.storeOrExecutor).getLong("app_launch_last_sync_timestamp");
          long now = System.currentTimeMillis();
          launchStore.recordLaunch(now);
          // At least a day since the last sync and a new calendar day
          if (now > lastSync + 86400000L) {
            long nowAgain = System.currentTimeMillis();
            // The day index is epoch milliseconds divided by 86400000. For example, lastSync
            // 100000000 (day 1) and now 190000000 (day 2) pass both checks.
            if (lastSync / 86400000L != nowAgain / 86400000L) {
              JSONArray launches = launchStore.collectLaunchEvents();
              if (launches.length() != 0) {
                ((TaskExecutor) ((ExecutorHolder) launchStore.executorOrStore).executor).submit(new LaunchEventsTask(launchStore, launches, now, 2));
              }
            }
          }
        }
        PendingItemStore itemStore = core.launchStore;
        JSONArray queued = ((PreferenceStore) itemStore.storeOrExecutor).getQueuedItems();
        // Queued items go out in a single batch task, and an empty queue submits nothing.
        if (queued.length() != 0) {
          ((TaskExecutor) ((ExecutorHolder) itemStore.executorOrStore).executor).submit(new QueueSyncTask(itemStore, queued, 1));
        }
        FailureLogSyncer logSyncer = new FailureLogSyncer(core.context, core.networkClient, core.preferenceStore, core.deviceInfo, core.executorHolder);
        SharedPreferences preferences = logSyncer.preferences;
        int migrationState = preferences.getInt("migration_state", 0);
        // Migration states 0 and 1 skip the failure-log sync, and so does a true
        // failure_logs_synced flag. In any other state, each run submits the sync again while that
        // flag stays false.
        if (migrationState != 1 && migrationState != 0 && !preferences.getBoolean("failure_logs_synced", false)) {
          ((TaskExecutor) logSyncer.executorHolder.executor).submit(new TaskRunnable(21, logSyncer));
        }
        PushTokenManager pushManager = core.pushTokenManager;
        // Entering this block commits run() to returning from inside it, so the startup flush
        // below is skipped whenever a token sync is attempted or fails its checks.
        if (!pushManager.isTokenSynced() && pushManager.canSync()) {
          PreferenceStore pushStore = pushManager.store;
          if (!StringUtils.isEmpty(pushStore.getString("current_push_token"))) {
            String token = pushStore.getString("current_push_token");
            HashMap params = pushManager.buildRequestParams();
            PushTokenCallback callback = new PushTokenCallback(pushManager);
            PendingItemStore syncer = pushManager.tokenSyncer;
            // Requires network access, a non-empty token and non-empty params from the manager.
            if (((DeviceInfo) syncer.deviceInfo).isNetworkAvailable() && !StringUtils.isEmpty(token) && !StringUtils.isEmptyMap(params)) {
              PreferenceStore routeStore = (PreferenceStore) syncer.executorOrStore;
              HashMap headers = LogUtils.jsonToMap(((PreferenceStore) routeStore.innerStore).getString("network_headers"));
              String route = routeStore.getRoute();
              String platformId = ((PreferenceStore) syncer.platformStore).getString("platform_id");
              String deviceId = ((DeviceInfo) syncer.deviceInfo).getDeviceId();
              // All four values must be non-empty; the headers are parsed from the JSON stored
              // under network_headers.
              if (!StringUtils.isEmptyMap(headers) && !StringUtils.isEmpty(route) && !StringUtils.isEmpty(platformId) && !StringUtils.isEmpty(deviceId)) {
                try {
                  // These keys are added to the params map before it is wrapped in the request
                  // body.
                  params.put("token", token);
                  params.put("did", deviceId);
                  params.put("platform-id", platformId);
                  RequestBody body = new RequestBody(headers, params);
                  b_2 networkClient = (b_2) syncer.networkClient;
                  RouteRequest request = new RouteRequest(networkClient, route, 1);
                  PushTokenCallback requestCallback = new PushTokenCallback(request);
                  ((TaskExecutor) ((ExecutorHolder) syncer.storeOrExecutor).executor).submit(new h_2(syncer, requestCallback, body, false, callback, 4));
                  return;
                } catch (Exception e) {
                  LogUtils.error("pshTknManagr", "Error in syncing push token", e);
                  return;
                }
              }
              LogUtils.error("pshTknManagr", "Error in reading network header and route data", null);
              return;
            }
            LogUtils.error("pshTknManagr", "Error in syncing push token, preconditions failed.", null);
            return;
          }
        }
        if (!core.suppressStartupFlush) {
          core.listener.flushOnStartup();
        }
        return;
      }
      // Every taskId other than 0 lands here.
      default:
        SdkCore.INSTANCE.listener.flushBatches();
        return;
    }
  }
}
