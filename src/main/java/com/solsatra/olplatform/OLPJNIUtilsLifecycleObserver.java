/*
 * Forwards the activity's pause and resume events to OLPJNIUtils.OnPause and OnResume. Init
 * registers it once, on the UI thread.
 */
package com.solsatra.olplatform;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class OLPJNIUtilsLifecycleObserver implements DefaultLifecycleObserver{
    public OLPJNIUtilsLifecycleObserver() {}

    @Override
    public final void onPause(LifecycleOwner owner) {
        OLPJNIUtils.OnPause();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        OLPJNIUtils.OnResume();
    }
}
