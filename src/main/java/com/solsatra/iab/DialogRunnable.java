/*
 * Runs one of three jobs, chosen by mAction. Action 0 shows a one-button billing dialog. Action 1
 * is the UI-thread step that follows background work. Any other value calls
 * BackgroundTask.doInBackground with mArgs and posts the Integer result back as a new action-1
 * runnable.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.ActivityHolder;

public final class DialogRunnable implements Runnable
{
    public DialogRunnable(int action, Object target, Object args)
    {
        mAction = action;
        mTarget = target;
        mArgs = args;
    }

    @Override
    public final void run()
    {
        int action = mAction;
        Object target = mTarget;

        switch (action)
        {
            default:
                // mTarget must be a BackgroundTask and mArgs a Bundle. The result is only posted
                // back when task.context is non-null, and that context must be an Activity.
                BackgroundTask task = ((BackgroundTask)target);
                Integer result = task.doInBackground((Bundle) mArgs);
                Context context = task.context;
                if (context != null)
                {
                    ((Activity) context).runOnUiThread(new DialogRunnable(1, task, result));
                }
                break;

            case 0: {
                Activity activity = ActivityHolder.activity;
                BillingDialog dialogInst = BillingDialog.create(activity, 0, 2131821110);

                TextView textview = dialogInst.titleView;
                if (textview != null) {
                    textview.setText(2131821094);
                }

                int btnID = 1;
                // Listener action 2 lands in DialogClickListener's cancel branch, which reads this
                // runnable's mArgs as the payload.
                DialogClickListener onClickListener = new DialogClickListener(this, dialogInst, 2);
                dialogInst.setButton(btnID, 2131820983, onClickListener);

                dialogInst.show();

                break;
            }

            case 1: {
                // The background result needs no further handling here.
                break;
            }
        }
    }

    public final int mAction;

    public final Object mArgs;

    public final Object mTarget;
}
