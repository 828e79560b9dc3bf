/*
 * Drives the push message service the way the platform delivers messages, then checks the
 * notifications it posts through the shadow notification manager. receive looks up the service
 * from the manifest by MESSAGING_EVENT, puts key and value pairs into the intent extras and starts
 * a new service instance once. tap returns the intent stored in a posted notification's content
 * PendingIntent. The shared notification counter is reset before each test, so the first
 * notification gets id 1, and the device id cached by the platform bridge is cleared after each
 * test.
 */
package com.solsatra.anmp.disney.speedstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.jpal.NotificationData;
import com.solsatra.olplatform.OLPJNIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import util.PushMessageHelper;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest
{
    private Context app;
    private ShadowNotificationManager posted;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        posted = shadowOf(app.getSystemService(NotificationManager.class));
        // Starting the counter at 0 gives the first posted notification id 1, which the tests then
        // fetch with getNotification(1).
        PushMessageHelper.notificationCounter = 0;
    }

    /** The platform bridge keeps the device id it found; later tests look it up afresh. */
    @After
    public void tearDown()
    {
        // The field is reset by its name through reflection, so renaming it in OLPJNIUtils breaks
        // this teardown without a compile error.
        ReflectionHelpers.setStaticField(OLPJNIUtils.class, "s_HDIDFV", null);
    }

    /** Delivers a push message as the push service does: the service its manifest names for MESSAGING_EVENT. */
    private void receive(String... keysAndValues)
    {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Fails early if the manifest's MESSAGING_EVENT filter resolves first to any other
        // service; only the first match is checked.
        assertEquals(FirebaseMessageService.class.getName(), app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        // Arguments come in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            event.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each call builds a new service instance and delivers one start command with start id 1.
        Robolectric.buildService(FirebaseMessageService.class, event).create().startCommand(0, 1);
    }

    private static Intent tap(Notification notification)
    {
        // The shadow of the PendingIntent returns the Intent it wraps without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void launchMessageIsShownAndItsTapOpensTheGame()
    {
        receive("title", "Season 5", "body", "New track unlocked", "type", "launch");

        Notification shown = posted.getNotification(1);
        assertEquals("default", shown.getChannelId());
        assertEquals("Season 5", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New track unlocked", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon is compared by its raw resource id, not through an R constant.
        assertEquals(0x7f080134, shown.getSmallIcon().getResId());

        Intent tap = tap(shown);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("JPAL_NOTIFICATION_LAUNCH_ACTION", tap.getAction());
        Bundle launch = tap.getBundleExtra("JPAL_NOTIFICATION_INTENT_EXTRA");
        // The launch bundle carries action 0 and the NotificationData whose id matches the posted
        // notification's id 1.
        assertEquals(0, launch.getInt("JPAL_NOTIFICATION_LAUNCH_ACTION"));
        assertEquals(1, ((NotificationData) launch.getParcelable("JPAL_NOTIFICATION_LAUNCH")).getId());
    }

    @Test
    public void linkMessagesOpenTheirUrlAndIgpcodeAddsTheDeviceAndGameValues()
    {
        receive("title", "Sale", "type", "url", "url", "https://example.com/sale");
        Intent url = tap(posted.getNotification(1));
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/sale", url.getDataString());
        // The first link notification is put in the group NON_GROUP1.
        assertEquals("NON_GROUP1", posted.getNotification(1).getGroup());

        receive("title", "Code", "type", "igpcode", "url", "https://example.com/code?id=7");
        Uri code = tap(posted.getNotification(2)).getData();
        // Expected query values as name and value pairs; the device values are read from the host
        // at test time, so the check holds on any machine.
        String[] expected = {"id", "7", "hdidfv", OLPJNIUtils.GetHDIDFV(), "ver", "1.14.0f", "d", Build.MODEL,
                "f", Build.VERSION.RELEASE, "game_ver", "1.14.0f", "country", Locale.getDefault().getCountry(),
                "lg", Locale.getDefault().getLanguage()};
        // Each pair is checked by query parameter name, so the order of parameters in the URL does
        // not matter.
        for (int i = 0; i < expected.length; i += 2)
        {
            assertEquals(expected[i + 1], code.getQueryParameter(expected[i]));
        }

        // A link message without a url opens nothing.
        receive("title", "Broken", "type", "url");
        Intent none = tap(posted.getNotification(3));
        // The tap intent has neither an action nor a component, so tapping the notification opens
        // nothing.
        assertNull(none.getAction());
        assertNull(none.getComponent());
    }

    @Test
    public void infoMessagesOpenNothingIdsCycleAndEmptyMessagesAreDropped()
    {
        // A message with no extras at all posts nothing.
        receive();
        assertEquals(0, posted.size());

        // With the counter at 30 the next ids are 31, then 0, then 1, so the id after 31 wraps
        // back to 0.
        PushMessageHelper.notificationCounter = 30;
        receive("title", "News", "type", "info");
        receive("title", "Other", "type", "unknown");
        receive("title", "Plain");
        String[] titles = {"News", "Other", "Plain"};
        // The types info and unknown, and no type at all, each give a tap intent with neither an
        // action nor a component.
        int[] ids = {31, 0, 1};
        for (int i = 0; i < ids.length; i++)
        {
            assertEquals(titles[i], posted.getNotification(ids[i]).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Intent tap = tap(posted.getNotification(ids[i]));
            assertNull(tap.getAction());
            assertNull(tap.getComponent());
        }
    }
}
