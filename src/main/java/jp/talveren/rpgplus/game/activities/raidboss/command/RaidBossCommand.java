/*
 * Base for every raid boss command. It holds the operator names and the single service name that
 * subclasses pass to Command, plus an optional BossAlertController. Each subclass's execute()
 * calls this execute() first, so the controller, when one is given, is acquired before the request
 * is built.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import unnamed.BossAlertController;

/**
 * Base class for raid boss commands, containing common functionality for all commands.
 */
public abstract class RaidBossCommand {

    // Main operators
    public static final String GET_ACTIVE_BOSSES = "get_active_bosses";
    public static final String GET_COMPLETED_FIGHTS = "get_complete_fights";
    public static final String GET_EVENT_DETAILS = "get_current_or_next_event_details";
    public static final String ATTACK = "attack";
    public static final String SUMMON_RAID_BOSS = "summon_boss";

    // Additional operators
    public static final String GET_PLAYER_LOOTS = "get_player_loots";
    public static final String GET_ACTIVE_FIGHTS = "get_active_fights";
    public static final String GET_RAID_BOSS_INFO = "get_raid_boss_info";
    public static final String GET_FIGHT_LEADERBOARD = "get_fight_leaderboard";
    public static final String GET_EVENT_LEADERBOARD = "get_guild_leaderboard";
    public static final String GET_EVENT_GUILD_DETAILS = "get_event_guild_details";
    public static final String BUY_TOKENS = "buy_tokens";
    public static final String GET_LOOT_TABLE = "get_loot_table";
    public static final String DONATE_TOKEN = "donate_token";
    public static final String COLLECT_TOKEN = "collect_token";
    public static final String REFILL_HEALTH = "refill_health";

    // Service name
    public static final String SERVICE_NAME = "raidboss.raidbosses";

    /**
     * Null when built through the no-argument constructor, which every subclass here uses except
     * RetrieveGuildDetailsCommand; in that case execute() does nothing.
     */
    private final BossAlertController progressBarManager;

    public RaidBossCommand() {
        this(null);
    }

    public RaidBossCommand(BossAlertController progressBarManager) {
        super();
        this.progressBarManager = progressBarManager;
    }

    /**
     * Runs the command; the base implementation only notifies the progress bar manager, if one is set.
     */
    public void execute() {
        // Skipped when no controller was given.
        if (this.progressBarManager != null) {
            this.progressBarManager.acquire();
        }
    }
}
