/*
 * Abstract Android Service base exposing a shared default flags value of zero.
 */
package ui;

import android.app.Service;

public abstract class BaseService extends Service {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
