/*
 * Stores haptic effects as timing and amplitude arrays with a prebuilt VibrationEffect; an
 * effect's id is its index in effects. StartVibration plays the prebuilt waveform when nothing is
 * scaled or repeated. Otherwise it builds scaled, repeated copies of the arrays and plays them
 * through VibratePattern or VibratePatternWithAmplitudes. Each of these cancels the running
 * vibration first. The vibrator is looked up once in the constructor, and the lookup depends on
 * the API level.
 */
package com.solsatra.jpal;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.util.ArrayList;
import java.util.Arrays;

public class VibrationAPI
{
	public class HapticEffect
	{
		public long[] timings;
		public int[] amplitudes;
		public VibrationEffect waveform;
	}

	/**
	 * Ids returned by RegisterEffect are indices into this list; nothing shown here removes
	 * entries, so ids stay valid.
	 */
	public final ArrayList<HapticEffect> effects = new ArrayList<>();
	public Vibrator vibrator = null;

    public VibrationAPI(Context context)
    {
        // VibratorManager exists from API 31; older versions get the Vibrator directly from
        // VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        }
        else
        {
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public boolean IsVibrationSupported()
	{
		if (vibrator != null)
		{
			return vibrator.hasVibrator();
		}
		return false;
	}

	public boolean IsAmplitudeSupported()
	{
		// Amplitude arrays are used only when the device both vibrates and controls amplitude.
		return vibrator != null && vibrator.hasAmplitudeControl() && vibrator.hasVibrator();
	}

	public boolean IsStereoVibrationSupported()
	{
		return false;
	}

	public int RegisterEffect(long[] timings, int[] amplitudes)
	{
		HapticEffect effect = new HapticEffect();
		effect.timings      = timings;
		effect.amplitudes   = Arrays.stream(amplitudes).map(amplitude -> amplitude == 0 ? 1 : amplitude).toArray(); // Making sure there are no exact 0 values in amplitude to not interrupt by mistake.
		if (IsAmplitudeSupported())
		{
			effect.waveform = VibrationEffect.createWaveform(effect.timings, effect.amplitudes, -1);
		}
		else
		{
			// Without amplitude control the waveform uses the timings alone, but the amplitudes
			// are still kept for scaled playback.
			effect.waveform = VibrationEffect.createWaveform(effect.timings, -1);
		}
		effects.add(effect);
		// HapticEffect does not override equals, so this finds the object just added, the last
		// index.
		return effects.indexOf(effect);
	}

	public synchronized void StartVibration(int effectId, float amplitudeModifier, float durationModifier, int repeatCount)
	{
		if (IsVibrationSupported())
		{
			// An effectId outside the list throws IndexOutOfBoundsException.
			HapticEffect effect = effects.get(effectId);

			// The prebuilt waveform is played without copying; a repeat index of -1 in
			// createWaveform means it is not looped.
			if (amplitudeModifier == 1 && durationModifier == 1 && repeatCount <= 0)
			{
				vibrator.vibrate(effect.waveform);
				return ;
			}

			long[] scaledEffectTimings       = effect.timings.clone();
			int[] scaledEffectAmplitudes    = effect.amplitudes.clone();

			if (durationModifier != 1)
			{
				for (int i = 0; i < scaledEffectTimings.length; i++)
				{
					// Compound assignment casts the float product back to long, dropping the
					// fraction: 100 ms times 1.5 becomes 150, and 33 ms times 0.5 becomes 16.
					scaledEffectTimings[i] *= durationModifier;
				}
			}

			// Example: amplitude 200 times 1.5 gives 300, which is capped at 255.
			if (amplitudeModifier != 1)
			{
				for (int i = 0; i < scaledEffectAmplitudes.length; i++)
				{
					// Amplitudes above 255 are not allowed, so a scaled amplitude stops there.
					scaledEffectAmplitudes[i] = Math.min(VibrationEffect.MAX_AMPLITUDE, (int) (scaledEffectAmplitudes[i] * amplitudeModifier));
				}
			}

			// repeatCount 0, or a negative one, plays the pattern once. repeatCount 2 plays it
			// three times, so 4 timings become 12.
			int numberOfRepeats = Math.max(repeatCount, 0) + 1;

			// Uses the timings length for both arrays, so amplitudes must be at least that long or
			// arraycopy throws.
			int effectLength = effect.timings.length;
			long[] repeatedTimings      = new long[numberOfRepeats * effectLength];
			int[] repeatedAmplitudes    = new int[numberOfRepeats * effectLength];

			// Each pass copies the whole scaled effect into the next block of effectLength slots.
			for(int i = 0; i < numberOfRepeats; i++)
			{
				int arrayIndex = effectLength * i;
				System.arraycopy(scaledEffectTimings, 0, repeatedTimings, arrayIndex, effectLength);
				System.arraycopy(scaledEffectAmplitudes, 0, repeatedAmplitudes, arrayIndex, effectLength);
			}

			if (IsAmplitudeSupported())
			{
				VibratePatternWithAmplitudes(repeatedTimings, repeatedAmplitudes);
			}
			else
			{
				VibratePattern(repeatedTimings);
			}
		}
	}

	public synchronized void StartStereoVibration(int effectId, float amplitudeModifier, float durationModifier, int repeatCount)
	{
	}

	public void StopVibrations()
	{
        vibrator.cancel();
    }

    public void VibratePattern(long[] pattern)
    {
        // Cancelling first makes the new pattern replace any running vibration instead of waiting
        // behind it.
        vibrator.cancel();
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
    }

    public void VibratePatternWithAmplitudes(long[] pattern, int[] amplitudes)
    {
        vibrator.cancel();
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
    }
}
