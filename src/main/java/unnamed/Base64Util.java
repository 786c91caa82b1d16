package unnamed;

import android.util.Base64;

/**
 * Decodes the Base64 text of signed purchase data: signatures and public keys.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * @throws CryptoException when the text is not valid Base64
     */
    public static byte[] decode(String text) throws CryptoException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
