package com.solsatra.olplatform;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Key/value pairs shared between the maker's apps. Each app holds its own values in its
 * KeyProvider ("content://<package>.KeyProvider/key/"); a value missing here is looked up in the
 * values read from the other apps' providers. solsatraPackages lists the provider authorities
 * found on the device and is the lock for every write through them.
 */
public class OLPDataSharing {
    static final String AUTHORITY_SUFFIX = ".KeyProvider";
    static final String COLUMN_KEY = "key";
    static final String COLUMN_VALUE = "value";

    public static final List<String> solsatraPackages = new ArrayList<String>();
    public static final HashMap<String, String> externalProvidersValuesHM = new HashMap<String, String>();
    public static Context s_applicationContext = null;
    public static String s_applicationPackageName = "";
    /**
     * When set, the provider list is built on a worker thread (ActivityTask(1)) instead of inside
     * Init().
     */
    public static boolean s_useStartupTimeImprovement = true;

    public static void Init(Context context, boolean useV2KeyDerivation, String diff)
    {
        s_applicationContext = context;
        s_applicationPackageName = context.getPackageName();
        Encrypter.Init(useV2KeyDerivation, diff);

        if (!s_useStartupTimeImprovement)
            InitSolsatraPackages();
        new Thread(new ActivityTask(1)).start();
    }

    /**
     * Fills solsatraPackages with the authority of every installed KeyProvider of the maker's
     * apps, this app's own included.
     */
    public static void InitSolsatraPackages()
    {
        List<String> found = new ArrayList<String>();
        try {
            List<PackageInfo> packages = s_applicationContext.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            for (PackageInfo info : packages) {
                if (info.providers == null || !info.packageName.startsWith("com.solsatra."))
                    continue;
                for (ProviderInfo provider : info.providers) {
                    if (provider.authority != null && provider.authority.endsWith(AUTHORITY_SUFFIX))
                        found.add(provider.authority);
                }
            }
        } catch (Exception e) {
        }
        synchronized (solsatraPackages) {
            solsatraPackages.clear();
            solsatraPackages.addAll(found);
        }
    }

    static Uri ownUri()
    {
        return Uri.parse("content://" + s_applicationPackageName + AUTHORITY_SUFFIX + "/key/");
    }

    /**
     * Reads every pair of the provider at uri into externalProvidersValuesHM. Without overwrite a
     * key already read from another provider keeps its value.
     */
    public static void fillDBArray(Uri uri, boolean overwrite)
    {
        Cursor cursor = null;
        try {
            cursor = s_applicationContext.getContentResolver().query(uri, new String[] {COLUMN_KEY, COLUMN_VALUE}, null, null, null);
            if (cursor == null)
                return;
            synchronized (externalProvidersValuesHM) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    if (overwrite || !externalProvidersValuesHM.containsKey(key))
                        externalProvidersValuesHM.put(key, cursor.getString(1));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static void AddOrUpdate(Uri uri, String key, String value)
    {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            if (s_applicationContext.getContentResolver().update(uri, values, COLUMN_KEY + "=?", new String[] {key}) <= 0)
                s_applicationContext.getContentResolver().insert(uri, values);
        } catch (Exception e) {
        }
    }

    /**
     * This app's value, else the one another app shares (then copied into this app's provider),
     * else "".
     */
    public static String getSharedValue(String key)
    {
        String value = null;
        Cursor cursor = null;
        try {
            cursor = s_applicationContext.getContentResolver().query(ownUri(), new String[] {COLUMN_VALUE}, COLUMN_KEY + "=?", new String[] {key}, null);
            if (cursor != null && cursor.moveToFirst())
                value = cursor.getString(0);
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (TextUtils.isEmpty(value)) {
            synchronized (externalProvidersValuesHM) {
                value = externalProvidersValuesHM.get(key);
            }
            if (TextUtils.isEmpty(value))
                return "";
            new KeyUpdateThread(key, value, 1).start();
        }
        return value;
    }

    /**
     * Written into this app's provider at once, into the other apps' providers on a worker
     * thread.
     */
    public static void setSharedValue(String key, String value)
    {
        synchronized (solsatraPackages) {
            AddOrUpdate(ownUri(), key, value);
        }
        new KeyUpdateThread(key, value, 0).start();
    }

    public static void deleteSharedValue(String key)
    {
        synchronized (externalProvidersValuesHM) {
            externalProvidersValuesHM.remove(key);
        }
        synchronized (solsatraPackages) {
            try {
                s_applicationContext.getContentResolver().delete(ownUri(), COLUMN_KEY + "=?", new String[] {key});
            } catch (Exception e) {
            }
            for (String authority : solsatraPackages) {
                try {
                    s_applicationContext.getContentResolver().delete(Uri.parse("content://" + authority + "/key/"), COLUMN_KEY + "=?", new String[] {key});
                } catch (Exception e) {
                }
            }
        }
    }
}
