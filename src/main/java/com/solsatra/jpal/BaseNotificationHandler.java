/*
 * Builds, shows and schedules local notifications for an activity. ShowNotification posts one at
 * once through NotificationManagerCompat. ScheduleNotification sets an RTC_WAKEUP alarm that
 * broadcasts to NotificationReceiver, with the built notification and its data in the extras. Both
 * paths run through BuildNotificationData and createNotificationBuilder, whose content intent
 * reopens the activity. scheduledNotifications maps each notification id to its alarm's
 * PendingIntent. The map may be restored from a saved bundle, and CancelAllScheduledNotifications
 * cancels and clears it.
 */
package com.solsatra.jpal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.HashMap;

public class BaseNotificationHandler
{
    /**
     * Set from an Activity in the constructor and used as the context for resources, system
     * services and PendingIntents. Its runtime class is the launch target for tapped
     * notifications.
     */
    protected Context mActivity;
    public final NotificationManagerCompat notificationManager;
    /**
     * Keyed by notification id, so scheduling an id again replaces its entry.
     */
    public HashMap<Integer, PendingIntent> scheduledNotifications;

    public BaseNotificationHandler(Activity activity, Bundle bundle)
    {
        mActivity = activity;

        notificationManager = NotificationManagerCompat.from(activity);
        
        if (bundle != null)
        {
            // getSerializable returns null when the key is absent; that case is handled below.
            scheduledNotifications = (HashMap) bundle.getSerializable(NotificationsAPI.SCHEDULED_NOTIFICATIONS_BUNDLE_NAME);
        }
        
        // Covers both a null bundle and a bundle without the key, so the map is never null once
        // construction is done.
        if (scheduledNotifications == null)
        {
            scheduledNotifications = new HashMap();
        }
    }
 
    /**
     * Copies id, title, body, sound and custom attributes. Priority and date are not copied;
     * callers read them from the params directly.
     */
    public NotificationData BuildNotificationData(NotificationParams notificationParams)
    {
        NotificationData notificationData = new NotificationData();
        notificationData.setId(notificationParams.GetId());
        notificationData.setTitle(notificationParams.GetTitle());
        notificationData.setBody(notificationParams.GetBody());
        notificationData.setSound(notificationParams.GetSound());
        notificationData.setCustomAttributes(notificationParams.GetCustomAttributes());

        return notificationData;
    }
    
    public void CancelAllScheduledNotifications()
    {
        // Cancel all the pending notifications
    	AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // Cancelling with each stored PendingIntent removes the matching alarm. Notifications
        // already posted stay where they are.
        for (PendingIntent pending : scheduledNotifications.values())
        {
            alarmManager.cancel(pending);
        }
        // Cleared after the loop so the map again matches the set of alarms still registered,
        // which is none.
        scheduledNotifications.clear();
    }

    public String GetDeviceToken()
    {
        // This class has no token source and always returns an empty string.
        return "";
    }

    public NotificationManagerCompat GetNotificationManager()
    {
        return notificationManager;
    }

    public int GetResourcesIdentifier(String resourceName, String type, int defaultValue)
    {
        Resources resources = mActivity.getResources();
        
        // getIdentifier returns 0 when the app package has no resource of that name and type, and
        // 0 is mapped to defaultValue. For example, a missing "pn_icon" drawable yields
        // stat_notify_chat.
        final int id = resources.getIdentifier(resourceName, type, mActivity.getPackageName());
        
        return id == 0 ? defaultValue : id;
    }
    
    public HashMap<Integer, PendingIntent> GetScheduleNotification()
    {
        return scheduledNotifications;
    }

    public void ScheduleNotification(NotificationParams notificationParams)
    {
        NotificationData data = BuildNotificationData(notificationParams);

        // The notification is built at scheduling time and carried in the broadcast extras
        // together with its data.
        NotificationCompat.Builder nBuilder = createNotificationBuilder(data, notificationParams.GetPriority());

        Intent sIntent = new Intent(NotificationsAPI.INTENT_ACTION_SCHEDULED_NOTIFICATION);
        sIntent.setClass(mActivity, NotificationReceiver.class);
        
        Bundle b = new Bundle();
        b.putParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_DATA, data);
        b.putParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION, nBuilder.build());
        sIntent.putExtra(NotificationsAPI.INTENT_EXTRA_DATA, b);

        // The notification id is also the request code, and FLAG_CANCEL_CURRENT drops any earlier
        // pending broadcast with the same id and action. Rescheduling an id therefore replaces the
        // old alarm intent.
        PendingIntent sPendingIntent = PendingIntent.getBroadcast(mActivity, notificationParams.GetId(), sIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Despite the name, this is an absolute wall-clock time in epoch milliseconds, as
        // RTC_WAKEUP expects, not a relative delay.
        long delay = notificationParams.GetDate().getTime();
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, sPendingIntent);

        Integer not_id = notificationParams.GetId();
        // Recorded only after the alarm is set, so CancelAllScheduledNotifications can cancel it
        // later.
        scheduledNotifications.put(not_id, sPendingIntent);
    }

    public void ShowNotification(NotificationParams notificationParams)
    {
        NotificationData data = BuildNotificationData(notificationParams);
        NotificationCompat.Builder builder = createNotificationBuilder(data, notificationParams.GetPriority());
        
        // Delete intent, broadcast when the user dismisses the notification. It carries launch
        // action -1, while the tap intent from createNotificationBuilder carries 0.
        Intent intent = new Intent(NotificationsAPI.INTENT_ACTION_FIRED_NOTIFICATION_DELETE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        Bundle bundle = new Bundle();
        bundle.putParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_DATA, data);
        bundle.putInt(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_LAUNCH_ACTION, -1);
        intent.putExtra(NotificationsAPI.INTENT_EXTRA_DATA, bundle);
      
        // This uses the same request code as the content intent, but broadcast and activity
        // PendingIntents are matched separately, so neither replaces the other.
        PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(mActivity, notificationParams.GetId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(pendingNotificationIntent);
        
        int local_not_id = data.getId();
        Notification notif = builder.build();
        
        // Posting under an id that is already shown updates that notification in place.
        notificationManager.notify(local_not_id, notif);
    }
    
    public final NotificationCompat.Builder createNotificationBuilder(NotificationData nData, int priority)
    {
        // Targets the activity's own runtime class. CLEAR_TOP with SINGLE_TOP reuses an instance
        // already on top through onNewIntent instead of starting another.
        Intent intent = new Intent(mActivity, mActivity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        Bundle bundle = new Bundle();
        bundle.putParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_DATA, nData);
        bundle.putInt(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_LAUNCH_ACTION, 0);
        intent.putExtra(NotificationsAPI.INTENT_EXTRA_DATA, bundle);
      
        // Keyed by the notification id, so each id keeps its own content intent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, nData.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, NotificationsAPI.CHANNEL_ID);
        int ico = GetResourcesIdentifier("pn_icon", "drawable", android.R.drawable.stat_notify_chat);
        IconCompat icon = IconCompat.createWithResource(mActivity.getResources(), mActivity.getPackageName(), ico);
        
        builder.setContentTitle(nData.getTitle());
        builder.setContentText(nData.getBody());
        builder.setPriority(priority);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        builder.setSmallIcon(icon);
        
        builder.setContentIntent(pendingIntent);

        // A default of 0 marks a missing "icon" drawable, and then no large icon is set.
        int largeIconId = GetResourcesIdentifier("icon","drawable", 0);
        if (largeIconId != 0)
        {
            Bitmap bmpIcon = BitmapFactory.decodeResource(mActivity.getResources(), largeIconId);
            builder.setLargeIcon(bmpIcon);
        }
        
        String sound = nData.getSound();
        // A null or empty sound adds no custom sound; otherwise the string is parsed as a URI.
        if (sound != null && !sound.isEmpty())
        {
            builder.setSound(Uri.parse(sound));
        }

        // Returned unbuilt so ShowNotification can add a delete intent before building it.
        return builder;
    }
}
