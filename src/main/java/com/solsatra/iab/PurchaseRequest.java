/*
 * Carries out one billing request once the client is connected. doInBackground hands whenConnected
 * a task that picks a route by type, and each route reports back through listener callbacks. A
 * purchase looks the product up as one-time and then as subscription, and launches the flow on the
 * context activity. A consume parses the stored purchase and hands the outcome to ResponseHandler.
 * An owned-purchases query sends one Bundle per purchase. Every error passes through fail, which
 * sends consume errors to ResponseHandler and all others to the base handling.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import tracking.BundleCallback;

/**
 * A billing request made for the activity it is executed with. Type 0 buys the product "a1" (its
 * result comes through BillingManager's purchases-updated listener to this listener); type 1
 * consumes the purchase "a7" (signature "a8"), with ResponseHandler's retries; types 2 and 3
 * report each owned purchase of type "b3" ("a7", "a8", its index "b4" and the last index "b5").
 */
public final class PurchaseRequest extends BackgroundTask {
    public final GMPUtils utils;
    public final int type;

    public PurchaseRequest(GMPUtils utils, BundleCallback listener, Bundle bundle, int type) {
        this.utils = utils;
        this.listener = listener;
        this.bundle = bundle;
        this.type = type;
    }

    @Override
    public final Integer doInBackground(final Bundle args) {
        whenConnected(utils, new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    buy(args.getString("a1"), BillingClient.ProductType.INAPP);
                } else if (type == 1) {
                    consume(args);
                } else {
                    // Types 2, 3 and any other value besides 0 and 1 all take this route.
                    reportOwned(args.getString("b3"));
                }
            }
        });
        return 0;
    }

    @Override
    protected final void fail(BillingResult result) {
        if (type == 1) {
            // The token is null because no consume took place.
            new ResponseHandler(this, bundle, this, null).onPurchaseError(result);
        } else {
            super.fail(result);
        }
    }

    // Looks the product up as "inapp", then as "subs", and launches the purchase flow for it.
    private void buy(final String productId, final String productType) {
        // Set before the query so the purchases-updated listener, which outlives this call, can
        // reach this request's listener.
        utils.mSupportClient = listener;
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(productType).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        utils.mBillingClient.queryProductDetailsAsync(params, (result, detailsList) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(result);
            } else if (!detailsList.isEmpty()) {
                // Only the first details entry is used.
                launch(detailsList.get(0));
            } else if (productType.equals(BillingClient.ProductType.INAPP)) {
                // Example: for product "gem", an empty one-time result retries once as
                // subscription. If that is also empty, productType is no longer INAPP, so the next
                // branch fails with ITEM_UNAVAILABLE. The recursion therefore ends after at most
                // two queries.
                buy(productId, BillingClient.ProductType.SUBS);
            } else {
                fail(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .setDebugMessage("Product not found: " + productId).build());
            }
        });
    }

    private void launch(ProductDetails details) {
        BillingFlowParams.ProductDetailsParams.Builder productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // One-time products have no offers. A subscription needs an offer token, and the first
        // offer is used.
        if (offers != null && !offers.isEmpty()) {
            productParams.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build())).build();
        // launchBillingFlow needs an Activity, so the request must have been executed with one.
        BillingResult result = utils.mBillingClient.launchBillingFlow((Activity) context, flowParams);
        // OK only means the flow opened; the purchase outcome comes later through the
        // purchases-updated listener.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail(result);
        }
    }

    private void consume(Bundle args) {
        PurchaseInfo purchase;
        try {
            purchase = new PurchaseInfo(args.getString("a7"), args.getString("a8"));
        } catch (JSONException | NullPointerException e) {
            // Missing or unparsable purchase data ends the request here, and the listener gets no
            // result.
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        utils.mBillingClient.consumeAsync(params,
                (result, token) -> new ResponseHandler(this, bundle, this, token).onPurchaseResult(result));
    }

    private void reportOwned(String productType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        utils.mBillingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                fail(result);
                return;
            }
            // Example: three purchases give three Bundles with b4 = 0, 1 and 2, and b5 = 2 in
            // each, so the receiver can tell which is last. With no purchases nothing is sent.
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                // A fresh Bundle for each purchase, so the entries never share values.
                Bundle data = response(result);
                data.putString("a7", purchase.getOriginalJson());
                data.putString("a8", purchase.getSignature());
                data.putInt("b4", i);
                data.putInt("b5", purchases.size() - 1);
                if (listener != null) {
                    listener.onBundleResult(data);
                }
            }
        });
    }
}
