/*
 * Tests MainActivity's fold, split view, cutout, keyboard, orientation and dual screen entry
 * points on a 700×900 dp window, calling them the way the native side does. After each call the
 * tests idle the main looper, so that work posted there has run before anything is checked.
 * startWithHinge adds a hinge angle sensor after the activity is set up, and hingeAt sends angles
 * to that sensor's listeners so the FoldableManager sees posture changes. The ExtraSurface shadow
 * records engine calls in NativeCalls.calls. Most tests call EnableFoldableSupport first, because
 * the manager, the fold flag and the dual screen helper all depend on it.
 */
package com.solsatra.anmp.disney.speedstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldableManager;
import com.solsatra.jpal.ExtraSurfaceView;
import com.solsatra.jpal.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * MainActivity's fold, split, cutout and keyboard methods, called as the native side calls them,
 * on a tablet-sized window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w700dp-h900dp", shadows = NativeCalls.ExtraSurface.class)
public class FoldTest {
    // Layout_Normal | State_Unfolded | Orientation_Portrait
    private static final int NORMAL_UNFOLDED_PORTRAIT = 1 | 16 | 32;

    /**
     * Set by startWithHinge; hingeAt sends its events from this sensor, so it must be set before
     * any hinge reading.
     */
    private Sensor hinge;

    private MainActivity startWithHinge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sensor is added after setup, and the activity still finds it, so the hinge lookup
        // happens when EnableFoldableSupport runs.
        hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE);
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(hinge);
        return activity;
    }

    private void hingeAt(MainActivity activity, float angle) {
        // The timestamp uses elapsedRealtimeNanos, the same clock base that real sensor events
        // carry.
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(hinge).setValues(new float[] {angle})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // Idles so that anything the listener posted to the main looper has run before the caller
        // checks the fold state.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a single-finger ACTION_DOWN from the touchscreen at x 10 and the given y, for the
     * split view touch shifting.
     */
    private static MotionEvent touch(float y) {
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 10;
        at.y = y;
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[] {finger},
                new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void enableFoldableSupportListensToTheHingeAndKeepsTheGivenState() {
        MainActivity activity = startWithHinge();
        // 7L is the native handle the manager keeps; 120 is the number of seconds already spent in
        // the given state.
        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 120);
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.foldableManager);
        assertEquals(7L, activity.foldableManager.nativeHandle);
        assertTrue(activity.foldableManager.listening);
        // The mode passed in, 1 | 16 | 32 = 49, is reported back unchanged while no hinge event
        // has arrived.
        assertEquals(NORMAL_UNFOLDED_PORTRAIT, activity.GetCurrentFoldMode());
        // The state began 120 s before the call.
        int seconds = activity.ComputeCurrentTimeSpentInFoldMode();
        // Allows one extra second for time passing during the test.
        assertTrue("seconds: " + seconds, seconds >= 120 && seconds <= 121);
        assertEquals(seconds, activity.GetCurrentTimeSpentInFoldMode());

        // Two pauses in the same state, of 30 s and 20 s: both are left out.
        FoldableManager manager = activity.foldableManager;
        for (int paused : new int[] {30, 20}) {
            manager.pause();
            // Back-dating pausedAt makes each pause last the given seconds when resume runs, so
            // 120 − 30 − 20 = 70 seconds remain counted.
            manager.pausedAt = LocalDateTime.now().minusSeconds(paused);
            manager.resume();
        }
        seconds = activity.ComputeCurrentTimeSpentInFoldMode();
        assertTrue("seconds: " + seconds, seconds >= 70 && seconds <= 71);
    }

    @Test
    public void withoutAHingeSensorNoManagerIsKept() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 0);
        ShadowLooper.idleMainLooper();
        // Without a hinge sensor the manager is dropped, even though a handle and a state were
        // passed.
        assertNull(activity.foldableManager);
    }

    @Test
    public void hingePostureChangesReachTheFoldModeOnlyWhenTheyChange() {
        MainActivity activity = startWithHinge();
        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 0);
        ShadowLooper.idleMainLooper();

        hingeAt(activity, 90f);
        // 90° gives the tabletop state; the later readings of 100°, 175° and 5° give tabletop,
        // unfolded and folded.
        assertEquals(FoldFlag.State_Tabletop, activity.foldFlag);
        // An unfolded-size window on the tabletop posture: USER rotation, normal layout while the
        // surface is not rotated.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.requestedOrientation);
        // The expected mode ORs the state, layout and orientation flag values.
        assertEquals(FoldFlag.State_Tabletop.getValue() | FoldFlag.Layout_Normal.getValue() | FoldFlag.Orientation_Portrait.getValue(),
                activity.GetCurrentFoldMode());

        // The same posture again reports nothing new; flat reports unfolded.
        activity.foldableManager.currentState.owner = java.time.LocalDateTime.MIN;
        hingeAt(activity, 100f);
        assertEquals(java.time.LocalDateTime.MIN, activity.foldableManager.currentState.owner);
        hingeAt(activity, 175f);
        assertEquals(FoldFlag.State_Unfolded, activity.foldFlag);
        hingeAt(activity, 5f);
        assertEquals(FoldFlag.State_Folded, activity.foldFlag);
    }

    /** Split view on, the surface rotated and the hinge at the tabletop posture. */
    private MainActivity startInSplitView() {
        MainActivity activity = startWithHinge();
        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 0);
        // The rotation is set before split view is turned on, so the tabletop reading finds the
        // surface rotated.
        shadowOf(activity.GetDisplay()).setRotation(Surface.ROTATION_90);
        // Byte 1 turns split view on; the test below turns it off with byte 2.
        activity.SetSplitViewMode((byte) 1);
        ShadowLooper.idleMainLooper();
        hingeAt(activity, 90f);
        return activity;
    }

    @Test
    public void splitViewOnPutsTheSecondSurfaceInTheTopLayoutAndShiftsTouches() {
        MainActivity activity = startInSplitView();

        ExtraSurfaceView split = activity.splitSurfaceView;
        assertNotNull(split);
        assertSame(activity.topLayout, split.getParent());
        // With the split surface in topLayout, topLayout takes all the weight and bottomLayout
        // none.
        assertEquals(1f, ((LinearLayout.LayoutParams) activity.topLayout.getLayoutParams()).weight, 0f);
        assertEquals(0f, ((LinearLayout.LayoutParams) activity.bottomLayout.getLayoutParams()).weight, 0f);
        // The two low bits of the fold mode hold the layout value.
        assertEquals(FoldFlag.Layout_SplitView.getValue(), activity.GetCurrentFoldMode() & 3);

        // Measures and lays out the decor view at 700×900 px so topLayout has a real height for
        // the touch checks.
        activity.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 700, 900);
        int top = activity.topLayout.getHeight();
        assertTrue(top > 0);
        MotionEvent below = touch(top + 40);
        activity.processMotionEvent(below);
        // A touch 40 px below topLayout is shifted up by topLayout's height, leaving y at 40.
        assertEquals(40f, below.getY(), 0.5f);
        MotionEvent above = touch(top - 1);
        activity.processMotionEvent(above);
        // A touch one pixel inside topLayout is turned into ACTION_CANCEL.
        assertEquals(MotionEvent.ACTION_CANCEL, above.getAction());

        // Off: back to the normal layout, the second surface is gone and the engine releases it.
        split.surfaceCreated(split.getHolder());
        // Clears the recorded calls, so that only the calls made by turning split view off are
        // checked.
        NativeCalls.calls.clear();
        activity.SetSplitViewMode((byte) 2);
        ShadowLooper.idleMainLooper();
        assertNull(activity.splitSurfaceView);
        assertEquals(0, activity.topLayout.getChildCount());
        // Exactly one Destroyed call is expected, with the arguments 0 and null as the shadow
        // formats them.
        assertEquals(List.of("Destroyed(0,null)"), NativeCalls.calls);
    }

    @Test
    public void splitSurfaceMovesToTheAdLayoutAndBack() {
        MainActivity activity = startInSplitView();
        // Moving the surface to the bottom swaps the weights: bottomLayout takes 1 and topLayout
        // 0.
        activity.SetSplitSurfaceAtBottom(true);
        ShadowLooper.idleMainLooper();
        assertSame(activity.bottomLayout, activity.splitSurfaceView.getParent());
        assertEquals(0, activity.topLayout.getChildCount());
        assertEquals(0f, ((LinearLayout.LayoutParams) activity.topLayout.getLayoutParams()).weight, 0f);
        assertEquals(1f, ((LinearLayout.LayoutParams) activity.bottomLayout.getLayoutParams()).weight, 0f);

        // Moving it back restores the surface to topLayout with weight 1 and leaves bottomLayout
        // empty.
        activity.SetSplitSurfaceAtBottom(false);
        ShadowLooper.idleMainLooper();
        assertSame(activity.topLayout, activity.splitSurfaceView.getParent());
        assertEquals(0, activity.bottomLayout.getChildCount());
        assertEquals(1f, ((LinearLayout.LayoutParams) activity.topLayout.getLayoutParams()).weight, 0f);
    }

    @Test
    public void cutoutTogglesTheWindowBetweenNeverAndTheSavedMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The window starts in ALWAYS mode, which SetCutoutEnabled(false) must restore.
        int saved = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, saved);
        // SetCutoutEnabled(true) records cutoutEnabled as true and sets the window's cutout mode
        // to NEVER.
        activity.SetCutoutEnabled(true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.cutoutEnabled);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        activity.SetCutoutEnabled(false);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.cutoutEnabled);
        assertEquals(saved, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void softwareKeyboardIsShownForTheGameSurface() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Called with false, the soft input is still shown once the looper idles.
        activity.ShowSoftwareKeyboard(false);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void orientationSoftLockLocksThePortraitOfATallWindow() {
        MainActivity activity = startWithHinge();
        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 0);
        // The 175° reading reports unfolded before the soft lock is turned on, so hasHinge is set
        // and a tall window locks to USER_PORTRAIT.
        hingeAt(activity, 175f);
        activity.SetOrientationSoftLockEnabled(true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.hasHinge);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.requestedOrientation);
        // Checks both the activity's own field and the orientation actually requested from the
        // window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void dualScreenFollowsTheWindowAreasAndTheBackScreenFlag() {
        MainActivity activity = startWithHinge();
        // Called before foldable support exists, no dual screen helper is made.
        activity.InitializeDualScreen(1000L);
        ShadowLooper.idleMainLooper();
        assertNull("needs the foldable support first", activity.dualScreenHelper);

        activity.EnableFoldableSupport(7L, NORMAL_UNFOLDED_PORTRAIT, 0);
        activity.InitializeDualScreen(1000L);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.dualScreenHelper.windowAreaController);
        // The helper keeps the activity itself as its context.
        assertSame(activity, activity.dualScreenHelper.context);

        activity.SetBackScreenEnabled(true);
        ShadowLooper.idleMainLooper();
        // Turning the back screen on sets foldDetected on the helper.
        assertTrue(activity.dualScreenHelper.foldDetected);
        // This host offers no rear display, so no session starts.
        assertNull(activity.dualScreenHelper.areaInfo);
        assertFalse(activity.dualScreenHelper.sessionActive);
    }
}
