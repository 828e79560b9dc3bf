/*
 * Runnable that calls one static routine of GameAPIAndroidGLSocialLib, picked by the mode fixed at
 * construction. Mode 0 calls runDisconnect, 1 calls runTryAutoConnect and 2 calls runConnect. Any
 * other mode calls none of them.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class GameApiDispatchTask implements Runnable {
    /**
     * Set once in the constructor, so an instance always takes the same branch every time it runs.
     */
    public final int mode;

    public GameApiDispatchTask(int mode) {
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                GameAPIAndroidGLSocialLib.runDisconnect();
                return;
            case 1:
                GameAPIAndroidGLSocialLib.runTryAutoConnect();
                return;
            case 2:
                GameAPIAndroidGLSocialLib.runConnect();
                return;
            default: {
                // Reads a static field of the scheduler receiver; the value is not used.
                int unusedValue = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
        }
    }
}
