package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Fills a localized format string with its arguments in the locale of the context's resources.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(Context context, String format, Object... args) {
        Locale locale = context.getResources().getConfiguration().locale;
        return String.format(locale, format, args);
    }
}
