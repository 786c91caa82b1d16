// Stand-in for the ad measurement SDK's (Moat, bundled under an obfuscated name) tracking failure.
package unnamed;

public class TrackingException extends Exception {
    public TrackingException(String message) {
        super(message);
    }
}
