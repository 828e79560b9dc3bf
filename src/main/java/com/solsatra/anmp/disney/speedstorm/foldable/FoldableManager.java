/*
 * Tracks the current fold mode and how long it has lasted, reporting to native code through
 * nativeHandle. resume and pause register and unregister the hinge-sensor listener and collect
 * paused time; changeFoldMode reports the old and new flags with seconds spent in the old mode,
 * then replaces currentState. currentState must be set before pause or changeFoldMode runs.
 */
package com.solsatra.anmp.disney.speedstorm.foldable;

import app.foldable.FoldSensorListener;

import app.internal.StateHolder;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.function.Consumer;

public class FoldableManager
{
	public long nativeHandle = 0L;

	public SensorManager sensorManager;
	public Sensor foldSensor;
	public FoldSensorListener sensorListener;

	public LocalDateTime pausedAt;
	public int pausedSeconds;
	public int timeSpentInFoldMode;

	public boolean listening;
	public boolean everEnabled;

	public Consumer callback;

	public FoldFlag lastState;
	public int lastPosture;
	public int lastOrientation;
	public boolean firstUpdate;

	public StateHolder currentState;

	private native void OnFoldModeChanged(long nativeHandle, int oldFlags, int newFlags, int secondsInOldMode);
	private native void OnFoldableEnabled(long nativeHandle, boolean enabled);

	public final void changeFoldMode(FoldFlag stateFlag, FoldFlag layoutFlag, FoldFlag orientationFlag)
	{
		if (!listening || foldSensor == null)
		{
			return;
		}

		//Create a fold state with the new flags
		StateHolder newState = new StateHolder(7);
		newState.primary = layoutFlag;
		newState.secondary = stateFlag;
		newState.values = orientationFlag;
		LocalDateTime now = LocalDateTime.now();
		newState.owner = now;

		// A state started 100 s ago with 20 s paused reports 80; pausedSeconds is then reset for
		// the new state.
		timeSpentInFoldMode = (int)ChronoUnit.SECONDS.between((LocalDateTime)currentState.owner, now) - pausedSeconds;
		pausedSeconds = 0;

		OnFoldModeChanged(nativeHandle, currentState.getFoldFlags(), newState.getFoldFlags(), timeSpentInFoldMode);

		currentState = newState;
	}

	public final void pause()
	{
		if (!listening || foldSensor == null)
		{
			return;
		}

		listening = false;
		sensorManager.unregisterListener(sensorListener, foldSensor);
		if (pausedAt == null)
		{
			pausedAt = LocalDateTime.now();
		}

		// Records the elapsed time so far. The paused total is kept for the rest of this state.
		timeSpentInFoldMode = (int)ChronoUnit.SECONDS.between((LocalDateTime)currentState.owner, LocalDateTime.now()) - pausedSeconds;
	}

	public final void resume()
	{
		if (listening || foldSensor == null)
		{
			return;
		}

		listening = true;
		// Set on every resume that starts listening.
		everEnabled = true;

		// Paused time is accumulated here and subtracted from the elapsed time until the next fold
		// change.
		if (pausedAt != null)
		{
			pausedSeconds += (int)ChronoUnit.SECONDS.between(pausedAt, LocalDateTime.now());

			pausedAt = null;
		}

		sensorManager.registerListener(sensorListener, foldSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public final void enableFoldable()
	{
		// Already listening means no second registration and no repeated native notice.
		if (listening)
		{
			return;
		}

		resume();
		// Without a fold sensor resume does not start listening, so nothing is enabled.
		if (listening)
			OnFoldableEnabled(nativeHandle, true);
	}

	public final void disableFoldable()
	{
		if (!listening)
		{
			return;
		}

		// pause stops listening, and native code is then told fold support is off.
		pause();
		OnFoldableEnabled(nativeHandle, false);
	}
}
