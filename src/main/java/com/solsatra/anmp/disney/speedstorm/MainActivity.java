/*
 * Adapts the game activity to foldable and multi-window devices by measuring the window in dp to
 * decide whether it counts as folded and which orientation to ask for, then turning fold flags
 * into orientation, layout and extra-surface changes. applyFoldFlag is the central path: it calls
 * updateFoldState, picks layout and orientation flags, applies the orientation through the
 * overridden setRequestedOrientation, hands the flags to foldableManager, and creates or removes
 * the split surface that updateSplitView and applyCutoutInsets place. onConfigurationChanged
 * reapplies the last stored flag, and lifecycle calls are forwarded to the manager. The
 * Keep-annotated setters post their work to the UI thread.
 */
package com.solsatra.anmp.disney.speedstorm;

import app.window.FoldableSetupTask;
import app.window.MainActivityUpdateTask;
import app.window.SplitViewModeTask;
import app.window.WindowAreaSetupTask;

import app.foldable.WindowAreaState;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.core.layout.WindowHeightSizeClass;
import androidx.window.core.layout.WindowSizeClass;
import androidx.window.core.layout.WindowWidthSizeClass;
import androidx.window.layout.WindowMetricsCalculator;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldFlag;
import com.solsatra.anmp.disney.speedstorm.foldable.FoldableManager;
import com.solsatra.disney.speedstorm.CommonActivity;
import com.solsatra.disney.speedstorm.FcmNotificationHandler;
import com.solsatra.jpal.ExtraSurfaceView;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

public class MainActivity extends CommonActivity 
{
	/**
	 * Read in applyFoldFlag: Hinge allows split view only when the new flag is State_Tabletop, On
	 * allows it for any flag, and Off never allows it.
	 */
	public enum SplitViewMode
	{
		Hinge,
		On,
		Off
	}

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Set in onCreateSurfaceView; processMotionEvent reads topLayout's height, so touch handling
	 * needs it set first.
	 */
	public FrameLayout topLayout = null;
	public FrameLayout bottomLayout = null;
	public ExtraSurfaceView splitSurfaceView = null;

	/**
	 * Stays null until set by a setup task; applyFoldFlag sets it back to null when the first
	 * check finds a phone-sized window without a hinge sensor, which ends fold handling for this
	 * activity.
	 */
	public FoldableManager foldableManager = null;

	public WindowAreaState dualScreenHelper = null;
	public boolean hasHinge = false;
	public boolean isMultiWindow = false;
	/**
	 * Only the first applyFoldFlag call runs the phone-size check; later calls instead drop flags
	 * that match the current isFolded.
	 */
	public boolean isFirstFold = true;

	public SplitViewMode splitViewMode = SplitViewMode.Off;

	public FoldFlag foldFlag = FoldFlag.None;

	public Sensor foldSensor = null;
	/**
	 * Once fold handling is active, setRequestedOrientation applies this field rather than its own
	 * argument.
	 */
	public int requestedOrientation = 0;
	/**
	 * isWide is true when the window is taller than wide by more than 50 dp; isFolded is true when
	 * the short side is not COMPACT, e.g. 700x900 dp gives isWide true and width class MEDIUM, so
	 * isFolded is true.
	 */
	public boolean isFolded = false;
	public boolean isWide = false;

	@Override
	public final void onCreate(Bundle savedInstance)
	{
		storeName = "android_googleplay"; // Don't touch this!!!
		super.onCreate(savedInstance);

		final FcmNotificationHandler handler = new FcmNotificationHandler(this, savedInstance);
		GetNotificationsAPI().SetNotificationHandler(handler);

		// Gives isFolded, isWide and requestedOrientation values before any fold flag arrives,
		// since setRequestedOrientation reads isFolded.
		updateFoldState();
	}

	@Override
	public final void onCreateSurfaceView()
	{
		super.onCreateSurfaceView();

		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.ad_layout);
	}

	@Override
	public final void onDestroy()
	{
		if (splitSurfaceView != null)
		{
			splitSurfaceView.onDestroy();
		}

		if (foldableManager != null)
		{
			// Stops the sensor listener and reports disabled to native code; does nothing if it is
			// not listening.
			foldableManager.disableFoldable();
		}

		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		if (foldableManager != null)
		{
			foldableManager.pause();
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		if (foldableManager != null)
		{
			foldableManager.resume();
		}

		// The social bridge, once the engine has made it, hears of every resume.
		if (GameAPIAndroidGLSocialLib.s_instance != null)
		{
			GameAPIAndroidGLSocialLib.s_instance.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Sign-in, leaderboard and achievement screens report back to the social bridge.
		if (GameAPIAndroidGLSocialLib.s_instance != null)
		{
			GameAPIAndroidGLSocialLib.s_instance.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void setRequestedOrientation(int requestedOrientation)
	{
		// With no manager and a window that is not large, the call passes through unchanged;
		// otherwise the argument is ignored in favour of the field.
		if (foldableManager == null && !isFolded)
		{
			super.setRequestedOrientation(requestedOrientation);
			return;
		}

		boolean isLocked = isMultiWindow || hasHinge;

		if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER && isLocked)
		{
			return;
		}

		// USER and FULL_USER are applied whenever the early return above did not fire;
		// USER_LANDSCAPE and USER_PORTRAIT are applied only when locked, e.g. in multi-window.
		if ((this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE && this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) || isLocked)
		{
			super.setRequestedOrientation(this.requestedOrientation);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		if (foldableManager != null)
		{
			// Reapplies the stored flag after each change; the initial None makes applyFoldFlag
			// return at once.
			applyFoldFlag(foldFlag);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final boolean processMotionEvent(MotionEvent event)
	{
		// Only pointer 0's tool type is checked. With a top layout 300 px tall, a touch at y=250
		// becomes -50 and is cancelled, while y=500 is moved to 200 so it matches the main
		// surface.
		int toolType = event.getToolType(0);
		if (toolType != MotionEvent.TOOL_TYPE_UNKNOWN)
		{
			float yOffset = topLayout.getHeight();
			float yPos = event.getY() - yOffset;
			if (yPos < 0)
			{
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			else
			{
				event.setLocation(event.getX(), yPos);
			}
		}

		return super.processMotionEvent(event);
	}

	public final void updateFoldState()
	{
		Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).getBounds();
		float density = getResources().getDisplayMetrics().density;

		// Pixels become dp, e.g. 1080x2400 px at density 2.625 gives about 411x914 dp.
		float width = bounds.width() / density;
		float height = bounds.height() / density;

		WindowSizeClass windowSize = WindowSizeClass.compute(width, height);

		//Taller than wide by more than 50dp
		isWide = ((height - width) > 50.0F);
		isFolded = isWide ? (windowSize.getWindowWidthSizeClass() != WindowWidthSizeClass.COMPACT) : (windowSize.getWindowHeightSizeClass() != WindowHeightSizeClass.COMPACT);

		// With a hinge sensor and a window smaller than the maximum bounds, such as split screen,
		// rotation is left to the user and the portrait/landscape choice below is skipped.
		if (hasFoldSensor(this))
		{
			WindowMetricsCalculator metricsCalculator = WindowMetricsCalculator.getOrCreate();
			Rect currentBounds = metricsCalculator.computeCurrentWindowMetrics(this).getBounds();

			Rect maximumBounds = metricsCalculator.computeMaximumWindowMetrics(this).getBounds();

			if (!maximumBounds.equals(currentBounds))
			{
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
				return;
			}
		}

		requestedOrientation = isWide ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
	}

	public final boolean hasFoldSensor(Context context)
	{
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			// The hinge sensor type exists only from API 30; on older devices foldSensor keeps
			// whatever it held, normally null.
			foldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
		}

		return foldSensor != null;
	}

	public final void applyFoldFlag(FoldFlag newFlag)
	{
		if (foldableManager == null || newFlag == FoldFlag.None)
		{
			return;
		}

		// Stored before any later early return so onConfigurationChanged can reapply it.
		foldFlag = newFlag;

		updateFoldState();

		if (isFirstFold)
		{
			isFirstFold = false;

			//If there is no hinge sensor and the window is phone-sized, disable the foldable support
			if (!hasFoldSensor(this))
			{
				Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).getBounds();
				float density = getResources().getDisplayMetrics().density;

				float width = bounds.width() / density;
				float height = bounds.height() / density;

				//Double the size while folded
				float scale = foldFlag == FoldFlag.State_Folded ? 2.0F : 1.0F;

				// A folded flag doubles both sides, e.g. 360x760 dp becomes 720x1520, portrait,
				// width not COMPACT, so support stays; unfolded at 360x760 the width is COMPACT
				// and support is disabled.
				WindowSizeClass windowSize = WindowSizeClass.compute(width * scale, scale * height);
				final boolean isPortrait = (height - width) > 50.0F;
				if (isPortrait ? (windowSize.getWindowWidthSizeClass() == WindowWidthSizeClass.COMPACT) : (windowSize.getWindowHeightSizeClass() == WindowHeightSizeClass.COMPACT))
				{
					foldableManager.disableFoldable();
					foldableManager = null;

					return;
				}
			}
		}
		else
		{
			// A State_Folded flag while already folded, or any other flag while not folded, is
			// treated as no change.
			if (newFlag == FoldFlag.State_Folded && isFolded || newFlag != FoldFlag.State_Folded && !isFolded)
			{
				return;
			}
		}

		// A window that is not large is also treated as multi-window, which forces landscape
		// below.
		isMultiWindow = isInMultiWindowMode() || !isFolded;

		final int surfaceRotation = GetRotation();

		boolean hasTabletop = false;
		// Tabletop needs a rotated, large window and a split mode that allows it, e.g. rotation
		// 90, isFolded, Hinge mode and State_Tabletop gives true.
		hasTabletop |= surfaceRotation != Surface.ROTATION_0 && isFolded;
		hasTabletop &= (splitViewMode == SplitViewMode.Hinge && newFlag == FoldFlag.State_Tabletop) || splitViewMode == SplitViewMode.On;

		int currentOrientation = getResources().getConfiguration().orientation;
		FoldFlag orientationFlag = currentOrientation == Configuration.ORIENTATION_PORTRAIT ?
			FoldFlag.Orientation_Portrait : currentOrientation == Configuration.ORIENTATION_LANDSCAPE ?
			FoldFlag.Orientation_Landscape :
			FoldFlag.None;
		FoldFlag layoutFlag = !isMultiWindow && hasTabletop ? FoldFlag.Layout_SplitView : FoldFlag.Layout_Normal;

		// Multi-window forces landscape, no hinge leaves rotation to the user, and a hinge picks
		// portrait or landscape from isWide.
		if (isMultiWindow)
		{
			orientationFlag = FoldFlag.Orientation_Landscape;
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		}
		else if (!hasHinge)
		{
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
		}
		else
		{
			orientationFlag = isWide ? FoldFlag.Orientation_Portrait : FoldFlag.Orientation_Landscape;
			requestedOrientation = isWide ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		}

		if (isFolded)
		{
			// When folded, the display rotation overrides the choice above: 0 or 180 gives
			// portrait, 90 or 270 landscape.
			orientationFlag = surfaceRotation == Surface.ROTATION_0 || surfaceRotation == Surface.ROTATION_180 ? FoldFlag.Orientation_Portrait : FoldFlag.Orientation_Landscape;
		}

		setRequestedOrientation(requestedOrientation);
		// The manager ignores this unless it is listening and has a fold sensor.
		foldableManager.changeFoldMode(newFlag, layoutFlag, orientationFlag);

		if (layoutFlag == FoldFlag.Layout_SplitView)
		{
			// The extra surface is made once and placed; leaving split view resets both weights,
			// empties both layouts and destroys it.
			if (splitSurfaceView == null)
			{
				splitSurfaceView = new ExtraSurfaceView(this, 1);
				updateSplitView();
			}
		}
		else if (splitSurfaceView != null)
		{
			//Clean up
			LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
			topLayoutParams.weight = 0;

			LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
			bottomLayoutParams.weight = 0;

			topLayout.removeAllViews();
			bottomLayout.removeAllViews();

			splitSurfaceView.onDestroy();
			splitSurfaceView = null;
		}

		// Makes the main surface follow its layout size again after the layouts changed.
		mSurfaceView.getHolder().setSizeFromLayout();
	}

	public final void updateSplitView()
	{
		if (splitSurfaceView == null)
		{
			return;
		}

		topLayout.removeAllViews();
		bottomLayout.removeAllViews();

		// The layout holding the split surface gets weight 1 so it takes the spare space; the
		// other gets 0, and cutout insets go to the content layout and the fixed side.
		if (splitSurfaceAtBottom)
		{
			LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
			topLayoutParams.weight = 0;

			LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
			bottomLayoutParams.weight = 1;

			bottomLayout.addView(splitSurfaceView);
			applyCutoutInsets(contentLayout, bottomLayout);
		}
		else
		{
			LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
			topLayoutParams.weight = 1;

			topLayout.addView(splitSurfaceView);

			LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
			bottomLayoutParams.weight = 0;

			applyCutoutInsets(topLayout, contentLayout);
		}
	}

	public final void applyCutoutInsets(FrameLayout resizableLayout, FrameLayout fixedLayout)
	{
		if (splitSurfaceView == null)
		{
			return;
		}

		// Heights are reset on every call so no old inset remains when the cutout is off or
		// absent.
		topLayout.getLayoutParams().height = 0;
		contentLayout.getLayoutParams().height = 0;
		bottomLayout.getLayoutParams().height = 0;

		//Apply cutout space
		if (cutoutEnabled)
		{
			DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getWindowManager().getDefaultDisplay().getCutout() : null;
			if (cutout != null)
			{
				List<Rect> boundingRects = cutout.getBoundingRects();
				if (!boundingRects.isEmpty())
				{
					// The fixed side takes the top safe inset and the resizable side the bottom
					// one; cutouts are read only on API 29 and above.
					fixedLayout.getLayoutParams().height = cutout.getSafeInsetTop();
					resizableLayout.getLayoutParams().height = cutout.getSafeInsetBottom();
				}
			}
		}
	}

	@Keep
	public void SetBackScreenEnabled(boolean active)
	{
		// The last task argument selects which update MainActivityUpdateTask applies.
		runOnUiThread(new MainActivityUpdateTask(this, active, 0));
	}

	@Keep
	public void SetOrientationSoftLockEnabled(boolean locked)
	{
		runOnUiThread(new MainActivityUpdateTask(this, locked, 1));
	}

	@Keep
	public void SetSplitSurfaceAtBottom(boolean atBottom)
	{
		// Stored on the calling thread before the posted updateSplitView reads it.
		splitSurfaceAtBottom = atBottom;
		runOnUiThread(this::updateSplitView);
	}

	@Keep
	public void InitializeDualScreen(long timeout)
	{
		runOnUiThread(new WindowAreaSetupTask(this, timeout));
	}

	@Keep
	public void EnableFoldableSupport(long nativeHandle, int foldFlags, int secondsInFoldMode)
	{
		runOnUiThread(new FoldableSetupTask(this, nativeHandle, foldFlags, secondsInFoldMode));
	}

	@Keep
	public void SetSplitViewMode(byte mode)
	{
		runOnUiThread(new SplitViewModeTask(this, mode));
	}

	/**
	 * Seconds since the current state began, minus paused seconds. For example, 120 s with 30 s
	 * paused gives 90. Requires a non-null foldableManager.
	 */
	@Keep
	public int ComputeCurrentTimeSpentInFoldMode()
	{
		int timeSpentInFoldMode = (int)ChronoUnit.SECONDS.between((LocalDateTime)foldableManager.currentState.owner, LocalDateTime.now()) - foldableManager.pausedSeconds;
		// Cached so GetCurrentTimeSpentInFoldMode returns this value until the next compute, pause
		// or mode change.
		foldableManager.timeSpentInFoldMode = timeSpentInFoldMode;

		return foldableManager.timeSpentInFoldMode;
	}

	@Keep
	public int GetCurrentTimeSpentInFoldMode()
	{
		// Returns the cached value without recomputing it.
		return foldableManager.timeSpentInFoldMode;
	}

	@Keep
	public int GetCurrentFoldMode()
	{
		return foldableManager.currentState.getFoldFlags();
	}

	@Override
	public final void onSoftwareKeyboardVisibilityChanged(boolean visible)
	{
		super.onSoftwareKeyboardVisibilityChanged(visible);

		// Keyboard visibility can change the layout, so the split surface is placed again.
		updateSplitView();
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets)
	{
		// Same inset choice as updateSplitView, redone on each inset change; does nothing without
		// a split surface.
		if (splitSurfaceAtBottom)
		{
			applyCutoutInsets(contentLayout, bottomLayout);
		}
		else
		{
			applyCutoutInsets(topLayout, contentLayout);
		}

		return super.onApplyWindowInsets(view, insets);
	}
}
