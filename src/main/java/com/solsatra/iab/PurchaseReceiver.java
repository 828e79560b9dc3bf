package com.solsatra.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import config.BillingConfig;
import app.ActivityHolder;

public final class PurchaseReceiver extends BroadcastReceiver {
    public final BillingConfig config;

    public PurchaseReceiver(BillingConfig config) {
        this.config = config;
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        // The intent's contents are ignored. Any broadcast, when a config was given, marks
        // purchases as updated and calls reportOwnedPurchases for "inapp" on the held activity.
        if (config != null) {
            GMPUtils utils = GMPUtils.getInstance();
            BillingManager manager = BillingManager.instance;
            manager.pendingRefresh = true;
            utils.reportOwnedPurchases(ActivityHolder.activity, manager.restoreCallback, "inapp");
        }

    }
}
