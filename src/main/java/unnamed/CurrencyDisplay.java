package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;

/**
 * This controller class displays the player's respect, money, and gold
 */
public final class CurrencyDisplay implements View.OnClickListener, Observer {

    /** The number of steps the displayed values take to reach their targets */
    public static final int             UPDATE_RATE  = 25;

    /** The activity we are running under */
    private final Activity              activity;

    /** The ui view for the player's money */
    final TextView                      cashView;

    /** The ui view for the player's gold */
    final TextView                      goldView;

    /** The ui view for the player's respect */
    final TextView                      respectView;

    /** The animation values for the cash display */
    long                                cashTarget;
    /**
     * The value currently displayed; each tick moves it one step toward the target.
     */
    long                                cashValue;
    /**
     * The signed per-tick change, about one twenty-fifth of the gap, never zero while the value
     * differs from the target.
     */
    long                                cashStep;

    /** The animation values for the gold display */
    long                                goldTarget;
    long                                goldValue;
    long                                goldStep;

    /** The animation values for the respect display */
    long                                respectTarget;
    long                                respectValue;
    long                                respectStep;

    /** The format for the values */
    final DecimalFormat                 numberFormat = new DecimalFormat();

    /** The handler to update the value next */
    public final Handler              handler      = new Handler();

    /** A runnable which moves the displayed values towards the player's current values */
    final Runnable                      updateRunnable;

    /**
     * Create a new instance of the currency display.
     *
     * @param activity the activity under which this display is used
     */
    public CurrencyDisplay (Activity activity) {

        // Grab the activity
        this.activity = activity;

        /** Grab the cash view and set the typeface */
        cashView = (TextView) activity.findViewById(R.id.cash_textview);
        // All three views use the same loaded typeface.
        cashView.setTypeface(FontUtils.loadTypeface("vonnes"));
        /** Grab the gold view and set the typeface */
        goldView = (TextView) activity.findViewById(R.id.gold_textview);
        goldView.setTypeface(FontUtils.loadTypeface("vonnes"));

        /** Grab the respect view and set the typeface */
        respectView = (TextView) activity.findViewById(R.id.respect_textview);
        respectView.setTypeface(FontUtils.loadTypeface("vonnes"));

        // Initialize the money text box.
        PlayerStats pi = GameState.getInstance().player;
        cashView.setText(TextFormatUtils.formatCount(pi.getMoney()));
        goldView.setText(TextFormatUtils.formatCount(pi.getGold()));
        respectView.setText(TextFormatUtils.formatCount(pi.getRespect()));

        // Set up the event handlers.
        activity.findViewById(R.id.cash_title_ll).setOnClickListener(this.clickListener);
        activity.findViewById(R.id.gold_title_ll).setOnClickListener(this.clickListener);
        activity.findViewById(R.id.respect_title_ll).setOnClickListener(this.clickListener);
    }

    /**
     * @return the current value of cash
     */
    public static long getCash () {

        return GameState.getInstance().player.getMoney();
    }

    /**
     * @return the current value of gold
     */
    public static long getGold () {

        return GameState.getInstance().player.getGold();
    }

    /**
     * @return the current value of respect
     */
    public static long getRespect () {

        return GameState.getInstance().player.getRespect();
    }

    /**
     * Schedule an update. The currency display scheudes it's own updates, but this is a convenient way to force one.
     */
    public final void scheduleUpdate () {

        // Removes any pending run first, so repeated calls bring the update forward instead of
        // queueing several runs.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 10);
    }

    @Override
    public final void update (Observable observable, Object data) {

        // Every change notification from the observed object schedules an animation pass.
        scheduleUpdate();
    }

    @Override
    public final void onClick (View v) {

        if ((v.getId() == R.id.gold_title_ll) || (v.getId() == R.id.cash_title_ll)) {
            Logger3.debug("", "start AddFundsActivity from StoreActivity");
            Intent intent = new Intent();
            intent.setClass(this.activity, AddFundsActivity.class);
            this.activity.startActivity(intent);
        } else if (v.getId() == R.id.respect_title_ll) {
            new AboutRespectDialog(activity).show();
        }
    }

    /**
     * A private runnable to scroll the currency totals to their destination values.
     */
    {
        // The three currencies follow the same steps. When the player value changes, the start is
        // parsed back from the displayed text and the step is set to a twenty-fifth of the gap.
        // Each run moves one step and clamps at the target, then posts again 10 ms later while any
        // currency has not reached its target.
        updateRunnable = new Runnable() {

            public final void run () {

                // Do the money total.
                final PlayerStats pi = GameState.getInstance().player;

                {
                    final long target = pi.getMoney();
                    try {
                        if (cashTarget != target) {
                            // New target. Set up scroller.
                            cashTarget = target;
                            // The start comes from the text on screen, so a new target
                            // mid-animation continues from what is displayed. This relies on
                            // formatCount producing text that DecimalFormat parses as a Long; a
                            // fractional or very large parse result is not a Long and the cast
                            // throws.
                            cashValue = (Long) numberFormat.parse(String.valueOf(cashView.getText()));
                            // For example, going from 1000 to 1100 gives a step of 4, so the
                            // target is reached in 25 ticks. A gap under 25 divides to 0, so the
                            // step becomes plus or minus 1.
                            cashStep = (cashTarget - cashValue) / UPDATE_RATE;
                            if (cashStep == 0) {
                                cashStep = cashTarget > cashValue ? 1 : -1;
                            }
                        }
                        // Move money value towards target.
                        if (cashValue != cashTarget) {
                            long value = cashValue + cashStep;
                            // This clamps the last step so the display never overshoots the
                            // target.
                            if (cashStep > 0 && (value > cashTarget)) {
                                value = cashTarget;
                            } else if (cashStep < 0 && (value < cashTarget)) {
                                value = cashTarget;
                            }
                            cashValue = value;
                            cashView.setText(TextFormatUtils.formatCount(cashValue));
                            handler.removeCallbacks(updateRunnable);
                            handler.postDelayed(updateRunnable, 10);
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }

                // Do the gold total.
                {
                    final long target = pi.getGold();
                    try {
                        if (goldTarget != target) {
                            // New target. Set up scroller.
                            goldTarget = target;
                            goldValue = (Long) numberFormat.parse(String.valueOf(goldView.getText()));
                            goldStep = (goldTarget - goldValue) / UPDATE_RATE;
                            if (goldStep == 0) {
                                goldStep = goldTarget > goldValue ? 1 : -1;
                            }
                        }
                        // Move gold value towards target.
                        if (goldValue != goldTarget) {
                            long value = goldValue + goldStep;
                            if (goldStep > 0 && (value > goldTarget)) {
                                value = goldTarget;
                            } else if (goldStep < 0 && (value < goldTarget)) {
                                value = goldTarget;
                            }
                            goldValue = value;
                            goldView.setText(TextFormatUtils.formatCount(goldValue));
                            handler.removeCallbacks(updateRunnable);
                            handler.postDelayed(updateRunnable, 10);
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }

                // Do the respect total.
                {
                    final long target = pi.getRespect();
                    try {
                        if (respectTarget != target) {
                            // New target. Set up scroller.
                            respectTarget = target;
                            respectValue = (Long) numberFormat.parse(String.valueOf(respectView.getText()));
                            respectStep = (respectTarget - respectValue) / UPDATE_RATE;
                            if (respectStep == 0) {
                                respectStep = respectTarget > respectValue ? 1 : -1;
                            }
                        }
                        // Move respect value towards target.
                        if (respectValue != respectTarget) {
                            long value = respectValue + respectStep;
                            if (respectStep > 0 && (value > respectTarget)) {
                                value = respectTarget;
                            } else if (respectStep < 0 && (value < respectTarget)) {
                                value = respectTarget;
                            }
                            respectValue = value;
                            respectView.setText(TextFormatUtils.formatCount(respectValue));
                            handler.removeCallbacks(updateRunnable);
                            handler.postDelayed(updateRunnable, 10);
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * A private click listener for the (C)ash, (G)old, (R)espect display
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);
}
