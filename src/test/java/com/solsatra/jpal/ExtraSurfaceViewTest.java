package com.solsatra.jpal;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solsatra.disney.speedstorm.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCalls.ExtraSurface.class)
public class ExtraSurfaceViewTest
{
    /** A holder of one given surface, as the platform hands each callback. */
    private static SurfaceHolder holderOf(String name)
    {
        Surface surface = new Surface(new SurfaceTexture(0));
        NativeCalls.surfaces.put(surface, name);
        return new ShadowSurfaceView.FakeSurfaceHolder()
        {
            @Override
            public Surface getSurface()
            {
                return surface;
            }
        };
    }

    /** Sends one event through the callbacks the view registered on its own holder. */
    private static void emit(ExtraSurfaceView view, String event, SurfaceHolder holder)
    {
        ShadowSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks())
        {
            SurfaceHolder.Callback2 surfaceCallback = (SurfaceHolder.Callback2) callback;
            switch (event)
            {
                case "created": surfaceCallback.surfaceCreated(holder); break;
                case "changed": surfaceCallback.surfaceChanged(holder, 1, 800, 600); break;
                case "redraw": surfaceCallback.surfaceRedrawNeeded(holder); break;
                default: surfaceCallback.surfaceDestroyed(holder); break;
            }
        }
    }

    @Test
    public void splitSurfaceHandsItsSurfaceEventsToNative()
    {
        NativeCalls.calls.clear();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        activity.RegisterNativeContext(21);
        ExtraSurfaceView view = new ExtraSurfaceView(activity, ExtraSurfaceView.SECONDARY_DISPLAY_ID);
        SurfaceHolder first = holderOf("A");
        SurfaceHolder second = holderOf("B");

        emit(view, "created", first);
        emit(view, "changed", first);
        emit(view, "changed", second);
        emit(view, "redraw", second);
        emit(view, "destroyed", second);
        view.onDestroy();
        assertEquals(List.of("CreatedWithId(21,A,1)", "RedrawNeeded(21,A)", "Destroyed(21,A)", "CreatedWithId(21,B,1)",
                "RedrawNeeded(21,B)", "Destroyed(21,B)"), NativeCalls.calls);

        // Without a display id the surface is created under the plain call; onDestroy releases it.
        NativeCalls.calls.clear();
        ExtraSurfaceView plain = new ExtraSurfaceView(activity);
        emit(plain, "created", first);
        plain.onDestroy();
        assertEquals(List.of("Created(21,A)", "Destroyed(21,A)"), NativeCalls.calls);
    }
}
