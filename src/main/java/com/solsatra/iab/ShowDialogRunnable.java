/*
 * Shows a two-button billing dialog over ActivityHolder.activity, with mTitleId as the title
 * resource and mMessageId written into titleView. Buttons 0 and 2 get listener actions 0 and 1.
 * Those handlers cast this runnable back to read mCallback and mPayload, so both fields must be
 * set for the clicks to report results.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.widget.TextView;

import app.ActivityHolder;

public final class ShowDialogRunnable implements Runnable
{
    public ShowDialogRunnable(BillingManager callback, int titleID, int messageID, String payload) {
        mCallback = callback;
        mTitleId = titleID;
        mMessageId = messageID;
        mPayload = payload;
    }

    @Override
    public final void run() {

        Activity activity = ActivityHolder.activity;
        BillingDialog billingDialog = BillingDialog.create(activity, 1, mTitleId);

        TextView textview = billingDialog.titleView;
        // The text is only set when the dialog exposes a title view.
        if (textview != null) {
            textview.setText(mMessageId);
        }

        int btnID = 0;
        DialogClickListener onClickListener = new DialogClickListener(this, billingDialog, 0);
        billingDialog.setButton(btnID, 2131820982, onClickListener);

        btnID = 2;
        onClickListener = new DialogClickListener(this, billingDialog, 1);
        billingDialog.setButton(btnID, 2131820984, onClickListener);

        billingDialog.show();
    }

    public final BillingManager mCallback;
    public final int mMessageId;
    public final int mTitleId;
    public final String mPayload;
}
