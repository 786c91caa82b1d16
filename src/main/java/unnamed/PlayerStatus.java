package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.game.datamodel.health.Health;

/**
 * Stores "dynamic" data for the player, namely various things about the
 * current player that probably shouldn't be in Player (persisted).
 *
 * Namely the health regen time stamps.
 */
public class PlayerStatus extends Observable {

    public Player player;
    public final Health bossHealth = new RaidBossHealth();
    public final Health energyHealth = new EbHealth();
    public final Health staminaHealth = new MainHealth();
    public final Health healthRegen = new WdHealth();
    public Date lastStaminaTime;
    public Date lastEnergyTime;
    public List<CharacterClassBuff> classBuffs;

    /**
     * A single thread runs the regen task tracked by refCount.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ScheduledFuture<?> regenTask;
    public final Runnable broadcastHealthRunnable = new Runnable() {
        @Override
        public void run() {
            final Intent i = new Intent(PLAYER_HEALTH_FILTER_STRING);
            LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(i);
        }
    };

    // Use an integer as a reference counter on the regen task.
    public volatile Integer refCount = 0;
    public static final String PLAYER_HEALTH_FILTER_STRING = "gree.filterstring.playerhealth";

    /*
     * Misc player state data
     */
    @JsonProperty("total_prop_area")
    public int totalPropArea = 0;
    public Date lastRefresh = null;
    public boolean dirty;
    public String pendingTag;

    public PlayerStatus() {
        player = new Player();
    }

    /***************
     *** Getters ***
     ***************/


    public int getAttack() {
        return this.player.mAttack;
    }

    public final CharacterClassBuff findEnergyBuff() {
        CharacterClassBuff result = null;
        if (classBuffs != null) {
            for (CharacterClassBuff cb : classBuffs) {
                if (cb.mBuffType.equalsIgnoreCase("energy_regeneration") && cb.mCharacterClassId == this.player.mCharacterClassId) {
                    result =  cb;
                    break;
                }
            }
        }
        return result;
    }

    public final CharacterClassBuff findStaminaBuff() {
        CharacterClassBuff result = null;
        if (classBuffs != null) {
            for (CharacterClassBuff cb : classBuffs) {
                if (cb.mBuffType.equalsIgnoreCase("stamina_regeneration") && cb.mCharacterClassId == this.player.mCharacterClassId) {
                    result = cb;
                    break;
                }
            }
        }
        return result;
    }


    public int getClanSize() {
        return this.player.mClanSize;
    }

    public int getDefense() {
        return this.player.mDefense;
    }

   /**
    * Energy now equals the last server value plus whole regen ticks since lastEnergyTime, clamped
    * to the range 0 to max. A missing or future timestamp is reset to now, giving zero ticks.
    */
   public int getCurrentEnergy() {
        final double energyRegenRate = GameState.getInstance().sharedGameProperties.mEnergyRegenerationTimeSecs * 1000;
        final Date now = new Date(Game.getStore().getServerTime());

        if (this.lastEnergyTime == null || this.lastEnergyTime.getTime() > now.getTime()) {
            this.lastEnergyTime = now;
        }

        double diffTime = now.getTime() - this.lastEnergyTime.getTime();
        final CharacterClassBuff energyBuff = findEnergyBuff();
        int energyPerSec;
        if (energyBuff != null) {
            // A buff shortens the tick: the period becomes rate*(1-multiplicative)+additive. E.g.
            // 300000 ms with multiplicative 0.1 and additive 0 gives 270000 ms.
            energyPerSec = (int) Math.floor(diffTime / Math.floor(energyRegenRate - (energyBuff.mMultiplicative * energyRegenRate) + energyBuff.mAdditive));
        } else {
            energyPerSec = (int) Math.floor(diffTime / energyRegenRate);
        }
        final int result = this.player.mLastUpdateEnergyValue + energyPerSec * GameState.getInstance().sharedGameProperties.mEnergyRegenerationAmount;
        return Math.max(Math.min(result, this.getMaxEnergy()),0);
    }

    /**
     * Gets how much experience we've accumulated
     *
     * @return The total experience
     */
    public long getExperience() {
        return this.player.mExperience;
    }

    /**
     * Gets how much gold the player has
     *
     * @return the player's gold
     */
    public long getGold() {
        return this.player.mGold;
    }


    /**
     * Gets the number of Bullets the player can use given their current health and the defeat of a current raid boss
     * @return The number of bullets they player is able to "shoot"
     */
    public final long getBulletCount() {
        // Integer division, so partial bullets are dropped.
        return this.bossHealth.getCurrentHealth() / GameState.getInstance().sharedGameProperties.raidBossHealthPerBullet;
    }

    /**
     * Gets the time in milliseconds from epoch when the boss will have enough health
     * to fire one bullet.
     *
     * @return the regen time in millis of a single bullet, -1 if full.
     */
    public final long getBossHealthRegenTime() {
        long regenTime = 0;
        final long bossHealth = this.bossHealth.getCurrentHealth();
        final SharedGameProperty sgp = GameState.getInstance().sharedGameProperties;

        if (bossHealth >= sgp.raidBossMaxHealth) {
            regenTime = -1;
        } else {
            final long regenRate = (long) (sgp.raidBossHealthRegenerationTime * 1000.0f);
            // The time left to refill the current partial bullet, added to server time. E.g.
            // health 25 with 10 per bullet and 2 s per point gives (10-5)*2000 = 10000 ms from
            // now.
            regenTime = (sgp.raidBossHealthPerBullet - (bossHealth % sgp.raidBossHealthPerBullet)) * regenRate
                    + new Date(Game.getStore().getServerTime()).getTime();
        }

        return regenTime;
    }

    /**
     * Releases one reference on the regen task; the task is cancelled when
     * the last reference is released.
     */
     public final void releaseRef() {
        // The task is cancelled only when the count goes from 1 to 0; the count is not checked for
        // going negative.
        synchronized(this) {
            if (refCount == 1) {
                regenTask.cancel(false);
            }
            refCount--;
        }
    }

    /**
     * Gets when the player invited VIP expires, or null if he doesn't have it.
     *
     * @return When the invite VIP expires, or null if he doesn't have it.
     */
    public final Date getInviteVipTime() {
        Date vipTime = null;
        if (this.player.mRawInviteVipTime != null) {
            vipTime = Game.getStore().toDate(this.player.mRawInviteVipTime);
        }
        return vipTime;
    }

    /**
     * Gets what level we're on
     *
     * @return The player's level
     */
    public int getLevel() {
        return this.player.mLevel;
    }

    /**
     * Gets the player's max energy
     *
     * @return The player's max energy
     */
    public int getMaxEnergy() {
        return this.player.mMaxEnergy;
    }

    /**
     * Integer division, so any remainder of health is dropped.
     */
    public static long getRaidBossMaxBullets() {
        final SharedGameProperty sgp = GameState.getInstance().sharedGameProperties;
        return sgp.raidBossMaxHealth / sgp.raidBossHealthPerBullet;
    }

    /**
     * Gets the player's max stamina
     *
     * @return The player's max stamina
     */
    public int getMaxStamina() {
        return this.player.mMaxStamina;
    }

    /**
     * Gets the max level
     * @return max level
     */
    public static int getPlayerMaxLevel() {
        return GameState.getInstance().sharedGameProperties.playerMaxLevel;
    }

    /**
     * Gets how much money the player has
     *
     * @return The player's money
     */
    public long getMoney() {
        return this.player.mMoney;
    }

    /**
     * Gets the Player Id
     *
     * @return The player's Id
     */
    public String getPlayerId() {
        return this.player.mPlayerID;
    }

    /**
     * Returns the player's respect
     *
     * @return respect
     */
    public long getRespect() {
        return this.player.mRespect;
    }

    public int getSkillPoints() {
        return this.player.mSkillPoints;
    }

    /**
     * Same formula as energy, but a future timestamp is kept and the elapsed time is floored at 0
     * instead.
     */
    public int getCurrentStamina() {
        final double staminaRegenRate = GameState.getInstance().sharedGameProperties.mStaminaRegenerationTimeSecs * 1000;
        final Date now = new Date(Game.getStore().getServerTime());

        if (this.lastStaminaTime == null) {
            this.lastStaminaTime = now;
        }
        double diffTime = Math.max(now.getTime() - this.lastStaminaTime.getTime(), 0);
        final CharacterClassBuff staminaBuff = findStaminaBuff();
        int staminaPerSec;
        if (staminaBuff != null) {
            staminaPerSec = (int) Math.floor(diffTime / Math.floor(staminaRegenRate - (staminaBuff.mMultiplicative * staminaRegenRate) + staminaBuff.mAdditive));
        } else {
            staminaPerSec = (int) Math.floor(diffTime / staminaRegenRate);
        }
        final int result = this.player.mLastUpdateStaminaValue + staminaPerSec * GameState.getInstance().sharedGameProperties.mStaminaRegenerationAmount;
        return Math.max(Math.min(result, this.getMaxStamina()),0);
    }

    /**
     * Given a pair of timestamps, returns how much health was regenerated in that span.
     *
     * @param healthLostAt    the time in milliseconds that health was consumed
     * @param healthCheckedAt the time in milliseconds at which the regeneration is checked
     */
    @Deprecated
    public final long computeHealthRegen(final long healthLostAt, final long healthCheckedAt) {
        return this.staminaHealth.getRegenSince(healthLostAt, healthCheckedAt);
    }

    /***************
     *** Setters ***
     ***************/

    public final void setCharacterClass(final int classId, List<CharacterClassBuff> cachedBuffs) {
        this.classBuffs = cachedBuffs;
        this.player.mCharacterClassId = classId;
    }

    public final void setUsername(final String username) {
        this.player.mUsername = username;
    }
}
