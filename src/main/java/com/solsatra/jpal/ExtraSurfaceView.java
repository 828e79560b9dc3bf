/*
 * Relays the lifecycle of a SurfaceView's surface to native code, passing the JPal native context
 * with each call. Surface creation, size or format changes, redraw requests and destruction each
 * map to native create, destroy or redraw calls. mCurSurfaceHolder tracks the live surface, so
 * each surface is reported destroyed at most once, by surfaceDestroyed or by an explicit
 * onDestroy.
 */
package com.solsatra.jpal;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 * This class is used to render to an extra surface (other than the main surface on the main screen).
 */
public class ExtraSurfaceView extends SurfaceView implements SurfaceHolder.Callback2
{
	/**
	 * Values meant for displayId. A displayId of -1 means none was given, and the create call
	 * without an id is used.
	 */
	public static final int SECONDARY_DISPLAY_ID = 1;
	public static final int TERTIARY_DISPLAY_ID = 2;
	
	public JPal jpal = null;
	protected SurfaceHolder mCurSurfaceHolder = null;
	public int displayId = -1;
	
	public ExtraSurfaceView(Context context)
	{
		super(context);
		// The context must be a JPal; any other type makes this cast throw ClassCastException.
		jpal = (JPal)context;
		this.getHolder().addCallback(this);
	}
	
	public ExtraSurfaceView(Context context, int displayId)
	{
		super(context);
		jpal = (JPal)context;
		this.displayId = displayId;
		this.getHolder().addCallback(this);
	}
	
	public void onDestroy()
	{
		if(mCurSurfaceHolder != null)
		{
			onExtraSurfaceDestroyedNative(jpal.GetNativeContext(),mCurSurfaceHolder.getSurface());
			mCurSurfaceHolder = null;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Relies on surfaceCreated having already set mCurSurfaceHolder.
		Surface curSurf = mCurSurfaceHolder.getSurface();
		Surface newSurf = holder.getSurface();
		mCurSurfaceHolder = holder;
		
		// A different Surface object counts as a replacement: the old one is reported destroyed
		// before the new one is reported created. The same Surface only gets a redraw.
		if(curSurf != newSurf)
		{
			onExtraSurfaceDestroyedNative(jpal.GetNativeContext(),curSurf);
			
			if(displayId != -1)
				onExtraSurfaceCreatedNativeWithId(jpal.GetNativeContext(),holder.getSurface(),displayId);
			else
				onExtraSurfaceCreatedNative(jpal.GetNativeContext(),holder.getSurface());
		}
		else
		{
			onExtraSurfaceRedrawNeededNative(jpal.GetNativeContext(),newSurf);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mCurSurfaceHolder = holder;
		if(displayId != -1)
			onExtraSurfaceCreatedNativeWithId(jpal.GetNativeContext(),holder.getSurface(),displayId);
		else
			onExtraSurfaceCreatedNative(jpal.GetNativeContext(),holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The null check stops a second destroy report when onDestroy has already run for this
		// surface.
		if(mCurSurfaceHolder != null)
		{
			onExtraSurfaceDestroyedNative(jpal.GetNativeContext(),mCurSurfaceHolder.getSurface());
			mCurSurfaceHolder = null;
		}
	}
	
	public native void onExtraSurfaceCreatedNative(long nativeContext, Surface surface);
	public native void onExtraSurfaceCreatedNativeWithId(long nativeContext, Surface surface, int displayId);
	public native void onExtraSurfaceDestroyedNative(long nativeContext, Surface surface);
	public native void onExtraSurfaceRedrawNeededNative(long nativeContext, Surface surface);

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder)
	{
		// The holder is stored so that later change and destroy calls refer to this surface.
		mCurSurfaceHolder = holder;
		onExtraSurfaceRedrawNeededNative(jpal.GetNativeContext(),holder.getSurface());
	}
}
