/*
 * Shows the player's money and gold in a HUD bar and animates each count toward the value in
 * GameState. run polls both values, and when one changes it starts from the number currently shown
 * and steps toward the new value over about 25 ticks. It reschedules itself every 10 ms while
 * counting and every second when idle. Tapping either bar or the products button opens
 * AddFundsActivity when billing is supported, or shows the purchaser's error message in a Toast.
 */
package jp.talveren.rpgplus.game.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;

import unnamed.DebouncedClickListener;
import unnamed.GameState;
import unnamed.Logger3;
import unnamed.PlayerStats;
import unnamed.TextFormatUtils;

public class MoneyAndGoldViewGroup extends LinearLayout implements Runnable {
    private View moneyBar;
    private View goldBar;
    private View productsButton;
    /**
     * displayedMoney and displayedGold are the values last written to the text views, the target
     * fields the last values read from PlayerStats, and the step fields the signed change per
     * tick, 0 when that counter is idle.
     */
    private long displayedMoney;
    private long displayedGold;
    private long targetMoney;
    private long targetGold;
    private long moneyStep;
    private long goldStep;
    private Handler handler;
    public DebouncedClickListener buttonClickListener;

    @Override
    public void run() {
        TextView textView = (TextView) findViewById(R.id.hud_money_textview);
        PlayerStats playerStats = GameState.getInstance().player;
        if (textView != null && playerStats != null) {
            long incomingMoney = playerStats.getMoney();
            // Only a changed value restarts the animation; re-reading the text means a change
            // mid-animation continues from the number on screen rather than jumping.
            if (targetMoney != incomingMoney) { // we have new data; update
                targetMoney = incomingMoney;
                displayedMoney = TextFormatUtils.parseCount(textView.getText().toString());
                // Integer division truncates toward zero: from 1000 to 1110 the step is 110/25 =
                // 4, so after 27 ticks the display reads 1108 and the 28th tick clamps to 1110.
                moneyStep = (targetMoney - displayedMoney) / 25; // set the target number of frames
                if (moneyStep == 0) {
                    // clamp to +-1 if the difference is smaller than 25 (which means we just add or subtract 1 per frame)
                    moneyStep = (targetMoney > displayedMoney) ? 1 : -1;
                }
            }
            // Clamping stops a step that does not divide the difference evenly from overshooting,
            // so the count lands exactly on the target.
            if (displayedMoney != targetMoney) { // we are not up to date; update
                long newValue = displayedMoney + moneyStep;
                // if we are now past the target, clamp to the target
                if (moneyStep > 0 && newValue > targetMoney) {
                    newValue = targetMoney;
                } else if (moneyStep < 0 && newValue < targetMoney) {
                    newValue = targetMoney;
                }
                displayedMoney = newValue;
                textView.setText(TextFormatUtils.formatCount(displayedMoney));
                textView = (TextView)findViewById(R.id.hud_money_textview);
                textView.setGravity(Gravity.CENTER_VERTICAL);
            } else { // we are up to date; sleep
                // Zeroing the step lets the scheduling at the end of run drop to the one-second
                // poll.
                moneyStep = 0;
            }
        }
        textView = (TextView) findViewById(R.id.hud_gold_textview);
        playerStats = GameState.getInstance().player;
        if (textView != null && playerStats != null) {
            long incomingGold = playerStats.getGold();
            if (targetGold != incomingGold) { // we have new data; update
                targetGold = incomingGold;
                displayedGold = TextFormatUtils.parseCount(textView.getText().toString());
                // Same rule as money: from 50 to 40 the quotient -10/25 truncates to 0, so the
                // step becomes -1 and takes 10 ticks.
                goldStep = (targetGold - displayedGold) / 25; // set the target number of frames
                if (goldStep == 0) { // clamp to +-1 if the difference is smaller than 25 (which means we just add or subtract 1 per frame)
                    goldStep = (targetGold > displayedGold) ? 1 : -1;
                }
            }
            if (displayedGold != targetGold) { // we are not up to date; update
                long newValue = displayedGold + goldStep;
                // if we are now past the target, clamp to the target
                if (goldStep > 0 && newValue > targetGold) {
                    newValue = targetGold;
                } else if (goldStep < 0 && newValue < targetGold) {
                    newValue = targetGold;
                }
                displayedGold = newValue;
                textView.setText(TextFormatUtils.formatCount(displayedGold));
                textView = (TextView) findViewById(R.id.hud_gold_textview);
                textView.setGravity(Gravity.CENTER_VERTICAL);
            } else { // we are up to date; sleep
                goldStep = 0;
            }
        }

        productsButton.postInvalidate();
        goldBar.postInvalidate();
        // If either counter is still moving, run keeps the fast 10 ms rate; once both steps are 0
        // the view only polls once a second for new values.
        if (goldStep != 0 || moneyStep != 0) {
            handler.postDelayed(this, 10); // 10 milliseconds
        } else {
            handler.postDelayed(this, 1000); // 1 second
        }
    }

    public MoneyAndGoldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MoneyAndGoldViewGroup(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.money_and_gold_bars, this, true);
        onFinishInflate();

        buttonClickListener = new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                // The view check keeps the listener from acting for any view other than these
                // three, and isEnabled blocks purchases while the group is disabled.
                if (isEnabled()
                        && (view == moneyBar || view == goldBar || view == productsButton)) {
                    Purchaser purchaser = GameState.getInstance().purchaser;
                    if (purchaser == null) {
                        return;
                    }
                    if (purchaser.isBillingSupported()) {
                        Logger3.debug("", "start AddFundsActivity from MapViewActivity");
                        Intent intent = new Intent(context, AddFundsActivity.class);
                        // SINGLE_TOP reuses AddFundsActivity if it is already on top instead of
                        // stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        Logger3.debug(MoneyAndGoldViewGroup.class.getSimpleName(),
                                "Player intended to visit AddFunds, but did not have billing " + "support enabled.");
                        Toast.makeText(context, purchaser.getErrorMessages()[1], Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // The handler is bound to the looper of the thread that builds this view, and run executes
        // on that thread.
        handler = new Handler();

        moneyBar = findViewById(R.id.hud_money_bar);
        moneyBar.setOnClickListener(buttonClickListener);

        goldBar = findViewById(R.id.hud_gold_bar);
        goldBar.setOnClickListener(buttonClickListener);

        productsButton = findViewById(R.id.commerce_products_button);
        productsButton.setOnClickListener(buttonClickListener);

        // Starts disabled, so clicks are ignored until setEnabled(true) is called.
        setEnabled(false);
    }

    /**
     * Invokes the DebouncedClickListener onClick method.
     *
     * @param view - The view to use for onClick arg.
     */
    public final void invokeOnClick(View view) {
        // Goes through the debounced wrapper, so the enabled and view checks in initViews also
        // apply to clicks triggered from code.
        buttonClickListener.onClick(view);
    }

    public final void startUpdates() {
        // Removing pending callbacks first keeps a single run chain alive even if startUpdates is
        // called repeatedly.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 10);
    }

    public final void stopUpdates() {
        // run reschedules itself after every tick, so polling continues until this is called.
        handler.removeCallbacks(this);
    }

}
