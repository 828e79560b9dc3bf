/*
 * Waits, then passes mData to mRequester, and the wait doubles with each retry: 5000 ×
 * 2^retryCount ms. So 0 gives 5 s, 1 gives 10 s and 3 gives 40 s. An interrupted sleep is ignored
 * and the callback still runs, blocking whatever thread runs it.
 */
package com.solsatra.iab;

import android.os.Bundle;

import tracking.BundleCallback;

public final class RetryRunnable 
implements Runnable {
    public RetryRunnable(double retryCount, BundleCallback requester, Bundle data) {
        this.mRetryCount = retryCount;
        this.mRequester = requester;
        this.mData = data;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep((long) (Math.pow(2.0, this.mRetryCount) * 5000.0));
        }
        catch (Exception ex) {
        }

        this.mRequester.onBundleResult(this.mData);
    }

    public final Bundle mData;
    public final double mRetryCount;
    public final BundleCallback mRequester;
}
