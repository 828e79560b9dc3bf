/*
 * Shadows that replace the engine-bound methods of NotificationsAPI, NativeUIAPI and
 * ExtraSurfaceView. Each one writes its call into the static calls list through record, so tests
 * can assert what the Java side passed on. Test classes opt in through @Config(shadows = ...),
 * clear calls in setUp, and name their Surface objects in surfaces so recorded strings read
 * "Destroyed(21,A)" rather than object identities. Both collections are static and keep their
 * contents across tests until cleared.
 */
package com.solsatra.jpal;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the calls the Java side makes into the engine, each as "Name(args)". The engine stand-in
 * drops them; these shadows only write them down.
 */
public final class NativeCalls
{
    /**
     * Shared by every test in the process; each test class clears it before the step it checks.
     */
    public static final List<String> calls = new ArrayList<>();
    /** Names the tests give their surfaces. */
    public static final Map<Surface, String> surfaces = new HashMap<>();

    /**
     * Builds "Name(a,b)": arguments are joined by commas without spaces, and a Surface is replaced
     * by its registered name. An unregistered Surface gives null, which appends as "null". For
     * example, record("Destroyed", 21L, surfaceA) gives "Destroyed(21,A)".
     */
    static void record(String name, Object... args)
    {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
        {
            Object arg = args[i] instanceof Surface ? surfaces.get(args[i]) : args[i];
            call.append(i == 0 ? "" : ",").append(arg);
        }
        calls.add(call.append(')').toString());
    }

    @Implements(NotificationsAPI.class)
    public static class Notifications
    {
        @Implementation
        protected void NotifyStartParams(long nativeContext, NotificationData data, int action)
        {
            // Only the data's id and title are kept, so a launch from a tap reads
            // "NotifyStartParams(0,9,Gift,0)".
            record("NotifyStartParams", nativeContext, data.getId(), data.getTitle(), action);
        }

        @Implementation
        protected void NotifyResumeParams(long nativeContext, int notificationId, int action)
        {
            record("NotifyResumeParams", nativeContext, notificationId, action);
        }

        @Implementation
        protected void NotifyDiscardedNotification(long nativeContext, int notificationId)
        {
            record("NotifyDiscardedNotification", nativeContext, notificationId);
        }
    }

    @Implements(NativeUIAPI.class)
    public static class NativeUI
    {
        @Implementation
        protected void NotifyModalAlertAction(long nativeContext, int actionIndex)
        {
            record("NotifyModalAlertAction", nativeContext, actionIndex);
        }
    }

    @Implements(ExtraSurfaceView.class)
    public static class ExtraSurface extends ShadowSurfaceView
    {
        @Implementation
        protected void onExtraSurfaceCreatedNative(long nativeContext, Surface surface)
        {
            record("Created", nativeContext, surface);
        }

        @Implementation
        protected void onExtraSurfaceCreatedNativeWithId(long nativeContext, Surface surface, int displayId)
        {
            record("CreatedWithId", nativeContext, surface, displayId);
        }

        @Implementation
        protected void onExtraSurfaceDestroyedNative(long nativeContext, Surface surface)
        {
            record("Destroyed", nativeContext, surface);
        }

        @Implementation
        protected void onExtraSurfaceRedrawNeededNative(long nativeContext, Surface surface)
        {
            record("RedrawNeeded", nativeContext, surface);
        }
    }
}
