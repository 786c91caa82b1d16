package unnamed;

/**
 * Helper class for colorizing strings containing HTML meta-markup
 */
public final class HtmlColorFormatter {

    /**
     * Color the given string in the given color.
     * @param color The color to use to color the string.
     * @return The colored string
     */
    public static String colorize(int color, String unformatted) {
        // substring(2) drops the top two hex digits, the alpha, so 0xFFFF0000 becomes "ff0000".
        // Colours whose hex form is shorter than eight digits lose colour digits instead.
        return String.format(colorFormat, Integer.toHexString(color).substring(2), unformatted);
    }

    private static String colorFormat = "<font color=\"#%1$s\">%2$s</font>";
}
