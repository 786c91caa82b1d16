/*
 * Signs an HTTP request with an HMAC and adds the signature and timestamp as request headers.
 * Subclasses supply the algorithm name, endpoint, key bytes and server time, and addHmacProperties
 * combines them.
 */
package jp.talveren.networksdk.messageexecutor.request;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseHmac implements Hmac {
	private static final String logTag = BaseHmac.class.getSimpleName();

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Turns each byte into two lowercase hex characters, high nybble first, so the output is twice
	 * the input length; e.g. byte -93 (0xA3) gives 'a','3'.
	 */
	private static String toHex(byte[] bytes ) {
		char[] chars = new char[bytes.length << 1];
		for ( int i = 0; i < bytes.length; i++ ) {
			chars[i << 1] = hexDigits[ ( bytes[i] & 255 ) >>> 4 ];             // high nybble
			chars[(i << 1) + 1] = hexDigits[bytes[i] & 0x0f ];                 // low nybble
		}
		return new String(chars);
	}

    public abstract String getHmacAlgorithm();

    public abstract String getEndpoint();

    public abstract byte[] getHmacKey();

    public abstract long getServerTime();

    @Override
    public void addHmacProperties(HttpURLConnection urlConnection, String requestBody)
            throws GeneralSecurityException {
        // Retrieve timestamp and sanitize key
        final long timestamp = getServerTime();
        SecretKeySpec skeySpec;
        byte[] hmacKey = getHmacKey();
        skeySpec = new SecretKeySpec(hmacKey, getHmacAlgorithm());
        // SecretKeySpec keeps its own copy, so signing still works, but a getHmacKey returning a
        // shared array would see zeros next time.
        Arrays.fill(hmacKey, (byte)0); // Clear the key bytes - only recall when they are needed

        // Decimal timestamp directly followed by endpoint and body, e.g. 12345, "/api", "{}" gives
        // "12345/api{}".
        final String message = timestamp + getEndpoint() + requestBody;
        // Initialize Hmac
        final Mac hmacSha256 = Mac.getInstance(getHmacAlgorithm());

        hmacSha256.init(skeySpec);
        hmacSha256.update(message.getBytes());
        final byte[] header = hmacSha256.doFinal();
        final String hexHeader = toHex(header);
        // Add headers to request
        urlConnection.addRequestProperty("X-Signature", hexHeader);
        // Sends the same timestamp that was signed, so the receiver can rebuild the message.
        urlConnection.addRequestProperty("X-Timestamp", Long.toString(timestamp));
    }

}
