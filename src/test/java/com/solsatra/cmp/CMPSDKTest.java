/*
 * Tests the consent notice code. CMPSDK.Initialize registers an activity and a parent view, and an
 * AndroidCCPA shows a notice by adding a ConstraintLayout with a WebView to that parent, loading
 * the given URL; HideNotice removes it again. Other tests cover a LinearLayout parent, the WebView
 * client's callbacks that go to native code, the blocking and async main-thread helpers, and
 * PrefManager reading and writing the default SharedPreferences. Each test starts from a fresh
 * activity whose content view is the FrameLayout parent.
 */
package com.solsatra.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMPSDKTest {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void initialize() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Initialize must run before any notice is shown, since the notice is added to the parent
        // given here.
        CMPSDK.Initialize(activity, parent);
    }

    @Test
    public void noticeLaysWebViewOverParentAndHideRemovesIt() {
        AndroidCCPA ccpa = new AndroidCCPA(7);
        ccpa.ShowNotice("https://localhost/notice");
        ConstraintLayout layout = (ConstraintLayout) parent.getChildAt(0);
        WebView web = (WebView) layout.getChildAt(0);
        assertEquals("https://localhost/notice", shadowOf(web).getLastLoadedUrl());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) web.getLayoutParams();
        // The WebView takes 80% of the layout's width and 90% of its height.
        assertEquals(0.8f, params.matchConstraintPercentWidth, 0f);
        assertEquals(0.9f, params.matchConstraintPercentHeight, 0f);
        // Both constraints name the layout's own id.
        assertEquals(layout.getId(), params.leftToRight);
        assertEquals(layout.getId(), params.topToBottom);

        // A second ShowNotice reuses the WebView already shown and adds nothing more to the
        // parent.
        ccpa.ShowNotice("https://localhost/other");
        assertEquals(1, parent.getChildCount());
        assertSame(web, ccpa.m_webView);

        ccpa.HideNotice();
        assertEquals(0, parent.getChildCount());
        // HideNotice removes the layout from the parent and also clears m_webView.
        assertNull(ccpa.m_webView);
        ccpa.Release();
    }

    @Test
    public void noticeShowsOverAParentOfAnyOtherType() {
        LinearLayout column = new LinearLayout(activity);
        activity.setContentView(column);
        // Initializing again with a new parent replaces the one set in the @Before method.
        CMPSDK.Initialize(activity, column);
        AndroidCCPA ccpa = new AndroidCCPA(7);
        ccpa.ShowNotice("https://localhost/notice");
        assertEquals(1, column.getChildCount());
        // Inside a LinearLayout the notice's container is given MATCH_PARENT width.
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, column.getChildAt(0).getLayoutParams().width);
        assertEquals("https://localhost/notice", shadowOf(ccpa.m_webView).getLastLoadedUrl());
    }

    @Test
    public void pageEventsGoToNativeCode() {
        AndroidCCPA ccpa = new AndroidCCPA(7);
        ccpa.ShowNotice("https://localhost/notice");
        CcpaWebViewClient client = (CcpaWebViewClient) shadowOf(ccpa.m_webView).getWebViewClient();
        // The engine stand-in declines every link, so the notice does not follow it.
        assertTrue(client.shouldOverrideUrlLoading(ccpa.m_webView, "https://localhost/policy"));
        // Returning true from onRenderProcessGone tells WebView the app dealt with the lost
        // renderer, so the app process is not killed; a null detail is accepted here.
        assertTrue(client.onRenderProcessGone(ccpa.m_webView, null));
    }

    @Test
    public void runOnMainThreadBlocksTheCallerUntilTheMainThreadRanIt() throws Exception {
        Thread[] ranOn = new Thread[2];
        // Both calls run in order on one background thread, so the blocking call must return
        // before the async one posts.
        Thread caller = new Thread(() -> {
            CMPSDK.RunOnMainThread(() -> ranOn[0] = Thread.currentThread());
            CMPSDK.RunOnMainThreadAsync(() -> ranOn[1] = Thread.currentThread());
        });
        caller.start();
        // Idles the main looper every 5 ms until the caller finishes, which is what lets the
        // blocking call return.
        while (caller.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle runs the async runnable if it was posted after the final idle in the loop.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
        assertSame(Looper.getMainLooper().getThread(), ranOn[1]);
    }

    @Test
    public void prefManagerSetsGetsAndRemovesDefaultPreferences() {
        PrefManager.Set("IABUSPrivacy_String", "1YNN");
        assertEquals("1YNN", PrefManager.Get("IABUSPrivacy_String", "none"));
        // PrefManager writes to the default SharedPreferences, checked here by reading them
        // directly.
        assertEquals("1YNN", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("IABUSPrivacy_String", null));
        PrefManager.Remove("IABUSPrivacy_String");
        assertEquals("none", PrefManager.Get("IABUSPrivacy_String", "none"));
        // After Remove, Get returns the given default and the key is gone from the preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IABUSPrivacy_String"));
    }
}
