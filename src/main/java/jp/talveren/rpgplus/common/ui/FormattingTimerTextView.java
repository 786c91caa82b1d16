package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import jp.talveren.core.time.TimeFormatter;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.CompactTimeFormatter;
import unnamed.FormatTimeFormatter;
import unnamed.Game;

/**
 * TimerTextView that formats with a replaceable TimeFormatter and optional prefix and suffix,
 * using the game store clock.
 */
public class FormattingTimerTextView extends TimerTextView {
    /* The format for printing out the timer string */
    private TimeFormatter timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");

    /* For printing out a prefix or suffix during formatting */
    public String preTimeString;
    public String postTimeString;

    public FormattingTimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormattingTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattingTimerTextView(Context context) {
        super(context);
    }

    /**
     * Gets the current time as the number of milliseconds since January 1, 1970 UTC.
     * @return Current time as a long.
     */
    @Override
    protected final long currentTime() {
        // Uses the game store clock so timers match the game's time, not the device clock alone.
        return Game.getStore().currentTimeMillis();
    }

    @Override
    public final String formatTime(long timeMilliseconds) {
        String time = timeFormatter.format(timeMilliseconds);
        // Null or empty prefix and suffix are skipped.
        if (!TextUtils.isEmpty(preTimeString)) {
            time = preTimeString + time;
        }
        if (!TextUtils.isEmpty(postTimeString)) {
            time = time + postTimeString;
        }
        return time;
    }

    /**
     * Switches to a compact formatter showing numFields fields.
     */
    public final void setFixedFieldsNum(int numFields) {
        setTimeFormatter(new CompactTimeFormatter(numFields, false));
    }

    public final void setTimeFormatter(TimeFormatter fmt) {
        // A null formatter resets to the default day, hour, minute and second format.
        if (fmt != null) {
            timeFormatter = fmt;
        } else {
            timeFormatter = new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds");
        }
    }

    public final void setTimeFormat(String fmt) {
        setTimeFormatter(new FormatTimeFormatter(fmt));
    }

    public final void setPreTimeString(String pre) {
        preTimeString = pre;
    }

    public final void setPostTimeString(String post) {
        postTimeString = post;
    }

    /**
     * Shows the given duration as the timer text.
     * @param durationMilliseconds Duration in milliseconds to display.
     */
    public final void setDuration(long durationMilliseconds) {
        String text = formatTime(durationMilliseconds);
        // setText is called only when the text changes, avoiding needless relayout on each tick.
        if (text == null || !text.equals(getText())) {
          setText(text);
        }
    }
}
