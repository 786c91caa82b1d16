/*
 * Shows a countdown to an end time as text plus a progress bar. Callers set the start date and the
 * seconds to complete, then call start or refresh. updateTimeAndFormat turns those into the text
 * view's end time and picks a day or seconds format from the time left. On each tick the listener
 * fills the bar against initSecondsToComplete and switches to the seconds format once less than a
 * day is left.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.talveren.uilib.text.TimerTextView;

import unnamed.Game;
import unnamed.ResourceLookup;

public class AcTimerView extends FrameLayout {
    /**
     * Day, hour and minute sit at format indexes 1 to 3; the hour format below uses indexes 2 to 4
     * and leaves out the day.
     */
    public static final String DAY_HOUR_MIN_FORMAT = "%1$dd:%2$02dh:%3$02dm";

    /**
     * True while the day format is shown; the tick listener switches away only once, and
     * updateTimeAndFormat can set it back.
     */
    private boolean showingDays = true;
    public static final String HOUR_MIN_SEC_FORMAT = "%2$02dh:%3$02dm:%4$02ds";

    private long startTime = 0;
    public long initSecondsToComplete = 0;
    public long secondsToComplete = 0;

    public FormattingTimerTextView timerText;
    public ProgressBar progressBar;

    private final TimerTextView.OnTimeChangedListener timeChangedListener = new TimerTextView.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(long secondsLeft) {

            long millildiff = initSecondsToComplete * 1000;
            long milliLeft = secondsLeft;

            // Below one day, switches format and redraws right away, so the new format shows
            // before the next tick.
            if (showingDays && milliLeft < TimeUnit.DAYS.toMillis(1)) {
                showingDays = false;
                AcTimerView.this.timerText.setTimeFormat(HOUR_MIN_SEC_FORMAT);
                AcTimerView.this.timerText.refreshText();
            }

            // Example: init 60 gives millildiff 60000, and a tick value of 15000 gives (60000 -
            // 15000) / 60000 = 0.75, so 75 percent. A zero init keeps the bar at 0 instead of
            // dividing by zero.
            float percentfloat = millildiff == 0 ? 0 : ((float) (millildiff - milliLeft) / (float) millildiff);
            // Kluge to handle when time goes sideways
            int percentage = (int) (percentfloat * 100.0F);
            AcTimerView.this.progressBar.setProgress(percentage > 100 ? 100 : percentage);
        }
    };

    public AcTimerView(Context context) {
        super(context);
        init(context);
    }

    public AcTimerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.timerText.stopTicking();

    }

    private void init(Context ctx) {

        if (isInEditMode()) {
            // Placeholder progress bar for the layout editor
            ProgressBar progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(67);
            addView(progressBar);
        } else {

            // Inflates into this view as root, then looks up the bar and the text and hooks up the
            // tick listener. The other methods use these fields with no null check, so they need
            // this branch to have run.
            LayoutInflater.from(getContext()).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_timer"), this, true);
            onFinishInflate();
            this.progressBar = (ProgressBar) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer_progress"));
            this.timerText = (FormattingTimerTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer_text"));
            this.timerText.timeChangedListener = timeChangedListener;
        }
    }

    /**
     * Updates the timer's end date and time format based on the current time if necessary.
     */
    private void updateTimeAndFormat() {
        // Example: start at T with 90000 seconds gives an end time of T + 90,000,000 ms; with the
        // store clock at T that is more than one day (86,400,000 ms), so the day format is chosen.
        long milis = (secondsToComplete) * 1000;

        timerText.endTime = milis + startTime;
        long filler = Game.getStore().currentTimeMillis();

        if ((timerText.endTime - filler) < TimeUnit.DAYS.toMillis(1)) {
            showingDays = false;
            timerText.setTimeFormat(HOUR_MIN_SEC_FORMAT);
        } else {
            showingDays = true;
            timerText.setTimeFormat(DAY_HOUR_MIN_FORMAT);
        }
    }

    /**
     * Start the AcTimer ticking.
     */
    public final void start() {
        // Recomputes end time and format first, so setStartDate and setSecondsToComplete must be
        // called before start.
        updateTimeAndFormat();
        timerText.startTicking(1000);
    }

    /**
     * Sets the start date and time of the timer.
     *
     * @param originDate
     */
    public final void setStartDate(String originDate) {
        Date origin = Game.getStore().parseDate(originDate);
        // Kept as milliseconds since the epoch; it is the base that updateTimeAndFormat adds the
        // duration to.
        startTime = origin.getTime();
    }

    /*
     * Sets the initial number of seconds left
     * for the timer to reach completion.
     * This will be the starting value for the progressBar.
     */
    public final void setInitSecondsToComplete(long seconds) {
        this.initSecondsToComplete = seconds;
    }

    /**
     * Set the number of seconds left
     * for the timer to reach completion.
     *
     * @param seconds
     */
    public final void setSecondsToComplete(long seconds) {
        this.secondsToComplete = seconds;
    }

    public final void setOnTimeUpListener(TimerTextView.OnTimeUpListener onTimeUpListener) {
        timerText.timeUpListener = onTimeUpListener;
    }

    public final void refresh() {
        updateTimeAndFormat();
        // Unlike start, draws the text once and does not start ticking.
        timerText.refreshText();
    }

    public final void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public final void setProgressBarDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    public final void setTextColor(int resid) {
        timerText.setTextColor(resid);

    }

    public final void setTimerBackgroundResource(int resid) {
        timerText.setBackgroundResource(resid);
    }

}
