/*
 * Runs a web page inside the game as its own activity. Open resets the modal state in static
 * fields and starts the activity. onCreate builds the WebView, the buttons and a cursor overlay
 * from the intent extras. onResume and onPause start and stop two polling threads, while
 * dispatchGenericMotionEvent stores the latest stick values. Static fields carry state between
 * native calls and the activity instance. Gamepad A turns the cursor position into a synthetic tap
 * on the page.
 */
package com.solsatra.ingamebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ui.TaskRunnable;

/**
 * The in-game browser: one page in a WebView, with back, forward, refresh and close buttons (the
 * minimal layout has close only), a loading dialog and a cursor that a gamepad's sticks move.
 * Native code calls Utils.SetActivity with the game's activity, then Open. In modal mode the
 * page that reaches m_exitURL ends the browser, and the rest of that URL is the response.
 */
public class InGameBrowser extends Activity implements View.OnClickListener
{
	/**
	 * Intent extra keys written by Open and read back in onCreate.
	 */
	static final String EXTRA_URL = "url";
	static final String EXTRA_LANGUAGE = "language";
	static final String EXTRA_ORIENTATION = "orientation";
	static final String EXTRA_MINIMAL = "minimal";

	// Native code reads these after the browser has closed.
	public static boolean m_isInModalMode;
	public static String m_exitURL = "";
	public static String m_onModalWebviewLoad;
	public static String m_modalErrorText;
	public static String m_modalResponse;
	public static String lastRewardContent;

	/**
	 * Volatile so that clearing it on the UI thread in onPause, onDestroy or exit is seen by other
	 * threads.
	 */
	public volatile boolean mIsRunning;
	/** The game-pad and cursor polling threads of the current resume. */
	public PollingThread[] mPollingThreads = {};
	public boolean isKeyBoardShown;
	public volatile InputDevice m_SelectedInputDevice;
	/**
	 * Written on the UI thread by dispatchGenericMotionEvent; volatile so other threads see the
	 * newest values.
	 */
	public volatile float leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY;
	public View overlay;
	public ImageView cursor;
	/**
	 * Screen size in pixels, taken in onCreate.
	 */
	public int SCR_W, SCR_H;
	public ProgressDialog progress_loading;
	public WebView mWebView;
	public FrameLayout mVideoViewContainer;
	public View mVideoView;
	public WebChromeClient.CustomViewCallback mVideoViewClosedCallback;
	/** Index into LocalizedStrings' tables; English when the language is not listed. */
	public int m_language;

	/**
	 * Opens the browser on url over the activity given to Utils.SetActivity. language is one of
	 * LocalizedStrings.LANGUAGE_CODES, orientation an Orientation ordinal. A non-empty exitUrl
	 * starts modal mode, and onLoadScript then runs in each page that has loaded.
	 */
	public static void Open(String url, String language, int orientation, boolean minimal,
			String exitUrl, String onLoadScript)
	{
		// Every Open resets all the modal fields, so a response or error from an earlier session
		// cannot carry over.
		m_isInModalMode = !TextUtils.isEmpty(exitUrl);
		m_exitURL = m_isInModalMode ? exitUrl : "";
		m_onModalWebviewLoad = m_isInModalMode ? onLoadScript : null;
		m_modalErrorText = null;
		m_modalResponse = null;
		Activity activity = Utils.GetActivity();
		activity.startActivity(new Intent(activity, InGameBrowser.class).putExtra(EXTRA_URL, url)
				.putExtra(EXTRA_LANGUAGE, language).putExtra(EXTRA_ORIENTATION, orientation)
				.putExtra(EXTRA_MINIMAL, minimal));
	}

	public static void ModalRespond(String response)
	{
		Utils.Log("[InGameBrowser][ModalRespond] %s", response);
		m_modalResponse = response;
	}

	public static void openBrowser(String url)
	{
		try
		{
			Utils.GetActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e)
		{
			Utils.LogException(e);
		}
	}

	/** Opens the link an app-link URL carries, given URL-encoded. */
	public static void openIntent(String encodedUrl)
	{
		// Uri.decode undoes percent-encoding, so "a%20b" becomes "a b".
		openBrowser(Uri.decode(encodedUrl));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra is an Orientation ordinal. Constants other than these two leave the
		// orientation alone, and an ordinal out of range throws ArrayIndexOutOfBoundsException.
		switch (Orientation.values()[intent.getIntExtra(EXTRA_ORIENTATION, 0)])
		{
		case LANDSCAPE: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); break;
		case PORTRAIT: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); break;
		default: break;
		}
		String language = intent.getStringExtra(EXTRA_LANGUAGE);
		// The loop has no break, so the last match wins. A null language matches nothing because
		// equalsIgnoreCase(null) is false.
		for (int i = 0; i < LocalizedStrings.LANGUAGE_CODES.length; i++)
		{
			if (LocalizedStrings.LANGUAGE_CODES[i].equalsIgnoreCase(language))
				m_language = i;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		SCR_W = metrics.widthPixels;
		SCR_H = metrics.heightPixels;

		// The minimal layout lacks some buttons, which is why the loop below skips ids that
		// findViewById does not find.
		setContentView(intent.getBooleanExtra(EXTRA_MINIMAL, false) ? LayoutIds.MINIMAL_LAYOUT : LayoutIds.LAYOUT);
		mVideoViewContainer = findViewById(ViewIds.MVIEW);
		mWebView = new BrowserWebView(this, this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Lets page media start playing without a tap first.
		mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		mWebView.setWebViewClient(new IgbWebViewClient(this));
		mWebView.setWebChromeClient(new FullscreenChromeClient(this));
		((ViewGroup) findViewById(ViewIds.WEBVIEW)).addView(mWebView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int id : new int[] { ViewIds.BACK_BUTTON, ViewIds.FORWARD_BUTTON, ViewIds.REFRESH_BUTTON, ViewIds.CLOSE_BUTTON })
		{
			View button = findViewById(id);
			if (button != null)
				button.setOnClickListener(this);
		}

		// The cursor lies on an overlay that takes no touches; the overlay shows while a gamepad is there.
		cursor = new ImageView(this);
		cursor.setImageResource(DrawableIds.CONTENT_CURSOR);
		FrameLayout cursorLayer = new FrameLayout(this);
		cursorLayer.addView(cursor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cursorLayer.setVisibility(View.GONE);
		overlay = cursorLayer;
		addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View root = findViewById(android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));

		mWebView.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mIsRunning = true;
		// A new pair on every resume; onPause has already stopped the previous pair.
		mPollingThreads = new PollingThread[] { new PollingThread(0, this), new PollingThread(1, this) };
		for (PollingThread thread : mPollingThreads)
			thread.start();
	}

	@Override
	protected void onPause()
	{
		// Cleared before the interrupts, so a thread that wakes sees it off. The joins block the
		// UI thread until both threads have ended.
		mIsRunning = false;
		// A thread still asleep would see the next resume and poll beside the new pair.
		for (PollingThread thread : mPollingThreads)
		{
			thread.interrupt();
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and goes on to stop the remaining threads.
				Thread.currentThread().interrupt();
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mIsRunning = false;
		// The same task hideProgress posts, run directly because onDestroy is already on the UI
		// thread.
		new TaskRunnable(13, this).run();
		if (mWebView != null)
		{
			mWebView.destroy();
			// Set to null so onClick and onKeyDown treat the page as gone.
			mWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// With no WebView left, any button closes the browser.
		if (mWebView == null || id == ViewIds.CLOSE_BUTTON)
			exit();
		else if (id == ViewIds.BACK_BUTTON && mWebView.canGoBack())
			mWebView.goBack();
		else if (id == ViewIds.FORWARD_BUTTON && mWebView.canGoForward())
			mWebView.goForward();
		else if (id == ViewIds.REFRESH_BUTTON)
			mWebView.reload();
	}

	public void exit()
	{
		mIsRunning = false;
		finish();
	}

	public void hideProgress()
	{
		// Posted because callers may be on another thread.
		runOnUiThread(new TaskRunnable(13, this));
	}

	public void showProgressLoading()
	{
		// Returns without creating a dialog while the activity is finishing or one is already
		// showing, so repeated load events never stack dialogs.
		if (isFinishing() || (progress_loading != null && progress_loading.isShowing()))
			return;
		progress_loading = new ProgressDialog(this);
		progress_loading.setMessage(getString(LocalizedStrings.LOADING_MESSAGES[m_language]));
		progress_loading.show();
	}

	/** Shows an app in the store app, or its page in a browser when there is no store app. */
	public void openGooglePlay(String uri)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.android.vending"));
		}
		catch (ActivityNotFoundException e)
		{
			openBrowser(uri.replace("market://", "https://play.google.com/store/apps/"));
		}
	}

	public void openAmazon(String uri)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		catch (ActivityNotFoundException e)
		{
			openBrowser(uri.replace("amzn://", "https://"));
		}
	}

	public void openSkt(String uri)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		catch (ActivityNotFoundException e)
		{
			// No fallback for this scheme; the failure is only logged.
			Utils.LogException(e);
		}
	}

	/** The first input device that has all the given source bits, or null. */
	public InputDevice findBySource(int source)
	{
		for (int deviceId : InputDevice.getDeviceIds())
		{
			InputDevice device = InputDevice.getDevice(deviceId);
			// All requested bits must be present. Asking for GAMEPAD|JOYSTICK skips a device that
			// reports JOYSTICK alone.
			if (device != null && (device.getSources() & source) == source)
				return device;
		}
		return null;
	}

	/** Sticks feed the cursor before any view sees them. */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
				&& event.getAction() == MotionEvent.ACTION_MOVE)
		{
			leftJoystickX = event.getAxisValue(MotionEvent.AXIS_X);
			leftJoystickY = event.getAxisValue(MotionEvent.AXIS_Y);
			rightJoystickX = event.getAxisValue(MotionEvent.AXIS_Z);
			rightJoystickY = event.getAxisValue(MotionEvent.AXIS_RZ);
			// Returning true consumes the event, so the page never scrolls from stick movement.
			return true;
		}
		return super.dispatchGenericMotionEvent(event);
	}

	/**
	 * Back and gamepad B leave full-screen video, else go back a page, else close the browser.
	 * Gamepad A taps the page under the cursor's tip while the cursor shows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B)
		{
			if (mVideoViewClosedCallback != null)
				mVideoViewClosedCallback.onCustomViewHidden();
			else if (mWebView != null && mWebView.canGoBack())
				mWebView.goBack();
			else
				exit();
			// Consumed, so the system does not also finish the activity.
			return true;
		}
		// A is ignored while the soft keyboard shows or the cursor is hidden; it then falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BUTTON_A && mWebView != null
				&& overlay.getVisibility() == View.VISIBLE && !isKeyBoardShown)
		{
			int[] webViewAt = new int[2];
			mWebView.getLocationOnScreen(webViewAt);
			// Converts the cursor's top-left corner into WebView coordinates. Example: cursor at
			// (300, 500) with the WebView at (0, 120) gives a tap at (300, 380).
			float x = cursor.getX() - webViewAt[0];
			float y = cursor.getY() - webViewAt[1];
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			{
				// Down and up share one timestamp, so the page sees an instant tap. Each event is
				// recycled once it has been dispatched.
				MotionEvent tap = MotionEvent.obtain(now, now, action, x, y, 0);
				mWebView.dispatchTouchEvent(tap);
				tap.recycle();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
