package unnamed;

/**
 * Whether the game session with the server is over: the server logged the player out or no longer
 * knows the session.
 */
public final class SessionState {
    private SessionState() {
    }

    public static boolean isExpired() {
        String errorCode = ServerErrorState.getErrorCode();
        return ServerErrorState.ERROR_LOGGED_OUT.equals(errorCode)
                || ServerErrorState.ERROR_INVALID_SESSION.equals(errorCode);
    }
}
