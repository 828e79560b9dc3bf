/*
 * Drives the multiprocess prewarm flow under Robolectric. The manager binds a given number of
 * services, forwards tasks to them by index on its own looper thread, and stops that thread once
 * every service is unbound. The first two tests go through the static Start and SendTask calls and
 * read the singleton sInstance for its connections and looper. The third test skips the manager
 * and messages a PrewarmService3 through its binder. Each test idles the main looper after
 * starting, so the binds have run before anything is sent.
 */
package com.solsatra.disney.speedstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrewarmTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric then creates and binds the services themselves, in this process.
        System.setProperty("robolectric.bindRealServices", "true");
        // The activity is fully set up so it can act as the context that binds the services.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM get Robolectric's default binding behaviour.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void prewarmRunBindsServicesAndEndsAfterTheLastFlush() throws Exception {
        // The 2 is the service count the size check below expects. The last four strings are the
        // same values the third test puts in the service intent extras.
        MultiprocessPrewarmerManager.Start(activity, 42L, 2, false, "profile", "options", "shaders", "compute");
        // Idling runs the queued binds and connection callbacks; without it serviceConnections
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        MultiprocessPrewarmerManager manager = MultiprocessPrewarmerManager.sInstance;
        assertEquals(2, manager.serviceConnections.size());

        // Index 0 gets a shader task and a flush, and index 1 only a flush; the run should end
        // only after both flushes have been answered.
        assertTrue(MultiprocessPrewarmerManager.SendTask(0, PrewarmService.META_SHADERS_TASK, 0, 0, 0, null));
        assertTrue(MultiprocessPrewarmerManager.SendTask(0, PrewarmService.FLUSH_BLOB_TASK, 0, 0, 0, null));
        assertTrue(MultiprocessPrewarmerManager.SendTask(1, PrewarmService.FLUSH_BLOB_TASK, 0, 0, 0, null));
        // The services reply while the manager's looper waits. Once a service is unbound, the main
        // looper must not run again here: its teardown (onDestroy) ends the process.
        shadowOf(manager.looper).pause();
        // With the manager looper paused, this idle lets the services handle the three tasks;
        // their replies wait on the paused looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Unpausing lets the manager handle the replies. After the last flush it unbinds both
        // services and its thread ends.
        shadowOf(manager.looper).unPause();
        // The join gives up after 5 seconds, so a thread that never quits fails the isAlive check
        // instead of hanging the test.
        manager.looper.getThread().join(5000);
        assertFalse(manager.looper.getThread().isAlive());
        assertTrue(manager.serviceConnections.isEmpty());
        assertEquals(2, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        // Once the run has ended, SendTask refuses work and returns false.
        assertFalse(MultiprocessPrewarmerManager.SendTask(0, PrewarmService.META_SHADERS_TASK, 0, 0, 0, null));
    }

    @Test
    public void unbindTaskUnbindsEveryServiceAndEndsTheRun() throws Exception {
        MultiprocessPrewarmerManager.Start(activity, 7L, 3, true, "p", "o", "s", "c");
        shadowOf(Looper.getMainLooper()).idle();
        MultiprocessPrewarmerManager manager = MultiprocessPrewarmerManager.sInstance;

        // A single unbind task sent to index 2 is enough to unbind all three services and end the
        // run.
        assertTrue(MultiprocessPrewarmerManager.SendTask(2, PrewarmService.UNBIND_SERVICES_TASK, 0, 0, 0, null));
        manager.looper.getThread().join(5000);
        assertFalse(manager.looper.getThread().isAlive());
        assertTrue(manager.serviceConnections.isEmpty());
        assertEquals(3, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void serviceRunsEachTaskAndRepliesWithItsIndexAndGettersAnswer() throws Exception {
        Intent intent = new Intent(activity, PrewarmService3.class)
                                .putExtra(PrewarmService.PROFILE_NAME_KEY, "profile")
                .putExtra(PrewarmService.PREWARM_OPTIONS_KEY, "options")
                .putExtra(PrewarmService.SHADERS_INTERNAL_FEATURES_KEY, "shaders")
                .putExtra(PrewarmService.COMPUTE_INTERNAL_FEATURES_KEY, "compute");
        // create() runs onCreate with the intent given to buildService, which is where the getters
        // below get their values.
        PrewarmService service = Robolectric.buildService(PrewarmService3.class, intent).create().get();
        Messenger messenger = new Messenger(service.onBind(intent));
        assertEquals("profile", service.GetProfileName());
        assertEquals("options", service.GetPrewarmOptions());
        assertEquals("shaders", service.GetShadersInternalFeatures());
        assertEquals("compute", service.GetComputeInternalFeatures());
        // The cache name is the service class name, a slash, then device_vulkan.cache; it does not
        // depend on the extras.
        assertEquals("PrewarmService3/device_vulkan.cache", service.GetCacheName());

        List<Message> replies = new ArrayList<>();
        // Replies are handled on the main looper too, so one idle both runs the tasks and delivers
        // the replies.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The reply is copied because the looper recycles the original after handleMessage
                // returns.
                replies.add(Message.obtain(msg));
            }
        });
        // Every second code from META_SHADERS_TASK up to FLUSH_BLOB_TASK is sent. The checks below
        // expect six replies, carrying the odd codes 1 to 11 in sending order.
        for (int task = PrewarmService.META_SHADERS_TASK; task <= PrewarmService.FLUSH_BLOB_TASK; task += 2) {
            Bundle data = new Bundle();
            // The service echoes whatever index it receives in every reply.
            data.putInt(PrewarmService.SERVICE_INDEX_KEY, 2);
            data.putLongArray(PrewarmService.ENTRY_POINT_INDEXES_KEY, new long[] {1, 2});
            Message msg = Message.obtain(null, task);
            msg.setData(data);
            msg.replyTo = replyTo;
            messenger.send(msg);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, replies.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(2 * i + 1, replies.get(i).what);
            assertEquals(2, replies.get(i).getData().getInt(PrewarmService.SERVICE_INDEX_KEY));
        }
        // Only the FLUSH_BLOB_TASK reply, the last one, carries the cache file: the service's
        // cache dir joined with GetCacheName().
        assertEquals(service.getCacheDir() + "/PrewarmService3/device_vulkan.cache",
                replies.get(5).getData().getString(PrewarmService.CACHE_FILE_KEY));
    }
}
