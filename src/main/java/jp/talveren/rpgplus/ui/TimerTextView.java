/*
 * Shows a countdown to a fixed end time as text, measured against the server clock rather than the
 * device clock. Setters configure the end time, the display format, the text around the time and a
 * listener. Each call to updateText recomputes the remaining seconds, formats them and notifies
 * the listener once time has run out. The text only changes when updateText is called, so the
 * caller drives the refresh.
 */
package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.util.AttributeSet;

import jp.talveren.uilib.text.CustomTextView;

import unnamed.ServerClock;
import unnamed.TimeUpListener;

/**
 * View that counts down to a target time. Uses ServerClock for the current time.
 */

public class TimerTextView extends CustomTextView {
    /**
     * -1 marks an end time that has not been set yet; setEndTime accepts a value only while this
     * holds.
     */
    protected long endTime = -1;
    protected long interval;
    protected TimeUpListener timeUpListener = null;
    // 0 = days only, 1 = h:mm:ss, 2 = chosen by daysCutoff, 3 = days with h:mm:ss
    protected int timeFormat = 1;
    protected CharSequence preTimeString = "";
    protected CharSequence postTimeString = "";
    /**
     * Held in seconds. At the default of -1, format 2 shows every non-negative remainder as days.
     */
    protected long daysCutoff = -1;
    protected String timeStringFormat = "%d:%02d:%02d";
    protected String dayStringFormat = "%d";

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context) {
        super(context);
    }

    public void setEndTime(long time) {
        // Only the first call takes effect; later calls leave the end time unchanged.
        if (this.endTime == -1) {
            endTime = time;
        }
    }

    /**
     * Returns the number of seconds remaining until endTime.
     */
    private long remainingSeconds() {
        // Integer division truncates toward zero, so 1999 ms left gives 1 and -999 ms gives 0.
        return (endTime - ServerClock.getInstance().getCurrentTimeMillis()) / 1000;
    }

    /**
     * Updates the text of this TextView to reflect how much time is left. Also activates the TimeUpListener of this view if the requisite time has passed.
     */
    public void updateText() {
        long secondsRem = remainingSeconds();
        // A negative remainder leaves the previously shown text in place.
        if (secondsRem >= 0) {
            long hours;
            long minutes;
            long seconds;
            long days;
            int currentFormat;
            if (timeFormat == 2) {
                // Example: a cutoff of 2 days is 172800 seconds, so 100000 seconds left shows
                // h:mm:ss and 200000 shows days.
                if (secondsRem < daysCutoff) {
                    currentFormat = 1;
                } else {
                    currentFormat = 0;
                }
            } else {
                currentFormat = timeFormat;
            }
            String timeString = "";
            switch (currentFormat) {
                // Handles format 1 and any unrecognised value. Hours do not wrap at 24, so 90061
                // seconds shows 25:01:01.
                default:
                    hours = secondsRem / 3600;
                    minutes = (secondsRem % 3600) / 60;
                    seconds = secondsRem % 60;
                    timeString = String.format(getTimeStringFormat(), hours, minutes, seconds);
                    break;
                case 0:
                    // Whole days, truncated: 172799 seconds shows 1.
                    days = secondsRem / 86400;
                    timeString = String.format(getDayStringFormat(), days);
                    break;
                case 3:
                    days = secondsRem / 86400;
                    // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
                    hours = (secondsRem / 3600) % 24;
                    minutes = (secondsRem % 3600) / 60;
                    seconds = secondsRem % 60;
                    timeString = String.format(getTimeStringFormat(), days, hours, minutes, seconds);
                    break;
            }
            CharSequence timeStr = preTimeString + timeString + postTimeString;
            setText(timeStr);
        }
        // Fires on every call once the remainder reaches zero, including the call that displays
        // zero, so the listener can run more than once.
        if (secondsRem <= 0 && timeUpListener != null) {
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

    public void setTimeFormat(int arg) {
        this.timeFormat = arg;
    }

    public void setDaysCutoff(long cutoff) {
        // Converts days to seconds so the cutoff can be compared directly with remainingSeconds.
        this.daysCutoff = cutoff * 24 * 60 * 60;
    }

    public void setPreTimeString(String string) {
        this.preTimeString = string;
    }

    public void setPostTimeString(String string) {
        this.postTimeString = string;
    }

    public String getDayStringFormat() {
        return dayStringFormat;
    }

    public void setDayStringFormat(String format) {
        this.dayStringFormat = format;
    }

    public String getTimeStringFormat() {
        return timeStringFormat;
    }

    public void setTimeStringFormat(String format) {
        this.timeStringFormat = format;
    }

}
