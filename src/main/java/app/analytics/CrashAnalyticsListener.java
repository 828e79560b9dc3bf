/*
 * Bridges an AnalyticsHolder to an analytics connector that arrives later through a deferred
 * provider. Until it arrives, subscribe queues receivers in the holder's pendingEvents and
 * handleBundle writes to the initial buffer. onProviderAvailable registers under "clx" and falls
 * back to "crash". If either name registers, it replaces the holder's source and sink, so later
 * calls reach the live objects. Both the swap and subscribe lock the holder, so a subscription
 * cannot interleave with the replacement.
 */
package app.analytics;

import app.attribution.CacheEntry;

import android.os.Bundle;

import app.appset.EntryData;

import com.google.firebase.inject.Provider;

import connector.AnalyticsConnector;
import connector.DefaultAnalyticsConnector;

import deferred.ProviderHandler;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import receivers.PurchaseReceiver;

import sinks.BreadcrumbSink;
import sinks.TimedBreadcrumbSink;

import sources.EmptySubscriberSource;
import sources.SubscriberSource;

/**
 * Listener for crash analytics events.
 */
public final class CrashAnalyticsListener implements SubscriberSource, BreadcrumbSink, ProviderHandler {
    
    public final AnalyticsHolder holder;
    
    public CrashAnalyticsListener(AnalyticsHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onProviderAvailable(Provider provider) {
        AnalyticsHolder analyticsHolder = this.holder;
        AnalyticsConnector analyticsSub = (AnalyticsConnector) provider.get();
        EntryData eventHandler = new EntryData(25, analyticsSub);
        CacheEntry crashListener = new CacheEntry(6, 0);
        DefaultAnalyticsConnector analyticsConnector = (DefaultAnalyticsConnector) analyticsSub;
        // If neither name registers, both calls return null and the holder keeps its empty source
        // and initial buffer.
        CacheEntry eventListener = analyticsConnector.register(crashListener, "clx");
        if (eventListener == null) {
            eventListener = analyticsConnector.register(crashListener, "crash");
        }
        if (eventListener != null) {
            EntryData eventSubscriber = new EntryData();
            TimedBreadcrumbSink lambdaHandler = new TimedBreadcrumbSink(eventHandler, TimeUnit.MILLISECONDS);
            // This is the same monitor subscribe uses, so every receiver queued before the swap is
            // visible to the loop. After the swap the source is no longer an
            // EmptySubscriberSource, so nothing more is queued.
            synchronized (analyticsHolder) {
                Iterator it = analyticsHolder.pendingEvents.iterator();
                while (it.hasNext()) {
                    eventSubscriber.receiver = (PurchaseReceiver)it.next();
                }
                crashListener.subscriber = eventSubscriber;
                crashListener.sink = lambdaHandler;
                analyticsHolder.analyticsConnector = eventSubscriber;
                analyticsHolder.breadcrumbSink = lambdaHandler;
            }
        }
    }
    
    @Override
    public final void subscribe(PurchaseReceiver eventListener) {
        AnalyticsHolder analyticsHolder = this.holder;
        synchronized (analyticsHolder) {
            // A receiver is queued only while the placeholder source is active, so it can be
            // handed on when the connector arrives.
            if (analyticsHolder.analyticsConnector instanceof EmptySubscriberSource) {
                analyticsHolder.pendingEvents.add(eventListener);
            }
            analyticsHolder.analyticsConnector.subscribe(eventListener);
        }
    }
    
    @Override
    public final void handleBundle(Bundle bundle) {
        // The holder's sink is read without locking; its field is volatile, so this picks up the
        // timed sink once it is installed.
        this.holder.breadcrumbSink.handleBundle(bundle);
    }
}
