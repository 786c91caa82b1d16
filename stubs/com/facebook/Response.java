// Stand-in for Facebook SDK 3's Response: the answer to a Graph request.
package com.facebook;

public class Response {
    private final FacebookException error;

    public Response(FacebookException error) {
        this.error = error;
    }

    public final FacebookException getError() {
        return error;
    }
}
