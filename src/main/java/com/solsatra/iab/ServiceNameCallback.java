/*
 * Handles the response to InAppBilling's service-name request. On success it reads a header value
 * and passes the body, ownerId and that header value as byte arrays to a static method found by
 * reflection. When that method's result R is 0, the body is parsed as a JSON array and its names
 * are appended to mFRServiceNameList. A non-zero result sets the market status field to 3 and
 * clears the list. A missing header sets the status to 3 and leaves the list alone.
 */
package com.solsatra.iab;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.BundleCallback;

public final class ServiceNameCallback extends BundleCallback {

    public final InAppBilling billing;

    public final String ownerId;

    public ServiceNameCallback(InAppBilling instance,  String inAppPubKey) {
        billing = instance;
        ownerId = inAppPubKey;
    }

    @Override
    public final void onBundleResult(Bundle msg) {
        InAppBilling billing = this.billing;
        // The flag is reset before any check, so it drops even when the response fails.
        billing.mIsFRServiceRqstRunning = false;
        InAppBilling.dbg("InAppBilling", "[Get srvc name List] Callback");
        // Only a5 of 1, which comes from a 200 or 201 response, is handled. Every other result
        // leaves the list and the status untouched.
        if (msg.getInt("a5") == 1) {
            String mJson = msg.getString("a4");
            String header = msg.getString("a7");
            InAppBilling.jdump("InAppBilling", mJson);
            InAppBilling.ll_info(3, 4, "Banned service list:(seconds)");
            String headerValue;

            try {
                JSONObject headerObject = new JSONObject(header);
                // getString throws when the key is absent, so a missing header takes the same
                // status-3 exit as unparsable header JSON.
                headerValue = headerObject.getString(InAppBilling.GET_STR_CONST(71));
            } catch (JSONException e) {
                InAppBilling.mMKTStatusHk = 3;
                return;
            }

            if (!TextUtils.isEmpty(headerValue)) {
                Bundle request = new Bundle();
                request.putInt(InAppBilling.GET_STR_CONST(2), 22);
                byte[] empty = new byte[0];
                byte[] bytes;
                // Null inputs become empty arrays, so the request always carries all three
                // byte-array keys.
                if (mJson != null) {
                    bytes = mJson.getBytes();
                } else {
                    bytes = empty;
                }

                request.putByteArray(InAppBilling.GET_STR_CONST(62), bytes);
                if (ownerId != null) {
                    bytes = ownerId.getBytes();
                } else {
                    bytes = empty;
                }

                request.putByteArray(InAppBilling.GET_STR_CONST(63), bytes);
                if (headerValue != null) {
                    bytes = headerValue.getBytes();
                } else {
                    bytes = empty;
                }

                request.putByteArray(InAppBilling.GET_STR_CONST(64), bytes);

                int result;
                try {
                    // The class and method names come from InAppBilling lookups, and the method
                    // must be static and take a Bundle. Any failure, including a null returned
                    // Bundle, is logged and exits without changing the list or the status.
                    result = ((Bundle)Class.forName(InAppBilling.GET_FQCN(75))
                            .getMethod(InAppBilling.GET_STR_CONST(83), Bundle.class)
                            .invoke((Object)null, request)).getInt("R");
                    InAppBilling.jdump("InAppBilling", "result=" + result);
                } catch (Exception e) {
                    InAppBilling.err("InAppBilling", "A: Error invoking reflex method " + e.getMessage());
                    return;
                }

                if (result == 0) {
                    try {
                        JSONArray names = new JSONArray(mJson);

                        // Names are appended to whatever the list already holds. A parse error
                        // part way through clears the whole list, including earlier names.
                        for(int i = 0; i < names.length(); ++i) {
                            billing.mFRServiceNameList.add(names.getString(i));
                        }
                    } catch (JSONException e) {
                        billing.mFRServiceNameList.clear();
                    }
                } else {
                    InAppBilling.mMKTStatusHk = 3;
                    billing.mFRServiceNameList.clear();
                }
            } else {
                InAppBilling.mMKTStatusHk = 3;
            }
        }

    }
}
