package com.solsatra.singularlib;

import G3.a_2;
import G3.c_2;

import I1.b_2;

import android.content.Context;
import android.content.SharedPreferences;

import com.singular.sdk.internal.F_2;
import com.singular.sdk.internal.G_2;
import com.singular.sdk.internal.J_2;
import com.singular.sdk.internal.N_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingularLib
{
    private static final String TAG = "Singular";
    /**
     * Becomes true only after a_2.e returns without throwing, so a failed attempt can be retried.
     */
    private static boolean s_initialized = false;
    /**
     * Read only inside Initialize. LimitedIdentifiers must be called before Initialize to take
     * effect.
     */
    private static boolean s_limitedIdentifiers;

    public static void ClearGlobalProperties()
    {
        try
        {
            if (a_2.f())
            {
                J_2 s = a_2.a;
                s.g = null;
                s.i();
            }
        }
        catch (RuntimeException ex)
        {
            N_2.a(ex);
        }
    }

    public static Map<String, String> GetGlobalProperties()
    {
        try
        {
            // Returns the map held in a_2.a.g itself, not a copy. Returns null when a_2.f() is
            // false or a RuntimeException is caught.
            if (a_2.f())
                return a_2.a.g;
        }
        catch (RuntimeException ex)
        {
            N_2.a(ex);
        }

        return null;
    }

    public static void Initialize(Context context, String key, String secret, String baseUrl) {
        try
        {
            // After a success, later calls do nothing, even with a different key, secret or URL.
            if (!s_initialized)
            {
                c_2 config = new c_2(key, secret);
                config.c = baseUrl;

                if (s_limitedIdentifiers)
                    config.h = Boolean.TRUE;

                a_2.e(context.getApplicationContext(), config);
                s_initialized = true;
            }
        }
        catch (Throwable ignored) {}
    }

    public static boolean IsAllTrackingStopped()
    {
        // Unlike the guarded methods, this reads a_2.a with no a_2.f() check or exception
        // handling. LimitDataSharing, ResumeAllTracking, StopAllTracking, TrackingOptIn and
        // TrackingUnder13 do the same.
        return a_2.a.b().getBoolean("stop_all_tracking", false);
    }

    public static boolean IsInitialized()
    {
        return s_initialized;
    }

    public static void LimitDataSharing(boolean b)
    {
        J_2 s = a_2.a;
        SharedPreferences.Editor editor = s.b().edit();
        editor.putBoolean("limit_data_sharing", b);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    public static void LimitedIdentifiers(boolean b)
    {
        SingularLib.s_limitedIdentifiers = b;
    }

    public static void ResumeAllTracking()
    {
        J_2 singularCore = a_2.a;
        singularCore.g(new b_2(singularCore, "stop_all_tracking", false, 2));
    }

    public static void SendAdsRevenueIS(String eventName, String currency, String args)
    {
        try
        {
            // Malformed JSON, or a non-numeric "revenue", drops the whole event silently. Missing
            // fields default to 0.0 or an empty string. For example, {"revenue":1.5} sends revenue
            // 1.5 with all six ad fields empty.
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

            G3.b_2 revenueEvent = new G3.b_2(eventName, currency, dRevenue);

            // Each put has its own handler, so a failing field is skipped while the others are
            // still attached.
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

            a_2.a(revenueEvent);
        }
        catch (JSONException ignored) {}
    }

    public static void SendCustomRevenue(String prodId, String tansId, double revenue)
    {
        a_2.c(prodId, "pcc", tansId, "r", revenue,
            "is_revenue_event", Boolean.TRUE);
    }

    public static void SendCustomRevenueDetail(String eventName, String currency, double revenue, String productId,
            String productName, String productSKU, int quantity, double price)
    {
        a_2.b(eventName, currency, revenue, productId, productName,
            productSKU, quantity, price);
    }

    public static void SendCustomRevenueReceipt(String prodId, String tansId, double revenue,
            String receipt, String receiptSignature)
    {
        a_2.c(prodId, "pcc", tansId, "r", revenue,
            "receipt", receipt, "receipt_signature", receiptSignature, "is_revenue_event",
            Boolean.TRUE);
    }

    public static void SendEvent(String eventName) {
        try
        {
            if (a_2.f() && !N_2.f(eventName))
                a_2.a.f(eventName, null);
        }
        catch (RuntimeException ex)
        {
            a_2.g(ex);
            N_2.a(ex);
        }
    }

    public static void SendEventArgs(String eventName, Object... args) {
        a_2.c(eventName, args);
    }

    public static void SendEventJson(String eventName, String jsonArgs)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonArgs);
            a_2.d(eventName, jsonObject);
        }
        catch (JSONException ignored) {}
    }

    public static void SendRevenue(String tansId, double revenue)
    {
        // Uses the fixed event name "__iap__", whereas the Custom variants take the name from the
        // caller.
        a_2.c("__iap__", "pcc", tansId, "r", revenue,
           "is_revenue_event", Boolean.TRUE);
    }

    public static void SendRevenueDetail(String currency, double revenue, String productId,
            String productName, String productSKU, int quantity, double price)
    {
        a_2.b("__iap__", currency, revenue, productId, productName,
            productSKU, quantity, price);
    }

    public static void SetCustomUserId(String customUserId)
    {
        try
        {
            if (a_2.f())
                a_2.a.h(customUserId);
        }
        catch (RuntimeException ex)
        {
            a_2.g(ex);
            N_2.a(ex);
        }
    }

    public static void SetFCMDeviceToken(String token)
    {
        try
        {
            if (a_2.f())
            {
                J_2 s = a_2.a;
                SharedPreferences.Editor editor = s.b().edit();
                editor.putString("fcm_device_token_key", token);
                editor.commit();
                // The token is always written to preferences. s.f receives it only when s.f is
                // non-null.
                if (s.f != null)
                    s.f.w = token;
            }
        }
        catch (RuntimeException ex)
        {
            a_2.g(ex);
            N_2.a(ex);
        }
    }

    public static void SetGlobalProperty(String key, String value, boolean overwrite)
    {
        J_2 s = a_2.a;
        if (N_2.f(key))
            return;

        try
        {
            if (a_2.f())
            {
                // keys and values are limited to 200 characters
                if (key.length() > 200)
                    key = key.substring(0, 200);
                // A null value throws NullPointerException here, which the handler below absorbs,
                // so nothing is set. Truncation happens before the lookup, so a 250-character key
                // is stored as its first 200 characters. Two keys sharing those 200 characters
                // count as the same key.
                if (value.length() > 200)
                    value = value.substring(0, 200);

                // An existing key is replaced only when overwrite is true. A new key is refused
                // once five are stored, so a sixth distinct key is dropped silently.
                if (s.g.containsKey(key))
                {
                    if (overwrite)
                        s.g.put(key, value);
                }
                else
                {
                    if (s.g.size() >= 5)
                        return;

                    s.g.put(key, value);
                }

                // Runs even when nothing changed, such as an existing key with overwrite false.
                s.i();
            }
        }
        catch (RuntimeException ex)
        {
            N_2.a(ex);
        }
    }

    public static void StopAllTracking()
    {
        J_2 singularCore = a_2.a;
        singularCore.g(new b_2(singularCore, "stop_all_tracking", true, 2));
    }

    public static void TrackingOptIn()
    {
        J_2 singularCore = a_2.a;
        singularCore.g(new F_2(singularCore, singularCore));
    }

    public static void TrackingUnder13()
    {
        J_2 singularCore = a_2.a;
        singularCore.g(new G_2(singularCore, singularCore));
    }

    public static void UnsetCustomUserId()
    {
        try
        {
            if (a_2.f())
                a_2.a.h("");
        }
        catch (RuntimeException ex) {
            a_2.g(ex);
            N_2.a(ex);
        }
    }

    public static void UnsetGlobalProperty(String key)
    {
        J_2 s = a_2.a;
        if (N_2.f(key))
            return;

        try
        {
            if (a_2.f())
            {
                if (!N_2.f(key) && s.g.containsKey(key))
                {
                    s.g.remove(key);
                    // Runs only after an actual removal. An unknown key changes nothing.
                    s.i();
                }
            }
        }
        catch (RuntimeException ex)
        {
            N_2.a(ex);
        }
    }
}
