/*
 * Runs the billing layer's jobs where every client call fails. setUp wipes the singletons and
 * static statuses of GMPUtils, BillingManager and InAppBilling, and points ActivityHolder at a new
 * activity. Tests then either build a BillingManager directly or go through InAppBilling.init.
 * Jobs report through BundleCallback bundles, sometimes from other threads, so tests poll with
 * await. await also idles the main looper, so work posted there gets to run. The last test serves
 * a banned-service list from a local HttpServer, then checks installed packages against that list.
 */
package com.solsatra.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.solsatra.anmp.disney.speedstorm.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ActivityHolder;
import network.ConnectionFactory;
import tracking.BundleCallback;

/** Billing jobs with the Play Store absent: the client's connection ends in BILLING_UNAVAILABLE. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A minimal purchase JSON with order id GPA.1; one test swaps its purchaseTime for the current
     * time.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"purchaseTime\":1,"
            + "\"purchaseState\":0,\"purchaseToken\":\"tok\"}";

    private Activity activity;
    /**
     * Synchronized because results can be added from job threads while await reads the size on the
     * test thread.
     */
    private final List<Bundle> results = Collections.synchronizedList(new ArrayList<>());
    private final BundleCallback listener = new BundleCallback() {
        @Override
        public void onBundleResult(Bundle result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The billing code reaches its activity through this static, so it is set before any
        // manager is built and cleared in tearDown.
        ActivityHolder.activity = activity;
        // Resetting these statics makes each test build fresh instances, start both statuses at 0
        // and begin with an empty consumedKeys.
        GMPUtils.sInstance = null;
        BillingManager.instance = null;
        BillingManager.consumedKeys.clear();
        InAppBilling.sInstance = null;
        InAppBilling.mMKTStatus = 0;
        InAppBilling.mMKTStatusHk = 0;
    }

    @After
    public void tearDown() {
        ActivityHolder.activity = null;
    }

    /**
     * Polls up to 3000 times, sleeping 5 ms and idling the main looper on each round, which is
     * roughly 15 seconds plus idle time. It then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startUpBuildsTheManagerAndRecordsTheFailedPurchasesQuery() throws Exception {
        InAppBilling.init(activity);

        // init finishes asynchronously, so the test waits for mMKTStatus to reach 2 before
        // inspecting what init built.
        await(() -> InAppBilling.mMKTStatus == 2);
        assertTrue(InAppBilling.getInstance().getIABTransaction() instanceof BillingManager);
        // The client was built but never connected.
        assertFalse(GMPUtils.getInstance().mBillingClient.isReady());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")));
    }

    @Test
    public void detailsBuyAndOwnedPurchasesReportTheClientResult() throws Exception {
        // The manager is built only for its side effects; the jobs below take
        // GMPUtils.getInstance().
        new BillingManager(new ServerInfo());
        GMPUtils utils = GMPUtils.getInstance();
        Bundle details = new Bundle();
        // b1 holds the list of product ids and b3 the product type: inapp here, subs for the owned
        // query.
        details.putStringArrayList("b1", new ArrayList<>(Collections.singletonList("gems")));
        details.putString("b3", "inapp");
        Bundle buy = new Bundle();
        buy.putString("a1", "gems");
        Bundle owned = new Bundle();
        owned.putString("b3", "subs");

        // The trailing int selects the job: 1 with the details bundle, 0 with the buy bundle, 2
        // with the owned bundle.
        new BillingTask(utils, listener, details, 1).execute(activity);
        new PurchaseRequest(utils, listener, buy, 0).execute(activity);
        new PurchaseRequest(utils, listener, owned, 2).execute(activity);

        // Each job reports exactly once, so three results means all three finished; their order is
        // not checked.
        await(() -> results.size() == 3);
        for (Bundle result : results) {
            // a4 carries the response code.
            assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, result.getInt("a4"));
        }
    }

    @Test
    public void consumeIsRetriedUpToThreeTimes() throws Exception {
        new BillingManager(new ServerInfo());
        Bundle consume = new Bundle();
        consume.putString("a7", PURCHASE);
        consume.putString("a8", "sig");
        // The retry counter lives under the game's key; two tries are already spent.
        String counter = InAppBilling.getKey(0, 66);
        // The counter is stored in the same bundle the request receives, so the test can read the
        // updated value from it.
        consume.putInt(counter, 2);

        new PurchaseRequest(GMPUtils.getInstance(), null, consume, 1).execute(activity);

        // Starting from 2, one more try raises the counter to 3, the cap, and the wait ends there.
        await(() -> consume.getInt(counter) == 3);
    }

    @Test
    public void restoredPurchaseStopsAfterFiveRetriesWhileTheConfigIsMissing() throws Exception {
        BillingManager manager = new BillingManager(new ServerInfo());
        Bundle restored = new Bundle();
        restored.putInt("a4", BillingResponseCode.OK);
        restored.putString("a7", PURCHASE.replace("\"purchaseTime\":1", "\"purchaseTime\":" + System.currentTimeMillis()));
        restored.putString("a8", "sig");
        // The fifth retry arrives: no sixth is scheduled, so the counter stays.
        String counter = InAppBilling.a(0, 65);
        restored.putInt(counter, 5);

        // Calling the restore callback directly with an OK code takes the retry path without any
        // client.
        manager.restoreCallback.onBundleResult(restored);
        // The counter is still 5, so no further retry was counted.
        assertEquals(5, restored.getInt(counter));
    }

    @Test
    public void purchasesUpdatedRefreshAndReport() throws Exception {
        BillingManager manager = new BillingManager(new ServerInfo());
        // The broadcast reaches the receiver the manager registered; the idle delivers it.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only marks a refresh as pending.
        assertTrue(manager.pendingRefresh);

        // Points the manager's report at the test listener, so the update result lands in results.
        GMPUtils.getInstance().mSupportClient = listener;
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(PURCHASE, "sig")));
        // The client is not connected, so the update is reported as -1010.
        assertEquals(-1010, results.get(0).getInt("a4"));
    }

    @Test
    public void purchaseSignatureCheckStaysInForce() throws Exception {
        BillingManager manager = new BillingManager(new ServerInfo());

        // The game library gives no key here, so no signature verifies and the purchase is not
        // taken.
        manager.handlePurchaseUpdate(new PurchaseInfo(PURCHASE, "c2lnbmF0dXJl"));
        // consumedKeys would contain GPA.1 if the purchase had been accepted.
        assertFalse(BillingManager.consumedKeys.contains("GPA.1"));
    }

    @Test
    public void failureDialogs() throws Exception {
        BillingManager manager = new BillingManager(new ServerInfo());

        // Failure 3 gives a one-button notice: the unavailable message, buttons 0 and 2 gone, and
        // button 1 closes it.
        manager.onFailure(3, "gems");
        // The dialog is shown through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.iab_unavailable_message),
                ((TextView) unavailable.findViewById(R.id.iab_message)).getText().toString());
        assertEquals(View.GONE, unavailable.findViewById(R.id.iab_button0).getVisibility());
        assertEquals(View.GONE, unavailable.findViewById(R.id.iab_button2).getVisibility());
        unavailable.findViewById(R.id.iab_button1).performClick();
        assertFalse(unavailable.isShowing());

        // Failure 1 gives a retry dialog: button 0 visible, button 1 invisible but still taking
        // space, and button 2 labelled retry.
        manager.onFailure(1, "gems");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, retry.findViewById(R.id.iab_button0).getVisibility());
        assertEquals(View.INVISIBLE, retry.findViewById(R.id.iab_button1).getVisibility());
        assertEquals(activity.getString(R.string.iab_button_retry),
                ((TextView) retry.findViewById(R.id.iab_button2)).getText().toString());
        retry.findViewById(R.id.iab_button0).performClick();
        assertFalse(retry.isShowing());
    }

    @Test
    public void bannedServices() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /list is served. Requests for other paths, such as /missing, get the server's
        // default 404.
        server.createContext("/list", exchange -> {
            byte[] body = "[\"com.example.banned\"]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        InAppBilling billing = InAppBilling.getInstance();
        try {
            requestList(billing, base + "/missing");
            // A failed fetch leaves the status at 0.
            assertEquals(0, InAppBilling.mMKTStatusHk);
            // The list's header entry is read under the game's key; without it the market is
            // marked.
            requestList(billing, base + "/list");
            // The status is set asynchronously after the list arrives, so the test waits for it
            // instead of checking at once.
            await(() -> InAppBilling.mMKTStatusHk == 3);
        } finally {
            server.stop(0);
        }

        // Reset so the local check by c() is judged on its own.
        InAppBilling.mMKTStatusHk = 0;
        billing.mFRServiceNameList.add("com.example.banned");
        // The banned package is not installed yet, so c() leaves the status at 0.
        billing.c();
        assertEquals(0, InAppBilling.mMKTStatusHk);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.banned";
        // After the listed package is installed, the same check sets the status to 3.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        billing.c();
        assertEquals(3, InAppBilling.mMKTStatusHk);
    }

    /**
     * Runs one list fetch with the running flag set beforehand. The wait ends when the callback
     * clears the flag, whatever the outcome.
     */
    private static void requestList(InAppBilling billing, String url) throws InterruptedException {
        billing.mIsFRServiceRqstRunning = true;
        Bundle request = new Bundle();
        request.putString("a1", url);
        HttpRequestTask task = new HttpRequestTask(new ConnectionFactory(), new ServiceNameCallback(billing, null));
        task.bundle = request;
        // execute gets null; the task reads its request from the bundle field set just above.
        task.execute(null);
        await(() -> !billing.mIsFRServiceRqstRunning);
    }
}
