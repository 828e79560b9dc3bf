package app.window;

import app.compat.ExecutorFactory;
import app.compat.SharedLock;
import app.foldable.WindowAreaState;
import app.insets.InsetsController;
import app.windowadapter.WindowAreaListenerAdapter;
import app.windowcore.ExtensionsVersion;
import windowing.WindowModes;

import android.os.Build;

import androidx.fragment.app.C_2;
import androidx.window.area.EmptyWindowAreaControllerImpl;
import androidx.window.area.SafeWindowAreaComponentProvider;
import androidx.window.area.WindowAreaController;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.extensions.area.WindowAreaComponent;

import com.solsatra.anmp.disney.speedstorm.MainActivity;

import java.util.concurrent.Executor;

import kotlinx.coroutines.flow.Flow;

/**
 * Runs only when a foldable manager exists and the fold sensor check passes. Otherwise no
 * window-area state is created.
 */
public final class WindowAreaSetupTask implements Runnable {
    public final MainActivity activity;

    public WindowAreaSetupTask(MainActivity activity, long startTime) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.foldableManager != null && activity.hasFoldSensor(activity)) {
            WindowAreaState windowAreaState = new WindowAreaState();
            windowAreaState.sessionActive = false;
            windowAreaState.foldDetected = false;
            WindowAreaComponent component = null;
            windowAreaState.session = null;
            windowAreaState.areaInfo = null;
            windowAreaState.windowAreaController = null;
            windowAreaState.executor = null;
            windowAreaState.status = null;
            // Published on the activity before the controller is wired, so it is reachable while
            // the fields below are still null.
            activity.dualScreenHelper = windowAreaState;
            windowAreaState.context = activity;

            Object lock = SharedLock.LOCK;
            // Window-area updates are delivered on the activity's main executor.
            Executor executor = ExecutorFactory.getMainExecutor(activity);
            windowAreaState.executor = executor;

            InsetsController insetsController = WindowAreaController.a;
            ClassLoader classLoader;
            // Loading the extensions component may throw. Any Throwable leaves component null,
            // which selects the empty controller below.
            try {
                classLoader = insetsController.getClass().getClassLoader();
                if (classLoader != null) {
                    SafeWindowAreaComponentProvider loader = new SafeWindowAreaComponentProvider(classLoader);
                    component = loader.getWindowAreaComponent();
                }
            } catch (Throwable ex) {
                int mode = WindowModes.DEFAULT_MODE;
            }

            WindowAreaController windowAreaImpl;
            // Falls back to the empty controller on API 29 or lower, when no component loaded, or
            // when the vendor API level is below 3.
            if (Build.VERSION.SDK_INT <= 29 ||
                    component == null ||
                    ExtensionsVersion.vendorApiLevel() < 3) {
                windowAreaImpl = new EmptyWindowAreaControllerImpl();
            } else {
                windowAreaImpl = new WindowAreaControllerImpl(component);
            }
            WindowAreaListenerAdapter windowAreaController = new WindowAreaListenerAdapter(windowAreaImpl);
            windowAreaState.windowAreaController = windowAreaController;

            Executor winExecutor = windowAreaState.executor;
            C_2 listener = new C_2(2, windowAreaState);
            Flow windowAreaInfos = windowAreaController.controller.getWindowAreaInfos();
            // Connects the area-info flow to the listener, delivering on the executor stored
            // above.
            windowAreaController.flowAdapter.connect(winExecutor, listener, windowAreaInfos);
        }
    }
}
