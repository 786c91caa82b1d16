// Stand-in for the ad SDK's bundled HTTP request library's authentication error (Volley's AuthFailureError, bundled
// under an obfuscated name): the HTTP stack could not authenticate a request.
package unnamed;

import com.lanrania.sdk.volley.VolleyError;

public class RequestException extends VolleyError {
    public RequestException(String message) {
        super(message);
    }
}
