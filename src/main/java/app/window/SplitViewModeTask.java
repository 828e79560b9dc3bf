/*
 * Sets the activity's splitViewMode and reapplies its current foldFlag when a FoldableManager
 * exists.
 */
package app.window;

import com.solsatra.anmp.disney.speedstorm.MainActivity;

public final class SplitViewModeTask implements Runnable {
    public final MainActivity activity;
    public final byte modePos;

    public SplitViewModeTask(MainActivity activity, byte modePos) {
        this.activity = activity;
        this.modePos = modePos;
    }

    @Override
    public void run() {
        // modePos is an index into the enum values, so a negative or too-large byte throws
        // ArrayIndexOutOfBoundsException.
        activity.splitViewMode = MainActivity.SplitViewMode.values()[modePos];

        if (activity.foldableManager != null) {
            activity.applyFoldFlag(activity.foldFlag);
        }
    }
}
