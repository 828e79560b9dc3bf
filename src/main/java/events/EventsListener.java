/*
 * Translates the support SDK's event names into calls on the bridge's native methods, using a
 * small code per event and ignoring the rest.
 */
package events;

import com.helpshift.HelpshiftEventsListener;
import com.solsatra.helpshift.Helpshift;

import java.util.Map;

/**
 * Passes the support SDK's events on to the bridge's natives.
 */
public final class EventsListener implements HelpshiftEventsListener {

    @Override
    public void onEventOccurred(String name, Map<String, Object> data) {
        int eventType;
        // Unknown event names map to -1 and are ignored.
        switch (name) {
            case "helpshiftSessionStarted":
                eventType = 0;
                break;
            case "receivedUnreadMessageCount":
                eventType = 1;
                break;
            case "helpshiftSessionEnded":
                eventType = 2;
                break;
            default:
                eventType = -1;
                break;
        }
        // Session start and end never read data, so for them it may be null or empty.
        switch (eventType) {
            case 0:
                Helpshift.nativeSupportSessionBegan();
                break;
            case 1:
                // count must be present as an Integer, or unboxing throws.
                int unreadMsgCount = ((Integer) data.get("count")).intValue();
                ((Boolean) data.get("fromCache")).booleanValue();

                // Only the unread count is passed on; fromCache goes no further.
                Helpshift.nativeUnreadMessagesCountReceived(unreadMsgCount);
                break;
            case 2:
                Helpshift.nativeSupportSessionEnded();
                break;
        }
    }
}
