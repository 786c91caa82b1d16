package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple performance timer to measure the duration of a frame. Use
 * {@link #addEntry} to add a new entry to the log. Then use
 * {@link #logReport()} to write a report to the log. You can also use
 * {@link #getElapsedTime()} to return the time since the last
 * {@link #reset()}.
 *
 */
public class FrameTimer {
    public static final String TAG = FrameTimer.class.getSimpleName();

    /**
     * Delimiter for individual timer entries.
     */
    private static final String ENTRY_DELIM = "\n";

    /* timer entries */
    private final static List<TimerEntry> entries = new ArrayList<TimerEntry>();

    /* start timestamp */
    private static long startTime = -1L;

    /** No instances. */
    private FrameTimer() {
    }

    /** Timer initialization. */
    public static void reset() {
        // clear() runs under the entries lock, like addEntry and buildReport.
        synchronized (entries) {
            entries.clear();
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Add a special "End" entry which measures the thread's total runtime.
     */
    public static void addTotalEntry() {
        TimerEntry entry = new TimerEntry("(Thread Total)");
        // Marked ended so computeDurations records the time since this thread's first entry
        // instead of a step duration.
        entry.ended = true;

        addEntry(entry);
    }

    /**
     * Add an entry to the log. The log entries are defined by calls to this
     * method.
     *
     * @param entry Entry to add to the log.
     */
    public static void addEntry(TimerEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    private static String buildReport() {
        StringBuilder report = new StringBuilder();

        report.append("Start time: ");

        if (startTime < 0L) {
            report.append("Not set!");
        } else {
            synchronized (entries) {
                // Durations are recomputed under the lock so entries cannot be added
                // mid-calculation.
                computeDurations();

                report.append(startTime).append(ENTRY_DELIM);
                report.append("Thread\t" +
                        "Time Stamp\t" +
                        "Time Taken\t" +
                        "Description").append(ENTRY_DELIM);

                String spec = "%4d\t%6d\t%6d\t%s\n";
                for (TimerEntry entry : entries) {
                    // Times in the report are relative to the last reset(), in milliseconds.
                    long time = entry.timestamp - startTime;
                    report.append(String.format(spec,
                            entry.threadId, time, entry.duration, entry.description));
                }
            }// synchronized end
        }

        return report.toString();
    }

    private static void computeDurations() {
        Map<Long, TimerEntry> prevEntries = new HashMap<Long, TimerEntry>();
        Map<Long, TimerEntry> startEntries = new HashMap<Long, TimerEntry>();

        // Entries are walked in insertion order, so each duration is the gap to the next entry of
        // the same thread.
        for (TimerEntry entry : entries) {
            // store start entry for each thread
            if (startEntries.get(entry.threadId) == null) {
                startEntries.put(entry.threadId, entry);
            }

            // update duration if there is a previous entry (from same thread)
            TimerEntry prevEntry = prevEntries.get(entry.threadId);
            if (prevEntry != null) {
                prevEntry.duration = entry.timestamp - prevEntry.timestamp;
            }

            if (entry.ended) // last entry for that thread
            {
                // compute the total time since the first entry of the thread
                TimerEntry startEntry = startEntries.get(entry.threadId);
                // An ended entry needs an earlier start for its thread; if it is the thread's
                // first entry, its start is itself and the total is 0.
                entry.duration = entry.timestamp - startEntry.timestamp;

                // threads can be reused, so start over for this thread id
                prevEntries.put(entry.threadId, null);
                startEntries.put(entry.threadId, null);
            } else {
               prevEntries.put(entry.threadId, entry);
            }
        }
    }

    /**
     * @return The current time elapsed (in ms) since the last call to reset().
     */
    public static long getElapsedTime() {
        // Before the first reset() the elapsed time is reported as 0.
        return (startTime == -1L) ? 0 : (SystemClock.elapsedRealtime() - startTime);
    }

    public static void logReport() {
        String report = buildReport();
        Logger3.debug(TAG, report);
    }

    /**
     * Entry in the timer.
     */
    public static final class TimerEntry {
        /**
         * Thread Id
         */
        public final long threadId;

        /**
         * Timestamp of the log entry (elapsed realtime).
         */
        public final long timestamp;

        /**
         * Description
         */
        public final String description;

        /**
         * Duration since the previous entry
         */
        public long duration;

        /**
         * End point for a thread's runtime so its "Thread Total" is displayed
         * after last entry only
         */
        public boolean ended;

        /**
         * Constructor for FrameTimer.TimerEntry class.
         *
         * @param inDescription The description of the log.
         */
        public TimerEntry(String inDescription) {
            threadId = Thread.currentThread().getId();
            timestamp = SystemClock.elapsedRealtime();
            description = inDescription;
        }
    }
}
