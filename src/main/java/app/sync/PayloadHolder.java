/*
 * Wraps a single payload object by passing it straight to BaseHolder.
 */
package app.sync;

import app.holder.BaseHolder;

public final class PayloadHolder extends BaseHolder {
  public PayloadHolder(Object payload) {
    super(payload);
  }
}
