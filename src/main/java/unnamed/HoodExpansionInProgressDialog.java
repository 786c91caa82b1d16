/*
 * Shows a running hood expansion as a countdown, a progress bar and the gold price to finish it at
 * once. show() reads the start time and duration from GameState, works out the completion second,
 * draws the first tick and hands this Runnable to ServerClock's handler service. run() redraws on
 * each tick; once time is up while the dialog shows, it cancels the updates and starts a
 * PlayerSyncProtocol. dismiss() always cancels the handler. Paying to finish asks for
 * confirmation, then dismisses and sends a FinishExpandRequest with the price computed at the
 * click.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.data.HoodExpansion;
import jp.talveren.rpgplus.game.controller.popup.FinishNowConfirmationDialog;

final class HoodExpansionInProgressDialog extends BaseDialog implements View.OnClickListener, Runnable {
    /**
     * Weak so the pending confirmation does not keep the activity alive; onConfirm sends the
     * request only if the activity is still present and not finishing.
     */
    private final WeakReference<Activity> activityRef;
    private final TextView completeTimeText;
    private final ProgressBar progressBar;
    private final TextView goldCostText;

    /** The length of the entire operation, in seconds. */
    private int totalSeconds;
    /**
     * Epoch seconds of the expansion start, taken from the Date's milliseconds divided by 1000.
     */
    private long startSeconds;
    private float goldCostPerHour;
    /**
     * startSeconds plus totalSeconds; computeGoldCost and updateCountdown measure the remaining
     * time against it.
     */
    private long completesAtSeconds;

    public HoodExpansionInProgressDialog(Activity activity) {
        super(R.layout.hood_expansion_in_progress, activity);
        this.activityRef = new WeakReference<Activity>(activity);

        completeTimeText = (TextView) this.findViewById(R.id.expansion_dialog_complete_time_textview);
        progressBar = (ProgressBar) this.findViewById(R.id.expansion_progress_bar);
        goldCostText = (TextView) this.findViewById(R.id.expansion_gold_cost_textview);

        // +--------------------------------------+
        // |          Set up OnClick stuff        |
        // +--------------------------------------+
        View v = this.findViewById(R.id.close_dialog_button);
        v.setOnClickListener(this);
        v = this.findViewById(R.id.hood_expand_instantly_button);
        v.setOnClickListener(this);

        final AlphaAnimation faded = new AlphaAnimation( 0.60f, 0.60f );
        faded.setDuration(0);
        faded.setFillAfter(true);
        View.OnTouchListener fadeOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(faded);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearAnimation();
                    v.postInvalidate();
                }
                return false;
            }
        };
        this.findViewById(R.id.hood_expand_instantly_button).setOnTouchListener(fadeOnTouchListener);

        final View parentLayout = this.findViewById(R.id.parent_layout);

        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea((ImageButton) findViewById(R.id.close_dialog_button), parentLayout);
            }
        });
    }

    @Override
    public void show() {
        // Grab all values from GameState, in case they've changed
        GameState state = GameState.getInstance();
        final Date start = state.player.player.mExpansionTimeStarted;
        final HoodExpansion expansion = state.primaryHoodExpansion;
        // Without a start time or an expansion, show returns early and the dialog is never
        // displayed.
        if (start == null || expansion == null)
            return;
        goldCostPerHour = state.sharedGameProperties.mExpansionGoldCostPerHour;
        startSeconds = start.getTime() / 1000;
        totalSeconds = expansion.mMinutesToComplete * 60;
        // For example, a start at second 1000 with 90 minutes gives totalSeconds 5400 and
        // completesAtSeconds 6400.
        completesAtSeconds = startSeconds + totalSeconds;

        // The max is in seconds, so progress counts elapsed seconds directly.
        progressBar.setMax(totalSeconds);

        // Refresh the display; keep ticking while time remains, otherwise resync the player.
        if(this.updateCountdown()) {
            // The first tick is drawn synchronously just above, so the scheduled run begins one
            // second later.
            ServerClock.getHandlerService().schedule(this, 1L, TimeUnit.SECONDS);
        }
        else {
            // The expansion had already expired when the dialog opened, so a player sync is
            // requested instead of a timer; the dialog is still shown.
            new PlayerSyncProtocol(new WeakReference<Context>(getContext()));
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog_button:
                dismiss();
                break;
            case R.id.hood_expand_instantly_button:
                // Captured by onConfirm, so the request sends the price seen at the click even if
                // confirming takes a while.
                final int cost = this.computeGoldCost();
                if (this.hasEnoughGold(this.computeGoldCost()) && cost > 0) {
                    Context context = this.getContext();
                    new FinishNowConfirmationDialog(context,
                        context.getResources().getString(R.string.are_you_sure_capital),
                        context.getResources().getString(R.string.hood_expansion_instantly, this.computeGoldCost())
                    ) {
                        @Override
                        @SuppressWarnings("synthetic-access")
                        public void onConfirm() {
                            // Dismissing first also cancels the countdown updates through the
                            // overridden dismiss.
                            HoodExpansionInProgressDialog.this.dismiss();
                            Activity act = HoodExpansionInProgressDialog.this.activityRef.get();
                            if (act != null && !act.isFinishing()) {
                                new FinishExpandRequest(act, cost);
                            }
                        }
                    }.show();
                }
                break;
        }
    }

    /**
     * Calculates gold spent if you pay now.
     */
    private int computeGoldCost() {
        final long now = ServerClock.getStore().currentTimeSeconds();
        // Remaining hours times the hourly rate, rounded up and at least 1. For example, 5400 s
        // left at 10 gold per hour is 1.5 * 10 = 15. One second left gives 1, and a negative
        // remaining time past completion also gives 1.
        return Math.max(1, (int) Math.ceil(((completesAtSeconds - now) / 3600F) * goldCostPerHour));
    }

    /**
     * Updates the progress bar and countdown text.
     * @return False if the timer has expired; true otherwise.
     */
    private boolean updateCountdown() {
        final long now = ServerClock.getStore().currentTimeSeconds();
        // Clamped at zero so the text and the bar stop at their ends once completion has passed.
        final int remaining = (int) Math.max(completesAtSeconds - now, 0);
        final int progress = totalSeconds - remaining;

        // Compute displayed units. It's over. Don't bother doing the math.
        int hours, mins, secs;
        if (remaining == 0) {
            hours = mins = secs = 0;
        } else {
            // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
            hours = remaining / 3600;
            mins = (remaining - (hours * 3600)) / 60;
            secs = remaining - (hours * 3600) - (mins * 60);
        }

        completeTimeText.setText(String.format("%d:%02d:%02d", hours, mins, secs));

        // Progress is the elapsed seconds, totalSeconds minus remaining.
        progressBar.setProgress(progress);
        goldCostText.setText("" + this.computeGoldCost());

        return remaining != 0;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        ServerClock.getHandlerService().cancel(this); // Remove any future handler messages
    }

    /**
     * Ticks the countdown; once it has expired while showing, stops the updates and resyncs the player.
     */
    @Override
    public void run() {
        // While time remains and the dialog is showing, the tick only redraws; if the dialog is
        // not showing, nothing happens at all.
        if (this.updateCountdown() && this.isShowing()) {
        } else if (this.isShowing()) {
            ServerClock.getHandlerService().cancel(this); // Remove further updates
            new PlayerSyncProtocol(new WeakReference<Context>(getContext()));
        }
    }

    /**
     * Shows the need-more-gold dialog and returns false when the player has less gold than cost.
     */
    private boolean hasEnoughGold(int cost) {
        final long gold = GameState.getInstance().player.getGold();
        if (gold < cost) {
            new NeedMoreGoldDialog(getContext(), cost, gold).show();
            return false;
        }
        return true;
    }
}
