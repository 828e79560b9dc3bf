/*
 * Runs one of several actions chosen by the integer passed at construction, reading its targets
 * from a shared StateHolder. Most branches resolve a WebChatFragment through a WeakReference in
 * the holder's primary field and silently do nothing when it is gone. The fragment branches go
 * back, switch to the help center, reload, or push stored data into the page. One branch instead
 * invokes the holder's owner.
 */
package app.helpcenter.task;

import app.core.SdkCore;
import app.internal.StateHolder;
import app.storage.PreferenceStore;
import app.ui.ActivityHost;
import app.util.StringUtils;

import com.helpshift.activities.HSMainActivity;

import java.lang.ref.WeakReference;

public final class CallbackTarget implements Runnable {
    public final StateHolder holder;
    /**
     * Selects the branch in run; 0 to 3 are explicit, and any other value takes the default branch
     * that pushes stored data.
     */
    public final int type;

    public CallbackTarget(StateHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int i = this.type;
        StateHolder stateHolder = this.holder;
        switch (i) {
            case 0:
                // A cleared reference or a fragment without a host makes this a no-op, so a late
                // callback never touches a dead screen.
                WebChatFragment webChatFragment = (WebChatFragment) ((WeakReference) stateHolder.primary).get();
                if (webChatFragment != null && webChatFragment.host != null) {
                    ((HSMainActivity) ((ActivityHost) webChatFragment.host)).onBackPressed();
                    return;
                }
                return;
            case 1:
                WebChatFragment webChatFragment2 = (WebChatFragment) ((WeakReference) stateHolder.primary).get();
                if (webChatFragment2 != null && webChatFragment2.host != null) {
                    // Sets the global paused flag before asking the activity to open the help
                    // center.
                    SdkCore.instance.paused = true;
                    HSMainActivity hSMainActivity = (HSMainActivity) ((ActivityHost) webChatFragment2.host);
                    hSMainActivity.L("helpcenter", true);
                    return;
                }
                return;
            case 2:
                WebChatFragment webChatFragment3 = (WebChatFragment) ((WeakReference) stateHolder.primary).get();
                if (webChatFragment3 != null) {
                    webChatFragment3.reload();
                    return;
                }
                return;
            case 3:
                ((com.google.android.material.datepicker.d_2) stateHolder.owner).a();
                return;
            default:
                WebChatFragment webChatFragment4 = (WebChatFragment) ((WeakReference) stateHolder.primary).get();
                if (webChatFragment4 != null) {
                    // Hands the stored webchat data to the page, or an empty object when none is stored
                    PreferenceStore preferenceStore = (PreferenceStore) SdkCore.instance.settings.delegate;
                    String str = preferenceStore.getString2("local_storage_data");
                    if (StringUtils.isNullOrEmpty(str)) {
                        str = "{}";
                    }
                    // The stored text is spliced in verbatim, so it must be a valid JSON object;
                    // an empty value gives config: {}.
                    webChatFragment4.runScript("Helpcenter( JSON.stringify({ \"eventType\": \"setWebchatData\", \"config\": %data }));".replace("%data", str));
                    return;
                }
                return;
        }
    }
}
