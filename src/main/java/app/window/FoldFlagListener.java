/*
 * Passes each FoldFlag it receives to the activity's applyFoldFlag, and is set as the
 * FoldableManager's callback during foldable setup.
 */
package app.window;

import com.solsatra.anmp.disney.speedstorm.MainActivity;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;

import java.util.function.Consumer;

public final class FoldFlagListener implements Consumer<FoldFlag> {
    public final MainActivity activity;

    public FoldFlagListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(FoldFlag value) {
        activity.applyFoldFlag(value);
    }
}
