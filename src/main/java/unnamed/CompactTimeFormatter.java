package unnamed;

import java.util.Locale;

import jp.talveren.core.time.BaseTimeFormatter;

/**
 * Format time starting with the largest non-zero unit, e.g., 123d, 12h, 5m, or 59s.
 *
 */
public final class CompactTimeFormatter extends BaseTimeFormatter {
    /**
     * Format to use for the time. Each %## will be filled in by String.format().
     */
    private final StringBuilder builder = new StringBuilder();

    /**
     * Number of time units to display. At most maxUnits units are displayed. If there are not
     * enough units after the first occupied one, earlier units are used so that minUnits are
     * displayed.
     */
    private int maxUnits, minUnits;

    /**
     * true to display time in compact form. e.g. 1:02:03
     */
    private final boolean compact;

    /**
     * Number of units.
     */
    private int unitCount;

    /**
     * Short labels.
     */
    final String[] shortLabels = { "%1$d", "%2$02d", "%3$02d", "%4$02d" };

    /**
     * Full labels.
     */
    final String[] fullLabels = { "%1$dd", "%2$02dh", "%3$02dm", "%4$02ds" };

    /**
     * @param minUnits minimum number of units to display.
     * @param maxUnits maximum number of units to display.
     * @param compact true to display time in compact form. e.g. 1:02:03
     */
    public CompactTimeFormatter(int minUnits, int maxUnits, boolean compact) {
        this.compact = compact;

        // Always 4: days, hours, minutes, seconds.
        this.unitCount = this.fullLabels.length;
        // Clamp min units.
        if (minUnits < 0) {
            // Negative values become 1, but 0 is kept as given.
            this.minUnits = 1;
        } else if (minUnits > unitCount) {
            this.minUnits = unitCount;
        } else {
            this.minUnits = minUnits;
        }
        // Clamp max units.
        if (maxUnits < 0) {
            this.maxUnits = 1;
        } else if (maxUnits > unitCount) {
            this.maxUnits = unitCount;
        } else {
            this.maxUnits = maxUnits;
        }
        // Prevent min units from exceeding max units. Max units take precedence.
        if (this.minUnits > this.maxUnits) {
            // E.g. minUnits 3 with maxUnits 2 becomes 2.
            this.minUnits = this.maxUnits;
        }
    }

    /**
     * @param units number of units to display.
     * @param compact true to display time in compact form. e.g. 1:02:03
     */
    public CompactTimeFormatter(int units, boolean compact) {
        this(units, units, compact);
    }

    /**
     * Find the time unit with the largest value and format the 1st <code>maxUnits</code> starting
     * with the unit with the largest value and proceeding to smaller units. Expects all arguments
     * to be non-negative.
     */
    @Override
    public final String format(int days, int hours, int minutes, int seconds) {
        final int[] values = {days, hours, minutes, seconds};
        final String[] labels = this.compact ? this.shortLabels : this.fullLabels;
        // Find the largest unit with a non-zero value.
        int startUnit = -1;
        int endUnit;
        for (int i=0; i<values.length; ++i) {
            // Values are assumed non-negative; a negative unit is treated like zero here.
            if (values[i] > 0) {
                startUnit = i;
                break;
            }
        }
        // If all times are zero then display the last minUnits.
        if (startUnit < 0) {
            // All zero with minUnits 2 shows minutes and seconds, e.g. "00m:00s".
            startUnit = this.unitCount - this.minUnits;
            endUnit = this.unitCount - 1;
        } else {
            // If start unit plus min units goes to (or past) the end, don't display
            // beyond the last time unit.
            if (startUnit + this.minUnits >= this.unitCount) {
                // E.g. only seconds set (startUnit 3) with minUnits 2 shifts back to start at
                // minutes.
                startUnit = this.unitCount - this.minUnits;
                endUnit = this.unitCount - 1;
            } else {
                // If we'll exceed the last unit with startUnit + maxUnits, set the last
                // unit to the last unit, otherwise, set it to startUnit + maxUnits.
                endUnit = startUnit + this.maxUnits < this.unitCount ?
                        startUnit + this.maxUnits - 1 :
                        this.unitCount - 1;
            }
        }

        // Now assemble the complete format.
        this.builder.delete(0, builder.length());
        for (int i=startUnit; i<=endUnit; ++i) {
            if (this.builder.length() > 0) {
                this.builder.append(':');
            }
            // Smaller units are padded to two digits; days are not padded.
            this.builder.append(labels[i]);
        }
        // Format the resulting string. If the built string is non-empty, use it, otherwise, format
        // just the seconds.
        return this.builder.length() > 0 ?
                String.format(Locale.US, this.builder.toString(), days, hours, minutes, seconds) :
                String.format(Locale.US, this.compact ? "%4$02d" : "%4$02ds", days, hours, minutes, seconds);
    }
}
