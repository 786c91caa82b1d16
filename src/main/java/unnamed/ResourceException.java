/*
 * Checked exception offering the usual constructors: none, message only, and message with cause.
 */
package unnamed;

public final class ResourceException extends Exception {
    public ResourceException() {
    }

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
