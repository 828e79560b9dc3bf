/*
 * Checks the game-facing Helpshift bridge against the com.helpshift classes it calls. It covers
 * the values set at initialization, the intents each Show call starts, and the native callbacks
 * the bridge fires. A Robolectric shadow replaces the bridge's native methods with ones that
 * append to a shared list, so tests can assert on which calls happened and in what order. setUp
 * resets every static both sides keep, initializes the bridge, and attaches a new game activity.
 * That activity is the one HSMainActivity is started from.
 */
package com.solsatra.helpshift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.helpshift.activities.HSMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HelpshiftTest.NativeRecorder.class)
public class HelpshiftTest {

    /** Records what reaches the bridge's natives (the engine stand-in drops them). */
    @Implements(Helpshift.class)
    public static class NativeRecorder {
        /**
         * The list is static and shared by all tests, so setUp clears it; entries keep call order.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeSupportSessionBegan() { calls.add("began"); }

        @Implementation
        protected static void nativeSupportSessionEnded() { calls.add("ended"); }

        @Implementation
        protected static void nativeUnreadMessagesCountReceived(int count) { calls.add("unread " + count); }
    }

    private Activity game;

    @Before
    public void setUp() {
        // Every field cleared here is static and would otherwise carry over between tests; for
        // example, a language set in one test would reach the next test's screen.
        NativeRecorder.calls.clear();
        com.helpshift.Helpshift.eventsListener = null;
        com.helpshift.Helpshift.language = null;
        com.helpshift.Helpshift.unreadCount = 0;
        // HSMainActivity keeps its own static collection, which is cleared for the same reason.
        HSMainActivity.OPEN.clear();
        // Initialization happens on the application context, before SetActivity. The arguments
        // after the platform id produce the config the first test checks.
        Helpshift.Initialize(RuntimeEnvironment.getApplication(), "Game", "support.example.com", "game_platform", true, false, 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Screens are started from this activity, which is why the tests read started intents from
        // shadowOf(game).
        assertTrue(Helpshift.SetActivity(game));
    }

    @Test
    public void initializeInstallsWithPlatformIdDomainAndConfig() {
        assertTrue(Helpshift.IsNativeSDKInitialized());
        assertEquals("game_platform", com.helpshift.Helpshift.platformId);
        assertEquals("support.example.com", com.helpshift.Helpshift.domain);
        Map<String, Object> config = com.helpshift.Helpshift.config;
        // The config holds typed values, so the check compares a Boolean, not a string.
        assertEquals(true, config.get("enableLogging"));
        assertEquals(-1, config.get("screenOrientation"));
        // The key is left out entirely rather than stored as false.
        assertTrue(!config.containsKey("enableInAppNotification"));
    }

    @Test
    public void showFaqsOpensTheSupportScreenWithTagsFilterAndFields() {
        // The bridge holds tags, filter and custom fields and reads them only when a screen is
        // shown, so they must be set before ShowFAQs.
        Helpshift.SetTag(new String[] {"vip"});
        Helpshift.SetFilter(2, new String[] {"beta"});
        // Clears earlier fields, so only the level entry reaches customIssueFields.
        Helpshift.ResetDataFields();
        Helpshift.SetCustomDataField("level", "12", "number");

        Helpshift.ShowFAQs();

        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following intent or null.
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(HSMainActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(HSMainActivity.MODE_FAQS, screen.getStringExtra(HSMainActivity.EXTRA_MODE));
        Map<?, ?> config = (Map<?, ?>) screen.getSerializableExtra(HSMainActivity.EXTRA_CONFIG);
        assertArrayEquals(new String[] {"vip"}, (String[]) config.get("tags"));
        Map<?, ?> filter = (Map<?, ?>) config.get("withTagsMatching");
        // Filter mode 2 gives the operator not.
        assertEquals("not", filter.get("operator"));
        assertArrayEquals(new String[] {"beta"}, (String[]) filter.get("tags"));
        Map<?, ?> level = (Map<?, ?>) ((Map<?, ?>) config.get("customIssueFields")).get("level");
        assertEquals("number", level.get("type"));
        assertEquals("12", level.get("value"));
    }

    @Test
    public void filterModeGivesOperator() {
        // Modes 0, 1 and 2 give and, or and not; mode 3 also gives or.
        String[] expected = {"and", "or", "not", "or"};
        for (int mode = 0; mode < expected.length; mode++) {
            Helpshift.SetFilter(mode, new String[0]);
            Helpshift.ShowFAQs();
            // Each ShowFAQs starts its own intent, which is taken here before the next mode is
            // set.
            Map<?, ?> config = (Map<?, ?>) shadowOf(game).getNextStartedActivity().getSerializableExtra(HSMainActivity.EXTRA_CONFIG);
            assertEquals(expected[mode], ((Map<?, ?>) config.get("withTagsMatching")).get("operator"));
        }
    }

    @Test
    public void showFaqSectionAndSingleFaqOpenWhatWasAsked() {
        Helpshift.ShowFAQSection("42");
        Intent section = shadowOf(game).getNextStartedActivity();
        assertEquals(HSMainActivity.MODE_FAQ_SECTION, section.getStringExtra(HSMainActivity.EXTRA_MODE));
        assertEquals("42", section.getStringExtra(HSMainActivity.EXTRA_ID));

        Helpshift.ShowSingleFAQ("7");
        Intent faq = shadowOf(game).getNextStartedActivity();
        assertEquals(HSMainActivity.MODE_SINGLE_FAQ, faq.getStringExtra(HSMainActivity.EXTRA_MODE));
        assertEquals("7", faq.getStringExtra(HSMainActivity.EXTRA_ID));
    }

    @Test
    public void blankIdsAreIgnored() {
        Helpshift.ShowFAQSection(" ");
        Helpshift.ShowSingleFAQ(null);
        // A whitespace-only id and a null id both start nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void setLanguageReachesTheSupportScreen() {
        Helpshift.SetLanguage("fr");
        Helpshift.ShowFAQs();
        // The language set on the bridge travels on the intent as EXTRA_LANGUAGE.
        assertEquals("fr", shadowOf(game).getNextStartedActivity().getStringExtra(HSMainActivity.EXTRA_LANGUAGE));
    }

    @Test
    public void unreadCountReachesNativeLater() {
        // SetupCallbacks must run first, or the count and the session events are never forwarded
        // to the natives.
        Helpshift.SetupCallbacks();
        com.helpshift.Helpshift.unreadCount = 3;

        // The call returns true at once, but the count is forwarded through the main looper, so
        // nothing is recorded until the looper idles.
        assertTrue(Helpshift.RequestUnreadMessagesCount());
        assertTrue(NativeRecorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("unread 3"), NativeRecorder.calls);
    }

    @Test
    public void sessionBeganAndEndedReachNative() {
        Helpshift.SetupCallbacks();
        Helpshift.ShowFAQs();
        ActivityController<HSMainActivity> screen =
                Robolectric.buildActivity(HSMainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(List.of("began"), NativeRecorder.calls);

        // Closing only marks the screen as finishing. The test destroys the screen itself before
        // checking for the ended event.
        Helpshift.CloseHelpshiftSession();
        assertTrue(screen.get().isFinishing());
        screen.destroy();

        assertEquals(List.of("began", "ended"), NativeRecorder.calls);
    }
}
