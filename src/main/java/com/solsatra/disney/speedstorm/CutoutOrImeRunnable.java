/*
 * Runnable that either switches the activity window's cutout layout mode or asks for the soft
 * keyboard on a view, depending on the mode fixed at construction. For the keyboard it prefers a
 * WindowInsetsControllerCompat, and uses InputMethodManager when no controller is found or when
 * enabled is false.
 */
package com.solsatra.disney.speedstorm;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

// Mode 0 toggles the activity's display cutout mode; any other mode shows the soft keyboard for the view.
public final class CutoutOrImeRunnable implements Runnable {
    public final int mode;
    /**
     * In mode 0 the target must be a CommonActivity and in any other mode a View; the casts in
     * run() throw ClassCastException otherwise.
     */
    public final KeyEvent.Callback target;
    public final boolean enabled;

    public CutoutOrImeRunnable(KeyEvent.Callback target, boolean enabled, int mode) {
        this.mode = mode;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Window window;
        switch (mode) {
            case 0:
                CommonActivity activity = (CommonActivity) target;
                // getAttributes returns the window's parameter object, and the change only takes
                // effect once it is passed back through setAttributes below.
                WindowManager.LayoutParams layout_params = activity.getWindow().getAttributes();
                if (enabled) {
                    layout_params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                } else {
                    // Disabling restores the cutoutMode saved on the activity.
                    layout_params.layoutInDisplayCutoutMode = activity.cutoutMode;
                }
                activity.getWindow().setAttributes(layout_params);
                return;
            default:
                WindowInsetsControllerCompat window_inset_controller = null;
                View view = (View) target;
                if (enabled) {
                    // From API 30 (R) the controller comes straight from the view; older releases
                    // build one from the activity window found by the loop below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window_inset_controller = ViewCompat.getWindowInsetsController(view);
                    } else {
                        // Walk the context wrappers up to the hosting activity
                        for (Context context = view.getContext(); true; context = ((ContextWrapper) context).getBaseContext()) {
                            if (context instanceof ContextWrapper) {
                                if (!(context instanceof Activity)) {
                                    continue;
                                }
                                window = ((Activity) context).getWindow();
                                break;
                            }
                            window = null;
                            break;
                        }
                        if (window != null) {
                            window_inset_controller = new WindowInsetsControllerCompat(window, view);
                        }
                    }
                    // When no controller was obtained, or when enabled is false, control drops to
                    // the InputMethodManager request below.
                    if (window_inset_controller != null) {
                        window_inset_controller.show(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                Context context = view.getContext();
                // SHOW_IMPLICIT marks the request as one the user did not explicitly ask for.
                ContextCompat.getSystemService(context, InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}
