// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) HTTP request: a GET of a URL whose body it
// keeps as text, and the headers the SDK sends with its pages.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public final class RequestHeaders {
    private final String url;
    private String result;

    private RequestHeaders(String url) {
        this.url = url;
    }

    /** The headers sent with each page the SDK loads. */
    public static Map<String, String> getHeaders() {
        return Collections.singletonMap("Accept-Language", Locale.getDefault().toLanguageTag());
    }

    public static RequestHeaders create(String url) {
        return new RequestHeaders(url);
    }

    /** Fetches the URL; its body becomes the result. */
    public RequestHeaders execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            result = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return this;
        } finally {
            connection.disconnect();
        }
    }

    public String getResult() {
        return result;
    }
}
