package com.solsatra.iab;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.S_2;

import java.util.HashMap;

import app.ActivityHolder;
import billing.TestBillingClient;
import billing.BillingClientBase;
import billing.ClientConfig;
import support.EventUtils;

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
            ClientConfig pbc = new ClientConfig();
            pbc.enablePendingPurchases = true;
            pbc.enableAutoReconnect = false;
            BillingManager listener = BillingManager.instance;
            // ActivityHolder.activity and BillingManager.instance must both be set before the
            // first call, or this throws IllegalArgumentException.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }

            // The testing client is used when the manifest enables billing overrides testing.
            boolean overridesTesting = false;
            // Any failure reading manifest metadata leaves overridesTesting false, so the regular
            // client is used.
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                overridesTesting = (bundle != null) && (bundle
                        .getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false));
            } catch (Exception e) {
                int flag = S_2.a;
            }

            BillingClientBase billingClientBase;
            if (overridesTesting) {
                billingClientBase = new TestBillingClient(pbc, context, listener);
            } else {
                billingClientBase = new BillingClientBase(pbc, context, listener);
            }

            clientUtils.mBillingClient = billingClientBase;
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
     * A silent no-op when pi.d() is empty. Otherwise it runs request type 1 with pi.a and pi.b
     * under keys "a7" and "a8".
     */
    public final void launchConsumeFlow(Activity activity, PurchaseInfo pi)
    {
        String purchaseToken = pi.a;

        boolean isEmpty = TextUtils.isEmpty(pi.d());

        if (!isEmpty)
        {
            Bundle b = new Bundle();
            String s1 = "a7";
            String s2 = pi.a;
            b.putString(s1, s2);
            s1 = "a8";
            s2 = pi.b;
            b.putString(s1, s2);
            int requestType = 1;
            ActivityBillingTask task = new ActivityBillingTask(this, null, b, requestType);
            task.execute(activity);
        }
    }

    /**
     * Request type 2, with the sku under key "b3".
     */
    public final void launchPurchaseFlow(Activity activity, PurchaseResponseHandler prh, String sku)
    {
        Bundle b = new Bundle();
        String s1 = "b3";
        String s2 = sku;
        b.putString(s1, s2);
        int requestType = 2;
        ActivityBillingTask task = new ActivityBillingTask(this, prh, b, requestType);
        task.execute(activity);
    }

    /**
     * Runs against mContext, not an activity. queryPurchaseHistory also uses type 0 but passes the
     * handler in a different constructor slot.
     */
    public final void queryPurchases(PurchaseResponseHandler prh)
    {
        Bundle b = new Bundle();
        int requestType = 0;
        BillingTask task = new BillingTask(this, prh, b, requestType);
        task.execute(this.mContext);
    }

    public final void queryPurchaseHistory(BackgroundTask cb)
    {
        Bundle b = new Bundle();
        int requestType = 0;
        BillingTask task = new BillingTask(this, b, cb, requestType);
        task.execute(this.mContext);
    }

    // Field
    public BillingClientBase mBillingClient;
    public Context mContext;
    public EventUtils mSupportClient;
    public static final HashMap pendingRequests = new HashMap();
}
