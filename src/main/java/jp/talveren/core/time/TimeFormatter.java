package jp.talveren.core.time;

/**
 * Turns a length of time into the text a timer shows.
 */
public interface TimeFormatter
{
    /**
     * @param milliseconds the time left; a negative time shows as zero
     */
    String format(long milliseconds);
}
