package jp.talveren.rpgplus.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import jp.talveren.core.time.TimeFormatter;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.AppStorage;
import unnamed.CompactTimeFormatter;
import unnamed.FormatTimeFormatter;

/**
 * A timer text view that allows the formatting of timer string to fixed number of field.<br/>
 */
public class FormattingTimerTextView extends TimerTextView {

    /**
     * Default pattern takes days, hours, minutes and seconds, giving for example 1d:02h:03m:04s.
     */
    private TimeFormatter timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");
    private String preTimeString;
    private String postTimeString;

    public FormattingTimerTextView(Context context) {
        super(context);

    }

    public FormattingTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattingTimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Remaining time is measured against the app clock rather than the system clock.
     */
    @Override
    protected final long currentTime() {
        return AppStorage.getClock().now();
    }

    @Override
    public final String formatTime(final long timeRemaining) {
        // Prefix and suffix are added only when non-empty, so a null or empty value adds nothing.
        String text = timeFormatter.format(timeRemaining);
        if (!TextUtils.isEmpty(preTimeString)) {
            text = preTimeString + text;
        }
        if (!TextUtils.isEmpty(postTimeString)) {
            text = text + postTimeString;
        }
        return text;
    }

    /**
     * Sets a fixed number of fields for this timer.
     * 
     * @param fixedFieldsNum number of fields
     */
    public void setFixedFieldsNum(final int fixedFieldsNum) {
        // Uses the long format by default.
        setFixedFieldsNum(fixedFieldsNum, false);
    }

    /**
     * Sets a fixed numbers of fields for this timer.
     * 
     * @param fixedFieldsNum number of fields
     * @param shortFormat whether to use the short format
     */
    public void setFixedFieldsNum(final int fixedFieldsNum, final boolean shortFormat) {
        setTimeFormatter(new CompactTimeFormatter(fixedFieldsNum, shortFormat));
    }

    /**
     * Sets the time formatter to use; null restores the default format
     * 
     * @param formatter user-provided formatter
     */
    public void setTimeFormatter(final TimeFormatter formatter) {
        // A null formatter restores the default pattern, so timeFormatter is never null.
        if (formatter != null) {
            timeFormatter = formatter;
        } else {
            timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");
        }
    }

    /**
     * Sets the format string for the time.
     * 
     * @param format the format string
     */
    public void setTimeFormat(final String format) {
        // The pattern receives days, hours, minutes and seconds as arguments 1 to 4, as in the
        // default.
        setTimeFormatter(new FormatTimeFormatter(format));
    }

    /**
     * Sets a string that will always appear before any formatted content of the textview.
     * 
     * @param str string to prepend
     */
    public void setPreTimeString(String str) {
        preTimeString = str;
    }

    /**
     * Sets a string that will always appear after any formatted content of the textview.
     * 
     * @param str string to append
     */
    public void setPostTimeString(String str) {
        postTimeString = str;
    }
}
