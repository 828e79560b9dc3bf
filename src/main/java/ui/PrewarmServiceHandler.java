/*
 * Receives prewarm requests on the given looper and runs each one in the service, one message at a
 * time. Each handled request gets a reply whose what is the request's what plus one. The reply
 * carries the sender's service index and, for a flush, the cache file's absolute path. A what it
 * does not know goes to the base Handler and gets no reply.
 */
package ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.solsatra.disney.speedstorm.PrewarmService;

import java.io.File;

/**
 * Runs each prewarm task in the service that received it and replies to msg.replyTo with the
 * task code plus one, the sender's service index and, after a flush, the cache file's path.
 */
public final class PrewarmServiceHandler extends Handler {
    private final PrewarmService service;

    public PrewarmServiceHandler(PrewarmService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        Bundle reply = new Bundle();
        // Each task runs on this handler's looper thread, so a long prewarm holds back every
        // message queued behind it.
        switch (msg.what) {
            case PrewarmService.META_SHADERS_TASK:
                service.DoPrewarmMetashaders();
                break;
            case PrewarmService.SETUP_ENTRYPOINT_ITEMS_TASK:
                // The setup task takes the item index plus an array of entry point indexes.
                service.SetupEntrypointGpuItems(data.getInt(PrewarmService.ITEMS_INDEX_KEY),
                        data.getLongArray(PrewarmService.ENTRY_POINT_INDEXES_KEY));
                break;
            case PrewarmService.PREWARM_NO_ENTRYPOINT_ITEMS_TASK:
                // This task's arguments are size then index, the reverse of the entry point task
                // below; keep the order.
                service.PrewarmNoEntrypointItems(data.getInt(PrewarmService.ITEMS_SIZE_KEY),
                        data.getInt(PrewarmService.ITEMS_INDEX_KEY));
                break;
            case PrewarmService.PREWARM_ENTRYPOINT_ITEMS_TASK:
                // Index first, then size.
                service.PrewarmEntrypointItems(data.getInt(PrewarmService.ITEMS_INDEX_KEY),
                        data.getInt(PrewarmService.ITEMS_SIZE_KEY));
                break;
            case PrewarmService.PREWARM_SCHEDULED_ITEMS_TASK:
                // last_done_item_index counts the items already done, which this run ignores.
                service.PrewarmScheduledItems(data.getInt(PrewarmService.IGNORED_ITEMS_SIZE_KEY),
                        data.getInt(PrewarmService.ITEMS_SIZE_KEY));
                break;
            case PrewarmService.FLUSH_BLOB_TASK:
                service.FlushBlobToDisk();
                // Built from the service's cache folder and name after the flush, so the reply
                // names the file just written.
                reply.putString(PrewarmService.CACHE_FILE_KEY,
                        new File(service.GetCacheFolder(), service.GetCacheName()).getAbsolutePath());
                break;
            default:
                // Returning here skips the reply, so a sender that waits for one never hears back.
                super.handleMessage(msg);
                return;
        }
        // Echoed unchanged from the request, and it reads as 0 when the sender left it out.
        reply.putInt(PrewarmService.SERVICE_INDEX_KEY, data.getInt(PrewarmService.SERVICE_INDEX_KEY));
        // A request with what 5 gets a reply with what 6.
        Message response = Message.obtain(null, msg.what + 1);
        response.setData(reply);
        try {
            // replyTo must be set on every handled request; a dead receiver only produces a logged
            // warning.
            msg.replyTo.send(response);
        } catch (RemoteException e) {
            Log.w(service.TAG, "Prewarm reply not delivered", e);
        }
    }
}
