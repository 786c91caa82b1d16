/*
 * Counts down to an end time measured on ServerClock and shows the time left as text between a
 * prefix and a suffix. Callers set the end time, choose a format and strings, then call
 * refreshText repeatedly. Each call recomputes the whole seconds left, picks a layout (days only,
 * hours:minutes:seconds, or days plus time), and notifies the time-up listener whenever the count
 * is zero or below.
 */
package jp.talveren.rpgplus.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import jp.talveren.uilib.text.CustomTextView;

import unnamed.ServerClock;
import unnamed.TimeUpListener;

/**
 * Shows the time left until endTime, counted on ServerClock, wrapped in preTimeString and
 * postTimeString.
 */
public class TimerTextView extends CustomTextView {

    protected long endTime = -1;

    protected long interval;

    protected TimeUpListener timeUpListener = null;

    // 0: days, 1: hours/minutes/seconds, 2: switch by daysCutoff, 3: days and hours/minutes/seconds
    protected int timeFormat = 1;

    protected CharSequence preTimeString = "";

    protected CharSequence postTimeString = "";

    // # of seconds before time display switches to days
    protected long daysCutoff = -1;

    protected String timeStringFormat = "%d:%02d:%02d";

    protected String dayStringFormat = "%d";

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * -1 means the end time is unset. The first call with any other value wins, and later calls
     * are ignored, so this setter cannot move a countdown once it has started.
     */
    public void setEndTime(long endTime) {
        if (this.endTime == -1) {
            this.endTime = endTime;
        }
    }

    /**
     * Integer division truncates toward zero: 1999 ms left gives 1, and 999 ms past the end still
     * gives 0. The display therefore holds at 0 for up to a second after endTime.
     */
    private long remainingSeconds() {
        return (endTime - ServerClock.getInstance().getCurrentTimeMillis()) / 1000;
    }

    public void refreshText() {
        long seconds = remainingSeconds();

        if (seconds >= 0) {
            String timeString = null;

            int timeFormatToUse = timeFormat;

            // Mode 2 shows hours:minutes:seconds below daysCutoff and days at or above it. With a
            // one-day cutoff of 86400, a count of 90000 s shows days. While daysCutoff is still
            // -1, no count is below it, so days are always shown.
            if (timeFormat == 2) {
                if (seconds < daysCutoff) {
                    timeFormatToUse = 1;
                } else {
                    timeFormatToUse = 0;
                }
            }

            if (timeFormatToUse == 0) {
                timeString = String.format(getDayStringFormat(), seconds / 86400);
            } else if (timeFormatToUse == 3) {
                // String.format ignores surplus arguments. With the default three-field format
                // this prints only days, hours and minutes; 90061 s supplies 1, 1, 1, 1.
                timeString = String.format(getTimeStringFormat(),
                        seconds / 86400,
                        (seconds / 3600) % 24,
                        (seconds % 3600) / 60,
                        seconds % 60);
            } else {
                // Covers mode 1 and any unrecognised value. Hours are not wrapped at 24, so 90061
                // s shows 25:01:01.
                timeString = String.format(getTimeStringFormat(),
                        seconds / 3600,
                        (seconds % 3600) / 60,
                        seconds % 60);
            }
            setText(preTimeString + timeString + postTimeString);
        }

        // Call the callback if the time is up
        if (seconds <= 0 && timeUpListener != null) {
            // Runs on every refresh while the count is zero or below, not just once. It also runs
            // when the end time was never set, because the count is then far below zero.
            timeUpListener.onTimeUp();
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTimeUpListener(TimeUpListener listener) {
        this.timeUpListener = listener;
    }

    public void setTimeFormat(int format) {
        this.timeFormat = format;
    }

    // SUPPRESS CHECKSTYLE MagicNumber
    public void setDaysCutoff(long days) {
        // Converts days to seconds; for example, 2 gives 172800. The 24L literal makes the product
        // long, so large day counts do not overflow int.
        this.daysCutoff = 24L * days * 60 * 60;
    }

    public void setPreTimeString(String s) {
        this.preTimeString = s;
    }

    public void setPostTimeString(String s) {
        this.postTimeString = s;
    }

    public String getDayStringFormat() {
        return dayStringFormat;
    }

    public void setDayStringFormat(String dayStringFormat) {
        this.dayStringFormat = dayStringFormat;
    }

    public String getTimeStringFormat() {
        return timeStringFormat;
    }

    public void setTimeStringFormat(String timeStringFormat) {
        this.timeStringFormat = timeStringFormat;
    }
}
