/*
 * Single-method callback that receives a raw HashMap result.
 */
package app.compat;

import java.util.HashMap;

public interface ResultCallback {
    void onResult(HashMap result);
}
