/*
 * Common base type of the billing callbacks.
 */
package tracking;

import android.os.Bundle;

/**
 * Base of the billing callbacks: each receives its result as one Bundle.
 */
public abstract class BundleCallback {
    public abstract void onBundleResult(Bundle result);
}
