// Stand-in for the attribution SDK's configuration (not served): what the bridge sets before
// init. See README.
package com.singular.sdk;

public final class SingularConfig {
    public final String apiKey;
    public final String secret;
    public String baseUrl;
    public Boolean limitAdvertisingIdentifiers;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }
}
