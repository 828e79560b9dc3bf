package ui;

import logging.LogUtils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.c0_2;
import androidx.lifecycle.y_2;

import com.solsatra.cmp.AndroidCCPA;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.solsatra.ingamebrowser.PollingThread;
import com.google.android.gms.internal.appset.a_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.androidgamesdk.ChoreographerCallback;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;

import components.BillingResult;
import components.BillingResults;
import components.ConnectionListener;
import components.SettleTracker;
import components.StoreBillingClient;
import drag.DragHelper;
import drawable.SwitchingDrawable;
import events.EventCallback;
import http.HttpRequest;
import logs.FailureLogManager;
import menu.PanelMenu;
import network.HttpService;
import polling.PollingController;
import power.WakeLockHolder;
import scroll.ListAutoScroller;
import scroll.ScrollState;
import sdk.SdkRegistry;
import text.StringUtils;
import urls.EndpointBuilder;
import widget.PopupListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that performs one of several deferred actions, selected by {@code type}, on {@code target}.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the action in run(). The target must be of the type that case casts to, or a
     * ClassCastException is thrown. Unlisted values, including 8, take the default branch.
     */
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Targets of type a_2 always use action 15.
     */
    public TaskRunnable(a_2 target) {
        this.type = 15;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            // Rebuilds the options menu. Item-change dispatch is paused during the rebuild and
            // resumed in finally, so a throwing callback cannot leave it paused. If either
            // callback declines, the menu is left empty.
            case 0: {
                PanelHost panelHost = ((PanelHost) target);
                final Window.Callback cb = panelHost.windowCallback;
                final Menu windowMenu = panelHost.getMenu();
                final PanelMenu menuBuilder = windowMenu instanceof PanelMenu ? (PanelMenu) windowMenu : null;
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    windowMenu.clear();
                    if (!cb.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL,
                            windowMenu) || !cb.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, windowMenu)) {
                        windowMenu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
                break;
            }
            case 1: ((SwitchingDrawable) target).animate(true); ((SwitchingDrawable) target).invalidateSelf(); break;
            case 2: ((PopupListView) target).resolveHoverRunnable = null; ((PopupListView) target).drawableStateChanged(); break;
            case 3: {
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) target;
                if (autoComplete.f) {
                    InputMethodManager imm = (InputMethodManager) autoComplete.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(autoComplete, 0);
                    autoComplete.f = false;
                }
                break;
            }
            case 4: ((Toolbar) target).v(); break;
            case 5: {
                // Reposts itself with postOnAnimation every frame until animating is cleared.
                ListAutoScroller scroller = (ListAutoScroller) target;
                if (!scroller.animating) {
                    break;
                }
                // First frame after a reset: stamps the start time, sets stopTime to -1 (still
                // running) and seeds deltaTime so the first delta is measured from now.
                if (scroller.needsReset) {
                    scroller.needsReset = false;
                    long startTime = scroller.scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                    scroller.scrollState.stopTime = -1L;
                    scroller.scrollState.deltaTime = startTime;
                    scroller.scrollState.stopValue = 0.5F;
                }
                ScrollState scrollerTask = scroller.scrollState;
                // Keeps scrolling while no stop is recorded, or until the ramp-down after the stop
                // has run out.
                if (scrollerTask.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollerTask.stopTime + scrollerTask.rampDownDuration) {
                    if (!scroller.shouldAnimate()) {
                        scroller.animating = false;
                        break;
                    }
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false;
                        long now = SystemClock.uptimeMillis();
                        // Cancel any touch in progress on the target view before scrolling
                        MotionEvent me = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                        scroller.targetView.onTouchEvent(me);
                        me.recycle();
                    }
                    // A deltaTime of zero means the scroll state was never started.
                    if (scrollerTask.deltaTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float t = scrollerTask.getValueAt(now);
                    long timePassed = now - scrollerTask.deltaTime;
                    scrollerTask.deltaTime = now;
                    // 4t - 4t² is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5. Example: t =
                    // 0.5, 16 ms passed, velocity 0.1 gives 1.6, truncated to 1 pixel.
                    float distance = (t * 4f + -4f * t * t) * timePassed * scrollerTask.targetVelocity;
                    scroller.targetList.scrollListBy((int) distance);
                    View listView = scroller.targetView;
                    WeakHashMap viewCompatMap = c0_2.a;
                    listView.postOnAnimation(this);
                } else {
                    scroller.animating = false;
                }
                break;
            }
            case 6: ((DragHelper) target).setDragState(0); break;
            case 7: {
                Object currentValue;
                // f is read and replaced with y_2.k while holding a; i is then called outside the
                // lock.
                synchronized (((y_2) target).a) {
                    currentValue = ((y_2) target).f;
                    ((y_2) target).f = y_2.k;
                }
                ((y_2) target).i(currentValue);
                break;
            }
            // Timeout path: state is reset to 0, the timeout result is logged, then handed to the
            // listener.
            case 9: {
                ConnectionListener listener = (ConnectionListener) target;
                StoreBillingClient billingClient = listener.client;
                billingClient.setState(0);
                BillingResult result = BillingResults.CONNECTION_TIMEOUT;
                billingClient.logEvent(24, 6, result);
                listener.onResult(result);
                break;
            }
            case 10: {
                // Failures while tearing down the UI are ignored.
                try { ((AndroidCCPA) target).TearDownUI(); } catch (Exception e) {}
                break;
            }
            case 11: {
                // The overlay is visible only while an input device is selected.
                InGameBrowser browser = (InGameBrowser) ((PollingThread) target).target;
                if (browser.overlay != null) {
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
                    // The cursor moves by the summed stick values times 10 per run; e.g. sticks at
                    // 0.5 and 0.3 move it 8 pixels. It is then clamped so at most half of it
                    // leaves any screen edge.
                    float x = browser.cursor.getX() +
                            (browser.leftJoystickX +
                            browser.rightJoystickX) * 10;
                    float y = browser.cursor.getY() +
                            (browser.leftJoystickY +
                            browser.rightJoystickY) * 10;
                    browser.cursor.setX(x);
                    browser.cursor.setY(y);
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
            // progress_loading is cleared even when there was nothing to dismiss.
            case 13: { try { if (((InGameBrowser) target).progress_loading != null) {
                ((InGameBrowser) target).progress_loading.dismiss();
            } ((InGameBrowser) target).progress_loading = null; } catch (Exception e) {} break; }
            // trySetException does nothing if the task has already completed.
            case 14: ((TaskCompletionSource<?>) target).trySetException(new IOException("TIMEOUT")); break;
            case 15: {
                Context context = ((a_2) target).a;
                // -1 means no last-used time is stored; then nothing is cleared.
                long millis = a_2.c(context).getLong("app_set_id_last_used_time",
                        -1L);
                long millis2;if (millis != -1L) {
                    millis2 = millis + 33696000000L;}
                else {
                    millis2 = -1L;}
                // Once the fixed period after the last use has passed, both the ID and its
                // last-used time are removed. commit() is synchronous, so its result reports
                // failure.
                if (millis2 != -1L) {
                    if (System.currentTimeMillis() > millis2) {
                        Context context2 = context;
                        boolean commit = a_2.c(context2).edit().remove("app_set_id").commit();
                        if (!commit) {
                            String packageName = String.valueOf(context2.getPackageName());
                            if (packageName.length() != 0) {
                                "Failed to clear app set ID generated for App ".concat(packageName);
                            }
                        }
                        boolean commit2 = context2.getSharedPreferences("app_set_id_storage", 0)
                                .edit().remove("app_set_id_last_used_time").commit();
                        if (!commit2) {
                            String packageName2 = String.valueOf(context2.getPackageName());
                            if (packageName2.length() != 0) {
                                "Failed to clear app set ID last used time for App ".concat(packageName2);
                            }
                        }}}
                break;
            }
            case 16: {
                WakeLockHolder condition = (WakeLockHolder) target;
                synchronized (condition.lock) {
                    // If release() leaves the lock held, refCount is forced to 1 so the internal
                    // release drops it.
                    if (condition.isHeld()) {
                        String.valueOf(condition.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        condition.release();
                        if (condition.isHeld()) {
                            condition.refCount = 1;
                            condition.releaseInternal();
                        }
                    }
                }
                break;
            }
            case 17: {
                SettleTracker hideTask = (SettleTracker) target;
                // Cleared first, because this run consumes the posted callback.
                hideTask.isPosted = false;
                DragHelper viewDragHelper = ((BottomSheetBehavior<?>) hideTask.behavior).M;
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    hideTask.continueSettlingToState(hideTask.targetState);
                } else {
                    BottomSheetBehavior<?> bsb = (BottomSheetBehavior<?>) hideTask.behavior;
                    if (bsb.L == BottomSheetBehavior.STATE_SETTLING) {
                        bsb.I(hideTask.targetState);
                    }
                }
                break;
            }
            case 18: {
                View iconView = ((TextInputLayout) target).c.g;
                // Clicks the icon, then jumps its drawables so no pressed-state animation remains.
                iconView.performClick();
                iconView.jumpDrawablesToCurrentState();
                break;
            }
            // Runs the callback on the next frame.
            case 19: Choreographer.getInstance().postFrameCallback((ChoreographerCallback) target); break;
            case 20: SdkRegistry.instance.primaryCallbacks.callback = (EventCallback) target; break;
            case 21: {
                FailureLogManager failureLogManager = (FailureLogManager) target;
                try {
                    // isSyncing is static and shared by all managers, so while a sync is running
                    // this run does nothing.
                    if (FailureLogManager.isSyncing.get()) {
                        break;
                    }
                    FailureLogManager.isSyncing.set(true);

                    // 1. Read up old data
                    String logs = failureLogManager.preferences.getString("failure_logs", "");
                    // Returns early when nothing is stored; finally still clears isSyncing.
                    if (StringUtils.isEmpty(logs)) {
                        return;
                    }

                    // 2. Parse logs
                    JSONObject logsObject = new JSONObject(logs);
                    JSONArray body = new JSONArray();
                    body.put(logsObject);
                    String appName = failureLogManager.deviceInfo.getAppName();
                    String appVersion = failureLogManager.deviceInfo.getAppVersion();
                    ArrayList metadataList = new ArrayList<>();
                    // Combined as domain + "." + host, e.g. "a" and "b" give "a.b".
                    String subDomain = failureLogManager.config.getValue("domain") +
                            "." + failureLogManager.config.getValue("host");
                    metadataList.add(FailureLogManager.createEntry(failureLogManager, "domain", subDomain));
                    metadataList.add(FailureLogManager.createEntry(failureLogManager, "dm", Build.MODEL));
                    metadataList.add(FailureLogManager.createEntry(failureLogManager, "did", failureLogManager.deviceInfo.getDeviceId()));
                    metadataList.add(FailureLogManager.createEntry(failureLogManager, "os", Build.VERSION.RELEASE));
                    // App name and version entries are added only when non-empty.
                    if (!StringUtils.isEmpty(appName)) {
                        metadataList.add(FailureLogManager.createEntry(failureLogManager, "an", appName));
                    }
                    if (!StringUtils.isEmpty(appVersion)) {
                        metadataList.add(FailureLogManager.createEntry(failureLogManager, "av", appVersion));
                    }

                    JSONArray metadata;
                    if (metadataList.size() == 0) {
                        metadata = new JSONArray();
                    } else {
                        metadata = new JSONArray(metadataList);
                    }

                    HashMap headers = new HashMap<>();
                    headers.put("id", UUID.randomUUID().toString());
                    headers.put("v", "1");

                    // Day/month/year with a 24-hour clock, always in UTC and English.
                    DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    headers.put("ctime", sdf.format(new Date()));
                    headers.put("src", "sdkx.android.10.3.0");
                    headers.put("logs", body.toString());
                    headers.put("md", metadata.toString());
                    headers.put("platform-id", failureLogManager.config.getValue("platform_id"));

                    // 3. Send logs
                    HttpRequest request = new HttpRequest(EndpointBuilder.buildUrl(failureLogManager.deviceInfo,
                            failureLogManager.config.getValue("platform_id")), headers);
                    HttpService httpService = new HttpService(failureLogManager.httpClient,
                            FailureLogManager.getRequestConfig(failureLogManager), 1);
                    int statusCode = httpService.execute(request).statusCode;
                    // Only a 2xx status marks the logs synced and empties them; other statuses and
                    // exceptions keep them for a later run.
                    if (statusCode >= 200 && statusCode < 300) {
                        failureLogManager.preferences.edit().putBoolean("failure_logs_synced", true).apply();
                        failureLogManager.preferences.edit().putString("failure_logs", "").commit();
                    }
                } catch (Exception e) {
                    LogUtils.log("MgrFailLog", "Migration failure logs synced failed", e);
                } finally {
                    FailureLogManager.isSyncing.set(false);
                }
                break;
            }
            default: {
                PollingController self = (PollingController) target;
                // Uses the stored sdkx_polling value, falling back to the settings default.
                self.startPolling(self.storage.getValue("sdkx_polling", self.settings.getPollingDefault()));
            }
        }
    }
}
