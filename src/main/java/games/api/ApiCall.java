/*
 * Single-method contract that turns a GoogleApi instance into a pending Task.
 */
package games.api;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

public interface ApiCall {
    Task buildTask(GoogleApi googleApi);
}
