/*
 * Handles the result of a request that carries a notification token. On success it tells GMPUtils
 * the consume succeeded for that token. On failure, when the billing client is also not ready, it
 * waits and queries purchases again, at most three times. Both methods follow the same logic.
 */
package com.solsatra.iab;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;

public final class ResponseHandler {
    public final PurchaseRequest requestTask;
    public final Bundle extras;
    public final PurchaseRequest retryTask;
    public final String token;

    public ResponseHandler(PurchaseRequest task, Bundle bundle, PurchaseRequest retry, String notificationToken) {
        this.requestTask = task;
        this.extras = bundle;
        this.retryTask = retry;
        this.token = notificationToken;
    }

    public final void onPurchaseResult(BillingResult result) {
        int retryCount = 0;

        // Retries only when the result failed and the client is not ready. A failure while the
        // client is ready is dropped without notice.
        if (result.getResponseCode() == 0 || requestTask.utils.mBillingClient.isReady()) {
            if (result.getResponseCode() == 0) {
                GMPUtils.notifyConsumeSuccess(token);
            }
        } else {
            String key = InAppBilling.getKey(0, 66);
            // The retry count is read from extras and written into requestTask's bundle. For
            // example, a count of 2 sleeps, writes 3 and re-queries, and a count of 3 stops.
            retryCount = extras.getInt(key, retryCount);
            if (retryCount < 3) {
                GMPUtils utils = GMPUtils.getInstance();

                try {
                    // Blocks the calling thread for five seconds before the retry.
                    Thread.sleep(5000L);
                } catch (Exception e) {
                }

                requestTask.bundle.putInt(InAppBilling.getKey(0, 66), retryCount + 1);
                // Runs retryTask once a fresh purchase query completes.
                utils.queryPurchasesThen(retryTask);
            }
        }
    }

    public final void onPurchaseError(BillingResult result) {
        int retryCount = 0;

        if (result.getResponseCode() == 0 || requestTask.utils.mBillingClient.isReady()) {
            if (result.getResponseCode() == 0) {
                GMPUtils.notifyConsumeSuccess(token);
            }
        } else {
            String key = InAppBilling.getKey(0, 66);
            retryCount = extras.getInt(key, retryCount);
            if (retryCount < 3) {
                GMPUtils utils = GMPUtils.getInstance();

                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                }

                requestTask.bundle.putInt(InAppBilling.getKey(0, 66), retryCount + 1);
                utils.queryPurchasesThen(retryTask);
            }
        }
    }
}
