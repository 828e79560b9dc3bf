package windowing;

import androidx.window.core.VerificationMode;

public abstract class WindowModes {

    /**
     * Assigned in the static block, so it is not a compile-time constant.
     */
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        // Loads the VerificationMode enum together with this class.
        VerificationMode.values();
    }
}
