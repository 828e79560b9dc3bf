/*
 * Click listener that dismisses its BillingDialog. Every index, including values not listed, takes
 * the same dismiss path, so index only records which case created the listener.
 */
package com.solsatra.iab;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int index;

    public final BillingDialog dialog;

    public DismissClickListener(BillingDialog dlg, int idx) {
        index = idx;
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
