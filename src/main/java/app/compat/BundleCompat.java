/*
 * Gathers calls to typed platform APIs added in Android 13 (typed Parcelable and Serializable
 * lookups, ResolveInfoFlags and back-invocation dispatch) into static helpers. Each getter reads
 * one fixed key from an Intent or a Bundle and returns the value as Object or Serializable.
 */
package app.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import ui.BackHandlerCallback;

import io.didomi.sdk.N5;
import io.didomi.sdk.models.InternalPurpose;
import io.didomi.sdk.n0_2;
import io.didomi.sdk.purpose.common.model.PurposeCategory;

import java.io.Serializable;

public abstract class BundleCompat {
    /**
     * Wraps MATCH_ALL in the flags object that the long-based PackageManager query overloads
     * accept.
     */
    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL);
    }

    public static Object getClientMessenger(Intent intent) {
        // The typed lookup returns null when the key is absent or its value is not an instance of
        // the given class.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    /**
     * Unchecked cast, so a non-callback argument throws ClassCastException here.
     */
    public static OnBackInvokedCallback asBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackHandlerCallback callback) {
        // Overlay priority is dispatched ahead of default-priority callbacks registered on the
        // same dispatcher.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static Object getPurpose(Bundle extras) {
        return extras.getParcelable("purpose", InternalPurpose.class);
    }

    /**
     * Reads the same key and class as getPurpose.
     */
    public static Object getPurposeValue(Bundle extras) {
        return extras.getParcelable("purpose", InternalPurpose.class);
    }

    public static Object getCategory(Bundle extras) {
        return extras.getParcelable("category", PurposeCategory.class);
    }

    /**
     * Reads the same key and class as getCategory.
     */
    public static Object getCategoryValue(Bundle extras) {
        return extras.getParcelable("category", PurposeCategory.class);
    }

    public static java.io.Serializable getOpenSubscreen(Bundle extras) {
        return extras.getSerializable("OPEN_SUBSCREEN", N5.class);
    }

    /**
     * Uses the key purpose_category, which is separate from category.
     */
    public static Object getPurposeCategory(Bundle extras) {
        return extras.getParcelable("purpose_category", PurposeCategory.class);
    }

    public static Object getDataProcessing(Bundle extras) {
        return extras.getParcelable("data_processing", n0_2.class);
    }
}
