// Stand-in for the ad SDK's (bundled under an obfuscated name) error text helper: the reason a request failed, as the
// SDK reports it to its listener.
package unnamed;

import com.lanrania.sdk.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class RequestErrorHelper {
    private RequestErrorHelper() {
    }

    public static String getReason(VolleyError error) {
        if (error instanceof RequestException) {
            return "Authentication failure";
        }
        if (error.getCause() instanceof SocketTimeoutException) {
            return "Timeout";
        }
        if (error.getCause() instanceof IOException) {
            return "Network error";
        }
        return error.getMessage() != null ? error.getMessage() : "Unknown error";
    }
}
