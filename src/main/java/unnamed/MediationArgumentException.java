/*
 * Unchecked IllegalArgumentException subtype for mediation code that carries only a message.
 */
package unnamed;

public final class MediationArgumentException extends IllegalArgumentException {

    public MediationArgumentException(String msg) {
        super(msg);
    }

}
