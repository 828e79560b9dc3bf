// Stand-in for the support SDK (not served): a plain support service that keeps what the
// bridge hands it. See README.
package com.helpshift;

public final class Helpshift {
    public static HelpshiftEventsListener eventsListener;

    private Helpshift() {
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }
}
