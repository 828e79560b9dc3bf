package com.solsatra.oldefaults;

/**
 * Resources class.
 */
public final class OldefaultsResources
{
    // Prevent construction.
    private OldefaultsResources() {}
}
