package unnamed;

/**
 * The answer to a marketing SDK request: the HTTP status and the body.
 */
public final class Response {
    public final int statusCode;
    public final String body;

    public Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
