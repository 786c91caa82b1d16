// Stand-in for the ad SDK's bundled HTTP request library's error (Volley's VolleyError, under com.lanrania.sdk.volley):
// why a request failed.
package com.lanrania.sdk.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
