/*
 * ServiceConnection that passes connect, disconnect and binding-died events to native callbacks,
 * together with the long context value and the service index it was created with. On connection it
 * wraps the binder in a Messenger, which SendMessage then uses to post requests to the service.
 */
package com.solsatra.disney.speedstorm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Keep;

@Keep
public class PrewarmServiceConnection implements ServiceConnection
{
	private long mContext;
	private int mServiceIdx;
	private Messenger mMessenger;

	public PrewarmServiceConnection(final long context, final int serviceIdx)
	{
		mContext = context;
		mServiceIdx = serviceIdx;
	}

	@Override
	public void onServiceConnected(final ComponentName className, final IBinder service)
	{
		mMessenger = new Messenger(service);
		OnServiceConnected(mContext, mServiceIdx);
	}

	@Override
	public void onServiceDisconnected(final ComponentName className)
	{
		OnServiceDisconnected(mContext, mServiceIdx);
	}

	@Override
	public void onBindingDied(final ComponentName className)
	{
		OnBindingDied(mContext, mServiceIdx);
	}

	/**
	 * This requires onServiceConnected to have run first, because before that mMessenger is null
	 * and the send throws NullPointerException.
	 */
	public void SendMessage(final Message msg) throws RemoteException {
		mMessenger.send(msg);
	}

	public native void OnServiceConnected(final long context, final int serviceIdx);
	public native void OnServiceDisconnected(final long context, final int serviceIdx);
	public native void OnBindingDied(final long context, final int serviceIdx);
}
