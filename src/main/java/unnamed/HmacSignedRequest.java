package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import jp.talveren.networksdk.messageexecutor.request.BaseHmac;

/**
 * HMAC signing parameters for requests to a given endpoint.
 */
public final class HmacSignedRequest extends BaseHmac {

    private final String endpoint;

    public HmacSignedRequest(String endpoint) {
        this.endpoint = endpoint;
    }

    /** Builds the HMAC key from its parts. */
    @Override
    public byte[] getHmacKey() {
        // Key parts.
        char[] k1 = new char[] { 'K', 'E', 'Y', '_', 'P', 'A', 'R', 'T' };
        char[] k2 = new char[] { 'P', 'L', 'A', 'C', 'E', 'H', 'L', 'D' };
        char[] k3 = new char[] { 'R', 'E', 'P', 'L', 'A', 'C', 'E', '_', 'M', 'E' };

        // Interleave k2 and k1, then append k3.
        char[] hmacKeyArray = new char[k1.length + k2.length + k3.length];
        for (int i = 0; i < k1.length; i++) {
            // k1 and k2 must be the same length, or the loop overruns k2 or leaves gaps.
            hmacKeyArray[i * 2] = k2[i];
            hmacKeyArray[i * 2 + 1] = k1[i];
        }
        for (int i = 0; i < k3.length; i++) {
            // k3 starts after the 16 interleaved chars, at index 16.
            hmacKeyArray[i + k1.length * 2] = k3[i];
        }

        // Now convert the resulting char[] to a UTF-8 byte array.
        CharBuffer charBuffer = CharBuffer.wrap(hmacKeyArray);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        // Copies only position to limit, since the encoder's backing array may be longer than the
        // output.
        byte[] encodedKeyArray = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());

        // Scrub the intermediate buffers from memory.
        Arrays.fill(charBuffer.array(), (char) 0);
        // Only the returned copy keeps the key; every intermediate buffer is zeroed.
        Arrays.fill(byteBuffer.array(), (byte) 0);
        Arrays.fill(k1, (char) 0);
        Arrays.fill(k2, (char) 0);
        Arrays.fill(k3, (char) 0);
        Arrays.fill(hmacKeyArray, (char) 0);
        return encodedKeyArray;
    }

    @Override
    public String getHmacAlgorithm() {
        // This algorithm name must match what the server uses to check the signature.
        return "HmacMD5";
    }

    @Override
    public long getServerTime() {
        // Signs with the server's clock, not the device's.
        return Game.getStore().getServerTime();
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }
}
