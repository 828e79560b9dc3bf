/*
 * Tracks the rear-facing window area and drives a transfer session. The controller's info updates
 * arrive in accept, fold changes arrive in onFoldDetectedChanged, and the session callbacks record
 * whether a session is open. The fields are assigned from outside: windowAreaController, executor
 * and context must be set before a transfer is attempted, and context is cast to Activity.
 */
package app.foldable;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.area.WindowAreaCapability;
import androidx.window.area.WindowAreaInfo;
import androidx.window.area.WindowAreaSession;
import androidx.window.area.WindowAreaSessionCallback;
import androidx.window.java.area.WindowAreaControllerCallbackAdapter;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The rear display: follows the window areas the controller reports, and moves the activity to
 * the rear-facing one while a fold is detected, ending that session when it is not.
 */
public final class WindowAreaState implements Consumer<List<WindowAreaInfo>>, WindowAreaSessionCallback
{
	public boolean sessionActive;
	public boolean foldDetected;
	public WindowAreaSession session;
	public WindowAreaInfo areaInfo;
	public WindowAreaCapability.Status status;
	public WindowAreaControllerCallbackAdapter windowAreaController;
	public Executor executor;
	public Context context;

	/**
	 * The window-area info listener: keeps the rear-facing area and its transfer status.
	 */
	@Override
	public void accept(List<WindowAreaInfo> infos)
	{
		// Both fields are reset first, so a list with no rear-facing area leaves no stale token or
		// status. If several areas are rear-facing, the last one wins.
		areaInfo = null;
		status = null;
		for (WindowAreaInfo info : infos)
		{
			if (info.getType() == WindowAreaInfo.Type.TYPE_REAR_FACING)
			{
				areaInfo = info;
				status = info.getCapability(WindowAreaCapability.Operation.OPERATION_TRANSFER_ACTIVITY_TO_AREA).getStatus();
			}
		}
		// Re-applies the current fold flag against the new status, so a fold seen before the area
		// became available starts the transfer now.
		onFoldDetectedChanged(foldDetected);
	}

	public void onFoldDetectedChanged(boolean detected)
	{
		if (detected)
		{
			// Only one transfer at a time. A status that is null or not available skips the
			// transfer, and an available status also guarantees that areaInfo is non-null here.
			if (!sessionActive && status == WindowAreaCapability.Status.WINDOW_AREA_STATUS_AVAILABLE)
			{
				windowAreaController.transferActivityToWindowArea(areaInfo.getToken(), (Activity)context, executor, this);
			}
		}
		else if (session != null)
		{
			// Only closes the session; session and sessionActive are cleared in onSessionEnded,
			// not here.
			session.close();
		}
	}

	@Override
	public void onSessionStarted(WindowAreaSession session)
	{
		this.session = session;
		sessionActive = true;
	}

	@Override
	public void onSessionEnded(Throwable t)
	{
		session = null;
		sessionActive = false;
	}
}
