package unnamed;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** A new StringBuilder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
