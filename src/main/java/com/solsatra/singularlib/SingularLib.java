/*
 * Wraps static calls to the Singular SDK for events, revenue, user ids, global properties and
 * tracking consent. Eight wrappers check s_initialized first. They do nothing until Initialize has
 * succeeded and log any caught RuntimeException instead of throwing it. The rest call the SDK
 * directly with no such guard. Revenue calls either build a SingularAdData from JSON or pass
 * name/value attribute pairs to Singular.event.
 */
package com.solsatra.singularlib;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import com.singular.sdk.SingularAdData;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingularLib
{
    private static final String TAG = "Singular";
    /**
     * Becomes true only after Singular.init returns without throwing, so a failed attempt can be retried.
     */
    private static boolean s_initialized = false;
    /**
     * Read only while Initialize builds the config, so LimitedIdentifiers must be called before
     * the first successful Initialize to have any effect.
     */
    private static boolean s_limitedIdentifiers;

    public static void ClearGlobalProperties()
    {
        try
        {
            if (s_initialized)
            {
                Singular.clearGlobalProperties();
            }
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    public static Map<String, String> GetGlobalProperties()
    {
        try
        {
            // Returns the SDK's global properties. Returns null when s_initialized is
            // false or a RuntimeException is caught.
            if (s_initialized)
                return Singular.getGlobalProperties();
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }

        return null;
    }

    /**
     * Catches Throwable rather than RuntimeException, so even Errors thrown by the SDK are
     * swallowed here without being logged. Once initialized, further calls change nothing,
     * including ones with a new key or baseUrl.
     */
    public static void Initialize(Context context, String key, String secret, String baseUrl) {
        try
        {
            if (!s_initialized)
            {
                SingularConfig config = new SingularConfig(key, secret);
                config.baseUrl = baseUrl;

                if (s_limitedIdentifiers)
                    config.limitAdvertisingIdentifiers = Boolean.TRUE;

                // The SDK is handed the application context, not the context passed in.
                Singular.init(context.getApplicationContext(), config);
                s_initialized = true;
            }
        }
        catch (Throwable ignored) {}
    }

    public static boolean IsAllTrackingStopped()
    {
        // Unlike the guarded methods, this calls the SDK with no s_initialized check or exception
        // handling. LimitDataSharing, ResumeAllTracking, StopAllTracking, TrackingOptIn and
        // TrackingUnder13 do the same.
        return Singular.isAllTrackingStopped();
    }

    public static boolean IsInitialized()
    {
        return s_initialized;
    }

    public static void LimitDataSharing(boolean b)
    {
        Singular.limitDataSharing(b);
    }

    public static void LimitedIdentifiers(boolean b)
    {
        SingularLib.s_limitedIdentifiers = b;
    }

    public static void ResumeAllTracking()
    {
        Singular.resumeAllTracking();
    }

    /**
     * Parses args as a JSON object and copies its fields to Singular ad-revenue keys: instanceId
     * to ad_unit_id, instanceName to ad_unit_name, auctionId to ad_impression_id, adNetwork to
     * ad_mediation_platform, placement to ad_placement_name and adUnit to ad_type. A missing field
     * becomes 0.0 revenue or an empty string. Invalid JSON, or a revenue that is not numeric,
     * jumps to the outer catch, and nothing is sent.
     */
    public static void SendAdsRevenueIS(String eventName, String currency, String args)
    {
        try
        {
            JSONObject params = new JSONObject(args);
            double dRevenue = 0.0d;
            if (params.has("revenue"))
                dRevenue = params.getDouble("revenue");

            String instanceId = "";
            if (params.has("instanceId"))
                instanceId = params.getString("instanceId");

            String instanceName = "";
            if (params.has("instanceName"))
                instanceName = params.getString("instanceName");

            String impressionId = "";
            if (params.has("auctionId"))
                impressionId = params.getString("auctionId");

            String adapterName = "";
            if (params.has("adNetwork"))
                adapterName = params.getString("adNetwork");

            String placementName = "";
            if (params.has("placement"))
                placementName = params.getString("placement");

            String adUnit = "";
            if (params.has("adUnit"))
                adUnit = params.getString("adUnit");

            SingularAdData revenueEvent = new SingularAdData(eventName, currency, dRevenue);

            // Each put has its own catch, so a failure on one key neither skips the remaining keys
            // nor stops the send.
            try
            {
                revenueEvent.put("ad_unit_id", instanceId);
            } catch (JSONException ignored) {}

            try
            {
                revenueEvent.put("ad_unit_name", instanceName);
            } catch (JSONException ignored) {}

            try
            {
                revenueEvent.put("ad_impression_id", impressionId);
            } catch (JSONException ignored) {}

            try
            {
                revenueEvent.put("ad_mediation_platform", adapterName);
            } catch (JSONException ignored) {}

            try
            {
                revenueEvent.put("ad_placement_name", placementName);
            } catch (JSONException ignored) {}

            try
            {
                revenueEvent.put("ad_type", adUnit);
            } catch (JSONException ignored) {}

            Singular.adRevenue(revenueEvent);
        }
        catch (JSONException ignored) {}
    }

    /**
     * Sends an event named by prodId, followed by alternating attribute names and values: pcc set
     * to tansId, r set to revenue, and is_revenue_event set to true.
     */
    public static void SendCustomRevenue(String prodId, String tansId, double revenue)
    {
        Singular.event(prodId, "pcc", tansId, "r", revenue,
            "is_revenue_event", Boolean.TRUE);
    }

    public static void SendCustomRevenueDetail(String eventName, String currency, double revenue, String productId,
            String productName, String productSKU, int quantity, double price)
    {
        Singular.customRevenue(eventName, currency, revenue, productId, productName,
            productSKU, quantity, price);
    }

    /**
     * Same layout as SendCustomRevenue, plus the receipt and receipt_signature pairs.
     */
    public static void SendCustomRevenueReceipt(String prodId, String tansId, double revenue,
            String receipt, String receiptSignature)
    {
        Singular.event(prodId, "pcc", tansId, "r", revenue,
            "receipt", receipt, "receipt_signature", receiptSignature, "is_revenue_event",
            Boolean.TRUE);
    }

    /**
     * Null or empty names are dropped before reaching the SDK.
     */
    public static void SendEvent(String eventName) {
        try
        {
            if (s_initialized && !TextUtils.isEmpty(eventName))
                Singular.event(eventName);
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    public static void SendEventArgs(String eventName, Object... args) {
        Singular.event(eventName, args);
    }

    /**
     * Malformed jsonArgs is dropped silently, with nothing sent or logged.
     */
    public static void SendEventJson(String eventName, String jsonArgs)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonArgs);
            Singular.eventJSON(eventName, jsonObject);
        }
        catch (JSONException ignored) {}
    }

    /**
     * Same attributes as SendCustomRevenue, under the fixed event name __iap__.
     */
    public static void SendRevenue(String tansId, double revenue)
    {
        Singular.event("__iap__", "pcc", tansId, "r", revenue,
           "is_revenue_event", Boolean.TRUE);
    }

    /**
     * Same as SendCustomRevenueDetail, with the event name fixed to __iap__.
     */
    public static void SendRevenueDetail(String currency, double revenue, String productId,
            String productName, String productSKU, int quantity, double price)
    {
        Singular.customRevenue("__iap__", currency, revenue, productId, productName,
            productSKU, quantity, price);
    }

    /**
     * Before Initialize succeeds, the id is ignored and is not kept for later.
     */
    public static void SetCustomUserId(String customUserId)
    {
        try
        {
            if (s_initialized)
                Singular.setCustomUserId(customUserId);
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    /**
     * A token that arrives before Initialize succeeds is dropped, not stored for a later retry.
     */
    public static void SetFCMDeviceToken(String token)
    {
        try
        {
            if (s_initialized)
            {
                Singular.setFCMDeviceToken(token);
            }
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    /**
     * A null or empty key returns at once, before the initialization check.
     */
    public static void SetGlobalProperty(String key, String value, boolean overwrite)
    {
        if (TextUtils.isEmpty(key))
            return;

        try
        {
            if (s_initialized)
            {
                // keys and values are limited to 200 characters
                if (key.length() > 200)
                    key = key.substring(0, 200);
                // A null value throws NullPointerException here, which the catch below logs, and
                // nothing is stored.
                if (value.length() > 200)
                    value = value.substring(0, 200);

                // Truncation comes first, so a 250-character key is looked up and stored by its
                // first 200 characters, and two long keys sharing that prefix count as one.
                if (Singular.getGlobalProperties().containsKey(key))
                {
                    if (overwrite)
                        Singular.setGlobalProperty(key, value, true);
                }
                else
                {
                    // New keys stop at five: with five stored, a sixth distinct key is dropped
                    // silently, while overwriting one of the five still works.
                    if (Singular.getGlobalProperties().size() >= 5)
                        return;

                    // overwrite is false because the key is known to be absent.
                    Singular.setGlobalProperty(key, value, false);
                }

            }
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    public static void StopAllTracking()
    {
        Singular.stopAllTracking();
    }

    public static void TrackingOptIn()
    {
        Singular.trackingOptIn();
    }

    public static void TrackingUnder13()
    {
        Singular.trackingUnder13();
    }

    /**
     * Like SetCustomUserId, this has no effect before Initialize succeeds.
     */
    public static void UnsetCustomUserId()
    {
        try
        {
            if (s_initialized)
                Singular.unsetCustomUserId();
        }
        catch (RuntimeException ex) {
            Log.e(TAG, "Singular call failed", ex);
        }
    }

    public static void UnsetGlobalProperty(String key)
    {
        if (TextUtils.isEmpty(key))
            return;

        try
        {
            if (s_initialized)
            {
                if (!TextUtils.isEmpty(key) && Singular.getGlobalProperties().containsKey(key))
                {
                    // Runs only for a stored key. An unknown key changes nothing.
                    Singular.unsetGlobalProperty(key);
                }
            }
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "Singular call failed", ex);
        }
    }
}
