/*
 * Receives the scheduled-notification broadcast and posts the Notification carried in its extras
 * under the NotificationData id. Nothing is posted if notifications are disabled, if either extra
 * is missing, or if this app's package runs in a foreground process. onReceive assigns notifier
 * before it calls ShouldNotify, which reads it.
 */
package com.solsatra.jpal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;
import java.util.Objects;

// Disable Lint:
@SuppressLint("UnsafeProtectedBroadcastReceiver")
public class NotificationReceiver extends BroadcastReceiver
{

	/**
	 * Assigned at the start of each onReceive; ShouldNotify reads it, so it must be set before
	 * ShouldNotify is called.
	 */
	public NotificationManagerCompat notifier;

	public boolean ShouldNotify(Context context, NotificationData data, Notification notification)
	{
		if (!notifier.areNotificationsEnabled())
		{
			return false;
		}
		if (data == null || notification == null)
		{
			return false;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null list gives no way to tell whether the app is in front, so the notification is
		// posted.
		if (appProcesses == null)
		{
			return true;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// Example: if this app's process is IMPORTANCE_FOREGROUND and its pkgList holds this
			// package, the result is false and nothing is posted. A background process never
			// blocks posting.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				String[] pkgList = appProcess.pkgList;
				for (String pkg : pkgList)
				{
					if(pkg.equals(context.getPackageName()))
						return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		notifier = NotificationManagerCompat.from(context);

		// Intents with any other action are ignored.
		if (Objects.equals(intent.getAction(), NotificationsAPI.INTENT_ACTION_SCHEDULED_NOTIFICATION))
		{
			Bundle data             = intent.getBundleExtra(NotificationsAPI.INTENT_EXTRA_DATA);
			if (data == null)
				return;

			// Both objects are read from the nested bundle stored under INTENT_EXTRA_DATA, not
			// from the intent's top-level extras.
			NotificationData launchData  = data.getParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION_DATA);
			Notification notification = data.getParcelable(NotificationsAPI.INTENT_EXTRA_NOTIFICATION);

			if (ShouldNotify(context, launchData, notification))
			{
				notifier.notify(launchData.getId(), notification);
			}
		}
	}
}
