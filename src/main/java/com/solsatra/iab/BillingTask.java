/*
 * Each task's doInBackground defers its query through whenConnected, and the billing client's
 * asynchronous callbacks drive the rest. Type 0 runs two purchase queries in turn, in-app and then
 * subscriptions, after which finish reports and starts any next task. Type 1 turns product details
 * into JSON and either hands the growing array to the next task under "b2" or reports it to the
 * listener. A failure stops a details chain but not a purchases chain.
 */
package com.solsatra.iab;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.BundleCallback;

/**
 * A billing query run against the client. Type 0 queries the owned "inapp" and "subs" purchases
 * into BillingManager.purchaseCache; type 1 queries the details of the products listed under "b1"
 * (of type "b3"). A task built with a next task hands its result on to it.
 */
public final class BillingTask extends BackgroundTask {
    public final GMPUtils utils;
    public final int type;

    /**
     * Ends a chain: results go to listener, and next stays null.
     */
    public BillingTask(GMPUtils utils, BundleCallback listener, Bundle bundle, int type) {
        this.utils = utils;
        this.listener = listener;
        this.bundle = bundle;
        this.type = type;
    }

    /**
     * Middle of a chain: there is no listener, so results move on to next.
     */
    public BillingTask(GMPUtils utils, Bundle bundle, BackgroundTask next, int type) {
        this.utils = utils;
        this.bundle = bundle;
        this.next = next;
        this.type = type;
    }

    @Override
    public final Integer doInBackground(final Bundle args) {
        whenConnected(utils, new Runnable() {
            @Override
            public void run() {
                // Every type other than 1 runs the purchases query.
                if (type == 1) {
                    queryDetails(args);
                } else {
                    queryOwned(BillingClient.ProductType.INAPP);
                }
            }
        });
        // Returns at once; the real outcome arrives later through the listener or the next task,
        // so this 0 carries no result.
        return 0;
    }

    // Caches the owned purchases of productType under their first product, then goes on to "subs".
    private void queryOwned(final String productType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        utils.mBillingClient.queryPurchasesAsync(params, (result, purchases) -> {
            // A failed in-app query skips caching but still moves on to subscriptions.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    try {
                        // A purchase whose JSON cannot be parsed is skipped, and the others are
                        // still cached.
                        PurchaseInfo info = new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature());
                        // Keyed by the first product only, so a later purchase of the same product
                        // replaces the earlier entry.
                        BillingManager.purchaseCache.put(info.getProducts().get(0), info);
                    } catch (JSONException ignored) {
                    }
                }
            }
            // The recursion stops after SUBS, so finish sees only the subscriptions result. An
            // in-app failure followed by a successful subscriptions query reports OK.
            if (productType.equals(BillingClient.ProductType.INAPP)) {
                queryOwned(BillingClient.ProductType.SUBS);
            } else {
                finish(result);
            }
        });
    }

    // A purchases query that cannot run still goes on to the next task (a consume being retried).
    @Override
    protected final void fail(BillingResult result) {
        if (type == 1) {
            super.fail(result);
        } else {
            // Finishing instead of failing keeps the chain moving, while the listener, if any,
            // still sees the failing code.
            finish(result);
        }
    }

    private void finish(BillingResult result) {
        // A purchases task built with next has no listener, so only the chain advances.
        if (listener != null) {
            listener.onBundleResult(response(result));
        }
        if (next != null) {
            // The next task runs with the context this task's execute stored.
            next.execute(context);
        }
    }

    private void queryDetails(Bundle args) {
        // The "b1" list must be present; a task with no ids sends a query with an empty product
        // list.
        ArrayList<String> ids = args.getStringArrayList("b1");
        String productType = args.getString("b3");
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            // Every id is queried with the same product type, so one task covers a single type.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        utils.mBillingClient.queryProductDetailsAsync(params, (result, detailsList) -> {
            // On error, fail reports one listener up, and details gathered under "b2" by earlier
            // tasks are not delivered.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(result);
                return;
            }
            // Details of earlier tasks in the chain arrive under "b2" and are kept in front.
            JSONArray details;
            try {
                // A first task has no "b2" and starts from an empty array. For example, a second
                // task holding 2 earlier entries that finds 3 products passes on 5.
                details = new JSONArray(args.getString("b2", "[]"));
                for (ProductDetails productDetails : detailsList) {
                    details.put(toJson(productDetails));
                }
            } catch (JSONException e) {
                // On a JSON error, the whole array, earlier entries included, is replaced by an
                // empty one instead of failing the task.
                details = new JSONArray();
            }
            if (next != null) {
                // Written into next's own bundle before it executes, because execute passes that
                // bundle to doInBackground.
                next.bundle.putString("b2", details.toString());
                next.execute(context);
            } else if (listener != null) {
                Bundle data = response(result);
                data.putString(InAppBilling.a(0, 19), details.toString());
                listener.onBundleResult(data);
            }
        });
    }

    /**
     * Builds the flat JSON each product contributes to the result. The price fields come from the
     * one-time offer, or else from the first subscription offer.
     */
    static JSONObject toJson(ProductDetails productDetails) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", productDetails.getProductId());
        json.put("type", productDetails.getProductType());
        json.put("title", productDetails.getTitle());
        json.put("name", productDetails.getName());
        json.put("description", productDetails.getDescription());
        ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        // A product with neither kind of offer gets no price fields at all.
        if (oneTime != null) {
            json.put("price", oneTime.getFormattedPrice());
            json.put("price_amount_micros", oneTime.getPriceAmountMicros());
            json.put("price_currency_code", oneTime.getPriceCurrencyCode());
        } else if (offers != null && !offers.isEmpty()) {
            // Only the first phase of the first offer is used. For example, a subscription that
            // starts with a free trial reports the trial phase's price.
            ProductDetails.PricingPhase phase = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);
            json.put("price", phase.getFormattedPrice());
            json.put("price_amount_micros", phase.getPriceAmountMicros());
            json.put("price_currency_code", phase.getPriceCurrencyCode());
            // Added only for subscriptions, as the client's ISO 8601 period text, such as P1M.
            json.put("billing_period", phase.getBillingPeriod());
        }
        return json;
    }
}
