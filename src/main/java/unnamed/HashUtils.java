package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    /**
     * Joins the given strings, appends a "key" and hashes the result.
     *
     * @param string The strings to be joined and hashed
     * @return An MD5 hash of the joined strings followed by the key
     */
    public static String md5Joined(final String[] string) {
        final StringBuilder hashParametersBuilder = new StringBuilder();
        for (String s : string) {
            hashParametersBuilder.append(s);
        }

        // Now append a "key" to our string.
        final String key = buildKey();
        hashParametersBuilder.append(key);
        
        return md5(hashParametersBuilder.toString());
    }

    static String cachedKey = null;
    private static String buildKey() {
        if (cachedKey == null) {
            final char[] digitB = new char[] {'x','x','x','x','x','x','x','x'};
            final char[] digitA = new char[] {'y','y','y','y','y','y','y','y'};
            String key = "KEY_PLACEHOLDER_";
            // Interleave both arrays after the prefix
            for(int i = 0, len = digitA.length; i < len; i++){
                key += digitA[i];
                key += digitB[i];
            }
            cachedKey = key;
        }
        return cachedKey;
    } //end buildKey

    public static String md5(String s) {
        String md5Str = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            md5Str = new BigInteger(1, digest.digest()).toString(16);
            while (md5Str.length() < 32) {
                md5Str = "0" + md5Str;
            }
        } catch (NoSuchAlgorithmException e) {
            // Return an empty string.
        }

        return md5Str;
    } //end md5
}
