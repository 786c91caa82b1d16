package unnamed;

import java.util.Locale;

import jp.talveren.core.time.BaseTimeFormatter;

/**
 * Shows a countdown as whole days while a day or more is left ("2 DAYS"), and as hours, minutes
 * and seconds below that ("5h:04m:03s"), between a prefix and a suffix.
 */
public final class CountdownTimeFormatter extends BaseTimeFormatter {
    private final String prefix;
    private final String daysFormat;
    private final String timeFormat;
    private final String suffix;

    /**
     * @param daysFormat a format with one %d for the days
     * @param timeFormat a format with three %d for hours, minutes and seconds
     */
    public CountdownTimeFormatter(String prefix, String daysFormat, String timeFormat, String suffix) {
        this.prefix = prefix;
        this.daysFormat = daysFormat;
        this.timeFormat = timeFormat;
        this.suffix = suffix;
    }

    @Override
    public String format(int days, int hours, int minutes, int seconds) {
        String time = days > 0
                ? String.format(Locale.US, daysFormat, days)
                : String.format(Locale.US, timeFormat, hours, minutes, seconds);
        return prefix + time + suffix;
    }
}
