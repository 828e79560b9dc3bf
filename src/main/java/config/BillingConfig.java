/*
 * Holds the single mode value handed to the purchases-updated receiver.
 */
package config;

/**
 * Given to the purchases-updated receiver; while one is set, a broadcast refreshes the purchases.
 */
public final class BillingConfig {
    public final int mode;

    public BillingConfig(int mode) {
        this.mode = mode;
    }
}
