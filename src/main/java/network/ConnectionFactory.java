/*
 * Creates an HTTP connection with fixed timeouts and picks its request method from a small code.
 */
package network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of the billing requests. method 1 is POST and 2 PUT (both send a
 * body); any other value is GET.
 */
public final class ConnectionFactory {
    /**
     * 30000 ms, or 30 seconds, used as both the connect and the read timeout.
     */
    public static final int TIMEOUT_MS = 30000;

    public static HttpURLConnection openConnection(URL url, int method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (method == 1 || method == 2) {
            connection.setRequestMethod(method == 1 ? "POST" : "PUT");
            // Turned on so the caller can write a request body; GET leaves it off.
            connection.setDoOutput(true);
        } else {
            connection.setRequestMethod("GET");
        }
        return connection;
    }
}
