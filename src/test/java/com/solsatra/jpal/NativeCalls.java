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
    public static final List<String> calls = new ArrayList<>();
    /** Names the tests give their surfaces. */
    public static final Map<Surface, String> surfaces = new HashMap<>();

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
        protected void onExtraSurfaceCreatedNative(long wPtr, Surface surface)
        {
            record("Created", wPtr, surface);
        }

        @Implementation
        protected void onExtraSurfaceCreatedNativeWithId(long wPtr, Surface surface, int displayId)
        {
            record("CreatedWithId", wPtr, surface, displayId);
        }

        @Implementation
        protected void onExtraSurfaceDestroyedNative(long wPtr, Surface surface)
        {
            record("Destroyed", wPtr, surface);
        }

        @Implementation
        protected void onExtraSurfaceRedrawNeededNative(long wPtr, Surface surface)
        {
            record("RedrawNeeded", wPtr, surface);
        }
    }
}
