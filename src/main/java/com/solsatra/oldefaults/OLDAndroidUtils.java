/*
 * Resolves app storage folder paths and the total size of the data partition from an Activity
 * passed to SetActivity, which must succeed before any getter can work. Each getter catches every
 * exception, returns an empty string or zero on failure, and records the reason in
 * lastErrorMessage, which GetLastErrorMessage reads back. Most public methods clear that message
 * on entry, so it describes only the latest call.
 */
package com.solsatra.oldefaults;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class OLDAndroidUtils
{
    /**
     * Shared by every getter; null until SetActivity accepts an Activity.
     */
    private static Activity activity = null;

    private static String lastErrorMessage = "";

    public static Context GetApplicationContext()
    {
        Context context = null;

        try
        {
            // If SetActivity has not succeeded, activity is null and the resulting exception is
            // caught, so callers get null rather than a throw; unlike the other getters this
            // method does not clear lastErrorMessage first.
            context = activity.getApplicationContext();
        }
        catch (Exception e)
        {
            lastErrorMessage = "Java GetApplicationContext() Exception thrown  :" + e;
        }

        return context;
    }

    public static String GetCacheFolderPath()
    {
        lastErrorMessage = "";
        String folderPath = "";

        try
        {
            // A null context from GetApplicationContext makes this chain throw; the catch below
            // replaces that method's message with its own and the empty path is returned.
            folderPath = GetApplicationContext().getCacheDir().getAbsolutePath();
        }
        catch (Exception e)
        {
            lastErrorMessage = "Java GetCacheFolderPath() Exception thrown  :" + e;
        }

        return folderPath;
    }

    public static String GetDataFolderPath()
    {
        lastErrorMessage = "";
        String folderPath = "";

        try
        {
            // getExternalFilesDir(null) gives the app's external files root and can return null
            // when shared storage is unavailable; that case is caught like any other failure.
            folderPath = GetApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        }
        catch (Exception e)
        {
            lastErrorMessage = "Java GetDataFolderPath() Exception thrown  :" + e;
        }

        return folderPath;
    }

    public static String GetLastErrorMessage()
    {
        return lastErrorMessage;
    }

    public static String GetSaveFolderPath()
    {
        lastErrorMessage = "";
        String folderPath = "";

        try
        {
            folderPath = GetApplicationContext().getFilesDir().getAbsolutePath();
        }
        catch (Exception e)
        {
             lastErrorMessage = "Java GetSaveFolderPath() Exception thrown  :" + e;
        }

        return folderPath;
    }

    public static int GetTotalSpace()
    {
        lastErrorMessage = "";
        int totalSpaceInMB = 0;

        try
        {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            // The product is formed in long so large partitions do not overflow before the divide;
            // e.g. 16777216 blocks of 4096 bytes is 68719476736 bytes, which divided by 1048576
            // gives 65536 MB.
            long totalSpace = stat.getBlockCountLong() * stat.getBlockSizeLong();
            totalSpaceInMB = (int)(totalSpace / (1024 * 1024));
            // The int cast can wrap above Integer.MAX_VALUE megabytes; a wrapped negative result
            // is reported as 0.
            if (totalSpaceInMB < 0)
                totalSpaceInMB = 0;
        }
        catch (Exception e)
        {
            lastErrorMessage = "Java GetCacheFolderPath() Exception thrown  :" + e;
        }

        return totalSpaceInMB;
    }

    public static boolean SetActivity(Object act)
    {
        lastErrorMessage = "";
        boolean returnValue = false;

        try
        {
            // A null or non-Activity argument fails this test, leaving the stored activity
            // unchanged and returning false.
            if (act instanceof Activity)
            {
                activity = (Activity)act;
                returnValue = true;
            }
            else
            {
                lastErrorMessage = "Java SetActivity() failed: activity is not an instance of Activity class";
            }
        }
        catch (Exception e)
        {
            lastErrorMessage = "Java SetActivity() Exception thrown  :" + e;
        }

        return returnValue;
    }
}
