/*
 * Wraps a Player record, forwarding most getters and setters to its fields while holding parsed
 * timestamps, class buffs and some display fields itself. Energy, health and stamina are computed
 * on read: the last stored value plus a per-tick amount for each whole regeneration interval
 * elapsed on the server clock, clamped to zero and the maximum, with energy and stamina intervals
 * adjusted by the current class's buff. Raw timestamp strings on the Player become date fields
 * only through setLastUpdateTimeFromRaw, run by the Player constructor and setPlayer. Health
 * changes reach listeners as local broadcasts, sent each health tick while observers are
 * registered and when setPlayer changes health.
 */
package jp.talveren.rpgplus.game.datamodel;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.GameManager;
import unnamed.ServerClock;

/**
 * Wrapper class of Player
 */
public class CCPlayer extends Observable {
    /**
     * Intent action for health broadcasts; both the scheduled notifier and setPlayer send it, so
     * receivers must register with this exact string.
     */
    public static final String PLAYER_HEALTH_FILTER_STRING = "gree.filterstring.playerhealth";

    /**
     * Backing record for nearly every accessor below; setPlayer replaces it, and each getter reads
     * whichever instance is current at the time of the call.
     */
    public Player player;

    /* Private data */
    private static final ScheduledExecutorService healthObservableScheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the periodic health broadcast; assigned when the observer count rises from zero
     * and cancelled when the last observer leaves, so it is null until the first
     * addHealthObserver. The scheduler above is static, so one thread serves every CCPlayer
     * instance.
     */
    private ScheduledFuture<?> healthObservableNotifierFuture;

    /**
     * Runs on the scheduler thread and puts no extras on the intent: receivers learn only that
     * health may have changed and must call getHealth themselves.
     */
    private final Runnable healthObservableNotifier = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(CCPlayer.PLAYER_HEALTH_FILTER_STRING);
            LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(intent);
        }
    };

    // we need to know if we are beinged observed, and how many observers we have
    private volatile Integer observing = 0;
    /**
     * Guards the observer count and the future together, so starting and cancelling the notifier
     * cannot interleave between two callers.
     */
    private final Object observingLock = new Object();

    /* Public data */
    public Date mLastUpdateStaminaTime;
    /**
     * Reference times for the regeneration math; the read methods fill a null field with the
     * current server time, so reading energy, health or stamina can change these fields.
     */
    public Date mLastUpdateHealthTime = null;
    public Date mLastUpdateEnergyTime;
    /**
     * Stored on the wrapper rather than the Player, so setPlayer does not reset it; the same holds
     * for the death animation and image path below.
     */
    public boolean mIsFightable;

    /**
     * Buff table, replaced by setCharacterClassId; null means no buff applies, and lookups filter
     * it by the player's current class id.
     */
    private List<CharacterClassBuff> mCharacterClassBuffs;

    public String mDefaultDeathAnimation;
    public String mImagePath;

    /**
     * Jackson writes this value through setTotalPropArea into player.totalPropArea, which getTotalPropArea reads.
     */
    @JsonProperty("total_prop_area")
    public int mTotalPropArea = 0;

    /**
     * Starts with an empty Player and null date fields; the first energy, health or stamina read
     * sets its reference time to now, so regeneration counts from that moment.
     */
    public CCPlayer() {
        player = new Player();
    }

    /**
     * Parses the raw timestamps at once so regeneration reads start from the update times carried
     * by the given Player.
     */
    public CCPlayer(Player player) {
        this.player = player;
        setLastUpdateTimeFromRaw();
    }

    /**
     * Maps group names to their boolean value in the Player object
     *
     * @return A HashMap<String,Boolean> of group name to boolean
     */
    public HashMap<String, Boolean> getAbTestGroupMap() {
        // Expects abTestGroups to be non-null and at least two characters long, since its first
        // and last characters are cut off unchecked; what remains is read as comma-separated
        // name:value pairs.
        HashMap<String, Boolean> abMap = new HashMap<>();
        // Strip the enclosing braces and the quotes, then split into entries
        String[] groups = player.abTestGroups.substring(1, player.abTestGroups.length() - 1).replaceAll("[\"]", "").split(",");
        // Map out the values
        for (String group : groups) {
            // Example: {"a":1,"b":0} becomes a:1,b:0, then the entries a:1 and b:0; an entry
            // without a colon is skipped.
            String[] abGroups = group.split(":");
            if (abGroups.length >= 2) {
                // Only the integer 1 maps to true; 0 or any other number gives false, and a value
                // Integer.parseInt cannot read, such as one with a leading space, throws
                // NumberFormatException out of this method.
                boolean answer = Integer.parseInt(abGroups[1]) == 1 ? true : false;
                abMap.put(abGroups[0], answer);
            }
        }

        return abMap;
    }

    public String getAbTestGroups() {
        return player.abTestGroups;
    }

    public int getAttack() {
        return player.attack;
    }

    public int getAvailableVipInvites() {
        return player.availableVipInvites;
    }

    public long getBankBalance() {
        return player.bankBalance;
    }

    public int getBuildingRobsLost() {
        return player.buildingRobsLost;
    }

    public int getBuildingRobsWon() {
        return player.buildingRobsWon;
    }

    /**
     * Gets the *capped* clan size.
     *
     * @return the clan size capped at 5 times the level and at 500.
     */
    public int getCappedClanSize() {
        // Caps at five members per level and at 500 overall; with level 20 and clanSize 150,
        // min(100, 150) is 100 and min(100, 500) keeps 100.
        return Math.min(Math.min(player.level * 5, player.clanSize), 500);
    }

    public CharacterClassBuff getCharacterClassBuffBuildingIncome() {
        if (mCharacterClassBuffs != null) {
            for (CharacterClassBuff classBuff : mCharacterClassBuffs) {
                // Matches the type name case-insensitively and requires the buff's class id to
                // equal the player's current one; the first match in list order wins, and null
                // means no bonus. The energy and stamina lookups below follow the same rule.
                if (classBuff.buffType.equalsIgnoreCase("building_income") && classBuff.characterClassId == player.characterClassId) {
                    return classBuff;
                }
            }
        }
        return null;
    }

    public CharacterClassBuff getCharacterClassBuffEnergyRegeneration() {
        if (mCharacterClassBuffs != null) {
            for (CharacterClassBuff classBuff : mCharacterClassBuffs) {
                if (classBuff.buffType.equalsIgnoreCase("energy_regeneration") && classBuff.characterClassId == player.characterClassId) {
                    return classBuff;
                }
            }
        }
        return null;
    }

    public CharacterClassBuff getCharacterClassBuffStaminaRegeneration() {
        if (mCharacterClassBuffs != null) {
            for (CharacterClassBuff classBuff : mCharacterClassBuffs) {
                if (classBuff.buffType.equalsIgnoreCase("stamina_regeneration") && classBuff.characterClassId == player.characterClassId) {
                    return classBuff;
                }
            }
        }
        return null;
    }

    public int getCharacterClassId() {
        return player.characterClassId;
    }

    public int getClanSize() {
        return player.clanSize;
    }

    public String getDatabaseId() {
        return player.databaseId;
    }

    public String getDefaultDeathAnimation() {
        return mDefaultDeathAnimation;
    }

    public int getDefense() {
        return player.defense;
    }

    public int getDiamond() {
        return player.diamond;
    }

    /**
     * Current energy, regenerated from the last update value and the time passed since then.
     */
    public int getEnergy() {
        // The base interval in milliseconds, read from settings on every call so a settings change
        // applies at once.
        double energyRegenTimeSecondsDbl = GameManager.getInstance().settings.energyRegenSeconds * 1000;
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        // A reference time later than the server's now is replaced with now, so later calls count
        // from that point; the raw string on the Player is left unchanged. Health and stamina
        // instead clamp the elapsed time to zero without moving the reference.
        if (mLastUpdateEnergyTime == null || mLastUpdateEnergyTime.getTime() > now.getTime()) {
            mLastUpdateEnergyTime = now;
        }
        double timeDiff = (now.getTime() - mLastUpdateEnergyTime.getTime());

        //calculate energy to add based on class
        CharacterClassBuff energyClassBuff = getCharacterClassBuffEnergyRegeneration();
        if (energyClassBuff != null) {
            // The buff scales the interval, adds a flat amount in milliseconds, and rounds down;
            // with a 300000 ms base, percentBonus 0.1 and flatBonus 0, the interval becomes 300000
            // - 30000 + 0 = 270000 ms. getEnergyTickDuration and millisUntilNextEnergyTick rely on
            // the same formula, so change them together.
            energyRegenTimeSecondsDbl = Math.floor(energyRegenTimeSecondsDbl - (energyRegenTimeSecondsDbl * energyClassBuff.percentBonus) + energyClassBuff.flatBonus);
        }

        // Only whole intervals count; partial progress toward the next tick adds nothing.
        int intervalsPassed = (int) Math.floor(timeDiff / energyRegenTimeSecondsDbl);
        int energyStartedAt = player.lastUpdateEnergyValue;
        // Example: 650000 ms elapsed on a 270000 ms interval gives 2 intervals; with energyPerTick
        // 1 and a stored 5 the result is 7, then limited to between 0 and getMaxEnergy.
        int calcEnergy = intervalsPassed * GameManager.getInstance().settings.energyPerTick + energyStartedAt;
        return Math.max(Math.min(calcEnergy, getMaxEnergy()), 0);
    }

    /**
     * Energy regeneration duration in milliseconds
     *
     * @return duration in milliseconds
     */
    public double getEnergyTickDuration() {
        // Repeats the interval computation of getEnergy so both agree on tick length.
        double energyRegenTimeSecondsDbl = GameManager.getInstance().settings.energyRegenSeconds * 1000;
        CharacterClassBuff energyClassBuff = getCharacterClassBuffEnergyRegeneration();
        if (energyClassBuff != null) {
            energyRegenTimeSecondsDbl = Math.floor(energyRegenTimeSecondsDbl - (energyRegenTimeSecondsDbl * energyClassBuff.percentBonus) + energyClassBuff.flatBonus);
        }

        return energyRegenTimeSecondsDbl;
    }

    public String getExpansionDirection() {
        return player.expansionDirection;
    }

    public Date getExpansionTimeStarted() {
        return player.expansionTimeStarted;
    }

    public int getExperience() {
        return player.experience;
    }

    public String getFriendID() {
        return player.friendId;
    }

    public int getGold() {
        return player.gold;
    }

    public int getGoldSpent() {
        return player.goldSpent;
    }

    /**
     * Get the player's health: time calculated
     */
    public int getHealth() {
        // Health ticks use the settings interval with the 60-second fallback and no class buff.
        final double healthTickMs = getHealthRegenTimeSecs() * 1000;
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        if (mLastUpdateHealthTime == null) {
            mLastUpdateHealthTime = now;
        }
        // Time before the reference, which gives a negative difference, counts as zero rather than
        // lowering health.
        long healthDeltaTime = Math.max(now.getTime() - mLastUpdateHealthTime.getTime(), 0);
        // Example: 130000 ms elapsed on a 60000 ms tick is 2 intervals; with healthPerTick 5 and a
        // stored 40 the result is 50, capped at getMaxHealth.
        int intervalsPassed = (int) Math.floor(healthDeltaTime / healthTickMs);
        int calcHealth = (intervalsPassed * GameManager.getInstance().settings.healthPerTick) + player.lastUpdateHealthValue;
        return Math.max(Math.min(calcHealth, getMaxHealth()), 0);
    }

    public long getHealthTickDuration() {
        // Casts to long before multiplying, so the millisecond value is computed in long
        // arithmetic.
        return ((long) getHealthRegenTimeSecs()) * 1000;
    }

    public int getHealthRegenTimeSecs() {
        // Any non-positive setting falls back to 60 seconds, which keeps the health divisions
        // finite and gives scheduleAtFixedRate the positive period it requires.
        return GameManager.getInstance().settings.healthRegenSeconds <= 0 ? 60 : GameManager.getInstance().settings.healthRegenSeconds;
    }

    public void addHealthObserver() {
        synchronized (observingLock) {
            // The check is taken before the increment so only the caller moving the count from
            // zero to one schedules the task; it fires at once with delay 0, then every health
            // tick, using the tick length read at that moment, so a later settings change does not
            // alter a running schedule.
            boolean isNotifierStopped = observing == 0;
            ++observing;
            // only enable the thread if we weren't already handling observers.
            if (isNotifierStopped)
                healthObservableNotifierFuture = healthObservableScheduler.scheduleAtFixedRate(healthObservableNotifier, 0, getHealthTickDuration(), TimeUnit.MILLISECONDS);
        }
    }

    public void deleteHealthObserver() {
        // Calls must be balanced with addHealthObserver: the future is cancelled only when the
        // count is exactly one before the decrement, and cancel(false) lets a broadcast already in
        // progress finish.
        synchronized (observingLock) {
            // if this is the last observer, cancel the runner.
            if (observing == 1)
                healthObservableNotifierFuture.cancel(false);
            // Decremented after the check, so the check sees the count that still includes this
            // caller.
            --observing;
        }
    }

    public String getImageBaseCacheKey() {
        return player.imageBaseCacheKey;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public int getImageVersion() {
        return player.imageVersion;
    }

    /**
     * Parses the raw invite VIP time; null when it is not set.
     */
    public Date getInviteVipTime() {
        // A null raw value yields null without calling parseDate; the string is parsed on each
        // call, not cached.
        if (player.rawInviteVipTime != null) {
            return ServerClock.getInstance().parseDate(player.rawInviteVipTime);
        } else {
            return null;
        }
    }

    public int getIsSpender() {
        return player.isSpender;
    }

    public Date getLastGameLoadTime() {
        return player.lastGameLoadTime;
    }

    public Date getLastUpdateEnergyTime() {
        return mLastUpdateEnergyTime;
    }

    public int getLastUpdateEnergyValue() {
        return player.lastUpdateEnergyValue;
    }

    public int getLastUpdateHealthValue() {
        return player.lastUpdateHealthValue;
    }

    public Date getLastUpdateStaminaTime() {
        return mLastUpdateStaminaTime;
    }

    public int getLastUpdateStaminaValue() {
        return player.lastUpdateStaminaValue;
    }

    public int getLengthExpansionLevel() {
        return player.lengthExpansionLevel;
    }

    public int getLevel() {
        return player.level;
    }

    public int getLevelUp() {
        return player.levelUp;
    }

    public int getMaxEnergy() {
        return player.maxEnergy;
    }

    public int getMaxHealth() {
        return player.maxHealth;
    }

    public int getMaxStamina() {
        return player.maxStamina;
    }

    public long getMoney() {
        return player.money;
    }

    public int getNumAttacksThisHour() {
        return player.numAttacksThisHour;
    }

    public int getNumberBuildingOwned() {
        return player.numberBuildingOwned;
    }

    public int getNumGameLoads() {
        return player.numGameLoads;
    }

    public String getOutfitBaseCacheKey() {
        return player.outfitBaseCacheKey;
    }

    public int getPaidClanSize() {
        return player.paidClanSize;
    }

    public Object getPayload() {
        return player.payload;
    }

    /**
     * Returns the backing record itself, so changes made through it show up in every getter here.
     */
    public Player getPlayer() {
        return player;
    }

    public String getPlayerID() {
        return player.playerId;
    }

    public String getPlayerIdCopy() {
        return player.playerIdCopy;
    }

    public String getRawInviteVipTime() {
        return player.rawInviteVipTime;
    }

    public String getRawLastUpdateEnergyTime() {
        return player.rawLastUpdateEnergyTime;
    }

    public String getRawLastUpdateHealthTime() {
        return player.rawLastUpdateHealthTime;
    }

    public String getRawLastUpdateStaminaTime() {
        return player.rawLastUpdateStaminaTime;
    }

    public int getRespect() {
        return player.respect;
    }

    public int getServerSequenceNum() {
        return player.serverSequenceNum;
    }

    public int getSkillPoints() {
        return player.skillPoints;
    }

    public int getSkillPointsSpent() {
        return player.skillPointsSpent;
    }

    /**
     * Get the player's stamina: time calculated
     */
    public int getStamina() {
        double staminaTickSecondsDbl = GameManager.getInstance().settings.staminaRegenSeconds * 1000;
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        if (mLastUpdateStaminaTime == null) {
            mLastUpdateStaminaTime = now;
        }
        //Check to make sure the difference is not negative
        long staminaDeltaTime = Math.max(now.getTime() - mLastUpdateStaminaTime.getTime(), 0);

        CharacterClassBuff staminaCharacterClassBuff = getCharacterClassBuffStaminaRegeneration();
        if (staminaCharacterClassBuff != null) {
            // Same buff formula as energy; getStaminaTickDuration repeats it and must stay in
            // step.
            staminaTickSecondsDbl = Math.floor(staminaTickSecondsDbl - (staminaTickSecondsDbl * staminaCharacterClassBuff.percentBonus) + staminaCharacterClassBuff.flatBonus);
        }

        int intervalsPassed = (int) Math.floor((staminaDeltaTime / staminaTickSecondsDbl));
        // Example: 100000 ms elapsed on a 45000 ms interval gives 2 intervals; with staminaPerTick
        // 1 and a stored 3 the result is 5, capped at getMaxStamina.
        int calcStamina = (intervalsPassed * GameManager.getInstance().settings.staminaPerTick) + player.lastUpdateStaminaValue;
        return Math.max(Math.min(calcStamina, getMaxStamina()), 0);
    }

    public int getStaminaCostToFight() {
        return player.staminaCostToFight;
    }

    /**
     * Stamina tick duration in milliseconds
     *
     * @return duration in milliseconds
     */
    public double getStaminaTickDuration() {
        double staminaTickSecondsDbl = GameManager.getInstance().settings.staminaRegenSeconds * 1000;
        CharacterClassBuff staminaCharacterClassBuff = getCharacterClassBuffStaminaRegeneration();
        if (staminaCharacterClassBuff != null) {
            staminaTickSecondsDbl = Math.floor(staminaTickSecondsDbl - (staminaTickSecondsDbl * staminaCharacterClassBuff.percentBonus) + staminaCharacterClassBuff.flatBonus);
        }

        return staminaTickSecondsDbl;
    }

    public long getStatArmorPurchased() {
        return player.statArmorPurchased;
    }

    public long getStatBossesBeaten() {
        return player.statBossesBeaten;
    }

    public long getStatBuildingCollectCount() {
        return player.statBuildingCollectCount;
    }

    public long getStatBuildingsPurchased() {
        return player.statBuildingsPurchased;
    }

    public long getStatCarsPurchased() {
        return player.statCarsPurchased;
    }

    public long getStatExpansionsPurchased() {
        return player.statExpansionsPurchased;
    }

    public long getStatFightsLost() {
        return player.statFightsLost;
    }

    public long getStatFightsLostAsAttacker() {
        return player.statFightsLostAsAttacker;
    }

    public long getStatFightsLostAsDefender() {
        return player.statFightsLostAsDefender;
    }

    public long getStatFightsMoneyAttackLost() {
        return player.statFightsMoneyAttackLost;
    }

    public long getStatFightsMoneyAttackWon() {
        return player.statFightsMoneyAttackWon;
    }

    public long getStatFightsMoneyDefenseLost() {
        return player.statFightsMoneyDefenseLost;
    }

    public long getStatFightsMoneyDefenseWon() {
        return player.statFightsMoneyDefenseWon;
    }

    public long getStatFightsWon() {
        return player.statFightsWon;
    }

    public long getStatFightsWonAsAttacker() {
        return player.statFightsWonAsAttacker;
    }

    public long getStatFightsWonAsDefender() {
        return player.statFightsWonAsDefender;
    }

    public long getStatGunsPurchased() {
        return player.statGunsPurchased;
    }

    public long getStatItemsPurchased() {
        return player.statItemsPurchased;
    }

    public long getStatJobsCompleted() {
        return player.statJobsCompleted;
    }

    public long getStatJobsFailed() {
        return player.statJobsFailed;
    }

    public long getStatJobsMoneyEarned() {
        return player.statJobsMoneyEarned;
    }

    public long getStatMeleePurchased() {
        return player.statMeleePurchased;
    }

    public long getStatMoneyEarned() {
        return player.statMoneyEarned;
    }

    public long getStatPropsPurchased() {
        return player.statPropsPurchased;
    }

    public long getStatRespectEarned() {
        return player.statRespectEarned;
    }

    public long getStatRobsMoneyLost() {
        return player.statRobsMoneyLost;
    }

    public long getStatRobsMoneyWon() {
        return player.statRobsMoneyWon;
    }

    public int getSteel() {
        return player.steel;
    }

    public Date getTimeCreated() {
        return player.timeCreated;
    }

    public String getTimeOfFirstAttack() {
        return player.timeOfFirstAttack;
    }

    public Date getTimeUpdated() {
        return player.timeUpdated;
    }

    public int getTotalBuildingArea() {
        return player.totalBuildingArea;
    }

    public int getTotalPropArea() {
        return player.totalPropArea;
    }

    public String getTownName() {
        return player.townName;
    }

    public String getUniqueId() {
        return player.uniqueId;
    }

    public String getUsername() {
        return player.username;
    }

    public int getVersion() {
        return player.version;
    }

    public int getWidthExpansionLevel() {
        return player.widthExpansionLevel;
    }

    public boolean isBanned() {
        return player.banned;
    }

    public boolean isFightable() {
        return mIsFightable;
    }

    public boolean isGameAccountCreated() {
        return player.gameAccountCreated;
    }

    public boolean isTestAccount() {
        return player.testAccount;
    }

    public boolean isTutorialComplete() {
        return player.tutorialComplete;
    }

    public long millisUntilHealth(int health) {
        // Current health comes from GameManager's player, not from this object's fields, while the
        // interval comes from this object's getHealthRegenTimeSecs.
        final int healthPerInterval = GameManager.getInstance().settings.healthPerTick;
        final int healthTickSecs = getHealthRegenTimeSecs();
        final int healthDelta = health - GameManager.getInstance().player.getHealth();

        // A target at or below current health, or a non-positive per-tick amount, returns 0 at
        // once, which also keeps the division below from dividing by zero.
        if (healthDelta <= 0 || healthPerInterval <= 0) return 0;
        int ticksUntilHealth = (int) Math.floor(healthDelta / healthPerInterval);

        // if there is remainder, then extra tck
        if (healthDelta % healthPerInterval != 0) ++ticksUntilHealth;

        // Whole ticks are counted with a remainder rounded up, and one tick is dropped because
        // millisUntilNextHealthTick supplies the wait for the first one. Example: target 65,
        // current 40, 10 per tick, 60 s interval: 25 / 10 is 2, the remainder 5 makes 3, minus one
        // gives 2, so the result is 120000 ms plus the time to the next tick.
        --ticksUntilHealth; // first tick is now if that makes since--could be rolling over as we speak.

        // returns the total number of ms to wait, starting from now.
        return (long) (ticksUntilHealth * healthTickSecs * 1000 + millisUntilNextHealthTick());
    }

    public double millisUntilNextEnergyTick() {
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        // A missing update time is filled in with now first, as in the health and stamina versions.
        if (mLastUpdateEnergyTime == null) {
            mLastUpdateEnergyTime = now;
        }
        // Negative elapsed time is clamped to zero, so right after an update the full interval is
        // returned.
        double timeDiff = Math.max(0, now.getTime() - mLastUpdateEnergyTime.getTime());
        // The buffed tick length in milliseconds, as in getEnergy.
        final double energyRegenTimeSecondsDbl = getEnergyTickDuration();
        // Equals the interval minus the time already spent in the current one. Example: interval
        // 60000 ms, 130000 ms elapsed: 130000 - 60000 - 60000 * 2 = -50000, absolute value 50000
        // ms. At an exact multiple of the interval the result is the whole interval, not zero.
        return Math.abs(timeDiff - energyRegenTimeSecondsDbl - energyRegenTimeSecondsDbl * Math.floor(timeDiff / energyRegenTimeSecondsDbl));
    }

    public double millisUntilNextHealthTick() {
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        if (mLastUpdateHealthTime == null) {
            mLastUpdateHealthTime = now;
        }
        final double timeDiff = Math.max(0, now.getTime() - mLastUpdateHealthTime.getTime());
        final double healthRegenTimeSecondsDbl = getHealthRegenTimeSecs() * 1000.00;
        // Same remainder formula as the energy version, but with the unbuffed health interval in
        // milliseconds, matching getHealth.
        return Math.abs(timeDiff - healthRegenTimeSecondsDbl - healthRegenTimeSecondsDbl * Math.floor(timeDiff / healthRegenTimeSecondsDbl));
    }

    public double millisUntilNextStaminaTick() {
        Date now = new Date(ServerClock.getInstance().getServerTimeMillis());
        if (mLastUpdateStaminaTime == null) {
            mLastUpdateStaminaTime = now;
        }
        double timeDiff = Math.max(0, now.getTime() - mLastUpdateStaminaTime.getTime());
        // Uses the buffed tick length from getStaminaTickDuration, matching getStamina.
        final double staminaTickSecondsDbl = getStaminaTickDuration();
        return Math.abs(timeDiff - staminaTickSecondsDbl - staminaTickSecondsDbl * Math.floor(timeDiff / staminaTickSecondsDbl));
    }

    public void setAbTestGroups(String abTestGroups) {
        player.abTestGroups = abTestGroups;
    }

    public void setAttack(int attack) {
        player.attack = attack;
    }

    public void setAvailableVipInvites(int availableVipInvites) {
        player.availableVipInvites = availableVipInvites;
    }

    public void setBankBalance(long bankBalance) {
        player.bankBalance = bankBalance;
    }

    public void setBanned(boolean isBanned) {
        player.banned = isBanned;
    }

    public void setBuildingRobsLost(int numRobbed) {
        player.buildingRobsLost = numRobbed;
    }

    public void setBuildingRobsWon(int numRobbedFrom) {
        player.buildingRobsWon = numRobbedFrom;
    }

    public void setCharacterClassId(int characterClassId, List<CharacterClassBuff> buffs) {
        // Replaces the buff list wholesale, null included, so later buff lookups see only this
        // list, filtered by the new class id.
        mCharacterClassBuffs = buffs;
        player.characterClassId = characterClassId;
    }

    public void setClanSize(int clanSize) {
        player.clanSize = clanSize;
    }

    public void setDatabaseId(String databaseId) {
        player.databaseId = databaseId;
    }

    public void setDefaultDeathAnimation(String defaultDeathAnimation) {
        mDefaultDeathAnimation = defaultDeathAnimation;
    }

    public void setDefense(int defense) {
        player.defense = defense;
    }

    public void setDiamond(int diamond) {
        player.diamond = diamond;
    }

    public void setExpansionDirection(String expansionDirection) {
        player.expansionDirection = expansionDirection;
    }

    public void setExpansionTimeStarted(Date expansionTimeStarted) {
        player.expansionTimeStarted = expansionTimeStarted;
    }

    public void setExperience(int experience) {
        player.experience = experience;
    }

    public void setFightable(boolean isFightable) {
        mIsFightable = isFightable;
    }

    public void setFriendID(String friendId) {
        player.friendId = friendId;
    }

    public void setGameAccountCreated(boolean gameAccountCreated) {
        player.gameAccountCreated = gameAccountCreated;
    }

    public void setGold(int gold) {
        player.gold = gold;
    }

    public void setGoldSpent(int goldSpent) {
        player.goldSpent = goldSpent;
    }

    public void setImageBaseCacheKey(String imageBaseCacheKey) {
        player.imageBaseCacheKey = imageBaseCacheKey;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setImageVersion(int imageVersion) {
        player.imageVersion = imageVersion;
    }

    public void setIsSpender(int isSpender) {
        player.isSpender = isSpender;
    }

    public void setLastGameLoadTime(Date lastGameLoadTime) {
        player.lastGameLoadTime = lastGameLoadTime;
    }

    public void setLastUpdateEnergyTime(Date updateEnergyTime) {
        // Sets the date and its raw string together so a later setLastUpdateTimeFromRaw yields the
        // same time; ServerClock decides the string format.
        mLastUpdateEnergyTime = updateEnergyTime;
        player.rawLastUpdateEnergyTime = ServerClock.getInstance().formatDate(mLastUpdateEnergyTime);
    }

    public void setLastUpdateEnergyValue(int updatedEnergy) {
        player.lastUpdateEnergyValue = updatedEnergy;
    }

    public void setLastUpdateStaminaTime(Date updateStaminaTime) {
        // Same pairing of date and raw string as the energy setter above.
        mLastUpdateStaminaTime = updateStaminaTime;
        player.rawLastUpdateStaminaTime = ServerClock.getInstance().formatDate(mLastUpdateStaminaTime);
    }

    public void setLastUpdateStaminaValue(int updatedStamina) {
        player.lastUpdateStaminaValue = updatedStamina;
    }

    /**
     * Parses the raw energy, health and stamina timestamps into the date fields.
     */
    protected void setLastUpdateTimeFromRaw() {
        // Overwrites all three date fields from the current Player, discarding any date set since
        // the last parse; the Player constructor and setPlayer call it.
        mLastUpdateEnergyTime = ServerClock.getInstance().parseDate(player.rawLastUpdateEnergyTime);
        mLastUpdateHealthTime = ServerClock.getInstance().parseDate(player.rawLastUpdateHealthTime);
        mLastUpdateStaminaTime = ServerClock.getInstance().parseDate(player.rawLastUpdateStaminaTime);
    }

    public void setLengthExpansionLevel(int lengthExpansionLevel) {
        player.lengthExpansionLevel = lengthExpansionLevel;
    }

    public void setLevel(int level) {
        player.level = level;
    }

    public void setLevelUp(int levelUp) {
        player.levelUp = levelUp;
    }

    public void setMaxEnergy(int energy) {
        player.maxEnergy = energy;
    }

    public void setMaxStamina(int stamina) {
        player.maxStamina = stamina;
    }

    public void setMoney(long money) {
        player.money = money;
    }

    public void setNumAttacksThisHour(int attacksThisHour) {
        player.numAttacksThisHour = attacksThisHour;
    }

    public void setNumberBuildingOwned(int buildingOwned) {
        player.numberBuildingOwned = buildingOwned;
    }

    public void setNumGameLoads(int loads) {
        player.numGameLoads = loads;
    }

    public void setOutfitBaseCacheKey(String outfitSpriteImageBase) {
        player.outfitBaseCacheKey = outfitSpriteImageBase;
    }

    public void setPaidClanSize(int clanSize) {
        player.paidClanSize = clanSize;
    }

    public void setPayload(Object payload) {
        player.payload = payload;
    }

    /**
     * Health is read before and after swapping in the new Player so the health broadcast goes out
     * only when the value the player sees changes. The date fields are re-parsed from the new
     * Player's raw timestamps before the second read.
     */
    public void setPlayer(Player player, List<CharacterClassBuff> buffs) {
        // Read with the old Player and old reference time, before anything is swapped.
        int oldHealth = getHealth();

        this.player = player;
        // Reparses before the second health read so it uses the new Player's update time rather
        // than the old date.
        setLastUpdateTimeFromRaw();

        int newHealth = getHealth();

        // Buffs are applied after both health reads; health does not use buffs, so the comparison
        // is unaffected.
        setCharacterClassId(player.characterClassId, buffs);

        // Sends the same intent as the periodic notifier, but on the calling thread and only when
        // the visible health differs.
        if (oldHealth != newHealth) {
            Intent intent = new Intent(CCPlayer.PLAYER_HEALTH_FILTER_STRING);
            LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(intent);
        }

    }

    public void setPlayerID(String playerId) {
        player.playerId = playerId;
    }

    public void setPlayerIdCopy(String playerIdCopy) {
        player.playerIdCopy = playerIdCopy;
    }

    public void setRawInviteVipTime(String inviteVipTime) {
        player.rawInviteVipTime = inviteVipTime;
    }

    public void setRawLastUpdateEnergyTime(String rawLastUpdateEnergyTime) {
        // Writes only the raw string; getEnergy keeps using the previous date until
        // setLastUpdateTimeFromRaw or setLastUpdateEnergyTime runs.
        player.rawLastUpdateEnergyTime = rawLastUpdateEnergyTime;
    }

    public void setRawLastUpdateStaminaTime(String rawLastUpdateStaminaTime) {
        // Writes only the raw string; getStamina keeps the previous date until a reparse or
        // setLastUpdateStaminaTime.
        player.rawLastUpdateStaminaTime = rawLastUpdateStaminaTime;
    }

    public void setRespect(int respect) {
        player.respect = respect;
    }

    public void setServerSequenceNum(int serverSequenceNum) {
        player.serverSequenceNum = serverSequenceNum;
    }

    public void setSkillPoints(int skillPoints) {
        player.skillPoints = skillPoints;
    }

    public void setSkillPointsSpent(int skillPointsSpent) {
        player.skillPointsSpent = skillPointsSpent;
    }

    public void setStaminaCostToFight(int staminaCostToFight) {
        player.staminaCostToFight = staminaCostToFight;
    }

    public void setStatArmorPurchased(long statArmorPurchased) {
        player.statArmorPurchased = statArmorPurchased;
    }

    public void setStatBossesBeaten(long statBossesBeaten) {
        player.statBossesBeaten = statBossesBeaten;
    }

    public void setStatBuildingCollectCount(long statBuildingCollectCount) {
        player.statBuildingCollectCount = statBuildingCollectCount;
    }

    public void setStatBuildingsPurchased(long statBuildingsPurchased) {
        player.statBuildingsPurchased = statBuildingsPurchased;
    }

    public void setStatCarsPurchased(long statCarsPurchased) {
        player.statCarsPurchased = statCarsPurchased;
    }

    public void setStatExpansionsPurchased(long statExpansionsPurchased) {
        player.statExpansionsPurchased = statExpansionsPurchased;
    }

    public void setStatFightsLost(long statFightsLost) {
        player.statFightsLost = statFightsLost;
    }

    public void setStatFightsLostAsAttacker(long statFightsLostAsAttacker) {
        player.statFightsLostAsAttacker = statFightsLostAsAttacker;
    }

    public void setStatFightsLostAsDefender(long statFightsLostAsDefender) {
        player.statFightsLostAsDefender = statFightsLostAsDefender;
    }

    public void setStatFightsMoneyAttackLost(long statFightsMoneyAttackLost) {
        player.statFightsMoneyAttackLost = statFightsMoneyAttackLost;
    }

    public void setStatFightsMoneyAttackWon(long statFightsMoneyAttackWon) {
        player.statFightsMoneyAttackWon = statFightsMoneyAttackWon;
    }

    public void setStatFightsMoneyDefenseLost(long statFightsMoneyDefenseLost) {
        player.statFightsMoneyDefenseLost = statFightsMoneyDefenseLost;
    }

    public void setStatFightsMoneyDefenseWon(long statFightsMoneyDefenseWon) {
        player.statFightsMoneyDefenseWon = statFightsMoneyDefenseWon;
    }

    public void setStatFightsWon(long statFightsWon) {
        player.statFightsWon = statFightsWon;
    }

    public void setStatFightsWonAsAttacker(long statFightsWonAsAttacker) {
        player.statFightsWonAsAttacker = statFightsWonAsAttacker;
    }

    public void setStatFightsWonAsDefender(long statFightsWonAsDefender) {
        player.statFightsWonAsDefender = statFightsWonAsDefender;
    }

    public void setStatGunsPurchased(long statGunsPurchased) {
        player.statGunsPurchased = statGunsPurchased;
    }

    public void setStatItemsPurchased(long statItemsPurchased) {
        player.statItemsPurchased = statItemsPurchased;
    }

    public void setStatJobsCompleted(long statJobsWon) {
        player.statJobsCompleted = statJobsWon;
    }

    public void setStatJobsFailed(long statJobsLost) {
        player.statJobsFailed = statJobsLost;
    }

    public void setStatJobsMoneyEarned(long statJobsMoneyEarned) {
        player.statJobsMoneyEarned = statJobsMoneyEarned;
    }

    public void setStatMeleePurchased(long statMeleePurchased) {
        player.statMeleePurchased = statMeleePurchased;
    }

    public void setStatMoneyEarned(long statMoneyEarned) {
        player.statMoneyEarned = statMoneyEarned;
    }

    public void setStatPropsPurchased(long statPropsPurchased) {
        player.statPropsPurchased = statPropsPurchased;
    }

    public void setStatRespectEarned(long statRespectEarned) {
        player.statRespectEarned = statRespectEarned;
    }

    public void setStatRobsMoneyLost(long statRobsMoneyLost) {
        player.statRobsMoneyLost = statRobsMoneyLost;
    }

    public void setStatRobsMoneyWon(long statRobsMoneyWon) {
        player.statRobsMoneyWon = statRobsMoneyWon;
    }

    public void setSteel(int steel) {
        player.steel = steel;
    }

    public void setTestAccount(boolean isTestAccount) {
        player.testAccount = isTestAccount;
    }

    public void setTimeCreated(Date timeCreated) {
        player.timeCreated = timeCreated;
    }

    public void setTimeOfFirstAttack(String timeOfFirstAttack) {
        player.timeOfFirstAttack = timeOfFirstAttack;
    }

    public void setTimeUpdated(Date timeUpdated) {
        player.timeUpdated = timeUpdated;
    }

    public void setTotalBuildingArea(int totalBuildingArea) {
        player.totalBuildingArea = totalBuildingArea;
    }

    @JsonProperty("total_prop_area")
    public void setTotalPropArea(int totalPropArea) {
        player.totalPropArea = totalPropArea;
    }

    public void setTownName(String townName) {
        player.townName = townName;
    }

    public void setTutorialComplete(boolean tutorial) {
        player.tutorialComplete = tutorial;
    }

    public void setUniqueId(String uniqueId) {
        player.uniqueId = uniqueId;
    }

    public void setUsername(String username) {
        player.username = username;
    }

    public void setVersion(int version) {
        player.version = version;
    }

    public void setWidthExpansionLevel(int widthExpansionLevel) {
        player.widthExpansionLevel = widthExpansionLevel;
    }

    /**
     * Update the player's data with a JSON string using the objectReader
     *
     * @param playerJson JSON string of player
     */
    public void updateWithJsonString(String playerJson) {
        // The shared application mapper is used, so its configuration, such as how unknown keys
        // are treated, governs this update.
        ObjectMapper playerMapper = RPGPlusApplication.getObjectMapper();
        try {
            // readerForUpdating applies the JSON onto this existing object instead of creating a
            // new one; keys absent from the JSON leave their fields untouched.
            playerMapper.readerForUpdating(this).readValue(playerJson);
        } catch (JsonParseException e) {
            // Both Jackson exception types extend IOException, so their catches must come before
            // the IOException one; in every case the error is printed and swallowed, and the
            // caller gets no signal that the update failed.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
