/*
 * Runs ObjectPool's acquire and release under one shared lock object, so concurrent threads never
 * run the base pool's bookkeeping at the same time.
 */
package app.pool;

import app.collection.ObjectPool;

public final class SyncPool extends ObjectPool {
    public final Object lock = new Object();

    public SyncPool() {
        super(12, 1);
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(Object obj) {
        synchronized (lock) {
            return super.release(obj);
        }
    }
}
