package jp.talveren.core.time;

public abstract class BaseTimeFormatter implements TimeFormatter
{
    /**
     * Splits a duration into days, hours, minutes and seconds; sub-second parts are dropped and
     * negative input counts as zero.
     */
    @Override
    public String format(long milliseconds)
    {
        // For example 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second.
        long remainder = milliseconds / 1000;

        if (remainder < 0)
        {
            remainder = 0;
        }

        // Get the number of seconds left
        long seconds = remainder % 60;

        // Get the number of minutes left
        remainder = remainder / 60;
        long minutes = remainder % 60;

        // Get the number of hours left
        remainder = remainder / 60;
        long hours = remainder % 24;

        // Get the number of days left
        remainder = remainder / 24;
        // Days are not capped, unlike the other fields, and are narrowed to int below.
        long days = remainder;

        // Retrieve the format and format with the remainder values
        return format((int) days, (int) hours, (int) minutes, (int) seconds);
    }

    /**
     * Formats the time remaining into that days, hours, minutes, and seconds left.
     *
     * @param days Number of days remaining.
     * @param hours Number of hours remaining.
     * @param minutes Number of minutes remaining.
     * @param seconds Number of seconds remaining.
     */
    public abstract String format(int days, int hours, int minutes,
        int seconds);

}
