/*
 * Handles webchat lifecycle events selected by kind, each acting on state reached through a
 * FileStore. Kind 0 (authentication failure) and the default kind (webchat error) show the error
 * view and hide the loading view. Kind 4 triggers back navigation in the host activity. Kind 5
 * finishes loading: it hides both views, cancels the chat notification, zeroes the unread counts,
 * may send a migration failure log, and then pushes config, orientation, network state and native
 * load time to the webchat. Kind 1 delegates to the object in pickerCallback, kind 2 marks the
 * push token as synced, and kind 3 clears anonymous user data.
 */
package webchat;

import util.LogUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.SdkCore;

import app.storage.PreferenceStore;

import chat.ChatIconState;

import strings.StringUtils;

import events.files.FileStore;

import navigation.ActivityHost;

import migration.MigrationStore;

import com.helpshift.activities.HSMainActivity;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebchatTask implements Runnable {
    public final int kind;
    public final FileStore store;

    /**
     * Kind alone selects the branch, and the store must hold the fields that branch casts.
     */
    public WebchatTask(FileStore store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final void run() {
        int i = this.kind;
        FileStore fileStore = this.store;
        switch (i) {
            case 0:
                Object obj = fileStore.fragmentRef;
                WeakReference weakReference = (WeakReference) obj;
                // If the fragment has been collected, the event does nothing; every fragment-based
                // branch follows this same rule.
                DelayedRetry hSChatFragment = (DelayedRetry) weakReference.get();
                if (hSChatFragment != null) {
                    LogUtils.error("HSChatFragment", "Received onUserAuthenticationFailure event", null);
                    LogUtils.setVisible(hSChatFragment.errorView, true);
                    LogUtils.setVisible(hSChatFragment.loadingView, false);
                    return;
                }
                return;
            case 1:
                ((com.google.android.material.datepicker.d_2) fileStore.pickerCallback).a();
                return;
            case 2:
                ChatIconState chatIconState = (ChatIconState) fileStore.chatState;
                chatIconState.putValue(Boolean.TRUE, "push_token_synced");
                return;
            case 3:
                PreferenceStore preferenceStore = ((ChatIconState) fileStore.chatState).store;
                // Removes the anonymous user id map directly through the SharedPreferences that
                // sit beneath the two PreferenceStore layers.
                SharedPreferences.Editor edit = ((SharedPreferences) ((PreferenceStore) preferenceStore.delegate).delegate).edit();
                edit.remove("anon_user_id_map");
                // If the first commit reports failure, it is tried once more, and the second
                // result is not checked.
                if (!edit.commit()) {
                    edit.commit();
                }
                // Anonymous user data is reset to an empty JSON object rather than removed.
                preferenceStore.putString("anon_user_data", "{}");
                return;
            case 4:
                Object closedRef = fileStore.fragmentRef;
                WeakReference closedReference = (WeakReference) closedRef;
                DelayedRetry closedFragment = (DelayedRetry) closedReference.get();
                if (closedFragment != null) {
                    LogUtils.debug("HSChatFragment", "onWebchatClosed", null);
                    ActivityHost activityHost = closedFragment.activityHost;
                    if (activityHost != null) {
                        ((HSMainActivity) activityHost).onBackPressed();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                Object loadedRef = fileStore.fragmentRef;
                WeakReference loadedReference = (WeakReference) loadedRef;
                DelayedRetry hsChat = (DelayedRetry) loadedReference.get();
                if (hsChat != null) {
                    LogUtils.debug("HSChatFragment", "onWebchatLoaded", null);
                    LogUtils.setVisible(hsChat.loadingView, false);
                    LogUtils.setVisible(hsChat.errorView, false);
                    Context context = hsChat.getContext();
                    if (context != null) {
                        LogUtils.debug("AppUtil", "Cancelling notification", null);
                        NotificationManager manager = LogUtils.getNotificationManager(context);
                        if (manager != null) {
                            // The tag and id must match the ones used when the notification was
                            // posted, otherwise nothing is cancelled.
                            manager.cancel("hsft_notification_tag_".concat(HSMainActivity.class.getName()), 121);
                        }
                    }
                    // Both unread counters are reset to zero once the chat has loaded.
                    SdkCore.instance.storage.putValue(0, "unread_count");
                    SdkCore.instance.storage.putValue(0, "push_unread_count");
                    MigrationStore sessionManager = SdkCore.instance.sessionManager;

                    SharedPreferences prefs = sessionManager.prefs;
                    String str = "";
                    // A migration report is considered only while the synced flag is false.
                    if (!prefs.getBoolean("mig_log_synced_with_webchat", false)) {
                        boolean failed = false;
                        int logs = prefs.getInt("migration_state", 0);
                        // Only migration states other than 0 and 1 produce a failure report.
                        if (logs != 1 && logs != 0) {
                            failed = true;
                        }
                        if (failed) {
                            // Any failure while building the report is ignored and leaves str
                            // empty, so no migration script is sent.
                            try {
                                String string = sessionManager.prefs.getString("error_logs", "");
                                // Missing or empty stored logs become an empty array, so the
                                // JSONArray parse succeeds.
                                if (StringUtils.isEmpty(string)) {
                                    string = "[]";
                                }
                                JSONArray logArray = new JSONArray(string);
                                JSONObject result = new JSONObject();
                                result.put("migration_state", "FAILED");
                                result.put("did", sessionManager.store.readString("hs_did"));
                                result.put("logs", logArray);
                                str = result.toString();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    if (StringUtils.isNotEmpty(str)) {
                        // The report text is placed between single quotes as the second argument
                        // of a webchat script call.
                        StringBuilder script = new StringBuilder("Helpshift('sdkxMigrationLog', '");
                        script.append(str);
                        script.append("' ) ");
                        hsChat.callWebchatApi(script.toString(), null);
                    }
                    // After loading, the fragment's config, current orientation and network state
                    // are sent in that order, followed by the native load time if one was
                    // recorded.
                    hsChat.applyConfig(hsChat.config);
                    hsChat.sendOrientation(hsChat.getResources().getConfiguration().orientation);
                    hsChat.sendNetworkState(SdkCore.instance.secondaryCallbacks.isOnline() ? "online" : "offline");
                    if (StringUtils.isNotEmpty(hsChat.nativeLoadTime)) {
                        StringBuilder loadTimeScript = new StringBuilder("Helpshift('nativeLoadTime','");
                        loadTimeScript.append(hsChat.nativeLoadTime);
                        loadTimeScript.append("');");
                        hsChat.callWebchatApi(loadTimeScript.toString(), null);
                        return;
                    }
                    return;
                }
                return;
            default:
                Object errorRef = fileStore.fragmentRef;
                WeakReference errorReference = (WeakReference) errorRef;
                DelayedRetry errorFragment = (DelayedRetry) errorReference.get();
                if (errorFragment != null) {
                    LogUtils.error("HSChatFragment", "Received onWebchatError event", null);
                    LogUtils.setVisible(errorFragment.errorView, true);
                    LogUtils.setVisible(errorFragment.loadingView, false);
                    return;
                }
                return;
        }
    }
}
