/*
 * Receives the string result of a webchat script. When the fragment still has an activity host, it
 * parses that string as a boolean and passes it to the host activity.
 */
package webchat;

import util.LogUtils;

import android.webkit.ValueCallback;

import com.helpshift.activities.HSMainActivity;

import navigation.ActivityHost;

/**
 * A callback that handles the back press request from the webchat.
 */
public final class BackPressCallback implements ValueCallback {

    public final DelayedRetry host;

    public BackPressCallback(DelayedRetry host) {
        this.host = host;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        LogUtils.debug("HSChatFragment", "Back press handle from webchat"+str, null);

        ActivityHost activityHost = host.activityHost;
        if (activityHost != null) {

            // parseBoolean yields true only for a case-insensitive "true", so null or any other
            // text gives false.
            boolean shouldPropagate = Boolean.parseBoolean(str);
            ((HSMainActivity) activityHost).J(shouldPropagate);
        }
    }
}
