/*
 * Exercises NotificationsAPI on a live CommonActivity, covering immediate posting, scheduling
 * through AlarmManager and delivery through NotificationReceiver. It also checks cancelling and
 * clearing, the notification permission prompt, taps and swipes reported back to the engine, and
 * the device token. setUp builds the activity, registers native context 7, and keeps the
 * notification manager and alarm manager shadows; each test reads these to see what the API did.
 * Engine-bound calls are captured by the NativeCalls.Notifications shadow, so tests clear
 * NativeCalls.calls right before the step they check.
 */
package com.solsatra.jpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.solsatra.disney.speedstorm.CommonActivity;
import com.solsatra.disney.speedstorm.FcmNotificationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCalls.Notifications.class)
public class NotificationsAPITest
{
    /**
     * Kept so that a later test can pause this same activity and hand it a new intent.
     */
    private ActivityController<CommonActivity> controller;
    private CommonActivity activity;
    private NotificationsAPI api;
    private ShadowNotificationManager posted;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp()
    {
        NativeCalls.calls.clear();
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        activity = controller.get();
        api = activity.GetNotificationsAPI();
        // Context 7 comes back as the first argument of resume and discard reports. A launch into
        // a newly built activity, which never registered it, reports 0.
        api.RegisterNativeContext(7);
        posted = shadowOf(activity.getSystemService(NotificationManager.class));
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /** The native side's params: its message is the title; the date is in seconds. */
    private NotificationParams params(int id, String title)
    {
        // The date is 2,000,000,000 + id seconds, so id 3 triggers at 2,000,000,003 s, which is
        // 2,000,000,003,000 ms.
        NotificationParams params = api.CreateNotificationParams(id, title, "body " + id);
        params.SetDate(2_000_000_000L + id);
        return params;
    }

    private String title(int id)
    {
        return posted.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void showNotificationPostsItAtOnceOnTheDefaultChannel()
    {
        api.ShowNotification(params(5, "Race ready"));

        // The notification is posted without any alarm, that is, at once.
        Notification notification = posted.getNotification(5);
        assertEquals("Race ready", title(5));
        assertEquals("body 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Posted on the "default" channel; the small icon is compared as a raw resource id.
        assertEquals("default", notification.getChannelId());
        assertEquals(0x7f080134, notification.getSmallIcon().getResId());
    }

    @Test
    public void scheduledAlarmReachesNotificationReceiverWhichPostsItInTheBackground()
    {
        NotificationParams daily = params(3, "Daily gift");
        // GetDate turns the seconds into milliseconds.
        assertEquals(new Date(2_000_000_003_000L), daily.GetDate());
        api.ScheduleNotification(daily);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2_000_000_003_000L, alarm.triggerAtTime);
        // The alarm's PendingIntent targets NotificationReceiver; its saved intent is handed to
        // the receiver by hand below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());
        // With the game in the foreground the receiver posts nothing.
        new NotificationReceiver().onReceive(activity.getApplicationContext(), fired);
        assertNull(posted.getNotification(3));

        // With the running process list empty, the game no longer counts as foreground, so the
        // same intent now posts notification 3.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        new NotificationReceiver().onReceive(activity.getApplicationContext(), fired);
        assertEquals("Daily gift", title(3));
    }

    @Test
    public void cancelAndClearRemoveAlarmsAndPostedNotifications()
    {
        api.ScheduleNotification(params(1, "one"));
        api.ScheduleNotification(params(2, "two"));
        api.ShowNotification(params(3, "three"));
        api.ShowNotification(params(4, "four"));

        // Cancelling 1 leaves only alarm 2, which triggers at 2,000,000,002,000 ms.
        api.CancelScheduledNotification(1);
        // An id that was never scheduled, or already cancelled, has nothing to cancel.
        api.CancelScheduledNotification(1);
        api.CancelScheduledNotification(8);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2_000_000_002_000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        api.CancelAllScheduledNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Clearing one posted notification leaves the others; clearing all empties the tray.
        api.ClearFiredNotification(3);
        assertNull(posted.getNotification(3));
        assertEquals("four", title(4));
        api.ClearAllFiredNotifications();
        assertEquals(0, posted.size());
    }

    @Test
    public void permissionIsAskedTheFirstTimeAndAgainOnlyWhenARationaleMayBeShown() throws Exception
    {
        // The method is not public, so it is reached by reflection.
        Method ask = NotificationsAPI.class.getDeclaredMethod("AskForNotificationsPermission");
        ask.setAccessible(true);
        ShadowActivity shadowActivity = shadowOf(activity);

        // Notifications on: nothing to ask.
        ask.invoke(api);
        assertNull(shadowActivity.getLastRequestedPermission());

        posted.setNotificationsEnabled(false);
        ask.invoke(api);
        ShadowActivity.PermissionsRequest first = shadowActivity.getLastRequestedPermission();
        // With notifications off, the first ask requests POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, first.requestedPermissions[0]);

        // Denied once: asked again only while the system may still show its dialog.
        ask.invoke(api);
        // The last request object is unchanged, so this ask made no new request.
        assertSame(first, shadowActivity.getLastRequestedPermission());
        // Once a rationale may be shown, asking again issues a fresh request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        ask.invoke(api);
        assertNotSame(first, shadowActivity.getLastRequestedPermission());
    }

    @Test
    public void tappedNotificationReachesNativeOnLaunchAndOnResume()
    {
        api.ShowNotification(params(9, "Gift"));
        // The saved intent of the content intent is what a tap on the notification would deliver.
        Intent tap = shadowOf(posted.getNotification(9).contentIntent).getSavedIntent();
        // The notification's data holds no file descriptor, whatever its id.
        assertFalse(tap.getBundleExtra(NotificationsAPI.INTENT_EXTRA_DATA).hasFileDescriptors());
        NativeCalls.calls.clear();

        // The game starts from the tap: onStart reports it once, and the tray is cleared.
        Robolectric.buildActivity(CommonActivity.class, new Intent(tap)).setup();
        // The launch reports id 9, title "Gift" and action 0 under context 0, and the tray is
        // emptied.
        assertEquals(List.of("NotifyStartParams(0,9,Gift,0)"), NativeCalls.calls);
        assertEquals(0, posted.size());

        // The running game gets the tap as a new intent: reported as a resume.
        NativeCalls.calls.clear();
        // Pause, new intent and resume mirror a tap reaching the running game; the report carries
        // context 7 and no title.
        controller.pause().newIntent(tap).resume();
        assertEquals(List.of("NotifyResumeParams(7,9,0)"), NativeCalls.calls);
    }

    @Test
    public void dismissedNotificationReachesNative() throws Exception
    {
        api.ShowNotification(params(4, "Swiped"));
        NativeCalls.calls.clear();

        // Sending the delete intent mirrors the user swiping the notification away; the report
        // arrives once the main looper runs.
        posted.getNotification(4).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NotifyDiscardedNotification(7,4)"), NativeCalls.calls);
    }

    @Test
    public void deviceTokenComesFromThePushServiceOffTheMainThread() throws Exception
    {
        // Before a handler is set, the token is empty.
        assertEquals("", api.GetDeviceToken());
        api.SetNotificationHandler(new FcmNotificationHandler(activity, null));
        // The main thread may not wait for the token.
        assertEquals("", api.GetDeviceToken());

        String[] tokens = new String[2];
        // Off the main thread the calls wait for the token; the second call must return the same
        // non-empty token as the first.
        Thread engine = new Thread(() -> {
            tokens[0] = api.GetDeviceToken();
            tokens[1] = api.GetDeviceToken();
        });
        engine.start();
        engine.join();
        assertFalse(tokens[0].isEmpty());
        assertEquals(tokens[0], tokens[1]);
    }
}
