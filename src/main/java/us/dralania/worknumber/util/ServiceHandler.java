/*
 * Fetches a URL with a plain GET and returns the whole reply body as UTF-8 text, or "" on any
 * failure, so callers see a failed request and an empty reply the same way; when the
 * worknumber.server system property is set, the request goes to that server instead, with the path
 * and query kept.
 */
package us.dralania.worknumber.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the app's HTTP GET requests to the web service.
 */
public class ServiceHandler {
    /**
     * When set (for example to http://127.0.0.1:8080), this replaces the scheme and host of every
     * request, so that the app can be pointed at a server on this machine.
     */
    public static final String SERVER_PROPERTY = "worknumber.server";

    /**
     * Returns the reply's body, or "" when the request fails.
     */
    public String makeServiceCall(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            url = server + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the reply declares.
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // HttpURLConnection throws on error statuses as well as on network failures, so both
            // end here.
            return "";
        }
    }
}
