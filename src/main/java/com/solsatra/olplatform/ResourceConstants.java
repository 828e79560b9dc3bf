/*
 * A class with only a private constructor, so it cannot be instantiated.
 */
package com.solsatra.olplatform;

public final class ResourceConstants {
    private ResourceConstants() {}
}
