/*
 * TaskRunnable packs an integer opcode and up to three untyped arguments so that one Runnable
 * class can carry many unrelated deferred jobs onto handlers, executors or threads. run() switches
 * on the opcode and casts the arguments to whatever types that branch expects. The jobs include a
 * typeface update, a Callable whose result is posted back through a Handler as a second runnable,
 * fragment list removal, billing calls, delayed event dispatch, message acknowledgement, lifecycle
 * replays, analytics event filtering and instance-id fetches, asset pack work and a backoff sleep.
 * Any opcode from 29 up, or below 0, runs a legacy database migration followed by SDK component
 * wiring. Nothing checks at construction that the arguments fit the opcode, so a mismatched
 * pairing fails only inside run() with a ClassCastException.
 */
package app.dispatch;

import app.attribution.AnalyticsLog;
import app.attribution.AnalyticsRuntime;
import app.attribution.AppInfo;
import app.attribution.CallbackRunnable;
import app.attribution.ConditionalProperty;
import app.attribution.ConfigStore;
import app.attribution.Delegate;
import app.attribution.EventConverter;
import app.attribution.EventNames;
import app.attribution.EventParams;
import app.attribution.EventParcel;
import app.attribution.EventProcessor;
import app.attribution.InstallReferrerReader;
import app.attribution.JobCallbacks;
import app.attribution.LifecycleListener;
import app.attribution.LogChannel;
import app.attribution.MeasurementService;
import app.attribution.PropertyValue;
import app.attribution.RemoteServiceClient;
import app.attribution.WorkerScheduler;

import messaging.MessageRequest;

import lifecycle.LifecycleHost;
import lifecycle.SupportLifecycleHost;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.emoji2.text.q_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.n_2;
import androidx.fragment.app.v0_2;

import com.solsatra.iab.IabRegistry;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.F_2;
import com.google.android.gms.internal.measurement.I_2;
import com.google.android.gms.internal.measurement.J_2;
import com.google.android.gms.internal.measurement.V0_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.measurement.internal.zzje;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.A_2;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.B0_2;
import com.google.android.play.core.assetpacks.E0;
import com.google.android.play.core.assetpacks.W_2;
import com.google.android.play.core.assetpacks.d0_2;
import com.google.android.play.core.assetpacks.g0_2;
import com.google.android.play.core.assetpacks.z_2;
import com.google.android.play.core.common.LocalTestingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import holders.ComponentBundle;

import app.core.SdkConfig;
import app.core.SdkCore;
import services.BillingOutcomes;
import services.BillingTask;
import services.QueryParams;
import startup.InitTasks;
import app.internal.StateHolder;

public final class TaskRunnable implements Runnable {

    /**
     * Picks the branch in run(). Values 0 to 28 have their own cases and every other value falls
     * to the default migration-and-init branch. The field is not final, so a value changed before
     * run() is the one used.
     */
    public int opcode;
    /**
     * The meaning and type of each argument depend on the opcode. The branches only read these
     * fields and never reassign them.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Backoff entry point: the scheduler becomes firstArg, the request secondArg and the
     * completion source thirdArg. These are the positions case 28 reads, with opcode fixed at 28.
     */
    public TaskRunnable(scheduling.BackoffScheduler scheduler, requests.RetryRequest request, TaskCompletionSource source) {
        this(scheduler, request, source, 28);
    }

    /**
     * Stores the arguments in the positions given. Example: new TaskRunnable(handler, callable,
     * consumer, 2) makes callAndPostResult read the Handler from firstArg.
     */
    public TaskRunnable(Object firstArg, Object secondArg, Object thirdArg, int opcode) {
        this.opcode = opcode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Rotated constructor: the first parameter lands in secondArg, the second in thirdArg and the
     * third in firstArg. The trailing int is ignored and only makes the signature distinct.
     * Example: (task, params, listener, 6, 0) gives secondArg=task, thirdArg=params,
     * firstArg=listener, which is the layout the billing dispatchers expect.
     */
    public TaskRunnable(Object secondArg, Object thirdArg, Object firstArg, int opcode, int i) {
        this.opcode = opcode;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
    }

    /**
     * Opcode 0: secondArg holds the holder and thirdArg the Typeface. A holder whose target is
     * null is skipped without error.
     */
    private void applyTypeface() {
        fonts.TypefaceHolder holder = (fonts.TypefaceHolder) this.secondArg;
        Typeface typeface = (Typeface) this.thirdArg;
        ui.StringUtils target = (ui.StringUtils) holder.target;
        if (target != null) {
            target.setTypeface(typeface);
        }
    }

    /**
     * Opcode 2: runs the Callable on the current thread, then hands the result to the Handler from
     * firstArg. The Handler delivers it to the consumer on the Handler's own thread.
     */
    private void callAndPostResult() {
        Object result = null;
        try {
            result = ((Callable) this.secondArg).call();
        } catch (Exception ignored) {
        }
        // The new runnable is built as (this, consumer, result, 1), so opcode 1 calls
        // consumer.accept(result). A Callable that threw is swallowed above, and the consumer then
        // receives null rather than an error.
        callbacks.ResultConsumer consumer = (callbacks.ResultConsumer) this.thirdArg;
        ((Handler) this.firstArg).post(new TaskRunnable(this, consumer, result, 1));
    }

    /**
     * Opcode 1, the second half of callAndPostResult: secondArg is the consumer and thirdArg the
     * value passed to it, which may be null.
     */
    private void acceptConsumer() {
        ((callbacks.ResultConsumer) this.secondArg).accept(this.thirdArg);
    }

    /**
     * Opcode 3: secondArg is the list and thirdArg the fragment entry.
     */
    private void removeFragment() {
        List list = (List) this.secondArg;
        v0_2 fragment = (v0_2) this.thirdArg;
        // The contains check guards both the removal and the static follow-up call, so running
        // again after the entry is gone does nothing. List.remove drops only the first equal
        // entry, so a duplicate entry would be handled by a later run.
        if (list.contains(fragment)) {
            list.remove(fragment);
            ((n_2) firstArg).getClass();
            n_2.j(fragment);
        }
    }

    /**
     * Opcode 4: calls the secondArg object's method first. The logging check that follows uses
     * level 2, which is Log.VERBOSE.
     */
    private void runPendingActions() {
        ((m_2) this.secondArg).a();
        if (Log.isLoggable("FragmentManager", 2)) {
            Objects.toString((v0_2) thirdArg);
        }
    }

    /**
     * Opcode 5: records the failure outcome through the billing connector with the fixed codes 24
     * and 4. It then passes that same outcome object to the listener's onPurchaseError, so the log
     * entry and the callback always agree.
     */
    private final void reportPurchaseFailure() {
        services.BillingConnector billing = (services.BillingConnector) secondArg;
        com.solsatra.iab.ResponseListener handler = (com.solsatra.iab.ResponseListener) thirdArg;
        q_2 holder = (q_2) firstArg;
        billing.getClass();
        services.BillingOutcome result = BillingOutcomes.failure;
        billing.logFailure(24, 4, result);
        holder.getClass();
        handler.onPurchaseError(result);
    }

    /**
     * Opcode 6: secondArg is the billing task, thirdArg the query parameters and firstArg the
     * listener that receives the details.
     */
    private final void dispatchDetailsQuery() {
        ((BillingTask) secondArg).queryDetails((QueryParams) thirdArg, (com.solsatra.iab.DetailsListener) firstArg);
    }

    /**
     * Opcode 7: consume request. The order of roles is the same as for opcodes 6 and 8, with the
     * listener taken from firstArg.
     */
    private final void dispatchConsume() {
        ((BillingTask) secondArg).consume((q_2) thirdArg, (com.solsatra.iab.ResponseListener) firstArg);
    }

    /**
     * Opcode 8: acknowledge request, laid out like opcode 7.
     */
    private final void dispatchAcknowledge() {
        ((BillingTask) secondArg).acknowledge((q_2) thirdArg, (com.solsatra.iab.ResponseListener) firstArg);
    }

    /**
     * Opcode 9: blocks the running thread for 10000 ms before dispatching the Bundle from
     * thirdArg. Posting it to the main thread would stall that thread for the whole delay. An
     * interrupt ends the sleep early, is swallowed, and the dispatch still runs.
     */
    private void callbackAfterTenSeconds() {
        HashMap map = IabRegistry.entries;
        try {
            Thread.sleep(10000L);
        } catch (Exception e) {
            HashMap map2 = IabRegistry.entries;
        }
        ((tracking.EventUtils) this.secondArg).dispatch((Bundle) this.thirdArg);
    }

    /**
     * Opcode 10: the same as opcode 9 but with a 5000 ms wait.
     */
    private void callbackAfterFiveSeconds() {
        HashMap map = IabRegistry.entries;
        try {
            Thread.sleep(5000L);
        } catch (Exception e) {
            HashMap map2 = IabRegistry.entries;
        }
        ((tracking.EventUtils) this.secondArg).dispatch((Bundle) this.thirdArg);
    }

    /**
     * Opcode 12: acknowledges a received message. With no usable id, no request is sent and a task
     * from Tasks.c(null) stands in. Otherwise a bundle with the id, the optional product id and
     * supports_message_handled=true is sent through the shared client. Either way, the latch from
     * firstArg goes to the completion listener.
     */
    private final void handleMessageIntent() {
        messaging.MessageEnvelope messageIntent = (messaging.MessageEnvelope) this.thirdArg;
        Intent intent = messageIntent.intent;
        String messageId = intent.getStringExtra("google.message_id");
        // "google.message_id" wins, and "message_id" is read only when the first is null. Example:
        // null and "abc" gives "abc" and a request is sent. An empty "google.message_id" counts as
        // empty without trying the fallback.
        boolean empty = TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId);
        Integer productId = null;
        Task task;
        if (empty) {
            task = Tasks.c(null);
        } else {
            Bundle bundle = new Bundle();
            Intent intent3 = messageIntent.intent;
            String messageId1 = intent3.getStringExtra("google.message_id");
            bundle.putString("google.message_id", messageId1 == null ? intent3.getStringExtra("message_id") : messageId1);
            Intent intent4 = messageIntent.intent;
            // The hasExtra check stops the getIntExtra default of 0 being sent as if it were a
            // real product id.
            if (intent4.hasExtra("google.product_id")) {
                productId = intent4.getIntExtra("google.product_id", 0);
            }
            if (productId != null) {
                bundle.putInt("google.product_id", productId);
            }
            Context context = (Context) this.secondArg;
            bundle.putBoolean("supports_message_handled", true);
            messaging.MessengerClient sender = messaging.MessengerClient.getInstance(context);
            int i;
            // Takes the next request id under the client's lock, so concurrent senders get
            // distinct ids. The post-increment uses the current value and then advances the
            // counter by one.
            synchronized (sender) {
                i = sender.nextId++;
            }
            task = sender.send(new MessageRequest(i, 2, bundle, 0));
        }
        CountDownLatch latch = (CountDownLatch) this.firstArg;
        task.addOnCompleteListener(messaging.MessagingExecutors.executor, new app.storage.PreferenceStore(0, latch));
    }

    /**
     * Opcode 13 replays lifecycle steps, in order, up to the host's current state. A state above 0
     * calls d with the saved child bundle, then h at 2 or more, f at 3 or more, i at 4 or more and
     * e at 5 or more. Example: state 3 yields d, h, f. State 0 or less triggers nothing.
     */
    private final void notifyLifecycleStart() {
        SupportLifecycleHost state = (SupportLifecycleHost) this.firstArg;
        int stateCode = state.state;
        Object target = this.secondArg;
        if (stateCode > 0) {
            LifecycleCallback callback = (LifecycleCallback) target;
            Bundle savedState = state.savedState;
            // A host with no saved state passes null. Otherwise the child bundle is looked up by
            // the String key in thirdArg, which may itself be missing and so also null.
            callback.d(savedState != null ? savedState.getBundle((String) this.thirdArg) : null);
        }
        if (state.state >= 2) {
            ((LifecycleCallback) target).h();
        }
        if (state.state >= 3) {
            ((LifecycleCallback) target).f();
        }
        if (state.state >= 4) {
            ((LifecycleCallback) target).i();
        }
        if (state.state >= 5) {
            ((LifecycleCallback) target).e();
        }
    }

    /**
     * Opcode 14: the same replay as opcode 13, but the state and saved bundle come from the other
     * host type.
     */
    private final void notifyLifecycleResume() {
        LifecycleHost state = (LifecycleHost) this.firstArg;
        int stateCode = state.state;
        Object target = this.secondArg;
        if (stateCode > 0) {
            LifecycleCallback callback = (LifecycleCallback) target;
            Bundle savedState = state.savedState;
            callback.d(savedState != null ? savedState.getBundle((String) this.thirdArg) : null);
        }
        if (state.state >= 2) {
            ((LifecycleCallback) target).h();
        }
        if (state.state >= 3) {
            ((LifecycleCallback) target).f();
        }
        if (state.state >= 4) {
            ((LifecycleCallback) target).i();
        }
        if (state.state >= 5) {
            ((LifecycleCallback) target).e();
        }
    }

    /**
     * Opcode 15: must run on the analytics worker thread, checked before and after the remote
     * call. With a client it sends a bundle holding package_name as transaction code 1. A null
     * reply or any exception is logged. Without a client it only logs a warning.
     */
    private final void fetchInstallReferrer() {
        referrer.ReferrerRequest request = (referrer.ReferrerRequest) this.firstArg;
        InstallReferrerReader holder = (InstallReferrerReader) request.reader;
        String packageName = (String) request.packageName;
        I_2 client = (I_2) this.secondArg;
        AnalyticsRuntime referrerState = holder.runtime;
        WorkerScheduler logger = referrerState.scheduler;
        AnalyticsRuntime.checkInitialized(logger);
        logger.checkOnWorkerThread();
        AnalyticsLog eventLogger = referrerState.log;
        if (client != null) {
            Bundle bundle = new Bundle();
            bundle.putString("package_name", packageName);
            try {
                binder.BaseProxy service = (J_2) client;
                Parcel parcel = service.obtainData();
                F_2.c(parcel, bundle);
                Parcel parcel2 = service.transact(parcel, 1);
                Bundle bundle2 = (Bundle) F_2.a(parcel2, Bundle.CREATOR);
                // The reply parcel is recycled only after the Bundle has been read out of it. If
                // the read fails first, control jumps to the catch and the recycle is skipped.
                parcel2.recycle();
                if (bundle2 == null) {
                    AnalyticsRuntime.checkInitialized(eventLogger);
                    eventLogger.error.log("Install Referrer Service returned a null response");
                }
            } catch (Exception e) {
                AnalyticsRuntime.checkInitialized(eventLogger);
                String message = e.getMessage();
                eventLogger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
            }
        } else {
            AnalyticsRuntime.checkInitialized(eventLogger);
            eventLogger.warn.log("Attempting to use Install Referrer Service while it is not initialized");
        }
        WorkerScheduler logger2 = holder.runtime.scheduler;
        AnalyticsRuntime.checkInitialized(logger2);
        logger2.checkOnWorkerThread();
        // Every path that gets past the thread checks ends here, so the caller always receives an
        // IllegalStateException after the log entries above.
        throw new IllegalStateException("Unexpected call on client side");
    }

    private final void uploadEventBundle() {
        // Opcode 16 calls b0 on the service first, then picks between two service calls depending
        // on whether the property's value is null. The AppInfo comes from thirdArg.
        Object processor = this.firstArg;
        ((EventProcessor) processor).service.b0();
        Object request = this.secondArg;
        Object cache = ((ConditionalProperty) request).property.getValue();
        Object callback = this.thirdArg;
        if (cache == null) {
            ((EventProcessor) processor).service.n((ConditionalProperty) request, (AppInfo) callback);
            return;
        }
        ((EventProcessor) processor).service.I((ConditionalProperty) request, (AppInfo) callback);
    }

    /**
     * Opcode 17: first, a "_cmp" event whose non-empty params carry a "_cis" source of "referrer
     * broadcast" or "referrer API" is logged and renamed "_cmpx", keeping its params, origin and
     * timestamp. The event is then run through the app's evaluator when one applies; otherwise it
     * is logged unchanged.
     */
    private final void applyEventFilter() {
        EventProcessor processor = (EventProcessor) firstArg;
        EventParcel event = (EventParcel) secondArg;
        processor.getClass();
        if ("_cmp".equals(event.name)) {
            EventParams params = event.params;
            if (params != null) {
                BaseBundle paramBundle = params.bundle;
                // An empty param bundle skips the source lookup, so the event keeps its "_cmp"
                // name.
                if (paramBundle.size() != 0) {
                    String source = paramBundle.getString("_cis");
                    if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                        AnalyticsLog logger = processor.service.l();
                        String s = event.toString();
                        logger.info.logValue(s, "Event has been filtered ");
                        String origin = event.origin;
                        long timestamp = event.timestamp;
                        EventParams params5 = event.params;
                        event = new EventParcel("_cmpx", params5, origin, timestamp);
                    }
                }
            }
        }
        // Read after the possible rename, so a rewritten event is evaluated and logged under
        // "_cmpx".
        String eventName = event.name;
        AppInfo target = (AppInfo) thirdArg;
        com.google.android.gms.measurement.internal.b_2 service = processor.service;
        ConfigStore store = service.a;
        EventConverter transformer = service.g;
        com.google.android.gms.measurement.internal.b_2.q(store);
        String appId = target.packageName;
        // The evaluator is tried only for a non-empty package name with a stored config whose p()
        // is nonzero. Every other case reaches the plain logEvent at the end of the method.
        if (!TextUtils.isEmpty(appId)) {
            V0_2 config = (V0_2) store.configs.get(appId);
            if (config != null && config.p() != 0) {
                LogChannel debug = service.l().verbose;
                String appId2 = target.packageName;
                debug.logValue(appId2, "EES config found for");
                ConfigStore store2 = service.a;
                com.google.android.gms.measurement.internal.b_2.q(store2);
                w_2 filter;
                if (TextUtils.isEmpty(appId2)) {
                    filter = null;
                } else {
                    filter = (w_2) store2.evaluators.get(appId2);
                }
                // The config exists but no evaluator is loaded for this package, so the event is
                // logged as is.
                if (filter == null) {
                    service.l().verbose.logValue(appId2, "EES not loaded for");
                    processor.logEvent(event, target);
                    return;
                }
                // The labeled block is left by break only when the evaluator returns true. A false
                // result, or a zzc error that is logged, falls through to log the unmodified event
                // and return. Other exception types propagate to the caller.
                l1: {
                    try {
                        com.google.android.gms.measurement.internal.b_2.q(transformer);
                        HashMap map = EventConverter.toMap(event.params.toBundle(), true);
                        // Maps the event name through the alias tables. A null result keeps the
                        // original name, so unknown events are evaluated under their own names.
                        String mapped = tracking.EventUtils.translate(eventName, EventNames.aliases, EventNames.names);
                        String name = mapped == null ? eventName : mapped;
                        if (filter.b(new com.google.android.gms.internal.measurement.c_2(name, event.timestamp, map))) {
                            break l1;
                        }
                    } catch (zzc e) {
                        AnalyticsLog logger = service.l();
                        String errorAppId = target.appId;
                        logger.error.logValues(errorAppId, eventName, "EES error. appId, eventName");
                    }
                    service.l().verbose.logValue(eventName, "EES was not applied to event");
                    processor.logEvent(event, target);
                    return;
                }
                editing.EditState pair = filter.c;
                // Compares the evaluator's current event with the original it received. Only an
                // inequality makes the edited copy replace the incoming event.
                boolean changed = !((com.google.android.gms.internal.measurement.c_2) pair.current)
                        .equals((com.google.android.gms.internal.measurement.c_2) pair.original);
                editing.EditState pair2 = filter.c;
                if (changed) {
                    service.l().verbose.logValue(eventName, "EES edited event");
                    com.google.android.gms.measurement.internal.b_2.q(transformer);
                    processor.logEvent(EventConverter.toEventParcel((com.google.android.gms.internal.measurement.c_2) pair2.current), target);
                } else {
                    processor.logEvent(event, target);
                }
                // Extra events created by the evaluator are logged after the main event, one
                // logEvent each, all against the same AppInfo.
                if (!((List) filter.c.created).isEmpty()) {
                    for (com.google.android.gms.internal.measurement.c_2 created : (List<com.google.android.gms.internal.measurement.c_2>) pair2.created) {
                        AnalyticsLog logger = service.l();
                        String createdName = created.a;
                        logger.verbose.logValue(createdName, "EES logging created event");
                        com.google.android.gms.measurement.internal.b_2.q(transformer);
                        processor.logEvent(EventConverter.toEventParcel(created), target);
                    }
                }
                return;
            }
        }
        // Reached with no package name, no config, or a config whose p() is 0.
        processor.logEvent(event, target);
    }

    @Override
    public final void run() {
        // Each case casts the fields to the types its job needs. Opcode 11 is inlined but behaves
        // exactly like opcode 9.
        switch (this.opcode) {
            case 0:
                applyTypeface();
                return;
            case 1:
                acceptConsumer();
                return;
            case 2:
                callAndPostResult();
                return;
            case 3:
                removeFragment();
                return;
            case 4:
                runPendingActions();
                return;
            case 5:
                reportPurchaseFailure();
                return;
            case 6:
                dispatchDetailsQuery();
                return;
            case 7:
                dispatchConsume();
                return;
            case 8:
                dispatchAcknowledge();
                return;
            case 9:
                callbackAfterTenSeconds();
                return;
            case 10:
                callbackAfterFiveSeconds();
                return;
            case 11: {
                HashMap map = IabRegistry.entries;
                try {
                    Thread.sleep(10000L);
                } catch (Exception e) {
                    HashMap map2 = IabRegistry.entries;
                }
                ((tracking.EventUtils) this.secondArg).dispatch((Bundle) this.thirdArg);
                return;
            }
            case 12:
                handleMessageIntent();
                return;
            case 13:
                notifyLifecycleStart();
                return;
            case 14:
                notifyLifecycleResume();
                return;
            case 15:
                fetchInstallReferrer();
                return;
            case 16:
                uploadEventBundle();
                return;
            case 17: {
                applyEventFilter();
                return;
            }
            case 18: {
                // Opcode 18: calls b0 on the service first, then p with the event from secondArg
                // and the String from thirdArg.
                EventProcessor processor = (EventProcessor) this.firstArg;
                processor.service.b0();
                processor.service.p((EventParcel) this.secondArg, (String) this.thirdArg);
                return;
            }
            // Opcode 19: after b0, a PropertyValue with a null value leads to w with only its
            // name. Any other value leads to r with the whole object.
            case 19: {
                EventProcessor processor = (EventProcessor) this.firstArg;
                processor.service.b0();
                PropertyValue queued = (PropertyValue) this.secondArg;
                Object cache = queued.getValue();
                Object callback = this.thirdArg;
                if (cache == null) {
                    processor.service.w(queued.name, (AppInfo) callback);
                } else {
                    processor.service.r(queued, (AppInfo) callback);
                }
                return;
            }
            case 20: {
                Object lock = this.secondArg;
                // Opcode 20: the AtomicReference is both the result slot and the monitor a waiting
                // thread sleeps on. The finally block's notify runs while the lock is held, so the
                // waiter wakes on every path: the early return, consent denial, RemoteException or
                // success.
                synchronized ((AtomicReference) lock) {
                    try {
                        if (((RemoteServiceClient) this.firstArg).settings()
                                .consent()
                                .isGranted(zzje.zza.ANALYTICS_STORAGE)) {
                            RemoteServiceClient service = (RemoteServiceClient) this.firstArg;
                            MeasurementService client = service.remoteService;
                            // No bound service: the reference is left untouched and the finally
                            // still notifies, so the waiter sees whatever value it held before.
                            if (client == null) {
                                service.log().error.log("Failed to get app instance id");
                                return;
                            }
                            util.Checks.checkNotNull((AppInfo) this.thirdArg);
                            ((AtomicReference) this.secondArg).set(client.getAppInstanceId((AppInfo) this.thirdArg));
                            String id = (String) ((AtomicReference) this.secondArg).get();
                            // A null id from the service leaves the identity and stored id as they
                            // were. A consent denial, by contrast, clears all three to null.
                            if (id != null) {
                                ((RemoteServiceClient) this.firstArg).identity().setAppInstanceId(id);
                                ((RemoteServiceClient) this.firstArg).settings().instanceId.set(id);
                            }
                            ((RemoteServiceClient) this.firstArg).onServiceCall();
                        } else {
                            ((RemoteServiceClient) this.firstArg).log().notice
                                    .log("Analytics storage consent denied; will not get app instance id");
                            ((RemoteServiceClient) this.firstArg).identity().setAppInstanceId(null);
                            ((RemoteServiceClient) this.firstArg).settings().instanceId.set(null);
                            ((AtomicReference) this.secondArg).set(null);
                        }
                    } catch (RemoteException e) {
                        ((RemoteServiceClient) this.firstArg).log().error.logValue(e, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.secondArg).notify();
                    }
                    return;
                }
            }
            // Opcode 21: the same fetch as opcode 20, but the id goes to the receiver instead of a
            // waiting thread. instanceId stays null unless the service returned one, so a denial,
            // a missing client or a RemoteException still delivers null.
            case 21: {
                Object appInfo = this.secondArg;
                Object receiver = this.thirdArg;
                Object service = this.firstArg;
                String instanceId = null;
                try {
                    try {
                        if (((RemoteServiceClient) service).settings().consent().isGranted(zzje.zza.ANALYTICS_STORAGE)) {
                            MeasurementService client = ((RemoteServiceClient) service).remoteService;
                            if (client == null) {
                                ((RemoteServiceClient) service).log().error.log("Failed to get app instance id");
                            } else {
                                util.Checks.checkNotNull((AppInfo) appInfo);
                                instanceId = client.getAppInstanceId((AppInfo) appInfo);
                                if (instanceId != null) {
                                    ((RemoteServiceClient) service).identity().setAppInstanceId(instanceId);
                                    ((RemoteServiceClient) service).settings().instanceId.set(instanceId);
                                }
                                ((RemoteServiceClient) service).onServiceCall();
                            }
                        } else {
                            ((RemoteServiceClient) service).log().notice.log("Analytics storage consent denied; will not get app instance id");
                            ((RemoteServiceClient) service).identity().setAppInstanceId(null);
                            ((RemoteServiceClient) service).settings().instanceId.set(null);
                        }
                    } catch (RemoteException e) {
                        ((RemoteServiceClient) service).log().error.logValue(e, "Failed to get app instance id");
                    }
                } catch (Throwable e) {
                    ((RemoteServiceClient) service).results().deliver(instanceId, (Y_2) receiver);
                    throw e;
                }
                ((RemoteServiceClient) service).results().deliver(instanceId, (Y_2) receiver);
                return;
            }
            // Opcode 22: forwards the default event parameters from thirdArg to the bound service.
            // A missing service or a RemoteException is logged, and the parameters are not sent.
            case 22: {
                Object appInfo = this.secondArg;
                RemoteServiceClient service = (RemoteServiceClient) this.firstArg;
                MeasurementService client = service.remoteService;
                if (client == null) {
                    service.log().error.log("Failed to send default event parameters to service");
                    return;
                }
                try {
                    util.Checks.checkNotNull((AppInfo) appInfo);
                    client.setDefaultEventParameters((Bundle) this.thirdArg, (AppInfo) appInfo);
                } catch (RemoteException e) {
                    service.log().error.logValue(e, "Failed to send default event parameters to service");
                }
                return;
            }
            // Opcode 23: logs the finished upload, then reports completion for the JobParameters
            // in firstArg through the handler's context.
            case 23: {
                com.google.android.gms.measurement.internal.a_2 jobHandler = (com.google.android.gms.measurement.internal.a_2) this.secondArg;
                AnalyticsLog log = (AnalyticsLog) this.thirdArg;
                JobParameters params = (JobParameters) this.firstArg;
                jobHandler.getClass();
                log.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobCallbacks) (Context) jobHandler.b).onJobComplete(params);
                return;
            }
            case 24: {
                if ((View) this.thirdArg != null) {
                    ((widgets.ViewBinder) this.firstArg).getClass();
                }
                return;
            }
            // Opcode 25: when the helper's check built from the extras returns true, it posts an
            // opcode-12 CallbackRunnable carrying the state and then calls f on the component it
            // fetches. A false check does neither.
            case 25: {
                com.google.android.play.core.assetpacks.q_2 packManager = (com.google.android.play.core.assetpacks.q_2) this.secondArg;
                Bundle extras = (Bundle) this.thirdArg;
                AssetPackState state = (AssetPackState) this.firstArg;
                d0_2 helper = packManager.g;
                helper.getClass();
                if (((Boolean) helper.b(new W_2(helper, extras, 1))).booleanValue()) {
                    CallbackRunnable update = new CallbackRunnable(packManager, state, 12);
                    packManager.l.post(update);
                    ((E0) packManager.m.a()).f();
                }
                return;
            }
            // Opcode 26 works in two passes over the pack names. The first looks up every pack's
            // state and sums its e values before anything else happens, so a LocalTestingException
            // fails the task with no further calls. The second pass makes three calls per pack. An
            // empty list completes with a total of 0 and an empty map.
            case 26: {
                g0_2 service = (g0_2) this.secondArg;
                List<String> packs = (List<String>) this.thirdArg;
                TaskCompletionSource completion = (TaskCompletionSource) this.firstArg;
                service.getClass();
                HashMap map = new HashMap();
                long total = 0L;
                for (String packName : packs) {
                    z_2 packState;
                    try {
                        packState = service.l(1, packName);
                    } catch (LocalTestingException e) {
                        completion.setException(e);
                        return;
                    }
                    // Example: two packs whose e values are 10 and 20 give a total of 30. A
                    // repeated name is counted twice in the total but kept once in the map,
                    // holding its last state.
                    total += packState.e;
                    map.put(packName, packState);
                }
                for (String packName : packs) {
                    try {
                        // The counter is static, so every pack in every run gets a distinct id.
                        // One id is shared by the three calls for that pack.
                        int andIncrement = g0_2.i.getAndIncrement();
                        service.k(andIncrement, 1, packName);
                        service.k(andIncrement, 2, packName);
                        service.k(andIncrement, 3, packName);
                    } catch (LocalTestingException e) {
                        completion.setException(e);
                        return;
                    }
                }
                completion.setResult(new A_2(total, map));
                return;
            }
            case 27: {
                B0_2 remover = (B0_2) this.secondArg;
                String packName = (String) this.thirdArg;
                TaskCompletionSource completion = (TaskCompletionSource) this.firstArg;
                com.google.android.play.core.assetpacks.t_2 storage = remover.a;
                // The task fails with an IOException only when the pack's location exists and the
                // static call on it returns false. A pack that is already absent counts as removed
                // and is passed on to e.
                if (storage.c(packName).exists() && !com.google.android.play.core.assetpacks.t_2.i(storage.c(packName))) {
                    String message = text.FileNames.concat("Failed to remove pack ", packName, ".");
                    completion.setException(new IOException(message));
                } else {
                    completion.setResult(null);
                    ((E0) remover.j.a()).e(packName);
                }
                return;
            }
            // Opcode 28 sends the request first, then resets the tracker count to 0, then sleeps
            // on this thread for the computed delay. An interrupt cuts the sleep short and is
            // swallowed.
            case 28: {
                Object[] os = new Object[1];
                scheduling.BackoffScheduler scheduler = (scheduling.BackoffScheduler) this.firstArg;
                scheduler.send((requests.RetryRequest) this.secondArg, (TaskCompletionSource) this.thirdArg);
                ((AtomicInteger) scheduler.tracker.count).set(0);
                // delay = min(3.6e6, base^attempts × 60000 / rate) ms, capped at one hour.
                // Example: rate 6, base 2, 3 attempts gives 10000 × 8 = 80000 ms. The division is
                // in double, so a zero rate yields infinity and hits the cap.
                double baseDelay = 60000.0 / scheduler.rate;
                double jitter = scheduler.attemptCount();
                double min = Math.min(3.6E6, Math.pow(scheduler.base, jitter) * baseDelay);
                Locale locale = Locale.US;
                os[0] = min / 1000.0;
                String.format(locale, "%.2f", os);
                // The cast drops any fractional milliseconds before sleeping.
                long delay = (long) min;
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignored) {
                }
                return;
            }
            default: {
                migration.MigrationManager migrator = ((SdkCore) this.secondArg).migrationManager;
                // Default branch: the migration runs under the migrator's lock, so concurrent runs
                // do not open the legacy helpers at the same time. The SDK wiring below starts
                // only after the lock is released.
                synchronized (migrator) {
                    try {
                        try {
                            int migrationState = migrator.preferences.getInt("migration_state", 0);
                            // Migration runs only when the legacy key-value database exists and
                            // migration_state is still 0. Once 1 or -1 has been stored, later runs
                            // skip it, even after a failure.
                            if (migrator.databaseExists("__hs__db_support_key_values") && migrationState == 0) {
                                migrator.firstHelper = new legacydb.LegacyDbHelper(migrator.context, 0);
                                migrator.secondHelper = new legacydb.LegacyDbHelper(migrator.context, 1);
                                boolean keyValuesDone = false;
                                boolean userDataDone = false;
                                boolean analyticsIdDone = false;
                                // Up to three attempts; stops as soon as every step succeeds.
                                for (int attempt = 0; attempt < 3; attempt++) {
                                    // Each attempt reruns all three steps, including those that
                                    // already succeeded. The loop leaves as soon as one attempt
                                    // has all three succeed.
                                    migrator.attempts++;
                                    keyValuesDone = migrator.migrateKeyValues();
                                    userDataDone = migrator.migrateUserData();
                                    migrator.logResult("User data migration", userDataDone);
                                    migrator.trackResult("User Data : ", userDataDone);
                                    analyticsIdDone = migrator.migrateLegacyAnalyticsId();
                                    migrator.logResult("Legacy analytics event ID data migration", analyticsIdDone);
                                    migrator.trackResult("Legacy Analytics Id : ", analyticsIdDone);
                                    if (!keyValuesDone || !userDataDone || !analyticsIdDone) {
                                        logging.SdkLogger failureLog = migrator.logger;
                                        failureLog.logError("Native SDK to SDK X migration failed! Attempt : " + (attempt + 1), null);
                                    } else {
                                        break;
                                    }
                                }
                                // The result is 1 only if the last attempt succeeded fully.
                                // Example: failures on attempts one and two followed by success on
                                // the third still give 1.
                                int result = (keyValuesDone && userDataDone && analyticsIdDone) ? 1 : -1;
                                migrator.onMigrationFinished(result);
                                migrator.reportState(result);
                                // commit() writes synchronously before the lock is released, so a
                                // run that follows sees the new state rather than 0.
                                migrator.preferences.edit().putInt("migration_state", result).commit();
                            } else {
                                migrator.logger.getClass();
                            }
                        } catch (Exception e) {
                            // An exception thrown before the commit leaves migration_state at 0,
                            // so the migration is tried again on the next run.
                            migrator.logger.logError("Migration failed with exception", e);
                        }
                    } finally {
                        // Both helpers are closed whatever happened above, and errors from close
                        // are swallowed. The fields still point at the closed helpers afterwards.
                        try {
                            SQLiteOpenHelper firstHelper = migrator.firstHelper;
                            if (firstHelper != null) firstHelper.close();
                            SQLiteOpenHelper secondHelper = migrator.secondHelper;
                            if (secondHelper != null) secondHelper.close();
                        } catch (Exception ignored2) {
                        }
                    }
                }
                // Framework init happens after DB migration lock is released.
                SdkCore core = (SdkCore) this.secondArg;
                // thirdArg must be the Application. It supplies the context for the delegates and,
                // below, the activity callbacks.
                Application app = (Application) this.thirdArg;
                core.getClass();
                com.google.android.gms.internal.measurement.r0_2 threadFactory = new com.google.android.gms.internal.measurement.r0_2(core);
                // A single-thread scheduled pool. The upload worker created below shares it, so
                // this assignment must come first.
                core.executor = new ScheduledThreadPoolExecutor(1, threadFactory);
                app.storage.PreferenceStore prefs = core.preferenceStore;
                Delegate cacheEntry = new Delegate(20, app, prefs);
                core.appDelegate = cacheEntry;
                StateHolder state = core.sharedState;
                core.helper = new androidx.fragment.app.g_2(app, cacheEntry, prefs, state);
                core.secondaryStore = new app.storage.PreferenceStore(1, prefs);
                core.network = new com.helpshift.network.b_2();

                // Local state starts with two empty maps and shares the same preference store and
                // app delegate as the other components.
                StateHolder stateHolder = new StateHolder();
                stateHolder.primaryMap = new HashMap<>();
                stateHolder.secondaryMap = new HashMap<>();
                stateHolder.preferences = prefs;
                stateHolder.delegate = cacheEntry;
                core.localState = stateHolder;
                Delegate stateDelegate = core.stateDelegate = new Delegate(19, state);
                // The components are gathered before the SyncManager is built, because its
                // constructor takes this bundle. Changing the order would pass a null bundle.
                ComponentBundle components = new ComponentBundle();
                components.sixth = core.appDelegate;
                components.first = prefs;
                components.second = state;
                components.fifth = stateDelegate;
                components.third = core.network;
                components.fourth = core.secondaryStore;
                core.components = components;

                Object syncShared = sync.SyncManager.shared;
                sync.SyncManager syncManager = core.syncManager = new sync.SyncManager(core.preferenceStore, core.components, core.secondaryStore);
                // The registry shares the sync manager and local state just built, and starts with
                // empty item and pending lists.
                services.ComponentRegistry registry = new services.ComponentRegistry();
                registry.items = new ArrayList<>();
                registry.preferenceStore = prefs;
                registry.state = core.localState;
                registry.delegate = core.appDelegate;
                registry.syncManager = syncManager;
                registry.pending = new ArrayList<>();
                core.registry = registry;

                // The file store takes seven collaborators assigned above, so it must be built
                // after all of them.
                events.files.FileStore fileStore = new events.files.FileStore(
                        core.appDelegate, core.preferenceStore, core.secondaryStore,
                        core.syncManager, core.helper, core.network, core.stateDelegate);

                // Fixed retry values for the upload worker: 5000 initial, 5000 per step and 60000
                // at most.
                timing.DelayConfig retryPolicy = new timing.DelayConfig(0);
                retryPolicy.initialDelay = 5000;
                retryPolicy.maxDelay = 60000;
                retryPolicy.delayStep = 5000;
                upload.UploadWorker uploadWorker = new upload.UploadWorker();
                uploadWorker.fileStore = fileStore;
                uploadWorker.syncManager = core.syncManager;
                uploadWorker.retryPolicy = retryPolicy;
                uploadWorker.executor = core.executor;
                core.uploadDelegate = new Delegate(21, uploadWorker, core.syncManager);

                syncManager.getClass();
                core.syncManager.getClass();
                ComponentBundle serviceComponents = new ComponentBundle();
                serviceComponents.first = core.appDelegate;
                serviceComponents.sixth = core.syncManager;
                serviceComponents.second = core.preferenceStore;
                serviceComponents.third = core.localState;
                serviceComponents.fourth = core.sharedState;
                serviceComponents.fifth = core.network;
                core.serviceComponents = serviceComponents;
                SdkConfig config = new SdkConfig();
                config.registry = core.registry;
                core.config = config;
                // The init tasks reuse the same fileStore instance that the upload worker holds,
                // so both act on shared file state.
                core.initTasks = new InitTasks(
                        core.preferenceStore, fileStore, core.syncManager, core.stateDelegate, core.sharedState);

                // firstArg is the caller's config map. Only a Boolean TRUE enables manual
                // tracking, so a missing key or the string "true" leaves automatic tracking on.
                Map configMap = (Map) this.firstArg;
                Object manual = configMap.get("manualLifecycleTracking");
                boolean manualLifecycle = manual instanceof Boolean
                        && Boolean.TRUE.equals(manual);

                // Creates the shared logger on first use with argument 5 and reuses it afterwards.
                logging.SdkLogger apmInstance = logging.SdkLogger.instance != null
                        ? logging.SdkLogger.instance
                        : (logging.SdkLogger.instance = new logging.SdkLogger(5));
                LifecycleListener providerFactory = new LifecycleListener(6);
                // A tracker is attached only once. A later run with a different
                // manualLifecycleTracking value keeps the tracker that is already installed.
                if (apmInstance.tracker == null) {
                    if (manualLifecycle) {
                        apmInstance.tracker = new appstate.ManualAppStateTracker(providerFactory);
                    } else {
                        appstate.AutoAppStateTracker obs = new appstate.AutoAppStateTracker(providerFactory);
                        // The automatic tracker starts out as not in the foreground and then
                        // receives the Application's activity lifecycle callbacks.
                        obs.foreground = false;
                        app.unregisterActivityLifecycleCallbacks(obs);
                        app.registerActivityLifecycleCallbacks(obs);
                        apmInstance.tracker = obs;
                    }
                }
                return;
            }
        }
    }
}
