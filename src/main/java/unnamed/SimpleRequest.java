// Stand-in for the ad SDK's bundled HTTP request library's plain request (bundled under an obfuscated name): sends a
// method (0 GET, 1 POST) to a URL with an optional body and hands on the response body as text.
package unnamed;

import com.lanrania.sdk.volley.Request;
import com.lanrania.sdk.volley.Response;

import java.nio.charset.StandardCharsets;

public class SimpleRequest extends Request<String> {
    private final String requestBody;
    private final Response.Listener<String> listener;

    public SimpleRequest(int method, String url, String requestBody, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        return requestBody != null ? requestBody.getBytes(StandardCharsets.UTF_8) : null;
    }

    @Override
    protected String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
