/*
 * Extends JPal to build its own layout. onCreateSurfaceView inflates activity_main and adds a new
 * SurfaceView, with this activity as its holder callback, into content_layout. Cutout and keyboard
 * requests from native code are posted to the UI thread as CutoutOrImeRunnable tasks, kind 0 for
 * the cutout and kind 1 for the keyboard.
 */
package com.solsatra.disney.speedstorm;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.solsatra.anmp.disney.speedstorm.R;
import com.solsatra.jpal.JPal;

/**
 * The game's activity base: lays the game surface out between the top and ad layouts, which the
 * split view fills.
 */
public class CommonActivity extends JPal
{
	public static int INITIAL_FLAG = 0;

	public String storeName = null;
	public FrameLayout contentLayout = null;
	public boolean splitSurfaceAtBottom = false;
	public boolean cutoutEnabled = false;
	/**
	 * The cutout mode JPal set up, restored when CutoutOrImeRunnable turns the cutout off again.
	 */
	public int cutoutMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read after super.onCreate, so the saved value is the mode JPal has already applied.
		cutoutMode = getWindow().getAttributes().layoutInDisplayCutoutMode;
	}

	@Override
	public void onCreateSurfaceView()
	{
		setContentView(R.layout.activity_main);
		contentLayout = findViewById(R.id.content_layout);

		mSurfaceView = new SurfaceView(this);
		// The callback is registered before the view is attached, so the surface's creation is not
		// missed.
		mSurfaceView.getHolder().addCallback(this);
		contentLayout.addView(mSurfaceView);
	}

	@Keep
	public void SetCutoutEnabled(boolean enabled)
	{
		// Stored on the calling thread at once, so the field reflects the request even before the
		// UI-thread runnable has run.
		cutoutEnabled = enabled;
		runOnUiThread(new CutoutOrImeRunnable(this, enabled, 0));
	}

	/** Shows the soft keyboard for the game surface, through the window insets when asked. */
	@Keep
	public void ShowSoftwareKeyboard(boolean useInsetsController)
	{
		runOnUiThread(new CutoutOrImeRunnable(mSurfaceView, useInsetsController, 1));
	}
}
