/*
 * Checks the video path from game to screen. CommonActivity.PlayVideo starts a VideoAPI activity,
 * which plays the given URI full screen and finishes at the end of playback. If the video is
 * skippable, it also finishes on a touch once the skip point is reached, or on Back. VideoProvider
 * serves the asset named by the URI's last path segment and throws FileNotFoundException for
 * anything else. play builds the game, takes the intent PlayVideo started and launches VideoAPI
 * from it, so each check sees the extras exactly as the game passed them.
 */
package com.solsatra.jpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.solsatra.disney.speedstorm.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VideoAPITest
{
    /**
     * Content URI base for VideoProvider; the asset name comes after the trailing slash.
     */
    private static final String PROVIDER = "content://com.solsatra.anmp.disney.speedstorm.VideoProvider/";
    private static final String VIDEO = PROVIDER + "intro.mp4";

    private static VideoAPI play(boolean canSkip, long skipFrame)
    {
        CommonActivity game = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // The skip flag and skip point travel to VideoAPI in the started intent.
        game.PlayVideo(VIDEO, canSkip, skipFrame);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoAPI.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoAPI.class, started).setup().get();
    }

    private static void touch(VideoAPI video)
    {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5,5) on the video view is the tap that may skip.
        video.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void playVideoShowsThePathFullScreenAndClosesAtTheEnd()
    {
        VideoAPI video = play(false, 0);
        ShadowVideoView view = shadowOf(video.videoView);
        assertEquals(VIDEO, view.getVideoURIString());
        // Playback is already started once the activity is set up.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        // The window lays out into the display cutout as well.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, video.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // Not skippable: neither Back nor a touch closes it.
        video.onBackPressed();
        touch(video);
        assertFalse(video.isFinishing());

        // The completion listener finishes the activity.
        view.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void skippableVideoClosesOnTouchOnceSkipIsEnabledAndOnBack()
    {
        VideoAPI video = play(true, 1500);
        // With the skip point at 1500, a touch at position 1000 is ignored and a touch at exactly
        // 1500 finishes, so reaching the point is enough.
        video.videoView.seekTo(1000);
        touch(video);
        assertFalse(video.isFinishing());
        video.videoView.seekTo(1500);
        touch(video);
        assertTrue(video.isFinishing());

        VideoAPI other = play(true, 1500);
        // Back finishes a skippable video whatever its position.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void videoProviderServesTheAssetNamedByTheLastSegmentAndNothingElse() throws Exception
    {
        // Left open: closing a descriptor needs java.io opened to Robolectric on this JDK.
        AssetFileDescriptor video = RuntimeEnvironment.getApplication().getContentResolver()
                .openAssetFileDescriptor(Uri.parse(PROVIDER + "movies/intro.mp4"), "r");
        InputStream in = video.createInputStream();
        // The buffer is sized from the descriptor's length, and a single read fills it.
        byte[] bytes = new byte[(int) video.getLength()];
        assertEquals(bytes.length, in.read(bytes));
        assertEquals("not a real video: a placeholder asset for the provider test\n", new String(bytes, StandardCharsets.US_ASCII));

        VideoProvider provider = new VideoProvider();
        // Calling the provider directly lets its exceptions reach assertThrows.
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        // An unknown name fails, and so does a URI with no last segment.
        assertThrows(FileNotFoundException.class, () -> provider.openAssetFile(Uri.parse(PROVIDER + "outro.mp4"), "r"));
        assertThrows(FileNotFoundException.class, () -> provider.openAssetFile(Uri.parse(PROVIDER), "r"));
    }
}
