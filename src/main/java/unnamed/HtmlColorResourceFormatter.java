package unnamed;

import android.content.Context;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that formats colored HTML text.
 */
public final class HtmlColorResourceFormatter {
    /**
     * The substring for a color within a string, e.g. '"@color/text_neutral"'. The name after
     * "@color/" is used to look up the R.color ID for the color.
     */
    private static Pattern colorPattern = Pattern.compile("\"@color/([^\"]*)\"");

    /**
     * Format a string resource and replace each "@color/name" reference with the color's
     * hex value before converting the HTML.
     *
     * @param context the context used to look up the string and colors.
     * @param localizedStringId the string resource ID.
     * @param formatArgs the format arguments for the string.
     * @return the styled text.
     */
    public static CharSequence formatColoredHtml(Context context, int localizedStringId,
        Object... formatArgs) {
        String resultString = null;

        // Get the input string for the resource ID and arguments.
        String htmlInput = context.getString(localizedStringId, formatArgs);
        StringBuilder xml = new StringBuilder();
        Matcher matcher = colorPattern.matcher(htmlInput);
        int start = 0;
        while (matcher.find()) {
            // Text between matches is copied unchanged.
            xml.append(htmlInput.substring(start, matcher.start()));
            String colorName = matcher.group(1);
            // Throws IllegalArgumentException for an unknown color name.
            int id = ResourceLookup.getResourceId(ResourceLookup.colorClass, colorName);
            int color = context.getResources().getColor(id);
            // The alpha byte is dropped, e.g. 0xFF336699 becomes "#336699". The surrounding quotes
            // are part of the match, so the replacement is unquoted.
            String replacement = String.format("#%06X", 0xFFFFFF & color);
            xml.append(replacement);
            start = matcher.end();
        }
        xml.append(htmlInput.substring(start));
        resultString = xml.toString();
        // Color lookup runs after formatArgs are applied, so arguments that contain "@color/"
        // references are replaced too.
        return Html.fromHtml(resultString);
    }
}
