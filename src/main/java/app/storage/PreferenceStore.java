/*
 * Provides keyed storage backed by Android SharedPreferences, plus several other roles picked by
 * the ordinal field: RecyclerView edge measuring, task-completion callbacks, and delegation to
 * another PreferenceStore. The Context constructor builds a store that reads and writes
 * SharedPreferences directly. The general constructor pairs any ordinal with any delegate, and
 * each method casts delegate to the type its ordinal expects. Typed getters and putters at ordinal
 * 0 forward to the inner store, and that store's own ordinal decides where the value lands.
 * onComplete turns a finished Task into a latch count-down, a completion source result, or a
 * continuation resume.
 */
package app.storage;

import core.LogUtils;

import reporting.ExceptionReporter;

import text.StringUtils;

import async.ResultContinuation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u0_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.api.PendingRequest;

import java.util.concurrent.CountDownLatch;

import kotlin.ResultKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceStore implements OnCompleteListener, u0_2 {
    // Selects the role of this instance; each method reads delegate according to it
    public final int ordinal;
    /**
     * Its runtime type depends on ordinal: a PreferenceStore, a SharedPreferences, a
     * RecyclerView.LayoutManager, a CountDownLatch, a PendingRequest or a ResultContinuation.
     */
    public final Object delegate;

    /**
     * Opens the named preferences file in mode 0 (private) and fixes ordinal at 2, so every getter
     * and putter takes its SharedPreferences branch.
     */
    public PreferenceStore(Context context, String str) {
        this.ordinal = 2;
        SharedPreferences preferences = context.getSharedPreferences(str, 0);
        this.delegate = preferences;
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object; the error is logged
     * instead of thrown.
     */
    public static JSONObject readJsonObject(String str, JSONObject obj) {
        try {
            return obj.getJSONObject(str);
        } catch (JSONException e) {
            LogUtils.logError("genricDataMngr", "Error in reading the json value for key ".concat(str), e);
            return null;
        }
    }

    /**
     * Never returns null: an empty stored string, or one that fails to parse as a JSON array,
     * gives a fresh empty array.
     */
    public JSONArray getBreadcrumbs() {
        try {
            String string = getString2("breadcrumbs");
            if (!StringUtils.isEmpty(string)) {
                return new JSONArray(string);
            }
        } catch (Exception e) {
            LogUtils.logError("hsPerStore", "Error Getting BreadCrumbs", e);
        }

        return new JSONArray();
    }

    /**
     * Gives the far edge of a child, including its margin: right edge plus right margin at ordinal
     * 0, otherwise bottom edge plus bottom margin; a decorated right of 200 with an 8 margin gives
     * 208.
     */
    public int d(View view) {
        switch (this.ordinal) {
            case 0:
                {
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    return ((RecyclerView.LayoutManager) this.delegate).getDecoratedRight(view) + layoutParams.rightMargin;
                }
            default:
                {
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    return ((RecyclerView.LayoutManager) this.delegate).getDecoratedBottom(view) + layoutParams.bottomMargin;
                }
        }
    }

    /**
     * The mirror of d: the near edge minus its margin, so for a decorated left of 16 with a 4
     * margin the result is 12.
     */
    public int e(View view) {
        switch (this.ordinal) {
            case 0:
                {
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    return ((RecyclerView.LayoutManager) this.delegate).getDecoratedLeft(view) - layoutParams.leftMargin;
                }
            default:
                {
                    ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    return ((RecyclerView.LayoutManager) this.delegate).getDecoratedTop(view) - layoutParams.topMargin;
                }
        }
    }

    /**
     * Same fallback as getBreadcrumbs: empty or malformed stored text gives an empty array, not an
     * exception.
     */
    public JSONArray getFailedEvents() {
        try {
            String string = getString2("failed_analytics_events");
            return StringUtils.isEmpty(string) ? new JSONArray() : new JSONArray(string);
        } catch (Exception e) {
            LogUtils.logError("hsPerStore", "Error getting failed events", e);
            return new JSONArray();
        }
    }

    /**
     * Always casts delegate to PreferenceStore, whatever the ordinal, and reads a JSON template
     * from it; any missing or bad content falls back to a fixed English message.
     */
    public String buildUnreadCountMessage(int count, String unreadstring) {
        String content = ((PreferenceStore) this.delegate).getString2("notification_content");
        JSONObject obj2 = null;
        if (!StringUtils.isEmpty(content)) {
            try {
                obj2 = new JSONObject(content);
            } catch (Exception e) {
                LogUtils.logError("genricDataMngr", "Error in reading unread count notification content", e);
                obj2 = null;
            }
        }
        if (obj2 == null) {
            return "You have new messages";
        }
        try {
            // The template under unreadstring has its placeholder token replaced by the count;
            // with {"u":"You have {n} new","placeholder":"{n}"}, key "u" and count 3, the result
            // is "You have 3 new".
            return obj2.getString(unreadstring).replace(obj2.getString("placeholder"), String.valueOf(count));
        } catch (Exception e) {
            LogUtils.logError("genricDataMngr", "Error in constructing unread count string", e);
            return "You have new messages";
        }
    }

    /**
     * At ordinal 0 this reads through getString2, which itself forwards to the inner store; other
     * ordinals call the delegate's own getPollingRoute.
     */
    public String getPollingRoute() {
        switch (this.ordinal) {
            case 0:
                return getString2("polling_route");
            default:
                return ((PreferenceStore) this.delegate).getPollingRoute();
        }
    }

    public String getPushTokenSyncRoute() {
        switch (this.ordinal) {
            case 0:
                return getString2("push_token_sync_route");
            default:
                return ((PreferenceStore) this.delegate).getPushTokenSyncRoute();
        }
    }

    public void setInAppNotificationEnabled(boolean isEnabled) {
        switch (this.ordinal) {
            case 0:
                ((PreferenceStore) this.delegate).setInAppNotificationEnabled(isEnabled);
                break;
            default:
                SharedPreferences preferences = (SharedPreferences) delegate;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("enable_inapp_notificaiton", isEnabled);
                // commit writes synchronously and returns false on failure, so one more commit is
                // tried.
                if (!edit.commit()) {
                    edit.commit();
                }
        }
    }

    /**
     * A missing key gives false; getInt2 and getLong2 give 0, and getString2 gives an empty
     * string.
     */
    public boolean getBoolean2(String name) {

        switch (this.ordinal) {
            case 0:
                return ((PreferenceStore) this.delegate).getBoolean2(name);
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                return preferences.getBoolean(name, false);
        }
    }

    public int getInt2(String name) {

        switch (this.ordinal) {
            case 0:
                return ((PreferenceStore) this.delegate).getInt2(name);
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                return preferences.getInt(name, 0);
        }
    }

    public long getLong2(String str) {
        switch (this.ordinal) {
            case 0:
                return ((PreferenceStore) this.delegate).getLong2(str);
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                return preferences.getLong(str, 0);
        }
    }

    public void putInt(int i, String str) {
        switch (this.ordinal) {
            case 0:
                ((PreferenceStore) this.delegate).putInt(i, str);
                break;
            default:
                SharedPreferences preferences = (SharedPreferences) delegate;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt(str, i);
                if (!edit.commit()) {
                    edit.commit();
                }
        }
    }

    public String getString2(String str) {
        switch (this.ordinal) {
            case 0:
                return ((PreferenceStore) this.delegate).getString2(str);
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                return preferences.getString(str, "");
        }
    }

    public void putString(String str, String str2) {
        switch (this.ordinal) {
            case 0:
                ((PreferenceStore) this.delegate).putString(str, str2);
                break;
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(str, str2);
                if (!edit.commit()) {
                    edit.commit();
                }
        }
    }

    public void putLong(long j, String str) {
        switch (this.ordinal) {
            case 0:
                ((PreferenceStore) this.delegate).putLong(j, str);
                return;
            default:
                SharedPreferences preferences = (SharedPreferences) this.delegate;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong(str, j);
                if (!edit.commit()) {
                    edit.commit();
                    return;
                }
                return;
        }
    }

    /**
     * Nothing checks that delegate matches ordinal; a mismatched pair fails with
     * ClassCastException when a method casts it.
     */
    public PreferenceStore(int ordinal, Object delegate) {
        this.ordinal = ordinal;
        this.delegate = delegate;
    }

    @Override
    public void onComplete(Task task) {
        switch (this.ordinal) {
            case 0:
                ((CountDownLatch) this.delegate).countDown();
                return;
            case 1:
                PendingRequest pendingRequest = (PendingRequest) this.delegate;
                // Throws NullPointerException here if the pending request is null, before the task
                // is examined.
                pendingRequest.getClass();
                boolean isSuccessful = task.isSuccessful();
                TaskCompletionSource completer = pendingRequest.completer;
                if (isSuccessful) {
                    completer.setResult(task.getResult());
                    return;
                } else {
                    Exception exception = task.getException();
                    // The failure is reported first, then passed to the completion source so its
                    // waiters see the same exception.
                    ExceptionReporter.report(exception);
                    
                    completer.setException(exception);
                    return;
                }
            default:
                // The exception is checked before cancellation, so a failed task resumes with a
                // failure value, and only a task without an exception can cancel the continuation.
                Exception exception2 = task.getException();

                if (exception2 == null) {
                    if (task.isCanceled()) {
                        ((ResultContinuation) this.delegate).cancel(null);
                        return;
                    }
                    ((ResultContinuation) this.delegate).resumeWith(task.getResult());
                    return;
                }
                ((ResultContinuation) this.delegate).resumeWith(ResultKt.createFailure(exception2));
        }
    }
}
