/*
 * Decides whether the app runs on an emulator by chaining heuristics: CPU and build-property
 * checks, keyword searches in system files, directory listings and the Wi-Fi SSID, and finally an
 * accelerometer test. StartEmulatorDetection registers a sensor listener and marks sampling as
 * active; OnAccelerometerValueChanged compares the first two readings and ends sampling, while
 * IsGameRunOnEmulator blocks until that flag clears before using the sensor result. All state is
 * static and shared across threads, with an AtomicBoolean guarding start and stop. A positive
 * answer is cached, a negative one is recomputed on each call.
 */
package com.solsatra.olplatform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class EmulatorDetector
{
    /**
     * Substrings sought in /proc/cpuinfo through the native reader; a hit counts only alongside an
     * ANDROID_PROC match.
     */
    private static final String[] EMU_PROC = {
            "intel",
            "amd"
    };

    /**
     * Substrings matched against the lowercased Build.HARDWARE value.
     */
    private static final String[] ANDROID_PROC = {
            "qcom",
            "exynos",
            "samsungex",
            "universal",
            "hi",
            "kirin",
            "mt"
    };

    /**
     * Directories whose entry names are scanned for EMU_KEY substrings.
     */
    private static final String[] EMU_PATH = {
            "/",
            "/system/user/idc/",
            "/system/usr/idc/",
            "/system/lib/hw/"
    };

    /**
     * Searched both in EMU_FILE contents and in EMU_PATH entry names; keys must stay lowercase
     * because the text they are matched against is lowercased first.
     */
    private static final String[] EMU_KEY = {
            "android_x86",
            "bluestacks",
            ".nox",
            ".memu",
            "vbox86",
            "vm_x86"
    };

    /**
     * Files read line by line for EMU_KEY matches.
     */
    private static final String[] EMU_FILE = {
            "/selinux_version",
            "/default.prop"
    };

    /**
     * Latched true once any check succeeds, so later calls return at once.
     */
    private static boolean s_isGameRunOnEmulator = false;
    private static SensorEventListener s_sensorListener = new AccelerometerListener();
    private static SensorManager s_sensorManager = null;
    private static Sensor s_accelerometer = null;
    /**
     * True while the sensor listener is registered; compareAndSet on it makes each start and stop
     * take effect once.
     */
    private static AtomicBoolean s_isDetectingEmulator = new AtomicBoolean(false);
    /**
     * Previous normalized reading, null until the first event of a run.
     */
    private static float[] s_acceleroVector = null;
    /**
     * Set when two consecutive readings are equal; stays false if no accelerometer exists or no
     * run has completed.
     */
    private static boolean s_isAccelerometerValueSame = false;

    // Please make sure to call this method outside the UI thread because
    // it will wait for the accelerometer detection to finish.
    public static boolean IsGameRunOnEmulator()
    {
        if (s_isGameRunOnEmulator)
            return true;

        // Cheap checks run first; checkAdvanced does file and Wi-Fi work and only runs if they
        // fail.
        if (!s_isGameRunOnEmulator)
            s_isGameRunOnEmulator = (checkProc() || checkBuildProp() ? true : false);

        if (!s_isGameRunOnEmulator)
            s_isGameRunOnEmulator = checkAdvanced();

        // Spins in 10 ms sleeps while sampling is active; an interrupt is swallowed and the loop
        // goes on.
        if (!s_isGameRunOnEmulator)
        {
            // Wait until the check is done
            while (s_isDetectingEmulator.get())
            {
                try
                {
                    Thread.sleep(10L);
                }
                catch(Exception e)
                {
                }
            }

            // Holds the result of the last completed run, or false if StartEmulatorDetection was
            // never called.
            s_isGameRunOnEmulator = s_isAccelerometerValueSame;
        }

        return s_isGameRunOnEmulator;
    }

    public static void OnAccelerometerValueChanged(SensorEvent event)
    {
        try
        {
            // Normalize acceleration data
            float[] acceleroValues = {0, 0, 0};

            // Dividing by minus standard gravity expresses each axis in g with the sign flipped,
            // so 9.80665 becomes -1.0. Adding 0.0f turns the -0.0 a zero reading yields into +0.0,
            // which matters because Arrays.equals compares float bit patterns and would treat the
            // two zeros as different.
            acceleroValues[0] = event.values[0] / -SensorManager.GRAVITY_EARTH + 0.0f;
            acceleroValues[1] = event.values[1] / -SensorManager.GRAVITY_EARTH + 0.0f;
            acceleroValues[2] = event.values[2] / -SensorManager.GRAVITY_EARTH + 0.0f;

            // Need to compare 2 values
            if (s_acceleroVector != null)
            {
                if (Arrays.equals(s_acceleroVector, acceleroValues))
                    s_isAccelerometerValueSame = true;

                // Only the first two readings of a run are compared: the second one stops sampling
                // whether or not they match.
                StopEmulatorDetection();
            }

            // StartEmulatorDetection resets this to null before the next run.
            s_acceleroVector = acceleroValues;
        }
        catch(Exception e)
        {
        }
    }

    public static void StartEmulatorDetection()
    {
        // Returns at once if a run is already active, so concurrent callers cannot register the
        // listener twice.
        if (s_isDetectingEmulator.compareAndSet(false, true) == false)
            return;

        // Reset so a result from an earlier run is not reused.
        s_isAccelerometerValueSame = false;
        s_acceleroVector = null;

        // Get ref to the Android SensorManager
        s_sensorManager = (SensorManager) OLPJNIUtils.GetContext().getSystemService(Context.SENSOR_SERVICE);
        // Get accelerometer Sensor
        s_accelerometer = ((s_sensorManager != null) ? s_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null);

        if (s_accelerometer == null)
        {
            // Clearing the flag keeps IsGameRunOnEmulator from waiting forever on a device without
            // an accelerometer; the sensor result stays false.
            s_isDetectingEmulator.set(false);
            return;
        }

        // Register Accelerometer Listener
        s_sensorManager.registerListener(s_sensorListener, s_accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        // Schedules EmulatorDetectionStopTask once, 1000 ms from now, on a new Timer thread.
        new Timer().schedule(new EmulatorDetectionStopTask(), 1000);
    }

    static void StopEmulatorDetection()
    {
        try
        {
            // Only the caller that flips the flag from true to false unregisters, so a later stop
            // from another path does nothing.
            if (s_isDetectingEmulator.compareAndSet(true, false))
            {
                // Unregister accelerometer listener
                s_sensorManager.unregisterListener(s_sensorListener, s_accelerometer);
            }
        }
        catch(Exception e)
        {
        }
    }

    private static boolean checkAdvanced()
    {
        if (checkBuildFingeprint())
            return true;

        if (checkFileSystem())
            return true;

        if (checkWifiSSID("bluestacks"))
            return true;

        return false;
    }

    private static boolean checkBuildFingeprint()
    {
        // With no match this is 6 keys × 2 files = 12 full reads, since each pair rereads its
        // file.
        for (final String value : EMU_KEY)
            for (final String path : EMU_FILE)
                if (checkFilesContent(path, value))
                    return true;

        return false;
    }
    
    private static boolean checkBuildProp()
    {
        final String finger = android.os.Build.FINGERPRINT;

        // A fingerprint containing generic or unknown, in any case, decides the result before the
        // model checks run.
        if (finger.toLowerCase().contains("generic") ||
                finger.toLowerCase().contains("unknown"))
            return true;

        final String model = android.os.Build.MODEL;
        final String brand = android.os.Build.BRAND;
        final String device = android.os.Build.DEVICE;

        // hpe device counts only together with a google brand.
        if (model.toLowerCase().contains("sdk") ||
                model.toLowerCase().contains("emulator") ||
                (model.toLowerCase().contains("hpe device") && brand.toLowerCase().contains("google")) ||
                brand.toLowerCase().contains("generic") ||
                device.toLowerCase().contains("generic"))
            return true;

        return false;
    }

    private static boolean checkFileSystem()
    {
        for (final String key : EMU_KEY)
            for (final String path : EMU_PATH)
                if (checkFiles(path, key))
                    return true;

        return false;
    }

    private static boolean checkFiles(String targetedPath, String requirement)
    {
        try
        {
            File targetedFile = new File(targetedPath);
            // listFiles returns null for a missing or unreadable directory, which counts as no
            // match.
            File[] children = targetedFile.listFiles();

            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    if (children[i].getName().toLowerCase().contains(requirement))
                        return true;
                }
            }
        }
        catch(Exception e)
        {
        }

        return false;
    }

    private static boolean checkFilesContent(String path, String key)
    {
        try
        {
            FileReader reader = new FileReader(path);
            BufferedReader buffreader = new BufferedReader(reader);
            String line;
            boolean found = false;

            while ((line = buffreader.readLine()) != null)
            {
                // Lines are lowercased first, so a line containing BlueStacks matches the key
                // bluestacks.
                if (line.toLowerCase().contains(key))
                {
                    found = true;
                    break;
                }
            }

            buffreader.close();
            reader.close();
            return found;
        }
        catch(Exception e)
        {
        }

        return false;
    }

    public native static boolean NativeReadFileContent(String path, String key);

    private static boolean checkProc()
    {
        boolean bEmulatorNative = false;
        boolean bAndroidDeviceNative = false;

        // If the native method is not bound, it throws UnsatisfiedLinkError, caught below, which
        // also skips the hardware loop and yields false.
        try
        {
            for (String str : EMU_PROC)
            {
                bEmulatorNative = NativeReadFileContent("/proc/cpuinfo", str);

                if (bEmulatorNative)
                    break;
            }

            for (String str : ANDROID_PROC)
            {
                if (android.os.Build.HARDWARE.toLowerCase().contains(str))
                {
                    bAndroidDeviceNative = true;
                    break;
                }
            }
        }
        catch(Exception e)
        {
        }
        catch (UnsatisfiedLinkError ule)
        {
        }

        // Both must hold: cpuinfo mentioning intel with HARDWARE containing qcom gives true, while
        // intel alone gives false.
        return (bEmulatorNative != false && bAndroidDeviceNative != false);
    }

    private static boolean checkWifiSSID(String requirement)
    {
        try
        {
            // A null service, connection info or SSID throws inside the try and yields false.
            WifiManager mWiFiManager = (WifiManager) OLPJNIUtils.GetContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = mWiFiManager.getConnectionInfo();
            String ssid = wInfo.getSSID();

            if (ssid.toLowerCase().contains(requirement))
                return true;
        }
        catch(Exception e)
        {
        }

        return false;
    }
}
