/*
 * Builds a WindowAreaState only when a FoldableManager exists and hasFoldSensor is true. It then
 * stores that state as the activity's dualScreenHelper and registers it as a listener on the
 * window area controller, with callbacks run on the main executor.
 */
package app.window;

import app.foldable.WindowAreaState;

import androidx.core.content.ContextCompat;
import androidx.window.area.WindowAreaController;
import androidx.window.java.area.WindowAreaControllerCallbackAdapter;

import com.solsatra.anmp.disney.speedstorm.MainActivity;

import java.util.concurrent.Executor;

public final class WindowAreaSetupTask implements Runnable {
    public final MainActivity activity;

    public WindowAreaSetupTask(MainActivity activity, long timeout) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.foldableManager != null && activity.hasFoldSensor(activity)) {
            WindowAreaState windowAreaState = new WindowAreaState();
            windowAreaState.sessionActive = false;
            windowAreaState.foldDetected = false;
            windowAreaState.session = null;
            windowAreaState.areaInfo = null;
            windowAreaState.windowAreaController = null;
            windowAreaState.executor = null;
            windowAreaState.status = null;
            // Stored on the activity before the listener is added, and this is the helper that
            // MainActivityUpdateTask action 0 reads.
            activity.dualScreenHelper = windowAreaState;
            windowAreaState.context = activity;

            Executor executor = ContextCompat.getMainExecutor(activity);
            windowAreaState.executor = executor;

            // The controller is the empty one on API 29 or lower, or when the window extensions
            // offer no rear display.
            WindowAreaControllerCallbackAdapter windowAreaController = new WindowAreaControllerCallbackAdapter(WindowAreaController.getOrCreate());
            windowAreaState.windowAreaController = windowAreaController;

            // windowAreaState is itself the listener, and its updates run on the main executor
            // obtained above.
            windowAreaController.addWindowAreaInfoListListener(executor, windowAreaState);
        }
    }
}
