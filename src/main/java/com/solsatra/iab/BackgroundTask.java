/*
 * Base of the billing tasks. Subclasses implement doInBackground, and execute hands it to a new
 * thread. Before a step that needs the billing client, a subclass calls whenConnected, which
 * either runs the step at once or queues it in a shared static list until one connection attempt
 * settles. runWaiting then runs every queued step on success, or calls each task's overridable
 * fail on failure.
 */
package com.solsatra.iab;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tracking.BundleCallback;

/**
 * A billing job run off the UI thread: execute runs doInBackground(bundle) on a new thread through
 * DialogRunnable. listener receives the result bundle ("a4" response code, "a5" message) and
 * next, when set, is the task run after this one.
 */
public abstract class BackgroundTask {
    public Context context;
    public BackgroundTask next;
    public BundleCallback listener;
    public Bundle bundle;

    public abstract Integer doInBackground(Bundle bundle);

    public final void execute(Context context) {
        // Stored before the thread starts, so doInBackground and any chained task can use it.
        this.context = context;
        new Thread(new DialogRunnable(2, this, bundle)).start();
    }

    // Jobs waiting for the connection under way, each with its task.
    private static final List<Object[]> waiting = new ArrayList<>();

    /**
     * Runs job once the client is connected, connecting first when it is not; jobs asked for
     * while a connection is under way wait for its result. A failed connection is reported
     * through each waiting task's fail with the client's result.
     */
    protected final void whenConnected(GMPUtils utils, Runnable job) {
        BillingClient client = utils.mBillingClient;
        // The ready check and the queueing share a lock with runWaiting, so a job is never added
        // to a list that has already been copied.
        synchronized (waiting) {
            if (!client.isReady()) {
                waiting.add(new Object[] {this, job});
                // Only the caller whose job made the list size one starts a connection. For
                // example, a second job asked for while connecting finds size 2 and simply waits.
                if (waiting.size() > 1) {
                    return;
                }
                // Cleared so the code below starts a connection instead of running the job now;
                // the job already waits in the list.
                job = null;
            }
        }
        if (job != null) {
            // With a ready client, the job runs on the calling thread and never touches the list.
            job.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            // Only this connection's first answer is for the waiting jobs: a later disconnection
            // (of a connection set up or failed before) would fail the jobs of the next one.
            private final AtomicBoolean answered = new AtomicBoolean();

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (!answered.getAndSet(true)) {
                    runWaiting(result);
                }
            }

            // A connection lost before its setup finished fails the waiting jobs.
            @Override
            public void onBillingServiceDisconnected() {
                if (!answered.getAndSet(true)) {
                    runWaiting(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build());
                }
            }
        });
    }

    /**
     * The list is copied and cleared under the lock, and the jobs then run outside it, so work
     * they start can queue again without waiting on this loop.
     */
    private static void runWaiting(BillingResult result) {
        List<Object[]> jobs;
        synchronized (waiting) {
            jobs = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] entry : jobs) {
            // A single result decides every entry: either all the jobs run, or every task fails.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ((Runnable) entry[1]).run();
            } else {
                ((BackgroundTask) entry[0]).fail(result);
            }
        }
    }

    // Reports a failed step to the listener, or to the next task's listener when this one has none.
    protected void fail(BillingResult result) {
        // Only one step down the chain is checked; when neither task has a listener, the failure
        // is dropped.
        BundleCallback target = listener != null ? listener : (next != null ? next.listener : null);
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
