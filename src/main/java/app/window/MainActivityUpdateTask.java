/*
 * Applies a boolean to one of two activity settings, chosen by action. Action 0 sets foldDetected
 * on dualScreenHelper and notifies it, doing nothing when that helper is null. Any other action
 * sets hasHinge and reapplies the current foldFlag when a FoldableManager exists.
 */
package app.window;

import app.foldable.WindowAreaState;

import com.solsatra.anmp.disney.speedstorm.MainActivity;

public final class MainActivityUpdateTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final boolean enabled;

    public MainActivityUpdateTask(MainActivity activity, boolean enabled, int action) {
        this.action = action;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Every nonzero action, not just 1, takes the default branch.
        switch (action) {
            case 0:
                WindowAreaState windowAreaState = activity.dualScreenHelper;
                if (windowAreaState != null) {
                    windowAreaState.foldDetected = enabled;
                    windowAreaState.onFoldDetectedChanged(enabled);
                }
                break;
            default:
                activity.hasHinge = enabled;
                if (activity.foldableManager != null) {
                    activity.applyFoldFlag(activity.foldFlag);
                }
                break;
        }
    }
}
