/*
 * Performs one HTTP request described by a Bundle and reports the outcome by rewriting that same
 * Bundle and passing it to the callback. Inputs are a1 (URL), a2 (query), a3 (method code) and a7
 * (a JSON object of headers). Outputs are a5 as status (1 for success, 2 for another response, -1
 * for an exception), a6 the response code, a4 the body or error message, and a7 the response
 * headers as JSON. doInBackground always returns 0, so results arrive only through the callback.
 */
package com.solsatra.iab;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.BundleCallback;
import network.ConnectionFactory;

public final class HttpRequestTask extends BackgroundTask {
    public final ConnectionFactory factory;

    public final BundleCallback callback;

    @Override
    public final Integer doInBackground(Bundle bundle) {
        try {
            String requestProperty = bundle.getString("a1");
            String query = bundle.getString("a2");
            String headers = bundle.getString("a7");
            int method = bundle.getInt("a3");

            // A missing URL or query becomes an empty string, so the later concatenation and
            // contains checks never see null. An empty URL still makes new URL throw, which ends
            // in the catch with a5 set to -1.
            if (requestProperty == null) {
                requestProperty = "";
            }

            if (query == null) {
                query = "";
            }

            String requestHeader = "?";
            if (requestProperty.contains("?")) {
                requestHeader = "&";
            }

            // Methods 1 and 2 send the query as the request body, the others append it to the URL
            URL url;
            if (method != 1 && method != 2 && !TextUtils.isEmpty(query)) {
                url = new URL(requestProperty + requestHeader + query);
            } else {
                url = new URL(requestProperty);
            }

            HttpURLConnection connection = ConnectionFactory.openConnection(url, method);

            // Each header key with a non-empty value is set. Malformed header JSON is ignored and
            // the request proceeds; headers set before a mid-loop JSONException stay set.
            if (!TextUtils.isEmpty(headers)) {
                try {
                    JSONObject headerObject = new JSONObject(headers);
                    Iterator keys = headerObject.keys();

                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        String value = headerObject.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            connection.setRequestProperty(key, value);
                        }
                    }
                } catch (JSONException ignored) {
                }
            }

            // Fixed-length mode must be set before getOutputStream opens the stream. The body
            // bytes use the platform default charset.
            if ((method == 1 || method == 2) && !TextUtils.isEmpty(query)) {
                byte[] body = query.getBytes();
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body, 0, body.length);
                outputStream.flush();
            }

            // getResponseCode sends the request if it has not gone yet. Clearing the bundle
            // afterwards removes the inputs, so only output keys remain.
            int resCode = connection.getResponseCode();
            bundle.clear();
            JSONObject jObj = new JSONObject();
            Map<String, List<String>> headersMap = connection.getHeaderFields();
            if (headersMap != null) {
                for (Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
                    try {
                        // The status line appears in the header map under a null key and is
                        // skipped. Multiple values for one header are joined with single spaces.
                        if (entry.getKey() == null) {
                            continue;
                        }

                        Iterator<String> values = entry.getValue().iterator();
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(values.next());

                        while (values.hasNext()) {
                            buffer.append(" ");
                            buffer.append(values.next());
                        }

                        jObj.put(entry.getKey().toString(), buffer.toString());
                    } catch (JSONException e) {
                    }
                }
            }

            bundle.putInt("a6", resCode);
            bundle.putInt("a5", 2);
            // Only 200 and 201 count as success, and only then are the body and the headers
            // written. Lines are concatenated without separators, so newlines in the body are
            // dropped. Other codes keep a5 at 2 with no body.
            if (resCode == 200 || resCode == 201) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String response = "";
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    response = response + line;
                }

                bundle.putInt("a5", 1);
                bundle.putString("a4", !TextUtils.isEmpty(response) ? response : "");
                bundle.putString("a7", jObj.toString());
            }
        } catch (Exception e) {
            // Any exception replaces all output with a5 -1 and the exception message in a4, which
            // may be null.
            bundle.clear();
            bundle.putInt("a5", -1);
            bundle.putString("a4", e.getMessage());
        }

        BundleCallback listener = callback;
        // With no callback, the result is computed but never reported.
        if (listener != null) {
            listener.onBundleResult(bundle);
        }

        return 0;
    }

    /**
     * A ServiceNameCallback serves as the BundleCallback. next and listener are inherited fields,
     * reset here to null.
     */
    public HttpRequestTask(ConnectionFactory factory, ServiceNameCallback callback) {
        this.factory = factory;
        next = null;
        listener = null;
        this.callback = callback;
    }
}
