package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * The DecimalFormat instances are shared statics and not synchronized, so these methods should be
 * called from one thread at a time.
 */
public final class NumberFormatter {
    private static final NumberFormat wholeNumberFormat = new DecimalFormat(
            "###,###,###"
    );

    private static final NumberFormat oneDecimalFormat = new DecimalFormat(
            "###,###.#"
    );

    private static final NumberFormat sixDecimalFormat = new DecimalFormat(
            "###.######"
    );

    private static final NumberFormat sevenDecimalFormat = new DecimalFormat(
            "##.#######"
    );

    private static final NumberFormat eightDecimalFormat = new DecimalFormat(
            "#.########"
    );

    /**
     * Indexed by the last decimal digit: 1, 2 and 3 get st, nd and rd, every other digit gets th.
     */
    private static final String[] ordinalSuffixes = new String[]{
            "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"
    };

    /**
     * Set text for a stats text view and use different colors for different sizes.
     * @param statTextView The target text view to set the number.
     * @param statValue    The numeric value to set.
     */
    public static void setStatText(TextView statTextView, long statValue) {
        if (statTextView != null) {
            statTextView.setText(formatAbbreviated(statValue));

            int color;
            // Colour is chosen on magnitude, so negative values get the same colour as their
            // positive counterpart. Math.abs(Long.MIN_VALUE) stays negative and falls into the
            // first band.
            long v = Math.abs(statValue);

            if (v < 1000000L) { // up to 999,999
                color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "default_stat");
            } else {
                if (v < 1000000000L) { // up to 999,999,999
                    color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "million_stat");
                } else {
                    if (v < 1000000000000L) { // up to 999,999,999,999
                        color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "billion_stat");
                    } else {
                        if (v < 1000000000000000L) { // up to 999,999,999,999,999
                            color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "trillion_stat");
                        } else { // quadrillions and above
                            color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "quadrillion_stat");
                        }
                    }
                }
            }

            statTextView.setTextColor(
                    RPGPlusApplication
                            .getAppContext()
                            .getResources()
                            .getColor(color)
            );
        }
    }

    /**
     * @param value The long to format.
     * @return A localized string of the number with thousands separator.
     */
    public static String format(long value) {
        return wholeNumberFormat.format(value);
    }

    /**
     * @param value The long to format.
     * @return The number abbreviated with a unit (thousands, millions, ...).
     */
    public static String formatAbbreviated(long value) {
        String ret;

        Context context = RPGPlusApplication.getAppContext();

        // Bands are chosen on magnitude; negative values keep their sign, larger ones through
        // divideToUnit.
        long v = Math.abs(value);

        if (v < 1000L) {
            ret = oneDecimalFormat.format(value);
        } else {
            if (v < 1000000L) { // up to 999,999
                // The band boundary rounds down, not up, e.g. 999,999 gives 999.9 thousands rather
                // than 1000.
                double thousands = divideToUnit(value, 1000L);

                ret = context.getString(
                        ResourceLookup.getResourceId(
                                ResourceLookup.stringClass,
                                "n_thousands"
                        ),
                        oneDecimalFormat.format(thousands));
            } else {
                if (v < 1000000000L) { // up to 999,999,999
                    double millions = divideToUnit(value, 1000000L);

                    ret = context.getString(
                            ResourceLookup.getResourceId(
                                    ResourceLookup.stringClass,
                                    "n_millions"
                            ),
                            oneDecimalFormat.format(millions));
                } else {
                    if (v < 1000000000000L) { // up to 999,999,999,999
                        double billions = divideToUnit(value, 1000000000L);

                        ret = context.getString(
                                ResourceLookup.getResourceId(ResourceLookup.stringClass, "n_billions"),
                                oneDecimalFormat.format(billions));
                    } else {
                        if (v < 1000000000000000L) { // up to 999,999,999,999,999
                            double trillions = divideToUnit(value, 1000000000000L);

                            ret = context.getString(
                                    ResourceLookup.getResourceId(
                                            ResourceLookup.stringClass,
                                            "n_trillions"
                                    ),
                                    oneDecimalFormat.format(trillions));
                        } else { // quadrillions and above
                            double quadrillions = divideToUnit(value, 1000000000000000L);

                            ret = context.getString(
                                    ResourceLookup.getResourceId(
                                            ResourceLookup.stringClass,
                                            "n_quadrillions"
                                    ),
                                    oneDecimalFormat.format(quadrillions));

                        }
                    }
                }
            }
        }

        return ret;
    }

    public static String formatShortNumber(long value) {
        String ret;
        Context context = RPGPlusApplication.getAppContext();

        long v = Math.abs(value);
        // Up to 999,999,999 the full number is shown; the cast to long below drops the tenth, so
        // 12,345,678,901 shows as 12,345,678 thousands.
        if (v < 1000000000L) { // up to 999,999,999
            ret = oneDecimalFormat.format(value);
        } else {
            if (v < 100000000000L) { // up to 99,999,999,999
                double thousands = divideToUnit(value, 1000L);

                ret = context.getString(
                        ResourceLookup.getResourceId(
                                ResourceLookup.stringClass,
                                "n_thousands"
                        ),
                        oneDecimalFormat.format((long) thousands));
            } else {
                if (v < 100000000000000L) { // up to 99,999,999,999,999
                    double millions = divideToUnit(value, 1000000L);

                    ret = context.getString(
                            ResourceLookup.getResourceId(
                                    ResourceLookup.stringClass,
                                    "n_millions"
                            ),
                            oneDecimalFormat.format((long) millions));
                } else {
                    double billions = divideToUnit(value, 1000000000L);

                    ret = context.getString(
                            ResourceLookup.getResourceId(
                                    ResourceLookup.stringClass,
                                    "n_billions"
                            ),
                            oneDecimalFormat.format((long) billions));
                }
            }
        }

        return ret;
    }

    /**
     * Convert a numeric value to an ordinal string.
     *
     * @param number Number to turn into an ordinal string (1st, 2nd, 3rd, etc).
     * @return Ordinal string.
     */
    public static String ordinal(int number) {
        String ret;

        // 11, 12 and 13 (and 111, 212 ...) take "th" despite ending in 1, 2 or 3.
        switch (number % 100) {
            case 11:
            case 12:
            case 13:
                ret = number + "th";
                break;
            default:
                // For negative numbers number % 10 is negative and the array index is out of
                // bounds.
                ret = number + ordinalSuffixes[number % 10];
                break;
        }

        return ret;
    }

    /**
     * Format seconds to h, m, s.
     * @param seconds Seconds to format.
     * @return        Formatted time.
     */
    public static String formatDuration(long seconds) {
        // Negative durations are shown as zero.
        if (seconds <= 0L) {
            seconds = 0L;
        }

        long hours = (seconds / 3600);
        long secs  = (seconds % 3600);

        long minutes = (secs / 60);
        secs = (secs % 60);

        String formatted;
        // At 24 hours and above the format switches to days, dropping seconds; e.g. 90,000 s is
        // "1d:01h:00m".
        if (hours < 24) formatted = String.format("%02dh:%02dm:%02ds", hours, minutes, secs);
        else formatted = String.format("%dd:%02dh:%02dm", (hours / 24), (hours % 24), minutes);

        return formatted;
    }

    public static String formatMinutes(int mins) {
        String formatted;
        
        int minutes = mins % 60;
        int hours   = mins / 60;
        // Exactly 60 minutes prints "1hour" and 0 prints "0min".
        if (hours > 0 && minutes > 0) {
        	formatted = String.format("%shour and %smin", hours, minutes);
        } else if (hours > 0)
        	formatted = String.format("%shour", hours);
        else {
        	formatted = String.format("%smin", minutes);
        }

        return formatted;
    }

    /**
     * Divides by a unit, truncating to the tenth's place. Java's division semantics
     * take SIGN of first operand, so num/divisor will be negative for negative num.
     *
     * @param num    Number to divide by a unit of 10.
     * @param divisor Number to divide by.
     * @return Dividend, with 1 decimal place.
     */
    private static double divideToUnit(long num, long divisor) {
        // integer division truncates to the tenth's place
        long tmp = num / (divisor / 10L);

        return tmp / 10.0;
    }

    /** Convert the number of seconds into milliseconds. */
    public static long toMillis(Integer seconds) {
        // Unboxing throws NullPointerException for a null argument.
        return seconds * DateUtils.SECOND_IN_MILLIS;
    }

    public static String formatDateTime(long inLong) {
        Date time = new Date(inLong);
        // A new SimpleDateFormat is made per call because the class is not thread-safe; it uses
        // the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        return format.format(time);
    }
}
