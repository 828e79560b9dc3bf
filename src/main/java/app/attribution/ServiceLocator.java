/*
 * Lets callers get the Context, storage, executor, network client and settings from one object.
 */
package app.attribution;

import android.content.Context;

/**
 * Provider interface for services.
 */
public interface ServiceLocator {
  Context getContext();
  storage.DataStore getDataStore();
  execution.TaskExecutor getExecutor();
  NetworkClient getNetwork();
  Settings getSettings();

}
