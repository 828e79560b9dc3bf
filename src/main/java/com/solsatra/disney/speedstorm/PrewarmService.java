/*
 * Bound service that runs shader and GPU-item prewarming through native methods. Binding reads the
 * profile name, prewarm options and internal-feature strings from the intent extras, loads the
 * native library, calls the native OnBind and returns a Messenger whose handler receives the
 * requests. The numbered codes form the protocol with PrewarmHandler: each even task is paired
 * with the odd response after it, except UNBIND_SERVICES_TASK, which PrewarmHandler acts on
 * itself. The Get* accessors return the stored strings and this context's folders and assets.
 */
package com.solsatra.disney.speedstorm;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.system.ErrnoException;
import android.system.Os;

import androidx.annotation.Keep;

import ui.PrewarmServiceHandler;

import java.io.File;
import java.util.Objects;

@Keep
public class PrewarmService extends Service
{
	/**
	 * TAG is built from the runtime class, so each subclass gets its own, for example
	 * "/PrewarmService3".
	 */
	public final String TAG = "/" + getClass().getSimpleName();

	public static final String SERVICE_INDEX_KEY = "service_index_key";
	public static final String PROFILE_NAME_KEY = "profile_name_key";
	public static final String PREWARM_OPTIONS_KEY = "prewarm_options_key";
	public static final String CACHE_FILE_KEY = "cache_file_key";
	public static final String IS_RETAIL_BUILD_KEY = "is_retail_build_key";
	public static final String SHADERS_INTERNAL_FEATURES_KEY = "SHADERS_INTERNAL_FEATURES_KEY";
	public static final String COMPUTE_INTERNAL_FEATURES_KEY = "COMPUTE_INTERNAL_FEATURES_KEY";
    public static final String ITEMS_SIZE_KEY = "items_size_key";
    public static final String IGNORED_ITEMS_SIZE_KEY = "ignored_items_size_key";
    public static final String ITEMS_INDEX_KEY = "items_index_key";
    public static final String ENTRY_POINT_INDEXES_KEY = "entry_point_indexes_key";

    private String mProfileName;
    private String mPrewarmOptions;
	private String mShadersInternalFeatures;
	private String mComputeInternalFeatures;

	public static final int META_SHADERS_TASK = 0;
	public static final int META_SHADERS_RESPONSE = 1;
	public static final int SETUP_ENTRYPOINT_ITEMS_TASK = 2;
	public static final int SETUP_ENTRYPOINT_ITEMS_RESPONSE = 3;
	public static final int PREWARM_NO_ENTRYPOINT_ITEMS_TASK = 4;
	public static final int PREWARM_NO_ENTRYPOINT_ITEMS_RESPONSE = 5;
	public static final int PREWARM_ENTRYPOINT_ITEMS_TASK = 6;
	public static final int PREWARM_ENTRYPOINT_ITEMS_RESPONSE = 7;
	public static final int PREWARM_SCHEDULED_ITEMS_TASK = 8;
	public static final int PREWARM_SCHEDULED_ITEMS_RESPONSE = 9;
	public static final int FLUSH_BLOB_TASK = 10;
	public static final int FLUSH_BLOB_RESPONSE = 11;
	public static final int UNBIND_SERVICES_TASK = 12;

	/**
	 * The handler that receives client messages is given the main looper.
	 */
	final Messenger mMessenger = new Messenger(new PrewarmServiceHandler(this, Looper.getMainLooper()));

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Destroying the service ends its whole process with status 0, so no state set up by
		// OnBind outlives it.
		System.exit(0);
	}

	@Override
	public IBinder onBind(Intent i)
	{
		// The intent must carry extras; with none, bundle is null and the first read below throws.
		final BaseBundle bundle = i.getExtras();

		// Set up Tracy
		if (!bundle.getBoolean(IS_RETAIL_BUILD_KEY))
		{
			final String new_value = String.valueOf(8087);
			try {
				Os.setenv("TRACY_PORT", new_value, true);
			} catch (ErrnoException e) {
			}
		}

		// Missing keys leave these fields null, and the matching getters then return null.
		mProfileName = bundle.getString(PROFILE_NAME_KEY);
		mPrewarmOptions = bundle.getString(PREWARM_OPTIONS_KEY);
		mShadersInternalFeatures = bundle.getString(SHADERS_INTERNAL_FEATURES_KEY);
		mComputeInternalFeatures = bundle.getString(COMPUTE_INTERNAL_FEATURES_KEY);

		try {
			// The library is loaded before the native OnBind call below, which depends on it.
			System.loadLibrary("Disney_Speedstorm");
		} catch(Exception e) {
		}

		OnBind();

		return mMessenger.getBinder();
	}

	public String GetUserDocumentsFolder() {
		return getFilesDir().getAbsolutePath();
	}

    public String GetCacheFolder() {
        return getCacheDir().getAbsolutePath();
    }

	public String GetExternalStorageFolder() {
		File externalFilesDir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so this throws
		// NullPointerException in that case.
		Objects.requireNonNull(externalFilesDir);
		return externalFilesDir.getAbsolutePath();
	}

    public AssetManager GetAssetManager() {
        return getAssets();
    }

    public String GetProfileName() { return mProfileName; }

    public String GetPrewarmOptions() { return mPrewarmOptions; }

	public String GetShadersInternalFeatures() { return  mShadersInternalFeatures; }

	public String GetComputeInternalFeatures() { return  mComputeInternalFeatures; }

	public String GetClassName() { return getClass().getSimpleName(); }

	/**
	 * For PrewarmService2 this yields "PrewarmService2/device_vulkan.cache", a relative name that
	 * differs for each subclass.
	 */
	public String GetCacheName() { return GetClassName() + "/device_vulkan.cache"; }

	public native void OnBind();

	public native void DoPrewarmMetashaders();
	public native void SetupEntrypointGpuItems(final int entrypoint_index, final long[] indices);
	public native void PrewarmNoEntrypointItems(final int indices_count, final int first_item_index);
	public native void PrewarmEntrypointItems(final int first_item_index, final int indices_count);
    public native void PrewarmScheduledItems(final int last_done_item_index, final int items_prewarm_count);
	public native void FlushBlobToDisk();
}
