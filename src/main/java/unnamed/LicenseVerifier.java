package unnamed;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Contains methods to verify signed data. The signed data typically consists of an original JSON string and its Base64 signature.
 */
public final class LicenseVerifier {

    /**
     * Converts a string representation of a RSA public key into a java.security.PublicKey object.
     *
     * @param payload the base 64 encoded public key
     * @return the decoded public key
     */
    private static PublicKey parsePublicKey(final String payload) {
        try {
            final byte[] decodedBytes = Base64Util.decode(payload);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final KeySpec keySpec = new X509EncodedKeySpec(decodedBytes);
            return keyFactory.generatePublic(keySpec);
        } catch (final NoSuchAlgorithmException e) {
            // RSA is a required platform algorithm, so its absence is treated as unrecoverable.
            throw new RuntimeException(e);
        } catch (final InvalidKeySpecException e) {
            // A malformed key is an argument error and propagates to the caller of verify, unlike
            // signature errors, which yield false.
            throw new IllegalArgumentException(e);
        } catch (final CryptoException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean verifySignature(final PublicKey publicKey, final String payload, final String signature) {
        try {
            final Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // Uses the platform default charset; signer and verifier must encode the payload
            // identically.
            verifier.update(payload.getBytes());
            final boolean verified = verifier.verify(Base64Util.decode(signature));
            if (verified) {
                return true;
            }
        } catch (final NoSuchAlgorithmException e) {
            // nothing to be done
        } catch (final InvalidKeyException e) {
            // nothing to be done
        } catch (final SignatureException e) {
            // nothing to be done
        } catch (final CryptoException e) {
            // nothing to be done
        }
        // Any failure during verification is reported as false, not thrown.
        return false;
    }

    /**
     * Verifies that the signature is from the supplied payload and has been signed by the owner of the supplied public key. The signature and key are Base 64 encoded strings.
     *
     * @param base64PublicKey the base 64 encoded public key to use for verifying.
     * @param signedData      the data that was signed
     * @param signature       the base 64 encoded signature
     * @return if valid
     */
    public static boolean verify(final String base64PublicKey, final String signedData, final String signature) {
        // reject if any field is empty
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }

        // Throws IllegalArgumentException on an undecodable key instead of returning false.
        final PublicKey publicKey = parsePublicKey(base64PublicKey);
        return verifySignature(publicKey, signedData, signature);
    }
}
