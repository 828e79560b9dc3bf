/*
 * Connects the Play Billing client to the app's per-item settings. It queries, buys, consumes and
 * restores items, and sends each outcome as a Bundle to a static method it looks up by reflection.
 * Updates from the billing client go through onPurchasesUpdated to the support client.
 * handlePurchaseUpdate and tryConsume build the app-side request Bundles from cached purchase
 * data. The static purchaseCache and consumedKeys are shared across calls, and the constructor
 * must run first because it publishes the singleton, registers the broadcast receiver and starts
 * the first purchase query.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solsatra.iab.common.Base64;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ActivityHolder;
import store.ItemStore;
import config.BillingConfig;

/**
 * The instance field holds the most recently built manager, so building another object replaces
 * the one that static callers reach.
 */
public final class BillingManager extends IABTransaction implements PurchasesUpdatedListener {
    public static BillingManager instance;

    /**
     * Maps the store's current key to a PurchaseInfo, and tryConsume, onNotify and onCancel read
     * it. The map is raw, so every read casts its value to PurchaseInfo.
     */
    public static final HashMap purchaseCache = new HashMap<>();
    /**
     * Holds the purchaseKey of each purchase that handlePurchaseUpdate has already handled, so the
     * same purchase is not reported twice. onProgress removes a key before it consumes, which lets
     * a later update for that purchase be reported again.
     */
    public static final Vector consumedKeys = new Vector<>();

    // Async callbacks
    public final PurchaseResponseHandler purchaseCallback;
    public final PurchaseResponseHandler queryCallback;
    public final PurchaseResponseHandler subsCallback;
    public final PurchaseResponseHandler restoreCallback;
    public final PurchaseResponseHandler refreshCallback;
    public final PurchaseResponseHandler historyCallback;
    public final PurchaseResponseHandler consumeCallback;
    public final PurchaseResponseHandler resultCallback;

    public String lastItemId;
    public String lastRequestId;

    /**
     * onPurchasesUpdated sets this flag and onStart clears it, so onStart skips its owned-purchase
     * report once after any purchase update.
     */
    public boolean pendingRefresh;

    public BillingManager(ServerInfo storage){
        super();
        mStorage = storage;
        lastItemId = null;
        lastRequestId = null;
        pendingRefresh = false;

        // One handler class serves every flow, and each instance is told apart only by the integer
        // tag passed with this manager.
        this.purchaseCallback = new PurchaseResponseHandler(this, 6);
        this.queryCallback = new PurchaseResponseHandler(this, 1);
        this.subsCallback = new PurchaseResponseHandler(this, 2);
        this.restoreCallback = new PurchaseResponseHandler(this, 3);
        this.refreshCallback = new PurchaseResponseHandler(this, 4);
        this.historyCallback = new PurchaseResponseHandler(this, 5);
        this.consumeCallback = new PurchaseResponseHandler(this, 7);
        this.resultCallback = new PurchaseResponseHandler(this, 0);

        // Set before the query starts, because onAuthorized reaches isSubscriptionItem through
        // this static field rather than through this.
        BillingManager.instance = this;

        // Listens on the activity for the PURCHASES_UPDATED broadcast action, registered as
        // exported.
        PurchaseReceiver receiver = new PurchaseReceiver(new BillingConfig(1));
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        ActivityHolder.activity
            .registerReceiver(receiver, filter, android.content.Context.RECEIVER_EXPORTED);

        // The helper singleton gets the activity as its context before the first purchase query,
        // whose results go to purchaseCallback.
        final GMPUtils utils = GMPUtils.getInstance();
        utils.mContext = ActivityHolder.activity;
        utils.queryPurchases(purchaseCallback);
    }

    /**
     * Prefers the order id and falls back to the purchase token when the order id is null or
     * empty. For example, a purchase with order id "" and token "t1" yields "t1".
     */
    public static String purchaseKey(PurchaseInfo info) {
        if (TextUtils.isEmpty(info.getOrderId())) {
            return info.getPurchaseToken();
        }
        return info.getOrderId();
    }

    @Override
    public final void onStart() {
        // storage.load() runs before the config table is read, and the method returns early when
        // there is no storage or no table entries, leaving pendingRefresh untouched.
        ServerInfo storage = (ServerInfo)mStorage;
        if (storage == null) {
            return;
        }

        storage.load();
        LookupTable table = storage.mConfigTable;
        if (table == null || table.entries == null || table.entries.size() == 0) {
            return;
        }

        GMPUtils utils = GMPUtils.getInstance();
        // Owned in-app purchases are reported only when the client is ready and no purchase update
        // has arrived since the last start. The flag is then cleared either way.
        if (utils.mBillingClient.isReady()) {
            if (!pendingRefresh) {
                utils.reportOwnedPurchases(ActivityHolder.activity, subsCallback, "inapp");
            }
        }
        pendingRefresh = false;
    }

    @Override
    public final void onAuthorized(String params) {
        GMPUtils utils = GMPUtils.getInstance();
        mStorage.load();

        Activity activity = ActivityHolder.activity;
        PurchaseResponseHandler callback = resultCallback;

        // Each id in the parsed JSON array is split into an in-app list or a subscription list by
        // isSubscriptionItem. If parsing fails partway, the ids read so far are kept.
        ArrayList inappIds = new ArrayList();
        ArrayList subIds = new ArrayList();

        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject json = new JSONObject(params);
                JSONArray ids = json.getJSONArray(InAppBilling.getKey(0, 20));

                for(int i = 0; i < ids.length(); i++) {
                    if (!BillingManager.instance.isSubscriptionItem(ids.getString(i))) {
                        inappIds.add(ids.getString(i));
                    } else {
                        subIds.add(ids.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
        }

        // No items found — send error
        if (inappIds.size() == 0 && subIds.size() == 0) {
            // With no ids at all, code -1010 goes straight to resultCallback. With only one kind,
            // one query task runs with type "inapp" or "subs". With both kinds, the two tasks are
            // chained.
            Bundle result = new Bundle();
            result.putInt("a4", -1010);
            callback.onBundleResult(result);

        } else if (inappIds.size() > 0 && subIds.size() == 0) {
            Bundle query = new Bundle();
            query.putStringArrayList("b1", inappIds);
            query.putString("b3", "inapp");
            new BillingTask(utils, callback, query, 1).execute(activity);

        } else if (inappIds.size() == 0 && subIds.size() > 0) {
            Bundle query = new Bundle();
            query.putStringArrayList("b1", subIds);
            query.putString("b3", "subs");
            new BillingTask(utils, callback, query, 1).execute(activity);

        } else {
            Bundle inappParams = new Bundle();
            inappParams.putStringArrayList("b1", inappIds);
            inappParams.putString("b3", "inapp");

            Bundle subsParams = new Bundle();
            subsParams.putString("b3", "subs");
            subsParams.putStringArrayList("b1", subIds);

            // The in-app task receives the subscription task where a callback would go, and only
            // the in-app task is executed here.
            BillingTask subsTask = new BillingTask(utils, callback, subsParams, 1);
            BillingTask inappTask = new BillingTask(utils, inappParams, subsTask, 1);
            inappTask.execute(activity);
        }
    }

    @Override
    public final void onCancel() {
        ((ServerInfo)mStorage).load();
        // Builds a JSON object from cached subscription purchases: a status of 1 plus an items
        // array, or a status of -3 when the cache is empty or holds no subscriptions.
        JSONObject root = new JSONObject();
        JSONArray items = new JSONArray();

        try {
            if (!purchaseCache.isEmpty()) {
                Iterator it = purchaseCache.entrySet().iterator();
                root.put(InAppBilling.getKey(0, 43), 1);

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    PurchaseInfo info = (PurchaseInfo) entry.getValue();
                    // Only the first product of each purchase decides whether it counts as a
                    // subscription.
                    String id = info.getProducts().get(0);
                    try {
                        if (isSubscriptionItem(id)) {
                            // A purchase whose original JSON fails to parse is skipped, and the
                            // other purchases are still added.
                            items.put(new JSONObject(info.getOriginalJson()));
                        }
                    } catch (JSONException e) {
                    }
                }

                if (items.length() > 0) {
                    root.put(InAppBilling.getKey(0, 42), items);
                } else {
                    root.put(InAppBilling.getKey(0, 43), -3);
                }
            } else {
                root.put(InAppBilling.getKey(0, 43), -3);
            }
        } catch (JSONException e) {
        }

        String json = root.toString();
        // Null ids are sent as empty byte arrays, so every key is always present in the request.
        byte[] empty = new byte[0];

        Bundle request = new Bundle();
        // The request type is 17 with mode 2, and the JSON result travels as bytes.
        request.putInt(InAppBilling.getKey(0, 2), 17);
        request.putByteArray(InAppBilling.getKey(0, 15), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : empty);
        request.putByteArray(InAppBilling.getKey(0, 22), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : empty);
        request.putByteArray(InAppBilling.getKey(0, 16), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : empty);
        request.putInt(InAppBilling.getKey(0, 4), 2);
        request.putByteArray(InAppBilling.getKey(0, 3), json.getBytes());

        try {
            // The target class and its static method that takes one Bundle are resolved at run
            // time. Any failure to find or call them is swallowed, so the result is silently
            // dropped.
            Class clazz = Class.forName(InAppBilling.getKey(5, 75));
            Method method = clazz.getMethod(InAppBilling.getKey(0, 83), Bundle.class);
            method.invoke(null, request);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNotify(String id) {
        ItemStore storage = mStorage;
        storage.load();
        // The current id is set first because tryConsume and getCurrentKey both read the store's
        // current state.
        storage.setCurrentId(id);

        JSONObject root = new JSONObject();

        try {
            // The status is -3 when the item is neither flagged nor cached, or when it is not
            // purchased. It is 1, with the purchase's original JSON as details, when it is
            // purchased.
            if (!tryConsume(id, false)) {
                root.put(InAppBilling.getKey(0, 43), -3);
            } else if (isPurchased(id)) {
                String key = storage.getCurrentKey();
                PurchaseInfo info = (PurchaseInfo) purchaseCache.get(key);
                // If the key is not cached, details is null, and org.json's put with a null value
                // leaves that key out of the object.
                JSONObject details = info != null ? new JSONObject(info.getOriginalJson()) : null;
                root.put(InAppBilling.getKey(0, 41), details);
                root.put(InAppBilling.getKey(0, 43), 1);
            } else {
                root.put(InAppBilling.getKey(0, 43), -3);
            }
        } catch (JSONException e) {
        }

        String json = root.toString();
        byte[] empty = new byte[0];

        Bundle request = new Bundle();
        // The request type is 16 with mode 1, and the id fields use the same empty-array fallback
        // as onCancel.
        request.putInt(InAppBilling.getKey(0, 2), 16);
        request.putByteArray(InAppBilling.getKey(0, 15), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : empty);
        request.putByteArray(InAppBilling.getKey(0, 22), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : empty);
        request.putByteArray(InAppBilling.getKey(0, 16), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : empty);
        request.putInt(InAppBilling.getKey(0, 4), 1);
        request.putByteArray(InAppBilling.getKey(0, 3), json.getBytes());

        try {
            Class clazz = Class.forName(InAppBilling.getKey(5, 75));
            Method method = clazz.getMethod(InAppBilling.getKey(0, 83), Bundle.class);
            method.invoke(null, request);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onSuccess(String id) {
        ItemStore storage = mStorage;
        storage.load();
        storage.setCurrentId(id);

        // A new purchase starts whenever tryConsume returns false. That covers an item that is not
        // flagged or not cached, the case where tryConsume started a consume flow instead, and an
        // error while building the report.
        if (!tryConsume(id, true)) {
            String key = storage.getCurrentKey();
            String config = storage.getConfig(InAppBilling.mItemID, InAppBilling.getKey(0, 31));
            String consumable = storage.getValue(InAppBilling.mItemID, InAppBilling.getKey(0, 40));
            String renewable = storage.getValue(InAppBilling.mItemID, InAppBilling.getKey(0, 41));

            // The purchase falls back to mItemID when the store has no current key.
            if (TextUtils.isEmpty(key)) {
                key = InAppBilling.mItemID;
            }

            // The config value and the two flag values are packed into a DeveloperPayload and
            // Base64-encoded. They travel as "a6", and handlePurchaseUpdate later decodes them to
            // find the item.
            DeveloperPayload meta = new DeveloperPayload(config, consumable, renewable);
            String encoded = Base64.encode(meta.toString().getBytes());

            GMPUtils utils = GMPUtils.getInstance();
            Activity activity = ActivityHolder.activity;
            PurchaseResponseHandler callback = queryCallback;

            Bundle request = new Bundle();
            request.putString("a1", key);
            request.putString("a6", encoded);

            utils.mContext = activity;
            new PurchaseRequest(utils, callback, request, 0).execute(activity);
        }
    }

    @Override
    public final void onFinish() {
        final GMPUtils utils = GMPUtils.getInstance();
        Activity activity = ActivityHolder.activity;
        PurchaseResponseHandler callback = refreshCallback;

        // Both product types report to the same refreshCallback, so that handler sees two separate
        // results.
        utils.reportOwnedPurchases(activity, callback, "inapp");
        utils.reportOwnedPurchases(ActivityHolder.activity, callback, "subs");
    }

    @Override
    public final void onProgress(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        String purchaseId = null;

        // Take the second part of a "|"-delimited message
        if (message.contains("|")) {
            // split takes a regular expression, so the bar is escaped. For example, "abc|xyz"
            // yields purchaseId "xyz".
            String[] parts = message.split("\\|");
            purchaseId = parts[1];
        }

        if (!TextUtils.isEmpty(purchaseId)) {
            ItemStore storage = mStorage;
            storage.load();
            // The purchase id only gates this branch. The purchase itself is found through the
            // store key for mRestItemID.
            String id = storage.lookupKey(InAppBilling.mRestItemID);
            PurchaseInfo info = (PurchaseInfo) purchaseCache.get(id);
            GMPUtils utils = GMPUtils.getInstance();
            String key = info.getProducts().get(0);
            // Removing the key before consuming lets handlePurchaseUpdate report this purchase
            // again if another update arrives for it.
            consumedKeys.remove(purchaseKey(info));
            utils.launchConsumeFlow(ActivityHolder.activity, info);
        }
    }

    @Override
    public final void onFailure(int code, String error) {
        // Code 3 shows a DialogRunnable. Any other code picks one of two title and message
        // resource pairs, depending on whether the code is 1.
        if (code == 3) {
            // Show the dialog on the UI thread
            ActivityHolder.activity.runOnUiThread(new DialogRunnable(0, this, error));
        } else {
            int titleId = code == 1 ? 2131820730 : 2131820715;
            int msgId = code == 1 ? 2131820731 : 2131820716;

            Activity activity = ActivityHolder.activity;
            activity.runOnUiThread(new ShowDialogRunnable(this, titleId, msgId, error));
        }
    }

    public final void handlePurchaseUpdate(PurchaseInfo purchase) {
        ServerInfo storage = (ServerInfo)mStorage;

        // Purchases whose key is already in consumedKeys are ignored, so each purchase is reported
        // at most once until onProgress removes its key.
        if (!consumedKeys.contains(purchaseKey(purchase))) {
            try {
                String itemId = purchase.getProducts().get(0);
                // Pending purchases skip the signature check. A completed purchase that fails it
                // returns before its key is recorded.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING
                        && SignatureVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()) == null) {
                    return;
                }
                // The key is recorded before the item is resolved or reported, so a purchase that
                // later fails to resolve or report stays marked and is not retried.
                consumedKeys.add(purchaseKey(purchase));
                String charId = purchase.getProducts().get(0);
                String itemKey = ServerInfo.lookupString(charId);

                JSONObject json = new JSONObject(purchase.getOriginalJson());
                String developerPayload = json.optString("developerPayload");
                byte[] decoded = Base64.decode(developerPayload);
                String metaJson = new String(decoded);

                DeveloperPayload meta = new DeveloperPayload(metaJson);
                // When the product id has no mapping, the item is looked up through the "c" field
                // of the decoded developer payload.
                if (TextUtils.isEmpty(itemKey) && !TextUtils.isEmpty(meta.c)) {
                    itemKey = ServerInfo.lookupString(meta.c);
                }

                if (TextUtils.isEmpty(itemKey)) {
                    return;
                }

                storage.setCurrentId(itemKey);

                Bundle request = new Bundle();
                request.putInt(InAppBilling.getKey(0, 2), 2);

                byte[] empty = new byte[0];
                // Holds "order|token"; for example, order "A1" and token "t1" give "A1|t1". A null
                // order id is formatted as the text "null".
                String purchaseData = String.format("%s|%s", purchase.getOrderId(), purchase.getPurchaseToken());

                // A purchaseState of 4 in the original JSON sends a result of -1 plus an extra
                // -1013 entry. Any other state, or a missing field (which defaults to 1), sends 1.
                int billingState = json.optInt("purchaseState", 1);
                int result;
                if (billingState == 4) {
                    request.putInt(InAppBilling.getKey(0, 33), -1013);
                    result = -1;
                } else {
                    result = 1;
                }

                request.putByteArray(InAppBilling.getKey(0, 7), itemKey != null ? itemKey.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 15), InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 8), itemId != null ? itemId.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 17), purchaseData.getBytes());
                request.putByteArray(InAppBilling.getKey(0, 35), purchase.getOriginalJson().getBytes());
                request.putByteArray(InAppBilling.getKey(0, 36), purchase.getSignature().getBytes());
                // The request type is 2 with mode 2. It carries the item key, product id, purchase
                // data, original JSON, signature and purchase time.
                request.putByteArray(InAppBilling.getKey(0, 9), InAppBilling.getKey(0, 46).getBytes());
                request.putInt(InAppBilling.getKey(0, 4), 2);
                request.putLong(InAppBilling.getKey(0, 14), purchase.getPurchaseTime());
                request.putInt(InAppBilling.getKey(0, 3), result);

                try {
                    Class clazz = Class.forName(InAppBilling.getKey(5, 75));
                    Method method = clazz.getMethod(InAppBilling.getKey(0, 83), Bundle.class);
                    method.invoke(null, request);
                } catch (Exception e) {
                }

            } catch (Exception e) {
            }
        }
    }

    public final boolean isPurchased(String id) {
        String flag = mStorage.getValue(id, InAppBilling.getKey(0, 41));
        // True only when the flag is exactly "1". A null or empty value counts as not purchased.
        return !TextUtils.isEmpty(flag) && flag.equals("1");
    }

    public final boolean isPendingState(String id) {
        ItemStore storage = mStorage;
        String consumable = storage.getValue(id, InAppBilling.getKey(0, 40));
        String renewable = storage.getValue(id, InAppBilling.getKey(0, 41));
        
        // True only when both flags are exactly "0". Missing values give false.
        return !TextUtils.isEmpty(consumable) && consumable.equals("0")
            && !TextUtils.isEmpty(renewable) && renewable.equals("0");
    }

    public final boolean isRenewable(String id) {
        String consumable = mStorage.getValue(id, InAppBilling.getKey(0, 40));
        // Reads the same flag key that onSuccess stores as consumable, and counts only "1".
        return !TextUtils.isEmpty(consumable) && consumable.equals("1");
    }

    public final boolean isSubscriptionItem(String itemId) {
        ItemStore storage = mStorage;
        // The product id is first mapped through ServerInfo.lookupString. Ids without a mapping
        // are treated as in-app rather than subscription.
        String key = ServerInfo.lookupString(itemId);
        
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String renewable = storage.getValue(key, InAppBilling.getKey(0, 41));
        return !TextUtils.isEmpty(renewable) && renewable.equals("1");
    }

    public final boolean tryConsume(String id, boolean isSuccessResult) {
        // Returns false when the item has neither flag or when its current key is not in
        // purchaseCache. With isSuccessResult false, it only answers whether the purchase is
        // cached.
        if (!isRenewable(id) && !isPurchased(id)) {
            return false;
        }

        ItemStore storage = mStorage;
        String currentKey = storage.getCurrentKey();

        if (!purchaseCache.containsKey(currentKey)) {
            return false;
        }

        if (!isSuccessResult) {
            return true;
        } else {
            try {
                PurchaseInfo info = (PurchaseInfo) purchaseCache.get(currentKey);
                
                // When mMKTStatusHk is 3 after ensureReady, the consume flow starts and the method
                // returns false, so onSuccess then also starts a purchase.
                InAppBilling.getInstance().ensureReady();
                if (InAppBilling.mMKTStatusHk == 3) {
                    GMPUtils.getInstance().launchConsumeFlow(ActivityHolder.activity, info);
                    return false;
                }

                String purchaseData = String.format("%s|%s", info.getOrderId(), info.getPurchaseToken());

                Bundle request = new Bundle();
                // The request type is 6, with mode 2 and a status of 2. The method returns true
                // even if the reflective call fails, and false only if building the request
                // throws.
                request.putInt(InAppBilling.getKey(0, 2), 6);

                byte[] empty = new byte[0];
                request.putByteArray(InAppBilling.getKey(0, 7), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 8), currentKey != null ? currentKey.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 15), InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 22), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 16), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : empty);
                request.putByteArray(InAppBilling.getKey(0, 9), InAppBilling.getKey(0, 46).getBytes());
                request.putLong(InAppBilling.getKey(0, 14), info.getPurchaseTime());
                request.putByteArray(InAppBilling.getKey(0, 17), purchaseData.getBytes());
                request.putInt(InAppBilling.getKey(0, 4), 2);
                request.putByteArray(InAppBilling.getKey(0, 35), info.getOriginalJson().getBytes());
                request.putByteArray(InAppBilling.getKey(0, 36), info.getSignature().getBytes());
                request.putInt(InAppBilling.getKey(0, 3), 2);

                try {
                    Class clazz = Class.forName(InAppBilling.getKey(5, 75));
                    Method method = clazz.getMethod(InAppBilling.getKey(0, 83), Bundle.class);
                    method.invoke(null, request);
                } catch (Exception e) {
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult activity, List callback) {
        GMPUtils utils = GMPUtils.getInstance();
        // Set before anything else, so the next onStart skips its owned-purchase report whatever
        // the outcome.
        pendingRefresh = true;

        Bundle data = new Bundle();
        // Every outcome goes to mSupportClient, and only when it is set. A client that is not
        // ready, or an OK response with a null list, sends -1010.
        if (!utils.mBillingClient.isReady()) {
            data.putInt("a4", -1010);
            if (utils.mSupportClient != null) {
                utils.mSupportClient.onBundleResult(data);
            }
        } else {
            int responseCode = activity.getResponseCode();
            // Response code 0 is OK and 1 is user-cancelled; cancellation sends -1005, and any
            // other code is passed on as it is.
            if (responseCode == 0) {
                if (callback == null) {
                    data.putInt("a4", -1010);
                    if (utils.mSupportClient != null) {
                        utils.mSupportClient.onBundleResult(data);
                    }
                } else {
                    Iterator iterator = callback.iterator();
                    while (iterator.hasNext()) {
                        Purchase purchase = (Purchase) iterator.next();
                        // Each completed purchase is verified. A failure sends -1003, and a pass
                        // sends 0 with the JSON in "a7" and the signature in "a8". A pending
                        // purchase sends -1013.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                            String json = purchase.getOriginalJson();
                            String signature = purchase.getSignature();

                            if (SignatureVerifier.verifyPurchase(json, signature) == null) {
                                data.putInt("a4", -1003);
                                if (utils.mSupportClient != null) {
                                    utils.mSupportClient.onBundleResult(data);
                                }
                            }
                            else {
                                if (utils.mSupportClient != null) {
                                    data.putInt("a4", 0);
                                    data.putString("a7", json);
                                    data.putString("a8", signature);

                                    utils.mSupportClient.onBundleResult(data);
                                }
                            }
                        } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                            data.putInt("a4", -1006);
                            if (utils.mSupportClient != null) {
                                utils.mSupportClient.onBundleResult(data);
                            }
                        } else {
                            data.putInt("a4", -1013);
                            if (utils.mSupportClient != null) {
                                utils.mSupportClient.onBundleResult(data);
                            }
                        }
                    }
                }
            } else if (responseCode == 1) {
                data.putInt("a4", -1005);
                if (utils.mSupportClient != null) {
                    utils.mSupportClient.onBundleResult(data);
                }
            } else {
                data.putInt("a4", activity.getResponseCode());
                if (utils.mSupportClient != null) {
                    utils.mSupportClient.onBundleResult(data);
                }
            }
        }
    }
}
