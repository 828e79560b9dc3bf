/*
 * Static helpers that report device, locale, display, storage, network, identifier and preference
 * data, and wrap location, data-sharing and lifecycle calls. Nearly all of them reach the system
 * through s_activity, so Init or SetActivity must run first. Until then the context getters return
 * null, and most methods catch the resulting exception and return "", 0, false or a default. Init
 * also starts emulator detection, sets up OLPDataSharing and registers the lifecycle observer. The
 * advertising ID is fetched off the main thread into static fields that its getters then read. The
 * HDIDFV is resolved once, from data sharing or the native generator, and then cached.
 */
package com.solsatra.olplatform;

import androidx.activity.ComponentActivity;
import androidx.core.app.NotificationManagerCompat;
import app.useragent.UserAgentLoader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.hdidfv.HDIDFV;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class OLPJNIUtils {
    /**
     * Status codes returned by GetGoogleAdIdStatus. RefreshGoogleAdIdAsync and
     * RefreshGoogleAdIdSync move the status through them.
     */
    private static final int GAID_STATUS_SUCCESSFUL = 0;
    private static final int GAID_STATUS_UNINITIALIZED = -1;
    private static final int GAID_STATUS_USERDISABLED = 1;
    private static final int GAID_STATUS_GPS_UNAVAILABLE = 2;
    private static final int GAID_STATUS_GPS_AVAILABLE_WITH_ERROR = 4;
    private static final int GAID_STATUS_NOT_FINISHED_LOADING = 3;

    /**
     * Last fetched advertising ID. It is reset to "" when the user limits ad tracking or the fetch
     * fails.
     */
    private static String s_googleAdId = "";
    /**
     * Stays at -1 until a refresh starts.
     */
    private static int s_googleAdIdStatus = GAID_STATUS_UNINITIALIZED;

    /**
     * Connection type codes; GetConnectionType returns one of them.
     */
    private static final int ConnectionTypeNone = 0;
    private static final int ConnectionTypeWifi = 1;
    private static final int ConnectionTypeBlueTooth = 2;
    private static final int ConnectionTypeDummy = 3;
    private static final int ConnectionTypeEthernet = 4;
    private static final int ConnectionTypeWimax = 5;
    private static final int ConnectionType2g = 6;
    private static final int ConnectionType3g = 7;
    private static final int ConnectionType4g = 8;
    private static final int ConnectionType5g = 9;
    private static final int ConnectionTypeMobile = 10;
    private static final int ConnectionTypeUnknown = 11;
    private static final int ConnectionTypeCellular = 12;


    static final int PN_LAUNCH_GROUP_LOCAL = 101;
    static final int PN_INFO_GROUP_LOCAL = 201;

    /**
     * Cached identifier. Null or empty means it is not resolved yet, so GetHDIDFV does the lookup
     * again.
     */
    private static String s_HDIDFV;

    /**
     * The single activity every context-based helper goes through. It is set only by SetActivity.
     */
    static Activity		s_activity				= null;

    /**
     * Set by Init. When false, GetHDIDFV neither reads nor writes the copy kept in data sharing,
     * and Init skips OLPDataSharing.Init.
     */
    private static boolean s_useDataSharing = true;
    /**
     * Once non-empty, this value is returned by GetWebViewUserAgent without loading again. It is
     * public, so code outside this class can assign it.
     */
    public static String s_webViewUserAgent = "";
    /**
     * Created once by Init. Because it is non-null afterwards, a later Init does not register
     * another observer, not even for a new activity.
     */
    static OLPJNIUtilsLifecycleObserver s_lifecycleObserver = null;



    public static void DeleteSharedValue(String key)
    {
        OLPDataSharing.deleteSharedValue(key);
    }

    public static void DisableUserLocation()
    {
        LocationDetector.DisableUserLocation();
    }

    public static void EnableUserLocation()
    {
        LocationDetector.EnableUserLocation();
    }

    public static String GenerateUUID() {
        return UUID.randomUUID().toString();
    }
    public static Activity GetActivity() { return s_activity; }
    public static String GetAndroidId() {
        try {
            String androidId = Settings.Secure.getString(GetApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ID, one fixed known value, and any ID shorter than 15 characters are all
            // reported as "".
            if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15)
                androidId = "";
            return androidId;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns null when s_activity is not set yet, because the NullPointerException is caught
     * here.
     */
    public static Context GetApplicationContext() {
        try {
            return s_activity.getApplicationContext();
        } catch (Exception e) {
            return null;
        }
    }

    public static String GetBuildBoard() { return android.os.Build.BOARD; }
    public static String GetBuildDevice() { return android.os.Build.DEVICE; }
    public static String GetBuildProduct() { return android.os.Build.PRODUCT; }

    public static String GetCPUArchitecture() {
        String[] abiList = android.os.Build.SUPPORTED_ABIS;
        // The first entry of SUPPORTED_ABIS is the ABI the device prefers.
        if( abiList.length >= 1 ) {
            return abiList[0];
        }
        return "unknown";
    }
    /**
     * Scans /proc/cpuinfo for lines that contain "serial", in any case. The last one with a usable
     * value wins, trimmed; otherwise the result is "".
     */
    public static String GetCPUSerial() {
        String result = "";

//		/proc/cpuinfo
        try {
            File file = new File("/proc/cpuinfo");
            if (file.exists() == false) {
                return result;
            }

            String cpuinfo = null;
            String line;
            BufferedReader br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                if (line.toLowerCase().contains("serial")) {
                    String[] values = line.split(":");
                    // A line needs exactly one colon, and its value must not be all zeros and
                    // blanks. For example "Serial : 0000000000000000" leaves "" after the zeros
                    // are removed and is skipped, while "Serial : 00000000abcd1234" is kept.
                    if (values.length == 2 && !values[1].replace("0", "").trim().equals("")) {
                        cpuinfo = values[1];
                    }
                }
            }
            br.close();
            if (TextUtils.isEmpty(cpuinfo) == false) {
                result = cpuinfo.trim();
            }
        } catch (Exception e) {
            result = "";
        }

        return result;
    }
    public static String GetCacheFolderPath()
    {
        try {
            return GetApplicationContext().getCacheDir().getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Checks transports in a fixed order: Ethernet, Wi-Fi, cellular, Bluetooth. A network with
     * several transports reports the first match.
     */
    public static int GetConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GetApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return ConnectionTypeNone;
        }

        NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
        if (activeNetwork == null) {
            return ConnectionTypeNone;
        }

        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ConnectionTypeEthernet;
        }

        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionTypeWifi;
        }


        //TRANSPORT_CELLULAR (0)
        //Indicates this network uses a Cellular transport.
        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            return ConnectionTypeCellular;

        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return ConnectionTypeBlueTooth;
        }

        return ConnectionTypeUnknown;
    }

    public static Context GetContext() {
        try {
            return s_activity;
        } catch (Exception e) {
            return null;
        }
    }
    public static String GetDataFolderPath()
    {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the resulting
            // exception yields "".
            return GetApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Takes the country of the resources configuration locale in upper case and falls back to the
     * JVM default locale's country. The result is "" when both are empty.
     */
    public static String GetDeviceCountry() {
        String result		= "";
        String country		= "";

        try
        {
            country = GetApplicationContext().getResources().getConfiguration().locale.getCountry();
            country = country.toUpperCase();
        }
        catch (Exception e)
        {
        }

        try
        {
            if( TextUtils.isEmpty(country) == true )
            {
                country = Locale.getDefault().getCountry();
            }
            if( TextUtils.isEmpty(country) == false )
            {
                result = country;
            }
        }
        catch (Exception e)
        {
        }

        return result;
    }
    /**
     * Takes the configuration locale's language, then the default locale's language if that is
     * empty, then applies the Brazilian override.
     */
    public static String GetDeviceLanguage() {
        String result		= "";

        try
        {
            String language = "";
            try
            {
                language = GetApplicationContext().getResources().getConfiguration().locale.getLanguage();
            }
            catch (Exception e)
            {
            }

            if( TextUtils.isEmpty(language) == true )
            {
                try
                {
                    language = Locale.getDefault().getLanguage();
                }
                catch (Exception e)
                {
                }
            }

            // Brazilian Portuguese is reported as "br"
            try {
                // The test uses the default locale, not the configuration one. So a default of
                // pt_BR gives "br" even when the language was read from resources.
                if( Locale.getDefault().toString().equals("pt_BR") )
                {
                    language = "br";
                }
            }catch (Exception e)
            {
            }

            if( TextUtils.isEmpty(language) == false )
            {
                result = language;
            }
        }
        catch (Exception e)
        {
        }


        return result;
    }
    public static String GetDeviceLocale() {
        try {
            // Uses a hyphen where Locale.toString uses an underscore, for example "en_US" becomes
            // "en-US".
            return GetApplicationContext().getResources().getConfiguration().locale.toString().replace("_", "-");
        } catch (Exception e) {
            return "";
        }
    }
    public static String GetDeviceLocaleScript() {
        try {
            // getScript returns "" when the locale has no script subtag, for example "Hans" for
            // simplified Chinese and "" for "en_US".
            return GetApplicationContext().getResources().getConfiguration().locale.getScript();
        } catch (Exception e) {
            return "";
        }
    }
    public static String GetDeviceManufacturer() { return android.os.Build.MANUFACTURER; }
    public static String GetDeviceModel() { return android.os.Build.MODEL; }
    public static int GetDiskTotalSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Bytes divided by 1048576 (1024 × 1024) gives MB. For example 16777216 blocks of 4096
            // bytes is 68719476736 bytes, which is 65536 MB.
            long totalSpaceInMB = (stat.getBlockCountLong() * stat.getBlockSizeLong()) / 1048576;
            int result = (int) totalSpaceInMB;
            // If the cast to int wraps past Integer.MAX_VALUE into a negative number, 0 is
            // returned.
            if( result < 0 )
                return 0;
            return result;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Metrics of the default display of the activity's window manager; the dpi values are used by
     * the inch helpers.
     */
    public static DisplayMetrics GetDisplayMetrics() {
        Display display = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }
    public static String GetFirmware() { return android.os.Build.VERSION.RELEASE; }
    public static String GetGameName() {
        try {
            String packageName = GetApplicationContext().getPackageName();
            // Names without the prefix are returned whole. Otherwise the 21 characters of
            // "com.solsatra.android." are cut off, so "com.solsatra.android.mygame" gives
            // "mygame".
            if (packageName.indexOf("com.solsatra.android.") == -1)
                return packageName;
            return packageName.substring(21);
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetGoogleAdId() {
        return s_googleAdId;
    }
    public static int GetGoogleAdIdStatus() {
        return s_googleAdIdStatus;
    }


    /**
     * Synchronized, so concurrent first callers do not resolve the value twice. A non-empty
     * result, including the zero-GUID fallback, is cached and returned directly on later calls.
     */
    public static synchronized String GetHDIDFV() {
        try {
            if (!TextUtils.isEmpty(s_HDIDFV)) {  // already checked locally, return it (it is valid)
                return s_HDIDFV;
            }

            // Cleared before the lookup, so a failed or empty lookup leaves "" and the next call
            // tries again.
            s_HDIDFV = ""; // no local check yet, reset the var till we solve it
            Pattern guidPattern = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}"); // pattern to check a valid guid
            if (s_useDataSharing) {
                String content = OLPDataSharing.getSharedValue("HDIDFV");	// first, try to read from Data Sharing
                s_HDIDFV = content;

                try
                {
                    // The shared copy is stored encrypted and must be decrypted, with spaces
                    // removed, before it is checked. A decrypt failure throws and is treated as no
                    // value.
                    if(TextUtils.isEmpty(content) == false )
                        s_HDIDFV = Encrypter.decrypt(s_HDIDFV).replaceAll(" ", "");
                }
                catch (Exception e)
                {
                    s_HDIDFV = "";
                }

                // find() only needs the GUID pattern somewhere in the string; a value without one
                // is discarded and the native generator is used instead.
                if (guidPattern.matcher(s_HDIDFV).find() == false)	// check if s_HDIDFV is not a valid guid
                    s_HDIDFV = "";

                if (TextUtils.isEmpty(s_HDIDFV) == false) {  // data sharing returned a guid that is validated, return it too
                    return s_HDIDFV;
                }
            }
            // Loads the native "generator" library. If it cannot load, the UnsatisfiedLinkError is
            // caught below and the zero GUID is returned.
            System.loadLibrary("generator");

            s_HDIDFV = HDIDFV.getNHDIDFV();
            String version = HDIDFV.getNHDIDFVVersion();


            if (s_useDataSharing) {
                // The value is written back encrypted, together with its version, so later lookups
                // can read it from data sharing.
                OLPDataSharing.setSharedValue("HDIDFV", Encrypter.crypt(s_HDIDFV));
                OLPDataSharing.setSharedValue("HDIDFVVersion", version);
            }

            // A non-empty native result that is not a GUID becomes the zero GUID. An empty result
            // stays "" and is not cached.
            if(!TextUtils.isEmpty(s_HDIDFV) && !guidPattern.matcher(s_HDIDFV).find()) // if s_HDIDFV is not a valid guid
                s_HDIDFV = "00000000-0000-0000-0000-000000000000";

        } catch (Exception | UnsatisfiedLinkError e) {
            s_HDIDFV = "00000000-0000-0000-0000-000000000000";
        }

        return s_HDIDFV;
    }


    /**
     * Full physical height in pixels from getRealSize, which includes any system bars.
     */
    public static float GetHeight() {
        Display display = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }
    public static float GetHeightInInch() {
        DisplayMetrics dm = GetDisplayMetrics();
        // Pixels divided by vertical dpi. For example 2400 px at 400 ydpi is 6.0 inches.
        return GetHeight() / dm.ydpi;
    }

    /**
     * Cached on the first call, even as "" after a failure. Later calls return it unchanged,
     * whatever tag or resource ID they pass.
     */
    private static String s_injectedIGP = null;
    public static String GetInjectedIGP(String tag, int definitionResourcesID) {

        try {
            if ( s_injectedIGP == null) {
                String defStr = DefReader.ReadFileFromRawResource(definitionResourcesID);
                if (TextUtils.isEmpty(defStr) == false)
                    s_injectedIGP = DefReader.getPlainDef(defStr, tag);
                else
                    s_injectedIGP = "";
            }
        } catch (Exception e) {
            s_injectedIGP = "";
        }
        return s_injectedIGP;
    }

    public static String GetMacAddress() {
        String result = "";

        try
        {

            // getConnectionInfo and getMacAddress come from WifiManager. Null results, an empty
            // MAC and exceptions all give "".
            WifiManager wifiMan = (WifiManager) GetApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if( wifiMan == null )
                return "";
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if( wifiInf == null )
                return "";

            String mac = wifiInf.getMacAddress();
            if( TextUtils.isEmpty(mac) == false ) {
                result = mac;
            }
        }
        catch (Exception e)
        {
            result = "";
        }

        return result;
    }
    public static String GetMetaDataValue(String key) {
        String result = "";
        try {
            Context ctx = GetApplicationContext();
            // A missing metaData bundle or key throws NullPointerException and gives "".
            // Non-string values such as numbers come back as their toString text.
            String val = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
            if( TextUtils.isEmpty(val) == true )
                val = "";
            result = val;
        } catch (Exception e) {
            result = "";
        }

        return result;
    }


    /**
     * Returns -1 when there is no connectivity or the lookup fails. Otherwise it returns the
     * TelephonyManager NETWORK_TYPE_* constant.
     */
    public static int GetMobileNetworkType() {
        int type = -1;
        try {
            if(HasConnectivity() == false)
                return type;

            type = ((TelephonyManager) GetApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Exception e) {
        }
        return type;
    }
    public static String GetPackageName() {
        try {
            return GetApplicationContext().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }
    public static String GetSaveFolderPath()
    {
        try {
            return GetApplicationContext().getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
    public static String GetSdCardPath() {
        try {
            // Path of the primary shared storage directory. This call does not need s_activity.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetSharedValue(String key)
    {
        return OLPDataSharing.getSharedValue(key);
    }


    public static int GetSoundVolume() {
        int result = 0;
        try {
            AudioManager am = (AudioManager) s_activity.getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max == 0) result = 0;
            else {
                // Integer percentage of the music stream's maximum, rounded down. Volume 7 of max
                // 15 gives 700 / 15 = 46. A max of 0 is guarded so it never divides by zero.
                result = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Device memory in use, in bytes (totalMem - availMem), not megabytes and not
     * per-application.
     */
    public static float GetUsedApplicationMemory()
    {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) OLPJNIUtils.GetActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            return mi.totalMem - mi.availMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the cached agent when it is set. Otherwise it posts a UserAgentLoader to the UI
     * thread and returns s_webViewUserAgent as it stands right after posting. runOnUiThread runs
     * the loader at once only when the caller is already on the UI thread.
     */
    public static String GetWebViewUserAgent(){
        String result = "";
        try
        {
            Activity activityInstance = OLPJNIUtils.GetActivity();
            if(activityInstance == null)
                return result;

            if(!s_webViewUserAgent.isEmpty())
                return s_webViewUserAgent;
            activityInstance.runOnUiThread(new UserAgentLoader(activityInstance,1));
            result = s_webViewUserAgent;

        }
        catch(Exception e){}
        return result;
}


    public static float GetWidth() {
        Display display = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }
    public static float GetWidthInInch() {
        DisplayMetrics dm = GetDisplayMetrics();
        // Pixels divided by horizontal dpi. For example 1080 px at 400 xdpi is 2.7 inches.
        return GetWidth() / dm.xdpi;
    }
    /**
     * True only when the active network reports it is connected. A missing manager, no active
     * network or an exception all give false.
     */
    public static boolean HasConnectivity()
    {
        boolean result = false;

        try {
            ConnectivityManager connManager = (ConnectivityManager) GetApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if( connManager == null )
            {
                return false;
            }

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if( networkInfo == null )
            {
                return false;
            }

            result = networkInfo.isConnected();
        }
        catch(Exception e)
        {
        }

        return result;
    }
    public static boolean HasTouchDetection()
    {
        boolean result = false;
        try {
            // Asks the package manager for the touchscreen feature. The UI-mode fallback below
            // runs only if this call throws.
            result = GetApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        } catch (Exception e) {
            // fall back to the UI mode: only a television counts as having no touch input
            result = true;
            try {
                result = ((UiModeManager) GetApplicationContext().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Returns false, with nothing else started, when the object is not an Activity.
     * s_useDataSharing is stored first, so it applies even then.
     */
    public  static boolean Init(Object activity, boolean useDataSharing, boolean useV2KeyDerivation, String diff){
            s_useDataSharing = useDataSharing;
            if(!SetActivity(activity))
                return false;

            // Emulator detection starts after the activity is stored.
            EmulatorDetector.StartEmulatorDetection();

            // Data sharing gets the application context, which exists only now that SetActivity
            // has succeeded.
            if(s_useDataSharing)
                OLPDataSharing.Init(OLPJNIUtils.GetApplicationContext(),useV2KeyDerivation,diff);

            // The lifecycle observer is registered only for a ComponentActivity, since only that
            // type has a Lifecycle.
            if(OLPJNIUtils.s_activity instanceof ComponentActivity){

                if (s_lifecycleObserver == null)
                {
                    s_lifecycleObserver = new OLPJNIUtilsLifecycleObserver();
                    // The observer is added from the UI thread through ActivityTask(2), because
                    // androidx LifecycleRegistry expects main-thread calls.
                    s_activity.runOnUiThread(new ActivityTask(2));
                }
            }

        return true;
            }
    public static boolean IsRunOnEmulator() {
        return EmulatorDetector.IsGameRunOnEmulator();
    }

    public static boolean LaunchBrowser(String url)
    {
        try {
            // Opens the URL with an ACTION_VIEW intent from the activity. A null context, a bad
            // URI or no app able to handle it (ActivityNotFoundException) returns false.
            Intent intent_for_browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            OLPJNIUtils.GetContext().startActivity(intent_for_browser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwarded from the lifecycle observer, so location detection follows the activity's pause
     * and resume.
     */
    public static void OnPause()
    {
        LocationDetector.OnPause();
    }
    public static void OnResume()
    {
        LocationDetector.OnResume();
    }
    public static boolean PN_AreNotificationsEnabled()
    {

        try
        {
            Context appContext = GetApplicationContext();
            // False when no context is available or the query throws.
            return NotificationManagerCompat.from(appContext).areNotificationsEnabled();
        }
        catch(Exception e)
        {
            return false;
        }
    }
    static final String EXTRA_PN_GROUP_ID = "pn_group_ID";
    static final String KEY_TYPE = "type";

    static final String PN_TYPE_INFO = "info";
    static final String PN_TYPE_LAUNCH = "launch";
    public static int PN_SendMessage(Object obj, String strUniqID, int uniqID)
    {
        try
        {
            Bundle bundle = (Bundle)obj;
            int group_id = Integer.parseInt(strUniqID);
        }
        catch(Exception e)
        {
            return 1;
        }

        return TextUtils.isEmpty(null) ? 1 : 0;
    }

    public static void PauseUserMusic() {
        try {
            // Broadcasts the music-service command intent with command "pause". Any failure is
            // ignored.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            OLPJNIUtils.GetActivity().sendBroadcast(i);
        } catch (Exception e) {

        }
    }
    /**
     * Reads key from the preferences file prefsName. The default is
     * returned when the key is missing or the read fails.
     */
    public static String ReadSharedPreference(String key, String prefsName, String defaultValue)
    {
        String result = defaultValue;
        try
        {
            SharedPreferences prefs = GetApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            result = prefs.getString(key, defaultValue);
        }
        catch(Exception e)
        {
            result = defaultValue;
        }

        return result;
    }
    /**
     * The status is set to NOT_FINISHED_LOADING before the thread starts, so callers polling
     * GetGoogleAdIdStatus see loading at once. The thread runs ActivityTask(3), which calls
     * RefreshGoogleAdIdSync off the main thread.
     */
    public static void RefreshGoogleAdIdAsync() {
        s_googleAdIdStatus = GAID_STATUS_NOT_FINISHED_LOADING;

        Thread t = new Thread(new ActivityTask(3));

        t.start();
    }
    public static void RefreshGoogleAdIdSync()  {
        // Returns at once on the main thread and leaves the status unchanged, because
        // AdvertisingIdClient.getAdvertisingIdInfo must not be called there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        s_googleAdIdStatus = GAID_STATUS_NOT_FINISHED_LOADING;
        try {
            Class<?> adClient = AdvertisingIdClient.class;
            // Calls getAdvertisingIdInfo, isLimitAdTracking and getId through reflection. Any
            // failure in these calls lands in the catch and ends as GPS_UNAVAILABLE.
            Method getAdvertisingIdInfo = adClient.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdvertisingIdInfo.invoke(null, GetContext());
            Class<?> adInfoClass = adInfo.getClass();
            Method isLimitAdTracking = adInfoClass.getMethod("isLimitAdTrackingEnabled");
            // When the user limits ad tracking, the ID is cleared and the status is USERDISABLED.
            if ((boolean) isLimitAdTracking.invoke(adInfo)) {
                s_googleAdId = "";
                s_googleAdIdStatus = GAID_STATUS_USERDISABLED;
                return;
            }
            Method getAdvertisingId = adInfoClass.getMethod("getId");
            String adId = getAdvertisingId.invoke(adInfo).toString();
            s_googleAdId = adId;
            s_googleAdIdStatus = GAID_STATUS_SUCCESSFUL;
            return;
        } catch (Exception e) {
        }
        s_googleAdId = "";
        s_googleAdIdStatus = GAID_STATUS_GPS_UNAVAILABLE;
    }
    /**
     * Returns "" on success or when the key is absent, and an error text otherwise.
     */
    public static String RemoveSharedPreference(String key, String prefsName)
    {
        String result = "";

        try
        {

            SharedPreferences prefs = GetApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            // An absent key needs no edit and still returns "". apply() writes the change to disk
            // asynchronously.
            if (prefs.contains(key) == true) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.apply();
            }
        }
        catch(Exception e)
        {
            result = "Java RemoveSharedPreference() Exception thrown  :"+e;
        }

        return result;
    }
    /**
     * One shared array, reused and returned by every RetrieveBarrels call. A caller that keeps it
     * sees it change on the next call.
     */
    private static int [] barrel = new int[4];
    public static int [] RetrieveBarrels(){
            // Zeroed first, so unused slots and failures return zeros. One signer gives [h, 0, 0,
            // 0].
            barrel[3] = barrel[2] = barrel[1] = barrel[0] = 0;
        try{
            if(GetApplicationContext() == null)
                return barrel;

            Signature[] m_sig = getSigningCertificates(GetApplicationContext());

            int sigLength = 4;
            // At most four certificates are used; extra ones are ignored.
            if (m_sig.length < sigLength)
                sigLength = m_sig.length;

            for (int i = 0; i < sigLength; i++)
            {
                // Each slot holds the hashCode of one signing certificate, in the order
                // getSigningCertificates returns them.
                barrel[i] = m_sig[i].hashCode();
            }
        }
        catch (Exception e) {
        }
        return barrel;
    }

    private static Signature[] getSigningCertificates(Context context) {
        try {
            // GET_SIGNING_CERTIFICATES and SigningInfo need API 28 or higher.
            // NameNotFoundException is rethrown unchecked and caught by RetrieveBarrels.
            PackageInfo info = context.getPackageManager()
                  .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            // With multiple signers, the current APK signers are returned. Otherwise the
            // certificate history from key rotation is returned.
            return signingInfo.hasMultipleSigners()
                  ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
        } catch (PackageManager.NameNotFoundException e) {throw new RuntimeException(e);}
    }
    public static String SavePreferenceString(String key, String prefsName, String value)
    {
        // Passes the String on to the Object version, which stores it with putString.
        return SavePreferenceStringImpl(key, prefsName, value);
    }

    /**
     * Writes value under key in the preferences file prefsName. Types
     * other than String, Integer, Boolean and Long write nothing, but apply() still runs. Returns
     * "" on success.
     */
    public static String SavePreferenceStringImpl(String key, String prefsName, Object value)
    {
        String result = "";
        try
        {

            SharedPreferences prefs = GetApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            if(value instanceof String)
            {
                editor.putString(key, (String)value);
            }
            else if(value instanceof Integer)
            {
                editor.putInt(key, (Integer) value);
            }
            else if(value instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) value);
            }
            else if(value instanceof Long)
            {
                editor.putLong(key, (Long) value);
            }
            editor.apply();
        }
        catch(Exception e)
        {
            result = "Java SetPreference() Exception thrown  :"+e;
        }


        return result;
    }

    /**
     * Replaces s_activity only when the object is an Activity. Otherwise it returns false and
     * keeps the previous activity.
     */
    public static boolean SetActivity(Object activity)
    {
        try
        {
            if (activity instanceof Activity)
                s_activity = (Activity) activity;
            else
                return false;
        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }

    public static void SetSharedValue(String key, String value)
    {
        OLPDataSharing.setSharedValue(key, value);
    }


}
