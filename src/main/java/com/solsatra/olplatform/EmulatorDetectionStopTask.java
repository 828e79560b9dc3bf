/*
 * A timer task that stops emulator detection when its timer fires.
 */
package com.solsatra.olplatform;

import java.util.TimerTask;

public final class EmulatorDetectionStopTask extends TimerTask {
    @Override
    public final void run() {
        EmulatorDetector.StopEmulatorDetection();
    }
}
