// Stand-in for the Game Development Kit's GameActivity (not served): the bridge to the native
// engine, which is not part of this project. It holds only the members the app uses: the game
// surface, the surface and insets callbacks, and motion events handed to the engine.
package com.google.androidgamesdk;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class GameActivity extends AppCompatActivity
        implements SurfaceHolder.Callback2, OnApplyWindowInsetsListener {
    protected SurfaceView mSurfaceView;
    protected boolean mDestroyed;
    private boolean keyboardVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateSurfaceView();
        ViewCompat.setOnApplyWindowInsetsListener(mSurfaceView, this);
    }

    /** Creates the game surface and makes it the content. */
    protected void onCreateSurfaceView() {
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        setContentView(mSurfaceView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return processMotionEvent(event);
    }

    /** Hands a motion event to the engine; here the engine stand-in takes every event. */
    protected boolean processMotionEvent(MotionEvent event) {
        return true;
    }

    protected void onSoftwareKeyboardVisibilityChanged(boolean visible) {
        keyboardVisible = visible;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        if (visible != keyboardVisible) {
            onSoftwareKeyboardVisibilityChanged(visible);
        }
        return insets;
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * These surface callbacks do nothing in this stub, while the real GameActivity passes each
     * surface event on to its native engine.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }
}
