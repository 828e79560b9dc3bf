package com.solsatra.iab;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.androidgamesdk.SwappyDisplayManager;

import app.compat.ResultCallback;
import compat.ResultStore;
import dispatch.TaskDispatcher;
import app.internal.StateHolder;
import tasks.TaskHandle;

/**
 * Runs one of several unrelated actions chosen by kind. target must have the type that case casts
 * to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    /**
     * Parameter order is arg, kind, target, unlike the field order.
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
                // Failures in handleOperations are logged, not rethrown.
                try {
                    ((InAppBilling) target).handleOperations(a);
                } catch (Exception ex) {
                    InAppBilling.dbg_exception(ex);
                }
                break;
            }
            case 1: {
                ((TaskDispatcher) target).dispatch(a);
                break;
            }
            case 2: {
                ((MaterialCalendar<?>) target).z.k0(a);
                break;
            }
            case 3: {
                Window window = ((SwappyDisplayManager) target).mActivity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sets the window's preferred display mode to the id in arg.
                lp.preferredDisplayModeId = a;
                window.setAttributes(lp);
                break;
            }
            // Any other kind treats target as a StateHolder. arg 0 prepares the primary task; any
            // other value checks the URI with values as a Context. Both then pass
            // ResultStore.results to secondary.
            default: {
                switch (a) {
                    case 0: {
                        // Any Throwable from preparation is swallowed so the callback still runs.
                        try {
                            StateHolder.prepareTask((StateHolder) target, (TaskHandle) ((StateHolder) target).primary);
                        } catch (Throwable ignored) {
                        }
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 1: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.checkOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 2: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.checkOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    case 3: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.checkOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                        break;
                    }
                    default: {
                        StateHolder holder = (StateHolder) target;
                        StateHolder.checkOpenUri(holder, (Context)holder.values);
                        ((ResultCallback) ((StateHolder) target).secondary).onResult(ResultStore.results);
                    }
                }

                // Runs the primary task afterwards if it reports ready, whatever arg was.
                StateHolder holder = (StateHolder) target;
                if (((TaskHandle) holder.primary).isReady()) {
                    ((TaskHandle) holder.primary).execute();
                }
                break;
            }
        }
    }
}
