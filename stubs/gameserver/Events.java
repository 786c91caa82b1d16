/*
 * STAND-IN GAME SERVER, its events part (not the game's real server): the goals, news, events and
 * chat that the stand-in announces to a player, and the answers to those screens' commands.
 * Goals, news and the events come from the game-data database (tables goal, goal_requirement, news,
 * raidboss_event, raidboss_boss, epic_boss, worlddomination_event, kinghill_event, kinghill_units,
 * lockbox_event); each event runs from the server's start for its duration_hours. A goal is
 * completed when the player sends the command its requirement names (goal_requirement.command, with
 * the target in the first parameter's param_name). Each player's fights, health and chat mutes are
 * kept in memory. Chat goes through Chat, a websocket endpoint on the loopback. A server whose
 * game-data database lacks these tables (or has none) announces the chat alone.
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Events {
    private final GameServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, PlayerEvents> playersById = new HashMap<String, PlayerEvents>();
    private Chat chat;
    /** Every event runs from this time (the server's start) for its duration_hours. */
    private long eventsStart;
    /** Whether the server's game-data database holds the events' tables (a server without one announces only the chat). */
    private boolean servesEvents;

    /** What this part keeps of one player. */
    private static final class PlayerEvents {
        /** The session whose answers announced the goals in announcedGoals. */
        String session;
        final Set<Integer> announcedGoals = new HashSet<Integer>();
        final Map<Integer, Integer> requirementProgress = new HashMap<Integer, Integer>();
        final Set<Integer> completedGoals = new HashSet<Integer>();
        /** Goals completed since the last answer, announced in the next one. */
        final List<Integer> newlyCompleted = new ArrayList<Integer>();
        long raidBossHealth = -1;
        long raidBossDamage;
        int raidBossAmmoSpent;
        /** Each epic boss's health as this player has fought it, by boss id. */
        final Map<Integer, Long> epicBossHealth = new HashMap<Integer, Long>();
        long epicBossPlayerHealth = -1;
        int lockboxesOpened;
        final ArrayNode muteList = new ObjectMapper().createArrayNode();
        /** The login answer, read again for the guild when the uplink subscribes. */
        ObjectNode login;
        String uplinkToken;
        /** The answer of a player_sync in this batch, which gets the newspaper once it is filled. */
        ObjectNode syncAnswer;
    }

    Events(GameServer server) {
        this.server = server;
    }

    void start() {
        eventsStart = server.now();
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
    }

    void stop() {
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
            countRequirements(gameData, call, params, player, state);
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
                case "raidboss.raidbosses:get_complete_fights":
                    result.putArray("completed_raidboss_fights");
                    break;
                case "epicbosses.epicbosses:attack":
                    return epicBossAttack(gameData, params, player, state, answer);
                case "epicbosses.epicbosses:refill_health":
                case "epicbosses.epicbosses:use_health_from_inventory":
                    ObjectNode boss = row(gameData, "SELECT * FROM epic_boss WHERE is_hardcore_boss = 0 ORDER BY id LIMIT 1");
                    state.epicBossPlayerHealth = server.playerNode(player).path("max_health").asLong();
                    server.applyDelta(player, mapper.createObjectNode().put("gold", -boss.path("refill_cost").asInt()));
                    result.set("player_resources", playerResources(player, state));
                    break;
                case "epicbosses.epicbosses:get_epic_boss_kill_count":
                    result.put("kill_count", state.epicBossHealth.containsValue(0L) ? 1 : 0);
                    break;
                case "worlddomination.worlddomination:get_event_details":
                    result.set("worlddomination_event_details", worldDomination(gameData));
                    break;
                case "kinghill.kinghill:get_event_details":
                    result.set("event_details", kingOfTheHill(gameData));
                    break;
                case "lockboxes.lockboxes:open_lockbox":
                    state.lockboxesOpened++;
                    result.set("player_lockbox_event", playerLockboxEvent(gameData, player, state));
                    break;
                case "alliancecity.alliancecity:get_alliance_city_info":
                    result.set("alliance_city_info", allianceCityInfo());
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
        state.login = result;
        result.putObject("chat").set("uplink_info", uplinkInfo(player, state));
        if (!servesEvents) {
            return;
        }
        try (Connection gameData = server.openGameData()) {
            result.set("newspaper", newspaper(gameData));
            ObjectNode details = result.with("event_details");
            ObjectNode raidBoss = row(gameData, "SELECT id, id AS event_id, name, description, duration_hours, token_id, refill_cost,"
                    + " goal_header_text FROM raidboss_event ORDER BY id LIMIT 1");
            raidBoss.put("start_date", GameServer.formatDate(eventsStart)).put("is_available", true);
            details.set("raid_boss_event", raidBoss);
            details.set("raidboss_bosses", raidBosses(gameData));
            details.putObject("raidboss_event_player").put("event_id", raidBoss.path("id").asInt())
                    .put("player_id", player.playerId).put("token_amount", 0);
            details.putArray("raidboss_loot_table");
            details.putArray("raid_boss_token");
            details.set("epic_boss", epicBoss(gameData, false, state));
            ObjectNode hardcore = epicBoss(gameData, true, state);
            details.putObject("hardcore_boss_event").put("event_start_time", hardcore.path("battle_start_time").asLong())
                    .put("event_end_time", eventsStart / 1000L + hardcore.path("duration_hours").asLong() * 3600L);
            details.set("worlddomination_event_details", worldDomination(gameData));
            details.set("kinghill_event", kingOfTheHill(gameData));
            ObjectNode lockbox = row(gameData, "SELECT * FROM lockbox_event ORDER BY id LIMIT 1");
            lockbox.put("start_date", GameServer.formatDate(eventsStart)).put("is_available", 1).put("event_type", "lockbox");
            details.set("current_lockbox_event", lockbox);
            details.set("player_lockbox_event", playerLockboxEvent(gameData, player, state));
            details.putArray("lockbox_reward");
            result.putObject("startup_popups").putArray("popup_names").add("lockbox_event").add("world_domination").add("raidboss_event");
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
            metadata.set("new_epic_boss", epicBoss(gameData, false, state));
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
        ArrayNode completed = update.has("completed_goals") ? (ArrayNode) update.get("completed_goals") : update.putArray("completed_goals");
        for (int id : state.newlyCompleted) {
            ObjectNode goal = row(gameData, "SELECT * FROM goal WHERE id = ?", id);
            goal.put("goal_id", id).put("is_clicked", false);
            goal.set("requirements", requirements(gameData, id, state));
            completed.add(goal);
        }
        state.newlyCompleted.clear();
    }

    private ArrayNode requirements(Connection gameData, int goalId, PlayerEvents state) throws SQLException {
        ArrayNode requirements = mapper.createArrayNode();
        for (ObjectNode requirement : rows(gameData, "SELECT id, goal_id, type, target_id, job_group, num_required, description"
                + " FROM goal_requirement WHERE goal_id = ? ORDER BY id", goalId)) {
            int done = state.completedGoals.contains(goalId) ? requirement.path("num_required").asInt()
                    : state.requirementProgress.getOrDefault(requirement.path("id").asInt(), 0);
            requirement.put("job_id", requirement.path("type").asText().equals("job") ? requirement.path("target_id").asInt() : 0);
            requirement.put("num_completed", done).put("is_completed", done >= requirement.path("num_required").asInt());
            requirements.add(requirement);
        }
        return requirements;
    }

    /**
     * Counts the command towards the requirements of the player's open goals that name it; a goal
     * whose requirements are all met is completed and its rewards given.
     */
    private void countRequirements(Connection gameData, String call, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        for (ObjectNode requirement : rows(gameData, "SELECT * FROM goal_requirement WHERE command = ?", call)) {
            int goalId = requirement.path("goal_id").asInt();
            JsonNode target = params.path(0).path(requirement.path("param_name").asText());
            if (!state.completedGoals.contains(goalId) && state.announcedGoals.contains(goalId)
                    && target.asInt() == requirement.path("target_id").asInt()) {
                state.requirementProgress.merge(requirement.path("id").asInt(), 1, Integer::sum);
            }
        }
        for (int goalId : new ArrayList<Integer>(state.announcedGoals)) {
            ArrayNode requirements = requirements(gameData, goalId, state);
            boolean met = !state.completedGoals.contains(goalId) && requirements.size() > 0;
            for (JsonNode requirement : requirements) {
                met &= requirement.path("is_completed").asBoolean();
            }
            if (met) {
                state.completedGoals.add(goalId);
                state.newlyCompleted.add(goalId);
                ObjectNode goal = row(gameData, "SELECT * FROM goal WHERE id = ?", goalId);
                server.applyDelta(player, mapper.createObjectNode()
                        .put("money", goal.path("money_reward").asLong()).put("experience", goal.path("xp_reward").asLong())
                        .put("respect", goal.path("respect_reward").asLong()).put("gold", goal.path("gold_reward").asInt()));
            }
        }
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

    /** The player's guild's fight against the event's first boss, which starts with the event. */
    private ObjectNode raidBossFight(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode boss = row(gameData, "SELECT * FROM raidboss_boss ORDER BY rank LIMIT 1");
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
        guild.put("token_amount", 0);
        return guild;
    }

    /**
     * An attack of the fight ([fight id, attack type]): the boss loses its damage per ammo times the
     * attack's multiplier, the player the attack's health cost; a fight that is over is refused.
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
        int ammo = properties.path("raidboss_" + attack + "_health_cost").asInt(1);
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
            result.putObject("event_player").put("event_id", fight.path("event_id").asInt()).put("player_id", player.playerId);
        }
        return true;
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

    /**
     * An attack on the epic boss ([boss id, attack type 0..3]): it costs the player the attack's
     * health and takes the boss's attack damage times (type + 1) off the boss; the last blow pays the
     * boss's rewards.
     */
    private boolean epicBossAttack(Connection gameData, JsonNode params, GameServer.PlayerRecord player, PlayerEvents state, ObjectNode answer)
            throws SQLException {
        ObjectNode boss = row(gameData, "SELECT * FROM epic_boss WHERE id = ?", params.path(0).asInt());
        ObjectNode result = mapper.createObjectNode();
        answer.set("return_value", result);
        int type = params.path(1).asInt();
        int cost = boss.path(type == 0 ? "soft_attack_cost" : type == 1 ? "hard_attack_cost" : "vip_attack_cost").asInt();
        playerResources(player, state);
        if (!boss.has("id") || state.epicBossPlayerHealth < Math.max(cost, boss.path("min_player_health").asInt())) {
            answer.put("success", false);
            result.put("reason", boss.has("id") ? "NOT_ENOUGH_HEALTH" : "BOSS_NOT_FOUND");
            return true;
        }
        long health = state.epicBossHealth.getOrDefault(boss.path("id").asInt(), boss.path("boss_max_health").asLong());
        long damage = Math.min(health, boss.path("attack_damage").asLong() * (type + 1));
        health -= damage;
        state.epicBossHealth.put(boss.path("id").asInt(), health);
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
        }
        return true;
    }

    /** The player's health for the bosses: full at first, lowered by the epic boss attacks. */
    private ObjectNode playerResources(GameServer.PlayerRecord player, PlayerEvents state) {
        long maxHealth = server.playerNode(player).path("max_health").asLong();
        if (state.epicBossPlayerHealth < 0) {
            state.epicBossPlayerHealth = maxHealth;
        }
        String now = GameServer.formatDate(server.now());
        ObjectNode resources = mapper.createObjectNode();
        resources.put("last_update_eb_health_value", state.epicBossPlayerHealth).put("last_update_eb_health_time", now);
        resources.put("last_update_rb_health_value", maxHealth).put("last_update_rb_health_time", now);
        resources.put("last_update_wd_health_value", maxHealth).put("last_update_wd_health_time", now);
        return resources;
    }

    private ObjectNode worldDomination(Connection gameData) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM worlddomination_event ORDER BY id LIMIT 1");
        event.put("event_id", event.path("id").asInt()).put("is_available", 1).put("start_date", GameServer.formatDate(eventsStart));
        ObjectNode details = mapper.createObjectNode();
        details.set("event", event);
        details.putArray("event_schedule");
        return details;
    }

    private ObjectNode kingOfTheHill(Connection gameData) throws SQLException {
        ObjectNode event = row(gameData, "SELECT * FROM kinghill_event ORDER BY id LIMIT 1");
        event.put("is_available", true).put("start_date", GameServer.formatDate(eventsStart));
        ObjectNode details = mapper.createObjectNode();
        details.set("event", event);
        ArrayNode units = details.putArray("kinghill_units");
        units.addAll(rows(gameData, "SELECT id, event_id, group_id, item_id, deploy_points FROM kinghill_units WHERE event_id = ?",
                event.path("id").asInt()));
        return details;
    }

    private ObjectNode playerLockboxEvent(Connection gameData, GameServer.PlayerRecord player, PlayerEvents state) throws SQLException {
        ObjectNode event = row(gameData, "SELECT id, novice_minutes_to_cooldown FROM lockbox_event ORDER BY id LIMIT 1");
        ObjectNode playerEvent = mapper.createObjectNode();
        playerEvent.put("event_id", event.path("id").asInt()).put("player_id", player.playerId);
        playerEvent.put("lockboxes_opened", state.lockboxesOpened).put("lockbox_tokens", 0);
        playerEvent.put("time_lockbox_unlockable", GameServer.formatDate(server.now()));
        return playerEvent;
    }

    /** A player not in a guild has no alliance city yet: nothing built, nothing running. */
    private ObjectNode allianceCityInfo() {
        ObjectNode info = mapper.createObjectNode();
        info.put("metascore", 0);
        info.putObject("ac_resources");
        for (String list : new String[] {"buildings", "upgrade_buildings", "current_temporary_boosts", "current_ac_resource_productions",
                "current_ac_material_productions", "current_researches", "bonuses"}) {
            info.putArray(list);
        }
        return info;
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

    /** The player's chat channels: the guild's (when in one) and the king of the hill battle's. */
    private List<String> channels(PlayerEvents state) {
        List<String> channels = new ArrayList<String>();
        if (!guildId(state).isEmpty()) {
            channels.add("guild_" + guildId(state));
        }
        channels.add("kinghill_battle_" + eventsStart / 1000L);
        return channels;
    }

    private static String guildId(PlayerEvents state) {
        return state.login == null ? "" : state.login.path("guild_details").path("summary").path("guild_id").asText("");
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
    private ObjectNode row(Connection gameData, String sql, Object... values) throws SQLException {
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
                ResultSetMetaData columns = result.getMetaData();
                while (result.next()) {
                    ObjectNode row = mapper.createObjectNode();
                    for (int i = 1; i <= columns.getColumnCount(); i++) {
                        row.set(columns.getColumnLabel(i), mapper.valueToTree(result.getObject(i)));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
