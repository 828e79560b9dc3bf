package app.core;

import shared.SdkSettings;

/**
 * Configuration settings for the SDK.
 */
public final class SdkConfig {
    /**
     * Plain mutable holder; nothing here checks or defaults these fields.
     */
    public SdkSettings settings;
    public String baseUrl;
    public String apiKey;
}
