package unnamed;

/**
 * Thrown by DatabaseAgent when a database cannot be opened or is not valid; the cause is the
 * SQLite error that the open raised.
 */
public class DatabaseAgentException extends Exception {

    public DatabaseAgentException(Throwable cause) {
        super(cause);
    }
}
