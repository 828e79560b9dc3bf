/*
 * Creates the activity's FoldableManager on the first run, gives it a FoldFlagListener as its
 * callback, and looks up the hinge-angle sensor. Without that sensor the manager is removed again
 * and nothing else happens. With it, foldFlags is split into layout, state and orientation bit
 * groups. Each group is stored in the new StateHolder when it equals one of the FoldFlag values
 * listed for it, and then the manager is enabled.
 */
package app.window;

import app.foldable.FoldSensorListener;
import app.internal.StateHolder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.solsatra.anmp.disney.speedstorm.MainActivity;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldableManager;

import java.time.LocalDateTime;

public final class FoldableSetupTask implements Runnable {
    public final MainActivity activity;
    public final long nativeHandle;
    public final int foldFlags;
    public final int secondsInFoldMode;

    public FoldableSetupTask(MainActivity activity, long nativeHandle, int foldFlags, int secondsInFoldMode) {
        this.activity = activity;
        this.nativeHandle = nativeHandle;
        this.foldFlags = foldFlags;
        this.secondsInFoldMode = secondsInFoldMode;
    }

    @Override
    public void run() {
        // An existing manager means setup already ran, so later runs do nothing.
        if (activity.foldableManager == null) {
            FoldableManager foldableMgr = new FoldableManager();
            foldableMgr.everEnabled = false;
            foldableMgr.nativeHandle = 0L;
            foldableMgr.sensorManager = null;
            foldableMgr.foldSensor = null;
            foldableMgr.sensorListener = null;
            foldableMgr.callback = null;
            foldableMgr.currentState = new StateHolder(7);
            foldableMgr.lastState = null;
            foldableMgr.lastPosture = 0;
            foldableMgr.lastOrientation = 0;
            foldableMgr.firstUpdate = true;

            // The manager is set on the activity before the sensor check, which is why the
            // no-sensor branch has to reset it to null.
            activity.foldableManager = foldableMgr;
            foldableMgr.callback = new FoldFlagListener(activity);

            SensorManager sensorMgr = foldableMgr.sensorManager =
                    (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

            // Sensor.TYPE_HINGE_ANGLE exists from API 30. Below that, foldSensor stays null and
            // the manager is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                foldableMgr.foldSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            }

            if (foldableMgr.foldSensor == null) {
                activity.foldableManager = null;
            } else {
                foldableMgr.sensorListener = new FoldSensorListener(foldableMgr);

                foldableMgr.nativeHandle = nativeHandle;
                // Replaces the StateHolder made above with a new one before the flags are decoded
                // into it.
                foldableMgr.currentState = new StateHolder(7);

                // The lowest two bits select the layout
                int layoutFlags = foldFlags & 3;
                // A group equal to none of its listed values leaves its slot as the new
                // StateHolder set it.
                if (layoutFlags == FoldFlag.None.getValue() ||
                        layoutFlags == FoldFlag.Layout_Normal.getValue() ||
                        layoutFlags == FoldFlag.Layout_SplitView.getValue()) {
                    // The index is the lowest set bit, clamped to the last FoldFlag. A layoutFlags
                    // of 2 gives index 1, and 0 gives 32 from numberOfTrailingZeros, which is then
                    // clamped to values().length - 1.
                    int idx = Math.min(Integer.numberOfTrailingZeros(layoutFlags), FoldFlag.values().length - 1);
                    foldableMgr.currentState.primary = FoldFlag.values()[idx];
                }

                // Clearing the layout bits and masking with 0x1f keeps bits 2 to 4. So foldFlags
                // 37 gives layout 1 (index 0), stateFlags 4 (index 2) and, below, orientation 32
                // (index 5 before clamping).
                int stateFlags = ~layoutFlags & foldFlags & 0x1f;
                if (stateFlags == FoldFlag.None.getValue() ||
                        stateFlags == FoldFlag.State_Folded.getValue() ||
                        stateFlags == FoldFlag.State_Unfolded.getValue() ||
                        stateFlags == FoldFlag.State_Tabletop.getValue()) {
                    int idx = Math.min(Integer.numberOfTrailingZeros(stateFlags), FoldFlag.values().length - 1);
                    foldableMgr.currentState.secondary = FoldFlag.values()[idx];
                }

                // Whatever is left after the layout and state bits is the orientation
                int orientationFlags = foldFlags & ~(layoutFlags | stateFlags);
                if (orientationFlags == FoldFlag.None.getValue() ||
                        orientationFlags == FoldFlag.Orientation_Portrait.getValue() ||
                        orientationFlags == FoldFlag.Orientation_Landscape.getValue()) {
                    int idx = Math.min(Integer.numberOfTrailingZeros(orientationFlags), FoldFlag.values().length - 1);
                    foldableMgr.currentState.values = FoldFlag.values()[idx];
                }

                // Moves the stored LocalDateTime back, e.g. 5 makes it five seconds earlier. A
                // negative value leaves it unchanged, and the cast fails if owner holds another
                // type.
                if (secondsInFoldMode >= 0) {
                    LocalDateTime dt = (LocalDateTime) foldableMgr.currentState.owner;
                    foldableMgr.currentState.owner = dt.minusSeconds(secondsInFoldMode);
                }

                // Only reached in the sensor branch, after the state holder has been filled.
                activity.foldableManager.enableFoldable();
            }
        }
    }
}
