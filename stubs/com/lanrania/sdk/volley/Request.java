// Stand-in for the ad SDK's bundled HTTP request library's request (Volley's Request, under com.lanrania.sdk.volley):
// a method (0 GET, 1 POST) and URL, a tag, how its response body is read, and where the result or error goes.
package com.lanrania.sdk.volley;

public abstract class Request<T> {
    public final int method;
    public final String url;
    /** What the request is tagged with, for cancelAll. */
    public Object tag;
    volatile boolean canceled;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** The body sent with the request, or null for none. */
    public byte[] getBody() {
        return null;
    }

    /** Reads the result from the response body. */
    protected abstract T parseResponse(byte[] body) throws VolleyError;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
