/*
 * Performs a blocking HTTP GET and returns the response body as one string. GoogleReverseGeocoder
 * uses it as its web fallback, so it must not run on the main thread.
 */
package us.tallerio.location.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class HttpFetcher {

    public static String fetch(String url) throws IOException {
        Timber.d("HTTP GET > %s", url);

        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

        InputStream in = null;

        final StringBuilder responseBuilder = new StringBuilder();
        try {
            in = conn.getInputStream();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines. That is harmless for the JSON parsed by the caller.
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }
        } finally {
            // The stream is closed and the connection released even when reading throws, and the
            // IOException still propagates to the caller.
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }

        return responseBuilder.toString();
    }
}
