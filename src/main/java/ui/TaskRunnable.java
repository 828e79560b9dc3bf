/*
 * Runs one deferred action, chosen by an integer code, against a single target object. Codes 10 to
 * 13 tear down a consent UI, toggle a browser overlay, move a joystick-driven cursor and dismiss a
 * loading dialog; code 20 registers an events listener with Helpshift.
 */
package ui;

import android.view.View;
import com.solsatra.cmp.AndroidCCPA;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.solsatra.ingamebrowser.PollingThread;

/**
 * Runnable that performs one of several deferred actions, selected by {@code type}, on {@code target}.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the action in run(). The target must be of the type that case casts to, or a
     * ClassCastException is thrown. Unlisted values do nothing.
     */
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 10: {
                // Exceptions here, including a wrong target type, are swallowed.
                try { ((AndroidCCPA) target).TearDownUI(); } catch (Exception e) {}
                break;
            }
            case 11: {
                // The PollingThread target is only a wrapper; the browser is held in its own
                // target field.
                InGameBrowser browser = (InGameBrowser) ((PollingThread) target).target;
                if (browser.overlay != null) {
                    // The overlay is visible only while an input device is selected and gone
                    // otherwise.
                    try { browser.overlay
                            .setVisibility(browser.m_SelectedInputDevice != null ?
                                    View.VISIBLE : View.GONE); }
                    catch (Exception e) {}
                }
                break;
            }
            case 12: {
                InGameBrowser browser = (InGameBrowser) ((PollingThread) target).target;
                if (browser.cursor != null) {
                    // Each axis moves by the sum of both sticks times 10; for example, left X 0.5
                    // and right X 0.3 with the cursor at X 100 gives 108.
                    float x = browser.cursor.getX() +
                            (browser.leftJoystickX +
                            browser.rightJoystickX) * 10;
                    float y = browser.cursor.getY() +
                            (browser.leftJoystickY +
                            browser.rightJoystickY) * 10;
                    browser.cursor.setX(x);
                    browser.cursor.setY(y);
                    // Each edge is clamped so at most half the cursor leaves the screen: with
                    // SCR_W 1080 and width 40, X is capped at 1060 and floored at -20.
                    if (x > browser.SCR_W -
                            browser.cursor.getWidth() / 2) {
                        browser.cursor
                                .setX(browser.SCR_W -
                                        browser.cursor.getWidth() / 2);
                    }
                    if (x < -browser.cursor.getWidth() / 2) {
                        browser.cursor
                                .setX(-browser.cursor.getWidth() / 2);
                    }
                    if (y > browser.SCR_H -
                            browser.cursor.getHeight() / 2) {
                        browser.cursor
                                .setY(browser.SCR_H -
                                        browser.cursor.getHeight() / 2);
                    }
                    if (y < -browser.cursor.getHeight() / 2) {
                        browser.cursor
                                .setY(-browser.cursor.getHeight() / 2);
                    }
                }
                break;
            }
            // The field is cleared even when no dialog was showing, and any error is ignored.
            case 13: { try { if (((InGameBrowser) target).progress_loading != null) {
                ((InGameBrowser) target).progress_loading.dismiss();
            } ((InGameBrowser) target).progress_loading = null; } catch (Exception e) {} break; }
            // Unlike the browser and consent cases, this call is not wrapped in try, so a wrong
            // target type throws.
            case 20: com.helpshift.Helpshift.setHelpshiftEventsListener((com.helpshift.HelpshiftEventsListener) target); break;
        }
    }
}
