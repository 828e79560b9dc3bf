package com.solsatra.iab;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

import java.util.HashMap;

import app.ActivityHolder;
import tracking.BundleCallback;

/**
 * Lazily created singleton that holds the billing client and the context it was built with.
 */
public class GMPUtils 
{
    // Static Instance
    public static GMPUtils sInstance = null;
    public static GMPUtils getInstance() 
    {
        if (sInstance == null)
        {
            GMPUtils clientUtils = new GMPUtils();
            sInstance = clientUtils;
            Context context = ActivityHolder.activity;
            clientUtils.mContext = context;
            BillingManager listener = BillingManager.instance;
            // ActivityHolder.activity and BillingManager.instance must both be set before the
            // first call, or build throws IllegalArgumentException. Pending purchases are enabled
            // for one-time products.
            BillingClient billingClient = BillingClient.newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();

            clientUtils.mBillingClient = billingClient;
            sInstance = clientUtils;
        }
        return sInstance;
    }

    private static native void OnConsumeSuccess(String itemID);
    public static void notifyConsumeSuccess(String itemID)
    {
        OnConsumeSuccess(itemID);
    }

    /**
     * A no-op without a purchase token. Otherwise it runs request type 1 with the purchase JSON
     * and signature under keys "a7" and "a8".
     */
    public final void launchConsumeFlow(Activity activity, PurchaseInfo pi)
    {
        boolean isEmpty = TextUtils.isEmpty(pi.getPurchaseToken());

        if (!isEmpty)
        {
            Bundle b = new Bundle();
            String s1 = "a7";
            String s2 = pi.getOriginalJson();
            b.putString(s1, s2);
            s1 = "a8";
            s2 = pi.getSignature();
            b.putString(s1, s2);
            int requestType = 1;
            PurchaseRequest task = new PurchaseRequest(this, null, b, requestType);
            task.execute(activity);
        }
    }

    /**
     * Request type 2: reports each owned purchase of productType (key "b3") to prh.
     */
    public final void reportOwnedPurchases(Activity activity, PurchaseResponseHandler prh, String productType)
    {
        Bundle b = new Bundle();
        String s1 = "b3";
        String s2 = productType;
        b.putString(s1, s2);
        int requestType = 2;
        PurchaseRequest task = new PurchaseRequest(this, prh, b, requestType);
        task.execute(activity);
    }

    /**
     * Runs against mContext, not an activity. queryPurchasesThen also uses type 0 but passes the
     * task to run next in a different constructor slot.
     */
    public final void queryPurchases(PurchaseResponseHandler prh)
    {
        Bundle b = new Bundle();
        int requestType = 0;
        BillingTask task = new BillingTask(this, prh, b, requestType);
        task.execute(this.mContext);
    }

    public final void queryPurchasesThen(BackgroundTask next)
    {
        Bundle b = new Bundle();
        int requestType = 0;
        BillingTask task = new BillingTask(this, b, next, requestType);
        task.execute(this.mContext);
    }

    // Field
    public BillingClient mBillingClient;
    public Context mContext;
    public BundleCallback mSupportClient;
    public static final HashMap pendingRequests = new HashMap();
}
