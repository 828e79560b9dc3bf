package com.solsatra.disney.speedstorm;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.jpal.BaseNotificationHandler;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FcmNotificationHandler extends BaseNotificationHandler
{
	/**
	 * Blocks the calling thread until the token task finishes, with no timeout.
	 */
	@Override
    public final String GetDeviceToken()
	{
		String token = "";

		try {
			FirebaseMessaging instance;
			synchronized (FirebaseMessaging.class) {
				instance = FirebaseMessaging.getInstance();
			}
			// Fetch the token on the messaging executor and wait for the result
			// Any failure returns an empty string. This includes a call on the main thread, where
			// Tasks.await throws.
			token = Tasks.await(instance.getToken());
		}
		catch (Exception e) {
		}

		return token;
	}

	public FcmNotificationHandler(final Activity activity, final Bundle srv_notif_data) {
		super(activity, srv_notif_data);
	}
}
