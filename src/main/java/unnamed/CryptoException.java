package unnamed;

/**
 * Checked exception carrying an optional message.
 */
public final class CryptoException extends Exception {
    
    /**
     * Empty constructor for CryptoException
     */
    public CryptoException() {
        super();
    }

    /**
     * @param messsage Message associated with the exception
     */
    public CryptoException(final String messsage) {
        super(messsage);
    }
}
