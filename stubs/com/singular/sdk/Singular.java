// Stand-in for the attribution SDK (not served): a plain attribution service that sends
// nothing. After init it keeps each event it would send in `events`, with the user and
// privacy state of that moment, and holds the state the bridge reads back. See README.
package com.singular.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Singular {
    public static final String AD_REVENUE_EVENT = "ad_revenue";

    /** Events in the order they would be sent. */
    public static final List<JSONObject> events = new ArrayList<>();

    private static SingularConfig config;
    private static final Map<String, String> globalProperties = new HashMap<>();
    private static String customUserId;
    private static String fcmDeviceToken;
    private static boolean allTrackingStopped;
    private static boolean limitDataSharing;
    private static boolean trackingOptIn;
    private static boolean trackingUnder13;

    private Singular() {
    }

    public static synchronized boolean init(Context context, SingularConfig config) {
        if (context == null || config == null) {
            return false;
        }
        Singular.config = config;
        return true;
    }

    /** Takes the attributes as key, value pairs; an odd count is refused. */
    public static boolean event(String name, Object... args) {
        if (args.length % 2 != 0) {
            return false;
        }
        JSONObject attributes = new JSONObject();
        try {
            for (int i = 0; i < args.length; i += 2) {
                attributes.put(String.valueOf(args[i]), args[i + 1]);
            }
        } catch (JSONException e) {
            return false;
        }
        return eventJSON(name, attributes);
    }

    public static synchronized boolean eventJSON(String name, JSONObject args) {
        if (config == null || allTrackingStopped) {
            return false;
        }
        try {
            JSONObject event = new JSONObject()
                    .put("name", name)
                    .put("args", args)
                    .put("api_key", config.apiKey)
                    .put("base_url", config.baseUrl)
                    .put("limit_advertising_identifiers", Boolean.TRUE.equals(config.limitAdvertisingIdentifiers))
                    .put("custom_user_id", customUserId)
                    .put("fcm_device_token", fcmDeviceToken)
                    .put("global_properties", new JSONObject(globalProperties))
                    .put("limit_data_sharing", limitDataSharing)
                    .put("tracking_opt_in", trackingOptIn)
                    .put("tracking_under_13", trackingUnder13);
            events.add(event);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean customRevenue(String eventName, String currency, double amount, String productSKU,
            String productName, String productCategory, int productQuantity, double productPrice) {
        return event(eventName, "pcc", currency, "r", amount, "pk", productSKU, "pn", productName,
                "pc", productCategory, "pq", productQuantity, "pp", productPrice, "is_revenue_event", true);
    }

    public static void adRevenue(SingularAdData adData) {
        eventJSON(AD_REVENUE_EVENT, adData);
    }

    public static synchronized void setCustomUserId(String id) {
        customUserId = id;
    }

    public static synchronized void unsetCustomUserId() {
        customUserId = null;
    }

    public static synchronized void setFCMDeviceToken(String token) {
        fcmDeviceToken = token;
    }

    /** An existing key keeps its value unless overrideExisting. */
    public static synchronized boolean setGlobalProperty(String key, String value, boolean overrideExisting) {
        // The Singular SDK caps global properties at five, but this stub puts no limit on how many
        // keys it stores.
        if (globalProperties.containsKey(key) && !overrideExisting) {
            return false;
        }
        globalProperties.put(key, value);
        return true;
    }

    public static synchronized void unsetGlobalProperty(String key) {
        globalProperties.remove(key);
    }

    public static synchronized void clearGlobalProperties() {
        globalProperties.clear();
    }

    public static synchronized Map<String, String> getGlobalProperties() {
        return new HashMap<>(globalProperties);
    }

    public static synchronized void limitDataSharing(boolean limit) {
        limitDataSharing = limit;
    }

    public static synchronized void stopAllTracking() {
        allTrackingStopped = true;
    }

    public static synchronized void resumeAllTracking() {
        allTrackingStopped = false;
    }

    public static synchronized boolean isAllTrackingStopped() {
        return allTrackingStopped;
    }

    public static synchronized void trackingOptIn() {
        trackingOptIn = true;
    }

    public static synchronized void trackingUnder13() {
        trackingUnder13 = true;
    }
}
