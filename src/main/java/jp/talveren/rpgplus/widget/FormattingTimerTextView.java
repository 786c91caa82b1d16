/*
 * Shows timer text whose current time comes from ServerClock's server time rather than the device
 * clock. A replaceable TimeFormatter turns the time into text, and formatTime wraps the result
 * with optional text before and after it.
 */
package jp.talveren.rpgplus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import jp.talveren.core.time.TimeFormatter;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.FormatTimeFormatter;
import unnamed.CompactTimeFormatter;
import unnamed.ServerClock;

public class FormattingTimerTextView extends TimerTextView {
    /**
     * Default pattern: days, then hours, minutes and seconds padded to two digits;
     * setTimeFormatter falls back to the same pattern when given null.
     */
    private TimeFormatter timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");

    /**
     * Public and also settable through the setters; null or empty means nothing is added.
     */
    public String preTimeString;
    public String postTimeString;

    public FormattingTimerTextView(Context context) {
        super(context);
    }

    public FormattingTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattingTimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final long currentTime() {
        // TimerTextView reads the current time through this method, so timing follows the server
        // clock.
        return ServerClock.getInstance().getServerTime();
    }

    @Override
    public final String formatTime(long time) {
        String formattedString = timeFormatter.format(time);
        if (!TextUtils.isEmpty(preTimeString)) {
            formattedString = preTimeString + formattedString;
        }
        if (!TextUtils.isEmpty(postTimeString)) {
            formattedString = formattedString + postTimeString;
        }
        return formattedString;
    }

    public final void setFixedFieldsNum(int fieldsNum) {
        // The second argument to CompactTimeFormatter is always passed as false here.
        setTimeFormatter(new CompactTimeFormatter(fieldsNum, false));
    }

    public final void setTimeFormatter(TimeFormatter timeFormatter) {
        // Null restores the default pattern instead of leaving no formatter, so formatTime never
        // sees a null timeFormatter.
        if (timeFormatter != null) {
            this.timeFormatter = timeFormatter;
        } else {
            this.timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");
        }
    }

    public final void setTimeFormat(String pattern) {
        setTimeFormatter(new FormatTimeFormatter(pattern));
    }

    public final void setPreTimeString(String s) {
        preTimeString = s;
    }

    public final void setPostTimeString(String s) {
        postTimeString = s;
    }
}
