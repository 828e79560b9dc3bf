// Stand-in for the support SDK (not served): a plain support service that keeps what the
// bridge hands it. See README.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.helpshift.activities.HSMainActivity;

import java.util.HashMap;
import java.util.Map;

public final class Helpshift {
    public static HelpshiftEventsListener eventsListener;
    public static Application application;
    public static String platformId;
    public static String domain;
    public static Map<String, Object> config;
    public static String language;
    /** Messages the support team sent that the player has not read; this service has none. */
    public static int unreadCount;

    private Helpshift() {
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    public static void install(Application app, String platformId, String domain, Map<String, Object> config) {
        application = app;
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
        Helpshift.config = config;
    }

    public static void setLanguage(String language) {
        Helpshift.language = language;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, HSMainActivity.MODE_FAQS, null, config);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> config) {
        show(activity, HSMainActivity.MODE_FAQ_SECTION, sectionId, config);
    }

    public static void showSingleFAQ(Activity activity, String faqId, Map<String, Object> config) {
        show(activity, HSMainActivity.MODE_SINGLE_FAQ, faqId, config);
    }

    /** The count reaches the events listener later, on the main thread. */
    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        // Unlike the real support SDK, which can fetch the count from its server, this stub never
        // contacts one. The count is always the static unreadCount, and shouldFetchFromServer only
        // sets the fromCache flag.
        final HashMap<String, Object> data = new HashMap<>();
        data.put("count", unreadCount);
        data.put("fromCache", !shouldFetchFromServer);
        new Handler(Looper.getMainLooper()).post(() -> sendEvent("receivedUnreadMessageCount", data));
    }

    /** Finishes every open support screen; the session ends when the last one is gone. */
    public static void closeSession() {
        for (HSMainActivity screen : HSMainActivity.OPEN.toArray(new HSMainActivity[0])) {
            screen.finish();
        }
    }

    public static void sendEvent(String eventName, Map<String, Object> data) {
        if (eventsListener != null) {
            eventsListener.onEventOccurred(eventName, data);
        }
    }

    private static void show(Activity activity, String mode, String id, Map<String, Object> config) {
        Context from = activity != null ? activity : application;
        Intent intent = new Intent(from, HSMainActivity.class)
                .putExtra(HSMainActivity.EXTRA_MODE, mode)
                .putExtra(HSMainActivity.EXTRA_ID, id)
                .putExtra(HSMainActivity.EXTRA_LANGUAGE, language)
                .putExtra(HSMainActivity.EXTRA_CONFIG, new HashMap<>(config));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
