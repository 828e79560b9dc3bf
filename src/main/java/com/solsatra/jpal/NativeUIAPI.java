/*
 * Shows a native-requested modal AlertDialog and reports which button was pressed. The caller
 * builds a NativeAlertParams with a title, message and default action and may add more actions.
 * ShowModalAlert looks up each text as a string resource in the activity's chosen language, maps
 * each action type to the positive, negative or neutral button, and creates and shows the dialog
 * on the UI thread. A click sends the action's index and the registered native context to
 * NotifyModalAlertAction. A second ShowModalAlert is refused while an earlier dialog is still
 * waiting to be created.
 */
package com.solsatra.jpal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

@Keep
public class NativeUIAPI {

	@Keep
	public class NativeAlertParams
	{
		/**
		 * text is a string resource name, or literal text when no such resource exists; type 0 is
		 * OK, 1 is Cancel, and any other value is custom.
		 */
		public class Action
		{
			public String text;
			public int	type;
		}

		public NativeAlertParams(String title, String message, String defaultAction, int defaultActionType)
		{
			mTitle=title;
			mText=message;
			mDefaultAction.text=defaultAction;
			mDefaultAction.type=defaultActionType;
		}
		/**
		 * Extra actions get indexes in the order they are added, starting at 1, because the
		 * default action is 0.
		 */
		public void AddAction(String text, int actionType)
		{
			Action action = new Action ();
			action.text=text;
			action.type=actionType;
			mExtraActions.add(action);
		}
		public Action GetDefaultAction()
		{
			return mDefaultAction;
		}
		public ArrayList<Action>	GetExtraActions()
		{
			return mExtraActions;
		}
		public String GetText()
		{
			return mText;
		}
		public String GetTitle()
		{
			return mTitle;
		}
		public void SetText(String text)
		{
			mText = text;
		}
		public void SetTitle(String title)
		{
			mTitle = title;
		}

		private String	mTitle;
		private String	mText;
		private Action	mDefaultAction = new Action();
		private ArrayList<Action>	mExtraActions = new ArrayList<Action>();
	}

	private native void NotifyModalAlertAction(long nativeContext, int actionIndex);
	/**
	 * The dialog has one positive, one negative and one neutral slot, so a later action of the
	 * same kind replaces the earlier button on the builder, and the replacing action's index is
	 * the one reported.
	 */
	private void addActionToModalAlert(NativeAlertParams.Action action, final int actionIndex)
	{
		String actionText = getLocalizedResourceString(action.text);

		DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener ()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// mNativeContext is read at click time, so after UnregisterNativeContext a click
				// reports 0 as the context.
				NotifyModalAlertAction(mNativeContext, actionIndex);
				dialog.dismiss();
			}
		};

		switch (action.type)
		{
		case kActionTypeOk:
			mAlertDialogBuilder.setPositiveButton(actionText, actionListener);
			break;
		case kActionTypeCancel:
			mAlertDialogBuilder.setNegativeButton(actionText, actionListener);
			break;
		default:
			// custom action uses the neutral button
			mAlertDialogBuilder.setNeutralButton(actionText, actionListener);
			break;
		}
	}

	private String getLocalizedResourceString(String resourceName)
	{
		try
		{
			JPal activity = (JPal)mActivity;
			Resources resources = activity.GetLocalizedResources();

			int resID = resources.getIdentifier(resourceName, "string", mActivity.getPackageName());
			// getIdentifier returns 0 when no string of that name exists; any exception, including
			// the cast, also leaves the name unchanged.
			if (resID != 0)
				resourceName = resources.getString(resID);
		}
		catch (Exception e)
		{
			// resource not found; fall back to default resource
		}

		return resourceName;
	}

    public NativeAlertParams CreateNativeAlertParams(String title, String message, String defaultAction, int defaultActionType)
	{
		return new NativeAlertParams(title, message, defaultAction, defaultActionType);
	}

	public void HideModalAlert()
	{
		// Runs on the UI thread; it does nothing when no alert is shown.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mAlert != null)
				{
					mAlert.hide();
					mAlert = null;
				}
			}
		});
	}

	public void RegisterNativeContext(long nativeContext)
	{
		mNativeContext = nativeContext;
	}

	/**
	 * A non-null builder means an earlier call's dialog has not yet been created on the UI thread,
	 * so this returns false. A dialog already on screen does not block a new one; the new dialog
	 * just replaces mAlert. true means the dialog was queued for display.
	 */
	public synchronized boolean ShowModalAlert(NativeAlertParams alertParams)
	{
		if (mAlertDialogBuilder != null)
			return false;

		String alertTitle = getLocalizedResourceString(alertParams.GetTitle());
		String alertMessage = getLocalizedResourceString(alertParams.GetText());

		mAlertDialogBuilder = new AlertDialog.Builder(mActivity);
		mAlertDialogBuilder.setTitle(alertTitle);
		mAlertDialogBuilder.setMessage(alertMessage);
		mAlertDialogBuilder.setCancelable(false);

		int actionIndex = 0;
		// Example: a default action and two extras are reported as 0, 1 and 2.
		addActionToModalAlert(alertParams.GetDefaultAction(), actionIndex++);
		for (NativeAlertParams.Action action : alertParams.GetExtraActions())
			addActionToModalAlert(action, actionIndex++);

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAlert = mAlertDialogBuilder.create();
				mAlert.show();
				// Clearing the builder on the UI thread, after show, is what lets the next
				// ShowModalAlert through.
				mAlertDialogBuilder = null;
			}
		});

		return true;
	}

	public void UnregisterNativeContext()
	{
		mNativeContext = 0;
	}

	public NativeUIAPI(Activity mainActivity)
	{
		mActivity = mainActivity;
	}

	private Activity 		mActivity;
	/**
	 * volatile because these fields are written on the caller's thread and read on the UI thread.
	 */
	private volatile long 	mNativeContext = 0;
	private volatile AlertDialog.Builder mAlertDialogBuilder = null;
	private AlertDialog mAlert = null;

	private static final int kActionTypeOk = 0;
	private static final int kActionTypeCancel = 1;
	private static final int kActionTypeCustom = 2;
}
