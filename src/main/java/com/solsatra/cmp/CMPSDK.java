/*
 * Keeps the Activity and parent ViewGroup given to Initialize in static fields, for the consent UI
 * and preferences, and hands the activity's class loader to native code. RunOnMainThread runs work
 * on the main thread and blocks the caller until it finishes; RunOnMainThreadAsync only posts it.
 * The getters return null until Initialize has run.
 */
package com.solsatra.cmp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.useragent.CompletionFlagRunnable;

public class CMPSDK {

    private static Activity s_activity = null;
    private static ViewGroup s_viewGroup = null;

    public static void Initialize(Activity activity, ViewGroup viewGroup) {
        s_activity = activity;
        s_viewGroup = viewGroup;

        SetClassLoader();
    }

    private static native void		NativeSetClassLoader(Object classLoader);

    public static Activity GetActivity() {
        return s_activity;
    }

    /**
     * Context of the parent view; null if Initialize hasn't run.
     */
    public static Context GetContext() {
        Context returnVal = null;

        try {
            returnVal = s_viewGroup.getContext();
        } catch (Exception ignored) {
        }

        return returnVal;
    }

    public static Context GetApplicationContext() {
        Context returnVal = null;

        try {
            returnVal = s_activity.getApplicationContext();
        } catch (Exception ignored) {
        }

        return returnVal;
    }

    public static ViewGroup GetParentView() {
        return s_viewGroup;
    }

    /**
     * Runs inline on the main thread. From another thread it posts a CompletionFlagRunnable
     * wrapper and polls its done flag every 10 ms, so the caller waits; a thread the main thread
     * is itself waiting on would never return.
     */
    public static void RunOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            final CompletionFlagRunnable safeRunnable = new CompletionFlagRunnable(runnable, 1);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(safeRunnable);

            while (!safeRunnable.done) {
                try {
                    Thread.sleep(10);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Does not wait, so the caller may continue before the work runs.
     */
    public static void RunOnMainThreadAsync(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    /**
     * UnsatisfiedLinkError is caught, so a missing native library only prints a trace and
     * Initialize still completes.
     */
    private static void SetClassLoader() {

        try {
            NativeSetClassLoader(s_activity.getClassLoader());
        } catch (Exception | UnsatisfiedLinkError e) {

            e.printStackTrace();
        }
    }
}
