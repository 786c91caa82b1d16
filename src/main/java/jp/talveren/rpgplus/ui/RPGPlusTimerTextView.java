package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.util.AttributeSet;

import jp.talveren.uilib.text.TimerTextView;

import unnamed.CompactTimeFormatter;
import unnamed.FormatTimeFormatter;
import unnamed.ServerClock;
import jp.talveren.core.time.TimeFormatter;

/**
 * A TimerTextView that uses the game clock and a configurable time format.
 */
public class RPGPlusTimerTextView extends TimerTextView {

    /**
     * Four positional arguments with unit suffixes; days unpadded, the rest two digits, e.g.
     * 1d:02h:03m:04s.
     */
    private TimeFormatter timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");

    public RPGPlusTimerTextView(Context context) {
        super(context);
    }

    public RPGPlusTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RPGPlusTimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected long currentTime() {
        // Counts against the server clock, not the device clock.
        return ServerClock.getInstance().getCurrentTimeMillis();
    }

    @Override
    public String formatTime(long milliseconds) {
        return timeFormatter.format(milliseconds);
    }

    /**
     * Sets how many fields of the timestamp will appear in this TimerTextView.
     * 
     * @param fieldNum the number of fields to show in the timestamp.
     */
    public void setFixedFieldsNum(int fieldNum) {
        // showAllFields defaults to false.
        setFixedFieldsNum(fieldNum, false);
    }

    /**
     * Sets how many fields of the timestamp will appear in this TimerTextView.
     * 
     * @param fieldNum the number of fields to show in the timestamp.
     * @param showAllFields passed on to the field-count formatter.
     */
    public void setFixedFieldsNum(int fieldNum, boolean showAllFields) {
        // Replaces any pattern formatter set earlier.
        setTimeFormatter(new CompactTimeFormatter(fieldNum, showAllFields));
    }

    /**
     * Define the format the time will appear in
     * 
     * @param formatter The new time-formatter object, or null for the default format
     */
    public void setTimeFormatter(TimeFormatter formatter) {

        // Null restores the default pattern; this string must match the field initializer.
        if (formatter != null) {
            timeFormatter = formatter;
        } else {
            timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");
        }
    }

    /**
     * Define the format the time will appear in
     * 
     * @param format The new time format string
     */
    public void setTimeFormat(String format) {
        setTimeFormatter(new FormatTimeFormatter(format));
    }
}
