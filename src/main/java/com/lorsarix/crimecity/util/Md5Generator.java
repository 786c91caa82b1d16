/*
 * Produces 32-digit lowercase hex MD5 digests. generateMd5HashForArray joins its strings in order,
 * appends a salt that is built on first use and cached in SALT, and hashes the result.
 */
package com.lorsarix.crimecity.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Generator {

    static String SALT = null;

    public static String getSalt() {
        if (SALT == null) {
            SALT = generateSaltString();
        }

        return SALT;
    }

    public static String generateSaltString() {
        final char[] even = {
                'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L'
        };
        final char[] odd = {
                'S', 'A', 'L', 'T', '_', 'X', 'X', 'X'
        };
        String saltStr = "SALT_PREFIX_PLACEHOLDER_";

        // interleave the two halves, odd character first
        for (int i = 0; i < odd.length; i++) {
            saltStr += odd[i];
            saltStr += even[i];
        }

        return saltStr;
    }

    public static String generateMd5(final String sourceString) {
        String digest = "";
        final String source = sourceString;

        final MessageDigest md;
        try {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // under different charsets.
            md = MessageDigest.getInstance("MD5");
            // All encoded bytes of the source are hashed. A null source throws here.
            md.update(source.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable, the empty string is returned instead of a digest.
            return digest;
        }

        // Signum 1 reads the digest bytes as unsigned, but toString(16) drops leading zeros, so
        // the loop pads the result back to 32 digits.
        digest = new BigInteger(1, md.digest()).toString(16);

        while (digest.length() < 32) {
            digest = "0" + digest;
        }

        return digest;
    }

    public static String generateMd5HashForArray(final String[] strings) {
        final StringBuilder strToGenMd5 = new StringBuilder();

        for (String string : strings) {
            // A null element is appended as the text null, and a null array throws.
            strToGenMd5.append(string);
        }

        strToGenMd5.append(Md5Generator.getSalt());

        return generateMd5(strToGenMd5.toString());
    }
}
