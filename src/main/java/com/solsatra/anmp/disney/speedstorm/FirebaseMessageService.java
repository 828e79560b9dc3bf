/*
 * Turns Firebase Cloud Messaging data messages into system notifications. onMessageReceived copies
 * the data map into a Bundle, reads title, body and type, and takes a recycled id from a shared
 * counter. It builds the tap intent by type: launch opens MainActivity, url and igpcode open the
 * link, and anything else uses an empty intent. One NotificationData built from id, title and body
 * rides in both the tap and the dismiss intent. The high-importance "default" channel is created
 * before the notification is posted. onNewToken only waits for the current token.
 */
package com.solsatra.anmp.disney.speedstorm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solsatra.jpal.NotificationData;
import com.solsatra.jpal.NotificationParams;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import util.PushMessageHelper;

public class FirebaseMessageService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Kept as the tap target only for the launch type; every other branch replaces it.
        Intent intent = new Intent(this, MainActivity.class);
        // A message with no data entries posts nothing.
        if (!remoteMessage.getData().isEmpty()) {
            Bundle bundle = new Bundle();
            for (Map.Entry entry : remoteMessage.getData().entrySet()) {
                try {
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                } catch (Exception unused) {
                }
            }
            if (!bundle.isEmpty()) {
                String title = bundle.getString("title");
                String body = bundle.getString("body");
                String type = bundle.getString("type");
                // Notification ids cycle through 0..31
                int notificationId = PushMessageHelper.notificationCounter + 1;
                // Shared static counter: 30 becomes id 31, then 31 becomes 32, which resets both
                // the counter and the id to 0. A later notification that gets a reused id replaces
                // the earlier one with that id.
                PushMessageHelper.notificationCounter = notificationId;
                if (notificationId >= 32) {
                    PushMessageHelper.notificationCounter = 0;
                    notificationId = 0;
                }
                // A missing or empty type is handled as info.
                if (type == null || type.isEmpty()) {
                    type = "info";
                }
                int typeCode;
                // Unknown types map to -1 and, like info, fall to the empty-intent branch below.
                switch (type) {
                    case "launch":
                        typeCode = 0;
                        break;
                    case "url":
                        typeCode = 1;
                        break;
                    case "info":
                        typeCode = 2;
                        break;
                    case "igpcode":
                        typeCode = 3;
                        break;
                    default:
                        typeCode = -1;
                        break;
                }
                if (typeCode == 0) {
                    intent.setAction("JPAL_NOTIFICATION_LAUNCH_ACTION");
                } else if (typeCode == 1 || typeCode == 3) {
                    String url = bundle.getString("url");
                    if (url != null && !url.isEmpty()) {
                        // The view intent is built only from a non-empty url.
                        intent = null;
                        try {
                            // igpcode links get device and game details appended as query parameters
                            if (type.equals("igpcode")) {
                                url = url + "&hdidfv=" + PushMessageHelper.getHdidfv(this)
                                        + "&ver=" + PushMessageHelper.encodeQueryValue("1.14.0f")
                                        + "&d=" + PushMessageHelper.encodeQueryValue(Build.MODEL)
                                        + "&f=" + PushMessageHelper.encodeQueryValue(Build.VERSION.RELEASE)
                                        + "&game_ver=" + PushMessageHelper.encodeQueryValue("1.14.0f")
                                        + "&country=" + PushMessageHelper.encodeQueryValue(Locale.getDefault().getCountry())
                                        + "&lg=" + PushMessageHelper.encodeQueryValue(Locale.getDefault().getLanguage());
                            }
                            // The flag starts the browser in its own task, apart from the game's.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } catch (Exception unused) {
                        }
                    } else {
                        // url or igpcode with no url: the tap intent has no target.
                        intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {
                    intent = new Intent();
                }
                // Only id, title and body are passed in; sound, custom attributes and priority are
                // read back from params.
                NotificationParams params = new NotificationParams(notificationId, title, body);
                NotificationData data = new NotificationData();
                data.setId(params.GetId());
                data.setTitle(params.GetTitle());
                data.setBody(params.GetBody());
                data.setSound(params.GetSound());
                data.setCustomAttributes(params.GetCustomAttributes());
                int priority = params.GetPriority();
                // Added to whichever intent the branches produced, including the launch intent for
                // MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle launchExtras = new Bundle();
                // Tap extras carry action 0 and the delete extras below carry -1, so the receiver
                // can tell a tap from a dismissal while getting the same data.
                launchExtras.putParcelable("JPAL_NOTIFICATION_LAUNCH", data);
                launchExtras.putInt("JPAL_NOTIFICATION_LAUNCH_ACTION", 0);
                intent.putExtra("JPAL_NOTIFICATION_INTENT_EXTRA", launchExtras);
                // The request code is the notification id. FLAG_CANCEL_CURRENT drops any earlier
                // pending intent with that id, so a reused id does not keep the old extras.
                PendingIntent contentIntent = PendingIntent.getActivity(this, data.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder compatNotificationBuilder = new NotificationCompat.Builder(this, "default");
                compatNotificationBuilder.setContentTitle(data.getTitle());
                compatNotificationBuilder.setContentText(data.getBody());
                compatNotificationBuilder.setPriority(priority);
                compatNotificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                // Small icon drawable resource
                compatNotificationBuilder.setSmallIcon(R.drawable.pn_icon);
                compatNotificationBuilder.setContentIntent(contentIntent);
                // Large icon drawable resource
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                compatNotificationBuilder.setLargeIcon(largeIcon);
                compatNotificationBuilder.setAutoCancel(true);
                // A group key unique per id keeps link notifications from being bundled together.
                if (type.equals("url") || type.equals("igpcode")) {
                    compatNotificationBuilder.setGroup("NON_GROUP" + data.getId());
                }
                Intent deleteBroadcast = new Intent("JPAL_FIRED_NOTIFICATION_DELETE");
                deleteBroadcast.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle deleteExtras = new Bundle();
                deleteExtras.putParcelable("JPAL_NOTIFICATION_LAUNCH", data);
                deleteExtras.putInt("JPAL_NOTIFICATION_LAUNCH_ACTION", -1);
                deleteBroadcast.putExtra("JPAL_NOTIFICATION_INTENT_EXTRA", deleteExtras);
                // Same request code and cancel-current rule as the tap intent, but delivered as a
                // broadcast when the user clears the notification.
                PendingIntent deleteIntent = PendingIntent.getBroadcast(this, params.GetId(), deleteBroadcast, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                compatNotificationBuilder.setDeleteIntent(deleteIntent);
                compatNotificationBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // The channel must exist before notify. Creating it again on later messages keeps
                // the existing channel, and the same id is reused.
                NotificationChannel notificationChannel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH);
                getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
                // Posted under the recycled id, so it replaces any showing notification with that
                // id.
                NotificationManagerCompat.from(this).notify(params.GetId(), compatNotificationBuilder.build());
            }
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public final void onNewToken(String token) {
        try {
            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance();
            }
            Tasks.await(firebaseMessaging.getToken());
        } catch (Exception e) {
        }
    }
}
