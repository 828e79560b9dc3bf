/*
 * Checks two StateHolder paths: building the billing item table from JSON, and reporting an
 * install referrer when the referrer service is unavailable.
 */
package app.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.solsatra.iab.LookupTable;
import com.solsatra.iab.ServerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.compat.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class StateHolderTest {
    @Test
    public void billingConfigJsonBuildsTheItemTable() {
        // Two entries share the "gems" section, and only gems_100 has consumable and a billing
        // method.
        StateHolder holder = new StateHolder("{\"items\":["
                + "{\"entry_id\":\"gems_100\",\"item\":\"gems\",\"consumable\":\"1\","
                + "\"billing_methods\":[{\"type\":\"gp\",\"price\":\"0.99\"}]},"
                + "{\"entry_id\":\"gems_500\",\"item\":\"gems\"}]}");
        ServerInfo server = new ServerInfo();
        // The table StateHolder built is handed to ServerInfo, so lookups go through the billing
        // reader.
        server.mConfigTable = (LookupTable) holder.owner;

        assertEquals("1", server.getValue("gems_100", "consumable"));
        // The test expects a missing attribute to read as "", not null.
        assertEquals("", server.getValue("gems_500", "consumable"));
        // The price comes from the entry's first billing method and is read through getConfig.
        assertEquals("0.99", server.getConfig("gems_100", "price"));
        assertTrue(server.setCurrentId("gems_100"));
        assertEquals(2, ((List) server.mConfigTable.sections.get("gems")).size());
        // The test expects JSON that cannot be parsed to leave owner null rather than throwing.
        assertNull(new StateHolder("not json").owner);
    }

    @Test
    public void referrerCallbackReportsTheOpenUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The open URI is stored where StateHolder is expected to look for it, under the "intent"
        // source.
        context.getSharedPreferences("install-openUri", 0).edit().putString("openUri", "game://open").commit();
        HashMap[] reported = new HashMap[1];
        StateHolder holder = new StateHolder();
        holder.primary = InstallReferrerClient.newBuilder(context).build();
        holder.secondary = (ResultCallback) result -> reported[0] = result;
        holder.values = context;

        // Even without the referrer service, the callback is expected to fire with the stored URI.
        holder.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);

        // Waits up to 1000 rounds of 5 ms, about 5 seconds, running the main looper each round,
        // since the result arrives through posted work.
        for (int i = 0; i < 1000 && reported[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("game://open", ((Map) reported[0].get("intent")).get("referrer"));
    }
}
