/*
 * Exception wrapping an IabResult built from a response code and a message; the result's message
 * becomes the exception message and the result stays reachable through error.
 */
package unnamed;

/**
 * Exception that carries an associated IabResult, stored in {@link #error}.
 */
public final class IabException extends Exception {
    public IabResult error;

    private IabException(IabResult error) {
        this(error, null);
    }

    private IabException(IabResult error, Exception cause) {
        super(error.mMessage, cause);
        this.error = error;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
}
