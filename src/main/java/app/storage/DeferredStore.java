/*
 * Forwards store queries to a delegate held in a shared AtomicReference, answering with empty
 * paths or false while that reference is still null. Event logging never consults the delegate.
 * Each logEvent call, like the constructor, only registers a request object on the connection,
 * which is cast to ResultHolder for that.
 */
package app.storage;

import app.common.PurchaseRequest;

import app.support.EmptyStoreDelegate;

import app.report.CrashMetadata;

import app.events.LogEventRequest;

import app.deferred.Connection;

import java.util.concurrent.atomic.AtomicReference;

import app.provider.ResultHolder;

public final class DeferredStore implements StoreDelegate {
  /**
   * Starts null and nothing here assigns it, so every read method below must handle the unset
   * case.
   */
  public final AtomicReference delegate = new AtomicReference<StoreDelegate>(null);
  public final Connection connection;

  public DeferredStore(Connection connection) {
    this.connection = connection;
    ((ResultHolder) connection).register(new PurchaseRequest(13, this));
  }

  @Override
  public PathProvider getPaths(String id) {
    StoreDelegate current = (StoreDelegate) this.delegate.get();
    return current == null ? emptyPaths : current.getPaths(id);
  }

  @Override
  public boolean isReady() {
    StoreDelegate current = (StoreDelegate) this.delegate.get();
    return current != null && current.isReady();
  }

  @Override
  public void logEvent(String id, String message, long requestType, CrashMetadata metadata) {
    ((ResultHolder) this.connection).register(new LogEventRequest(id, message, requestType, metadata, 3));
  }

  @Override
  public boolean contains(String ref) {
    StoreDelegate current = (StoreDelegate) this.delegate.get();
    return current != null && current.contains(ref);
  }

  public static final EmptyStoreDelegate emptyPaths = new EmptyStoreDelegate();
}
