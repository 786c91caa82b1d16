/*
 * Countdown for an expansion that is already running, with an option to finish it at once for
 * gold. show derives the start, total and completion times in seconds from the player's start date
 * and the expansion length. adjustTime then redraws the remaining time, the progress bar and the
 * gold price, and while time remains the scheduler calls run every second to redraw again. When
 * the countdown reaches zero it stops ticking and issues a PlayerSyncCommand, and dismiss also
 * stops the ticking.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.ExpandHoodImmediatelyCommand;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.PlayerSyncCommand;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class ExpansionInProgressDialog extends AbstractExpansionDialog implements View.OnClickListener, Runnable {

    private final TextView mCollectTimeTextView;
    private final ProgressBar mProgress;
    private final TextView mGoldCostTextView;
    /**
     * These four are set in show and read by goldCost and adjustTime, which therefore need show to
     * run first.
     */
    private float mGoldCostPerHour;
    private int totalTimeSecs;
    private long mStartTimeSecs;
    private long mCompletionTimeSecs;

    public ExpansionInProgressDialog( Activity activity ) {
        super(R.layout.hood_expansion_in_progress, activity, (activity instanceof MapViewActivity) ? (MapViewActivity)activity : null);

        mCollectTimeTextView = (TextView)findViewById(R.id.expansion_dialog_complete_time_textview);
        mProgress = (ProgressBar)findViewById(R.id.expansion_progress_bar);
        mGoldCostTextView = (TextView)findViewById(R.id.expansion_gold_cost_textview);

        findViewById(R.id.close_dialog_button).setOnClickListener(this);
        findViewById(R.id.hood_expand_instantly_button).setOnClickListener(this);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            public boolean onTouch( View v, MotionEvent event ) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(alphaAnimation);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearAnimation();
                    v.postInvalidate();
                }
                return false;
            }
        };
        findViewById(R.id.hood_expand_instantly_button).setOnTouchListener(onTouchListener);

        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((ImageButton)findViewById(R.id.close_dialog_button), parent);
            }
        });

    }

    @Override
    public void show() {
        CCGameInformation gameInformation = CCGameInformation.getInstance();
        Date timeStarted = gameInformation.mActivePlayer.mExpansionTimeStarted;
        final CCHoodExpansion expansionInfo = gameInformation.mHoodExpansionInfo;

        // Without a start date the dialog is never shown and no timer starts.
        if (timeStarted != null) {
            mGoldCostPerHour = gameInformation.mSharedGameProperties.mExpansionGoldCostPerHour;
            mStartTimeSecs = timeStarted.getTime() / 1000;
            totalTimeSecs = expansionInfo.mMinutesToComplete * 60;
            mCompletionTimeSecs = mStartTimeSecs + totalTimeSecs;

            mProgress.setMax(totalTimeSecs);

            // Ticking starts only if time is still left. At zero, the dialog shows the finished
            // state without a timer.
            if (adjustTime())
                Game.scheduler().repeatInUI(this, 1, TimeUnit.SECONDS);

            super.show();
        }

    }

    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.close_dialog_button:
                dismiss();
                break;
            case R.id.hood_expand_instantly_button:
                int goldCost = goldCost();
                // A positive cost sends canExpand into its gold check. Since goldCost never
                // returns less than 1, the second test holds whenever the first one did.
                if (canExpand(goldCost()) && goldCost > 0) {
                    dismiss();
                    new ExpandHoodImmediatelyCommand(mActivity, goldCost);
                }
                break;
        }
    }

    /**
     * Charges mGoldCostPerHour for each remaining hour, rounded up, with a floor of 1. At 4 per
     * hour, 5400 seconds left is 1.5 hours and costs 6, and an overdue expansion still costs 1.
     */
    private int goldCost() {
        float hoursToCompletion = (mCompletionTimeSecs - Game.time().inSeconds()) / (60.f * 60.f);
        int goldCost = (int)Math.ceil(mGoldCostPerHour * hoursToCompletion);
        return Math.max(1, goldCost);
    }

    /**
     * Returns true while seconds remain. Remaining time is clamped at zero, so progress never
     * exceeds the maximum. With 3725 seconds left it shows 1:02:05, and with totalTimeSecs at 7200
     * the bar sits at 3475.
     */
    public boolean adjustTime() {
        long timeNowSecs = Game.time().inSeconds();
        // get time left
        int secsToCompletion = (int)Math.max(mCompletionTimeSecs - timeNowSecs, 0);

        int secsComplete = totalTimeSecs - secsToCompletion;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if (secsToCompletion != 0) {
            int timeLeft = secsToCompletion;
            hours = timeLeft / 3600;
            timeLeft = timeLeft - 3600 * hours;
            minutes = timeLeft / 60;
            timeLeft = timeLeft - 60 * minutes;
            seconds = timeLeft;
        }

        mCollectTimeTextView.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
        mProgress.setProgress(secsComplete);
        mGoldCostTextView.setText("" + goldCost());
        return secsToCompletion != 0;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Game.scheduler().cancel(this);
    }

    /**
     * Each tick redraws through adjustTime. Once it reports no time left and the dialog is still
     * showing, the tick is cancelled and a PlayerSyncCommand is sent.
     */
    @Override
    public void run() {
        boolean mShouldExpire = !adjustTime();
        if (mShouldExpire || !isShowing()) {
            if (isShowing()) {
                Game.scheduler().cancel(this);
                new PlayerSyncCommand();
            }
        }
    }
}
