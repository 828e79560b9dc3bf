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
    /** Names the tests give their surfaces, so a call can say which one it got. */
    public static final Map<Surface, String> surfaces = new HashMap<>();

    @Implements(NotificationsAPI.class)
    public static class Notifications
    {
        @Implementation
        protected void NotifyStartParams(long nativeContext, NotificationData data, int action)
        {
            calls.add("NotifyStartParams(" + nativeContext + "," + data.getId() + "," + data.getTitle() + "," + action + ")");
        }

        @Implementation
        protected void NotifyResumeParams(long nativeContext, int notificationId, int action)
        {
            calls.add("NotifyResumeParams(" + nativeContext + "," + notificationId + "," + action + ")");
        }

        @Implementation
        protected void NotifyDidReceiveNotification(long nativeContext, int notificationId)
        {
            calls.add("NotifyDidReceiveNotification(" + nativeContext + "," + notificationId + ")");
        }

        @Implementation
        protected void NotifyDiscardedNotification(long nativeContext, int notificationId)
        {
            calls.add("NotifyDiscardedNotification(" + nativeContext + "," + notificationId + ")");
        }
    }

    @Implements(NativeUIAPI.class)
    public static class NativeUI
    {
        @Implementation
        protected void NotifyModalAlertAction(long nativeContext, int actionIndex)
        {
            calls.add("NotifyModalAlertAction(" + nativeContext + "," + actionIndex + ")");
        }
    }

    @Implements(ExtraSurfaceView.class)
    public static class ExtraSurface extends ShadowSurfaceView
    {
        @Implementation
        protected void onExtraSurfaceCreatedNative(long wPtr, Surface surface)
        {
            calls.add("Created(" + wPtr + "," + surfaces.get(surface) + ")");
        }

        @Implementation
        protected void onExtraSurfaceCreatedNativeWithId(long wPtr, Surface surface, int displayId)
        {
            calls.add("CreatedWithId(" + wPtr + "," + surfaces.get(surface) + "," + displayId + ")");
        }

        @Implementation
        protected void onExtraSurfaceDestroyedNative(long wPtr, Surface surface)
        {
            calls.add("Destroyed(" + wPtr + "," + surfaces.get(surface) + ")");
        }

        @Implementation
        protected void onExtraSurfaceRedrawNeededNative(long wPtr, Surface surface)
        {
            calls.add("RedrawNeeded(" + wPtr + "," + surfaces.get(surface) + ")");
        }
    }
}
