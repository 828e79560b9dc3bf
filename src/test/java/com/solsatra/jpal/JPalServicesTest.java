/*
 * Drives the activity's native alert, vibration and split-surface entry points under Robolectric,
 * and checks what reaches the engine by reading NativeCalls.calls. The NativeUI and ExtraSurface
 * shadows fill that list in place of native code. setUp clears the shared static list before each
 * test, so every assertion compares only the calls the current test made. The alert test goes
 * through CreateNativeAlertParams, AddAction and ShowModalAlert, then inspects the dialog that
 * appears. The vibration tests read the platform vibrator's shadow, and the surface test feeds
 * holders it builds itself into the view's callbacks.
 */
package com.solsatra.jpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.VibratorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solsatra.disney.speedstorm.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/** The modal alert, vibration and the split surface, as the native side calls them on the game activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeCalls.NativeUI.class, NativeCalls.ExtraSurface.class})
public class JPalServicesTest
{
    private CommonActivity activity;

    @Before
    public void setUp()
    {
        // The list is static and shared with every other test class, so entries left by an earlier
        // test would otherwise show up in the assertions.
        NativeCalls.calls.clear();
        // setup() takes the activity through create, start and resume, so the native entry points
        // run against a live activity.
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    // Finds a view in the shown dialog by id and returns its text; the id must name a TextView or
    // the cast fails.
    private static String text(AlertDialog alert, int id)
    {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }

    @Test
    public void modalAlertShowsItsTextAndButtonsReportsTheClickAndHides()
    {
        NativeUIAPI nativeUI = activity.GetNativeUIAPI();
        // Context 11 comes back as the first argument of NotifyModalAlertAction, which the
        // assertion after the click checks.
        nativeUI.RegisterNativeContext(11);

        // A text that names a string resource shows that string.
        NativeUIAPI.NativeAlertParams params = nativeUI.CreateNativeAlertParams("app_name", "A new season is out.", "STR_BUTTON_OK", 0);
        // As the button checks below show, the third argument of CreateNativeAlertParams becomes
        // the positive button, the first added action the negative one and the second the neutral
        // one.
        params.AddAction("Later", 1);
        params.AddAction("Store", 2);
        assertTrue(nativeUI.ShowModalAlert(params));

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // "app_name" is shown as "Game", and "STR_BUTTON_OK" as "OK", so these texts are resolved
        // as string resource names before being shown.
        assertEquals("Game", text(alert, androidx.appcompat.R.id.alertTitle));
        assertEquals("A new season is out.", text(alert, android.R.id.message));
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Store", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // The click's handling may be queued on the main looper, so the looper is idled before the
        // recorded calls are read.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button reports 2, the index given with "Store" in AddAction, not the
        // button's position; the click also dismisses the dialog.
        assertEquals(List.of("NotifyModalAlertAction(11,2)"), NativeCalls.calls);
        assertFalse(alert.isShowing());

        assertTrue(nativeUI.ShowModalAlert(nativeUI.CreateNativeAlertParams("Wait", "Connecting", "Cancel", 1)));
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // HideModalAlert closes the alert from the native side without any button being clicked.
        nativeUI.HideModalAlert();
        assertFalse(second.isShowing());
    }

    @Test
    public void registeredVibrationEffectPlaysAndStops()
    {
        // The activity plays through this same default vibrator, so its shadow's pattern and state
        // show what PlayVibration did.
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator());
        assertTrue(activity.IsVibrationSupported());
        // The shadow reports no amplitude control until a test turns it on, as the next test does.
        assertFalse(activity.GetDeviceHasAmplitudeVibration());

        int effect = activity.RegisterVibrationEffect(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 128});
        // Effect ids count up from 0 in registration order, so the second registration in the next
        // test gets 1.
        assertEquals(0, effect);
        // The arguments are amplitude scale, time scale and repeat count; with 1, 1 and 0 the
        // stored timings are played once and unchanged.
        activity.PlayVibration(effect, 1f, 1f, 0);
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());

        activity.StopVibrations();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void scaledVibrationStretchesAndRepeatsThePatternWithNoZeroAmplitude()
    {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator());
        // Turning on amplitude control in the shadow is all it takes for the activity to report
        // amplitude vibration.
        vibrator.setHasAmplitudeControl(true);
        assertTrue(activity.GetDeviceHasAmplitudeVibration());
        activity.RegisterVibrationEffect(new long[] {10, 20}, new int[] {50, 60});
        int effect = activity.RegisterVibrationEffect(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 128});
        assertEquals(1, effect);
        // Registration raises each zero amplitude to 1 and keeps the rest, so {0,255,0,128} is
        // stored as {1,255,1,128}.
        assertArrayEquals(new int[] {1, 255, 1, 128}, activity.mVibrationAPI.effects.get(effect).amplitudes);

        // Half amplitude, double time, one repeat: every timing doubles (100 to 200, 50 to 100,
        // 200 to 400), and the pattern is written out twice, giving eight entries.
        activity.PlayVibration(effect, 0.5f, 2f, 1);
        assertArrayEquals(new long[] {0, 200, 100, 400, 0, 200, 100, 400}, vibrator.getPattern());

        // A louder play stops at the top amplitude; a negative repeat count plays once.
        activity.PlayVibration(effect, 2f, 1f, 0);
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());
        activity.PlayVibration(effect, 1f, 2f, -1);
        // A repeat count of -1 behaves like 0: one copy of the doubled timings.
        assertArrayEquals(new long[] {0, 200, 100, 400}, vibrator.getPattern());
    }

    /** A holder of one named surface, as the platform hands each callback. */
    private static SurfaceHolder holderOf(String name)
    {
        // Each holder gets a fresh Surface, registered by name so the recorded calls read "A" or
        // "B" instead of an object.
        Surface surface = new Surface(new SurfaceTexture(0));
        NativeCalls.surfaces.put(surface, name);
        // Only getSurface is overridden; every other holder method keeps the library holder's
        // behaviour.
        return new ShadowSurfaceView.FakeSurfaceHolder()
        {
            @Override
            public Surface getSurface()
            {
                return surface;
            }
        };
    }

    @Test
    public void splitSurfaceHandsItsSurfaceEventsToNative()
    {
        // Context 21 is carried as the first argument of every native surface call recorded below.
        activity.RegisterNativeContext(21);
        ExtraSurfaceView view = new ExtraSurfaceView(activity, ExtraSurfaceView.SECONDARY_DISPLAY_ID);
        // The constructor registers the view as a callback on its own holder, so the platform's
        // surface events reach it.
        assertTrue(((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().getCallbacks().contains(view));
        SurfaceHolder first = holderOf("A");
        SurfaceHolder second = holderOf("B");

        // The expected list shows that surfaceChanged with a different surface reports A destroyed
        // before B is created. It also shows that B is reported destroyed only once, though both
        // surfaceDestroyed and onDestroy follow.
        view.surfaceCreated(first);
        view.surfaceChanged(first, 1, 800, 600);
        view.surfaceChanged(second, 1, 800, 600);
        view.surfaceRedrawNeeded(second);
        view.surfaceDestroyed(second);
        view.onDestroy();
        assertEquals(List.of("CreatedWithId(21,A,1)", "RedrawNeeded(21,A)", "Destroyed(21,A)", "CreatedWithId(21,B,1)",
                "RedrawNeeded(21,B)", "Destroyed(21,B)"), NativeCalls.calls);

        // Without a display id the surface is created under the plain call; onDestroy releases it.
        NativeCalls.calls.clear();
        // The one-argument constructor has no display id, so creation is reported through the
        // plain call, and onDestroy reports the surface destroyed without any surfaceDestroyed
        // callback.
        ExtraSurfaceView plain = new ExtraSurfaceView(activity);
        plain.surfaceCreated(first);
        plain.onDestroy();
        assertEquals(List.of("Created(21,A)", "Destroyed(21,A)"), NativeCalls.calls);
    }
}
