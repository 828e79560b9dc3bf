/*
 * Holds the analytics breadcrumb sink and subscriber source, which start as a local buffer and an
 * empty source. When the crash provider resolves, CrashAnalyticsListener swaps both under this
 * object's monitor, and receivers subscribed before then wait in pendingEvents.
 */
package app.analytics;

import app.attribution.BreadcrumbBuffer;

import deferred.DeferredValue;

import holders.ResultHolder;

import java.util.ArrayList;

import sinks.BreadcrumbSink;

import sources.EmptySubscriberSource;
import sources.SubscriberSource;

/**
 * Holder for analytics components and state.
 */
public final class AnalyticsHolder {
    
    /**
     * Volatile so that reads made without the lock, as in CrashAnalyticsListener.handleBundle, see
     * the sink once it has been swapped.
     */
    public volatile BreadcrumbSink breadcrumbSink;
    public volatile SubscriberSource analyticsConnector;
    public final ArrayList pendingEvents;
    
    public AnalyticsHolder(DeferredValue crashSource) {
        EmptySubscriberSource emptyConnector = new EmptySubscriberSource();
        BreadcrumbBuffer initialBreadcrumb = new BreadcrumbBuffer(20);
        this.analyticsConnector = emptyConnector;
        this.pendingEvents = new ArrayList();
        this.breadcrumbSink = initialBreadcrumb;
        ((ResultHolder) crashSource).whenAvailable(new CrashAnalyticsListener(this));
    }
}
