/*
 * Tests SingularLib against a Singular class that records each sent event as a JSONObject in
 * Singular.events, so assertions read what the bridge would have sent. setUp brings every test to
 * the same state: identifiers limited, bridge initialized, tracking resumed, global properties and
 * recorded events cleared. last() returns the newest recorded event. The tests cover how events,
 * revenue and ad revenue are shaped, how the user id, FCM token and global properties ride along
 * with events, and how stopped tracking and privacy choices show up.
 */
package com.solsatra.singularlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.singular.sdk.Singular;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingularLibTest {
    @Before
    public void setUp() {
        // The bridge initialises once per process: every test starts it the same way.
        SingularLib.LimitedIdentifiers(true);
        SingularLib.Initialize(RuntimeEnvironment.getApplication(), "key", "secret", "https://localhost/");
        // Tracking state lasts across tests, so it is resumed here. Otherwise a test that stopped
        // it would leave later sends unrecorded.
        SingularLib.ResumeAllTracking();
        SingularLib.ClearGlobalProperties();
        Singular.events.clear();
    }

    private static JSONObject last() {
        // Throws IndexOutOfBoundsException when nothing has been recorded, so it is only called
        // after a send expected to record.
        return Singular.events.get(Singular.events.size() - 1);
    }

    @Test
    public void initializedBridgeSendsEventsAndRevenue() throws Exception {
        assertTrue(SingularLib.IsInitialized());
        SingularLib.SendEvent("level_up");
        assertEquals("level_up", last().getString("name"));
        assertEquals("key", last().getString("api_key"));
        assertEquals("https://localhost/", last().getString("base_url"));
        assertTrue(last().getBoolean("limit_advertising_identifiers"));

        // Arguments after the name are taken as key, value pairs, here track=alpha and laps=3, and
        // are sent as the args object.
        SingularLib.SendEventArgs("race", "track", "alpha", "laps", 3);
        assertEquals(3, last().getJSONObject("args").getInt("laps"));
        SingularLib.SendEventJson("result", "{\"place\":2}");
        assertEquals(2, last().getJSONObject("args").getInt("place"));
        SingularLib.SendEventJson("ignored", "not json");
        // Text that is not JSON sends nothing, so the newest event is still "result".
        assertEquals("result", last().getString("name"));

        SingularLib.SendRevenue("USD", 4.99);
        JSONObject args = last().getJSONObject("args");
        assertEquals("__iap__", last().getString("name"));
        // A plain revenue send becomes an __iap__ event, with the currency as pcc, the amount as r
        // and is_revenue_event set.
        assertEquals("USD", args.getString("pcc"));
        assertEquals(4.99, args.getDouble("r"), 0);
        assertTrue(args.getBoolean("is_revenue_event"));
        SingularLib.SendCustomRevenueReceipt("pack", "EUR", 1.5, "receipt", "signature");
        assertEquals("signature", last().getJSONObject("args").getString("receipt_signature"));
        SingularLib.SendRevenueDetail("USD", 9.98, "id", "Gems", "gems_10", 2, 4.99);
        // The quantity 2 is sent as pq.
        assertEquals(2, last().getJSONObject("args").getInt("pq"));

        SingularLib.SendAdsRevenueIS("ad", "USD", "{\"revenue\":0.25,\"adNetwork\":\"net\",\"placement\":\"menu\"}");
        args = last().getJSONObject("args");
        assertEquals(Singular.AD_REVENUE_EVENT, last().getString("name"));
        assertEquals(0.25, args.getDouble("ad_revenue"), 0);
        assertEquals("net", args.getString("ad_mediation_platform"));
        assertEquals("menu", args.getString("ad_placement_name"));
        // The ad JSON is mapped field by field: revenue to ad_revenue, adNetwork to
        // ad_mediation_platform and placement to ad_placement_name. ad_unit_id is absent from the
        // JSON and is sent as an empty string.
        assertEquals("", args.getString("ad_unit_id"));
        // Seven sends were recorded: level_up, race, result, the revenue, the receipt, the detail
        // and the ad revenue. The invalid JSON send added nothing.
        assertEquals(7, Singular.events.size());
    }

    @Test
    public void userIdTokenAndGlobalPropertiesGoWithEvents() throws Exception {
        SingularLib.SetCustomUserId("player1");
        SingularLib.SetFCMDeviceToken("token");
        for (int i = 1; i <= 6; i++) {
            // At most five properties are kept, so k6 is refused.
            SingularLib.SetGlobalProperty("k" + i, "v" + i, false);
        }
        SingularLib.SetGlobalProperty("k1", "kept", false);
        // With the flag false the existing k1 keeps v1; with true, k2 is overwritten. Unsetting k3
        // leaves four entries.
        SingularLib.SetGlobalProperty("k2", "replaced", true);
        SingularLib.UnsetGlobalProperty("k3");
        Map<String, String> properties = SingularLib.GetGlobalProperties();
        // At most five: the sixth key was refused.
        assertEquals(Map.of("k1", "v1", "k2", "replaced", "k4", "v4", "k5", "v5"), properties);
        SingularLib.SetGlobalProperty("x".repeat(250), "y".repeat(250), false);
        // Key and value of 250 characters are each cut to 200. The property is added because
        // unsetting k3 left room under the limit.
        assertEquals("y".repeat(200), SingularLib.GetGlobalProperties().get("x".repeat(200)));

        SingularLib.SendEvent("login");
        assertEquals("player1", last().getString("custom_user_id"));
        assertEquals("token", last().getString("fcm_device_token"));
        // The custom user id, FCM token and current global properties are attached to each event.
        assertEquals("replaced", last().getJSONObject("global_properties").getString("k2"));

        SingularLib.UnsetCustomUserId();
        SingularLib.ClearGlobalProperties();
        assertTrue(SingularLib.GetGlobalProperties().isEmpty());
        SingularLib.SendEvent("logout");
        assertFalse(last().has("custom_user_id"));
        // Once cleared, events carry no custom_user_id and an empty global_properties object.
        assertEquals(0, last().getJSONObject("global_properties").length());
        // Properties can be set again after a clear.
        SingularLib.SetGlobalProperty("k1", "again", false);
        assertEquals(Map.of("k1", "again"), SingularLib.GetGlobalProperties());
    }

    @Test
    public void trackingAndPrivacyChoicesAreKept() throws Exception {
        SingularLib.StopAllTracking();
        assertTrue(SingularLib.IsAllTrackingStopped());
        SingularLib.SendEvent("dropped");
        // While tracking is stopped, sends are dropped rather than recorded.
        assertTrue(Singular.events.isEmpty());

        SingularLib.ResumeAllTracking();
        assertFalse(SingularLib.IsAllTrackingStopped());
        SingularLib.LimitDataSharing(true);
        SingularLib.TrackingOptIn();
        SingularLib.TrackingUnder13();
        SingularLib.SendEvent("sent");
        assertEquals("sent", last().getString("name"));
        assertTrue(last().getBoolean("limit_data_sharing"));
        assertTrue(last().getBoolean("tracking_opt_in"));
        // Data sharing limit, opt-in and under-13 choices set before a send all appear as true
        // flags on the event.
        assertTrue(last().getBoolean("tracking_under_13"));
    }
}
