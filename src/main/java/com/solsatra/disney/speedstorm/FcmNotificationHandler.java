package com.solsatra.disney.speedstorm;

import app.internal.FirebaseMessagingRegistry;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.jpal.BaseNotificationHandler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import ui.TokenFetchRunnable;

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
			FirebaseMessagingRegistry registry = FirebaseMessaging.k;
			FirebaseMessaging instance;
			synchronized (FirebaseMessaging.class) {
				instance = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
			}
			// Fetch the token on the messaging executor and wait for the result
			TaskCompletionSource<String> source = new TaskCompletionSource<>();
			TokenFetchRunnable fetch = new TokenFetchRunnable(17, instance, source);
			instance.f.execute(fetch);
			// Any failure returns an empty string. This includes a call on the main thread, where
			// Tasks.await throws.
			token = Tasks.await(source.getTask());
		}
		catch (Exception e) {
			e.getMessage();
		}

		return token;
	}

	public FcmNotificationHandler(final Activity activity, final Bundle srv_notif_data) {
		super(activity, srv_notif_data);
	}
}
