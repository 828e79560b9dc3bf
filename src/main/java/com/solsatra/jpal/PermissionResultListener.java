/*
 * Forwards the permission result, which the RequestPermission contract delivers as a Boolean, to
 * NotificationsAPI.onPermissionResult.
 */
package com.solsatra.jpal;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultListener implements ActivityResultCallback {
    @Override
    public final void onActivityResult(Object obj) {
        NotificationsAPI.onPermissionResult((Boolean) obj);
    }
}
