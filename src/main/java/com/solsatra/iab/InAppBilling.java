/*
 * Connects the game library to the billing client. init stores the activity and starts a worker
 * thread. On that thread, start-up registers a resume listener once, asks the server for the
 * banned-service list, and then creates the one BillingManager that getIABTransaction hands out.
 * The list arrives later on another thread into mFRServiceNameList, and c() checks it against
 * installed packages. Because the worker thread, the request callback and game calls all touch the
 * singleton's fields and the static status fields, the list is a synchronized list and the running
 * flag is volatile.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ActivityHolder;
import network.ConnectionFactory;

/**
 * The game's billing bridge. The game sets the static item fields and drives the transaction
 * (getIABTransaction) once init has started billing. Its string lookups and requests are answered
 * by the game library (native); this class holds no copy of those strings.
 *
 * mMKTStatusHk is 3 while a service on the banned-service list is installed (or the list could
 * not be checked); mMKTStatus is 0 when the last purchases query succeeded, 1 when the client is
 * not connected and 2 when the query failed.
 */
public class InAppBilling {
    public static final String TAG = "InAppBilling";

    public static String mItemID;
    public static String mCharRegion;
    public static String mCharId;
    public static String mReqList;
    public static String mRestItemID;
    public static String mNotifyId;
    public static int mMKTStatus;
    public static int mMKTStatusHk;

    /**
     * Created lazily under the class lock in getInstance; every caller shares this one object.
     */
    static InAppBilling sInstance;

    /**
     * Set just before the HTTP task starts. While it is true, requestServiceNames defers instead
     * of sending a second request. Nothing in this class clears it.
     */
    public volatile boolean mIsFRServiceRqstRunning;
    /**
     * Filled by the request callback on another thread. Iterating it still needs the list's own
     * lock, which is why c() holds it.
     */
    public final List<String> mFRServiceNameList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null until operation 1 has run, so getIABTransaction returns null during start-up.
     */
    private IABTransaction mTransaction;
    /**
     * Keeps the lifecycle listener from being registered twice if operation 0 runs again.
     */
    private boolean mLifecycleRegistered;

    public static synchronized InAppBilling getInstance() {
        if (sInstance == null) {
            sInstance = new InAppBilling();
        }
        return sInstance;
    }

    /**
     * Start-up: holds the game's activity and runs operation 0 on a worker thread.
     */
    public static void init(Activity activity) {
        // Must be stored before the thread starts, because operation 0 reads it back from
        // ActivityHolder.
        ActivityHolder.activity = activity;
        new Thread(new DispatchRunnable(0, 0, getInstance())).start();
    }

    public final IABTransaction getIABTransaction() {
        return mTransaction;
    }

    /**
     * 0: start-up (resume listener, banned-service list, then 1); 1: builds the billing manager,
     * which connects the client and queries the owned purchases.
     */
    public final void handleOperations(int op) {
        switch (op) {
            case 0: {
                Activity activity = ActivityHolder.activity;
                synchronized (this) {
                    // With no activity the flag stays false, so a later run of operation 0 can
                    // still register the listener.
                    if (!mLifecycleRegistered && activity != null) {
                        activity.getApplication().registerActivityLifecycleCallbacks(
                                new ActivityLifecycleListener(new WeakReference(activity)));
                        mLifecycleRegistered = true;
                    }
                }
                // The list request is asynchronous; operation 1 runs straight after it without
                // waiting for the list to arrive.
                requestServiceNames();
                handleOperations(1);
                break;
            }
            case 1: {
                synchronized (this) {
                    // Checked inside the lock, so two concurrent runs of operation 1 build only
                    // one manager.
                    if (mTransaction == null) {
                        mTransaction = new BillingManager(new ServerInfo());
                    }
                }
                break;
            }
            default:
                dbg(TAG, "unknown operation " + op);
                break;
        }
    }

    /**
     * Asks the server (address a(21, 4), query a(23, 2)) for the banned-service list, which
     * ServiceNameCallback stores. While a request runs, a new one is tried again 2 s later.
     */
    public final void requestServiceNames() {
        // Returns without sending anything; the started thread makes the next attempt.
        if (mIsFRServiceRqstRunning) {
            new Thread(new RetryRunnable2(this, 1)).start();
            return;
        }
        String address = a(21, 4);
        String query = a(23, 2);
        // Returns before the flag is set, so a later ensureReady call may ask again.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(query)) {
            dbg(TAG, "[Get srvc name List] no server address");
            return;
        }
        // Set before execute, so a call arriving meanwhile takes the deferred path instead of
        // sending twice.
        mIsFRServiceRqstRunning = true;
        Bundle request = new Bundle();
        request.putString("a1", address);
        request.putString("a2", query);
        request.putInt("a3", 0);
        HttpRequestTask task = new HttpRequestTask(new ConnectionFactory(), new ServiceNameCallback(this, gk()));
        task.bundle = request;
        task.execute(ActivityHolder.activity);
    }

    // Sets mMKTStatusHk to 3 when a service on the banned-service list is installed.
    public final void c() {
        Activity activity = ActivityHolder.activity;
        if (activity == null) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        // Holding the list's lock keeps the callback from changing the list mid-loop.
        synchronized (mFRServiceNameList) {
            for (String name : mFRServiceNameList) {
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so reaching the next line means this name is installed. The loop
                    // stops at the first hit. Nothing here ever lowers the value again.
                    packageManager.getPackageInfo(name, 0);
                    mMKTStatusHk = 3;
                    return;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
    }

    // Asks for the banned-service list when none has come yet, then checks it.
    public final void ensureReady() {
        // Both tests are needed: an empty list with a request already running would otherwise
        // start another deferral thread. If the list is still empty, c() changes nothing.
        if (mFRServiceNameList.isEmpty() && !mIsFRServiceRqstRunning) {
            requestServiceNames();
        }
        c();
    }

    // Refreshes mMKTStatusHk, and sets mMKTStatus to 1 while the billing client is not connected.
    public final void updateStatus() {
        c();
        GMPUtils utils = GMPUtils.getInstance();
        // Only ever sets 1; the other status values are set elsewhere.
        if (utils.mBillingClient == null || !utils.mBillingClient.isReady()) {
            mMKTStatus = 1;
        }
    }

    // The game library's string lookups (by table and index) and item requests.
    public static native String a(int table, int index);

    public static native String getKey(int table, int index);

    public static native String getString(int table, int index);

    public static native String getConstant(int table, int index);

    public static native String GET_STR_CONST(int index);

    public static native String GET_FQCN(int index);

    public static native String request(int op, Object arg, int index, String key);

    public static native String request(int op, Object arg, String name, String key);

    // The encoded public key of the purchase signature check.
    public static native String gk();

    public static void dbg(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void err(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void jdump(String tag, String json) {
        // String.valueOf turns a null json into the text "null", so Log.v still gets a message.
        Log.v(tag, String.valueOf(json));
    }

    /**
     * level and channel are ignored; everything is logged at info level under TAG.
     */
    public static void ll_info(int level, int channel, String msg) {
        Log.i(TAG, msg);
    }

    public static void dbg_exception(Exception e) {
        Log.w(TAG, e);
    }
}
