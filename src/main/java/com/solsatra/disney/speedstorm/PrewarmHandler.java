/*
 * Handler that, in kind 0, turns replies from the prewarm services into calls on
 * MultiprocessPrewarmerManager, keyed by the service index carried in the message data. msg.what
 * picks the step. The five progress responses are forwarded with the manager's context and that
 * index. A flush response unbinds and forgets that one service, and an unbind task drops every
 * service. Both of these change serviceConnections under the manager's write lock, and they quit
 * the manager's looper once no connection remains. Any other kind, unknown index or unknown what
 * goes to the base Handler.
 */
package com.solsatra.disney.speedstorm;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

public final class PrewarmHandler extends Handler {
    /**
     * Only 0 selects the prewarm dispatch; any other value sends every message to
     * Handler.handleMessage.
     */
    public final int kind;

    public PrewarmHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0:
                BaseBundle message_data = msg.getData();
                // A message without the index key reads as index 0, since getInt defaults to 0.
                int service_idx = message_data.getInt(PrewarmService.SERVICE_INDEX_KEY);
                MultiprocessPrewarmerManager prewarm_manager_instance = MultiprocessPrewarmerManager.sInstance;
                // A missing entry, such as one already removed by an earlier flush response, sends
                // the message to the base handler.
                PrewarmServiceConnection service_connection = prewarm_manager_instance.serviceConnections.get(service_idx);

                if (service_connection == null) {
                    super.handleMessage(msg);
                    return;
                }

                int task = msg.what;
                switch(task) {
                    case PrewarmService.META_SHADERS_RESPONSE:
                        MultiprocessPrewarmerManager.OnMetashadersPrewarm(MultiprocessPrewarmerManager.sInstance.context, service_idx);
                    break;
                    case PrewarmService.SETUP_ENTRYPOINT_ITEMS_RESPONSE:
                        MultiprocessPrewarmerManager.OnSetupGpuItemsForEntrypoints(MultiprocessPrewarmerManager.sInstance.context, service_idx);
                    break;
                    case PrewarmService.PREWARM_NO_ENTRYPOINT_ITEMS_RESPONSE:
                        MultiprocessPrewarmerManager.OnNoEntrypointItemsPrewarm(MultiprocessPrewarmerManager.sInstance.context, service_idx);
                    break;
                    case PrewarmService.PREWARM_ENTRYPOINT_ITEMS_RESPONSE:
                        MultiprocessPrewarmerManager.OnEntrypointItemsPrewarm(MultiprocessPrewarmerManager.sInstance.context, service_idx);
                    break;
                    case PrewarmService.PREWARM_SCHEDULED_ITEMS_RESPONSE:
                        MultiprocessPrewarmerManager.OnScheduledItemsPrewarm(MultiprocessPrewarmerManager.sInstance.context, service_idx);
                    break;
                    case PrewarmService.FLUSH_BLOB_RESPONSE:
                    {
                        // The unbind, the removal, the flush callback and the looper check all run
                        // while the write lock is held, so other users of readWriteLock see them
                        // as one step.
                        MultiprocessPrewarmerManager.readWriteLock.writeLock().lock();

                        // The connection is still read from the map here, so the unbind has to
                        // come before the removal on the next line.
                        MultiprocessPrewarmerManager.sInstance.activity.unbindService(MultiprocessPrewarmerManager.sInstance.serviceConnections.get(service_idx));
                        MultiprocessPrewarmerManager.sInstance.serviceConnections.remove(Integer.valueOf(service_idx));

                        final String cache_file = message_data.getString(PrewarmService.CACHE_FILE_KEY);
                        MultiprocessPrewarmerManager.OnFlushBlobToDisk(MultiprocessPrewarmerManager.sInstance.context, service_idx, cache_file);

                        Looper looper = MultiprocessPrewarmerManager.sInstance.looper;
                        // The looper is quit only after the last service has flushed; for example,
                        // with three services bound, the third FLUSH_BLOB_RESPONSE empties the map
                        // and stops it.
                        if (MultiprocessPrewarmerManager.sInstance.serviceConnections.isEmpty() && looper != null)
                        looper.quit();

                        MultiprocessPrewarmerManager.readWriteLock.writeLock().unlock();
                    }
                    break;
                    case PrewarmService.UNBIND_SERVICES_TASK:
                    {
                        MultiprocessPrewarmerManager.readWriteLock.writeLock().lock();

                        // Every remaining connection is unbound before the map is cleared, and the
                        // looper is then quit whenever it exists, since no service is left.
                        for (Map.Entry<Integer, PrewarmServiceConnection> entry : MultiprocessPrewarmerManager.sInstance.serviceConnections.entrySet())
                            MultiprocessPrewarmerManager.sInstance.activity.unbindService(entry.getValue());

                        MultiprocessPrewarmerManager.sInstance.serviceConnections.clear();

                        Looper looper = MultiprocessPrewarmerManager.sInstance.looper;
                        if (MultiprocessPrewarmerManager.sInstance.looper != null)
                        looper.quit();

                        MultiprocessPrewarmerManager.readWriteLock.writeLock().unlock();
                    }
                    break;
                    default:
                        super.handleMessage(msg);
                }
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
};
