/*
 * STAND-IN GAME SERVER, its events part (not the game's real server): the goals, news, events and
 * chat that the stand-in announces to a player, and the answers to those screens' commands.
 * Goals, news and the events come from the game-data database (tables goal, goal_requirement, news,
 * raidboss_event, raidboss_boss, raidboss_loot, epic_boss, worlddomination_event, kinghill_event, kinghill_units,
 * leaderboard_reward, lockbox_event); each event runs from the server's start for its duration_hours,
 * the hardcore boss event only with the setting gameserver.hardcoreBoss=true (a system property), and
 * the running boss (the hardcore one while its event runs, else the epic boss) is announced once a
 * session while it lives. The leaderboard_reward rows make the boards the login announces. A goal is
 * completed when the command its requirement names is carried out and succeeds (goal_requirement.command, with
 * the target in the first parameter's param_name, or the first parameter itself when it names none),
 * each command counted announcing the open goals' progress. Each player's fights, health, tokens, deploys,
 * world domination points and battles, hardcore boss damage by round, lockbox cooldown and chat
 * mutes, and each guild's alliance city, raid boss tokens and king of the hill war, are kept in
 * memory; a guild that declares war (world domination or king of the hill) is paired with another
 * guild it holds, and a king of the hill war is told to the members' open chat connections, declared at once, its
 * start a second later and its end (once its war_duration_minutes have passed on the server's clock) with its
 * result, whose rank rewards are paid. Chat
 * goes through Chat, a websocket endpoint on the loopback. A server whose game-data database lacks
 * these tables (or has none) announces the chat alone.
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Events {
    private final GameServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, PlayerEvents> playersById = new HashMap<String, PlayerEvents>();
    /** Each guild's alliance city, by guild id. */
    private final Map<String, AllianceCity> citiesByGuild = new HashMap<String, AllianceCity>();
    /** The raid boss tokens each guild was given, by guild id. */
    private final Map<String, Long> raidBossGuildTokens = new HashMap<String, Long>();
    /** The raid boss fights each guild won, by guild id: each as the attack that beat the boss answered it (complete_fight). */
    private final Map<String, List<ObjectNode>> raidBossCompletedFights = new HashMap<String, List<ObjectNode>>();
    /** Each guild's king of the hill war (started a second after declare_war), by guild id. */
    private final Map<String, Long> kingOfTheHillWarStart = new HashMap<String, Long>();
    /** When each guild's king of the hill war that has not started yet was declared, by guild id. */
    private final Map<String, Long> kingOfTheHillWarDeclared = new HashMap<String, Long>();
    /** The guilds that declared war in world domination (opted in), by guild id. */
    private final Set<String> worldDominationOptedIn = new HashSet<String>();
    /** Each guild's last world domination war, by guild id (both guilds of a war share it). */
    private final Map<String, WorldDominationWar> worldDominationWars = new HashMap<String, WorldDominationWar>();
    /** The guild each guild's king of the hill war was paired with, by guild id. */
    private final Map<String, String> kingOfTheHillRival = new HashMap<String, String>();
    /** The start of each guild's king of the hill war whose end was told, by guild id. */
    private final Map<String, Long> kingOfTheHillWarEndTold = new HashMap<String, Long>();
    /** Looks each second for king of the hill wars to start and for wars whose time has passed on the server's clock. */
    private final ScheduledExecutorService warClock = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    /** The lockpick kits of a lockbox event, in the order the client numbers them from 1. */
    private static final String[] LOCKPICK_KITS = {"novice", "expert", "master", "vip"};
    /** The ac_building_id of each kind of alliance city building, as the client's map opens their screens (7 and up: resources). */
    private static final int AC_MONUMENT = 2;
    private static final int AC_RESEARCH = 3;
    private static final int AC_BOOST = 4;
    private static final int AC_STORE = 5;
    private static final int AC_MATERIAL = 6;
    private Chat chat;
    /** Every event runs from this time (the server's start) for its duration_hours. */
    private long eventsStart;
    /** Whether the server's game-data database holds the events' tables (a server without one announces only the chat). */
    private boolean servesEvents;
    /** Whether the hardcore boss event runs (the system property gameserver.hardcoreBoss=true). */
    private boolean hardcoreBossRuns;

    /** A world domination war of two guilds: its id, start, and each guild's points and shield, by guild id. */
    private static final class WorldDominationWar {
        long id;
        long start;
        final Map<String, Long> points = new LinkedHashMap<String, Long>();
        final Map<String, Long> shields = new HashMap<String, Long>();
    }

    /** What this part keeps of one player. */
    private static final class PlayerEvents {
        /** The session whose answers announced the goals in announcedGoals. */
        String session;
        final Set<Integer> announcedGoals = new HashSet<Integer>();
        final Map<Integer, Integer> requirementProgress = new HashMap<Integer, Integer>();
        final Set<Integer> completedGoals = new HashSet<Integer>();
        /** Goals completed since the last answer, announced in the next one. */
        final List<Integer> newlyCompleted = new ArrayList<Integer>();
        /** Whether a command counted towards a goal since the last answer, which then announces the open goals' progress. */
        boolean goalsProgressed;
        long raidBossHealth = -1;
        long raidBossDamage;
        int raidBossAmmoSpent;
        long raidBossDonated;
        /** The session and the boss of the last new_epic_boss announced to the player ("session/boss id"). */
        String announcedEpicBoss;
        /** Each epic boss's health as this player has fought it, by boss id. */
        final Map<Integer, Long> epicBossHealth = new HashMap<Integer, Long>();
        /** The damage the player dealt the hardcore boss in each round (day) of its event, by round from 1. */
        final Map<Integer, Long> hardcoreBossDamage = new TreeMap<Integer, Long>();
        long epicBossPlayerHealth = -1;
        /** Since when the player's boss health regenerates (health_regeneration_amount per eb_health_regeneration_time_secs). */
        long epicBossHealthMillis;
        /** The raid boss the guild's fight is against (0: the event's first), the player's tokens and health for it. */
        int raidBossId;
        long raidBossTokens;
        long raidBossPlayerHealth = -1;
        /** Since when the player's raid boss health regenerates (one point per rb_health_regeneration_time_secs). */
        long raidBossHealthMillis;
        /** The player's health for world domination battles (-1: full), the points and attacks the player won, the battles won and lost. */
        long worldDominationHealth = -1;
        /** Since when the player's world domination health regenerates (health_regeneration_amount per wd_health_regeneration_time_secs). */
        long worldDominationHealthMillis;
        long worldDominationPoints;
        int worldDominationAttacksWon;
        int worldDominationBattlesWon;
        int worldDominationBattlesLost;
        /** The player's king of the hill deploys left, when they were last counted, and the points deployed on each node. */
        int kingOfTheHillDeploys = -1;
        long kingOfTheHillDeploysMillis;
        final Map<Integer, Long> kingOfTheHillPoints = new TreeMap<Integer, Long>();
        int lockboxesOpened;
        /** When the player may open the next lockbox. */
        long lockboxUnlockableMillis;
        /** The allegiance the player earned with the alliance city's productions. */
        long allegiance;
        /** The player's record, for the guild and the names on the guild's boards. */
        GameServer.PlayerRecord player;
        final ArrayNode muteList = new ObjectMapper().createArrayNode();
        String uplinkToken;
        /** The answer of a player_sync in this batch, which gets the newspaper once it is filled. */
        ObjectNode syncAnswer;
    }

    Events(GameServer server) {
        this.server = server;
    }

    void start() {
        eventsStart = server.now();
        hardcoreBossRuns = Boolean.getBoolean("gameserver.hardcoreBoss");
        try (Connection gameData = server.openGameData()) {
            servesEvents = !rows(gameData, "SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'goal'").isEmpty();
        } catch (SQLException e) {
            servesEvents = false;
        }
        chat = new Chat();
        chat.start();
        try {
            chat.listening.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        warClock.scheduleWithFixedDelay(this::startKingOfTheHillWars, 1, 1, TimeUnit.SECONDS);
        warClock.scheduleWithFixedDelay(this::endKingOfTheHillWars, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        warClock.shutdownNow();
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized PlayerEvents state(GameServer.PlayerRecord player) {
        PlayerEvents state = playersById.get(player.playerId);
        if (state == null) {
            state = new PlayerEvents();
            playersById.put(player.playerId, state);
        }
        state.player = player;
        return state;
    }

    /** Fills the answer of a command of the events' services; false for any other command. */
    boolean answer(String call, JsonNode command, GameServer.PlayerRecord player, ObjectNode answer) {
        if (!servesEvents) {
            return false;
        }
        JsonNode params = command.path("params");
        PlayerEvents state = state(player);
        try (Connection gameData = server.openGameData()) {
            ObjectNode result = mapper.createObjectNode();
            switch (call) {
                case "profile.profile:player_sync":
                    // GameServer fills the sync's return value; the newspaper is added to it with the metadata.
                    state.syncAnswer = answer;
                    return false;
                case "raidboss.raidbosses:get_active_fights":
                    result.setAll(raidBossUpdate(gameData, player, state));
                    break;
                case "raidboss.raidbosses:get_event_guild_details":
                    result.set("event_guild", raidBossGuild(gameData, player, state));
                    break;
                case "raidboss.raidbosses:attack":
                    return raidBossAttack(gameData, params, player, state, answer);
                case "raidboss.raidbosses:get_complete_fights": {
                    // The guild's fights whose boss was defeated, as kept when the boss's health reached 0; the stand-in keeps no loot history.
                    ArrayNode fights = result.putArray("fights");
                    fights.addAll(raidBossCompletedFights.getOrDefault(guildId(state), Collections.<ObjectNode>emptyList()));
                    result.putObject("player_guild_fights_history");
                    break;
                }
                case "raidboss.raidbosses:summon_boss":
                    return summonRaidBoss(gameData, params, player, state, answer);
                case "raidboss.raidbosses:buy_tokens":
                case "raidboss.raidbosses:donate_token":
                case "raidboss.raidbosses:refill_health":
                    return raidBossTokens(gameData, call, params, player, state, answer);
                case "raidboss.raidbosses:get_fight_leaderboard":
                    result.putArray("leaderboard").add(fightPlayer(raidBossFight(gameData, player, state), player, state));
                    break;
                case "raidboss.raidbosses:get_guild_leaderboard":
                    result.set("leaderboard", raidBossGuildBoard(gameData, player, state));
                    break;
                case "epicbosses.epicbosses:attack":
                    return epicBossAttack(gameData, params, player, state, answer);
                case "epicbosses.epicbosses:refill_health":
                case "epicbosses.epicbosses:use_health_from_inventory": {
                    // A refill costs the boss's refill_cost gold; a pack used is one of the running boss's health packs the player owns.
                    ObjectNode boss = runningEpicBoss(gameData, state);
                    boolean refill = call.endsWith(":refill_health");
                    int pack = row(gameData, "SELECT id FROM item WHERE type = ?", boss.path("is_hardcore_boss").asBoolean() ? "hcb_health" : "epicbosshealth").path("id").asInt();
                    if (refill ? boss.path("refill_cost").asLong() > player.gold : player.items.getOrDefault(pack, 0L) < 1) {
                        // Refused with the message the client shows, as items:buy_and_apply and use_inventory_item are.
                        answer.put("success", false);
                        answer.set("return_value", mapper.createObjectNode().put("message", refill ? "You don't have enough gold." : "You don't have this item."));
                        return true;
                    }
                    refillHealth(player, "epicbosshealth");
                    server.applyDelta(player, refill ? mapper.createObjectNode().put("gold", -boss.path("refill_cost").asInt())
                            : mapper.createObjectNode().set("player_item_quantity_deltas", mapper.createObjectNode().put(String.valueOf(pack), -1)));
                    result.set("player_resources", playerResources(player, state));
                    break;
                }
                case "dailygrouprank.dailygrouprank:get_current_daily_group_rank_info": {
                    result.set("daily_group_rank_info", dailyGroupRanks(gameData, hardcoreBossRound()));
                    ObjectNode hardcore = epicBoss(gameData, true, state);
                    result.putObject("epic_boss_info").put("name", hardcore.path("boss_name").asText()).put("bio_text", hardcore.path("bio_text").asText())
                            .put("cache_key", hardcore.path("cache_key").asText()).put("boss_level", hardcore.path("boss_level").asInt());
                    break;
                }
                case "dailygrouprank.dailygrouprank:get_daily_group_rank_history": {
                    // The player's place in each round it fought the hardcore boss.
                    ArrayNode history = result.putArray("daily_group_rank_history");
                    for (int round : state.hardcoreBossDamage.keySet()) {
                        for (JsonNode rank : dailyGroupRanks(gameData, round)) {
                            if (rank.path("player_id").asText().equals(player.playerId)) {
                                history.add(((ObjectNode) rank).put("round", round));
                            }
                        }
                    }
                    break;
                }
                case "epicbosses.epicbosses:get_epic_boss_kill_count":
                    result.put("kill_count", state.epicBossHealth.containsValue(0L) ? 1 : 0);
                    break;
                case "worlddomination.worlddomination:get_event_details":
                    result.set("event_details", worldDomination(gameData, player));
                    break;
                case "leaderboards.leaderboards:get_rewards_for_leaderboard":
                    result.set("rewards", boardRewards(gameData, params.path(0).path("leaderboard_id").asInt()));
                    break;
                case "leaderboards.leaderboards:get_multiple_raid_boss_leaderboard_entities_and_near_entity_and_local_rewards":
                    result.set("entities", raidBossBoards(gameData, params.path(0), result.putObject("rewards")));
                    break;
                case "leaderboards.leaderboards:get_wd_event_leaderboards":
                case "leaderboards.leaderboards:get_leaderboard_entities_and_near_entity_and_local_rewards":
                case "leaderboards.leaderboards:get_guild_members_leaderboard_entities":
                    return worldDominationBoard(gameData, command.path("method").asText(), params, state, answer);
                case "kinghill.kinghill:get_event_details":
                    result.set("event_details", kingOfTheHill(gameData, player, state));
                    break;
                case "lockboxes.lockboxes:open_lockbox":
                case "lockboxes.lockboxes:reset_lockbox_cooldown":
                    return lockbox(gameData, call, params, player, state, answer);
                case "alliancecity.alliancecity:get_alliance_city_info":
                    result.set("alliance_city_info", allianceCityInfo(state));
                    break;
                case "uplink.uplink:subscribe":
                    result.set("uplink_info", uplinkInfo(player, state));
                    break;
                case "chat.chat:get_mute_list":
                    result.set("mute_list", state.muteList.deepCopy());
                    break;
                case "chat.chat:mute_player":
                    state.muteList.addObject().put("id", params.path(0).asLong()).put("muted_player_name", "Player " + params.path(0).asText());
                    result.set("mute_list", state.muteList.deepCopy());
                    break;
                case "chat.chat:unmute_player":
                    for (int i = state.muteList.size() - 1; i >= 0; i--) {
                        if (state.muteList.get(i).path("id").asText().equals(params.path(0).asText())) {
                            state.muteList.remove(i);
                        }
                    }
                    result.set("mute_list", state.muteList.deepCopy());
                    break;
                case "chat.chat:publish_message":
                    return publish(params, player, state, answer);
                case "chat.chat:channels_history":
                    result.set("channels_history", chat.history(channels(state)));
                    break;
                case "chat.chat:report_player":
                    break;
                default:
                    if (call.startsWith("alliancecity.alliancecity:")) {
                        return allianceCity(gameData, command.path("method").asText(), params, player, state, answer);
                    }
                    if (call.startsWith("worlddomination.worlddomination:")) {
                        return worldDominationCommand(gameData, command.path("method").asText(), params, player, state, answer);
                    }
                    if (call.startsWith("kinghill.kinghill:")) {
                        return kingOfTheHillCommand(gameData, command.path("method").asText(), params, player, state, answer);
                    }
                    return false;
            }
            answer.set("return_value", result);
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
    }

    /** Adds what the login answer announces of the events. */
    void addToLogin(ObjectNode result, GameServer.PlayerRecord player) {
        PlayerEvents state = state(player);
        result.putObject("chat").set("uplink_info", uplinkInfo(player, state));
        if (!servesEvents) {
            return;
        }
        try (Connection gameData = server.openGameData()) {
            result.set("newspaper", newspaper(gameData));
            ObjectNode details = result.with("event_details");
            ObjectNode raidBoss = row(gameData, "SELECT id, id AS event_id, name, description, duration_hours, token_id, refill_cost,"
                    + " goal_header_text, event_icon FROM raidboss_event ORDER BY id LIMIT 1");
            raidBoss.put("start_date", GameServer.formatDate(eventsStart)).put("is_available", true);
            details.set("raid_boss_event", raidBoss);
            details.set("raidboss_bosses", raidBosses(gameData));
            details.set("raidboss_event_player", raidBossPlayer(raidBoss.path("id").asInt(), player, state));
            details.putArray("raidboss_loot_table").addAll(rows(gameData, "SELECT * FROM raidboss_loot WHERE event_id = ?", raidBoss.path("id").asInt()));
            details.putArray("raid_boss_token");
            ObjectNode epicBoss = runningEpicBoss(gameData, state);
            // A defeated boss is no longer running: no boss is offered.
            details.set("epic_boss", epicBoss.path("boss_current_health").asLong() > 0 ? epicBoss : null);
            ObjectNode hardcore = epicBoss(gameData, true, state);
            long hardcoreEnd = eventsStart / 1000L + hardcore.path("duration_hours").asLong() * 3600L;
            if (hardcoreBossRuns) {
                details.putObject("hardcore_boss_event").put("event_id", hardcore.path("id").asInt())
                        .put("event_start_time", hardcore.path("battle_start_time").asLong())
                        .put("event_end_time", hardcoreEnd);
            }
            ObjectNode worldDomination = worldDomination(gameData, player);
            details.set("worlddomination_event_details", worldDomination);
            details.set("kinghill_event", kingOfTheHill(gameData, player, state));
            ObjectNode lockbox = row(gameData, "SELECT * FROM lockbox_event ORDER BY id LIMIT 1");
            // A plain lockbox event: the client's "" type ("invasion" is the other kind).
            lockbox.put("start_date", GameServer.formatDate(eventsStart)).put("is_available", 1).put("event_type", "");
            details.set("current_lockbox_event", lockbox);
            details.set("player_lockbox_event", playerLockboxEvent(gameData, player, state));
            details.putArray("lockbox_reward");
            result.putArray("current_leaderboards").addAll(rows(gameData, "SELECT MIN(id) AS id, leaderboard_type, leaderboard_type_id"
                    + " FROM leaderboard_reward GROUP BY leaderboard_type, leaderboard_type_id"));
            ObjectNode popups = result.putObject("startup_popups");
            popups.putArray("popup_names").add("lockbox_event").add("world_domination").add("raidboss_event");
            // World domination's popup names the running event's map (its country) and its war.
            popups.putArray("world_domination").add(worldDomination.path("event").path("country_name").asText())
                    .add(worldDomination.path("event").path("display_name").asText());
            if (!hardcoreBossRuns) {
                return;
            }
            // The hardcore boss event's start-up popup, which leads to its screen.
            // A win earns the points of the first rank of the boss's daily group.
            ((ArrayNode) popups.get("popup_names")).add("daily_group_rank_event_start");
            ObjectNode rank = row(gameData, "SELECT rank_points FROM daily_group_rank_daily_reward WHERE event_id = ? ORDER BY rank LIMIT 1",
                    hardcore.path("id").asInt());
            popups.putObject("daily_group_rank_event_detail").put("event_id", hardcore.path("id").asInt())
                    .put("is_hard_core_boss", true).put("event_end_time", hardcoreEnd).put("boss_name", hardcore.path("boss_name").asText())
                    .put("rank_points", rank.path("rank_points").asText());
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
    }

    /** Adds what every answer's metadata announces of the events. */
    void addToMetadata(ObjectNode metadata, GameServer.PlayerRecord player) {
        if (!servesEvents) {
            return;
        }
        PlayerEvents state = state(player);
        try (Connection gameData = server.openGameData()) {
            if (state.syncAnswer != null && state.syncAnswer.path("return_value").isObject()) {
                ((ObjectNode) state.syncAnswer.get("return_value")).set("newspaper", newspaper(gameData));
                state.syncAnswer = null;
            }
            goalUpdate(gameData, metadata, player, state);
            // The running boss, announced once a session or when it changes; a defeated one is not announced.
            ObjectNode boss = runningEpicBoss(gameData, state);
            if (boss.path("boss_current_health").asLong() > 0 && !(player.sessionId + "/" + boss.path("id").asInt()).equals(state.announcedEpicBoss)) {
                state.announcedEpicBoss = player.sessionId + "/" + boss.path("id").asInt();
                metadata.set("new_epic_boss", boss);
            }
            metadata.set("player_resources", playerResources(player, state));
            // The client takes the raid boss update only beside a random number pool.
            metadata.putObject("player_random_number_pool").putObject("random_numbers");
            metadata.set("raid_boss_update", raidBossUpdate(gameData, player, state));
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
    }

    /** The news of the game-data database, each dated its hours_ago before now. */
    private ObjectNode newspaper(Connection gameData) throws SQLException {
        ObjectNode newspaper = mapper.createObjectNode();
        ArrayNode feed = newspaper.putArray("feed");
        for (ObjectNode news : rows(gameData, "SELECT poster_username, message, hours_ago FROM news ORDER BY hours_ago")) {
            news.put("_explicitType", "newsfeed.SystemNewsFeedEntry");
            news.put("date", GameServer.formatDate(server.now() - news.remove("hours_ago").asLong() * 3600000L));
            feed.add(news);
        }
        return newspaper;
    }

    /**
     * The goals of the player's level: the first answer of a session announces them as new goals
     * (those already completed left out), later answers the goals completed since. An answer's
     * metadata is filled before and after its commands, so the second time adds to the first.
     */
    private void goalUpdate(Connection gameData, ObjectNode metadata, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode update = metadata.has("goal_update") ? (ObjectNode) metadata.get("goal_update") : metadata.putObject("goal_update");
        if (!player.sessionId.equals(state.session)) {
            state.session = player.sessionId;
            state.announcedGoals.clear();
        }
        ArrayNode newGoals = update.has("new_goals") ? (ArrayNode) update.get("new_goals") : update.putArray("new_goals");
        int level = metadata.path("player").path("level").asInt(1);
        for (ObjectNode goal : rows(gameData, "SELECT * FROM goal WHERE unlock_level <= ? ORDER BY display_order", level)) {
            int id = goal.path("id").asInt();
            if (!state.completedGoals.contains(id) && state.announcedGoals.add(id)) {
                goal.put("is_clicked", false);
                goal.set("requirements", requirements(gameData, id, state));
                newGoals.add(goal);
            }
        }
        update.put("is_new_goal_unlocked", newGoals.size() > 0);
        if (state.goalsProgressed) {
            // The open goals with their progress: the client takes active_goals as all its open goals.
            ArrayNode active = update.putArray("active_goals");
            for (int id : state.announcedGoals) {
                if (!state.completedGoals.contains(id)) {
                    active.add(goal(gameData, id, state));
                }
            }
            state.goalsProgressed = false;
        }
        ArrayNode completed = update.has("completed_goals") ? (ArrayNode) update.get("completed_goals") : update.putArray("completed_goals");
        for (int id : state.newlyCompleted) {
            completed.add(goal(gameData, id, state));
        }
        state.newlyCompleted.clear();
    }

    /** A goal as goal_update's active and completed lists carry it: its row, goal_id, is_clicked and its requirements' progress. */
    private ObjectNode goal(Connection gameData, int id, PlayerEvents state) throws SQLException {
        ObjectNode goal = row(gameData, "SELECT * FROM goal WHERE id = ?", id);
        goal.put("goal_id", id).put("is_clicked", false);
        goal.set("requirements", requirements(gameData, id, state));
        return goal;
    }

    private ArrayNode requirements(Connection gameData, int goalId, PlayerEvents state) throws SQLException {
        ArrayNode requirements = mapper.createArrayNode();
        for (ObjectNode requirement : rows(gameData, "SELECT id, goal_id, type, target_id, job_group, num_required, description, area_id,"
                + " (SELECT target_type FROM job WHERE job.id = goal_requirement.target_id AND goal_requirement.type = 'job') AS target_type"
                + " FROM goal_requirement WHERE goal_id = ? ORDER BY id", goalId)) {
            int done = state.completedGoals.contains(goalId) ? requirement.path("num_required").asInt()
                    : state.requirementProgress.getOrDefault(requirement.path("id").asInt(), 0);
            requirement.put("job_id", requirement.path("type").asText().equals("job") ? requirement.path("target_id").asInt() : 0);
            requirement.put("num_completed", done).put("is_completed", done >= requirement.path("num_required").asInt());
            requirements.add(requirement);
        }
        return requirements;
    }

    /** Counts a command that was carried out and succeeded towards the player's open goals (countRequirements); the goals it completed. */
    List<Integer> countRequirements(String call, JsonNode command, GameServer.PlayerRecord player) {
        if (!servesEvents) {
            return Collections.emptyList();
        }
        try (Connection gameData = server.openGameData()) {
            return countRequirements(gameData, call, command.path("params"), player, state(player));
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
    }

    /**
     * Counts a VIP run of a job towards the player's open goals as that job done on the map; the goals it completes
     * the client learns from the run's cleared_goal_idl (completing them itself), so goal_update leaves them out.
     */
    List<Integer> countVipRun(int jobId, GameServer.PlayerRecord player) {
        ObjectNode command = mapper.createObjectNode();
        command.putArray("params").addObject().put("job_id", jobId);
        List<Integer> cleared = countRequirements("jobs.jobs:perform_and_buy_reqs_client_blob", command, player);
        state(player).newlyCompleted.removeAll(cleared);
        return cleared;
    }

    /**
     * Counts the command towards the requirements of the player's open goals that name it; a goal
     * whose requirements are all met is completed and its rewards given, its experience levelling the
     * player up as a job's does. Returns the goals it completed.
     */
    private List<Integer> countRequirements(Connection gameData, String call, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        for (ObjectNode requirement : rows(gameData, "SELECT * FROM goal_requirement WHERE command = ?", call)) {
            int goalId = requirement.path("goal_id").asInt();
            JsonNode target = requirement.path("param_name").isNull() ? params.path(0) : params.path(0).path(requirement.path("param_name").asText());
            if (!state.completedGoals.contains(goalId) && state.announcedGoals.contains(goalId)
                    && target.asInt() == requirement.path("target_id").asInt()) {
                state.requirementProgress.merge(requirement.path("id").asInt(), 1, Integer::sum);
                state.goalsProgressed = true;
            }
        }
        List<Integer> completed = new ArrayList<Integer>();
        for (int goalId : new ArrayList<Integer>(state.announcedGoals)) {
            ArrayNode requirements = requirements(gameData, goalId, state);
            boolean met = !state.completedGoals.contains(goalId) && requirements.size() > 0;
            for (JsonNode requirement : requirements) {
                met &= requirement.path("is_completed").asBoolean();
            }
            if (met) {
                state.completedGoals.add(goalId);
                state.newlyCompleted.add(goalId);
                completed.add(goalId);
                ObjectNode goal = row(gameData, "SELECT * FROM goal WHERE id = ?", goalId);
                server.applyDelta(player, mapper.createObjectNode()
                        .put("money", goal.path("money_reward").asLong()).put("experience", goal.path("xp_reward").asLong())
                        .put("respect", goal.path("respect_reward").asLong()).put("gold", goal.path("gold_reward").asInt()));
                server.levelUp(gameData, player);
            }
        }
        return completed;
    }

    private ArrayNode raidBosses(Connection gameData) throws SQLException {
        ArrayNode bosses = mapper.createArrayNode();
        for (ObjectNode boss : rows(gameData, "SELECT * FROM raidboss_boss ORDER BY rank")) {
            boss.put("boss_id", boss.path("id").asInt());
            bosses.add(boss);
        }
        return bosses;
    }

    private ObjectNode raidBossUpdate(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode update = mapper.createObjectNode();
        update.set("active_bosses", raidBosses(gameData));
        ArrayNode fights = update.putArray("active_raidboss_fights");
        ObjectNode fight = raidBossFight(gameData, player, state);
        if (fight.path("current_health").asLong() > 0) {
            fights.add(fight);
        }
        update.putArray("fight_players").add(fightPlayer(fight, player, state));
        return update;
    }

    /** The player's guild's fight against the boss last summoned, or the event's first boss, whose fight starts with the event. */
    private ObjectNode raidBossFight(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode boss = state.raidBossId == 0 ? row(gameData, "SELECT * FROM raidboss_boss ORDER BY rank LIMIT 1")
                : row(gameData, "SELECT * FROM raidboss_boss WHERE id = ?", state.raidBossId);
        if (state.raidBossHealth < 0) {
            state.raidBossHealth = boss.path("defeat_damage").asLong();
        }
        ObjectNode fight = mapper.createObjectNode();
        fight.put("id", player.playerId + "-" + boss.path("id").asInt());
        fight.put("fight_id", boss.path("id").asInt());
        fight.put("boss_id", boss.path("id").asInt());
        fight.put("event_id", boss.path("event_id").asInt());
        fight.put("guild_id", guildId(state));
        fight.put("current_health", state.raidBossHealth);
        fight.put("start_time", GameServer.formatDate(eventsStart));
        return fight;
    }

    private ObjectNode fightPlayer(ObjectNode fight, GameServer.PlayerRecord player, PlayerEvents state) {
        ObjectNode fightPlayer = mapper.createObjectNode();
        fightPlayer.put("id", player.playerId);
        fightPlayer.put("player_id", player.playerId);
        fightPlayer.put("fight_id", fight.path("fight_id").asInt());
        fightPlayer.put("event_id", fight.path("event_id").asInt());
        fightPlayer.put("guild_id", fight.path("guild_id").asText());
        fightPlayer.put("ammo_spent", state.raidBossAmmoSpent);
        fightPlayer.put("damage_to_boss", state.raidBossDamage);
        fightPlayer.put("rank", 1);
        return fightPlayer;
    }

    private ObjectNode raidBossGuild(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode fight = raidBossFight(gameData, player, state);
        ObjectNode guild = mapper.createObjectNode();
        guild.put("id", fight.path("event_id").asInt());
        guild.put("event_id", fight.path("event_id").asInt());
        guild.put("guild_id", guildId(state));
        guild.put("total_damage_to_boss", state.raidBossDamage);
        guild.put("token_amount", raidBossGuildTokens.getOrDefault(guildId(state), 0L));
        return guild;
    }

    /**
     * An attack of the fight ([fight id, attack type]): the boss loses its damage per ammo times the
     * attack's multiplier, the player the attack's health cost (a VIP attack costs what a power attack
     * does, as the battle screen charges it); a fight that is over, or an attack
     * costing more health than the player has left, is refused.
     */
    private boolean raidBossAttack(Connection gameData, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode fight = raidBossFight(gameData, player, state);
        ObjectNode result = mapper.createObjectNode();
        answer.set("return_value", result);
        if (params.path(0).asInt() != fight.path("fight_id").asInt() || state.raidBossHealth == 0) {
            answer.put("success", false);
            result.put("reason", "FIGHT_IS_OVER");
            return true;
        }
        JsonNode properties = sharedProperties();
        String attack = params.path(1).asText().replace("normal_attack", "quick_attack");
        int ammo = properties.path("raidboss_" + attack.replace("vip_attack", "power_attack") + "_health_cost").asInt(1);
        playerResources(player, state);
        if (ammo > state.raidBossPlayerHealth) {
            answer.put("success", false);
            result.put("reason", "NOT_ENOUGH_HEALTH");
            return true;
        }
        state.raidBossPlayerHealth -= ammo;
        long damage = row(gameData, "SELECT damage_per_ammo FROM raidboss_boss WHERE id = ?", fight.path("boss_id").asInt())
                .path("damage_per_ammo").asLong() * properties.path("raidboss_" + attack + "_damage_multiplier").asLong(1);
        damage = Math.min(damage, state.raidBossHealth);
        state.raidBossHealth -= damage;
        state.raidBossDamage += damage;
        state.raidBossAmmoSpent += ammo;
        fight.put("current_health", state.raidBossHealth);
        result.set("fight_player", fightPlayer(fight, player, state));
        if (state.raidBossHealth > 0) {
            result.set("active_fight", fight);
        } else {
            ObjectNode complete = result.putObject("complete_fight");
            complete.setAll(fight);
            complete.put("is_defeated", true).put("remaining_health", 0).put("end_time", GameServer.formatDate(server.now()));
            ObjectNode boss = row(gameData, "SELECT level, defeat_damage FROM raidboss_boss WHERE id = ?", fight.path("boss_id").asInt());
            complete.put("boss_level", boss.path("level").asInt()).put("max_health", boss.path("defeat_damage").asLong());
            raidBossCompletedFights.computeIfAbsent(guildId(state), guild -> new ArrayList<ObjectNode>()).add(complete);
            result.putObject("event_player").put("event_id", fight.path("event_id").asInt()).put("player_id", player.playerId);
        }
        return true;
    }

    private ObjectNode raidBossPlayer(int eventId, GameServer.PlayerRecord player, PlayerEvents state) {
        return mapper.createObjectNode().put("event_id", eventId).put("player_id", player.playerId).put("token_amount", state.raidBossTokens);
    }

    /**
     * summon_boss [boss id]: a new fight of the guild against the boss, once the last one is over;
     * it costs the guild the boss's token_cost.
     */
    private boolean summonRaidBoss(Connection gameData, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode boss = row(gameData, "SELECT * FROM raidboss_boss WHERE id = ?", params.path(0).asInt());
        long tokens = raidBossGuildTokens.getOrDefault(guildId(state), 0L);
        raidBossFight(gameData, player, state);
        if (!boss.has("id") || state.raidBossHealth > 0 || tokens < boss.path("token_cost").asLong()) {
            return refuse(answer, !boss.has("id") ? "BOSS_NOT_FOUND" : state.raidBossHealth > 0 ? "FIGHT_IS_ACTIVE" : "NOT_ENOUGH_TOKENS");
        }
        raidBossGuildTokens.put(guildId(state), tokens - boss.path("token_cost").asLong());
        state.raidBossId = boss.path("id").asInt();
        state.raidBossHealth = boss.path("defeat_damage").asLong();
        state.raidBossDamage = 0;
        state.raidBossAmmoSpent = 0;
        ObjectNode result = mapper.createObjectNode();
        result.set("active_fight", raidBossFight(gameData, player, state));
        answer.set("return_value", result);
        return true;
    }

    /**
     * buy_tokens [quantity, currency] at the price of the event's token item, donate_token
     * [quantity] to the player's guild, refill_health for the event's refill_cost gold a missing bullet.
     */
    private boolean raidBossTokens(Connection gameData, String call, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state,
            ObjectNode answer) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM raidboss_event ORDER BY id LIMIT 1");
        long quantity = params.path(0).asLong();
        if (call.endsWith(":buy_tokens")) {
            String currency = "gold".equals(params.path(1).asText()) ? "gold" : "money";
            long price = quantity * row(gameData, "SELECT * FROM item WHERE id = ?", event.path("token_id").asInt()).path(currency + "_cost").asLong();
            if (quantity <= 0 || price > ("gold".equals(currency) ? player.gold : player.money)) {
                return refuse(answer, "gold".equals(currency) ? "NOT_ENOUGH_GOLD" : "NOT_ENOUGH_MONEY");
            }
            server.applyDelta(player, mapper.createObjectNode().put(currency, -price));
            state.raidBossTokens += quantity;
        } else if (call.endsWith(":donate_token")) {
            if (guildId(state).isEmpty() || quantity <= 0 || quantity > state.raidBossTokens) {
                return refuse(answer, guildId(state).isEmpty() ? "NOT_IN_GUILD" : "NOT_ENOUGH_TOKENS");
            }
            state.raidBossTokens -= quantity;
            state.raidBossDonated += quantity;
            raidBossGuildTokens.merge(guildId(state), quantity, Long::sum);
        } else {
            // The refill panel's price: refill_cost for each bullet missing from the chamber.
            playerResources(player, state);
            long maxHealth = sharedProperties().path("raidboss_max_health").asLong();
            long perBullet = sharedProperties().path("raidboss_ammo_per_bullet").asLong();
            long price = event.path("refill_cost").asLong() * (maxHealth / perBullet - state.raidBossPlayerHealth / perBullet);
            if (price > player.gold) {
                return refuse(answer, "NOT_ENOUGH_GOLD");
            }
            server.applyDelta(player, mapper.createObjectNode().put("gold", -price));
            state.raidBossPlayerHealth = maxHealth;
        }
        ObjectNode result = mapper.createObjectNode();
        result.set("event_player", raidBossPlayer(event.path("id").asInt(), player, state));
        result.set("event_guild", raidBossGuild(gameData, player, state));
        answer.set("return_value", result);
        return true;
    }

    /** The raid boss board of the player's guild: each member's damage, ammo and tokens given. */
    private ArrayNode raidBossGuildBoard(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ArrayNode board = mapper.createArrayNode();
        int eventId = raidBossFight(gameData, player, state).path("event_id").asInt();
        for (PlayerEvents member : guildMembers(player, state)) {
            board.addObject().put("player_id", member.player.playerId).put("username", member.player.username)
                    .put("guild_id", guildId(state)).put("event_id", eventId).put("damage_dealt", member.raidBossDamage)
                    .put("total_ammo_spent", member.raidBossAmmoSpent).put("token_donated", member.raidBossDonated);
        }
        return board;
    }

    /**
     * The raid boss boards asked for (leaderboard_ids; entity_ids the player or its guild): rb_levels ranks the guilds by the
     * highest level of the bosses their members' fights defeated, rb_kills by the bosses defeated, rb_damage and rb_tokens the
     * players by the damage they dealt and the tokens they donated. Each board lists its entries and, as near_entity, the
     * entity asked for; its leaderboard_reward rows go into rewards.
     */
    private ObjectNode raidBossBoards(Connection gameData, JsonNode params, ObjectNode rewards) throws SQLException {
        ObjectNode entities = mapper.createObjectNode();
        List<String> asked = new ArrayList<String>();
        for (JsonNode id : params.path("entity_ids")) {
            asked.add(id.asText());
        }
        for (JsonNode boardId : params.path("leaderboard_ids")) {
            String type = row(gameData, "SELECT leaderboard_type FROM leaderboard_reward WHERE id = ?", boardId.asInt()).path("leaderboard_type").asText();
            Map<String, Long> scores = new LinkedHashMap<String, Long>();
            Map<String, String> names = new HashMap<String, String>();
            if (type.equals("rb_levels") || type.equals("rb_kills")) {
                for (Social.Guild guild : server.social.guilds()) {
                    long score = 0;
                    for (PlayerEvents member : membersOf(guild)) {
                        if (member.raidBossHealth == 0) {
                            long level = row(gameData, "SELECT level FROM raidboss_boss WHERE id = ? OR ? = 0 ORDER BY rank LIMIT 1",
                                    member.raidBossId, member.raidBossId).path("level").asLong();
                            score = type.equals("rb_levels") ? Math.max(score, level) : score + 1;
                        }
                    }
                    scores.put(guild.id, score);
                    names.put(guild.id, guild.name);
                }
            } else {
                for (PlayerEvents record : records(playersById.keySet())) {
                    scores.put(record.player.playerId, type.equals("rb_damage") ? record.raidBossDamage : record.raidBossDonated);
                    names.put(record.player.playerId, record.player.username);
                }
            }
            List<String> ranked = new ArrayList<String>(scores.keySet());
            ranked.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
            ObjectNode board = entities.putObject(boardId.asText());
            ArrayNode entries = board.putArray("leaderboard");
            ArrayNode near = board.putArray("near_entity");
            for (String id : ranked) {
                ObjectNode entry = entries.addObject().put("id", id).put("name", names.get(id)).put("score", scores.get(id))
                        .put("rank", ranked.indexOf(id) + 1);
                if (asked.contains(id)) {
                    near.add(entry.deepCopy());
                }
            }
            rewards.set(boardId.asText(), boardRewards(gameData, boardId.asInt()));
        }
        return entities;
    }

    /** The events' record of each member of the player's guild (the player alone when in none). */
    private List<PlayerEvents> guildMembers(GameServer.PlayerRecord player, PlayerEvents state) {
        Social.Guild guild = server.social.guildOf(player.playerId);
        return records(guild == null ? Collections.singleton(player.playerId) : guild.ranks.keySet());
    }

    /** The events' record of each member of the guild (none for no guild). */
    private List<PlayerEvents> membersOf(Social.Guild guild) {
        return records(guild == null ? Collections.<String>emptySet() : guild.ranks.keySet());
    }

    /** The events' record of each of these players that has one. */
    private synchronized List<PlayerEvents> records(Set<String> playerIds) {
        List<PlayerEvents> members = new ArrayList<PlayerEvents>();
        for (String id : playerIds) {
            if (playersById.containsKey(id)) {
                members.add(playersById.get(id));
            }
        }
        return members;
    }

    /** Refuses a command with the reason its handler reads. */
    private boolean refuse(ObjectNode answer, String reason) {
        answer.put("success", false);
        answer.set("return_value", mapper.createObjectNode().put("reason", reason));
        return true;
    }

    /**
     * open_lockbox [event id, kit 1..4, money, gold, respect]: once the player's cooldown is over,
     * the kit (novice, expert, master, vip) costs the event's prices for it, opens the lockbox with
     * its open chance (certain where the event names none) and starts its cooldown; an opened
     * lockbox gives a loot of one of the event's lockbox_loot groups that fit the player's level.
     * reset_lockbox_cooldown [event id, 0, gold, 0] ends the cooldown for lockbox_cooldown_gold_cost.
     */
    private boolean lockbox(Connection gameData, String call, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM lockbox_event WHERE id = ?", params.path(0).asInt());
        ObjectNode result = mapper.createObjectNode();
        if (!event.has("id")) {
            return refuse(answer, "EVENT_INACTIVE");
        }
        if (call.endsWith(":reset_lockbox_cooldown")) {
            if (event.path("lockbox_cooldown_gold_cost").asLong() > player.gold) {
                return refuse(answer, "NOT_ENOUGH_GOLD");
            }
            server.applyDelta(player, mapper.createObjectNode().put("gold", -event.path("lockbox_cooldown_gold_cost").asLong()));
            state.lockboxUnlockableMillis = server.now();
        } else {
            String kit = LOCKPICK_KITS[Math.max(1, Math.min(LOCKPICK_KITS.length, params.path(1).asInt())) - 1];
            long money = event.path(kit + "_lockpick_kit_money_cost_per_level").asLong() * player.level;
            long gold = event.path(kit + "_lockpick_kit_gold_cost").asLong();
            long respect = event.path(kit + "_lockpick_kit_respect_cost_per_level").asLong() * player.level;
            if (state.lockboxUnlockableMillis > server.now() || money > player.money || gold > player.gold || respect > player.respect) {
                return refuse(answer, state.lockboxUnlockableMillis > server.now() ? "LOCKBOX_COOLDOWN" : "NOT_ENOUGH_RESOURCES");
            }
            server.applyDelta(player, mapper.createObjectNode().put("money", -money).put("gold", -gold).put("respect", -respect));
            state.lockboxUnlockableMillis = server.now() + event.path(kit + "_minutes_to_cooldown").asLong() * 60000L;
            ObjectNode opened = result.putObject("lockbox_result");
            opened.put("did_open", random.nextDouble() < event.path(kit + "_lockpick_open_chance").asDouble(1.0));
            List<ObjectNode> groups = rows(gameData, "SELECT loot_group_id FROM lockbox_loot WHERE event_id = ? AND is_available = 1"
                    + " AND min_level_required <= ?", event.path("id").asInt(), player.level);
            if (opened.path("did_open").asBoolean() && !groups.isEmpty()) {
                state.lockboxesOpened++;
                ObjectNode loot = loot(gameData, groups.get(random.nextInt(groups.size())).path("loot_group_id").asInt(), player);
                opened.put("loot_id", loot.path("loot_id").asInt()).put("loot_type", loot.path("loot_type").asText())
                        .put("loot_quantity", loot.path("quantity").asInt());
            }
        }
        result.put("success", true);
        result.set("current_player_lockbox_event", playerLockboxEvent(gameData, player, state));
        answer.set("return_value", result);
        return true;
    }

    /** One loot of the group, drawn by loot_weight, given to the player: money, gold, respect or an item. */
    ObjectNode loot(Connection gameData, int groupId, GameServer.PlayerRecord player) throws SQLException {
        List<ObjectNode> loots = rows(gameData, "SELECT * FROM loot WHERE loot_group_id = ? AND is_available = 1", groupId);
        int weight = 0;
        for (ObjectNode loot : loots) {
            weight += loot.path("loot_weight").asInt();
        }
        int draw = random.nextInt(Math.max(1, weight));
        ObjectNode loot = loots.isEmpty() ? mapper.createObjectNode() : loots.get(loots.size() - 1);
        for (ObjectNode candidate : loots) {
            draw -= candidate.path("loot_weight").asInt();
            if (draw < 0) {
                loot = candidate;
                break;
            }
        }
        String type = loot.path("loot_type").asText();
        if (isCurrency(type) || loot.has("loot_id")) {
            pay(player, type, loot.path("loot_id").asText(), loot.path("quantity").asLong());
        }
        return loot;
    }

    private static boolean isCurrency(String type) {
        return type.equals("money") || type.equals("gold") || type.equals("respect");
    }

    /** Pays a reward: money, gold or respect, or else that many of the item. */
    private void pay(GameServer.PlayerRecord player, String type, String itemId, long quantity) {
        server.applyDelta(player, isCurrency(type) ? mapper.createObjectNode().put(type, quantity)
                : mapper.createObjectNode().set("player_item_quantity_deltas", mapper.createObjectNode().put(itemId, quantity)));
    }

    /** The king of the hill points a player has deployed in the guild's war, on all nodes. */
    private static long kingOfTheHillPoints(PlayerEvents member) {
        long points = 0;
        for (long deployed : member.kingOfTheHillPoints.values()) {
            points += deployed;
        }
        return points;
    }

    // ---- world domination: the guild opts in with declare_war (once: a guild at war or already opted in
    // is refused) and is paired with another guild it
    // holds that is in no war (the first such guild); the war runs war_duration_minutes. An attack on
    // a player of the other guild costs the event's health cost and, won (attack against defence as
    // in a rival fight), earns the guild that many points and takes them off the other guild's
    // shield when the defender is its defense leader; an attack on the command center takes its cost
    // off the shield. No guild has fortifications (the game data prices none).

    private boolean worldDominationCommand(Connection gameData, String method, JsonNode params, GameServer.PlayerRecord player,
            PlayerEvents state, ObjectNode answer) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM worlddomination_event ORDER BY id LIMIT 1");
        ObjectNode result = mapper.createObjectNode();
        WorldDominationWar war = worldDominationWars.get(guildId(state));
        boolean atWar = war != null && warRuns(event, war.start);
        switch (method) {
            case "declare_war":
                if (guildId(state).isEmpty()) {
                    return refuse(answer, "NOT_IN_GUILD");
                }
                if (atWar || worldDominationOptedIn.contains(guildId(state))) {
                    return refuse(answer, atWar ? "WAR_ALREADY_ACTIVE" : "WAR_ALREADY_DECLARED");
                }
                worldDominationOptedIn.add(guildId(state));
                for (Social.Guild other : server.social.guilds()) {
                    WorldDominationWar otherWar = worldDominationWars.get(other.id);
                    if (!atWar && !other.id.equals(guildId(state))
                            && (otherWar == null || !warRuns(event, otherWar.start))) {
                        war = new WorldDominationWar();
                        war.id = new HashSet<WorldDominationWar>(worldDominationWars.values()).size() + 1;
                        war.start = server.now();
                        for (Social.Guild guild : new Social.Guild[]{server.social.guildOf(player.playerId), other}) {
                            war.points.put(guild.id, 0L);
                            war.shields.put(guild.id, guild.roles.containsKey("defense_leader") ? event.path("shield_base_amount").asLong() : 0L);
                            worldDominationWars.put(guild.id, war);
                        }
                        atWar = true;
                    }
                }
                result.putObject("opt_in_status").put("is_active", 1).put("guild_id", guildId(state)).put("event_id", event.path("id").asInt());
                break;
            case "get_guild_member_standings":
                ArrayNode standings = result.putArray("guild_member_standings");
                for (PlayerEvents member : guildMembers(player, state)) {
                    standings.addObject().put("guild_id", guildId(state)).put("event_id", event.path("id").asInt())
                            .put("player_id", member.player.playerId).put("wd_points", member.worldDominationPoints).put("stat_wars_won", 0)
                            .put("stat_wars_lost", 0).put("stat_battles_won", member.worldDominationBattlesWon)
                            .put("stat_battles_lost", member.worldDominationBattlesLost).put("stat_attacks_won", member.worldDominationAttacksWon);
                }
                break;
            case "get_wd_winners":
                result.putArray("winners");
                break;
            case "get_gvg_war_details":
                if (war != null) {
                    result.set("gvg_war_details", worldDominationWar(event, war));
                }
                break;
            case "refill_battle_health":
                if (event.path("battle_health_refill_cost").asLong() > player.gold) {
                    return refuse(answer, "NOT_ENOUGH_GOLD");
                }
                server.applyDelta(player, mapper.createObjectNode().put("gold", -event.path("battle_health_refill_cost").asLong()));
                refillHealth(player, "wdhealth");
                result.set("player_resources", playerResources(player, state));
                break;
            case "attack_player":
            case "power_attack_player":
            case "attack_commandcenter": {
                String enemy = null;
                for (String guild : war == null ? Collections.<String>emptySet() : war.points.keySet()) {
                    if (atWar && war.id == params.path(0).path("gvg_war_id").asLong() && !guild.equals(guildId(state))) {
                        enemy = guild;
                    }
                }
                PlayerEvents defender = playersById.get(params.path(0).path("defender_id").asText());
                boolean commandCenter = "attack_commandcenter".equals(method);
                if (enemy == null || (commandCenter ? !enemy.equals(params.path(0).path("enemy_guild_id").asText())
                        : defender == null || !enemy.equals(guildId(defender)))) {
                    return refuse(answer, guildId(state).isEmpty() ? "NOT_IN_GUILD" : enemy == null ? "NOT_IN_WAR" : "INVALID_TARGET");
                }
                long cost = event.path(commandCenter ? "attack_commandcenter_health_cost"
                        : "attack_player".equals(method) ? "attack_player_health_cost" : "power_attack_player_health_cost").asLong();
                playerResources(player, state);
                if (state.worldDominationHealth < cost) {
                    return refuse(answer, "NOT_ENOUGH_HEALTH");
                }
                state.worldDominationHealth -= cost;
                ObjectNode details = commandCenter ? null
                        : server.social.battleDetails(gameData, server.playerNode(player), server.playerNode(defender.player));
                boolean won = commandCenter || details.path("attacker_mob_power").asLong() > details.path("defender_mob_power").asLong();
                long points = won ? cost : 0;
                war.points.merge(guildId(state), points, Long::sum);
                state.worldDominationPoints += points;
                state.worldDominationAttacksWon += won ? 1 : 0;
                state.worldDominationBattlesWon += won ? 1 : 0;
                state.worldDominationBattlesLost += won ? 0 : 1;
                if (!commandCenter) {
                    defender.worldDominationBattlesWon += won ? 0 : 1;
                    defender.worldDominationBattlesLost += won ? 1 : 0;
                }
                if (commandCenter || defender.player.playerId.equals(server.social.guild(enemy).roles.get("defense_leader"))) {
                    war.shields.put(enemy, Math.max(0, war.shields.get(enemy) - points));
                }
                if (commandCenter) {
                    result.putObject("attack_result").put("damage_to_enemy", points).put("attacker_wd_points_change", points);
                } else {
                    ObjectNode battle = result.putObject("result").put("success", won);
                    battle.set("attacker", server.playerNode(player));
                    battle.set("defender", server.playerNode(defender.player));
                    battle.put("attacker_wd_points_change", points).set("battle_details", details);
                }
                result.set("gvg_war_updates", worldDominationWar(event, war));
                result.set("player_resources", playerResources(player, state));
                break;
            }
            default:
                // attack_fortification, get_gvg_war_result_details: there are no fortifications, and no war result is kept.
                return refuse(answer, guildId(state).isEmpty() ? "NOT_IN_GUILD" : "NOT_IN_WAR");
        }
        answer.set("return_value", result);
        return true;
    }

    /** A world domination war as gvg_war_details carries it: each guild's summary, war, progress, fortifications and members. */
    private ObjectNode worldDominationWar(ObjectNode event, WorldDominationWar war) {
        ObjectNode details = mapper.createObjectNode();
        ObjectNode guilds = details.putObject("guilds");
        for (Map.Entry<String, Long> points : war.points.entrySet()) {
            Social.Guild guild = server.social.guild(points.getKey());
            ObjectNode guildDetails = server.social.guildDetails(guild);
            ObjectNode side = guilds.putObject(guild.id);
            side.set("guild", guildDetails.get("summary"));
            side.putObject("war").put("gvg_war_id", war.id).put("event_id", event.path("id").asInt()).put("guild_id", guild.id)
                    .put("start_time", GameServer.formatDate(war.start)).put("time_created", GameServer.formatDate(war.start))
                    .put("defense_leader_id", guild.roles.get("defense_leader"));
            side.putObject("war_progress").put("gvg_war_id", war.id).put("guild_id", guild.id).put("wd_points", points.getValue())
                    .put("shield_base_amount", event.path("shield_base_amount").asLong()).put("shield_amount", war.shields.get(guild.id));
            side.putArray("war_fortifications");
            side.set("members", guildDetails.get("members"));
        }
        return details;
    }

    /** Whether a war that started at start still runs: the event's war_duration_minutes have not passed. */
    private boolean warRuns(ObjectNode event, long start) {
        return server.now() < start + event.path("war_duration_minutes").asLong() * 60000L;
    }

    // ---- king of the hill: declare_war declares the guild's war of war_duration_minutes (with another
    // guild it holds that is in no war, when there is one, and tells the members), which starts a second later, in
    // battle_count battles over kinghill_node_number nodes; deploy sends the player's units
    // (items of kinghill_units) to a node, one deploy each (deploys regenerate one per
    // deploy_regen_minutes up to max_deploy; refill_deploy buys refill_num_deploy for deploy_cost gold).

    private boolean kingOfTheHillCommand(Connection gameData, String method, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state,
            ObjectNode answer) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM kinghill_event ORDER BY id LIMIT 1");
        Long warStart = kingOfTheHillWarStart.get(guildId(state));
        boolean atWar = warStart != null && warRuns(event, warStart);
        ObjectNode result = mapper.createObjectNode();
        switch (method) {
            case "declare_war":
                boolean declared = kingOfTheHillWarDeclared.containsKey(guildId(state));
                if (guildId(state).isEmpty() || atWar || declared || server.now() > eventsStart + event.path("duration_hours").asLong() * 3600000L) {
                    return refuse(answer, guildId(state).isEmpty() ? "NOT_IN_GUILD" : atWar ? "WAR_ALREADY_ACTIVE" : declared ? "WAR_ALREADY_DECLARED" : "EVENT_INACTIVE");
                }
                kingOfTheHillWarDeclared.put(guildId(state), server.now());
                kingOfTheHillRival.remove(guildId(state));
                for (Social.Guild other : server.social.guilds()) {
                    Long otherStart = kingOfTheHillWarStart.get(other.id);
                    if (!kingOfTheHillRival.containsKey(guildId(state)) && !other.id.equals(guildId(state))
                            && (otherStart == null || !warRuns(event, otherStart)) && !kingOfTheHillWarDeclared.containsKey(other.id)) {
                        kingOfTheHillWarDeclared.put(other.id, server.now());
                        kingOfTheHillRival.put(guildId(state), other.id);
                        kingOfTheHillRival.put(other.id, guildId(state));
                    }
                }
                // The war's members deploy anew; their open connections are told the war declared, as the uplink handler reads it.
                List<PlayerEvents> members = membersOf(server.social.guildOf(player.playerId));
                members.addAll(membersOf(server.social.guild(kingOfTheHillRival.getOrDefault(guildId(state), ""))));
                for (PlayerEvents member : members) {
                    member.kingOfTheHillPoints.clear();
                }
                for (PlayerEvents member : members) {
                    if (member.uplinkToken != null) {
                        chat.tell(member.uplinkToken, mapper.createObjectNode().put("event", "kinghill.WarDeclared").set("payload", mapper.createObjectNode()));
                    }
                }
                result.put("success", true);
                break;
            case "get_kinghill_war_details":
                if (warStart == null) {
                    return refuse(answer, "INVALID_WAR");
                }
                result.set("war", kingOfTheHillWar(event, warStart, player, state));
                break;
            case "deploy":
                return deploy(gameData, event, atWar, params.path(0), player, state, answer);
            case "refill_deploy":
                int deploys = kingOfTheHillDeploys(event, state);
                if (deploys >= event.path("max_deploy").asInt() || event.path("deploy_cost").asLong() > player.gold) {
                    return refuse(answer, deploys >= event.path("max_deploy").asInt() ? "DEPLOY_VALUE_FULL" : "PURCHASE_FAILED");
                }
                server.applyDelta(player, mapper.createObjectNode().put("gold", -event.path("deploy_cost").asLong()));
                state.kingOfTheHillDeploys = Math.min(event.path("max_deploy").asInt(), deploys + event.path("refill_num_deploy").asInt());
                result.set("kinghillplayer", kingOfTheHillPlayer(event, player, state));
                break;
            default:
                return false;
        }
        answer.set("return_value", result);
        return true;
    }

    /** The player's deploys as they stand: the last count plus one per deploy_regen_minutes since, at most max_deploy. */
    private int kingOfTheHillDeploys(ObjectNode event, PlayerEvents state) {
        int max = event.path("max_deploy").asInt();
        if (state.kingOfTheHillDeploys < 0) {
            state.kingOfTheHillDeploys = max;
            state.kingOfTheHillDeploysMillis = server.now();
        }
        long regenerated = (server.now() - state.kingOfTheHillDeploysMillis) / Math.max(1, event.path("deploy_regen_minutes").asLong() * 60000L);
        if (regenerated > 0) {
            state.kingOfTheHillDeploys = (int) Math.min(max, state.kingOfTheHillDeploys + regenerated);
            state.kingOfTheHillDeploysMillis = server.now();
        }
        return state.kingOfTheHillDeploys;
    }

    private ObjectNode kingOfTheHillPlayer(ObjectNode event, GameServer.PlayerRecord player, PlayerEvents state) {
        ObjectNode khPlayer = mapper.createObjectNode().put("id", player.playerId).put("event_id", event.path("id").asText());
        khPlayer.put("last_update_deploy_value", kingOfTheHillDeploys(event, state));
        khPlayer.put("last_update_deploy_time", GameServer.formatDate(state.kingOfTheHillDeploysMillis));
        return khPlayer.put("max_deploy", event.path("max_deploy").asInt());
    }

    /**
     * deploy [{node_id, battle_round, item_map}]: the units (item id to count, as a json text), each
     * worth its kinghill_units deploy_points, leave the player's items for the node.
     */
    private boolean deploy(Connection gameData, ObjectNode event, boolean atWar, JsonNode deploy, GameServer.PlayerRecord player, PlayerEvents state,
            ObjectNode answer) throws SQLException {
        JsonNode units;
        try {
            units = mapper.readTree(deploy.path("item_map").asText("{}"));
        } catch (IOException e) {
            return refuse(answer, "INVALID_UNITS");
        }
        long points = 0;
        int count = 0;
        ObjectNode used = mapper.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> unit = units.fields(); unit.hasNext();) {
            Map.Entry<String, JsonNode> entry = unit.next();
            ObjectNode row = row(gameData, "SELECT deploy_points FROM kinghill_units WHERE event_id = ? AND item_id = ?",
                    event.path("id").asInt(), Integer.valueOf(entry.getKey()));
            if (!row.has("deploy_points") || player.items.getOrDefault(Integer.valueOf(entry.getKey()), 0L) < entry.getValue().asLong()) {
                return refuse(answer, "NOT_ENOUGH_UNITS");
            }
            points += row.path("deploy_points").asLong() * entry.getValue().asLong();
            count += entry.getValue().asInt();
            used.put(entry.getKey(), -entry.getValue().asLong());
        }
        if (!atWar || kingOfTheHillDeploys(event, state) < 1 || count < 1 || count > event.path("max_units_per_deploy").asInt()) {
            return refuse(answer, !atWar ? "INVALID_WAR" : kingOfTheHillDeploys(event, state) < 1 ? "NOT_ENOUGH_DEPLOYS" : "INVALID_UNITS");
        }
        server.applyDelta(player, mapper.createObjectNode().set("player_item_quantity_deltas", used));
        state.kingOfTheHillDeploys--;
        int node = deploy.path("node_id").asInt();
        state.kingOfTheHillPoints.merge(node, points, Long::sum);
        long guildPoints = 0;
        long nodePoints = 0;
        for (PlayerEvents member : guildMembers(player, state)) {
            for (Map.Entry<Integer, Long> deployed : member.kingOfTheHillPoints.entrySet()) {
                guildPoints += deployed.getValue();
                nodePoints += deployed.getKey() == node ? deployed.getValue() : 0;
            }
        }
        ObjectNode result = mapper.createObjectNode();
        long playerPoints = kingOfTheHillPoints(state);
        result.put("player_points", playerPoints).put("guild_points", guildPoints).put("node_guild_points", nodePoints);
        result.set("kinghillplayer", kingOfTheHillPlayer(event, player, state));
        answer.set("return_value", result);
        return true;
    }

    /**
     * The guild's war: its nodes, the battles begun so far (battle_count of them, each with its nodes' points and
     * holders) and the points of the guild and its rival.
     */
    private ObjectNode kingOfTheHillWar(ObjectNode event, long warStart, GameServer.PlayerRecord player, PlayerEvents state) {
        JsonNode properties = sharedProperties();
        long warMillis = event.path("war_duration_minutes").asLong() * 60000L;
        long battleMillis = warMillis / Math.max(1, event.path("battle_count").asInt());
        ObjectNode war = mapper.createObjectNode();
        String rival = kingOfTheHillRival.get(guildId(state));
        war.put("war_id", (rival == null || guildId(state).compareTo(rival) < 0 ? guildId(state) : rival) + "-" + warStart / 1000L)
                .put("event_id", event.path("id").asText());
        war.put("war_start_time", GameServer.formatDate(warStart)).put("war_duration_minutes", event.path("war_duration_minutes").asInt());
        war.putObject("map").put("id", event.path("id").asInt()).put("name", event.path("display_name").asText());
        ObjectNode nodes = war.putObject("nodes");
        int nodeCount = properties.path("kinghill_node_number").asInt();
        // The nodes stand on the map in two rows, each its own place.
        int columns = (nodeCount + 1) / 2;
        for (int node = 1; node <= nodeCount; node++) {
            nodes.putObject(Integer.toString(node)).put("node_id", node).put("node_name", "Node " + node)
                    .put("duration_minutes", battleMillis / 60000L).put("start_time", GameServer.formatDate(warStart))
                    .put("node_position_x", 40 + (node - 1) % columns * 140).put("node_position_y", 40 + (node - 1) / columns * 140);
        }
        long guildPoints = 0;
        Map<Integer, Long> nodePoints = new TreeMap<Integer, Long>();
        for (PlayerEvents member : guildMembers(player, state)) {
            for (Map.Entry<Integer, Long> deployed : member.kingOfTheHillPoints.entrySet()) {
                guildPoints += deployed.getValue();
                nodePoints.merge(deployed.getKey(), deployed.getValue(), Long::sum);
            }
        }
        Social.Guild rivalGuild = rival == null ? null : server.social.guild(rival);
        long rivalPoints = 0;
        Map<Integer, Long> rivalNodePoints = new TreeMap<Integer, Long>();
        for (PlayerEvents member : membersOf(rivalGuild)) {
            for (Map.Entry<Integer, Long> deployed : member.kingOfTheHillPoints.entrySet()) {
                rivalPoints += deployed.getValue();
                rivalNodePoints.merge(deployed.getKey(), deployed.getValue(), Long::sum);
            }
        }
        long playerPoints = kingOfTheHillPoints(state);
        ArrayNode battles = war.putArray("battles");
        for (int round = 1; round <= event.path("battle_count").asInt() && warStart + (round - 1) * battleMillis <= server.now(); round++) {
            ObjectNode battle = battles.addObject().put("war_id", war.path("war_id").asText()).put("battle_round", round);
            battle.put("battle_end_time", GameServer.formatDate(warStart + round * battleMillis)).put("player_deploy_points", playerPoints);
            ArrayNode points = battle.putArray("node_points");
            for (Map.Entry<Integer, Long> node : nodePoints.entrySet()) {
                points.addObject().put("node_id", node.getKey()).put("guild_points", node.getValue());
            }
            // Each node with all the points on it, held by the guild that deployed the most there.
            ArrayNode battleNodes = battle.putArray("battle_nodes");
            for (int node = 1; node <= nodeCount; node++) {
                long own = nodePoints.getOrDefault(node, 0L);
                long other = rivalNodePoints.getOrDefault(node, 0L);
                battleNodes.addObject().put("node_id", node).put("points", own + other)
                        .put("winner", own > other ? guildId(state) : other > own ? rival : "");
            }
        }
        Social.Guild guild = server.social.guildOf(player.playerId);
        ArrayNode guilds = war.putArray("guilds");
        ArrayNode khGuilds = war.putArray("kh_guilds");
        ObjectNode pointsByGuild = war.putObject("points");
        guilds.addObject().put("id", guildId(state)).put("name", guild == null ? "" : guild.name).put("tag", guild == null ? "" : guild.tag);
        khGuilds.addObject().put("id", guildId(state)).put("points", guildPoints).put("node_wins", 0).put("war_wins", 0);
        pointsByGuild.put(guildId(state), guildPoints);
        if (rivalGuild != null) {
            guilds.addObject().put("id", rivalGuild.id).put("name", rivalGuild.name).put("tag", rivalGuild.tag);
            khGuilds.addObject().put("id", rivalGuild.id).put("points", rivalPoints).put("node_wins", 0).put("war_wins", 0);
            pointsByGuild.put(rivalGuild.id, rivalPoints);
        }
        war.put("war_ended", server.now() >= warStart + warMillis);
        return war;
    }

    /**
     * Each king of the hill war declared a second ago or more starts now, and the members' open connections are told
     * kinghill.WarStarted with the war, as the uplink handler reads it.
     */
    private void startKingOfTheHillWars() {
        synchronized (server) {
            long now = server.now();
            for (Map.Entry<String, Long> declared : new HashMap<String, Long>(kingOfTheHillWarDeclared).entrySet()) {
                if (now < declared.getValue() + 1000L) {
                    continue;
                }
                kingOfTheHillWarDeclared.remove(declared.getKey());
                kingOfTheHillWarStart.put(declared.getKey(), now);
                try (Connection gameData = server.openGameData()) {
                    ObjectNode event = row(gameData, "SELECT * FROM kinghill_event ORDER BY id LIMIT 1");
                    for (PlayerEvents member : membersOf(server.social.guild(declared.getKey()))) {
                        if (member.uplinkToken != null) {
                            ObjectNode started = mapper.createObjectNode().put("event", "kinghill.WarStarted");
                            started.set("payload", kingOfTheHillWar(event, now, member.player, member));
                            chat.tell(member.uplinkToken, started);
                        }
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the game-data database", e);
                }
            }
        }
    }

    /**
     * Each king of the hill war whose war_duration_minutes have passed ends once: its guilds ranked by their points, its
     * members by theirs, each paid the rewards of its guild's rank (kh_guild) and of its own (kh_individual_war) as a loot
     * is paid, and the members' open connections told kinghill.WarEnded with the result, as the uplink handler reads it.
     */
    private void endKingOfTheHillWars() {
        synchronized (server) {
            for (Map.Entry<String, Long> war : new HashMap<String, Long>(kingOfTheHillWarStart).entrySet()) {
                if (war.getValue().equals(kingOfTheHillWarEndTold.get(war.getKey()))) {
                    continue;
                }
                try (Connection gameData = server.openGameData()) {
                    ObjectNode event = row(gameData, "SELECT * FROM kinghill_event ORDER BY id LIMIT 1");
                    if (warRuns(event, war.getValue())) {
                        continue;
                    }
                    List<Social.Guild> guilds = new ArrayList<Social.Guild>();
                    List<PlayerEvents> members = new ArrayList<PlayerEvents>();
                    Map<String, Long> guildPoints = new HashMap<String, Long>();
                    Map<PlayerEvents, Long> memberPoints = new HashMap<PlayerEvents, Long>();
                    String rival = kingOfTheHillRival.get(war.getKey());
                    for (String id : new String[] {war.getKey(), war.getValue().equals(kingOfTheHillWarStart.get(rival)) ? rival : null}) {
                        Social.Guild guild = id == null ? null : server.social.guild(id);
                        if (guild == null) {
                            continue;
                        }
                        kingOfTheHillWarEndTold.put(id, war.getValue());
                        guilds.add(guild);
                        for (PlayerEvents member : membersOf(guild)) {
                            long points = kingOfTheHillPoints(member);
                            members.add(member);
                            memberPoints.put(member, points);
                            guildPoints.merge(id, points, Long::sum);
                        }
                    }
                    guilds.sort((a, b) -> Long.compare(guildPoints.getOrDefault(b.id, 0L), guildPoints.getOrDefault(a.id, 0L)));
                    members.sort((a, b) -> Long.compare(memberPoints.get(b), memberPoints.get(a)));
                    ObjectNode result = mapper.createObjectNode();
                    ArrayNode guildResults = result.putArray("guild_war_results");
                    for (Social.Guild guild : guilds) {
                        guildResults.addObject().put("guild_id", guild.id).put("guild_name", guild.name).put("deploy_points", guildPoints.getOrDefault(guild.id, 0L));
                    }
                    ArrayNode memberResults = result.putArray("individual_war_results");
                    ArrayNode memberRewards = result.putArray("individual_war_rewards");
                    for (PlayerEvents member : members) {
                        memberResults.addObject().put("player_id", member.player.playerId).put("player_name", member.player.username)
                                .put("guild_id", guildId(member)).put("deploy_points", memberPoints.get(member));
                        for (ObjectNode reward : rankRewards(gameData, event, "kh_individual_war", members.indexOf(member) + 1, Collections.singletonList(member))) {
                            memberRewards.add(reward.put("player_id", member.player.playerId));
                        }
                    }
                    for (Social.Guild guild : guilds) {
                        List<PlayerEvents> guildMembers = membersOf(guild);
                        ArrayNode guildRewards = mapper.createArrayNode();
                        guildRewards.addAll(rankRewards(gameData, event, "kh_guild", guilds.indexOf(guild) + 1, guildMembers));
                        for (PlayerEvents member : guildMembers) {
                            if (member.uplinkToken != null) {
                                ObjectNode ended = mapper.createObjectNode().put("event", "kinghill.WarEnded");
                                ended.set("payload", result.deepCopy().set("guild_war_rewards", guildRewards));
                                chat.tell(member.uplinkToken, ended);
                            }
                        }
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the game-data database", e);
                }
            }
        }
    }

    /**
     * The rewards of the rank on the event's board (its leaderboard_reward rows), as a war result names them, each paid
     * to the players as a loot is: money, gold, respect or its item.
     */
    private List<ObjectNode> rankRewards(Connection gameData, ObjectNode event, String board, int rank, List<PlayerEvents> players) throws SQLException {
        List<ObjectNode> rewards = new ArrayList<ObjectNode>();
        for (ObjectNode row : rows(gameData, "SELECT * FROM leaderboard_reward WHERE leaderboard_type = ? AND leaderboard_type_id = ?"
                + " AND min_rank <= ? AND max_rank >= ?", board, event.path("id").asInt(), rank, rank)) {
            for (PlayerEvents member : players) {
                pay(member.player, row.path("reward_type").asText(), row.path("reward_type_id").asText(), row.path("reward_quantity").asLong());
            }
            rewards.add(mapper.createObjectNode().put("rank_reward_item_id", row.path("reward_type_id").asInt())
                    .put("rank_reward_quantity", row.path("reward_quantity").asInt()));
        }
        return rewards;
    }

    /** The running epic boss (or the hardcore one), its health as this player has fought it. */
    private ObjectNode epicBoss(Connection gameData, boolean hardcore, PlayerEvents state) throws SQLException {
        ObjectNode boss = row(gameData, "SELECT * FROM epic_boss WHERE is_hardcore_boss = ? ORDER BY id LIMIT 1", hardcore ? 1 : 0);
        boss.put("battle_start_time", eventsStart / 1000L);
        boss.put("battle_end_date", GameServer.formatDate(eventsStart + boss.path("duration_hours").asLong() * 3600000L));
        boss.put("boss_current_health", state.epicBossHealth.getOrDefault(boss.path("id").asInt(), boss.path("boss_max_health").asLong()));
        boss.put("is_hardcore_boss", hardcore);
        return boss;
    }

    /** The round of the hardcore boss event that runs now: its day since the event's start, from 1. */
    private int hardcoreBossRound() {
        return (int) ((server.now() - eventsStart) / 86400000L) + 1;
    }

    /**
     * The hardcore boss's daily group of a round: the players who fought the boss that round, by the damage
     * they dealt, each with the rank_points of its rank (daily_group_rank_daily_reward of the boss's event).
     */
    private ArrayNode dailyGroupRanks(Connection gameData, int round) throws SQLException {
        List<PlayerEvents> players = new ArrayList<PlayerEvents>();
        for (PlayerEvents each : records(playersById.keySet())) {
            if (each.hardcoreBossDamage.containsKey(round)) {
                players.add(each);
            }
        }
        players.sort((a, b) -> Long.compare(b.hardcoreBossDamage.get(round), a.hardcoreBossDamage.get(round)));
        int eventId = row(gameData, "SELECT id FROM epic_boss WHERE is_hardcore_boss = 1 ORDER BY id LIMIT 1").path("id").asInt();
        ArrayNode ranks = mapper.createArrayNode();
        for (PlayerEvents each : players) {
            int rank = players.indexOf(each) + 1;
            ranks.addObject().put("rank", rank).put("name", each.player.username).put("player_id", each.player.playerId)
                    .put("rank_points", row(gameData, "SELECT rank_points FROM daily_group_rank_daily_reward WHERE event_id = ? AND rank = ?",
                            eventId, rank).path("rank_points").asLong())
                    .put("criteria", each.hardcoreBossDamage.get(round));
        }
        return ranks;
    }

    /** The boss the player faces: the hardcore one while its event runs (with the setting), else the epic boss. */
    private ObjectNode runningEpicBoss(Connection gameData, PlayerEvents state) throws SQLException {
        ObjectNode hardcore = epicBoss(gameData, true, state);
        return hardcoreBossRuns && server.now() < eventsStart + hardcore.path("duration_hours").asLong() * 3600000L
                ? hardcore : epicBoss(gameData, false, state);
    }

    /**
     * An attack on the epic boss ([boss id, attack type 0..3]): it costs the player min_player_health
     * health and the attack's price as the client shows it (force: soft_attack_cost money; mega and VIP
     * mega: hard_ and vip_attack_cost gold; quick: nothing), and takes the boss's attack damage times
     * (type + 1) off the boss; the last blow pays the boss's rewards (its experience levelling the player
     * up as a job's does) and the victory loot, drawn from the boss's loot group and given to the
     * player. An attack on a defeated boss is refused (BOSS_IS_DEAD).
     */
    private boolean epicBossAttack(Connection gameData, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode boss = row(gameData, "SELECT * FROM epic_boss WHERE id = ?", params.path(0).asInt());
        ObjectNode result = mapper.createObjectNode();
        answer.set("return_value", result);
        int type = params.path(1).asInt();
        int cost = boss.path("min_player_health").asInt();
        long price = type == 0 ? 0 : boss.path(type == 1 ? "soft_attack_cost" : type == 2 ? "hard_attack_cost" : "vip_attack_cost").asLong();
        playerResources(player, state);
        long health = state.epicBossHealth.getOrDefault(boss.path("id").asInt(), boss.path("boss_max_health").asLong());
        if (!boss.has("id") || health <= 0 || state.epicBossPlayerHealth < cost || price > (type == 1 ? player.money : player.gold)) {
            answer.put("success", false);
            result.put("reason", !boss.has("id") ? "BOSS_NOT_FOUND" : health <= 0 ? "BOSS_IS_DEAD"
                    : state.epicBossPlayerHealth < cost ? "YOU_ARE_DEAD" : type == 1 ? "NOT_ENOUGH_CURRENCY" : "NOT_ENOUGH_GOLD");
            return true;
        }
        server.applyDelta(player, mapper.createObjectNode().put(type == 1 ? "money" : "gold", -price));
        long damage = Math.min(health, boss.path("attack_damage").asLong() * (type + 1));
        health -= damage;
        state.epicBossHealth.put(boss.path("id").asInt(), health);
        if (boss.path("is_hardcore_boss").asInt() == 1) {
            state.hardcoreBossDamage.merge(hardcoreBossRound(), damage, Long::sum);
        }
        state.epicBossPlayerHealth -= cost;
        ObjectNode status = result.putObject("boss_status");
        status.put("id", boss.path("id").asInt()).put("epic_boss_id", boss.path("id").asInt()).put("player_id", player.playerId);
        status.put("boss_level", boss.path("boss_level").asInt()).put("boss_current_health", health);
        status.put("player_status", health == 0 ? 1 : 0);
        result.put("is_hardcore_boss", boss.path("is_hardcore_boss").asInt() == 1);
        result.put("damage_points", damage);
        ObjectNode reward = result.putObject("reward");
        if (health == 0) {
            reward.put("exp", boss.path("exp_reward").asLong()).put("money", boss.path("money_reward").asLong());
            server.applyDelta(player, mapper.createObjectNode().put("experience", boss.path("exp_reward").asLong())
                    .put("money", boss.path("money_reward").asLong()));
            server.levelUp(gameData, player);
            // The victory loot, as EpicBossLoot reads it (the loot row's id and its loot_id).
            ObjectNode loot = loot(gameData, boss.path("loot_group_id").asInt(), player);
            if (loot.has("id")) {
                reward.putObject("loot").put("id", loot.path("id").asInt()).put("loot_id", loot.path("loot_id").asInt());
            }
        }
        return true;
    }

    /**
     * The player's health for the bosses and world domination battles: full at first (raid boss
     * health up to raidboss_max_health; raid, boss and world domination health regenerating as the client counts them), lowered by the attacks.
     */
    private ObjectNode playerResources(GameServer.PlayerRecord player, PlayerEvents state) {
        long maxHealth = server.playerNode(player).path("max_health").asLong();
        if (state.epicBossPlayerHealth < 0) {
            state.epicBossPlayerHealth = maxHealth;
        }
        long raidBossMaxHealth = sharedProperties().path("raidboss_max_health").asLong();
        if (state.raidBossPlayerHealth < 0) {
            state.raidBossPlayerHealth = raidBossMaxHealth;
        }
        long[] raid = regenerate(state.raidBossPlayerHealth, state.raidBossHealthMillis, raidBossMaxHealth, "rb_health_regeneration_time_secs", 1);
        state.raidBossPlayerHealth = raid[0];
        state.raidBossHealthMillis = raid[1];
        long amount = sharedProperties().path("health_regeneration_amount").asLong();
        long[] epic = regenerate(state.epicBossPlayerHealth, state.epicBossHealthMillis, maxHealth, "eb_health_regeneration_time_secs", amount);
        state.epicBossPlayerHealth = epic[0];
        state.epicBossHealthMillis = epic[1];
        if (state.worldDominationHealth < 0) {
            state.worldDominationHealth = maxHealth;
        }
        long[] wd = regenerate(state.worldDominationHealth, state.worldDominationHealthMillis, maxHealth, "wd_health_regeneration_time_secs", amount);
        state.worldDominationHealth = wd[0];
        state.worldDominationHealthMillis = wd[1];
        ObjectNode resources = mapper.createObjectNode();
        resources.put("last_update_eb_health_value", state.epicBossPlayerHealth)
                .put("last_update_eb_health_time", GameServer.formatDate(state.epicBossHealthMillis));
        resources.put("last_update_rb_health_value", state.raidBossPlayerHealth)
                .put("last_update_rb_health_time", GameServer.formatDate(state.raidBossHealthMillis));
        resources.put("last_update_wd_health_value", state.worldDominationHealth)
                .put("last_update_wd_health_time", GameServer.formatDate(state.worldDominationHealthMillis));
        return resources;
    }

    /**
     * A health as of now, {value, since}: it rises by amount every period (the shared property, in
     * seconds) from since up to max, as the client counts it; while full, since is now.
     */
    private long[] regenerate(long value, long since, long max, String period, long amount) {
        long millis = sharedProperties().path(period).asLong() * 1000L;
        long periods = (server.now() - since) / millis;
        if (value >= max) {
            return new long[] {value, server.now() / 1000L * 1000L};
        }
        return periods > 0 ? new long[] {Math.min(max, value + periods * amount), since + periods * millis} : new long[] {value, since};
    }

    /** A health refilled (a pack bought or used, or a refill paid for): the boss health (hcb_health, epicbosshealth) or the world domination health (wdhealth) full. */
    void refillHealth(GameServer.PlayerRecord player, String type) {
        PlayerEvents state = state(player);
        long maxHealth = server.playerNode(player).path("max_health").asLong();
        if ("wdhealth".equals(type)) {
            state.worldDominationHealth = maxHealth;
        } else {
            state.epicBossPlayerHealth = maxHealth;
        }
    }

    /** A board's rewards: the leaderboard_reward rows of its type and event (a board is named by its first row's id, as the login announces it). */
    private ArrayNode boardRewards(Connection gameData, int boardId) throws SQLException {
        ObjectNode board = row(gameData, "SELECT leaderboard_type, leaderboard_type_id FROM leaderboard_reward WHERE id = ?", boardId);
        ArrayNode rewards = mapper.createArrayNode();
        for (ObjectNode reward : rows(gameData, "SELECT * FROM leaderboard_reward WHERE leaderboard_type = ? AND leaderboard_type_id = ?"
                + " AND is_available = 1", board.path("leaderboard_type").asText(), board.path("leaderboard_type_id").asInt())) {
            rewards.add(reward.put("leaderboard_id", boardId));
        }
        return rewards;
    }

    /**
     * The world domination boards, ranked by points: get_wd_event_leaderboards lists the guilds of the wars that
     * still stand with their points (as wd_guild carries them) and the player's guild's rank; the wd_individual
     * board lists those guilds' members with the points each won (get_guild_members_leaderboard_entities one
     * guild's members), beside the board's rewards. Another board is left to GameServer.
     */
    private boolean worldDominationBoard(Connection gameData, String method, JsonNode params, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode result = mapper.createObjectNode();
        Map<String, Long> guildPoints = new HashMap<String, Long>();
        for (Map.Entry<String, WorldDominationWar> war : worldDominationWars.entrySet()) {
            if (server.social.guild(war.getKey()) != null) {
                guildPoints.put(war.getKey(), war.getValue().points.get(war.getKey()));
            }
        }
        List<String> guilds = new ArrayList<String>(guildPoints.keySet());
        guilds.sort((a, b) -> Long.compare(guildPoints.get(b), guildPoints.get(a)));
        if (method.equals("get_wd_event_leaderboards")) {
            ArrayNode board = result.putObject("wd_event_leaderboards").putArray("wd_guild_leaderboard");
            for (String id : guilds) {
                board.addObject().put("guild_id", id).put("guild_name", server.social.guild(id).name).put("wd_points", guildPoints.get(id))
                        .put("rank", guilds.indexOf(id) + 1);
            }
            result.put("guild_rank", guilds.indexOf(guildId(state)) + 1);
        } else {
            boolean oneGuild = method.equals("get_guild_members_leaderboard_entities");
            String boardId = (oneGuild ? params.path(0).path("leaderboard_ids").path(0) : params.path(0).path("leaderboard_id")).asText();
            if (!row(gameData, "SELECT leaderboard_type FROM leaderboard_reward WHERE id = ?", boardId).path("leaderboard_type").asText()
                    .equals("wd_individual")) {
                return false;
            }
            List<PlayerEvents> players = new ArrayList<PlayerEvents>();
            for (String id : guilds) {
                players.addAll(membersOf(server.social.guild(id)));
            }
            players.sort((a, b) -> Long.compare(b.worldDominationPoints, a.worldDominationPoints));
            ArrayNode entries = mapper.createArrayNode();
            for (PlayerEvents member : players) {
                if (!oneGuild || guildId(member).equals(params.path(0).path("guild_id").asText())) {
                    entries.addObject().put("id", member.player.playerId).put("score", member.worldDominationPoints)
                            .put("rank", players.indexOf(member) + 1).put("metadata", server.playerNode(member.player).toString());
                }
            }
            if (oneGuild) {
                result.putObject("entities").putObject(boardId).put("members", entries.toString());
            } else {
                result.putObject("entities").put(boardId, entries.toString());
                result.set("rewards", boardRewards(gameData, Integer.parseInt(boardId)));
            }
        }
        answer.set("return_value", result);
        return true;
    }

    /** The event and, for a guild's member, the guild's standing, opt-in and last war. */
    private ObjectNode worldDomination(Connection gameData, GameServer.PlayerRecord player) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM worlddomination_event ORDER BY id LIMIT 1");
        event.put("event_id", event.path("id").asInt()).put("is_available", 1).put("start_date", GameServer.formatDate(eventsStart));
        ObjectNode details = mapper.createObjectNode();
        details.set("event", event);
        details.putArray("event_schedule");
        Social.Guild guild = server.social.guildOf(player.playerId);
        if (guild != null) {
            WorldDominationWar war = worldDominationWars.get(guild.id);
            details.putObject("wd_guild").put("event_id", event.path("id").asInt()).put("guild_id", guild.id).put("guild_name", guild.name)
                    .put("guild_tag", guild.tag).put("wd_points", war == null ? 0 : war.points.get(guild.id))
                    .put("active_gvg_war_id", war == null ? 0 : war.id).put("stat_wars_won", 0).put("stat_wars_lost", 0);
            details.putObject("opt_in_status").put("is_active", worldDominationOptedIn.contains(guild.id) ? 1 : 0);
            if (war != null) {
                details.set("recent_battle", worldDominationWar(event, war));
            }
        }
        return details;
    }

    /** The event, its units and its boards' rewards (leaderboard_reward rows of its kh_ boards), the player's deploys and the guild's points and war. */
    private ObjectNode kingOfTheHill(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM kinghill_event ORDER BY id LIMIT 1");
        event.put("is_available", true).put("start_date", GameServer.formatDate(eventsStart));
        ObjectNode details = mapper.createObjectNode();
        details.set("event", event);
        ArrayNode units = details.putArray("kinghill_units");
        units.addAll(rows(gameData, "SELECT id, event_id, group_id, item_id, deploy_points FROM kinghill_units WHERE event_id = ?",
                event.path("id").asInt()));
        String[][] boards = {{"leaderboard_reward", "kh_guild"}, {"individual_leaderboard_reward", "kh_individual"},
                {"individual_war_leaderboard_reward", "kh_individual_war"}};
        for (String[] board : boards) {
            details.putArray(board[0]).addAll(rows(gameData, "SELECT * FROM leaderboard_reward WHERE leaderboard_type = ? AND leaderboard_type_id = ?"
                    + " ORDER BY min_rank", board[1], event.path("id").asInt()));
        }
        details.set("player", kingOfTheHillPlayer(event, player, state));
        Long warStart = kingOfTheHillWarStart.get(guildId(state));
        if (!guildId(state).isEmpty()) {
            long points = 0;
            for (PlayerEvents member : guildMembers(player, state)) {
                points += kingOfTheHillPoints(member);
            }
            details.putObject("guild").put("id", guildId(state)).put("points", points).put("node_wins", 0).put("war_wins", 0);
            details.putObject("opt_in_status").put("is_active", kingOfTheHillWarDeclared.containsKey(guildId(state)) ? 1 : 0);
        }
        if (warStart != null) {
            details.set("recent_war_detail", kingOfTheHillWar(event, warStart, player, state));
        }
        return details;
    }

    private ObjectNode playerLockboxEvent(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode event = row(gameData, "SELECT id, novice_minutes_to_cooldown FROM lockbox_event ORDER BY id LIMIT 1");
        ObjectNode playerEvent = mapper.createObjectNode();
        playerEvent.put("event_id", event.path("id").asInt()).put("player_id", player.playerId);
        playerEvent.put("lockboxes_opened", state.lockboxesOpened).put("lockbox_tokens", 0);
        playerEvent.put("time_lockbox_unlockable", GameServer.formatDate(Math.max(state.lockboxUnlockableMillis, server.now())));
        return playerEvent;
    }

    // ---- alliance city: each guild's city is kept by guild id. Buildings go up on the ac_map
    // slots (construct_building, then upgrade_building), each level of ac_building_upgrade taking its
    // money (soft currency) and ac resources and its seconds_to_upgrade; resource buildings produce
    // (ac_produce_ac_resource) what a member harvests, donated to the city (with the row's allegiance
    // to the member) or collected as the resource's item; the material building makes materials
    // (ac_produce_ac_material) for the city's resources, the city's once done; research (ac_research_upgrade), temporary
    // boosts (ac_temporary_boost_type), the monument (ac_monument_upgrade) and combining
    // (ac_combine_ac_material) take the city's materials; speed-up items cut a running timer;
    // the store (ac_random_store_*, ac_store_item) sells for items and refreshes free each day or
    // for gold. The ac_building_id of a building says its kind, as the client's map reads it.

    /** A guild's alliance city as this server keeps it. */
    private static final class AllianceCity {
        /** The buildings standing, by ac map id: {ac_building_id, building_id, level}. */
        final Map<Integer, int[]> buildings = new TreeMap<Integer, int[]>();
        /** What runs in the city: constructions and upgrades, productions, researches and boosts. */
        final List<CityTimer> timers = new ArrayList<CityTimer>();
        final long[] resources = new long[5];
        /** The city's materials by ac_material id, and its researches' levels by research id. */
        final Map<Integer, Long> materials = new TreeMap<Integer, Long>();
        final Map<Integer, Integer> researchLevels = new HashMap<Integer, Integer>();
        long metascore;
        /** When the monument was upgraded, each time, against ac_monument_upgrade_limitation's counts. */
        final List<Long> monumentUpgradeMillis = new ArrayList<Long>();
        /** The store: paid refreshes, when it was last refreshed and the slots bought since. */
        int paidRefreshCount;
        long refreshMillis;
        final Set<Integer> boughtSlots = new HashSet<Integer>();
        int nextTimerId = 1;
    }

    /** Something running in an alliance city (kind upgrade, resource, material, research or boost) from its start. */
    private static final class CityTimer {
        String kind;
        int id;
        int mapId;
        /** The game-data row it runs (the upgrade, production, research or boost type). */
        int rowId;
        int acBuildingId;
        int buildingId;
        int level;
        boolean construct;
        /** The ac_material a material production makes, quantity of it. */
        int materialId;
        long quantity;
        long metascore;
        String playerId;
        long startMillis;
        long initialSeconds;
        long seconds;
    }

    private synchronized AllianceCity city(String guildId) {
        AllianceCity city = citiesByGuild.get(guildId);
        if (city == null) {
            city = newCity();
            citiesByGuild.put(guildId, city);
        }
        return city;
    }

    /**
     * A new city as the game data has it: the metascore and resources (material0..4) of the first phase
     * of alliance_city_v05, and on each ac_map slot that is not an empty one its building at its first level.
     */
    private AllianceCity newCity() {
        AllianceCity city = new AllianceCity();
        city.refreshMillis = server.now();
        try (Connection gameData = server.openGameData()) {
            ObjectNode phase = row(gameData, "SELECT * FROM alliance_city_v05 ORDER BY phase LIMIT 1");
            city.metascore = phase.path("metascore").asLong();
            for (int i = 0; i < city.resources.length; i++) {
                city.resources[i] = phase.path("material" + i).asLong();
            }
            for (ObjectNode slot : rows(gameData, "SELECT m.id, u.ac_building_id, u.building_id FROM ac_map m JOIN ac_building_upgrade u"
                    + " ON u.building_id = m.building_id AND u.building_level = 1 WHERE m.type NOT LIKE 'empty%' ORDER BY u.id")) {
                city.buildings.putIfAbsent(slot.path("id").asInt(), new int[] {slot.path("ac_building_id").asInt(), slot.path("building_id").asInt(), 1});
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
        return city;
    }

    private long timeLeft(CityTimer timer) {
        return Math.max(0, (timer.startMillis + timer.seconds * 1000L - server.now() + 999) / 1000L);
    }

    /** Finishes what is done: built levels stand, researches reach their level, materials are the city's, boosts end (resources wait for their harvest). */
    private void settle(AllianceCity city) {
        for (Iterator<CityTimer> timers = city.timers.iterator(); timers.hasNext();) {
            CityTimer timer = timers.next();
            if (timeLeft(timer) > 0 || timer.kind.equals("resource")) {
                continue;
            }
            if (timer.kind.equals("upgrade")) {
                city.buildings.put(timer.mapId, new int[] {timer.acBuildingId, timer.buildingId, timer.level});
            } else if (timer.kind.equals("research")) {
                city.researchLevels.put(timer.acBuildingId, timer.level);
            } else if (timer.kind.equals("material")) {
                city.materials.merge(timer.materialId, timer.quantity, Long::sum);
            }
            city.metascore += timer.metascore;
            timers.remove();
        }
        if (server.now() - city.refreshMillis >= 86400000L) {
            city.refreshMillis = server.now();
            city.boughtSlots.clear();
        }
    }

    private CityTimer running(AllianceCity city, String kind, int mapId) {
        for (CityTimer timer : city.timers) {
            if (timer.kind.equals(kind) && timer.mapId == mapId) {
                return timer;
            }
        }
        return null;
    }

    private CityTimer startTimer(AllianceCity city, String kind, int mapId, ObjectNode row, long seconds, GameServer.PlayerRecord player) {
        CityTimer timer = new CityTimer();
        timer.kind = kind;
        timer.id = city.nextTimerId++;
        timer.mapId = mapId;
        timer.rowId = row.path("id").asInt();
        timer.metascore = row.path("metascore").asLong();
        timer.playerId = player.playerId;
        // On the whole second that its start_date names, so that it ends where the client's timers end it.
        timer.startMillis = server.now() / 1000L * 1000L;
        timer.initialSeconds = seconds;
        timer.seconds = seconds;
        city.timers.add(timer);
        return timer;
    }

    /** A running timer in the shape its list in alliance_city_info reads. */
    private ObjectNode timerNode(CityTimer timer, String guildId) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", timer.id).put("guild_id", Long.parseLong(guildId)).put("player_id", Long.parseLong(timer.playerId));
        node.put("ac_map_id", timer.mapId).put("start_date", GameServer.formatDate(timer.startMillis)).put("time_left", timeLeft(timer));
        if (timer.kind.equals("upgrade")) {
            node.put("ac_building_id", timer.acBuildingId).put("ac_building_level", timer.level).put("building_id", timer.buildingId);
            node.put("initial_seconds_to_upgrade", timer.initialSeconds).put("seconds_to_upgrade", timer.seconds);
            node.put("is_construct", timer.construct).put("metascore", timer.metascore);
        } else if (timer.kind.equals("boost")) {
            node.put("boost_id", timer.rowId).put("duration_seconds", timer.seconds);
        } else {
            node.put(timer.kind.equals("research") ? "research_upgrade_id" : "produce_id", timer.rowId);
            node.put("research_id", timer.acBuildingId).put("level", timer.level).put("produced_quantity", timer.quantity);
            node.put("initial_seconds_to_complete", timer.initialSeconds).put("seconds_to_complete", timer.seconds);
        }
        return node;
    }

    private ArrayNode timerNodes(AllianceCity city, String kind, int mapId, String guildId) {
        ArrayNode nodes = mapper.createArrayNode();
        for (CityTimer timer : city.timers) {
            if (timer.kind.equals(kind) && (mapId == 0 || timer.mapId == mapId)) {
                nodes.add(timerNode(timer, guildId));
            }
        }
        return nodes;
    }

    private ObjectNode acResources(AllianceCity city) {
        ObjectNode resources = mapper.createObjectNode();
        for (int i = 0; i < city.resources.length; i++) {
            resources.put("ac_resource" + (i + 1), city.resources[i]);
        }
        return resources;
    }

    /** The city's materials by the names the client reads (ac_material<type>_lv<level>). */
    private ObjectNode acMaterials(Connection gameData, AllianceCity city) throws SQLException {
        ObjectNode materials = mapper.createObjectNode();
        for (ObjectNode material : rows(gameData, "SELECT id, type_id, level FROM ac_material")) {
            materials.put("ac_material" + material.path("type_id").asInt() + "_lv" + material.path("level").asInt(),
                    city.materials.getOrDefault(material.path("id").asInt(), 0L));
        }
        return materials;
    }

    /** The guild's city as get_alliance_city_info reads it; a player not in a guild has none: nothing built, nothing running. */
    private ObjectNode allianceCityInfo(PlayerEvents state) {
        ObjectNode info = mapper.createObjectNode();
        AllianceCity city = guildId(state).isEmpty() ? new AllianceCity() : city(guildId(state));
        synchronized (city) {
            settle(city);
            info.put("metascore", city.metascore);
            info.set("ac_resources", acResources(city));
            ArrayNode buildings = info.putArray("buildings");
            for (Map.Entry<Integer, int[]> building : city.buildings.entrySet()) {
                buildings.addObject().put("id", building.getKey()).put("guild_id", Long.parseLong(guildId(state)))
                        .put("ac_map_id", building.getKey()).put("ac_building_id", building.getValue()[0])
                        .put("building_id", building.getValue()[1]).put("level", building.getValue()[2]);
            }
            info.set("upgrade_buildings", timerNodes(city, "upgrade", 0, guildId(state)));
            info.set("current_temporary_boosts", timerNodes(city, "boost", 0, guildId(state)));
            info.set("current_ac_resource_productions", timerNodes(city, "resource", 0, guildId(state)));
            info.set("current_ac_material_productions", timerNodes(city, "material", 0, guildId(state)));
            info.set("current_researches", timerNodes(city, "research", 0, guildId(state)));
            info.putArray("bonuses");
        }
        return info;
    }

    /**
     * Takes what a row requires: money (required_soft_currency_quantity), the city's ac resources
     * (required_ac_resource1..5_quantity, or required_material0..4_quantity) and materials
     * (required_ac_material_id1..4 with their quantities); false, with the command refused, when
     * the player or the city has too little.
     */
    private boolean pay(AllianceCity city, GameServer.PlayerRecord player, ObjectNode row, long times, ObjectNode answer) {
        long money = row.path("required_soft_currency_quantity").asLong() * times;
        long[] resources = new long[city.resources.length];
        Map<Integer, Long> materials = new HashMap<Integer, Long>();
        for (int i = 0; i < resources.length; i++) {
            resources[i] = (row.path("required_ac_resource" + (i + 1) + "_quantity").asLong() + row.path("required_material" + i + "_quantity").asLong()) * times;
            if (resources[i] > city.resources[i]) {
                refuse(answer, "NOT_ENOUGH_RESOURCE");
                return false;
            }
        }
        for (int i = 1; i <= 4; i++) {
            materials.merge(row.path("required_ac_material_id" + i).asInt(), row.path("required_ac_material_quantity" + i).asLong() * times, Long::sum);
        }
        materials.merge(row.path("required_ac_material_id").asInt(), row.path("required_ac_material_quantity").asLong() * times, Long::sum);
        for (Map.Entry<Integer, Long> material : materials.entrySet()) {
            if (material.getValue() > city.materials.getOrDefault(material.getKey(), 0L)) {
                refuse(answer, "NOT_ENOUGH_MATERIAL");
                return false;
            }
        }
        if (money > player.money) {
            refuse(answer, "NOT_ENOUGH_MONEY");
            return false;
        }
        server.applyDelta(player, mapper.createObjectNode().put("money", -money));
        for (int i = 0; i < resources.length; i++) {
            city.resources[i] -= resources[i];
        }
        for (Map.Entry<Integer, Long> material : materials.entrySet()) {
            city.materials.merge(material.getKey(), -material.getValue(), Long::sum);
        }
        return true;
    }

    /** The commands of the alliance city's screens ([ac map id, ...] for a building's). */
    private boolean allianceCity(Connection gameData, String method, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state,
            ObjectNode answer) throws SQLException {
        if (guildId(state).isEmpty()) {
            return refuse(answer, "NOT_IN_GUILD");
        }
        AllianceCity city = city(guildId(state));
        ObjectNode result = mapper.createObjectNode();
        synchronized (city) {
            settle(city);
            int mapId = params.path(0).asInt();
            int[] building = city.buildings.get(mapId);
            switch (method) {
                case "get_building_info":
                    if (building == null) {
                        return refuse(answer, "BUILDING_DOESNT_EXIST");
                    }
                    result.set("building_info", buildingInfo(gameData, city, mapId, building, state));
                    break;
                case "construct_building":
                case "upgrade_building":
                    boolean construct = method.equals("construct_building");
                    int acBuildingId = construct ? params.path(1).asInt() : building == null ? 0 : building[0];
                    ObjectNode upgrade = row(gameData, "SELECT * FROM ac_building_upgrade WHERE ac_building_id = ? AND building_level = ?",
                            acBuildingId, construct ? 1 : building == null ? 0 : building[2] + 1);
                    if (construct == (building != null) || running(city, "upgrade", mapId) != null || !upgrade.has("id")) {
                        return refuse(answer, construct == (building == null) ? "BUILDING_DOESNT_EXIST" : "BUILDING_IS_UPGRADING");
                    }
                    if (!pay(city, player, upgrade, 1, answer)) {
                        return true;
                    }
                    CityTimer timer = startTimer(city, "upgrade", mapId, upgrade, upgrade.path("seconds_to_upgrade").asLong(), player);
                    timer.acBuildingId = acBuildingId;
                    timer.buildingId = upgrade.path("building_id").asInt();
                    timer.level = upgrade.path("building_level").asInt();
                    timer.construct = construct;
                    result.set("upgrade_buildings", timerNodes(city, "upgrade", 0, guildId(state)));
                    break;
                case "upgrade_monument":
                    // The client sends no parameters: it is the city's monument that is upgraded.
                    building = null;
                    for (int[] standing : city.buildings.values()) {
                        building = standing[0] == AC_MONUMENT ? standing : building;
                    }
                    ObjectNode monument = row(gameData, "SELECT * FROM ac_monument_upgrade WHERE level = ?", building == null ? 0 : building[2] + 1);
                    if (building == null || !monument.has("id")) {
                        return refuse(answer, "BUILDING_DOESNT_EXIST");
                    }
                    if (monumentLimitation(gameData, city).path("left_count").asInt() < 1) {
                        return refuse(answer, "NO_UPGRADE_LEFT");
                    }
                    if (!pay(city, player, monument, 1, answer)) {
                        return true;
                    }
                    building[2]++;
                    city.monumentUpgradeMillis.add(server.now());
                    city.metascore += monument.path("metascore").asLong();
                    server.applyDelta(player, mapper.createObjectNode().set("player_item_quantity_deltas",
                            mapper.createObjectNode().put(monument.path("reward_item_id").asText(), 1)));
                    break;
                case "start_research":
                case "start_produce_ac_resource":
                case "start_produce_ac_material":
                case "start_temporary_boost":
                    return startInBuilding(gameData, city, method, params, building, player, state, answer);
                case "cancel_temporary_boost":
                    for (Iterator<CityTimer> timers = city.timers.iterator(); timers.hasNext();) {
                        CityTimer boost = timers.next();
                        if (boost.kind.equals("boost") && boost.mapId == mapId && boost.id == params.path(1).asInt()) {
                            timers.remove();
                            answer.set("return_value", result);
                            return true;
                        }
                    }
                    return refuse(answer, "NOT_EXIST_TEMPORARY_BOOST");
                case "harvest_ac_resource":
                    CityTimer production = running(city, "resource", mapId);
                    if (production == null || timeLeft(production) > 0) {
                        return refuse(answer, production == null ? "NOT_EXIST_PRODUCTION" : "PRODUCTION_NOT_COMPLETE");
                    }
                    city.timers.remove(production);
                    ObjectNode produce = row(gameData, "SELECT * FROM ac_produce_ac_resource WHERE id = ?", production.rowId);
                    int resource = produce.path("produced_ac_resource_id").asInt();
                    if (params.path(1).asBoolean()) {
                        city.resources[Math.max(1, Math.min(city.resources.length, resource)) - 1] += production.quantity;
                        state.allegiance += produce.path("allegiance").asLong();
                        city.metascore += production.metascore;
                    } else {
                        server.applyDelta(player, mapper.createObjectNode().set("player_item_quantity_deltas", mapper.createObjectNode().put(
                                row(gameData, "SELECT item_id FROM ac_resource WHERE id = ?", resource).path("item_id").asText(), production.quantity)));
                    }
                    result.set("ac_resources", acResources(city));
                    break;
                case "use_speedup_item_to_upgrade":
                case "use_speedup_item_to_produce_ac_resource":
                case "use_speedup_item_to_produce_ac_material":
                case "use_speedup_item_for_research":
                    boolean research = method.endsWith("_for_research");
                    CityTimer running = running(city, method.endsWith("_to_upgrade") ? "upgrade" : research ? "research"
                            : method.endsWith("_ac_resource") ? "resource" : "material", mapId);
                    ObjectNode speedup = row(gameData, "SELECT * FROM ac_speedup_item WHERE id = ?", params.path(research ? 2 : 1).asInt());
                    boolean useGold = params.path(3).asBoolean();
                    if (running == null || !speedup.has("id")) {
                        return refuse(answer, "NOT_EXIST_SPEEDUP_TARGET");
                    }
                    if (useGold ? speedup.path("gold_cost").asLong() > player.gold : player.items.getOrDefault(speedup.path("item_id").asInt(), 0L) < 1) {
                        return refuse(answer, useGold ? "NOT_ENOUGH_GOLD" : "NOT_ENOUGH_ITEM");
                    }
                    server.applyDelta(player, useGold ? mapper.createObjectNode().put("gold", -speedup.path("gold_cost").asLong())
                            : mapper.createObjectNode().set("player_item_quantity_deltas", mapper.createObjectNode().put(speedup.path("item_id").asText(), -1)));
                    running.seconds = Math.max(0, running.seconds - speedup.path("reduced_seconds").asLong());
                    result.set("time_left", mapper.valueToTree(timeLeft(running)));
                    settle(city);
                    break;
                case "refresh_slots":
                    ObjectNode cost = row(gameData, "SELECT gold_cost FROM ac_random_store_refresh_cost WHERE refresh_count > ? ORDER BY refresh_count LIMIT 1",
                            city.paidRefreshCount);
                    if (!cost.has("gold_cost")) {
                        cost = row(gameData, "SELECT gold_cost FROM ac_random_store_refresh_cost ORDER BY refresh_count DESC LIMIT 1");
                    }
                    if (cost.path("gold_cost").asLong() > player.gold) {
                        return refuse(answer, "NOT_ENOUGH_GOLD");
                    }
                    server.applyDelta(player, mapper.createObjectNode().put("gold", -cost.path("gold_cost").asLong()));
                    city.paidRefreshCount++;
                    city.boughtSlots.clear();
                    break;
                case "buy_random_store_item":
                    return buyStoreItem(gameData, city, params, player, answer);
                case "combine_ac_material":
                    ObjectNode recipe = row(gameData, "SELECT * FROM ac_combine_ac_material WHERE id = ?", params.path(1).asInt());
                    long times = params.path(2).asLong();
                    if (!recipe.has("id")) {
                        return refuse(answer, "NOT_EXIST_RECIPE");
                    }
                    // Too few of the material to combine is refused with the reason the client's combine dialog names.
                    if (times < 1 || recipe.path("required_ac_material_quantity").asLong() * times
                            > city.materials.getOrDefault(recipe.path("required_ac_material_id").asInt(), 0L)) {
                        return refuse(answer, "NOT_SATISFY_AC_MATERIAL_REQUIREMENT");
                    }
                    if (!pay(city, player, recipe, times, answer)) {
                        return true;
                    }
                    city.materials.merge(recipe.path("produced_ac_material_id").asInt(), recipe.path("produced_ac_material_quantity").asLong() * times, Long::sum);
                    result.set("ac_materials", acMaterials(gameData, city));
                    break;
                default:
                    return false;
            }
        }
        answer.set("return_value", result);
        return true;
    }

    /**
     * start_research [map id, research upgrade id], start_produce_ac_resource and start_produce_ac_material [map id, produce id],
     * start_temporary_boost [map id, boost id].
     */
    private boolean startInBuilding(Connection gameData, AllianceCity city, String method, JsonNode params, int[] building,
            GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer) throws SQLException {
        String kind = method.equals("start_research") ? "research" : method.equals("start_produce_ac_resource") ? "resource"
                : method.equals("start_produce_ac_material") ? "material" : "boost";
        String table = kind.equals("research") ? "ac_research_upgrade" : kind.equals("resource") ? "ac_produce_ac_resource"
                : kind.equals("material") ? "ac_produce_ac_material" : "ac_temporary_boost_type";
        ObjectNode row = row(gameData, "SELECT * FROM " + table + " WHERE id = ?", params.path(1).asInt());
        int mapId = params.path(0).asInt();
        int boosts = timerNodes(city, "boost", mapId, guildId(state)).size();
        if (building == null || !row.has("id")) {
            return refuse(answer, "BUILDING_DOESNT_EXIST");
        }
        if (kind.equals("boost") ? boosts >= building[2] : running(city, kind, mapId) != null) {
            refuse(answer, kind.equals("boost") ? "ACTIVE_TEMPORARY_BOOST_EXIST" : "ALREADY_RUNNING");
            if (!kind.equals("boost")) {
                // The depot's, factory's and lab's handlers map no reason: they show the batch's message.
                ((ObjectNode) answer.get("return_value")).put("message", kind.equals("research")
                        ? "Another research is already active." : "This building is already producing.");
            }
            return true;
        }
        if (building[2] < row.path("required_building_level").asInt(row.path("ac_building_level").asInt())) {
            return refuse(answer, "NOT_ENOUGH_BUILDING_LEVEL");
        }
        if (!pay(city, player, row, 1, answer)) {
            return true;
        }
        CityTimer timer = startTimer(city, kind, mapId, row,
                row.path(kind.equals("boost") ? "duration_seconds" : "seconds_to_complete").asLong(), player);
        timer.acBuildingId = row.path("research_id").asInt();
        timer.level = row.path("level").asInt();
        timer.materialId = row.path("produced_ac_material_id").asInt();
        timer.quantity = row.path(kind.equals("material") ? "produced_ac_material_quantity" : "produced_ac_resource_quantity").asLong();
        ObjectNode result = mapper.createObjectNode();
        result.set("current_production", timerNode(timer, guildId(state)));
        answer.set("return_value", result);
        return true;
    }

    /** The store's slots for the store's level: each slot's item of its content's item group, by the day and the paid refreshes. */
    private ArrayNode storeSlots(Connection gameData, AllianceCity city, int storeLevel, GameServer.PlayerRecord player) throws SQLException {
        ArrayNode slots = mapper.createArrayNode();
        for (ObjectNode slot : rows(gameData, "SELECT s.id, c.item_group_id FROM ac_random_store_slot s JOIN ac_random_store_slot_content c"
                + " ON c.slot_id = s.id WHERE s.required_ac_building_level <= ? AND c.min_ac_building_level <= ? AND c.max_ac_building_level >= ?"
                + " ORDER BY s.id", storeLevel, storeLevel, storeLevel)) {
            List<ObjectNode> items = rows(gameData, "SELECT id FROM ac_store_item WHERE item_group_id = ? ORDER BY id", slot.path("item_group_id").asInt());
            if (!items.isEmpty()) {
                int pick = (int) ((city.refreshMillis / 86400000L + city.paidRefreshCount) % items.size());
                slots.addObject().put("id", slot.path("id").asInt()).put("slot_id", slot.path("id").asInt()).put("player_id", Long.parseLong(player.playerId))
                        .put("store_item_id", items.get(pick).path("id").asInt()).put("is_bought", city.boughtSlots.contains(slot.path("id").asInt()));
            }
        }
        return slots;
    }

    /** buy_random_store_item [slot id, store item id, quantity]: the slot's item for its price in the currency item. */
    private boolean buyStoreItem(Connection gameData, AllianceCity city, JsonNode params, GameServer.PlayerRecord player, ObjectNode answer)
            throws SQLException {
        int storeLevel = 0;
        for (int[] building : city.buildings.values()) {
            storeLevel = building[0] == AC_STORE ? Math.max(storeLevel, building[2]) : storeLevel;
        }
        boolean offered = false;
        for (JsonNode slot : storeSlots(gameData, city, storeLevel, player)) {
            offered |= slot.path("slot_id").asInt() == params.path(0).asInt() && slot.path("store_item_id").asInt() == params.path(1).asInt()
                    && !slot.path("is_bought").asBoolean();
        }
        ObjectNode item = row(gameData, "SELECT * FROM ac_store_item WHERE id = ?", params.path(1).asInt());
        if (storeLevel == 0 || !offered) {
            return refuse(answer, storeLevel == 0 ? "BUILDING_DOESNT_EXIST" : "CANT_BUY_ITEM");
        }
        if (player.items.getOrDefault(item.path("currency_item_id").asInt(), 0L) < item.path("currency_cost").asLong()) {
            return refuse(answer, "NOT_ENOUGH_RESOURCE");
        }
        ObjectNode items = mapper.createObjectNode();
        items.put(item.path("currency_item_id").asText(), -item.path("currency_cost").asLong());
        items.put(item.path("item_id").asText(), items.path(item.path("item_id").asText()).asLong() + item.path("item_quantity").asLong());
        server.applyDelta(player, mapper.createObjectNode().set("player_item_quantity_deltas", items));
        city.boughtSlots.add(params.path(0).asInt());
        answer.set("return_value", mapper.createObjectNode());
        return true;
    }

    /** A building's info as its screen reads it (the fields of its kind beside the common ones). */
    private ObjectNode buildingInfo(Connection gameData, AllianceCity city, int mapId, int[] building, PlayerEvents state) throws SQLException {
        ObjectNode info = mapper.createObjectNode();
        info.put("ac_building_id", building[0]).put("building_level", building[2]);
        info.put("max_level", row(gameData, "SELECT MAX(building_level) AS max_level FROM ac_building_upgrade WHERE ac_building_id = ?",
                building[0]).path("max_level").asInt(building[2]));
        info.set("ac_resources", acResources(city));
        info.set("ac_materials", acMaterials(gameData, city));
        ObjectNode next = row(gameData, "SELECT * FROM ac_building_upgrade WHERE ac_building_id = ? AND building_level = ?", building[0], building[2] + 1);
        info.set("next_upgrade", next.has("id") ? next : null);
        info.putArray("bonuses");
        ArrayNode running = timerNodes(city, building[0] == AC_RESEARCH ? "research" : building[0] == AC_BOOST ? "boost"
                : building[0] == AC_MATERIAL ? "material" : "resource", mapId, guildId(state));
        if (building[0] == AC_MONUMENT) {
            ObjectNode monument = row(gameData, "SELECT * FROM ac_monument_upgrade WHERE level = ?", building[2] + 1);
            info.set("next_upgrade", monument.has("id") ? monument : null);
            // The monument's levels are its ac_monument_upgrade rows (what upgrade_monument takes).
            info.put("max_level", row(gameData, "SELECT MAX(level) AS max_level FROM ac_monument_upgrade").path("max_level").asInt(building[2]));
            info.set("limitation", monumentLimitation(gameData, city));
        } else if (building[0] == AC_RESEARCH) {
            info.set("active_research", running.size() > 0 ? running.get(0) : null);
            ObjectNode lists = info.putObject("research_list");
            for (ObjectNode research : rows(gameData, "SELECT id, type FROM ac_research ORDER BY id")) {
                int level = city.researchLevels.getOrDefault(research.path("id").asInt(), 0);
                String type = research.path("type").asText();
                ObjectNode entry = (lists.has(type) ? (ArrayNode) lists.get(type) : lists.putArray(type)).addObject();
                entry.put("research_id", research.path("id").asInt()).put("level", level);
                entry.put("max_level", row(gameData, "SELECT MAX(level) AS max_level FROM ac_research_upgrade WHERE research_id = ?",
                        research.path("id").asInt()).path("max_level").asInt());
                entry.put("research_upgrade_id", row(gameData, "SELECT id FROM ac_research_upgrade WHERE research_id = ? AND level = ?",
                        research.path("id").asInt(), level + 1).path("id").asInt());
            }
        } else if (building[0] == AC_BOOST) {
            info.set("current_boost", running);
            info.put("max_boost", building[2]);
        } else if (building[0] == AC_STORE) {
            info.putObject("random_store_refresh").put("id", 1).put("player_id", Long.parseLong(state.player.playerId))
                    .put("last_refresh_date", GameServer.formatDate(city.refreshMillis)).put("paid_refresh_count", city.paidRefreshCount);
            info.put("allegiance", state.allegiance);
            info.put("left_refresh_seconds", (city.refreshMillis + 86400000L - server.now()) / 1000L);
            info.set("random_store_slot_list", storeSlots(gameData, city, building[2], state.player));
        } else if (building[0] >= AC_MATERIAL) {
            info.set("current_production", running.size() > 0 ? running.get(0) : null);
        }
        return info;
    }

    /**
     * The monument's upgrades left as its screen reads them: the ac_monument_upgrade_limitation row in force
     * (the last to start by now) allows its count ("int") of upgrades from its start_date, less those done since;
     * next_reset_time is when the next row starts (epoch seconds; 0 when none is to come).
     */
    private ObjectNode monumentLimitation(Connection gameData, AllianceCity city) throws SQLException {
        long now = server.now() / 1000L;
        ObjectNode limit = row(gameData, "SELECT * FROM ac_monument_upgrade_limitation WHERE start_date <= ? ORDER BY start_date DESC, id DESC LIMIT 1", now);
        int done = 0;
        for (long upgraded : city.monumentUpgradeMillis) {
            done += upgraded / 1000L >= limit.path("start_date").asLong() ? 1 : 0;
        }
        ObjectNode limitation = mapper.createObjectNode().put("left_count", Math.max(0, limit.path("int").asInt() - done));
        return limitation.put("next_reset_time", row(gameData, "SELECT MIN(start_date) AS next_reset_time FROM ac_monument_upgrade_limitation"
                + " WHERE start_date > ?", now).path("next_reset_time").asInt());
    }

    /** Where the client's uplink connects: this server's chat endpoint, with a token for the player's channels. */
    private ObjectNode uplinkInfo(GameServer.PlayerRecord player, PlayerEvents state) {
        if (state.uplinkToken == null) {
            state.uplinkToken = UUID.randomUUID().toString();
        }
        chat.allow(state.uplinkToken, channels(state));
        ObjectNode uplink = mapper.createObjectNode();
        uplink.put("id", player.playerId);
        uplink.put("token", state.uplinkToken);
        uplink.put("hub", "chat");
        uplink.putObject("stream").put("hostname", "127.0.0.1").put("port", chat.port());
        return uplink;
    }

    /** A player who joined or left a guild: the uplink open with the player's token is told the channels as they stand. */
    void guildChanged(GameServer.PlayerRecord player) {
        PlayerEvents state = state(player);
        if (state.uplinkToken != null) {
            chat.allow(state.uplinkToken, channels(state));
        }
    }

    /** The player's chat channels: the guild's (when in one) and the king of the hill battle's. */
    private List<String> channels(PlayerEvents state) {
        List<String> channels = new ArrayList<String>();
        if (!guildId(state).isEmpty()) {
            channels.add("guild_" + guildId(state));
        }
        channels.add("kinghill_battle_" + eventsStart / 1000L);
        return channels;
    }

    /** The id of the player's guild as it stands (Social keeps the guilds), or "" when in none. */
    private String guildId(PlayerEvents state) {
        Social.Guild guild = server.social.guildOf(state.player.playerId);
        return guild == null ? "" : guild.id;
    }

    /** publish_message [channel key, text]: sent to the channel's subscribers, refused on a channel not the player's. */
    private boolean publish(JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer) {
        String channel = params.path(0).asText();
        if (!channels(state).contains(channel)) {
            answer.put("success", false);
            answer.set("return_value", mapper.createObjectNode().put("reason", "NOT_SUBSCRIBED"));
            return true;
        }
        ObjectNode message = mapper.createObjectNode();
        message.put("id", UUID.randomUUID().toString());
        ObjectNode sender = message.putObject("sender");
        sender.put("id", player.playerId).put("name", player.username);
        sender.putObject("metadata").put("guild_id", guildId(state));
        message.put("body", params.path(1).asText());
        message.put("channel", channel);
        message.put("created_at", server.now() / 1000L);
        message.putArray("tags");
        chat.publish(channel, message);
        answer.set("return_value", mapper.createObjectNode());
        return true;
    }

    private JsonNode sharedProperties() {
        try {
            return mapper.readTree(GameServer.SHARED_GAME_PROPERTIES);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row of the query as an object of its columns (empty when there is none). */
    ObjectNode row(Connection gameData, String sql, Object... values) throws SQLException {
        List<ObjectNode> rows = rows(gameData, sql, values);
        return rows.isEmpty() ? mapper.createObjectNode() : rows.get(0);
    }

    private List<ObjectNode> rows(Connection gameData, String sql, Object... values) throws SQLException {
        List<ObjectNode> rows = new ArrayList<ObjectNode>();
        try (PreparedStatement query = gameData.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                query.setObject(i + 1, values[i]);
            }
            try (ResultSet result = query.executeQuery()) {
                while (result.next()) {
                    rows.add(server.rowNode(result));
                }
            }
        }
        return rows;
    }
}
