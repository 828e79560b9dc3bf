/*
 * Connects the app's notification features to native code. Native callbacks receive the handle set
 * through RegisterNativeContext, and show, schedule and clear requests go to a
 * BaseNotificationHandler. The constructor sets that handler, registers an inner receiver for the
 * scheduled-notification and delete actions, registers the permission launcher and creates the
 * default channel. A fired scheduled intent is reported to native code when the activity has
 * window focus; otherwise it is posted as a system notification. onStart and onResume read launch
 * data from the activity's intent and report either a launch action or a dismissal.
 */
package com.solsatra.jpal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.annotation.Keep;

@Keep
public class NotificationsAPI
{
    /**
     * The context passed in is the activity that registered this receiver. It is cast to JPal to
     * get back the NotificationsAPI that handles the intent.
     */
    public class NotificationBroadcastListener extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            JPal jpal = (JPal)context;

            if (jpal != null)
            {
                NotificationsAPI notificationsAPI = jpal.GetNotificationsAPI();

                // Any other action is ignored.
                if (INTENT_ACTION_SCHEDULED_NOTIFICATION.equals(intent.getAction()))
                    notificationsAPI.NotifyScheduledNotificationTriggered(intent);
                else if (INTENT_ACTION_FIRED_NOTIFICATION_DELETE.equals(intent.getAction()))
                    notificationsAPI.NotifyScheduledNotificationDismissed(intent);
            }
        }
    }

    /**
     * Stays 0 until RegisterNativeContext and returns to 0 on UnregisterNativeContext. Every
     * native call below passes its current value.
     */
    private long                        mNativeContext          = 0;
	private NotificationBroadcastListener mBroadcastReceiver    = new NotificationBroadcastListener();
    /**
     * Set in the constructor and replaceable through SetNotificationHandler; most methods below
     * delegate to it.
     */
    private BaseNotificationHandler     mBaseNotificationHandler= null;

    private Activity mActivity;
    /**
     * Registered once in the constructor and launched only from AskForNotificationsPermission.
     */
    private final ActivityResultLauncher mRequestPermissionLauncher;

    private static final int kPriorityLow       = 0;
    private static final int kPriorityMedium    = 1;
    private static final int kPriorityHigh      = 2;

    /**
     * These action and extra keys are shared with BaseNotificationHandler and NotificationReceiver.
     * Intents already scheduled keep the old strings and would stop matching if a value changed.
     */
    protected static final String INTENT_ACTION_SCHEDULED_NOTIFICATION  = "JPAL_SCHEDULED_NOTIFICATION_INTENT_ACTION";
    protected static final String INTENT_ACTION_FIRED_NOTIFICATION_DELETE  = "JPAL_FIRED_NOTIFICATION_DELETE";
    protected static final String INTENT_EXTRA_NOTIFICATION             = "JPAL_SCHEDULED_NOTIFICATION";
    protected static final String INTENT_EXTRA_DATA                     = "JPAL_NOTIFICATION_INTENT_EXTRA";
    protected static final String INTENT_EXTRA_NOTIFICATION_DATA        = "JPAL_NOTIFICATION_LAUNCH";
    protected static final String INTENT_EXTRA_NOTIFICATION_LAUNCH_ACTION = "JPAL_NOTIFICATION_LAUNCH_ACTION";
    protected static final String SCHEDULED_NOTIFICATIONS_BUNDLE_NAME   = "ScheduledNotifications";
    protected static final String CHANNEL_ID = "default";

    /**
     * Implemented in native code; each one takes the handle from mNativeContext as its first
     * argument.
     */
    private native void NotifyStartParams(long nativeContext, NotificationData data, int action);
    private native void NotifyResumeParams(long nativeContext, int notificationId, int action);
    private native void NotifyDidReceiveNotification(long nativeContext, int notificationId);
    private native void NotifyDiscardedNotification(long nativeContext, int notificationId);
    /**
     * Preference file and key used only as a marker: the key's presence means the permission
     * prompt was already shown once.
     */
    private static final String FIRST_TIME_ASKING_FILE_NAME = "firstTimeAskingFor_Notification";
    private static final String FIRST_TIME_ASKING_KEY = "permissions";

    public static int getResourceIcon(String res, int backup)
    {
        return backup;
    }

    public NotificationsAPI(Activity activity, Bundle notificationSavedState)
    {
        mActivity = activity;

        SetNotificationHandler(new BaseNotificationHandler(mActivity, notificationSavedState));

        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions pass flag 0.
        int registrationFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0;
        IntentFilter scheduledNotificationsIntentFilter = new IntentFilter();
        scheduledNotificationsIntentFilter.addAction(INTENT_ACTION_SCHEDULED_NOTIFICATION);
        // Both actions are delivered to the same listener object, registered once for each filter.
        mActivity.registerReceiver(mBroadcastReceiver, scheduledNotificationsIntentFilter, registrationFlags);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_FIRED_NOTIFICATION_DELETE);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter, registrationFlags);

        // AndroidX requires result launchers to be registered before the activity is started, so
        // this stays in the constructor. The cast throws if the activity is not an
        // ComponentActivity.
        mRequestPermissionLauncher = ((ComponentActivity) mActivity).registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new PermissionResultListener());

        createNotificationChannel();
    }

    public static void onPermissionResult(Boolean isGranted)
    {
        ignorePermissionResult(isGranted);
    }

    private static void ignorePermissionResult(Boolean isGranted)
    {
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private void AskForNotificationsPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            return;
        }

        // Asks only when notifications are off, POST_NOTIFICATIONS is not granted, and the system
        // prompt may still be shown.
        if (!mBaseNotificationHandler.GetNotificationManager().areNotificationsEnabled())
        {
            if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            {
                if(CanShowSystemPopupAskForNotificationsPermission())
                {
                    // The marker is written before the launch. Example: the first call finds no
                    // key and prompts. After a denial, a later call prompts only if
                    // shouldShowRequestPermissionRationale returns true.
                    SetAskedForPermission();
                    mRequestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    private boolean CanShowSystemPopupAskForNotificationsPermission()
    {
        if(IsFirstTimeAskingForPermission())
        {
            return true;
        }

        String permission = Manifest.permission.POST_NOTIFICATIONS;
        // Once the marker exists, whether to ask again depends only on whether the system says a
        // rationale should be shown.
        return mActivity.shouldShowRequestPermissionRationale(permission);
    }

    private boolean IsFirstTimeAskingForPermission()
    {
        SharedPreferences permissionStatus = mActivity.getSharedPreferences(FIRST_TIME_ASKING_FILE_NAME, Context.MODE_PRIVATE);
        return !permissionStatus.contains(FIRST_TIME_ASKING_KEY);
    }

    private void SetAskedForPermission()
    {
        SharedPreferences permissionStatus = mActivity.getSharedPreferences(FIRST_TIME_ASKING_FILE_NAME , Context.MODE_PRIVATE);
        if(!permissionStatus.contains(FIRST_TIME_ASKING_KEY))
        {
            SharedPreferences.Editor editor = permissionStatus.edit();
            // The stored value 0 is never read; only the key's presence matters.
            editor.putInt(FIRST_TIME_ASKING_KEY, 0);
            editor.apply();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel()
    {
        CharSequence name = getLocalizedResourceString("channel_name", CHANNEL_ID);
        String description  = getLocalizedResourceString("channel_description", "");
        // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
        // notifications.
        int importance      = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);

        NotificationManager notificationManager = mActivity.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists updates it instead of adding a second one, so
        // this may run on every construction.
        notificationManager.createNotificationChannel(channel);
    }

    private String getLocalizedResourceString(String id, String backup)
    {
        return backup;
    }

    public void SetNotificationHandler(BaseNotificationHandler handler)
    {
        mBaseNotificationHandler = handler;
    }

    public void RegisterNativeContext(long nativeContext)
    {
        mNativeContext = nativeContext;
    }

    public void UnregisterNativeContext()
    {
        mNativeContext = 0;
    }

    public void ClearAllFiredNotifications()
    {
        mBaseNotificationHandler.GetNotificationManager().cancelAll();
    }

    public void ClearFiredNotification(int notificationId)
    {
        // A null tag matches notifications posted by id alone, as notify(id, notification) does
        // here.
        mBaseNotificationHandler.GetNotificationManager().cancel(null, notificationId);
    }

    public NotificationParams CreateNotificationParams(int notificationId, String msg, String repeatMode)
    {
        return new NotificationParams(notificationId, msg, repeatMode);
    }

    public void ShowNotification(NotificationParams notificationParams)
    {
        mBaseNotificationHandler.ShowNotification(notificationParams);
    }

    public void ScheduleNotification(NotificationParams notificationParams)
    {
        mBaseNotificationHandler.ScheduleNotification(notificationParams);
    }

    public void CancelScheduledNotification(int notificationId)
    {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = mBaseNotificationHandler.GetScheduleNotification().get(notificationId);
        // An id that already fired or was never scheduled has no alarm to cancel.
        if (pending != null)
            alarmManager.cancel(pending);
        // The entry is removed even when no PendingIntent was stored, so the id never remains in
        // the collection afterwards.
        mBaseNotificationHandler.GetScheduleNotification().remove(notificationId);
    }

    public void CancelAllScheduledNotifications()
    {
        mBaseNotificationHandler.CancelAllScheduledNotifications();
    }

    public String GetDeviceToken()
    {
        return mBaseNotificationHandler.GetDeviceToken();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the handler's scheduled-notification collection into the instance state under
        // SCHEDULED_NOTIFICATIONS_BUNDLE_NAME.
        outState.putSerializable(SCHEDULED_NOTIFICATIONS_BUNDLE_NAME, mBaseNotificationHandler.GetScheduleNotification());
    }

    private void NotifyScheduledNotificationDismissed(Intent intent)
    {
        Bundle data = intent.getBundleExtra(INTENT_EXTRA_DATA);
        // Reads the same nested extras that NotificationReceiver reads. If the intent has no data
        // bundle, getParcelable throws NullPointerException.
        NotificationData launchData = data.getParcelable(INTENT_EXTRA_NOTIFICATION_DATA);

        if (launchData != null)
        {
            NotifyDiscardedNotification(mNativeContext, launchData.getId());
        }
    }
    private void NotifyScheduledNotificationTriggered(Intent intent)
    {
        Bundle data = intent.getBundleExtra(INTENT_EXTRA_DATA);
        NotificationData launchData = data.getParcelable(INTENT_EXTRA_NOTIFICATION_DATA);

        if (launchData != null)
        {
            // The id is dropped from the scheduled collection first, because its alarm has already
            // fired.
            mBaseNotificationHandler.GetScheduleNotification().remove(launchData.getId());

            // With window focus the app is in use, so native code gets the id instead of a system
            // notification. Without focus, the notification from the intent is posted under that
            // id and replaces any earlier one with the same id.
            if (mActivity.hasWindowFocus())
            {
                NotifyDidReceiveNotification(mNativeContext, launchData.getId());
            }
            else
            {
                Notification notification = data.getParcelable(INTENT_EXTRA_NOTIFICATION);
                NotificationManagerCompat notifier = mBaseNotificationHandler.GetNotificationManager();
                notifier.notify(launchData.getId(), notification);
            }
        }
    }

    public void onStart(Intent intent)
    {
        // A Bundle is Parcelable, so this reads the same extra that getBundleExtra reads
        // elsewhere.
        Bundle data = intent.getParcelableExtra(INTENT_EXTRA_DATA);
        if (data != null)
        {
            NotificationData launchData = data.getParcelable(INTENT_EXTRA_NOTIFICATION_DATA);

            // -1 marks an intent with no launch action; such data is then reported as a dismissal.
            int action = data.getInt(INTENT_EXTRA_NOTIFICATION_LAUNCH_ACTION, -1);
            if (action != -1)
            {
                NotifyStartParams(mNativeContext, launchData, action);
                // The launch is reported once: onResume then finds no launch data in the intent.
                intent.removeExtra(INTENT_EXTRA_DATA);
                // Clears every fired notification, not only the one that launched the app.
                ClearAllFiredNotifications();
            }
            else
                NotifyScheduledNotificationDismissed(intent);
        }
    }

    public void onResume(Intent intent)
    {
        Bundle data = intent.getParcelableExtra(INTENT_EXTRA_DATA);
        if (data != null)
        {
            NotificationData launchData = data.getParcelable(INTENT_EXTRA_NOTIFICATION_DATA);

            int action = data.getInt(INTENT_EXTRA_NOTIFICATION_LAUNCH_ACTION, -1);
            if (action != -1)
            {
                // Unlike onStart, this keeps the extra, so seeing the same intent again reports it
                // again.
                NotifyResumeParams(mNativeContext, launchData.getId(), action);
                ClearAllFiredNotifications();
            }
            else
                NotifyScheduledNotificationDismissed(intent);
        }
    }

}
