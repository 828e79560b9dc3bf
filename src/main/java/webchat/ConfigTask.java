/*
 * Runs one of six payload-driven actions, chosen by kind, against objects reached through a
 * FileStore. Kind 0 hands the payload to the activity hosting the chat fragment, if that fragment
 * is still alive. Kind 1 saves the payload under "webchat" in the chat bridge. Kinds 2 and 3 merge
 * keys into, or delete keys from, the JSON stored under "local_storage_data". Kind 4 copies route,
 * header, notification and key-mapping values from a config JSON into preferences. Any other kind
 * records the "issueExists" flag. Each branch reads only the FileStore field it casts.
 */
package webchat;

import util.LogUtils;

import com.helpshift.activities.HSMainActivity;

import app.storage.PreferenceStore;

import chat.ChatIconState;

import strings.StringUtils;

import events.files.FileStore;

import navigation.ActivityHost;

import chatbridge.ChatBridge;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigTask implements Runnable {

    public final int kind;

    public final FileStore holder;

    public final String payload;

    /**
     * The constructor takes kind last although it is declared first, so callers pass (store,
     * payload, kind).
     */
    public ConfigTask(FileStore holder, String payload, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = this.kind;
        FileStore fileStore = this.holder;
        String str = this.payload;
        switch (i) {
            case 0:
                Object weakReference = fileStore.fragmentRef;
                // The fragment is held weakly and may already be collected; in that case the task
                // does nothing.
                DelayedRetry hSChatFragment = (DelayedRetry) ((WeakReference) weakReference).get();
                if (hSChatFragment != null) {
                    ActivityHost activityHost = hSChatFragment.activityHost;
                    if (activityHost != null) {
                        ((HSMainActivity) activityHost).H(str);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Object object = fileStore.bridge;
                ChatBridge bridge = (ChatBridge) object;

                // Stores the raw payload under the "webchat" key with no validation.
                bridge.save("webchat", str);
                return;
            case 2:
                Object preferences = ((ChatBridge) fileStore.bridge).preferences;
                // Empty or non-JSON payloads are ignored, so stored data is never replaced by
                // unparsable text.
                if (!StringUtils.isEmpty(str) && LogUtils.isValidJson(str)) {
                    try {
                        String p = ((PreferenceStore) preferences).readString("local_storage_data");

                        // When data is already stored, payload keys are copied over it one by one,
                        // so payload values win on a clash and untouched keys survive; otherwise
                        // the payload is stored as it is. Example: stored {a:1,b:2} merged with
                        // payload {b:3,c:4} gives {a:1,b:3,c:4}.
                        if (StringUtils.isNotEmpty(p)) {
                            JSONObject sessionObj = new JSONObject(str);
                            JSONObject pObj = new JSONObject(p);

                            Iterator keys = sessionObj.keys();
                            while( keys.hasNext() ) {
                                String key = (String)keys.next();
                                pObj.put(key, sessionObj.get(key));
                            }

                            ((PreferenceStore) preferences).putString("local_storage_data", pObj.toString());
                        }
                        else {
                            ((PreferenceStore) preferences).putString("local_storage_data", str);
                        }
                    } catch (JSONException e) {
                        // The write happens only after both objects parse, so a parse failure
                        // leaves the stored value unchanged.
                        LogUtils.error("ConfigMangr", "error in storing local storage data", e);
                    }
                }

                return;
            case 3:
                ChatBridge storageBridge = (ChatBridge) fileStore.bridge;
                Object  prefs = storageBridge.preferences;

                if (!StringUtils.isEmpty(str) && LogUtils.isValidJson(str)) {
                    String p = ((PreferenceStore) prefs).readString("local_storage_data");

                    // With nothing stored there is nothing to delete, so the payload is not even
                    // parsed.
                    if (!StringUtils.isEmpty(p)) {
                        try {
                            // The payload must be an object whose "data" field is an array of key
                            // strings. A missing or non-array field throws JSONException, and then
                            // nothing is written.
                            JSONArray keysToRemove = new JSONObject(str).getJSONArray("data");
                            JSONObject pObj = new JSONObject(p);

                            for (int index = 0; index < keysToRemove.length(); index++) {
                                String string = keysToRemove.getString(index);
                                // Names absent from the stored object are skipped, so unknown or
                                // repeated names are harmless.
                                if (pObj.has(string)) {
                                    pObj.remove(string);
                                }
                            }
                            ((PreferenceStore) prefs).putString("local_storage_data", pObj.toString());
                        } catch (JSONException e) {
                            LogUtils.error("ConfigMangr", "error in deleting local storage data", e);
                        }
                    }
                }
                return;

            case 4:
                Object dataManager = fileStore.dataManager;
                PreferenceStore manager = (PreferenceStore) dataManager;
                if (!StringUtils.isEmpty(str) && LogUtils.isValidJson(str)) {
                    try {
                        JSONObject config = new JSONObject(str);
                        String pollingRoute;
                        // Each route is read in its own try block, so a missing key only skips
                        // that value instead of abandoning the rest of the config.
                        try {
                            pollingRoute = config.getString("polling_route");
                        } catch (JSONException e1) {
                            LogUtils.error("genricDataMngr",
                                    "Error in reading the json value for key ".concat("polling_route"), e1);
                            pollingRoute = "";
                        }
                        // Empty routes are not written, which leaves any earlier saved route in
                        // place.
                        if (StringUtils.isNotEmpty(pollingRoute)) {
                            ((PreferenceStore) manager.delegate).putString("polling_route", pollingRoute);
                        }
                        String pushTokenSyncRoute = "";
                        try {
                            pushTokenSyncRoute = config.getString("push_token_sync_route");
                        } catch (JSONException e1) {
                            LogUtils.error("genricDataMngr",
                                    "Error in reading the json value for key ".concat("push_token_sync_route"), e1);
                        }
                        if (StringUtils.isNotEmpty(pushTokenSyncRoute)) {
                            ((PreferenceStore) manager.delegate).putString("push_token_sync_route", pushTokenSyncRoute);
                        }

                        // A null result skips the write, so earlier stored values for that key are
                        // kept.
                        JSONObject headers = PreferenceStore.readJsonObject("network_headers", config);
                        if (headers != null) {
                            ((PreferenceStore) manager.delegate).putString("network_headers", headers.toString());
                        }
                        JSONObject notificationContent = PreferenceStore.readJsonObject("notification_content", config);
                        if (notificationContent != null) {
                            ((PreferenceStore) manager.delegate).putString("notification_content", notificationContent.toString());
                        }
                        JSONObject keyMapping = PreferenceStore.readJsonObject("user_data_key_mapping", config);
                        if (keyMapping != null) {
                            ((PreferenceStore) manager.delegate).putString("user_data_key_mapping", keyMapping.toString());
                        }
                    } catch (Exception e) {
                            // This catches any Exception, so a malformed config or a failing write
                            // is logged and the task ends without rethrowing.
                            LogUtils.error("genricDataMngr", "Unable to parse the generic sdk data", e);
                    }
                }
                return;
            default:
                try {
                    // optBoolean falls back to false when "issueExists" is missing or not
                    // convertible, while a non-JSON payload throws and is logged below.
                    boolean optBoolean = new JSONObject(str).optBoolean("issueExists", false);
                    Object state = fileStore.chatState;
                    ChatIconState chatIconState = ((ChatIconState) state);

                    chatIconState.putValue(optBoolean, "show_chat_icon_in_helpcenter");

                    String key;
                    // The cached entry for the current key is dropped from the shared keyCache
                    // only when an issue exists.
                    if (optBoolean) {

                        key = ((ChatIconState) state).currentKey();
                        ChatIconState.keyCache.remove(key);
                    }
                } catch (Exception e) {
                    LogUtils.error("wbEvntHndlr", "error in getting the issue exist flag", e);
                }
                return;
        }
    }
}
