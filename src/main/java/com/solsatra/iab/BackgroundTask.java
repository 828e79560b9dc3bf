package com.solsatra.iab;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import tracking.EventUtils;

/**
 * A billing job run off the UI thread: execute runs doInBackground(bundle) on a new thread through
 * DialogRunnable. listener receives the result bundle ("a4" response code, "a5" message) and
 * handler, when set, is the task run after this one.
 */
public abstract class BackgroundTask {
    public Context context;
    public BackgroundTask handler;
    public EventUtils listener;
    public Bundle bundle;

    public abstract Integer doInBackground(Bundle bundle);

    public final void execute(Context context) {
        this.context = context;
        new Thread(new DialogRunnable(2, this, bundle)).start();
    }

    /**
     * Runs job once the client is connected, connecting first when it is not. A failed connection
     * is reported through fail with the client's result.
     */
    protected final void whenConnected(GMPUtils utils, final Runnable job) {
        BillingClient client = utils.mBillingClient;
        if (client.isReady()) {
            job.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    job.run();
                } else {
                    fail(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // Reports a failed step to the listener, or to the next task's listener when this one has none.
    protected void fail(BillingResult result) {
        EventUtils target = listener != null ? listener : (handler != null ? handler.listener : null);
        if (target != null) {
            target.onBundleResult(response(result));
        }
    }

    protected static Bundle response(BillingResult result) {
        Bundle data = new Bundle();
        data.putInt("a4", result.getResponseCode());
        data.putString("a5", result.getDebugMessage());
        return data;
    }
}
