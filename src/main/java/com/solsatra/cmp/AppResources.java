/*
 * Holds no members, and its private constructor prevents instances.
 */
package com.solsatra.cmp;

public final class AppResources {

    private AppResources() {
    }
}
