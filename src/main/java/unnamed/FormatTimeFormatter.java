package unnamed;

import java.util.Locale;

import jp.talveren.core.time.BaseTimeFormatter;

/**
 * A TimeFormatter that uses String.format() to display time. The format should have four
 * format specifiers that correspond to format(int, int, int, int) parameters.
 *
 */
public final class FormatTimeFormatter extends BaseTimeFormatter {
    /**
     * The user provided String.format() format.
     */
    private final String format;

    public FormatTimeFormatter(String format) {
        this.format = format;
    }

    @Override
    public final String format(int days, int hours, int minutes, int seconds) {
        // Locale.US keeps digits ASCII regardless of the device locale. Arguments are passed in
        // days, hours, minutes, seconds order, so the format refers to them as %1$ through %4$.
        return String.format(Locale.US, format, days, hours, minutes, seconds);
    }
}
