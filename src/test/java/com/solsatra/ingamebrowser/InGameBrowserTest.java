/*
 * Tests the in-game browser activity under Robolectric. Each test calls InGameBrowser.Open from a
 * plain game activity, as native code would, then builds the real browser from the intent that
 * Open started. The tests then drive its WebViewClient, chrome client, buttons, dialogs and input
 * polling directly. URL handling goes through IgbWebViewClient.handleUrl, which returns whether
 * the browser consumed the URL. A non-empty exit URL turns on modal mode. Results come back
 * through static fields such as lastRewardContent, m_modalResponse and m_modalErrorText. close()
 * tears down each test's activity.
 */
package com.solsatra.ingamebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowWebView;

import tasks.UiAction;
import ui.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class InGameBrowserTest {
    private static final String URL = "https://localhost/news";
    private Activity game;
    /**
     * Kept so close() can tear the activity down and the pause test can cycle it.
     */
    private ActivityController<InGameBrowser> controller;

    /** Starts the browser as native code does, and builds the activity the game asked for. */
    private InGameBrowser open(boolean minimal, String exitUrl, String script) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Open starts the browser from the activity given here, so this must come first.
        Utils.SetActivity(game);
        // Besides the page, Open takes the language fr used for dialog texts, the minimal-layout
        // flag, the exit URL and a script run on each finished page.
        InGameBrowser.Open(URL, "fr", 1, minimal, exitUrl, script);
        Intent started = shadowOf(game).getNextStartedActivity();
        // setup() runs create, start and resume with the extras Open put on the intent.
        controller = Robolectric.buildActivity(InGameBrowser.class, started).setup();
        return controller.get();
    }

    private static IgbWebViewClient client(InGameBrowser browser) {
        // The browser installs its own IgbWebViewClient, so the cast holds.
        return (IgbWebViewClient) shadowOf(browser.mWebView).getWebViewClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void openShowsThePageWithLocalizedLoadingDialog() {
        InGameBrowser browser = open(false, "", null);
        assertEquals(URL, shadowOf(browser.mWebView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, browser.getRequestedOrientation());
        assertFalse(InGameBrowser.m_isInModalMode);

        // Starting a page shows the loading dialog, with its message in the requested language.
        client(browser).onPageStarted(browser.mWebView, URL, null);
        assertTrue(browser.progress_loading.isShowing());
        assertEquals("Chargement...", shadowOf(browser.progress_loading).getMessage().toString());
        client(browser).onPageFinished(browser.mWebView, URL);
        idle();
        // The dialog is dismissed and the field set to null only after the posted work runs, which
        // is why idle() is called first.
        assertNull(browser.progress_loading);
    }

    @Test
    public void buttonsGoBackForwardRefreshAndClose() {
        InGameBrowser browser = open(false, "", null);
        ShadowWebView web = shadowOf(browser.mWebView);
        // Two history entries give the back and forward buttons somewhere to go.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://localhost/second");
        browser.findViewById(ViewIds.BACK_BUTTON).performClick();
        browser.findViewById(ViewIds.FORWARD_BUTTON).performClick();
        browser.findViewById(ViewIds.REFRESH_BUTTON).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        // None of the three buttons finishes the activity; only close does.
        assertFalse(browser.isFinishing());
        browser.findViewById(ViewIds.CLOSE_BUTTON).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void minimalLayoutHasOnlyClose() {
        InGameBrowser browser = open(true, "", null);
        // The minimal layout has no back button at all, not just a hidden one.
        assertNull(browser.findViewById(ViewIds.BACK_BUTTON));
        browser.findViewById(ViewIds.CLOSE_BUTTON).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void urlRules() throws Exception {
        InGameBrowser browser = open(false, "", null);
        IgbWebViewClient client = client(browser);
        // Ordinary web URLs return false, so the WebView loads them itself.
        assertFalse(client.handleUrl(browser.mWebView, "https://localhost/other"));

        // checkreward: stores the text after the prefix as the reward content.
        assertTrue(client.handleUrl(browser.mWebView, "checkreward:gems=5"));
        assertEquals("gems=5", InGameBrowser.lastRewardContent);
        assertTrue(client.handleUrl(browser.mWebView, "goto:shop"));
        assertTrue(client.handleUrl(browser.mWebView, "fb://page/1"));
        assertNull(shadowOf(browser).getNextStartedActivity());

        assertTrue(client.handleUrl(browser.mWebView, "mailto:help@localhost"));
        assertEquals("mailto:help@localhost", shadowOf(browser).getNextStartedActivity().getDataString());
        // market: links are sent to the com.android.vending package with the URL left unchanged.
        assertTrue(client.handleUrl(browser.mWebView, "market://details?id=com.example.game"));
        Intent store = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.game", store.getDataString());
        // link: drops the prefix and opens the rest with ACTION_VIEW, started from the game
        // activity rather than the browser.
        assertTrue(client.handleUrl(browser.mWebView, "link:https://localhost/page"));
        Intent external = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://localhost/page", external.getDataString());

        // Registers an app with a launcher activity so that play: can resolve a launch intent for
        // it.
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(browser.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(browser.getPackageManager()).addIntentFilterForActivity(other, launcher);
        // play: launches the package named before the query string.
        assertTrue(client.handleUrl(browser.mWebView, "play:com.example.other?from=news"));
        assertEquals("com.example.other", shadowOf(browser).getNextStartedActivity().getPackage());

        assertFalse(browser.isFinishing());
        // exit: handles the rest as a URL of its own (here a checkreward) and then closes the
        // browser.
        assertTrue(client.handleUrl(browser.mWebView, "exit:checkreward:gems=9"));
        assertEquals("gems=9", InGameBrowser.lastRewardContent);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void unavailableCloses() {
        InGameBrowser browser = open(false, "", null);
        assertTrue(client(browser).handleUrl(browser.mWebView, "unavailable:"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void modalModeRunsScriptAndRespondsAtExitUrl() {
        // A non-empty exit URL turns on modal mode; start() is the script to inject.
        InGameBrowser browser = open(false, "https://localhost/done?", "start()");
        IgbWebViewClient client = client(browser);
        // Each finished page gets the script loaded as a javascript: URL.
        client.onPageFinished(browser.mWebView, "https://localhost/form");
        assertEquals("javascript:start()", shadowOf(browser.mWebView).getLastLoadedUrl());
        // In modal mode the game schemes are not handled: checkreward returns false and the
        // browser stays open.
        assertFalse(client.handleUrl(browser.mWebView, "checkreward:x"));
        assertFalse(browser.isFinishing());

        // A URL that starts with the exit URL closes the browser and keeps the text after it (here
        // answer=yes) as the modal response.
        assertTrue(client.handleUrl(browser.mWebView, "https://localhost/done?answer=yes"));
        assertEquals("answer=yes", InGameBrowser.m_modalResponse);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void failedLoadShowsLocalizedErrorAndClosesWithLoadPageFailedInModalMode() {
        InGameBrowser browser = open(false, "https://localhost/done?", null);
        client(browser).onReceivedError(browser.mWebView, -2, "net error", URL);
        // The error dialog is shown through the main looper and exists only after idling; its
        // texts come from the fr strings.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erreur de connexion. Vérifiez votre réseau et réessayez.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The WebView is hidden while the error is shown.
        assertEquals(View.INVISIBLE, browser.mWebView.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // In modal mode, confirming the error records LoadPageFailed before the browser closes.
        assertEquals("LoadPageFailed", InGameBrowser.m_modalErrorText);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void failedLoadOutsideModalModeClosesWithoutError() {
        InGameBrowser browser = open(false, "", null);
        // Running UiAction 11 directly shows an error alert without going through onReceivedError.
        new UiAction(11, client(browser), browser.mWebView).run();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Outside modal mode no error text is recorded, but the browser still closes.
        assertNull(InGameBrowser.m_modalErrorText);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void gamepadShowsAndMovesTheCursor() {
        InGameBrowser browser = open(false, "", null);
        PollingThread devicePoll = new PollingThread(0, browser);
        browser.m_SelectedInputDevice = ShadowInputDevice.makeInputDeviceNamed("pad");
        // Running TaskRunnable 11 on the mode 0 poller shows the cursor overlay while
        // m_SelectedInputDevice is set and hides it when the field is null.
        new TaskRunnable(11, devicePoll).run();
        assertEquals(View.VISIBLE, browser.overlay.getVisibility());
        browser.m_SelectedInputDevice = null;
        new TaskRunnable(11, devicePoll).run();
        assertEquals(View.GONE, browser.overlay.getVisibility());

        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords sticks = new MotionEvent.PointerCoords();
        sticks.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        sticks.setAxisValue(MotionEvent.AXIS_Y, 1f);
        sticks.setAxisValue(MotionEvent.AXIS_Z, 0.3f);
        // A joystick move with X at 0.5, Y at 1 and Z at 0.3; dispatching it makes the browser
        // store these stick values.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] { pointer }, new MotionEvent.PointerCoords[] { sticks },
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(browser.dispatchGenericMotionEvent(move));
        browser.cursor.setX(100);
        browser.cursor.setY(100);
        PollingThread stickPoll = new PollingThread(1, browser);
        // Mode 1 moves the cursor by the stored stick values; from (100, 100), one step with these
        // values ends at (108, 110).
        new TaskRunnable(12, stickPoll).run();
        assertEquals(108f, browser.cursor.getX(), 0.001f);
        assertEquals(110f, browser.cursor.getY(), 0.001f);

        // A very large right-stick X would push the cursor off screen; its X is clamped to SCR_W
        // minus half the cursor's width.
        browser.rightJoystickX = 1000;
        new TaskRunnable(12, stickPoll).run();
        assertEquals(browser.SCR_W - browser.cursor.getWidth() / 2, browser.cursor.getX(), 0.001f);
    }

    @Test
    public void fullscreenVideoShowsAndBackLeavesIt() {
        InGameBrowser browser = open(false, "", null);
        WebChromeClient chrome = shadowOf(browser.mWebView).getWebChromeClient();
        View video = new View(browser);
        boolean[] hidden = { false };
        // The custom view is moved into mVideoViewContainer.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(browser.mVideoViewContainer, video.getParent());
        // Back while a video is full screen calls the hide callback and does not close the
        // browser.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertFalse(browser.isFinishing());
        chrome.onHideCustomView();
        // After the video is hidden, the view is detached, so the next back closes the browser.
        assertNull(video.getParent());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void quickPauseAndResumeKeepsOnePairOfPollingThreads() {
        InGameBrowser browser = open(false, "", null);
        // Four fast pause and resume cycles; afterwards only one polling thread per mode may still
        // be alive.
        for (int i = 0; i < 4; i++) {
            controller.pause().resume();
        }
        int[] running = new int[2];
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts this browser's live PollingThreads, indexed by their mode 0 or 1.
            if (thread instanceof PollingThread && ((PollingThread) thread).target == browser && thread.isAlive()) {
                running[((PollingThread) thread).mode]++;
            }
        }
        assertEquals(1, running[0]);
        assertEquals(1, running[1]);
    }

    @Test
    public void keyboardHidesTheCursor() {
        InGameBrowser browser = open(false, "", null);
        // The root below reports a visible frame whose bottom is read from this array, so the test
        // can change it between layout passes.
        int[] visibleBottom = { 40 };
        View root = new View(browser) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 100, visibleBottom[0]);
            }
        };
        // The root is 100 tall. A visible bottom of 40 counts as the keyboard being shown, and 100
        // as it being hidden.
        root.layout(0, 0, 100, 100);
        KeyboardVisibilityListener listener = new KeyboardVisibilityListener(browser, root);
        listener.onGlobalLayout();
        assertTrue(browser.isKeyBoardShown);
        // The cursor is made invisible rather than removed while the keyboard is up.
        assertEquals(View.INVISIBLE, browser.cursor.getVisibility());
        visibleBottom[0] = 100;
        listener.onGlobalLayout();
        assertFalse(browser.isKeyBoardShown);
        assertEquals(View.VISIBLE, browser.cursor.getVisibility());
    }
}
