/*
 * Handles button clicks on billing dialogs, with mAction choosing the behavior. Actions 0 and 1
 * come from ShowDialogRunnable's two buttons and start a purchase query through GMPUtils. Action 0
 * reports a result bundle. Action 1 waits, refreshes InAppBilling and calls BillingManager's
 * onSuccess or onFailure. Any other action comes from DialogRunnable and reports a cancel bundle.
 * Bundles are passed by reflection to a static method that takes a Bundle, with class and method
 * names from InAppBilling.getString. mRunnable must be a ShowDialogRunnable for actions 0 and 1
 * and a DialogRunnable otherwise, or the casts throw ClassCastException.
 */
package com.solsatra.iab;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;

public final class DialogClickListener implements View.OnClickListener
{
    public DialogClickListener(Runnable runnable, BillingDialog dialog, int action)
    {
        mAction = action;
        mRunnable = runnable;
        mDialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        int variation = mAction;
        Runnable runnable = mRunnable;
        Dialog dialog = mDialog;

        switch (variation) {

            case 0:
            {
                GMPUtils instance_clientutils = GMPUtils.getInstance();
                ShowDialogRunnable showDialogRunnable = (ShowDialogRunnable)runnable;
                BillingManager callback = showDialogRunnable.mCallback;
                PurchaseResponseHandler responseListener = callback.purchaseCallback;
                // The query starts before the dismiss. The 100 ms sleep blocks whatever thread
                // delivers the click, which for a View click is the UI thread.
                instance_clientutils.queryPurchases(responseListener);
                try { Thread.sleep(100);
                } catch (Exception ex) {
                }

                dialog.dismiss();
                Bundle bundle_results = new Bundle();
                String s = InAppBilling.getString(0, 2);
                bundle_results.putInt(s, 2);
                // Each byte-array entry starts as an empty array, so a null payload, region or id
                // gives an empty array instead of a missing key.
                byte[] buffer = new byte[0];
                String key1 = InAppBilling.getString(0, 7);
                String payload = showDialogRunnable.mPayload;
                if (payload != null) buffer = payload.getBytes();
                bundle_results.putByteArray(key1, buffer);
                String key2 = InAppBilling.getString(0, 15);
                // The same payload is written again under a second key.
                String payload2 = showDialogRunnable.mPayload;
                buffer = new byte[0];
                if (payload2 != null) buffer = payload2.getBytes();
                bundle_results.putByteArray(key2, buffer);
                String key3 = InAppBilling.getString(0, 22);
                String mCharRegion = InAppBilling.mCharRegion;
                buffer = new byte[0];
                if (mCharRegion != null) buffer = mCharRegion.getBytes();
                bundle_results.putByteArray(key3, buffer);
                String key4 = InAppBilling.getString(0, 16);
                String charId = InAppBilling.mCharId;
                buffer = new byte[0];
                if (charId != null) buffer = charId.getBytes();
                bundle_results.putByteArray(key4, buffer);
                // The code is -1005 by default and -1008 when mMKTStatusHk is 3.
                int num = -1005;
                int cur2 = InAppBilling.mMKTStatusHk;
                if (cur2 == 3) num = -1008;
                // new String() gives an empty byte array for this key.
                bundle_results.putByteArray(InAppBilling.getString(0, 34), (new String()).getBytes());
                bundle_results.putInt(InAppBilling.getString(0, 33), num);
                bundle_results.putInt(InAppBilling.getString(0, 4), 1);
                bundle_results.putInt(InAppBilling.getString(0, 3), -2);

                // A failed class or method lookup, or a failed invocation, is swallowed, and no
                // result is delivered.
                try {
                    String className = InAppBilling.getString(5, 75);
                    Class<?> observed_class = Class.forName(className);
                    String methodName = InAppBilling.getString(0, 83);
                    Method method = observed_class.getMethod(methodName, Bundle.class);
                    method.invoke(null, bundle_results);
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                // This action dismisses first, then queries, then sleeps 2000 ms on the click
                // thread before reading any status.
                dialog.dismiss();
                GMPUtils instance_clientutils = GMPUtils.getInstance();
                ShowDialogRunnable showDialogRunnable = (ShowDialogRunnable)runnable;
                BillingManager popup = showDialogRunnable.mCallback;
                PurchaseResponseHandler responseListener = popup.purchaseCallback;
                instance_clientutils.queryPurchases(responseListener);

                try { Thread.sleep(2000);
                } catch (Exception ex) {
                }

                InAppBilling inApp = InAppBilling.getInstance();
                // Refreshes the static status fields, which must happen before the reads below.
                inApp.updateStatus();

                int cur = InAppBilling.mMKTStatusHk;
                // Decision trace: if mMKTStatusHk is 3, status 1 gives onFailure(2) and anything
                // else gives onFailure(1). Otherwise status 0 gives onSuccess, 1 gives
                // onFailure(2) and 2 gives onFailure(1). Any other status calls nothing. Example:
                // Hk 0 and status 2 lead to onFailure(1, mItemID).
                if (cur == 3)
                {
                    int cur2 = InAppBilling.mMKTStatus;
                    if (cur2 == 1)
                    {
                        popup.onFailure(2, InAppBilling.mItemID);
                    }
                    else
                    {
                        popup.onFailure(1, InAppBilling.mItemID);
                    }
                }
                else
                {
                    int cur2 = InAppBilling.mMKTStatus;
                    if (cur2 == 0)
                    {
                        popup.onSuccess(InAppBilling.mItemID);
                    }
                    else if (cur2 == 1)
                    {
                        popup.onFailure(2, InAppBilling.mItemID);
                    }
                    else if(cur2 == 2)
                    {
                        popup.onFailure(1, InAppBilling.mItemID);
                    }
                }

                break;
            }

            default:
                // The cancel path, used for DialogRunnable's button. mArgs must be a String or
                // null, because it is cast and used as the payload.
                dialog.dismiss();
                Bundle bundle_onCancel = new Bundle();
                String key0 = InAppBilling.getString(0,2);
                bundle_onCancel.putInt(key0, 0x2);
                byte buffer[] = new byte[0];
                String key1 = InAppBilling.getString(0, 7);
                DialogRunnable dialogRunnable3 = (DialogRunnable)runnable;
                String mPayload = (String)dialogRunnable3.mArgs;
                if (mPayload != null)
                    buffer = mPayload.getBytes();
                bundle_onCancel.putByteArray(key1, buffer);
                String key2 = InAppBilling.getString(0, 15);
                DialogRunnable dialogRunnable2 = (DialogRunnable)runnable;
                String mPayload2 = (String)dialogRunnable2.mArgs;
                buffer = new byte[0];
                if (mPayload2 != null)
                    buffer = mPayload2.getBytes();
                bundle_onCancel.putByteArray(key2, buffer);
                String key3 = InAppBilling.getString(0, 22);
                String charRegion = InAppBilling.mCharRegion;
                buffer = new byte[0];
                if (charRegion != null)
                    buffer = charRegion.getBytes();
                bundle_onCancel.putByteArray(key3, buffer);
                String key4 = InAppBilling.getString(0, 16);
                String charIdValue = InAppBilling.mCharId;
                buffer = new byte[0];
                if (charIdValue != null)
                    buffer = charIdValue.getBytes();
                bundle_onCancel.putByteArray(key4, buffer);
                // These trailing ints match action 0 except for -1 in place of -2, and there is no
                // -1005/-1008 code entry.
                bundle_onCancel.putInt(InAppBilling.getString(0, 4), 1);
                bundle_onCancel.putInt(InAppBilling.getString(0, 3), -1);
                // Failures are swallowed exactly as in action 0, and both paths leave the switch.
                try
                {
                    String className = InAppBilling.getString(5,75);
                    Class<?> observed_class = Class.forName(className);
                    String methodName = InAppBilling.getString(0,83);
                    Method method = observed_class.getMethod(methodName, Bundle.class);
                    method.invoke(null, bundle_onCancel);
                    break;
                } catch(Exception e)
                {
                    break;
                }
        }
    }

    public final int mAction;
    public final Runnable mRunnable;
    public final BillingDialog mDialog;

}
