/*
 * Animates two text readouts toward the player's current money and gold. Each run reads both
 * values, moves each shown number one step toward its target, and reposts itself every 10 ms while
 * either number still differs. Once both match it stops posting, so a later change appears only
 * after run is called again from outside.
 */
package unnamed;

import android.os.Handler;
import android.widget.TextView;

/**
 * Polls and animates the money and gold in the readout upon changes.
 */
public final class AnimatedCounter implements Runnable {
    private final Handler handler;
    private final TextView cashView;
    private final TextView timeView;
    private long targetCash;
    private long shownCash;
    private long cashStep;
    private long targetTime;
    private long shownTime;
    private long timeStep;

    public AnimatedCounter(Handler handler, TextView cashView, TextView timeView) {
        this.handler = handler;
        this.cashView = cashView;
        this.timeView = timeView;
    }

    @Override
    public void run() {
        PlayerStats playerStats = GameState.getInstance().player;
        long money = playerStats.getMoney();
        long gold = playerStats.getGold();

        if (targetCash != money) {
            targetCash = money;
            // Integer division spreads the gap over about 25 ticks. From 0 to 1000 the step is 40;
            // from 0 to 1010 it is still 40, so the final tick is clamped. If the target changes
            // mid-animation, the step is recomputed from the value currently shown.
            cashStep = (targetCash - shownCash) / 25;
            if (cashStep == 0) {
                // A gap smaller than 25 rounds to 0, so the step falls back to one unit per tick;
                // a gap of 10 then takes 10 ticks.
                cashStep = targetCash > shownCash ? 1 : -1;
            }
        }

        if (shownCash != targetCash) {
            long newCash = shownCash + cashStep;

            if (cashStep > 0 && newCash > targetCash) {
                newCash = targetCash;
            } else if (cashStep < 0 && newCash < targetCash) {
                newCash = targetCash;
            }

            shownCash = newCash;
            cashView.setText(NumberFormatter.format(shownCash));
            // Removing first keeps a single pending post even when both readouts advance in the
            // same run.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10);
        }

        if (targetTime != gold) {
            targetTime = gold;
            timeStep = (targetTime - shownTime) / 25;
            if (timeStep == 0) {
                timeStep = targetTime > shownTime ? 1 : -1;
            }
        }
        if (shownTime != targetTime) {
            long newTime = shownTime + timeStep;
            if (timeStep > 0 && newTime > targetTime) {
                newTime = targetTime;
            } else if (timeStep < 0 && newTime < targetTime) {
                newTime = targetTime;
            }

            shownTime = newTime;
            timeView.setText(NumberFormatter.format(shownTime));
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10);
        }
    }
}
