/*
 * Generates a fresh RSA key pair per run and signs a small purchase JSON with SHA1withRSA. It then
 * passes the Base64 public key, the data and the Base64 signature to LicenseVerifier.verify in
 * three cases: intact, altered data, and a signature that is not Base64.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Signed purchase data passes only with the signature of its own text under the given key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicenseVerifierTest {

    @Test
    public void acceptsTheSignedDataAndRejectsAlteredDataOrAGarbledSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The X.509-encoded public key is put in Base64 with NO_WRAP, so the string carries no
        // line breaks.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"1\",\"productId\":\"gold_100\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(LicenseVerifier.verify(publicKey, data, signature));
        assertFalse(LicenseVerifier.verify(publicKey, data.replace("100", "999"), signature));
        // The expected false, rather than an exception, means a signature that fails to decode is
        // reported as a failed check.
        assertFalse(LicenseVerifier.verify(publicKey, data, "not*base64"));
    }
}
