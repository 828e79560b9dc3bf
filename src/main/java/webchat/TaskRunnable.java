/*
 * One Runnable type that does four unrelated jobs, chosen by kind: evaluating a script in the chat
 * fragment's WebView, relaying named session events to native hooks, running a wrapped task while
 * signalling waiters, and starting a session through ApiStartSession. What state, payload and lock
 * hold depends on kind, and each constructor stores objects that match the casts run makes for
 * that kind. For kind 2, run and awaitCompletion share the lock and an AtomicBoolean: run sets the
 * flag and notifies under the lock, and awaitCompletion waits on that same lock until the flag is
 * set.
 */
package webchat;

import util.LogUtils;

import app.attribution.CacheEntry;

import session.SessionListener;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.solsatra.helpshift.Helpshift;
import com.singular.sdk.internal.ApiStartSession;
import com.singular.sdk.internal.J_2;
import com.singular.sdk.internal.x_2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {

    public final Object payload;

    public final Object state;

    public final int kind;

    public final Object lock;

    /**
     * Used for kind 3; contextHolder must be the object whose Context run reads.
     */
    public TaskRunnable(com.singular.sdk.internal.d_2 sessionTask, Object contextHolder, String payload) {
        this.kind = 3;
        this.state = sessionTask;
        this.lock = contextHolder;
        this.payload = payload;
    }

    /**
     * General constructor. The argument order (state, payload, lock, kind) differs from the field
     * order, and the argument types must match what run casts for the given kind.
     */
    public TaskRunnable(final Object state, final Object payload, final Object lock, final int kind) {
        this.kind = kind;
        this.state = state;
        this.payload = payload;
        this.lock = lock;
    }

    /**
     * Kind 2 creates its own lock and an unset completion flag, so only this instance's run and
     * awaitCompletion coordinate through them.
     */
    public TaskRunnable(app.dispatch.TaskRunnable task) {
        this.kind = 2;
        this.payload = task;

        this.lock = new Object();
        this.state = new AtomicBoolean(false);
    }

    // Blocks until run() has finished the wrapped task or the thread is interrupted.
    public final void awaitCompletion() {
        synchronized (this.lock) {
            try {
                // Waiting in a loop guards against spurious wakeups, and it returns at once if run
                // finished before this call.
                while (!((AtomicBoolean) this.state).get()) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                LogUtils.debug("NotifyingRunnable", "Exception in NotifyingRunnable", e);
                // Restores the interrupt status so callers can still see it; the method then
                // returns whether or not the task has finished.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {

        int i = kind;
        switch (i) {
            case 0:
                DelayedRetry hSChatFragment = (DelayedRetry) state;
                WebView webView = hSChatFragment.webView;

                // With no WebView the command is logged and dropped, and the callback held in lock
                // is not invoked.
                if (webView == null) {
                    LogUtils.debug("HSChatFragment", "error callWebchatApi, webview is null", null);
                } else {
                    String format = (String)payload;
                    LogUtils.debug("HSChatFragment", "Executing command: " + format, null);
                    hSChatFragment.webView.evaluateJavascript(format, (ValueCallback) lock);
                }
                return;

            case 1:
                CacheEntry entry = (CacheEntry) state;

                SessionListener sessionListener = (SessionListener) entry.listener;

                if (sessionListener != null) {
                    String name = (String)payload;
                    Map<String, Object> data = (Map) lock;

                    int eventType;
                    // Unknown names map to -1, which matches no case below, so they are ignored.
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
                    switch (eventType) {
                        case 0:
                            Helpshift.nativeSupportSessionBegan();
                            break;
                        case 1:
                            // Requires the data map to carry an Integer "count", because a missing
                            // value would throw while unboxing.
                            int unreadMsgCount = ((Integer) data.get("count")).intValue();
                            ((Boolean) data.get("fromCache")).booleanValue();

                            Helpshift.nativeUnreadMessagesCountReceived(unreadMsgCount);
                            break;
                        case 2:
                            Helpshift.nativeSupportSessionEnded();
                            break;
                    }
                }
                return;

            case 2:
                synchronized (this.lock) {
                    try {
                        Runnable runnable = (Runnable) payload;
                        runnable.run();

                    } finally {
                        ((AtomicBoolean) state).set(true);
                        // The flag is set in finally, so waiters are released even when the
                        // wrapped task throws; notifyAll wakes every waiter.
                        this.lock.notifyAll();
                    }
                }
                return;

            default:
                com.singular.sdk.internal.d_2 sessionTask = (com.singular.sdk.internal.d_2) state;
                ApiStartSession singular = (ApiStartSession) sessionTask.b;
                ApiStartSession.m(singular);

                Context context = ((J_2) lock).a;
                com.singular.sdk.internal.d_2 callback = new com.singular.sdk.internal.d_2(this);

                // Any Throwable from the request is caught and dropped, so this branch never
                // propagates a failure to its caller.
                try {
                    new x_2(context, callback).a();
                } catch (Throwable e) {
                }
        }
    }
}
