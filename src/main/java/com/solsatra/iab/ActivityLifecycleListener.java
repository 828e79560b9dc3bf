/*
 * Watches activity lifecycle callbacks and reacts only to the one activity held by the weak
 * reference, compared by identity. On resume it fetches the current IABTransaction from the
 * InAppBilling singleton and calls onStart on it. The pause, pre-pause and pre-resume callbacks
 * fetch the transaction but discard it. The weak reference lets the held activity be collected
 * without this listener keeping it alive.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Once the activity is collected, get() returns null, so no real activity matches and every
     * callback does nothing.
     */
    public final WeakReference activityRef;

    public ActivityLifecycleListener(WeakReference activity) {
        activityRef = activity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        WeakReference ref = activityRef;
        if (ref.get() == activity) {
            InAppBilling.getInstance().getIABTransaction();
        }
    }

    @Override
    public final void onActivityPrePaused(Activity activity) {
        WeakReference ref = activityRef;
        if (ref.get() == activity) {
            InAppBilling.getInstance().getIABTransaction();
        }
    }

    @Override
    public final void onActivityPreResumed(Activity activity) {
        if (activityRef.get() == activity) {
            InAppBilling.getInstance().getIABTransaction();
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activityRef.get() == activity) {
            IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
            // A null transaction skips onStart, so resuming with nothing pending has no effect.
            if(transaction != null) {
                transaction.onStart();
            }

        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
