/*
 * Listens to a hinge-angle sensor and writes both the raw angle and the derived fold state into a
 * shared FoldableManager. The manager's callback then receives the state.
 */
package app.foldable;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldableManager;

/**
 * Turns the hinge angle into a fold state and hands it to the manager's callback: up to 30
 * degrees is folded, from 150 unfolded, and anything between is tabletop. A state is reported
 * on the first reading and then only when it changes.
 */
public final class FoldSensorListener implements SensorEventListener
{
	public final FoldableManager manager;

	public FoldSensorListener(FoldableManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// values[0] is read as degrees. For example, 90 lies between the bounds and becomes
		// tabletop, while exactly 30 still counts as folded.
		float angle = event.values[0];
		FoldFlag state = angle <= 30.0F ? FoldFlag.State_Folded : angle >= 150.0F ? FoldFlag.State_Unfolded : FoldFlag.State_Tabletop;
		// The angle is stored, truncated to an int, on every reading, even when no state is
		// reported.
		manager.lastPosture = (int)angle;
		// firstUpdate forces the first report even if lastState already holds the same state.
		if (!manager.firstUpdate && state == manager.lastState)
		{
			return;
		}

		// Cleared here, so that from now on a reading is reported only when its state differs from
		// lastState.
		manager.firstUpdate = false;
		manager.lastState = state;
		// Without a callback the state is still recorded, so later readings are compared against
		// it.
		if (manager.callback != null)
		{
			manager.callback.accept(state);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
