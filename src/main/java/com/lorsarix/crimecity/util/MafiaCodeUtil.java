/*
 * Splits a nine-character code into three groups of three, so 123456789 becomes 123 456 789. Null
 * becomes empty, and other lengths are returned unchanged.
 */
package com.lorsarix.crimecity.util;

public class MafiaCodeUtil {

    public static String formatCode(final String string) {
        String _string = string == null ? "" : string;

        if (_string.length() == 9) {
            _string = (_string.substring(0, 3) + " " + _string.substring(3, 6) + " " + _string
                    .substring(6, 9));
        }

        return _string;
    }

    public static String formatCode(final long mafiaCode) {
        return formatCode(String.valueOf(mafiaCode));
    }
}
