/*
 * Static one-line wrappers that pass straight through to WindowInsets.Builder setters,
 * NotificationManager.setNotificationDelegate and the named Binder constructor, with no checks of
 * their own. These platform APIs need API 29 or newer, so callers must only reach them there.
 */
package app.window;

import android.app.NotificationManager;
import android.graphics.Insets;
import android.os.Binder;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static void applyDisplayCutout(WindowInsets.Builder builder, DisplayCutout cutout) {
        builder.setDisplayCutout(cutout);
    }

    public static void applyMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passing null removes any notification delegate set earlier.
        notificationManager.setNotificationDelegate(null);
    }

    public static Binder createRearDisplayBinder() {
        // The string becomes the binder's descriptor.
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets insets) {
        // The builder starts with the values of the given insets, and the setters above then
        // override single parts.
        return new WindowInsets.Builder(insets);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        // Names the Play services package as the delegate allowed to post notifications for this
        // app.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }
}
