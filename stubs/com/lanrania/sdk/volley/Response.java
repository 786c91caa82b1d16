// Stand-in for the ad SDK's bundled HTTP request library's response callbacks (Volley's Response, under
// com.lanrania.sdk.volley).
package com.lanrania.sdk.volley;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
