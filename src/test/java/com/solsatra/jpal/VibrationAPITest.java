package com.solsatra.jpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.VibratorManager;

import com.solsatra.disney.speedstorm.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrationAPITest
{
    private CommonActivity activity;
    private ShadowVibrator vibrator;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        vibrator = shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator());
    }

    @Test
    public void registeredEffectPlaysAndStops()
    {
        assertTrue(activity.IsVibrationSupported());
        assertFalse(activity.GetDeviceHasAmplitudeVibration());

        int effect = activity.RegisterVibrationEffect(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 128});
        assertEquals(0, effect);
        activity.PlayVibration(effect, 1f, 1f, 0);
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());

        activity.StopVibrations();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void scaledPlayStretchesAndRepeatsThePatternWithNoZeroAmplitude()
    {
        vibrator.setHasAmplitudeControl(true);
        assertTrue(activity.GetDeviceHasAmplitudeVibration());
        activity.RegisterVibrationEffect(new long[] {10, 20}, new int[] {50, 60});
        int effect = activity.RegisterVibrationEffect(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 128});
        assertEquals(1, effect);
        assertArrayEquals(new int[] {1, 255, 1, 128}, activity.mVibrationAPI.effects.get(effect).amplitudes);

        activity.PlayVibration(effect, 0.5f, 2f, 1);
        assertArrayEquals(new long[] {0, 200, 100, 400, 0, 200, 100, 400}, vibrator.getPattern());
    }
}
