/*
 * Callback base for a billing transaction. Subclasses must implement onSuccess and onFailure, and
 * every other hook defaults to doing nothing.
 */
package com.solsatra.iab;

import store.ItemStore;

public abstract class IABTransaction
{
    public ItemStore mStorage;
    public void onAuthorized(String products) { }
    public void onCancel() { }
    public abstract void onFailure(int errorCode, String id);
    public void onFinish() { }
    public void onNotify(String message) {}
    public void onProgress(String message) {}
    public abstract void onSuccess(String id);
    public void onStart() {}
}
