// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) mediation error: what went wrong with a network
// adapter.
package unnamed;

public final class MediationError {
    public final ErrorType type;
    public final String code;
    public final String message;

    public MediationError(ErrorType type, String code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public enum ErrorType {
        ERROR_OTHER
    }
}
