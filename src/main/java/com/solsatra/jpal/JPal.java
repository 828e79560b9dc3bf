/*
 * Bridges a GameActivity to native code. It exposes storage paths, display and refresh-rate data,
 * language, free space, network state, thermal status, vibration, video, toasts, notifications and
 * alerts through plain methods, and pushes frame ticks and connectivity changes back through
 * native methods. Native code registers its handle with RegisterNativeContext, and each callback
 * hands that value back. Network callbacks and the thermal listener write the flag fields that the
 * getters read. Surface callbacks keep surfaceHolder for SetFrameRate. startChoreographer and
 * stopChoreographer drive a per-frame loop that onPause, onResume and onDestroy also respect
 * through choreographerRunning.
 */
package com.solsatra.jpal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.androidgamesdk.GameActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class JPal extends GameActivity implements Choreographer.FrameCallback {
	/**
	 * Raw list filled in onCreate from the "args" extra, split on single spaces with empty pieces
	 * dropped; GetCommandLine hands it out typed as Object.
	 */
	public ArrayList commandLine = null;
    public Display display = null;
    public ConnectivityManager connectivityManager = null;
    public NotificationsAPI notificationsAPI = null;
    public NativeUIAPI nativeUIAPI = null;
    protected VibrationAPI mVibrationAPI = null;
    /**
     * Handle given back to every native callback; it stays 0 until RegisterNativeContext is
     * called.
     */
    public long nativeContext = 0;
    /**
     * These three flags are written from network callback threads and read by the Has*Connection
     * getters and the native notifications.
     */
    public boolean hasInternet = false;
    public boolean hasWifi = false;
    public boolean has3G = false;
    /**
     * One of the PowerManager THERMAL_STATUS_* values, refreshed in onStart and by the listener;
     * it is set only on Q and later.
     */
    public int thermalStatus = 0;
    /**
     * Created on the first onStart and never replaced, so the listener is added only once.
     */
    private PowerManager.OnThermalStatusChangedListener thermalListener;
    /**
     * True between startChoreographer and stopChoreographer; onPause keeps it true, so onResume
     * can re-post the frame callback.
     */
    public boolean choreographerRunning = false;
    /**
     * Latest holder from the surface callbacks, and null after surfaceDestroyed; SetFrameRate does
     * nothing while it is null.
     */
    public SurfaceHolder surfaceHolder = null;

    /**
     * Static, so it is shared by every instance; when non-null it overrides the device language in
     * GetLocalizedResources, in the same "pt_BR" form.
     */
    public static String desiredLanguage = null;
    /**
     * One toast is reused for all messages, so a new message replaces the text of the one on
     * screen.
     */
    public static Toast sharedToast = null;

    /**
     * Computes the flags on the calling callback thread from the active network. With no active
     * network, all three flags are false. The && on hasInternet keeps net_info from being
     * dereferenced when it is null. Example: a connected wifi network gives true, true, false.
     */
    public static void updateConnectivity(JPal activity) {
        ConnectivityManager connectivity_manager = activity.connectivityManager;
        NetworkInfo net_info = connectivity_manager.getActiveNetworkInfo();
        activity.hasInternet = (net_info != null && net_info.isConnectedOrConnecting());
        activity.hasWifi = activity.hasInternet && (net_info.getType() == ConnectivityManager.TYPE_WIFI);
        activity.has3G = activity.hasInternet && (net_info.getType() == ConnectivityManager.TYPE_MOBILE);
        // The runnable reads the fields when it runs, not when it is posted, so native code gets
        // the newest values on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				notifyConnectivityChanged(activity, activity.nativeContext, activity.hasInternet, activity.hasWifi, activity.has3G);
            }
        });
    }

    private native void OnConnectivityChanged(long nativeContext, boolean hasInternet, boolean hasWifi, boolean has3G);

    /**
     * Both connectivity paths, updateConnectivity and onCapabilitiesChanged, reach native code
     * through this static wrapper around the private native method.
     */
    public static void notifyConnectivityChanged(JPal activity, long nativeContext, boolean hasInternet, boolean hasWifi, boolean has3G) {
        activity.OnConnectivityChanged(nativeContext, hasInternet, hasWifi, has3G);
	}

    /**
     * Receives the vsync timestamp of every frame that doFrame handles.
     */
    private native void OnDoFrame(long nativeContext, long frameTimeNanos);

	public String GetCacheFolder() {
		return getCacheDir().getAbsolutePath();
	}

	public Object GetCommandLine() {
		return commandLine;
	}

    @Keep
    public float GetCurrentRefreshRate() {
        WindowManager.LayoutParams window_attributes = getWindow().getAttributes();
        float refresh_rate = window_attributes.preferredRefreshRate;
        if (refresh_rate > 10.0f) {
            return refresh_rate;
        }
        return 60.0f;
    }

    public boolean GetDeviceHasAmplitudeVibration() {
        return mVibrationAPI.IsAmplitudeSupported();
    }

    public boolean GetDeviceHasStereoVibrator() {
        return mVibrationAPI.IsVibrationSupported();
    }

    public String GetDeviceLanguage() {
        // The country is dropped: en-US gives "en", and Chinese with the Hant script gives
        // "zh_Hant".
        String locale_script = Locale.getDefault().getScript();
        if (locale_script.isEmpty()) {
            locale_script = Locale.getDefault().getLanguage();
        } else {
            locale_script = Locale.getDefault().getLanguage() + "_" + locale_script;
        }
        return locale_script;
    }

    public Display GetDisplay() {
        return display;
    }

    /**
     * Returns the vertical DPI of the full physical display captured in onCreate, system bars
     * included.
     */
    public float GetDisplayDPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.ydpi;
    }

    public String GetExternalStorageFolder() {
        return getExternalFilesDir(null).getAbsolutePath();
    }

    @SuppressLint("NewApi")
    public long GetFreeSpaceBytes(String diskPath) {
        StatFs stat_file = new StatFs(diskPath);
        return stat_file.getAvailableBytes();
    }

    /**
     * Copies the current configuration and changes only its locale, then builds resources from a
     * new configuration context. Each call creates a fresh context, and the activity's own
     * resources are left as they are.
     */
    public Resources GetLocalizedResources() {
        String desired_language = desiredLanguage;
        if (desired_language == null) {
            desired_language = GetDeviceLanguage();
        }

        // "zh_Hant" or "pt_BR" names a script or region after the language.
        Locale locale = Locale.forLanguageTag(desired_language.replace('_', '-'));
        Configuration config = getResources().getConfiguration();
        Configuration configuration = new Configuration(config);
        configuration.setLocale(locale);

        Context context = this.createConfigurationContext(configuration);
        return context.getResources();
    }

    @Keep
    public float GetMaximumRefreshRate() {
        float max_refresh_rate = 60.0f;
        Display.Mode[] supported_modes = display.getSupportedModes();
        for (Display.Mode supported_mode : supported_modes) {
            float refresh_rate = supported_mode.getRefreshRate();
            if (refresh_rate > max_refresh_rate)
                max_refresh_rate = refresh_rate;
        }
        return max_refresh_rate;
    }

	public long GetNativeContext() {
		return nativeContext;
	}

    public NativeUIAPI GetNativeUIAPI() {
        return nativeUIAPI;
    }

    public NotificationsAPI GetNotificationsAPI() {
        return notificationsAPI;
    }

	public String GetObbFolder() {
		return getObbDir().getAbsolutePath();
	}

    @Keep
	public String GetPackageName() {
		return this.getApplicationContext().getPackageName();
	}

    public int GetRotation() {
        return display.getRotation();
    }

    @Keep
    public float[] GetSupportedRefreshRates() {
        float[] supported_refresh_rates;
        Display.Mode[] supported_modes = display.getSupportedModes();
        Display.Mode current_mode = display.getMode();
        int supported_rates_count = 0;
        // Example: modes of 1080x2400 at 60, 720x1600 at 90 and 1080x2400 at 120, with a current
        // size of 1080x2400, give [60, 120]. The order follows getSupportedModes, and repeated
        // rates are kept.
        for (Display.Mode supported_mode : supported_modes) {
            if ((supported_mode.getPhysicalHeight() == current_mode.getPhysicalHeight())
                    && (supported_mode.getPhysicalWidth() == current_mode.getPhysicalWidth())) {
                ++supported_rates_count;
            }
        }
        supported_refresh_rates = new float[supported_rates_count];
        int current_supported_rate = 0;
        for (int i = 0; i < supported_modes.length; i++) {
            if ((supported_modes[i].getPhysicalHeight() == current_mode.getPhysicalHeight())
                    && (supported_modes[i].getPhysicalWidth() == current_mode.getPhysicalWidth())) {
                supported_refresh_rates[current_supported_rate] = supported_modes[i].getRefreshRate();
                ++current_supported_rate;
            }
        }
        return supported_refresh_rates;
    }

    public int GetThermalStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return thermalStatus;
        }
        // thermal status API unavailable
        return PowerManager.THERMAL_STATUS_NONE;
    }

	public String GetUserDocumentsFolder() {
		return getFilesDir().getAbsolutePath();
	}

    public boolean Has3GConnection() {
        return has3G;
    }

    public boolean HasInternetConnection() {
        return hasInternet;
    }

    public boolean HasWifiConnection() {
        return hasWifi;
    }

    public final void postImmersiveMode() {
        // Before R the bars are hidden after a one-second delay. From R the delay is 0, but the
        // runnable still runs later on the looper, not inline.
        int delayMilis = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            delayMilis = 1000;
        }
        // new Handler() binds to the calling thread's looper; both callers, onCreate and onResume,
        // run on the main thread.
        Handler delayedImmersive = new Handler();
        delayedImmersive.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Immersive: the system bars are hidden and come back for a moment on a swipe.
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsetsCompat.Type.systemBars());
            }
        }, delayMilis);
    }

    public boolean IsKeyboardRequired() {
        return false;
    }

    public boolean IsThermalAPISupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean IsVibrationSupported() {
        return mVibrationAPI.IsVibrationSupported();
    }

    public void MinimizeApplication() {
        // Sends the user to the home screen; the activity is put in the background, not finished.
        Intent main_intent = new Intent(Intent.ACTION_MAIN);
        main_intent.addCategory(Intent.CATEGORY_HOME);
        main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main_intent);
    }

    public void PlayStereoVibration(int effectId, float volumeLeft, float volumeRight, int loops) {
        mVibrationAPI.StartStereoVibration(effectId, volumeLeft, volumeRight, loops);
    }

    public void PlayVibration(int effectId, float volume, float pitch, int loops) {
        mVibrationAPI.StartVibration(effectId, volume, pitch, loops);
    }

    public void PlayVideo(String videoPath, boolean canSkip, long skipFrame) {
        // The video plays in a separate activity; this one is paused meanwhile, so onPause removes
        // the frame callback until the user comes back.
        Intent intent = new Intent(this, VideoAPI.class);
        intent.putExtra("videoUrl", videoPath);
        intent.putExtra("isSkippable", canSkip);
        intent.putExtra("timeToEnableSkip", skipFrame);
        startActivity(intent);
    }

	public void RegisterNativeContext(long context) {
		nativeContext = context;
	}

    /**
     * Returns the id that PlayVibration and PlayStereoVibration later take as effectId.
     */
    public int RegisterVibrationEffect(long pattern[], int repeat[]) {
        return mVibrationAPI.RegisterEffect(pattern, repeat);
    }

    public void SetDesiredLanguage(String desired_language) {
        // Takes effect on the next GetLocalizedResources call, so only alerts built afterwards use
        // the new language.
        desiredLanguage = desired_language;
    }

    /**
     * Does nothing while no surface is attached. From S the request asks for seamless changes only,
     * on R without the seamless-only condition, and older versions ignore it.
     */
    @Keep
    public void SetFrameRate(float prefferedRefreshRate) {
        // Copying to a local keeps a concurrent surfaceDestroyed from nulling the holder between
        // the null check and its use.
        SurfaceHolder holder = surfaceHolder;
        if (holder == null)
            return;

        Surface surface = holder.getSurface();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            surface.setFrameRate(prefferedRefreshRate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ONLY_IF_SEAMLESS);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            surface.setFrameRate(prefferedRefreshRate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
        }
    }

    @SuppressLint("ShowToast")
    public void ShowToastMessage(final String sText) {
        // Runs on the UI thread because Toast must be handled there. If the shared toast's view is
        // shown, only its text changes and show is skipped. getView can return null, and in that
        // case show is called every time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sharedToast == null)
                    sharedToast = Toast.makeText(getApplicationContext(), sText, Toast.LENGTH_LONG);

                sharedToast.setText(sText);
                sharedToast.setDuration(Toast.LENGTH_LONG);
                View toastView = sharedToast.getView();
                if (toastView != null && toastView.isShown())
                    return;
                sharedToast.show();
            }
        });
    }

    public void StopVibrations() {
        mVibrationAPI.StopVibrations();
    }

    @Override
    public void doFrame(long frameTimeNanos){
        // A frame callback fires only once, so it is posted again before the native call to get
        // the next frame.
        Choreographer.getInstance().postFrameCallback(this);
        OnDoFrame(nativeContext, frameTimeNanos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces the activity's intent with one that holds only the request and result codes;
        // the returned data is not kept.
        Intent intent = new Intent();
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("RESULT_CODE", resultCode);
        setIntent(intent);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The helper objects are built before super.onCreate, so they already exist when
        // GameActivity's own setup runs.
        notificationsAPI = new NotificationsAPI(this, savedInstanceState);
        nativeUIAPI = new NativeUIAPI(this);
        mVibrationAPI = new VibrationAPI(this);

        // Example: "-level 3  -debug" splits into "-level", "3", "", "-debug"; the empty piece is
        // skipped.
        commandLine = new ArrayList();
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String arguments = extras.getString("args");
            if (arguments != null && !arguments.isEmpty()) {
                String[] separated = arguments.split(" ");
                for (String argument : separated) {
                    if (!TextUtils.isEmpty(argument)) {
                        commandLine.add(argument);
                    }
                }
            }
        }
        // The window draws under the system bars, and insets are left to the listener set below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        postImmersiveMode();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lets content extend into display cutouts: on every edge from R, and on the short edges
        // before R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        else
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        View contentView = getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(contentView, this);

		// Captured once; GetDisplay, GetDisplayDPI, GetRotation and the refresh-rate getters all
		// read this object.
		display=getWindowManager().getDefaultDisplay();

        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // The request adds no filters of its own to the builder's defaults. Its callbacks run on a
        // ConnectivityManager thread, not the UI thread.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest networkRequest = builder.build();
        connectivityManager.registerNetworkCallback(
            networkRequest,
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    // A lost or newly available network recomputes all three flags from whatever
                    // network is now active.
                    updateConnectivity(JPal.this);
                }

                @Override
                public void onAvailable(Network network) {
                    updateConnectivity(JPal.this);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capability) {
                    // Only the active network's changes count. Only hasInternet changes here, and
                    // it needs both INTERNET and VALIDATED; the wifi and 3G flags keep their values
                    // from the last updateConnectivity.
                    if (!network.equals(connectivityManager.getActiveNetwork()))
                        return;
                    hasInternet = capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyConnectivityChanged(JPal.this, nativeContext, hasInternet, hasWifi, has3G);
                        }
                    });
                }
            }
        );
		// The base class's onCreate runs last, after the helpers, command line, window flags and
		// network callback are set up.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
        // The process exits here, so no native or Java state carries over into a later instance of
        // the activity.
        super.onDestroy();
		if (choreographerRunning) {
            // When this runs on the UI thread, runOnUiThread runs the removal inline, so the latch
            // is already released when await is reached.
            stopChoreographer();
        }
        System.exit(0);
	}

	@Override
    public void onNewIntent(Intent intent) {
		// The new intent is kept, so the next onResume passes it to notificationsAPI.onResume.
		setIntent(intent);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Only the callback is removed; the flag stays set, so onResume starts frames again.
        if (choreographerRunning) {
            Choreographer.getInstance().removeFrameCallback(this);
        }
    }

    @Override
	public void onResume() {
        notificationsAPI.onResume(getIntent());
		super.onResume();
        // Immersive mode is applied again on every resume, since the bars may have been shown
        // while the app was away.
        postImmersiveMode();
        if (choreographerRunning) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
        notificationsAPI.onSaveInstanceState(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
        notificationsAPI.onStart(getIntent());
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PowerManager power_manager = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (power_manager != null) {
                // The current status is read on every start; the listener then tracks changes
                // after that.
                thermalStatus = power_manager.getCurrentThermalStatus();
                // The listener is added on the first onStart only and stays for the activity's life.
                if (thermalListener == null) {
                    thermalListener = new PowerManager.OnThermalStatusChangedListener() {
                        @Override
                        public void onThermalStatusChanged(int status) {
                            thermalStatus = status;
                        }
                    };
                    power_manager.addThermalStatusListener(thermalListener);
                }
            }
        }
	}

    public void startChoreographer() {
        // Choreographer.getInstance is per thread, so posting from the UI thread ties the frame
        // loop to the main looper. The flag is set at once, before the post has run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(JPal.this);
            }
        });
        choreographerRunning = true;
    }

    public void stopChoreographer() {
        // Blocks the calling thread until the UI thread has removed the callback. If the wait is
        // interrupted, the flag is still cleared.
        final CountDownLatch latch = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(JPal.this);
                latch.countDown();
            }
        });
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        choreographerRunning = false;
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // mDestroyed comes from GameActivity; after destruction, a late callback does not store
        // the holder again.
        if (!mDestroyed)
            surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (!mDestroyed)
            surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
		// Cleared unconditionally, so SetFrameRate stops touching a surface that is gone.
		surfaceHolder = null;
    }

    @Override
    public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {
        super.surfaceRedrawNeeded(holder);
        if (!mDestroyed)
            surfaceHolder = holder;
    }
}
