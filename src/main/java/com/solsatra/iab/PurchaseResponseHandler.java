/*
 * Routes billing result bundles to handlers chosen by responseType, turning a successful purchase
 * into cache entries, shared static state, BillingManager updates, consume flows, retries or a
 * rebuilt bundle for publication. Most handlers read the result code under "a4", the purchase JSON
 * under "a7" and the signature under "a8", build a PurchaseInfo, and map its first product id to
 * an item ID with ServerInfo.lookupString. Each branch that checks the market status first calls
 * InAppBilling.getInstance().c() and then reads the static InAppBilling.mMKTStatusHk, where the
 * value 3 changes the branch taken. Published output reuses the incoming Bundle: it is cleared,
 * refilled from static InAppBilling fields and the purchase, and passed by reflection to a static
 * method taking a Bundle. State shared across calls lives in BillingManager.purchaseCache, the
 * manager's lastItemId and lastRequestId, and InAppBilling statics such as mItemID, mNotifyId and
 * mMKTStatus.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.iab.common.Base64;

import app.ActivityHolder;
import tracking.BundleCallback;
import result.ServiceResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles billing service responses; responseType selects which kind of response is expected.
 */
public final class PurchaseResponseHandler extends BundleCallback {
    /**
     * Chooses the branch in onBundleResult: 0 through 6 have their own handling, and any other
     * value falls to the default case, which only caches auto-renewing purchases. Being final, it
     * keeps one handler instance on the same kind of response.
     */
    public final int responseType;
    /**
     * Source of shared billing state: its mStorage is cast to ServerInfo, and its lastItemId,
     * lastRequestId, isRenewable, isPurchased and isPendingState steer the branches below. Type 1
     * uses the static BillingManager.instance instead of this field for some steps.
     */
    public final BillingManager manager;

    /**
     * Both fields are fixed here; the manager keeps handlers of this class in fields such as
     * historyCallback, subsCallback and consumeCallback, which this class passes on as callbacks
     * for follow-up requests.
     */
    public PurchaseResponseHandler(BillingManager manager, int responseType) {
        this.responseType = responseType;
        this.manager = manager;
    }

    /**
     * Handles response type 4. Nothing happens unless the code under "a4" is 0, and any Exception
     * inside the purchase path is caught and dropped, so a malformed purchase, a missing product
     * or a failed publication ends the call quietly. A mapped sku leads to publication or a
     * pending update; an unmapped one is decided by the developer payload carried in the purchase
     * JSON.
     */
    private void handleRestoreResponse(Bundle response) {
        BillingManager billingManager = this.manager;

        int resultCode = response.getInt("a4");
        String resultData = response.getString("a5");
        if (resultData != null && resultData.trim().length() != 0) {
            GMPUtils.getInstance().getClass();
            resultData.concat(" (response: )");
        } else {
            GMPUtils.getInstance().getClass();
        }
        // Read before the bundle is cleared below, so these locals still hold the purchase JSON
        // and signature when they are written back under new keys.
        String purchaseData = response.getString("a7");
        String dataSignature = response.getString("a8");
        if (resultCode == 0) {
            try {
                PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);
                ServerInfo server = (ServerInfo) billingManager.mStorage;
                // Only the first product id is used; an empty product list throws, and the outer
                // catch ends the call.
                String sku = purchase.getProducts().get(0);
                String purchaseItemID = ServerInfo.lookupString(sku);

                // Called before mMKTStatusHk is read, as in every branch of this class that checks
                // that status.
                InAppBilling.getInstance().c();

                int marketStatus = InAppBilling.mMKTStatusHk;
                // While the market status is 3 the response is retried at most once: a bundle with
                // no counter reads 0, gets 1 written into itself and the copy, and the copy goes
                // to a RetryRunnable; a bundle arriving with 1 schedules nothing. Either way the
                // method returns here, so neither the mapped nor the payload path runs.
                if (marketStatus == 3) {
                    int retryCount = response.getInt(InAppBilling.a(0, 65), 0);
                    if (retryCount == 0) {
                        response.putInt(InAppBilling.a(0, 65), retryCount + 1);
                        Bundle retryMsg = new Bundle(response);
                        RetryRunnable retryTask = new RetryRunnable(1, this, retryMsg);
                        // The retry runs on a new Thread, so this call returns without waiting for
                        // it.
                        new Thread(retryTask).start();
                    }
                    return;
                }

                // A sku that maps to an item ID is published only when the item is renewable or
                // already purchased. A pending item goes to handlePurchaseUpdate instead, and only
                // when its purchase token is non-empty.
                if (!TextUtils.isEmpty(purchaseItemID)) {
                    // Stored in the static before anything is published, because the output bundle
                    // reads InAppBilling.mItemID rather than the local, and later handlers see
                    // this value too.
                    InAppBilling.mItemID = purchaseItemID;
                    server.load();
                    server.setCurrentId(purchaseItemID);

                    boolean isRenewable = billingManager.isRenewable(purchaseItemID);
                    if (isRenewable || billingManager.isPurchased(purchaseItemID)) {
                        // The reference joins the order id and token with a pipe, so "A1" and "T9"
                        // give "A1|T9". A null part becomes the text "null" through string
                        // concatenation.
                        String orderRef = purchase.getOrderId() + "|" + purchase.getPurchaseToken();
                        // Clearing drops the input keys, including the retry counter, so only the
                        // fields written below reach the published bundle. In this success bundle
                        // an unset static string is written as an empty byte array, not null.
                        response.clear();
                        response.putInt(InAppBilling.a(0, 2), 6);

                        String mItemID = InAppBilling.mItemID;
                        response.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : new byte[0]);
                        response.putByteArray(InAppBilling.a(0, 8), sku != null ? sku.getBytes() : new byte[0]);

                        String reqList = InAppBilling.mReqList;
                        response.putByteArray(InAppBilling.a(0, 15), reqList != null ? reqList.getBytes() : new byte[0]);

                        String charRegion = InAppBilling.mCharRegion;
                        response.putByteArray(InAppBilling.a(0, 22), charRegion != null ? charRegion.getBytes() : new byte[0]);

                        String charId = InAppBilling.mCharId;
                        response.putByteArray(InAppBilling.a(0, 16), charId != null ? charId.getBytes() : new byte[0]);

                        response.putByteArray(InAppBilling.a(0, 9), InAppBilling.a(0, 46).getBytes());
                        response.putLong(InAppBilling.a(0, 14), purchase.getPurchaseTime());
                        response.putByteArray(InAppBilling.a(0, 17), orderRef.getBytes());
                        response.putInt(InAppBilling.a(0, 4), 2);
                        response.putByteArray(InAppBilling.a(0, 35), purchaseData.getBytes());
                        response.putByteArray(InAppBilling.a(0, 36), dataSignature.getBytes());
                        response.putInt(InAppBilling.a(0, 3), 2);

                        // The target is found by reflection: a class by name and a static method
                        // taking one Bundle, hence invoke with a null receiver. A missing class or
                        // method, or an exception thrown by the method, is caught and ignored, and
                        // the handler carries on.
                        try {
                            Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                            Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                            publishMethod.invoke(null, response);
                        } catch (Exception e) {
                        }
                    } else if (billingManager.isPendingState(purchaseItemID)) {
                        // Only a pending purchase with a non-empty token is forwarded; an empty
                        // token leaves the purchase unhandled.
                        String notifyId = purchase.getPurchaseToken();
                        if (!TextUtils.isEmpty(notifyId)) {
                            billingManager.handlePurchaseUpdate(purchase);
                        }
                    }
                } else {
                    // No item ID maps to this sku, so the decision falls to the developer payload:
                    // the "developerPayload" string from the purchase JSON is Base64-decoded and
                    // parsed into a DeveloperPayload.
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    byte[] decodedBytes = Base64.decode(json.optString("developerPayload"));
                    DeveloperPayload devPayload = new DeveloperPayload(new String(decodedBytes));
                    String devPayloadEvent = devPayload.d;
                    // Payload field d equal to "1" publishes the same type 6 bundle as the mapped
                    // path, except that the item-ID slot is an empty byte array because no item ID
                    // exists; "0" forwards the purchase when its token is non-empty; any other
                    // value, or none, does nothing.
                    if (!TextUtils.isEmpty(devPayloadEvent) && devPayloadEvent.equals("1")) {
                        String orderRef = purchase.getOrderId() + "|" + purchase.getPurchaseToken();
                        response.clear();
                        response.putInt(InAppBilling.a(0, 2), 6);

                        response.putByteArray(InAppBilling.a(0, 7), new byte[0]);
                        response.putByteArray(InAppBilling.a(0, 8), sku != null ? sku.getBytes() : new byte[0]);

                        String reqList = InAppBilling.mReqList;
                        response.putByteArray(InAppBilling.a(0, 15), reqList != null ? reqList.getBytes() : new byte[0]);

                        String charRegion = InAppBilling.mCharRegion;
                        response.putByteArray(InAppBilling.a(0, 22), charRegion != null ? charRegion.getBytes() : new byte[0]);

                        String charId = InAppBilling.mCharId;
                        response.putByteArray(InAppBilling.a(0, 16), charId != null ? charId.getBytes() : new byte[0]);

                        response.putByteArray(InAppBilling.a(0, 9), InAppBilling.a(0, 46).getBytes());

                        response.putLong(InAppBilling.a(0, 14), purchase.getPurchaseTime());
                        response.putByteArray(InAppBilling.a(0, 17), orderRef.getBytes());
                        response.putInt(InAppBilling.a(0, 4), 2);
                        response.putByteArray(InAppBilling.a(0, 35), purchaseData.getBytes());
                        response.putByteArray(InAppBilling.a(0, 36), dataSignature.getBytes());
                        response.putInt(InAppBilling.a(0, 3), 2);
                        try {
                            Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                            Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                            publishMethod.invoke(null, response);
                        } catch (Exception e) {
                        }
                    } else if (!TextUtils.isEmpty(devPayloadEvent) && devPayloadEvent.equals("0")) {
                        String notifyId = purchase.getPurchaseToken();
                        if (!TextUtils.isEmpty(notifyId)) {
                            billingManager.handlePurchaseUpdate(purchase);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles response type 1 by result code. Code 7 starts a follow-up query of in-app purchases
     * delivered to the manager's historyCallback; any other non-zero code is published as an error
     * bundle carrying that code; code 0 either updates the manager or, with market status 3,
     * publishes error -1008 and launches a consume flow.
     */
    private void handleQueryResponse(Bundle response) {
        // ServiceResult is given the code, the message and 1; only its code field is read below.
        ServiceResult res = new ServiceResult(response.getInt("a4"), response.getString("a5"), 1);
        String purchaseData = response.getString("a7");
        String dataSignature = response.getString("a8");
        if (res.code == 7) {
            GMPUtils gMPUtils = GMPUtils.getInstance();
            // Uses the static BillingManager.instance rather than this.manager; lastItemId is set
            // from the current InAppBilling.mItemID before the query, and type 5 later compares
            // mapped item IDs against it.
            BillingManager billingManager = BillingManager.instance;
            String itemId = InAppBilling.mItemID;
            billingManager.lastItemId = itemId;
            Activity activity = ActivityHolder.activity;
            PurchaseResponseHandler callback = billingManager.historyCallback;
            gMPUtils.getClass();
            Bundle args = new Bundle();
            args.putString("b3", "inapp");
            new PurchaseRequest(gMPUtils, callback, args, 3).execute(activity);
        } else if (res.code != 0) {
            // The error bundle differs from the success bundle: unset static strings are written
            // as null byte arrays, an empty byte array goes under the a(0, 34) key and the service
            // code under the a(0, 33) key, so code 1 is published as 1. The a(0, 3) key holds -3
            // here, against 2 on success.
            response.clear();
            response.putInt(InAppBilling.a(0, 2), 2);
            String mItemID = InAppBilling.mItemID;
            response.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes(): null);

            String mReqList = InAppBilling.mReqList;
            response.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : null);

            String mCharRegion = InAppBilling.mCharRegion;
            response.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : null);

            String mCharId = InAppBilling.mCharId;
            response.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : null);

            GMPUtils.getInstance().getClass();
            response.putByteArray(InAppBilling.a(0, 34), "".getBytes());
            response.putInt(InAppBilling.a(0, 33), res.code);
            response.putInt(InAppBilling.a(0, 4), 2);
            response.putInt(InAppBilling.a(0, 3), -3);
            try {
                Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                publishMethod.invoke(null, response);
            } catch (Exception e) {
            }
        } else {
            try {
                // Only JSONException is caught in this block, so any other exception, such as one
                // from an empty product list, leaves the method before the lastRequestId cleanup
                // below.
                PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);

                InAppBilling.getInstance().c();

                int marketStatus = InAppBilling.mMKTStatusHk;
                // Outside status 3 the purchase is cached by its first product id and handed to
                // the static manager instance.
                if (marketStatus != 3) {
                    String sku = purchase.getProducts().get(0);
                    BillingManager.purchaseCache.put(sku, purchase);
                    BillingManager.instance.handlePurchaseUpdate(purchase);
                } else {
                    // With status 3 the purchase is not recorded: an error bundle with code -1008
                    // is published, with 0 instead of 2 under the a(0, 4) key, and only after that
                    // is a consume flow launched for the purchase.
                    response.clear();
                    response.putInt(InAppBilling.a(0, 2), 2);

                    String mItemID = InAppBilling.mItemID;
                    response.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : null);

                    String mReqList = InAppBilling.mReqList;
                    response.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : null);

                    String mCharRegion = InAppBilling.mCharRegion;
                    response.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : null);

                    String mCharId = InAppBilling.mCharId;
                    response.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : null);

                    GMPUtils.getInstance().getClass();
                    response.putByteArray(InAppBilling.a(0, 34), "".getBytes());
                    response.putInt(InAppBilling.a(0, 33), -1008);
                    response.putInt(InAppBilling.a(0, 4), 0);
                    response.putInt(InAppBilling.a(0, 3), -3);
                    try {
                        Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                        Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                        publishMethod.invoke(null, response);
                    } catch (Exception e) {
                    }
                    GMPUtils.getInstance().launchConsumeFlow(ActivityHolder.activity, purchase);
                }
            } catch (JSONException e) {
            }

            // Runs after either branch above and also after a caught JSONException: the cache
            // entry keyed by lastRequestId is removed and the id cleared, so a later code-0
            // response finds it null. A null or empty id leaves the cache untouched.
            String lastRequestId = this.manager.lastRequestId;
            if (!TextUtils.isEmpty(lastRequestId)) {
                if (BillingManager.purchaseCache.containsKey(lastRequestId)) {
                    BillingManager.purchaseCache.remove(lastRequestId);
                }
                this.manager.lastRequestId = null;
            }
        }
    }

    /**
     * Handles response type 0 without building a purchase: it rebuilds the bundle as type 15 with
     * the static strings and publishes it. The value under the a(0, 19) key is read before clear()
     * and becomes the a(0, 3) bytes only when the code is 0; otherwise an empty array is written.
     * That value must be present on success, as getBytes on null throws outside the try block.
     */
    private static void dispatchBundle(Bundle response) {
        int resultCode = response.getInt("a4");
        String resultData = response.getString("a5");
        if (resultData != null && resultData.trim().length() != 0) {
            GMPUtils.getInstance().getClass();
            resultData.concat(" (response: )");
        } else {
            GMPUtils.getInstance().getClass();
        }

        String itemId = response.getString(InAppBilling.a(0, 19));
        response.clear();
        response.putInt(InAppBilling.a(0, 2), 15);

        String mItemID = InAppBilling.mItemID;
        response.putByteArray(InAppBilling.a(0, 15), mItemID != null ? mItemID.getBytes() : new byte[0]);
        String mCharRegion = InAppBilling.mCharRegion;
        response.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : new byte[0]);
        String mCharId = InAppBilling.mCharId;
        response.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : new byte[0]);

        response.putInt(InAppBilling.a(0, 4), 1);
        response.putByteArray(InAppBilling.a(0, 3), resultCode == 0 ? itemId.getBytes() : new byte[0]);

        try {
            Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
            Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
            publishMethod.invoke(null, response);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onBundleResult(Bundle result) {
        int responseType = this.responseType;
        BillingManager billingManager = this.manager;

        switch (responseType) {
            case 0:
                dispatchBundle(result);
                return;
            case 1:
                handleQueryResponse(result);
                return;
            // Type 2 resolves the item ID from the sku first and, failing that, from the payload's
            // field c. Without an item ID the purchase is cached and, unless payload field d is
            // "1", a retry is scheduled while the server config table is empty; with one, market
            // status 3 may retry, and any other status records the purchase and chooses between
            // consume and update.
            case 2: {
                int resultCode = result.getInt("a4");
                String resultData = result.getString("a5");
                if (resultData != null && resultData.trim().length() != 0) {
                    GMPUtils.getInstance().getClass();
                    resultData.concat(" (response: )");
                } else {
                    GMPUtils.getInstance().getClass();
                }
                String purchaseData = result.getString("a7");
                String dataSignature = result.getString("a8");
                if (resultCode == 0) {
                    try {
                        PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);
                        // The purchase JSON is parsed once here and reused for the payload and,
                        // further down, the "acknowledged" flag.
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        String skuItemID = null;
                        // mStorage is cast to ServerInfo without a check; any other type throws
                        // ClassCastException, which the outer catch absorbs.
                        ServerInfo server = (ServerInfo) billingManager.mStorage;
                        String sku = purchase.getProducts().get(0);
                        String skuId = ServerInfo.lookupString(sku);
                        byte[] decodedBytes = Base64.decode(json.optString("developerPayload"));
                        DeveloperPayload devPayload = new DeveloperPayload(new String(decodedBytes));

                        if (!TextUtils.isEmpty(skuId)) {
                            skuItemID = skuId;
                        } else {
                            String eventName = devPayload.c;
                            if (!TextUtils.isEmpty(eventName)) {
                                skuItemID = ServerInfo.lookupString(eventName);
                            }
                        }
                        if (TextUtils.isEmpty(skuItemID)) {
                            String managedPurchaseItemId = sku;
                            // Cached under the sku before anything else, so even a purchase that
                            // is only retried stays in purchaseCache.
                            BillingManager.purchaseCache.put(managedPurchaseItemId, purchase);
                            String devPayloadEvent = devPayload.d;
                            if (TextUtils.isEmpty(devPayloadEvent) || !devPayloadEvent.equals("1")) {
                                server.load();
                                LookupTable configTable = server.mConfigTable;
                                // A null table or null entries both count as size 0, and size 0 is
                                // the only case that retries: the outer test also admits an empty
                                // field c, but the inner test then still requires size 0.
                                int configTableSize = 0;
                                if (configTable != null) {
                                    Hashtable entries = configTable.entries;
                                    configTableSize = entries != null ? entries.size() : 0;
                                }
                                if (configTableSize <= 0 || TextUtils.isEmpty(devPayload.c)) {
                                    if (configTableSize <= 0) {
                                        // config not loaded yet: retry a limited number of times
                                        int retryCount = result.getInt(InAppBilling.a(0, 65), 0);
                                        // Counts 0 through 4 each schedule one retry with count +
                                        // 1 in the copy only; result itself keeps the old count.
                                        // RetryRunnable receives the current count as its first
                                        // argument.
                                        if (retryCount <= 4) {
                                            Bundle retryMsg = new Bundle(result);
                                            retryMsg.putInt(InAppBilling.a(0, 65), retryCount + 1);

                                            RetryRunnable retryTask = new RetryRunnable(retryCount, this, retryMsg);
                                            new Thread(retryTask).start();
                                            InAppBilling.getInstance().c();
                                        }
                                    }
                                }
                            }
                        } else {
                            InAppBilling instance = InAppBilling.getInstance();
                            instance.c();

                            int marketStatus = InAppBilling.mMKTStatusHk;
                            // With status 3 a retry is scheduled while the instance reports
                            // mIsFRServiceRqstRunning or either value returned by the two
                            // InAppBilling.a calls is empty. The counter is raised in result and
                            // the copy, but this path compares it with no limit.
                            if (marketStatus == 3) {
                                int retryCount = result.getInt(InAppBilling.a(0, 65), 0);

                                String firstSetting = InAppBilling.a(21, 4);
                                String secondSetting = InAppBilling.a(23, 2);
                                if (instance.mIsFRServiceRqstRunning
                                        || TextUtils.isEmpty(firstSetting)
                                        || TextUtils.isEmpty(secondSetting)) {
                                    result.putInt(InAppBilling.a(0, 65), retryCount + 1);
                                    Bundle retryMsg = new Bundle(result);
                                    RetryRunnable retryTask = new RetryRunnable(1, this, retryMsg);
                                    new Thread(retryTask).start();
                                }
                            } else if (!TextUtils.isEmpty(skuItemID)) {
                                // The enclosing test always passes here, since the outer branch
                                // already has a non-empty item ID. The purchase is cached, and its
                                // item ID and token go into InAppBilling statics before the
                                // server's current id is set.
                                String purchaseItemID = skuItemID;
                                BillingManager.purchaseCache.put(sku, purchase);
                                InAppBilling.mItemID = purchaseItemID;

                                String notifyId = purchase.getPurchaseToken();
                                InAppBilling.mNotifyId = notifyId;

                                server.load();
                                server.setCurrentId(purchaseItemID);

                                // A pending purchase with a token is consumed when acknowledged
                                // and forwarded when not; any other purchase is forwarded only
                                // when unacknowledged. "acknowledged" defaults to true when
                                // missing, so a JSON without it is consumed if pending and
                                // otherwise left alone.
                                boolean ispending = billingManager.isPendingState(purchaseItemID);
                                notifyId = purchase.getPurchaseToken();
                                if (ispending && !TextUtils.isEmpty(notifyId)) {
                                    boolean closes = json.optBoolean("acknowledged", true);
                                    if (closes) {
                                        GMPUtils.getInstance().launchConsumeFlow(ActivityHolder.activity, purchase);
                                    } else {
                                        billingManager.handlePurchaseUpdate(purchase);
                                    }
                                } else {
                                    boolean closes = json.optBoolean("acknowledged", true);
                                    if (!closes) {
                                        billingManager.handlePurchaseUpdate(purchase);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            // Type 3 handles only recent purchases and follows type 2 for item-ID resolution and
            // the config retry. With an item ID and a market status other than 3 the purchase is
            // cached, recorded in the statics and forwarded to handlePurchaseUpdate with no
            // acknowledgement or pending check; with status 3 nothing happens.
            case 3: {
                int resultCode = result.getInt("a4");
                String resultData = result.getString("a5");
                if (resultData != null && resultData.trim().length() != 0) {
                    GMPUtils.getInstance().getClass();
                    resultData.concat(" (response: )");
                } else {
                    GMPUtils.getInstance().getClass();
                }
                String purchaseData = result.getString("a7");
                String dataSignature = result.getString("a8");
                if (resultCode == 0) {
                    try {
                        PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);
                        // only purchases made within the last 20 minutes are handled
                        if (System.currentTimeMillis() - purchase.getPurchaseTime() <= 1200000L) {
                            // 1200000 ms is 20 × 60 × 1000. A time further behind the clock
                            // publishes nothing. A time in the future gives a negative difference
                            // and passes.
                            ServerInfo server = (ServerInfo) billingManager.mStorage;
                            String sku = purchase.getProducts().get(0);
                            String skuItemID = ServerInfo.lookupString(sku);
                            JSONObject json = new JSONObject(purchase.getOriginalJson());
                            byte[] decodedBytes = Base64.decode(json.optString("developerPayload"));
                            String payloadLogStr = new String(decodedBytes);
                            DeveloperPayload payload = new DeveloperPayload(payloadLogStr);

                            if (TextUtils.isEmpty(skuItemID)) {
                                String eventName = payload.c;
                                if (!TextUtils.isEmpty(eventName)) {
                                    skuItemID = ServerInfo.lookupString(eventName);
                                }
                            }
                            if (TextUtils.isEmpty(skuItemID)) {
                                BillingManager.purchaseCache.put(sku, purchase);
                                String purchaseFrom = payload.d;
                                if (TextUtils.isEmpty(purchaseFrom) || !purchaseFrom.equals("1")) {
                                    server.load();
                                    LookupTable configTable = server.mConfigTable;
                                    int configTableSize = 0;
                                    if (configTable != null) {
                                        Hashtable entries = configTable.entries;
                                        configTableSize = entries != null ? entries.size() : 0;
                                    }
                                    if (configTableSize <= 0 || TextUtils.isEmpty(payload.c)) {
                                        if (configTableSize <= 0) {
                                            // The counter is written into result before copying,
                                            // so both this bundle and the copy carry count + 1.
                                            // As for type 2, at most five retries: the copy
                                            // arriving with 5 stops.
                                            int retryCount = result.getInt(InAppBilling.a(0, 65), 0);
                                            if (retryCount <= 4) {
                                                result.putInt(InAppBilling.a(0, 65), retryCount + 1);
                                                Bundle retryMsg = new Bundle(result);
                                                // Here RetryRunnable gets 0 as its first argument,
                                                // where type 2 passes the current count.
                                                RetryRunnable retryTask = new RetryRunnable(0, this, retryMsg);
                                                new Thread(retryTask).start();
                                                InAppBilling.getInstance().c();
                                            }
                                        }
                                    }
                                }
                            } else {
                                InAppBilling.getInstance().c();

                                int marketStatus = InAppBilling.mMKTStatusHk;
                                if (marketStatus != 3 && !TextUtils.isEmpty(skuItemID)) {
                                    String purchaseItemID = skuItemID;
                                    BillingManager.purchaseCache.put(sku, purchase);
                                    InAppBilling.mItemID = purchaseItemID;

                                    String notifyId = purchase.getPurchaseToken();
                                    InAppBilling.mNotifyId = notifyId;
                                    server.load();
                                    server.setCurrentId(purchaseItemID);
                                    billingManager.handlePurchaseUpdate(purchase);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 4:
                handleRestoreResponse(result);
                return;
            // Type 5 reads request ids under "b4" and "b5"; Bundle.getInt returns 0 for a missing
            // key, so a bundle with neither counts as the last request. A mapped item ID matching
            // manager.lastItemId is handled like the restore path; a non-matching or unmapped
            // purchase publishes error -1009 only while lastItemId is set and the two ids are
            // equal.
            case 5: {
                int resultCode = result.getInt("a4");
                String resultData = result.getString("a5");
                if (resultData != null && resultData.trim().length() != 0) {
                    GMPUtils.getInstance().getClass();
                    resultData.concat(" (response: )");
                } else {
                    GMPUtils.getInstance().getClass();
                }
                String purchaseData = result.getString("a7");
                String dataSignature = result.getString("a8");
                int requestID = result.getInt("b4");
                int lastRequest = result.getInt("b5");

                if (resultCode == 0) {
                    try {
                        PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);
                        ServerInfo server = (ServerInfo) billingManager.mStorage;
                        String sku = purchase.getProducts().get(0);
                        String purchaseItemID = ServerInfo.lookupString(sku);

                        InAppBilling.getInstance().c();

                        int marketStatus = InAppBilling.mMKTStatusHk;
                        // Status 3 consumes the purchase at once, with no caching or publication.
                        if (marketStatus == 3) {
                            GMPUtils gMPUtils = GMPUtils.getInstance();
                            Activity activity = ActivityHolder.activity;
                            gMPUtils.launchConsumeFlow(activity, purchase);
                        } else if (!TextUtils.isEmpty(purchaseItemID)) {
                            InAppBilling.mItemID = purchaseItemID;

                            String lastItemId = billingManager.lastItemId;
                            boolean hasLastId = !TextUtils.isEmpty(lastItemId);
                            // Clearing lastItemId after a match also disables the -1009 branches
                            // for later bundles, since they need it non-empty, until a type 1
                            // query sets it again.
                            if (hasLastId && purchaseItemID.equals(lastItemId)) {
                                BillingManager.purchaseCache.put(sku, purchase);
                                billingManager.lastItemId = null;

                                boolean isRenewable = billingManager.isRenewable(purchaseItemID);
                                // Renewable items are published as a type 6 bundle as in the
                                // restore path; others are forwarded only when pending with a
                                // token. isPurchased is not consulted here.
                                if (isRenewable) {
                                    String orderRef = purchase.getOrderId() + "|" + purchase.getPurchaseToken();
                                    result.clear();
                                    result.putInt(InAppBilling.a(0, 2), 6);

                                    String mItemID = InAppBilling.mItemID;
                                    result.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : new byte[0]);
                                    result.putByteArray(InAppBilling.a(0, 8), sku != null ? sku.getBytes() : new byte[0]);

                                    String mReqList = InAppBilling.mReqList;
                                    result.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : new byte[0]);
                                    String mCharRegion = InAppBilling.mCharRegion;
                                    result.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : new byte[0]);
                                    String mCharId = InAppBilling.mCharId;
                                    result.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : new byte[0]);

                                    result.putByteArray(InAppBilling.a(0, 9), InAppBilling.a(0, 46).getBytes());

                                    result.putLong(InAppBilling.a(0, 14), purchase.getPurchaseTime());
                                    result.putByteArray(InAppBilling.a(0, 17), orderRef.getBytes());
                                    result.putInt(InAppBilling.a(0, 4), 2);
                                    result.putByteArray(InAppBilling.a(0, 35), purchaseData.getBytes());
                                    result.putByteArray(InAppBilling.a(0, 36), dataSignature.getBytes());
                                    result.putInt(InAppBilling.a(0, 3), 2);
                                    try {
                                        Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                                        Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                                        publishMethod.invoke(null, result);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    boolean ispending = billingManager.isPendingState(purchaseItemID);
                                    if (ispending) {
                                        String notifyId = purchase.getPurchaseToken();
                                        if (!TextUtils.isEmpty(notifyId)) {
                                            billingManager.handlePurchaseUpdate(purchase);
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(billingManager.lastItemId) && requestID == lastRequest) {
                                // Reached when the mapped item ID differs from lastItemId; the
                                // error uses -1009 and 3 under the a(0, 4) key, unlike the -1008
                                // and 0 of type 1.
                                result.clear();
                                result.putInt(InAppBilling.a(0, 2), 2);

                                String mItemID = InAppBilling.mItemID;
                                result.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : null);
                                String mReqList = InAppBilling.mReqList;
                                result.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : null);
                                String mCharRegion = InAppBilling.mCharRegion;
                                result.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : null);
                                String mCharId = InAppBilling.mCharId;
                                result.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : null);

                                GMPUtils.getInstance().getClass();
                                result.putByteArray(InAppBilling.a(0, 34), "".getBytes());
                                result.putInt(InAppBilling.a(0, 33), -1009);
                                result.putInt(InAppBilling.a(0, 4), 3);
                                result.putInt(InAppBilling.a(0, 3), -3);
                                try {
                                    Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                                    Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                                    publishMethod.invoke(null, result);
                                } catch (Exception e) {
                                }
                            }
                        } else if (!TextUtils.isEmpty(billingManager.lastItemId) && requestID == lastRequest) {
                            // The same -1009 error, here for a sku with no mapped item ID.
                            result.clear();
                            result.putInt(InAppBilling.a(0, 2), 2);

                            String mItemID = InAppBilling.mItemID;
                            result.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : null);
                            String mReqList = InAppBilling.mReqList;
                            result.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : null);
                            String mCharRegion = InAppBilling.mCharRegion;
                            result.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : null);
                            String mCharId = InAppBilling.mCharId;
                            result.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : null);

                            GMPUtils.getInstance().getClass();
                            result.putByteArray(InAppBilling.a(0, 34), "".getBytes());
                            result.putInt(InAppBilling.a(0, 33), -1009);
                            result.putInt(InAppBilling.a(0, 4), 3);
                            result.putInt(InAppBilling.a(0, 3), -3);
                            try {
                                Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                                Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                                publishMethod.invoke(null, result);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A non-zero service code is published directly, so code 1 gives 1 under the
                    // a(0, 33) key, with unset static strings written as null byte arrays.
                    result.clear();
                    result.putInt(InAppBilling.a(0, 2), 2);

                    String mItemID = InAppBilling.mItemID;
                    result.putByteArray(InAppBilling.a(0, 7), mItemID != null ? mItemID.getBytes() : null);
                    String mReqList = InAppBilling.mReqList;
                    result.putByteArray(InAppBilling.a(0, 15), mReqList != null ? mReqList.getBytes() : null);
                    String mCharRegion = InAppBilling.mCharRegion;
                    result.putByteArray(InAppBilling.a(0, 22), mCharRegion != null ? mCharRegion.getBytes() : null);
                    String mCharId = InAppBilling.mCharId;
                    result.putByteArray(InAppBilling.a(0, 16), mCharId != null ? mCharId.getBytes() : null);

                    GMPUtils.getInstance().getClass();
                    result.putByteArray(InAppBilling.a(0, 34), "".getBytes());
                    result.putInt(InAppBilling.a(0, 33), resultCode);
                    result.putInt(InAppBilling.a(0, 4), 3);
                    result.putInt(InAppBilling.a(0, 3), -3);
                    try {
                        Class<?> gevClass = Class.forName(InAppBilling.a(5, 75));
                        Method publishMethod = gevClass.getMethod(InAppBilling.a(0, 83), Bundle.class);
                        publishMethod.invoke(null, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            // Type 6 keeps InAppBilling.mMKTStatus: success sets 0 and failure sets 2. Owned
            // purchases are reported only when success follows a non-zero status, so repeated
            // successes report once until a failure sets 2 again.
            case 6: {
                int resultCode = result.getInt("a4");
                String resultData = result.getString("a5");
                if (resultData != null && resultData.trim().length() != 0) {
                    GMPUtils.getInstance().getClass();
                    resultData.concat(" (response: )");
                } else {
                    GMPUtils.getInstance().getClass();
                }
                if (resultCode == 0) {
                    GMPUtils gMPUtils = GMPUtils.getInstance();
                    BillingManager billingManager2 = this.manager;

                    int marketStatus = InAppBilling.mMKTStatus;
                    if (marketStatus != 0) {
                        PurchaseResponseHandler subsCallback = billingManager2.subsCallback;
                        // Both purchase types are requested for the current activity, each with
                        // its own handler taken from the manager.
                        gMPUtils.reportOwnedPurchases(ActivityHolder.activity, subsCallback, "inapp");

                        PurchaseResponseHandler consumeCallback = billingManager2.consumeCallback;
                        gMPUtils.reportOwnedPurchases(ActivityHolder.activity, consumeCallback, "subs");
                    }
                    InAppBilling.mMKTStatus = 0;
                } else {
                    InAppBilling.mMKTStatus = 2;
                }
                return;
            }
            // Only caches: a purchase whose sku is not yet in purchaseCache is added when its JSON
            // has autoRenewing true. optBoolean returns false when the key is missing, and an
            // existing entry is never replaced here.
            default: {
                int resultCode = result.getInt("a4");
                String resultData = result.getString("a5");
                if (resultData != null && resultData.trim().length() != 0) {
                    GMPUtils.getInstance().getClass();
                    resultData.concat(" (response: )");
                } else {
                    GMPUtils.getInstance().getClass();
                }
                String purchaseData = result.getString("a7");
                String dataSignature = result.getString("a8");
                if (resultCode == 0) {
                    try {
                        PurchaseInfo purchase = new PurchaseInfo(purchaseData, dataSignature);
                        String sku = purchase.getProducts().get(0);

                        HashMap<String, PurchaseInfo> p_Cache = BillingManager.purchaseCache;
                        if (!p_Cache.containsKey(sku)) {
                            JSONObject json = new JSONObject(purchase.getOriginalJson());
                            boolean autoRenewing = json.optBoolean("autoRenewing");
                            if (autoRenewing) {
                                p_Cache.put(sku, purchase);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
        }
    }
}
