/*
 * Converts the three payload strings to and from a JSON object keyed c, d and e.
 */
package com.solsatra.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing payload: c is the item's store id, d its consumable flag and e its renewable flag.
 * toString gives the JSON that the String constructor reads back; unreadable JSON leaves all
 * three null.
 */
public final class DeveloperPayload {
    public final String c;
    public final String d;
    public final String e;

    public DeveloperPayload(String c, String d, String e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public DeveloperPayload(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException ex) {
            object = new JSONObject();
        }
        // The null fallback keeps absent keys null instead of turning them into an empty string.
        this.c = object.optString("c", null);
        this.d = object.optString("d", null);
        this.e = object.optString("e", null);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null field is left out and
            // reads back as null.
            object.put("c", c);
            object.put("d", d);
            object.put("e", e);
        } catch (JSONException ignored) {
        }
        // For example, ("sku", "true", null) gives {"c":"sku","d":"true"}.
        return object.toString();
    }
}
