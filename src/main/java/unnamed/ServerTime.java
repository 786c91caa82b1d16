package unnamed;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class to wrap methods associated with using current server time. This class should be used
 * instead of {@link System#currentTimeMillis()}.
 *
 */
public final class ServerTime {
    /**
     * The time in milliseconds since the epoch, according to the server, when it was synced.
     */
    public volatile long serverTime;

    /**
     * The elapsedRealtime when the server time was set.
     */
    public volatile long localTimeBase;

    /**
     * Clock drift correction factor in milliseconds. Add to current server time.
     */
    public volatile long offset = 0;

    /**
     * Common date format that is copied for each thread. This date format's timezone is set
     * to Pacific so that all date strings use the same timezone.
     */
    private final DateFormat dateFormat;

    /**
     * A date format that each thread shares among its members that is initialized to the common
     * date format. Access this member to use a date format.
     */
    private final ThreadLocal<DateFormat> threadDateFormat;

    public ServerTime() {
        // Initialize the date format.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every string is formatted and parsed in Pacific time, independent of the device time
        // zone.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        // SimpleDateFormat is not thread-safe, so each thread lazily receives its own clone of
        // dateFormat.
        this.threadDateFormat = new ThreadLocal<>();
    }

    /**
     * @return the current date and time according to the server.
     */
    public final Date currentDate() {
        return new Date(this.currentTimeMillis());
    }

    /**
     * @return the current date and time in milliseconds according to the server.
     */
    public final long currentTimeMillis() {
        // elapsedRealtime keeps counting through sleep and is unaffected by changes to the device
        // clock. Before any sync both fields are 0, so this returns only the offset plus device
        // uptime.
        return this.serverTime + this.offset + this.uptimeSinceSync();
    }

    /**
     * @return the number of seconds that have elapsed since January 1, 1970.
     */
    public final long currentTimeSeconds() {
        return this.currentTimeMillis() / 1000;
    }

    /**
     * @return the current server time in milliseconds, as requests are signed with it.
     */
    public final long getServerTime() {
        return this.currentTimeMillis();
    }

    /**
     * @return the server time, in seconds, at which a transaction made now takes place.
     */
    public final long getTransactionTime() {
        return this.currentTimeSeconds();
    }

    /**
     * @return the device's own clock, in seconds, sent beside the server time.
     */
    public final long getClientTime() {
        return System.currentTimeMillis() / 1000;
    }

    /*
     * The names the game code reads the clock by. Each hands on to one of the members above.
     */

    public final long getCurrentTimeMillis() {
        return this.currentTimeMillis();
    }

    public final long getCurrentTime() {
        return this.currentTimeMillis();
    }

    public final long getTime() {
        return this.currentTimeMillis();
    }

    public final long getTimeMillis() {
        return this.currentTimeMillis();
    }

    public final long currentTime() {
        return this.currentTimeMillis();
    }

    public final long getCurrentTimeSeconds() {
        return this.currentTimeSeconds();
    }

    public final long getTimeSeconds() {
        return this.currentTimeSeconds();
    }

    public final long getServerTimeSeconds() {
        return this.currentTimeSeconds();
    }

    public final Date getCurrentDate() {
        return this.currentDate();
    }

    public final Date toDate(String dateString) {
        return this.parseDate(dateString);
    }

    public final Date parseTime(String dateString) {
        return this.parseDate(dateString);
    }

    public final Date identity(String dateString) {
        return this.parseDate(dateString);
    }

    public final String formatTime(Date date) {
        return this.formatDate(date);
    }

    /** Whether now lies within the given hours from start; no start means no limit. */
    public final boolean isWithinDuration(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isWithinSaleWindow(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isWithinPeriod(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isSaleActive(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isInTimeWindow(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isActive(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isWithinTimeLimit(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isWithinInviteWindow(Date start, long hours) {
        return this.isWithinHours(start, hours);
    }

    public final boolean isNowBetween(Date beginDate, Date endDate) {
        return this.isBetween(beginDate, endDate);
    }

    /** Whether the date is still to come (a release date not reached yet). */
    public final boolean isInFuture(Date date) {
        return date != null && date.getTime() > this.currentTimeMillis();
    }

    public final boolean isFutureDate(Date date) {
        return this.isInFuture(date);
    }

    public final boolean isUnreleased(Date date) {
        return this.isInFuture(date);
    }

    public final boolean isInPast(Date date) {
        return this.isBeforeNow(date);
    }

    /**
     * @return the number of milliseconds that have elapsed since the server time was set.
     */
    public final long uptimeSinceSync() {
        // Both values come from SystemClock.elapsedRealtime, so the difference stays valid until a
        // reboot.
        return SystemClock.elapsedRealtime() - this.localTimeBase;
    }

    /**
     * Given a Date, determine if the current server time is within the time range.
     *
     * @param date a Date representing the beginning of the time range.
     * @param hours the number of hours from date to end the time range.
     * @return true if the current server time is within the time range; false otherwise.
     */
    public final boolean isWithinHours(Date date, long hours) {
        boolean result = true;
        // A null or non-positive start date means there is no range, and the result is true.
        if (date != null && date.getTime() > 0) {
            final long endTime = addHours(date, hours);
            final long now = this.currentTimeMillis();
            // Both ends are inclusive.
            if (now < date.getTime() || now > endTime) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Given two dates, see if the current server time is between beginDate and endDate.
     *
     * @param beginDate the Date to start the time range.
     * @param endDate the Date to end the time range.
     * @return true if the current server time is between beginDate and endDate; false otherwise.
     */
    public final boolean isBetween(Date beginDate, Date endDate) {
        boolean result = true;
        if (beginDate != null && beginDate.getTime() > 0) {
            // A missing or non-positive end date also counts as no range, so the result is true.
            if (endDate != null && endDate.getTime() > 0) {
                final long now = this.currentTimeMillis();
                final long endTime = endDate.getTime();
                if (now < beginDate.getTime() || now > endTime) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * @param date the Date to compare to the current time.
     * @return true if date is at or after the current server time; false otherwise.
     */
    public final boolean isNotBeforeNow(Date date) {
        return date != null && date.getTime() >= this.currentTimeMillis();
    }

    /**
     * @param date the Date to compare to the current time.
     * @return true if date is before the current server time; false otherwise.
     */
    public final boolean isBeforeNow(Date date) {
        return date != null && date.getTime() < this.currentTimeMillis();
    }

    /**
     * Add a certain number of hours to a Date. This method will return a Date representing an
     * absolute date/time no matter daylight savings time changes.
     *
     * @param date the date without DST adjustments.
     * @param hours the number of hours to add to the date.
     *
     * @return the time in milliseconds augmented with the hours.
     */
    public static long addHours(Date date, long hours) {
        // Adds absolute milliseconds, e.g. 2 hours adds 7,200,000, so DST changes do not shift the
        // result. The multiplication is in long arithmetic.
        return date.getTime() + hours * 60 * 60 * 1000;
    }

    /**
     * Format a Date as a string with the format "yyyy-MM-dd HH:mm:ss".
     *
     * @param date the Date to format.
     *
     * @return a string representation of the date.
     */
    public final String formatDate(Date date) {
        DateFormat threadDateFormat = this.threadDateFormat.get();
        if (threadDateFormat == null) {
            // If the thread's date format is null, get a copy of the common date format and
            // set it for the thread.
            threadDateFormat = (DateFormat) this.dateFormat.clone();
            this.threadDateFormat.set(threadDateFormat);
        }

        // A null date is passed straight to format.
        return threadDateFormat.format(date);
    }

    /**
     * Parse a string to a date.
     *
     * @param dateString a date in the format "yyyy-MM-dd HH:mm:ss".
     *
     * @return a Date constructed from dateString. If dataString is null or malformed, the date
     * returned will be the epoch.
     */
    public final Date parseDate(String dateString) {
        if (dateString == null) {
            // Both null and unparsable input return the epoch, the same value the range checks
            // above treat as unset.
            return new Date(0);
        }
        DateFormat threadDateFormat = this.threadDateFormat.get();
        if (threadDateFormat == null) {
            // If the thread's date format is null, get a copy of the common date format and
            // set it for the thread.
            threadDateFormat = (DateFormat) this.dateFormat.clone();
            this.threadDateFormat.set(threadDateFormat);
        }

        try {
            return threadDateFormat.parse(dateString);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
