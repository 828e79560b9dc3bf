// Stand-in for the attribution SDK's ad-revenue data (not served): a JSON object the bridge
// adds ad fields to. See README.
package com.singular.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingularAdData extends JSONObject {
    public SingularAdData(String adPlatform, String currency, double revenue) {
        try {
            put("ad_platform", adPlatform);
            put("ad_currency", currency);
            put("ad_revenue", revenue);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
