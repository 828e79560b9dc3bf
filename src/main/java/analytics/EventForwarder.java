/*
 * Forwards analytics events to a cache entry, with the behaviour fixed by the kind given at
 * construction. With kind 0 the target is a StateHolder: an event whose name is in its primary set
 * is sent as message 2, under the key "events", using the name translated through the
 * source-to-target name tables. With any other kind the target is an EventHolder: an event with a
 * non-null origin that is not in the excluded set is sent as message 3, together with its
 * timestamp and original bundle.
 */
package analytics;

import app.attribution.BundleListener;

import app.attribution.CacheEntry;

import app.attribution.EventConstants;

import app.internal.StateHolder;

import android.os.Bundle;

import com.google.common.collect.ImmutableSet;

import ui.EventHolder;

import java.util.Set;

import lookup.EventUtils;

public final class EventForwarder implements BundleListener {
    public final int kind;
    public final Object target;

    public EventForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.attribution.BundleListener
    public final void onEvent(long timestamp, Bundle bundle, String origin, String eventName) {

        // The kind decides which type target is cast to, so a target of any other type fails here
        // with a ClassCastException.
        switch (this.kind) {
            case 0:
                StateHolder holder = (StateHolder) this.target;
                if (((Set) holder.primary).contains(eventName)) {
                    Bundle params = new Bundle();
                    ImmutableSet excludedEvents = PurchaseCallback.excludedEvents;
                    String name = EventUtils.mapName(eventName, EventConstants.sourceNames, EventConstants.targetNames);
                    // A null result means there is no mapped name, so the raw event name is sent
                    // instead.
                    if (null == name)
                        name = eventName;
                    params.putString("events", name);
                    ((CacheEntry)holder.secondary).send(2, params);
                }
                return;

            default:
                EventHolder eventHolder = (EventHolder) this.target;

                if (null != origin) {
                    if (!PurchaseCallback.excludedEvents.contains(eventName)) {
                        final Bundle bundle2 = new Bundle();
                        bundle2.putString("name", eventName);
                        bundle2.putLong("timestampInMillis", timestamp);
                        bundle2.putBundle("params", bundle);

                        CacheEntry l = (CacheEntry) eventHolder.target;
                        l.send(3, bundle2);
                    }
                }
                return;
        }
    }
}
