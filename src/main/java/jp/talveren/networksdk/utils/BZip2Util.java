package jp.talveren.networksdk.utils;

/*
 * Native BZip2 compression of a string.
 */

public final class BZip2Util {
    /**
     * Implemented in native code, so the matching library must be loaded before the first call.
     */
    public static native byte[] compress(String input);
}
