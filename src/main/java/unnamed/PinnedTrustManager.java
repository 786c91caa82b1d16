/*
 * Validates TLS certificate chains by first delegating to the platform's default X509 trust
 * manager and then, when a pin was supplied, comparing the server's leaf public key, hex-encoded
 * from its DER bytes, against that pin. Client checks only delegate, while server checks also
 * reject a null or empty chain up front. A fresh platform trust manager is built on every check,
 * and the pin is the only state kept.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for HTTPS requests: the chain must pass the platform's checks, and when a pin is
 * given, the server certificate's public key (DER, as hex) must equal it.
 */
public final class PinnedTrustManager implements X509TrustManager {
    /**
     * Expected key as hex; null turns pinning off, and case does not matter because the pin is
     * lower-cased when compared.
     */
    private final String pinnedKey;

    public PinnedTrustManager(String pinnedKey) {
        this.pinnedKey = pinnedKey;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No server certificate");
        }
        // The platform check runs first, so the pin is only compared for chains the platform
        // already accepts.
        platformTrustManager().checkServerTrusted(chain, authType);
        if (pinnedKey != null) {
            // Only the leaf certificate, chain[0], is pinned; the output of toHex is all lower
            // case, matching the lower-cased pin.
            String serverKey = toHex(chain[0].getPublicKey().getEncoded());
            if (!pinnedKey.toLowerCase(Locale.US).equals(serverKey)) {
                throw new CertificateException("Server public key does not match the pinned key");
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            // Any lookup or initialisation failure is rewrapped, so callers see a
            // CertificateException.
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform trust manager");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0..255, so byte -1 prints as ff rather
            // than ffffffff, and %02x pads 10 to 0a.
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }
}
