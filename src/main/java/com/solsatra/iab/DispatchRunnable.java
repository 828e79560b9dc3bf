/*
 * Runs one deferred job chosen by kind, with arg as its parameter. Kind 0 drives
 * InAppBilling.handleOperations. Other kinds need a StateHolder whose primary holds an
 * InstallReferrerClient, whose values holds a Context and whose secondary holds a ResultCallback,
 * and these must all be set before run is called.
 */
package com.solsatra.iab;

import android.content.Context;

import app.compat.ResultCallback;
import compat.ResultStore;
import app.internal.StateHolder;
import com.android.installreferrer.api.InstallReferrerClient;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    /**
     * Parameter order is (arg, kind, target), unlike the field order. Swapping the first two
     * silently changes which job runs.
     */
    public DispatchRunnable(int a, int k, Object obj) {
        kind = k;
        target = obj;
        arg = a;
    }

    @Override
    public final void run() {
        int a = arg;
        switch (kind) {
            case 0: {
                // Exceptions from handleOperations are logged and swallowed, so the executing
                // thread carries on.
                try {
                    ((InAppBilling) target).handleOperations(a);
                } catch (Exception ex) {
                    InAppBilling.dbg_exception(ex);
                }
                break;
            }
            // Any other kind treats target as a StateHolder. arg 0 reports the Play install referrer; any
            // other value checks the URI with values as a Context. Both then pass
            // ResultStore.results to secondary.
            default: {
                // Only arg 0 differs. Values 1, 2, 3 and any other value all take the same URI
                // path; for example, arg 7 reaches the default branch and behaves like 1. Unlike
                // the referrer case, an exception from reportOpenUri is not caught here, so the
                // callback and the connection cleanup are then skipped.
                switch (a) {
                    case 0: {
                        // Any Throwable from the referrer report is swallowed, so the callback
                        // below still fires when that report fails.
                        try {
                            StateHolder.reportInstallReferrer((StateHolder) target, (InstallReferrerClient) ((StateHolder) target).primary);
                        } catch (Throwable ignored) {
                        }
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 1: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.reportOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 2: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.reportOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 3: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.reportOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    default: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.reportOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                    }
                }

                // Ends the referrer connection afterwards if it is still open, whatever arg was.
                StateHolder holder = (StateHolder) target;
                // primary is cast and queried on the URI path too, so it must hold a client
                // whenever kind is not 0, or this line throws.
                if (((InstallReferrerClient) holder.primary).isReady()) {
                    ((InstallReferrerClient) holder.primary).endConnection();
                }
                break;
            }
        }
    }
}
