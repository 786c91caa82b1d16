package jp.talveren.rpgplus.game.datamodel.health;

import java.util.Date;

import jp.talveren.rpgplus.data.PlayerResources;

import unnamed.GameState;
import unnamed.ServerClock;

/**
 * Holds a stored health amount plus the date it was stored; the live value is derived by adding
 * whole regen ticks elapsed since then, so callers never need a timer to keep health current.
 */
public abstract class Health {
    protected long storedAmount;
    protected Date lastRegenDate;

    /**
     * Gets the current health with regeneration included.
     */
    public final long getCurrentHealth() {
        double regenIntervalMillis = getRegenIntervalMillis();

        Date regenEndingDate = new Date(ServerClock.getStore().getTimeMillis()); // Now.

        Date regenStartingFrom = lastRegenDate != null ? lastRegenDate : regenEndingDate;
        // A missing regen date or a clock behind the stored date counts as zero elapsed time, so
        // no negative ticks are added.
        long totalMillisSinceLastRegen = Math.max(regenEndingDate.getTime() - regenStartingFrom.getTime(), 0);
        // Only whole intervals count: with a 60000 ms interval and 150000 ms elapsed, 2 ticks are
        // added and the extra 30000 ms is ignored.
        int regenTicksSinceLastUpdate = (int) Math.floor(totalMillisSinceLastRegen / regenIntervalMillis);

        long currentHealthWithRegen = storedAmount + regenTicksSinceLastUpdate * getRegenAmount();
        // Regen never pushes past max health; the result is then floored at 0 even if the stored
        // amount is negative.
        long cappedHealth = Math.min(currentHealthWithRegen, getMaxHealth());
        return Math.max(cappedHealth, 0);
    }

    public abstract void setPlayerResources(PlayerResources playerResources);

    /**
     * Returns the milliseconds needed to regenerate from currentHealth up to targetHealth,
     * taking into account the time already passed since the last regen date.
     */
    public final long getRegenSince(long targetHealth, long currentHealth) {
        int healthRegenerationAmount = GameState.getInstance().sharedGameProperties.mHealthRegenerationAmount;
        long regenIntervalMs = getRegenIntervalMillis();

        int ticksInBetween = 0;
        long milisecondsInBetween = 0L;

        long missingHealth = targetHealth - currentHealth;

        if (missingHealth > 0 && healthRegenerationAmount > 0) {
            // Rounds up: missing 25 with amount 10 gives 3 ticks, because a partial tick still
            // needs a full tick to arrive.
            ticksInBetween = (int) Math.floor(missingHealth / healthRegenerationAmount);
            if (missingHealth % healthRegenerationAmount != 0) {
                ticksInBetween++;
            }

            // The first tick is covered by the partial interval added below
            ticksInBetween--;

            milisecondsInBetween = ticksInBetween * regenIntervalMs;

            // Add the time left until the next tick since the last regen date
            Date serverLastRegenDate = lastRegenDate;
            Date startDate = new Date(ServerClock.getStore().getTimeMillis());

            Date serverDate = serverLastRegenDate != null ? serverLastRegenDate : startDate;
            double elapsedSinceRegen = Math.max(0.0, (double) startDate.getTime() - serverDate.getTime());
            double regenInterval = getRegenIntervalMillis();
            // Adds the time left until the next tick. With a 60000 ms interval and 150000 ms
            // elapsed: |150000 - 60000 - 120000| = 30000 ms remaining.
            milisecondsInBetween = (long) (Math.abs(elapsedSinceRegen - regenInterval - (regenInterval * Math.floor(elapsedSinceRegen
                    / regenInterval))) + milisecondsInBetween);
        }

        return milisecondsInBetween;
    }

    protected long getMaxHealth() {
        return GameState.getInstance().player.player.mMaxHealth;
    }

    protected float getRegenTimeSecs() {
        return GameState.getInstance().sharedGameProperties.mHealthRegenerationTimeSecs;
    }

    protected long getRegenAmount() {
        return GameState.getInstance().sharedGameProperties.mHealthRegenerationAmount;
    }

    /**
     * Falls back to 60000 ms when the configured seconds are zero or negative, which also keeps
     * the tick division in getCurrentHealth from dividing by zero.
     */
    public final long getRegenIntervalMillis() {
        // Check to make sure that the interval is positive.
        // If it is not, default to 1 minute
        float regenTimeSecs = getRegenTimeSecs();
        return regenTimeSecs <= 0 ? 60 * 1000 : (long) (regenTimeSecs * 1000);
    }

}
