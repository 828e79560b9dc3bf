/*
 * Full-screen activity that plays a video from the URI in its launch intent, using a VideoView
 * built in code. It hides the system bars on create and on every resume, and it finishes when
 * playback completes. Skipping depends on the isSkippable extra: back then leaves the activity,
 * and a touch finishes it once playback reaches timeToEnableSkip. onPause records the playback
 * position, and the prepared listener seeks back to it.
 */
package com.solsatra.jpal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class VideoAPI extends Activity
{
    public VideoView videoView;
    public boolean skippable = false;
    public long skipEnableTime = 0;
    public int resumePosition = 0;

    public final void hideSystemUi()
    {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Lets the window draw into the display cutout area, so the video can cover it.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

        View decorView  = getWindow().getDecorView();
        Window window   = getWindow();
        WindowInsetsControllerCompat c = WindowCompat.getInsetsController(window, decorView);

        c.hide(WindowInsetsCompat.Type.systemBars());
        c.hide(WindowInsetsCompat.Type.displayCutout());
        // Swiping brings the bars back only for a moment; they then hide again.
        c.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void onBackPressed()
    {
        // For videos that cannot be skipped, the back press is swallowed and the video keeps
        // playing.
        if (skippable)
            super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Builds a music pause command; it is not broadcast.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");

        // create a layout for activity programmatically.
        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams fillScreen = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(fillScreen);

        // create videoView programmatically
        videoView = new VideoView(this);
        FrameLayout.LayoutParams movieparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        movieparams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(movieparams);

        // Lets content draw behind the system bars; together with hideSystemUi this makes the
        // video fill the whole screen.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        hideSystemUi();

        Intent intent       = getIntent();
        // videoUrl must be present, since Uri.parse throws NullPointerException on null.
        String videoUrl     = intent.getStringExtra("videoUrl");
        skippable           = intent.getBooleanExtra("isSkippable", false);
        // Compared in milliseconds with getCurrentPosition by TouchDispatcher; the default 0
        // allows a touch skip at once.
        skipEnableTime      = intent.getLongExtra("timeToEnableSkip", 0);
        Uri video           = Uri.parse(videoUrl);

        videoView.setVideoURI(video);
        // Playback is requested before the listeners are set; onPrepared then seeks and starts the
        // player if it is not already playing.
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                finish();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Example: after a pause at 12000 ms, a new prepare seeks to 12000. On first
                // launch resumePosition is 0, so playback starts from the beginning.
                mp.seekTo(resumePosition);
                if(!mp.isPlaying()) mp.start();
            }
        });

        if(skippable)
        {
            // The touch listener is added only for skippable videos, so a video that cannot be
            // skipped ignores touches.
            videoView.setOnTouchListener(new TouchDispatcher(0, this));
        }

        // add videoview into the layout
        layout.addView(videoView);
        setContentView(layout);
    }

    @Override
    public void onPause()
    {
        // The position is read before super.onPause and the pause, so it reflects where playback
        // was.
        resumePosition = videoView.getCurrentPosition();
        super.onPause();
        if(videoView.isPlaying())
            videoView.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The bars can reappear while the activity is away, so they are hidden again on each
        // resume.
        hideSystemUi();
    }
}
