/*
 * STAND-IN GAME SERVER. This is not the game's real server (which can't be had): it is a small
 * plain-Java stand-in that listens on this machine's loopback only, so that the client's own
 * networking code (config, login / start.game, command batches, game-data download) has something
 * real to talk to in the start command and in the tests. It keeps each device's player in memory:
 * a new device gets a new level-1 player, dressed in the free outfit parts of the game-data database;
 * commands are checked (session, sequence numbers) and answered in the shape their handlers read.
 * The player's record keeps what the commands change (each command's player_delta, the bank, name,
 * skills, outfit, hood expansions, the buildings and props placed, moved and sold, crates opened,
 * jobs done and the areas' mastery), with prices and outputs read from the game-data database; every answer's metadata
 * shows the record as it stands. It sells the scratcher on sale (scratcher item and scratcher_reward
 * rows); it plays out no fights or other players (Social), no events (Events) and no purchases (the
 * billing stand-ins answer unpaid), and keeps no event points, so its leaderboards are empty.
 *
 * Start (from the project root): java -cp <classpath> gameserver.GameServer [--port N] [--data-version V]
 *        [--data-dir DIR] [--clock-offset-seconds S]
 * Defaults: port 8080 (the client's R.string.server_url is http://127.0.0.1:8080/ccand/; port 0
 * takes a free one), data version cc_20140818_37783, data dir stubs/gameserver/data (the game-data
 * database is served from DIR/sqlite/VERSION/RpgPlusProvider.db under /ccand/cdn/). The base URL
 * is printed on stdout once the server listens.
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {
    /** Path under the base URL; the client's server setting points at http://127.0.0.1:PORT/ccand */
    public static final String BASE_PATH = "/ccand";
    /** A new player's hood is this many terrain blocks (of 4x4 map units) on each side. */
    static final int NEW_HOOD_BLOCKS = 8;
    /** The gold a class upgrade costs, the price the client's class upgrade screen asks. */
    static final long CLASS_UPGRADE_GOLD_COST = 150;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final Map<String, PlayerRecord> playersByUdid = new HashMap<String, PlayerRecord>();
    private final Map<String, PlayerRecord> playersBySession = new HashMap<String, PlayerRecord>();
    private final AtomicInteger nextPlayerId = new AtomicInteger(100001);
    private final String dataVersion;
    private final File dataDir;
    private final long clockOffsetMillis;
    /** SHARED_GAME_PROPERTIES read as a tree, for the values this server plays by too. */
    private final JsonNode sharedProperties;
    private HttpServer server;
    /** The client's time of the command being answered (its transaction_time), from which spent energy or stamina regenerates. */
    private long commandMillis;
    /** The parts of this stand-in that answer the events' commands and those about other players. */
    final Events events = new Events(this);
    final Social social = new Social(this);

    /** One device's player as this stand-in keeps it. */
    static final class PlayerRecord {
        String playerId;
        String udid;
        String username;
        String sessionId;
        /** The sequence number the server expects for the player's next command. */
        int nextSequenceNum;
        boolean tutorialComplete;
        /** The outfit the player wears (login's player_outfit), as the client sends it with save_outfit. */
        ObjectNode outfit;
        long experience;
        final long createdMillis;
        int commandsHandled;
        int level = 1;
        long money = 5000;
        long gold = 10;
        long respect;
        long bankBalance;
        int skillPoints;
        int attack;
        int defense;
        int maxEnergy = 10;
        int maxStamina = 3;
        int maxHealth = 100;
        /** Energy and stamina as last set, and when (they regenerate from there, see regenerated). */
        int energy = 10;
        long energyMillis;
        int stamina = 3;
        long staminaMillis;
        int clanSize = 1;
        int characterClassId;
        int widthExpansionLevel;
        int lengthExpansionLevel;
        /** The hood expansion under way ("width" or "length") and when it started, or null. */
        String expansionDirection;
        Long expansionStartedMillis;
        /** The hood's size in terrain blocks. */
        int hoodWidth = NEW_HOOD_BLOCKS;
        int hoodLength = NEW_HOOD_BLOCKS;
        /** Item id to quantity owned. */
        final Map<Integer, Long> items = new TreeMap<Integer, Long>();
        /** The buildings and props placed in the hood, by their object id. */
        final Map<Integer, PlacedBuilding> buildings = new LinkedHashMap<Integer, PlacedBuilding>();
        final Map<Integer, ObjectNode> props = new LinkedHashMap<Integer, ObjectNode>();
        int nextObjectId = 1;
        /** Until when the player is a VIP (get_vip_status), or null. */
        Long vipExpiresMillis;
        /** The outfit options the player unlocked (unlock_outfit_option), by id. */
        final List<Integer> outfitUnlocks = new ArrayList<Integer>();
        /** The hero equipment, slot id to item id. */
        final Map<Integer, Integer> heroEquipment = new TreeMap<Integer, Integer>();
        /** Whether the player was given the reward for another player's invite code. */
        boolean inviteRewardGiven;
        /** The profile's counts: jobs done, fights won and lost (attacking or attacked), robs that took the harvest or failed. */
        int jobsCompleted;
        int fightsWon;
        int fightsLost;
        int robsCompleted;
        int robsFailed;
        /** Each boss's steps (boss id to the jobs done against it, back to 0 at its last step), as the client counts them (PlayerBoss). */
        final Map<Integer, Integer> bossSteps = new TreeMap<Integer, Integer>();
        /** The scratcher_reward row that the login or get_scratcher_info last announced, which prices and fills the cards bought. */
        int scratcherRewardId;
        /** Each area's mastery as the client keeps it (PlayerAreaMastery, sent as login's player_area_mastery), by area id. */
        final Map<Integer, ObjectNode> areaMasteries = new TreeMap<Integer, ObjectNode>();

        PlayerRecord(long createdMillis) {
            this.createdMillis = createdMillis;
            this.energyMillis = createdMillis;
            this.staminaMillis = createdMillis;
        }
    }

    /**
     * A building placed in a player's hood. It is being built or upgraded until productionStartedMillis,
     * then produces (construction started at rank 1 and at each upgrade).
     */
    static final class PlacedBuilding {
        int id;
        int buildingId;
        int upgradeRank = 1;
        long constructionStartedMillis;
        long productionStartedMillis;
        int isoX;
        int isoY;
        String isoDirection;
    }

    public GameServer(String dataVersion, File dataDir, long clockOffsetSeconds) {
        this.dataVersion = dataVersion;
        this.dataDir = dataDir;
        this.clockOffsetMillis = clockOffsetSeconds * 1000L;
        try {
            this.sharedProperties = mapper.readTree(SHARED_GAME_PROPERTIES);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts listening on the loopback; port 0 takes a free port. */
    public GameServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH + "/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        events.start();
        return this;
    }

    public void stop() {
        events.stop();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the client as its server setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    /** The server's clock, in milliseconds (the device clock plus the configured offset). */
    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** The sequence number the server expects next from this device's player, or -1. */
    public synchronized int expectedSequenceNum(String udid) {
        PlayerRecord record = playersByUdid.get(udid);
        return record == null ? -1 : record.nextSequenceNum;
    }

    /** How many commands of this device's player the server has carried out. */
    public synchronized int commandsHandled(String udid) {
        PlayerRecord record = playersByUdid.get(udid);
        return record == null ? 0 : record.commandsHandled;
    }

    /**
     * The game's tuning values, sent as login's shared_game_properties (a JSON string). The client
     * divides by some and schedules with others (server_sync_time_seconds is the period of the
     * inactivity sync, which must not be 0), so each has a working value, and a dialog shows
     * holy_war_battle_stats_text and the plan screen holy_war_hint_text; vip_duration is in seconds
     * (the VIP screen shows it in hours), the raid boss health is counted in ammo as the client counts
     * it (a point a second, 60 to a bullet, a chamber of six bullets; each attack costs whole bullets:
     * quick 1, medium 3, power 6), the offer switches are on (the ad and offer stand-ins then answer that none is available), the
     * world domination, raid boss and attack result Help buttons each name their help page; the login
     * adds max_level from the game data; the rest stay at their defaults (0 / false / empty).
     */
    static final String SHARED_GAME_PROPERTIES = "{"
            + "\"server_sync_time_seconds\":60,"
            + "\"energy_regeneration_amount\":1,\"energy_regeneration_time_secs\":180,"
            + "\"stamina_regeneration_amount\":1,\"stamina_regeneration_time_secs\":120,"
            + "\"health_regeneration_amount\":1,\"health_regeneration_time_secs\":60,"
            + "\"health_regeneration_time_secs_initial\":60,\"rb_health_regeneration_time_secs\":1,"
            + "\"eb_health_regeneration_time_secs\":60,\"wd_health_regeneration_time_secs\":60,"
            + "\"max_expansion_level\":10,\"expansion_gold_cost_per_hour\":1,"
            + "\"name_change_cost\":50,\"guild_name_change_cost\":50,"
            + "\"max_uplink_connection_retries\":3,\"uplink_heartbeat_time\":30,\"uplink_retry_interval\":10,"
            + "\"store_building_lookahead\":5,\"store_item_lookahead\":5,"
            + "\"vip_cost\":100,\"vip_duration\":604800,"
            + "\"per_war_limited_time_quest_goal_type\":11,\"raidboss_goal_type\":12,"
            + "\"enable_android_video_offers\":true,\"enable_android_offer_wall\":true,"
            + "\"guild_name_max_length\":20,\"guild_description_max_length\":200,"
            + "\"raidboss_max_popups\":3,\"raidboss_max_health\":360,\"raidboss_ammo_per_bullet\":60,"
            + "\"raidboss_quick_attack_health_cost\":60,\"raidboss_medium_attack_health_cost\":180,"
            + "\"raidboss_power_attack_health_cost\":360,\"raidboss_quick_attack_damage_multiplier\":1,"
            + "\"raidboss_medium_attack_damage_multiplier\":2,\"raidboss_power_attack_damage_multiplier\":3,"
            + "\"kinghill_default_battle_duration_minutes\":60,\"kinghill_default_war_duration_minutes\":1440,"
            + "\"kinghill_heat_map_max_multiplier\":3,\"kinghill_node_number\":10,"
            + "\"kinghill_battle_complete_time_min\":60,\"kinghill_battle_complete_time_max\":120,"
            + "\"koth_polling_interval\":30,\"wd_event_dialog_refresh_time\":60,"
            + "\"wd_help_url\":\"http://www.game-help.example/cc-mobile/world_domination.html\","
            + "\"raid_boss_help_url\":\"http://www.game-help.example/cc-mobile/raid_boss.html\","
            + "\"pvp_help_url\":\"http://www.game-help.example/cc-mobile/pvp.html\","
            + "\"invitation_valid_player_level\":1,\"referral_time_limit\":72,\"hr_max_chain\":3,"
            + "\"hr_stamina_attack\":1,\"hr_stamina_revenge\":1,\"hr_stamina_alt_revenge\":1,"
            + "\"holy_war_hint_text\":\"Guilds fight wars against each other in each campaign: be in a guild to take part.\",\"holy_war_battle_stats_text\":\"A member's record counts the battles the member won and lost in this war.\""
            + "}";

    /** With -Dgameserver.log=true every request is printed to stderr (for following a start run). */
    private static final boolean LOG_REQUESTS = Boolean.getBoolean("gameserver.log");

    private void handle(HttpExchange exchange) throws IOException {
        if (LOG_REQUESTS) {
            System.err.println("GameServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        try {
            // The client joins its base URL (which ends in a slash) and "/index.php/...", so runs of
            // slashes are read as one.
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length()).replaceAll("/+", "/");
            String query = exchange.getRequestURI().getQuery();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/cdn/")) {
                serveFile(exchange, path.substring("/cdn/".length()));
            } else if (path.equals("/index.php/config") || path.equals("/index.php/server_time")) {
                sendJson(exchange, 200, config(exchange));
            } else if (path.equals("/index.php/logger/log_simple_message")) {
                sendJson(exchange, 200, mapper.createObjectNode().put("success", true));
            } else if (path.equals("/index.php/json_gateway") && query != null && query.startsWith("svc=")) {
                String service = query.substring("svc=".length());
                JsonNode request = body.length == 0 ? null : mapper.readTree(body);
                JsonNode answer = gateway(service, request);
                if (answer == null) {
                    sendText(exchange, 404, "Unknown service " + service);
                } else {
                    sendJson(exchange, 200, answer);
                }
            } else {
                sendText(exchange, 404, "Not found: " + path);
            }
        } catch (IOException | RuntimeException e) {
            sendText(exchange, 400, "Bad request: " + e);
        } finally {
            exchange.close();
        }
    }

    private ObjectNode config(HttpExchange exchange) {
        ObjectNode config = mapper.createObjectNode();
        config.put("server_time", now() / 1000L);
        config.put("static_data_version", dataVersion);
        config.put("cdn_url", "http://127.0.0.1:" + getPort() + BASE_PATH + "/cdn/");
        return config;
    }

    private JsonNode gateway(String service, JsonNode request) {
        if ("BatchController.authenticate_device".equals(service)) {
            return authenticate(request);
        }
        if ("BatchController.call".equals(service)) {
            return batch(request);
        }
        if (service.startsWith("accounts.accounts.")) {
            return accounts(service.substring("accounts.accounts.".length()));
        }
        return null;
    }

    /** Login: [udid, [commands], authenticate command]. A new device gets a new player. */
    private synchronized JsonNode authenticate(JsonNode request) {
        String udid = request.get(0).asText();
        JsonNode commands = request.get(1);
        JsonNode auth = request.get(2);
        PlayerRecord player = playersByUdid.get(udid);
        if (player == null) {
            player = new PlayerRecord(now());
            player.udid = udid;
            player.playerId = Integer.toString(nextPlayerId.getAndIncrement());
            player.username = "Player " + player.playerId;
            player.nextSequenceNum = 1;
            player.tutorialComplete = auth != null && auth.path("skip_tutorial").asBoolean(false);
            if (hasGameData()) {
                try (Connection gameData = openGameData()) {
                    player.outfit = newPlayerOutfit(gameData);
                    player.experience = levelStart(gameData, 1);
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the game-data database", e);
                }
            }
            playersByUdid.put(udid, player);
        }
        if (player.sessionId != null) {
            playersBySession.remove(player.sessionId);
        }
        player.sessionId = UUID.randomUUID().toString().replace("-", "");
        playersBySession.put(player.sessionId, player);

        ObjectNode response = okResponse(player);
        ArrayNode responses = response.putArray("responses");
        JsonNode load = null;
        for (JsonNode command : commands) {
            if ("start.game".equals(command.path("service").asText()) && "load".equals(command.path("method").asText())) {
                load = command;
            } else if (command.path("sequence_num").asInt() == player.nextSequenceNum) {
                // The commands saved from the last session are applied, in order, before the load is answered.
                ObjectNode answer = commandAnswer(command, player.nextSequenceNum, true);
                answer(command, player, answer);
                responses.add(answer);
                player.nextSequenceNum++;
                player.commandsHandled++;
            }
        }
        if (load != null) {
            // The load is answered with the player's current number; the client counts on from it.
            ObjectNode answer = commandAnswer(load, player.nextSequenceNum, true);
            answer.set("return_value", loginResult(player));
            responses.add(answer);
            player.nextSequenceNum++;
            player.commandsHandled++;
        }
        // The player's state as it is after the commands (server_sequence_num counts them).
        setMetadataPlayer(response, player);
        return response;
    }

    /** A batch: [session, [commands], player id, request time, stats]. */
    private synchronized JsonNode batch(JsonNode request) {
        JsonNode session = request.get(0);
        JsonNode commands = request.get(1);
        PlayerRecord player = playersBySession.get(session.path("session_id").asText());
        if (player == null) {
            return errorResponse("SESSION_INVALID", "Your session has expired. Please log in again.", null);
        }
        // Commands received already are skipped: after a refused batch the client sends its
        // asynchronous commands again, and drops them once a later command is answered
        // (ServerSyncManager). A batch of such commands alone is too low.
        int start = commands.size() == 0 ? player.nextSequenceNum : commands.get(commands.size() - 1).path("sequence_num").asInt();
        for (JsonNode command : commands) {
            if (command.path("sequence_num").asInt() >= player.nextSequenceNum) {
                start = command.path("sequence_num").asInt();
                break;
            }
        }
        if (start < player.nextSequenceNum) {
            return errorResponse("SEQUENCE_NUM_TOO_LOW", "Commands were already received.", player);
        }
        if (start > player.nextSequenceNum) {
            return errorResponse("SEQUENCE_NUM_TOO_HIGH", "Commands were lost on the way.", player);
        }
        ObjectNode response = okResponse(player);
        ArrayNode responses = response.putArray("responses");
        for (JsonNode command : commands) {
            int sequenceNum = command.path("sequence_num").asInt();
            if (sequenceNum < player.nextSequenceNum) {
                continue;
            }
            if (sequenceNum != player.nextSequenceNum) {
                break;
            }
            ObjectNode answer = commandAnswer(command, sequenceNum, true);
            answer(command, player, answer);
            if (!answer.path("success").asBoolean() && answer.path("return_value").has("message")) {
                // A refused command's reason goes in the batch's message, which the client's
                // error dialogs show.
                response.put("message", answer.path("return_value").path("message").asText());
            }
            if ("profile.profile:get_profile_stats_history".equals(
                    command.path("service").asText() + ":" + command.path("method").asText())) {
                // This server keeps no stats history, so a player has none yet.
                answer.put("success", false);
                answer.set("return_value", mapper.createObjectNode().put("reason", "NOT_EXIST_STATS_HISTORY"));
            }
            responses.add(answer);
            player.nextSequenceNum++;
            player.commandsHandled++;
        }
        // The player's state as it is after the commands (server_sequence_num counts them).
        setMetadataPlayer(response, player);
        return response;
    }

    private ObjectNode accounts(String method) {
        ObjectNode answer = mapper.createObjectNode();
        if ("check_linked_to_existing_account".equals(method)) {
            answer.put("success", true);
            answer.put("device_linked_to_any_provider", false);
            answer.put("provider_exists", false);
            answer.put("provider_linked_to_current_device", false);
        } else if ("get_players".equals(method)) {
            answer.put("success", true);
            answer.putArray("players");
        } else {
            // No account is ever linked on this stand-in (linking the device to an existing
            // provider too is refused: its screen shows its error dialog).
            answer.put("success", false);
        }
        return answer;
    }

    private ObjectNode okResponse(PlayerRecord player) {
        ObjectNode response = mapper.createObjectNode();
        response.put("status", "OK");
        response.put("AUTH_STATUS", "");
        response.put("message", "");
        ObjectNode session = response.putObject("session");
        session.put("session_id", player.sessionId);
        session.put("player_id", player.playerId);
        // Every answer carries the player's state; the client applies it after the commands.
        response.putObject("metadata");
        setMetadataPlayer(response, player);
        return response;
    }

    private ObjectNode errorResponse(String status, String message, PlayerRecord player) {
        ObjectNode response = mapper.createObjectNode();
        response.put("status", status);
        response.put("AUTH_STATUS", "");
        response.put("message", message);
        response.putArray("responses");
        if (player != null) {
            response.putObject("metadata").putObject("player")
                    .put("player_id", player.playerId)
                    .put("server_sequence_num", player.nextSequenceNum);
        }
        return response;
    }

    private ObjectNode commandAnswer(JsonNode command, int sequenceNum, boolean success) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("service", command.path("service").asText());
        answer.put("method", command.path("method").asText());
        answer.put("status", "OK");
        answer.put("sequence_num", sequenceNum);
        answer.put("success", success);
        answer.putNull("return_value");
        return answer;
    }

    /** Fills a command's answer: Events and Social answer their own services, commandResult the rest. */
    private void answer(JsonNode command, PlayerRecord player, ObjectNode answer) {
        String call = command.path("service").asText() + ":" + command.path("method").asText();
        commandMillis = command.path("transaction_time").asLong(now() / 1000) * 1000L;
        if (!events.answer(call, command, player, answer) && !social.answer(call, command, player, answer)) {
            answer.set("return_value", commandResult(command, player, answer));
        }
        // The change the client made to its own player comes along with the command; a refused
        // command's change is taken back by the client, so it is kept only on success, and only a
        // command carried out counts towards the player's goals.
        if (answer.path("success").asBoolean()) {
            applyDelta(player, command.path("player_delta"));
            events.countRequirements(call, command, player);
        }
    }

    /**
     * Applies a player_delta-shaped change to the player's record (money, gold, respect, energy,
     * stamina, experience, level, skill_points, items).
     */
    void applyDelta(PlayerRecord player, JsonNode delta) {
        player.money += delta.path("money").asLong();
        player.gold += delta.path("gold").asLong();
        player.respect += delta.path("respect").asLong();
        player.experience += delta.path("experience").asLong();
        player.level += delta.path("level").asInt();
        player.skillPoints += delta.path("skillPoints").asInt();
        player.attack += delta.path("attack").asInt();
        player.defense += delta.path("defense").asInt();
        player.clanSize += delta.path("mafia").asInt();
        player.maxEnergy += delta.path("maxEnergy").asInt();
        player.maxStamina += delta.path("maxStamina").asInt();
        if (delta.path("energy").asInt() != 0) {
            player.energy = regenerated(player.energy, player.energyMillis, player.maxEnergy, "energy") + delta.path("energy").asInt();
            player.energyMillis = commandMillis;
        }
        if (delta.path("stamina").asInt() != 0) {
            player.stamina = regenerated(player.stamina, player.staminaMillis, player.maxStamina, "stamina") + delta.path("stamina").asInt();
            player.staminaMillis = commandMillis;
        }
        for (Iterator<Map.Entry<String, JsonNode>> items = delta.path("player_item_quantity_deltas").fields(); items.hasNext();) {
            Map.Entry<String, JsonNode> item = items.next();
            player.items.merge(Integer.valueOf(item.getKey()), item.getValue().asLong(), Long::sum);
        }
    }

    /**
     * Energy or stamina as it stands at the command's time (the client's, as a collect counts it): the
     * value last set plus what regenerated since then (the shared game properties' amount per period),
     * at most the maximum.
     */
    int regenerated(int value, long sinceMillis, int max, String kind) {
        long periods = (commandMillis - sinceMillis) / 1000L / sharedProperties.path(kind + "_regeneration_time_secs").asLong();
        return (int) Math.max(value, Math.min(max, value + periods * sharedProperties.path(kind + "_regeneration_amount").asLong()));
    }

    /** Opens the game-data database that this server serves. */
    Connection openGameData() throws SQLException {
        // The driver itself: DriverManager offers only a driver its caller's class loader loaded, and in a JVM where
        // another loader (Robolectric's) loaded it first, its first lookup here finds none.
        return new org.sqlite.JDBC().connect("jdbc:sqlite:" + new File(dataDir, "sqlite/" + dataVersion + "/RpgPlusProvider.db"), new Properties());
    }

    /** Whether this server serves a game-data database (a server without a data dir has none). */
    private boolean hasGameData() {
        return dataDir != null && new File(dataDir, "sqlite/" + dataVersion + "/RpgPlusProvider.db").isFile();
    }

    /**
     * What a command returns, as its handler reads it, and what it changes in the player's record.
     * Costs the client sends along in the command's player_delta are taken there (answer); those it
     * leaves to the server (buildings, props, crates, the bank, expansions, jobs) are taken here.
     * A command this server has nothing more to say about returns an empty object.
     */
    private JsonNode commandResult(JsonNode command, PlayerRecord player, ObjectNode answer) {
        String call = command.path("service").asText() + ":" + command.path("method").asText();
        JsonNode params = command.path("params");
        if ("start.game:load".equals(call)) {
            // A login while the client's session lives comes in a batch, answered as the login's load is.
            return loginResult(player);
        }
        if ("profile.profile:save_outfit".equals(call) && params.path(0).isObject()) {
            // The player now wears the outfit the client saved (its avatar creator's choice).
            player.outfit = ((ObjectNode) params.path(0)).deepCopy();
            return mapper.nullNode();
        }
        if ("profile.profile:unlock_outfit_option".equals(call)) {
            // The client sends no delta for it: the server takes the option's price and keeps the unlock.
            int optionId = params.path(0).asInt();
            if (!player.outfitUnlocks.contains(optionId)) {
                try (Connection gameData = openGameData()) {
                    if (!charge(gameData, player, "outfit_option", optionId)) {
                        return refuse(answer, "You can't afford this outfit.");
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the game-data database", e);
                }
                player.outfitUnlocks.add(optionId);
            }
            ObjectNode result = mapper.createObjectNode();
            result.putObject("player_outfit_unlock").put("outfit_option_id", optionId);
            return result;
        }
        if ("playerdata.playerdata:load_player_items".equals(call)) {
            ObjectNode result = mapper.createObjectNode();
            result.set("item_list", playerItems(player));
            return result;
        }
        if ("playerdata.playerdata:load_player_bosses".equals(call)) {
            ObjectNode result = mapper.createObjectNode();
            ArrayNode bosses = result.putArray("player_bosses");
            for (Map.Entry<Integer, Integer> boss : player.bossSteps.entrySet()) {
                bosses.addObject().put("id", boss.getKey()).put("player_id", player.playerId).put("boss_id", boss.getKey()).put("effective_attacks", boss.getValue());
            }
            return result;
        }
        if ("profile.profile:deposit".equals(call) || "profile.profile:withdraw".equals(call)) {
            long amount = params.path(0).asLong();
            boolean deposit = call.endsWith("deposit");
            if (amount <= 0 || amount > (deposit ? player.money : player.bankBalance)) {
                return refuse(answer, deposit ? "You don't have that much money." : "You don't have that much money in the bank.");
            }
            // The bank keeps the deposit fee that its screen names (10 percent).
            player.money += deposit ? -amount : amount;
            player.bankBalance += deposit ? amount - amount / 10 : -amount;
            return mapper.createObjectNode();
        }
        if ("profile.profile:change_username".equals(call) || "profile.profile:save_username".equals(call)) {
            String name = params.path(0).asText().trim();
            if (name.isEmpty()) {
                answer.put("success", false);
                return mapper.createObjectNode().put("reason", "INVALID_USERNAME");
            }
            player.username = name;
            player.gold -= params.path(1).asLong();
            return mapper.createObjectNode();
        }
        if ("util.logger:log_simple_message".equals(call) && "Tutorial - Completed".equals(params.path(1).asText())) {
            // The client tells of its tutorial's end only by this log (TutorialManager.finish); the login's
            // is_tutorial_complete then keeps a login without the client's saved section from starting it again.
            player.tutorialComplete = true;
            return mapper.createObjectNode();
        }
        if ("profile.profile:select_character_class".equals(call)) {
            // A class of the game data's character_class rows: a classless player chooses it for nothing, a
            // player with a class upgrades to it for CLASS_UPGRADE_GOLD_COST gold (the client sends no delta).
            long cost = player.characterClassId == 0 ? 0 : CLASS_UPGRADE_GOLD_COST;
            try (Connection gameData = openGameData()) {
                if (row(gameData, "character_class", params.path(0).asInt()).size() == 0) {
                    return refuse(answer, "There is no such class.");
                }
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
            if (cost > player.gold) {
                return refuse(answer, "You don't have enough gold.");
            }
            player.gold -= cost;
            player.characterClassId = params.path(0).asInt();
            return mapper.createObjectNode();
        }
        if ("profile.profile:expand_area".equals(call)) {
            String direction = params.path(0).asText();
            long cost = expansion(player, direction).path("money_cost").asLong();
            if (cost > player.money) {
                return refuse(answer, "You don't have enough money to expand your hood.");
            }
            player.money -= cost;
            player.expansionDirection = direction;
            player.expansionStartedMillis = now();
            return mapper.createObjectNode();
        }
        if ("profile.profile:finish_expand".equals(call) && player.expansionDirection != null) {
            // The gold sent finishes the expansion early (0 once its time is up); the hood grows
            // by one block in the expansion's direction.
            player.gold -= params.path(0).asLong();
            if ("width".equals(player.expansionDirection)) {
                player.widthExpansionLevel++;
                player.hoodWidth++;
            } else {
                player.lengthExpansionLevel++;
                player.hoodLength++;
            }
            player.expansionDirection = null;
            player.expansionStartedMillis = null;
            ObjectNode result = mapper.createObjectNode();
            result.set("player_terrain", terrain(player));
            result.set("upgrade_hood_width", expansion(player, "width"));
            result.set("upgrade_hood_length", expansion(player, "length"));
            return result;
        }
        if ("lorsarix.funziousers:make_transfer_to_device".equals(call) || "lorsarix.funziousers:make_transfer_from_device".equals(call)) {
            // This stand-in holds no transfer accounts, so no id sent is known.
            answer.put("success", false);
            return mapper.createObjectNode().put("reason", "INVALID_LORSARIX_ID");
        }
        if ("vip.vip:get_vip_status".equals(call)) {
            // Becoming a VIP costs vip_cost gold and lasts vip_duration seconds from now, or from
            // the end of a VIP time still running; without the gold the client shows its VIP error.
            long cost = sharedProperties.path("vip_cost").asLong();
            if (cost > player.gold) {
                answer.put("success", false);
                return mapper.createObjectNode();
            }
            player.gold -= cost;
            player.vipExpiresMillis = Math.max(now(), player.vipExpiresMillis == null ? 0 : player.vipExpiresMillis)
                    + sharedProperties.path("vip_duration").asLong() * 1000L;
            return mapper.createObjectNode().put("time_expires", formatDate(player.vipExpiresMillis));
        }
        if ("heroes.heroes:equip_items".equals(call)) {
            // The hero wears the items sent, slot id to item id; an item the player doesn't own is
            // refused (the client offers to send the equipment again).
            Map<Integer, Integer> equipment = new TreeMap<Integer, Integer>();
            for (Iterator<Map.Entry<String, JsonNode>> slots = params.path(0).path("equipment_map").fields(); slots.hasNext();) {
                Map.Entry<String, JsonNode> slot = slots.next();
                if (player.items.getOrDefault(slot.getValue().asInt(), 0L) < 1) {
                    answer.put("success", false);
                    return mapper.createObjectNode();
                }
                equipment.put(Integer.valueOf(slot.getKey()), slot.getValue().asInt());
            }
            player.heroEquipment.clear();
            player.heroEquipment.putAll(equipment);
            return mapper.createObjectNode();
        }
        if ("items.items:buy_and_apply".equals(call) || "items.items:use_inventory_item".equals(call)) {
            try (Connection gameData = openGameData()) {
                // An item bought (charged in gold) or used up from the inventory (one the player doesn't own
                // is refused): an extra mafia member (a "neighbor" item) joins the player's mafia; an energy
                // or stamina refill fills the player's energy or stamina, a boss or battle health pack the
                // health it is for (Events keeps those).
                boolean use = call.endsWith(":use_inventory_item");
                if (use && player.items.getOrDefault(params.path(0).asInt(), 0L) < 1) {
                    return refuse(answer, "You don't have this item.");
                }
                String type = row(gameData, "item", params.path(0).asInt()).path("type").asText();
                if ("neighbor".equals(type) || "energy".equals(type) || "stamina".equals(type)
                        || "hcb_health".equals(type) || "epicbosshealth".equals(type) || "wdhealth".equals(type)) {
                    if (use) {
                        player.items.merge(params.path(0).asInt(), -1L, Long::sum);
                    } else if (!charge(gameData, player, "item", params.path(0).asInt())) {
                        return refuse(answer, "You don't have enough gold.");
                    }
                    if ("neighbor".equals(type)) {
                        player.clanSize++;
                    } else if ("energy".equals(type)) {
                        player.energy = player.maxEnergy;
                        player.energyMillis = now();
                    } else if ("stamina".equals(type)) {
                        player.stamina = player.maxStamina;
                        player.staminaMillis = now();
                    } else {
                        events.refillHealth(player, type);
                    }
                }
                return mapper.createObjectNode();
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
        }
        if ("items.items:buy".equals(call)) {
            // The price and the items bought come in the command's player_delta (answer applies it); the
            // answer is the player's item as it stands after the buy, and the set's reward loot when the buy
            // completes one more of the item's set.
            int itemId = params.path(0).asInt();
            ObjectNode result = mapper.createObjectNode();
            result.putObject("player_item").put("id", itemId).put("item_id", itemId)
                    .put("quantity", player.items.getOrDefault(itemId, 0L) + params.path(1).asLong());
            try (Connection gameData = openGameData()) {
                ObjectNode loot = setRewardLoot(gameData, player, itemId, params.path(1).asLong());
                if (loot != null) {
                    result.putObject("set_reward_loot").put("loot_id", loot.path("loot_id").asInt())
                            .put("loot_type", loot.path("loot_type").asText()).put("quantity", loot.path("quantity").asInt());
                }
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
            return result;
        }
        if (call.startsWith("leaderboards.leaderboards:") || call.startsWith("dailygrouprank.dailygrouprank:")) {
            return standings(command.path("method").asText());
        }
        if (call.startsWith("scratchers.scratchers:") || call.startsWith("invitations.invitations:")
                || "buildings.buildings:rob".equals(call) || "jobs.jobs:perform_vip_one_click".equals(call)) {
            try (Connection gameData = openGameData()) {
                return rewardResult(gameData, call, params, player, answer);
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
        }
        if (call.startsWith("buildings.buildings:") || call.startsWith("props.props:")
                || call.startsWith("crates.crates:") || call.startsWith("jobs.jobs:perform_and_buy")) {
            try (Connection gameData = openGameData()) {
                return gameDataResult(gameData, call, params, command.path("player_delta"), player, answer);
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
        }
        // The rest are carried out as sent (player_sync is answered by Social).
        return mapper.createObjectNode();
    }

    /** Refuses a command with a reason, which the client shows from the batch's message. */
    private JsonNode refuse(ObjectNode answer, String reason) {
        answer.put("success", false);
        return mapper.createObjectNode().put("message", reason);
    }

    /** The commands about the hood's buildings and props, crates and jobs, read against the game data. */
    private JsonNode gameDataResult(Connection gameData, String call, JsonNode params, JsonNode delta, PlayerRecord player, ObjectNode answer)
            throws SQLException {
        ObjectNode result = mapper.createObjectNode();
        result.put("success", true);
        if ("buildings.buildings:buy".equals(call)) {
            JsonNode placed = params.path(0);
            int buildingId = placed.path("building_id").asInt();
            if (params.path(1).asInt() == 1) {
                // Placed from the inventory: one of the player's items for this building is used.
                result.putArray("player_inventory");
                player.items.merge(itemFor(gameData, "building", buildingId), -1L, Long::sum);
            } else if (!charge(gameData, player, "building", buildingId)) {
                return refuse(answer, "You can't afford this building.");
            }
            PlacedBuilding building = new PlacedBuilding();
            building.id = player.nextObjectId++;
            building.buildingId = buildingId;
            building.isoX = placed.path("iso_x").asInt();
            building.isoY = placed.path("iso_y").asInt();
            building.isoDirection = placed.path("iso_direction").asText();
            building.constructionStartedMillis = now();
            building.productionStartedMillis = now() + hoursMillis(row(gameData, "building", buildingId).path("hours_to_construct").asDouble());
            player.buildings.put(building.id, building);
            result.set("player_building", buildingNode(gameData, player, building));
        } else if ("buildings.buildings:collect_all".equals(call)) {
            // Each building whose production is done by the request's transaction time (the client's
            // synced clock, in seconds) pays its harvest and starts producing again from then.
            long earned = 0;
            for (JsonNode request : params.path(0)) {
                PlacedBuilding building = player.buildings.get(request.path("building_id").asInt());
                JsonNode values = building == null ? null : buildingNode(gameData, player, building).path("generated_player_building_values");
                long at = request.path("transaction_time").asLong() * 1000L;
                if (values != null && at >= building.productionStartedMillis + hoursMillis(values.path("hours_to_output").asDouble())) {
                    earned += values.path("actual_harvest_quantity").asLong();
                    building.productionStartedMillis = at;
                }
            }
            player.money += earned;
            result.put("money_earned", earned);
        } else if (call.startsWith("buildings.buildings:")) {
            PlacedBuilding building = player.buildings.get(params.path(0).path("id").asInt(params.path(0).asInt()));
            if (building == null) {
                return refuse(answer, "That building is no longer in your hood.");
            }
            JsonNode values = buildingNode(gameData, player, building).path("generated_player_building_values");
            if (call.endsWith(":sell")) {
                player.buildings.remove(building.id);
                result.put("money_earned", sell(gameData, player, "building", building.buildingId));
                return result;
            } else if (call.endsWith(":update_layout")) {
                building.isoX = params.path(0).path("iso_x").asInt();
                building.isoY = params.path(0).path("iso_y").asInt();
                building.isoDirection = params.path(0).path("iso_direction").asText();
            } else if (call.endsWith(":upgrade")) {
                if (values.path("upgrade_money_cost").asLong() > player.money) {
                    return refuse(answer, "You don't have enough money to upgrade this building.");
                }
                player.money -= values.path("upgrade_money_cost").asLong();
                building.upgradeRank++;
                building.constructionStartedMillis = now();
                building.productionStartedMillis = now() + hoursMillis(values.path("hours_to_upgrade").asDouble());
            } else if (call.endsWith(":construct_instantly") || call.endsWith(":upgrade_instantly")) {
                // The gold for finishing now: the instant cost for the share of the time still
                // left, as the building's dialog computes it (construct_instantly sends it along).
                double left = Math.min(1.0, (double) (building.productionStartedMillis - now())
                        / Math.max(1, building.productionStartedMillis - building.constructionStartedMillis));
                long cost = params.has(1) ? params.path(1).asLong() : Math.max(1, Math.round(left
                        * values.path(call.endsWith(":upgrade_instantly") ? "instant_upgrade_gold_cost" : "instant_construction_gold_cost").asLong()));
                if (cost > player.gold) {
                    return refuse(answer, "You don't have enough gold.");
                }
                player.gold -= cost;
                building.productionStartedMillis = now();
            }
            result.set("player_building", buildingNode(gameData, player, building));
        } else if ("props.props:buy".equals(call) || "props.props:buy_from_inventory".equals(call)) {
            JsonNode placed = params.path(0);
            if (call.endsWith(":buy") && !charge(gameData, player, "prop", placed.path("prop_id").asInt())) {
                return refuse(answer, "You can't afford this decoration.");
            }
            ObjectNode prop = mapper.createObjectNode();
            prop.put("id", player.nextObjectId++);
            prop.put("prop_id", placed.path("prop_id").asInt());
            prop.put("iso_x", placed.path("iso_x").asInt());
            prop.put("iso_y", placed.path("iso_y").asInt());
            prop.put("iso_direction", placed.path("iso_direction").asText());
            player.props.put(prop.get("id").asInt(), prop);
            result.set("player_prop", prop);
        } else if ("props.props:update_layout".equals(call)) {
            ObjectNode prop = player.props.get(params.path(0).path("id").asInt());
            if (prop != null) {
                prop.put("iso_x", params.path(0).path("iso_x").asInt());
                prop.put("iso_y", params.path(0).path("iso_y").asInt());
                prop.put("iso_direction", params.path(0).path("iso_direction").asText());
                result.set("player_prop", prop);
            }
        } else if ("props.props:sell".equals(call)) {
            ObjectNode prop = player.props.remove(params.path(0).asInt());
            result.put("money_earned", prop == null ? 0 : sell(gameData, player, "prop", prop.path("prop_id").asInt()));
        } else if ("crates.crates:buy".equals(call) || "crates.crates:use_crate_from_inventory".equals(call)) {
            int crateId = params.path(0).asInt();
            try (PreparedStatement query = gameData.prepareStatement("SELECT gold_cost, number_gifts_to_reward FROM mystery_group WHERE id = ?")) {
                query.setInt(1, crateId);
                try (ResultSet crate = query.executeQuery()) {
                    if (!crate.next() || (call.endsWith(":buy") && crate.getLong(1) > player.gold)) {
                        return refuse(answer, "This crate can't be opened.");
                    }
                    if (call.endsWith(":buy")) {
                        player.gold -= crate.getLong(1);
                    } else {
                        player.items.merge(itemFor(gameData, "crate", crateId), -1L, Long::sum);
                    }
                    result.set("crate_results", openCrate(gameData, player, crateId, crate.getInt(2)));
                }
            }
        } else if ("jobs.jobs:perform_and_buy_reqs_client_blob".equals(call)) {
            result.set("result", performJob(gameData, player, params.path(0), delta.path("energy").asInt() == 0
                    && delta.path("money").asLong() == 0 && delta.path("experience").asLong() == 0));
        }
        return result;
    }

    /** The one list that the screen of each of these methods reads. */
    private static final Map<String, String> STANDING_LISTS = Map.of("get_lockbox_event_leaderboard", "lockbox_event_leaderboard",
            "get_rewards_for_leaderboard", "rewards", "get_deck_info", "deck_info",
            "get_daily_group_rank_history", "daily_group_rank_history", "get_current_daily_group_rank_info", "daily_group_rank_info");

    /**
     * The leaderboards and the hardcore boss's daily group rank, as their screens read them, that
     * Events leaves (it answers the world domination and raid boss boards and the daily group rank and
     * history from the points and damage it keeps): no player stands on these, so each list and map is
     * empty (the list each method's screen reads; the rewards of several boards at once by
     * leaderboard).
     */
    private ObjectNode standings(String method) {
        ObjectNode result = mapper.createObjectNode().put("success", true);
        if ("get_wd_event_leaderboards".equals(method)) {
            result.putObject("wd_event_leaderboards").putArray("wd_guild_leaderboard");
            result.put("guild_rank", 0);
        } else if (STANDING_LISTS.containsKey(method)) {
            result.putArray(STANDING_LISTS.get(method));
        } else {
            result.putObject("entities");
            if (method.startsWith("get_multiple_")) {
                result.putObject("rewards");
            } else {
                result.putArray("rewards");
            }
        }
        return result;
    }

    /** The scratchers, the invitation rewards, robbing a building and the VIP one-click job. */
    private JsonNode rewardResult(Connection gameData, String call, JsonNode params, PlayerRecord player, ObjectNode answer)
            throws SQLException {
        if (call.startsWith("scratchers.scratchers:")) {
            ObjectNode info = scratcherInfo(gameData, player, "scratchers.scratchers:get_scratcher_info".equals(call));
            if ("scratchers.scratchers:get_scratcher_info".equals(call)) {
                return info == null ? mapper.createObjectNode() : info;
            }
            int item = itemFor(gameData, "scratcher", params.path(1).asInt());
            if (info == null || (call.endsWith(":use_scratcher") && player.items.getOrDefault(item, 0L) < 1)) {
                // The client shows its own message for a scratcher that can't be bought or used.
                answer.put("success", false);
                return mapper.createObjectNode();
            }
            if (call.endsWith(":use_scratcher")) {
                player.items.merge(item, -1L, Long::sum);
            } else if (info.path("scratcher").path("gold_cost").asLong() > player.gold) {
                return refuse(answer, "You don't have enough gold.");
            } else {
                player.gold -= info.path("scratcher").path("gold_cost").asLong();
            }
            return mapper.createObjectNode().set("generated_scratcher", scratch(player, info));
        }
        if ("invitations.invitations:get_invite_code_reward_tierref".equals(call)) {
            // A new player claims the recruit reward once with another player's invite code: one
            // extra mafia member (the game data's item of type neighbor) into the inventory.
            String code = String.format("%09d", params.path(0).asLong());
            PlayerRecord introducer = null;
            for (PlayerRecord each : playersByUdid.values()) {
                if (code.equals(playerNode(each).path("invite_code").asText())) {
                    introducer = each;
                }
            }
            String reason = introducer == null ? "INTRODUCER_NOT_EXISTS" : introducer == player ? "INTRODUCER_AND_PLAYER_ARE_SAME"
                    : player.inviteRewardGiven ? "REWARD_ALREADY_GIVEN" : null;
            if (reason != null) {
                answer.put("success", false);
                return mapper.createObjectNode().put("reason", reason);
            }
            player.inviteRewardGiven = true;
            ObjectNode reward = row(gameData, "item", itemFor(gameData, "neighbor", 0));
            player.items.merge(reward.path("id").asInt(), 1L, Long::sum);
            ObjectNode rewards = mapper.createObjectNode();
            rewards.putObject("invitation_rewards").put("reward_description", reward.path("name").asText())
                    .put("number_referrals_to_unlock", 0).put("item_id", reward.path("id").asInt()).put("type_of_reward", "item");
            return rewards;
        }
        if ("invitations.invitations:get_facebook_invitation_reward_tierref".equals(call)) {
            // No sign-in is linked on this stand-in, so no invitation reached the player by it.
            answer.put("success", false);
            return mapper.createObjectNode().put("reason", "NO_FACEBOOK_INVITATIONS");
        }
        if ("buildings.buildings:rob".equals(call)) {
            return rob(gameData, player, params, answer);
        }
        if ("jobs.jobs:perform_vip_one_click".equals(call)) {
            return vipOneClick(gameData, player, params.path(0), answer);
        }
        // The invitations sent by sign-in are registered as sent.
        return mapper.createObjectNode();
    }

    /** The prizes of a scratcher, each won by this many equal symbols of the six a card shows. */
    private static final String[] SCRATCHER_PRIZES = {"money", "respect", "gun", "melee", "armor", "car"};
    private static final int SCRATCHER_MATCHES = 3;
    private static final int SCRATCHER_SYMBOLS = 6;

    /**
     * The scratcher on sale (scratcher_info, as ScratcherManager reads it), or null: the first item
     * row of type scratcher whose window (start_date, duration hours) holds now, with the prizes and
     * the gold price of the scratcher_reward row of the player's level (the highest at or below it)
     * when it is announced (the login, get_scratcher_info), else of the row last announced, as the
     * client keeps it for the sale. A row that is not limited (is_limited 0) comes back every duration
     * hours from its start_date: the window sent is the one that holds now.
     */
    private ObjectNode scratcherInfo(Connection gameData, PlayerRecord player, boolean announce) throws SQLException {
        ObjectNode item;
        ObjectNode reward;
        try (PreparedStatement query = gameData.prepareStatement("SELECT * FROM item WHERE type = ? AND is_available = 1"
                + " AND start_date <= ? AND duration > 0 AND (is_limited = 0 OR start_date + duration * 3600 > ?) ORDER BY display_order LIMIT 1")) {
            query.setString(1, "scratcher");
            query.setLong(2, now() / 1000L);
            query.setLong(3, now() / 1000L);
            try (ResultSet row = query.executeQuery()) {
                item = row.next() ? rowNode(row) : null;
            }
        }
        try (PreparedStatement query = gameData.prepareStatement(announce ? "SELECT * FROM scratcher_reward WHERE in_store = 1"
                + " AND scratcher_level <= ? ORDER BY scratcher_level DESC LIMIT 1" : "SELECT * FROM scratcher_reward WHERE id = ?")) {
            query.setInt(1, announce ? player.level : player.scratcherRewardId);
            try (ResultSet row = query.executeQuery()) {
                reward = row.next() ? rowNode(row) : null;
            }
        }
        if (announce && reward != null) {
            player.scratcherRewardId = reward.path("id").asInt();
        }
        if (item == null || reward == null) {
            return null;
        }
        ObjectNode info = mapper.createObjectNode();
        ObjectNode scratcher = info.putObject("scratcher");
        scratcher.put("id", item.path("id").asInt());
        scratcher.put("name", item.path("name").asText());
        scratcher.put("base_cache_key", item.path("base_cache_key").asText());
        scratcher.put("flavor_cache_key", item.path("base_cache_key").asText());
        long start = item.path("start_date").asLong();
        long window = item.path("duration").asLong() * 3600L;
        if (item.path("is_limited").asInt() == 0) {
            start += (now() / 1000L - start) / window * window;
        }
        scratcher.put("start_date", formatDate(start * 1000L));
        scratcher.put("duration_hours", item.path("duration").asLong());
        scratcher.put("gold_cost", reward.path("gold_cost").asLong());
        scratcher.put("scratcher_size", SCRATCHER_SYMBOLS);
        ArrayNode prizes = info.putArray("scratcher_items");
        for (String type : SCRATCHER_PRIZES) {
            boolean currency = "money".equals(type) || "respect".equals(type);
            long value = reward.path(currency ? type : type + "_id").asLong();
            if (value > 0) {
                prizes.addObject().put("id", prizes.size() + 1).put("item_id", currency ? 0 : value)
                        .put("quantity", currency ? value : 1).put("type", type).put("num_matches", SCRATCHER_MATCHES);
            }
        }
        return info;
    }

    /**
     * A card of a scratcher (PlayerScratcher): one of its prizes drawn alike, given to the player,
     * and the symbols the card shows, the prize's type as often as it needs and the other types
     * once each.
     */
    private ObjectNode scratch(PlayerRecord player, ObjectNode info) {
        JsonNode prizes = info.path("scratcher_items");
        JsonNode prize = prizes.get(random.nextInt(prizes.size()));
        long quantity = prize.path("quantity").asLong();
        if (prize.path("item_id").asInt() > 0) {
            player.items.merge(prize.path("item_id").asInt(), quantity, Long::sum);
        } else if ("money".equals(prize.path("type").asText())) {
            player.money += quantity;
        } else {
            player.respect += quantity;
        }
        List<String> symbols = new ArrayList<String>();
        for (JsonNode other : prizes) {
            if (other != prize) {
                symbols.add(other.path("type").asText());
            }
        }
        Collections.shuffle(symbols, random);
        List<String> combo = new ArrayList<String>();
        while (combo.size() < SCRATCHER_MATCHES) {
            combo.add(prize.path("type").asText());
        }
        for (int i = 0; combo.size() < SCRATCHER_SYMBOLS; i++) {
            combo.add(symbols.isEmpty() ? prize.path("type").asText() : symbols.get(i % symbols.size()));
        }
        Collections.shuffle(combo, random);
        ObjectNode card = mapper.createObjectNode();
        card.put("scratcher_item_id", prize.path("id").asInt());
        combo.forEach(card.putArray("scratcher_combo")::add);
        card.set("scratcher_items", prizes);
        card.put("base_cache_key", info.path("scratcher").path("base_cache_key").asText());
        card.set("scratcher", info.path("scratcher"));
        return card;
    }

    /** The stamina a fight or a rob costs at a level (its level row's average), at least 1. */
    private static int staminaCost(Connection gameData, int level) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT avg_fight_stamina_cost FROM level WHERE level = ?")) {
            query.setInt(1, level);
            try (ResultSet row = query.executeQuery()) {
                return Math.max(1, row.next() ? (int) Math.ceil(row.getDouble(1)) : 1);
            }
        }
    }

    /**
     * A building as a robber sees it (RobbablePlayerBuilding): robbable while its harvest is ready, for
     * the stamina a fight costs the robber, against the owner's defence.
     */
    ObjectNode robbable(Connection gameData, PlayerRecord robber, PlayerRecord owner, PlacedBuilding building) throws SQLException {
        JsonNode values = buildingNode(gameData, owner, building).path("generated_player_building_values");
        return mapper.createObjectNode().put("is_robbable", values.path("actual_harvest_quantity").asLong() > 0
                && now() >= building.productionStartedMillis + hoursMillis(values.path("hours_to_output").asDouble()))
                .put("defense", owner.defense).put("stamina_cost_to_rob", staminaCost(gameData, robber.level));
    }

    /**
     * buildings:rob [owner id, building id] (RobResult): a rival's building (another player's, or one
     * of an npc's hood) whose harvest is ready is robbed for the stamina a fight costs; when the
     * robber's attack power beats the owner's defence power (as in a fight, Social.battleDetails) the
     * robber takes the harvest and the building produces anew.
     */
    private JsonNode rob(Connection gameData, PlayerRecord player, JsonNode params, ObjectNode answer) throws SQLException {
        PlayerRecord owner = social.hoodOwner(gameData, params.path(0).asText());
        PlacedBuilding building = owner == null || owner == player ? null : owner.buildings.get(params.path(1).asInt());
        int stamina = staminaCost(gameData, player.level);
        JsonNode values = building == null ? null : buildingNode(gameData, owner, building).path("generated_player_building_values");
        String error = building == null || !robbable(gameData, player, owner, building).path("is_robbable").asBoolean() ? "NOTHING_TO_ROB"
                : regenerated(player.stamina, player.staminaMillis, player.maxStamina, "stamina") < stamina ? "INSUFFICIENT_STAMINA" : null;
        if (error != null) {
            answer.put("success", false);
            return mapper.createObjectNode().put("error", error);
        }
        ObjectNode defender = social.rival(gameData, owner.playerId);
        ObjectNode details = social.battleDetails(gameData, playerNode(player), defender);
        boolean won = details.path("attacker_mob_power").asLong() > details.path("defender_mob_power").asLong();
        long money = won ? values.path("actual_harvest_quantity").asLong() : 0;
        if (won) {
            building.productionStartedMillis = now();
            player.robsCompleted++;
        } else {
            player.robsFailed++;
        }
        applyDelta(player, mapper.createObjectNode().put("stamina", -stamina).put("money", money).put("experience", won ? stamina : 0));
        ObjectNode rob = mapper.createObjectNode();
        rob.put("success", won);
        rob.set("attacker", playerNode(player));
        rob.set("defender", defender);
        rob.put("attacker_money_change", money);
        rob.put("attacker_xp_change", won ? stamina : 0);
        rob.put("attacker_respect_change", 0);
        rob.put("attacker_stamina_change", -stamina);
        rob.put("defender_building_id", building.id);
        ObjectNode robbed = buildingNode(gameData, owner, building);
        robbed.set("robbable_player_building_values", robbable(gameData, player, owner, building));
        rob.set("defender_building", robbed);
        rob.set("rob_details", details);
        ObjectNode result = mapper.createObjectNode();
        result.set("result", rob);
        return result;
    }

    /**
     * jobs:perform_vip_one_click {goal_id, goal_requirement_id, goal_clear_num, only_use_remaining_energy, execute_one_click}
     * (multiple_job_result): a VIP does the job of a goal requirement (goal_requirement row) that
     * many times, each as a job done on the map at its lowest money payout (a boss job's, the boss's at its
     * last step only, as the client's JobResult pays it) and its loot (by the job's loot_drop_chance, a boss job's at
     * the boss's last step, from the job's loot_group_location group: an item in dropped_items, money, gold or respect
     * in its _payout), when execute_one_click (the run, after the quote) or only_use_remaining_energy (as many as the
     * energy allows) is set, each run counted towards the player's goals as that job done on the map (the goals it
     * completes answered in cleared_goal_idl); otherwise it is only asked whether the energy suffices. Refused with the reasons the client reads.
     */
    private JsonNode vipOneClick(Connection gameData, PlayerRecord player, JsonNode request, ObjectNode answer) throws SQLException {
        if (player.vipExpiresMillis == null || player.vipExpiresMillis < now()) {
            answer.put("success", false);
            return mapper.createObjectNode().put("reason", "NOT_VIP");
        }
        ObjectNode job = row(gameData, "job", row(gameData, "goal_requirement", request.path("goal_requirement_id").asInt()).path("target_id").asInt());
        int energy = regenerated(player.energy, player.energyMillis, player.maxEnergy, "energy");
        int count = Math.min(request.path("goal_clear_num").asInt(), energy / Math.max(1, job.path("energy_required").asInt()));
        boolean remaining = request.path("only_use_remaining_energy").asInt() == 1;
        boolean perform = remaining || request.path("execute_one_click").asInt() == 1;
        String reason = count == 0 ? "NOT_ENOUGH_ENERGY_TO_PERFORM_ANY_JOB"
                : !remaining && count < request.path("goal_clear_num").asInt() ? "DO_NOT_HAVE_ENOUGH_TOTAL_ENERGY" : null;
        if (reason != null) {
            answer.put("success", false);
            return mapper.createObjectNode().put("reason", reason);
        }
        ObjectNode payout = mapper.createObjectNode();
        payout.put("start_goal_id", request.path("goal_id").asInt());
        payout.put("start_goal_requirement_id", request.path("goal_requirement_id").asInt());
        payout.putArray("cleared_goal_idl");
        payout.putObject("dropped_items");
        ObjectNode boss = row(gameData, "boss", job.path("boss_id").asInt());
        ObjectNode lootGroup = events.row(gameData, "SELECT loot_group_id FROM loot_group_location WHERE source_id = ? AND action_type = ?"
                + " AND min_level <= ? AND max_level >= ?", job.path("id").asInt(), "job", player.level, player.level);
        for (int i = 0; perform && i < count; i++) {
            boolean paid = !boss.has("id") || player.bossSteps.getOrDefault(boss.path("id").asInt(), 0) + 1 == boss.path("num_clicks").asInt();
            long money = !boss.has("id") ? job.path("money_payout_min").asLong()
                    : paid ? boss.path("money_payout_min").asLong() : 0;
            performJob(gameData, player, mapper.createObjectNode().put("job_id", job.path("id").asInt())
                    .put("money_reward", money).put("experience_reward", job.path("exp_payout").asLong()), true);
            for (int goalId : events.countVipRun(job.path("id").asInt(), player)) {
                ((ArrayNode) payout.get("cleared_goal_idl")).add(goalId);
            }
            payout.put("money_payout", payout.path("money_payout").asLong() + money);
            payout.put("exp_payout", payout.path("exp_payout").asLong() + job.path("exp_payout").asLong());
            if (paid && lootGroup.has("loot_group_id") && random.nextDouble() <= job.path("loot_drop_chance").asDouble()) {
                ObjectNode loot = events.loot(gameData, lootGroup.path("loot_group_id").asInt(), player);
                String type = loot.path("loot_type").asText();
                boolean currency = type.matches("money|gold|respect");
                ObjectNode drops = currency ? payout : (ObjectNode) payout.get("dropped_items");
                String key = currency ? type + "_payout" : loot.path("loot_id").asText();
                drops.put(key, drops.path(key).asLong() + loot.path("quantity").asLong());
            }
        }
        return mapper.createObjectNode().set("multiple_job_result", payout);
    }

    /**
     * The loot drawn for the player (by weight, from the group of the set's loot_group_location: source the set,
     * action item_set) when buying quantity of the item raises the number of the item's set the player owns
     * whole (the least owned of the set's items); null when the buy completes no set.
     */
    private ObjectNode setRewardLoot(Connection gameData, PlayerRecord player, int itemId, long quantity) throws SQLException {
        long before = Long.MAX_VALUE;
        long after = Long.MAX_VALUE;
        int lootGroupId = 0;
        try (PreparedStatement query = gameData.prepareStatement("SELECT item.id, loot_group_location.loot_group_id FROM item"
                + " JOIN loot_group_location ON loot_group_location.source_id = item.set_id AND loot_group_location.action_type = ?"
                + " WHERE item.set_id > 0 AND item.set_id = (SELECT set_id FROM item WHERE id = ?)")) {
            query.setString(1, "item_set");
            query.setInt(2, itemId);
            try (ResultSet item = query.executeQuery()) {
                while (item.next()) {
                    long owned = player.items.getOrDefault(item.getInt(1), 0L);
                    before = Math.min(before, owned);
                    after = Math.min(after, item.getInt(1) == itemId ? owned + quantity : owned);
                    lootGroupId = item.getInt(2);
                }
            }
        }
        return after > before ? events.loot(gameData, lootGroupId, player) : null;
    }

    /** A game-data row by its id (building, prop, job, ...), column name to value; empty when there is none. */
    private ObjectNode row(Connection gameData, String table, int id) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT * FROM " + table + " WHERE id = ?")) {
            query.setInt(1, id);
            try (ResultSet values = query.executeQuery()) {
                return values.next() ? rowNode(values) : mapper.createObjectNode();
            }
        }
    }

    /** The current row of a query, column name (or its alias) to value. */
    ObjectNode rowNode(ResultSet values) throws SQLException {
        ObjectNode row = mapper.createObjectNode();
        for (int column = 1; column <= values.getMetaData().getColumnCount(); column++) {
            row.set(values.getMetaData().getColumnLabel(column), mapper.valueToTree(values.getObject(column)));
        }
        return row;
    }

    /**
     * The packs that ADD FUNDS lists, the game-data database's commerce_product rows as the client
     * reads them (login's event_details); buying one still ends unpaid in the billing stand-in.
     */
    private ArrayNode commerceProducts(Connection gameData) throws SQLException {
        ArrayNode products = mapper.createArrayNode();
        try (PreparedStatement query = gameData.prepareStatement("SELECT * FROM commerce_product ORDER BY display_order");
                ResultSet product = query.executeQuery()) {
            while (product.next()) {
                products.add(rowNode(product));
            }
        }
        return products;
    }

    /**
     * Takes the price of a building, prop, item or outfit option row: one currency, gold when the row
     * has a gold cost, else respect, else money (as the store checks it); false when the player can't
     * afford it.
     */
    private boolean charge(Connection gameData, PlayerRecord player, String table, int id) throws SQLException {
        ObjectNode row = row(gameData, table, id);
        long gold = row.path("gold_cost").asLong();
        long respect = gold > 0 ? 0 : row.path("respect_cost").asLong();
        long money = gold > 0 || respect > 0 ? 0 : row.path("money_cost").asLong();
        if (gold > player.gold || respect > player.respect || money > player.money) {
            return false;
        }
        player.gold -= gold;
        player.respect -= respect;
        player.money -= money;
        return true;
    }

    /** A building or prop sold from the hood pays back half of its money cost. */
    private long sell(Connection gameData, PlayerRecord player, String table, int id) throws SQLException {
        long earned = row(gameData, table, id).path("money_cost").asLong() / 2;
        player.money += earned;
        return earned;
    }

    /** The id of the item that stands for a building or crate in the player's inventory, or 0. */
    private static int itemFor(Connection gameData, String type, int targetId) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT id FROM item WHERE type = ? AND target_id = ?")) {
            query.setString(1, type);
            query.setInt(2, targetId);
            try (ResultSet item = query.executeQuery()) {
                return item.next() ? item.getInt(1) : 0;
            }
        }
    }

    private static long hoursMillis(double hours) {
        return Math.round(hours * 3600000L);
    }

    /**
     * A placed building as the client reads it (PlayerBuilding), with the values this server
     * derives from the building's row for its rank: its output every base_hours_to_output hours,
     * raised by upgrade_harvest_percent_add percent a rank; an upgrade costs money_cost times the
     * rank and takes base_hours_to_upgrade times the rank; finishing now costs base_upgrade_gold_cost
     * gold (times the rank for an upgrade).
     */
    ObjectNode buildingNode(Connection gameData, PlayerRecord player, PlacedBuilding building) throws SQLException {
        ObjectNode row = row(gameData, "building", building.buildingId);
        ObjectNode node = mapper.createObjectNode();
        node.put("id", building.id);
        node.put("name", row.path("name").asText());
        node.put("building_id", building.buildingId);
        node.put("player_id", player.playerId);
        node.put("upgrade_rank", building.upgradeRank);
        node.put("time_last_construction_started", formatDate(building.constructionStartedMillis));
        node.put("time_last_production_started", formatDate(building.productionStartedMillis));
        node.put("iso_x", building.isoX);
        node.put("iso_y", building.isoY);
        node.put("iso_direction", building.isoDirection);
        node.put("is_sold", false);
        node.put("is_finished", now() >= building.productionStartedMillis);
        ObjectNode values = node.putObject("generated_player_building_values");
        double hours = row.path("base_hours_to_output").asDouble();
        long harvest = Math.round(row.path("base_output_qty").asLong()
                * (1 + (building.upgradeRank - 1) * row.path("upgrade_harvest_percent_add").asDouble() / 100));
        values.put("hours_to_output", hours);
        values.put("full_harvest_quantity", harvest);
        values.put("actual_harvest_quantity", harvest);
        values.put("previous_harvest_quantity", Math.round(row.path("base_output_qty").asLong()
                * (1 + Math.max(0, building.upgradeRank - 2) * row.path("upgrade_harvest_percent_add").asDouble() / 100)));
        values.put("next_harvest_quantity", Math.round(row.path("base_output_qty").asLong()
                * (1 + building.upgradeRank * row.path("upgrade_harvest_percent_add").asDouble() / 100)));
        values.put("hourly_income", hours > 0 ? harvest / hours : 0);
        values.put("hours_to_upgrade", row.path("base_hours_to_upgrade").asDouble() * building.upgradeRank);
        values.put("upgrade_money_cost", row.path("money_cost").asLong() * building.upgradeRank);
        values.put("instant_upgrade_gold_cost", row.path("base_upgrade_gold_cost").asLong() * building.upgradeRank);
        values.put("instant_construction_gold_cost", row.path("base_upgrade_gold_cost").asLong());
        return node;
    }

    /**
     * Opens a crate (a mystery_group row): it gives number_gifts_to_reward of its mystery_gift rows,
     * each drawn by weight, as items into the player's inventory; the results as the client reads them.
     */
    private ArrayNode openCrate(Connection gameData, PlayerRecord player, int crateId, int count) throws SQLException {
        ArrayNode gifts = mapper.createArrayNode();
        try (PreparedStatement query = gameData.prepareStatement(
                "SELECT object_id, quantity, type, tag, mystery_gift_weight FROM mystery_gift WHERE mystery_group_id = ?")) {
            query.setInt(1, crateId);
            try (ResultSet gift = query.executeQuery()) {
                while (gift.next()) {
                    ObjectNode node = gifts.addObject();
                    node.put("mystery_group_id", crateId);
                    node.put("object_id", gift.getInt(1));
                    node.put("quantity", gift.getLong(2));
                    node.put("type", gift.getString(3));
                    node.put("tag", gift.getString(4));
                    node.put("weight", gift.getInt(5));
                }
            }
        }
        ArrayNode results = mapper.createArrayNode();
        long totalWeight = 0;
        for (JsonNode gift : gifts) {
            totalWeight += gift.path("weight").asLong();
        }
        for (int i = 0; i < count && totalWeight > 0; i++) {
            long draw = (long) (random.nextDouble() * totalWeight);
            for (JsonNode gift : gifts) {
                draw -= gift.path("weight").asLong();
                if (draw < 0) {
                    ObjectNode result = ((ObjectNode) gift).deepCopy();
                    result.remove("weight");
                    results.add(result);
                    player.items.merge(gift.path("object_id").asInt(), gift.path("quantity").asLong(), Long::sum);
                    break;
                }
            }
        }
        return results;
    }

    /**
     * A job done, with its outcome (job_id, money_reward, experience_reward, item_rewards). The client's
     * own job sends that outcome as the command's player_delta too (the energy spent, the rewards, a level
     * up), which answer() applies; a job sent without them (a goal's job, PerformJobLogic) or that this
     * server does itself (carryOut) spends the job's energy, buys the job_req items the player lacks at their
     * prices (what perform_and_buy_reqs names, as the client's own job counts them in its delta) and adds the
     * rewards here (with the event item
     * lockbox_id that the client's own job counts in its delta; the drops' pick-up pays none), and reaching the
     * next level's experience levels the player up with 3 skill points and full energy and stamina, as
     * the client's own job logic does.
     */
    private ObjectNode performJob(Connection gameData, PlayerRecord player, JsonNode blob, boolean carryOut) throws SQLException {
        ObjectNode job = row(gameData, "job", blob.path("job_id").asInt());
        player.jobsCompleted++;
        boolean bossDies = true;
        if (job.path("boss_id").asInt() != 0) {
            // A boss job is a step against its boss, counted as the client counts it (PlayerBoss.addAttack).
            int bossId = job.path("boss_id").asInt();
            player.bossSteps.put(bossId, (player.bossSteps.getOrDefault(bossId, 0) + 1) % row(gameData, "boss", bossId).path("num_clicks").asInt());
            bossDies = player.bossSteps.get(bossId) == 0;
        }
        areaMastery(gameData, player, job, bossDies, carryOut);
        long next = levelStart(gameData, player.level + 1);
        boolean levelUp = next > 0 && player.experience + blob.path("experience_reward").asLong() >= next;
        if (carryOut) {
            player.energy = regenerated(player.energy, player.energyMillis, player.maxEnergy, "energy") - job.path("energy_required").asInt();
            player.energyMillis = now();
            try (PreparedStatement query = gameData.prepareStatement("SELECT item_id, quantity FROM job_req WHERE job_id = ?")) {
                query.setInt(1, job.path("id").asInt());
                try (ResultSet req = query.executeQuery()) {
                    while (req.next()) {
                        long missing = req.getLong(2) - player.items.getOrDefault(req.getInt(1), 0L);
                        if (missing > 0) {
                            ObjectNode item = row(gameData, "item", req.getInt(1));
                            player.money -= missing * item.path("money_cost").asLong();
                            player.gold -= missing * item.path("gold_cost").asLong();
                            player.respect -= missing * item.path("respect_cost").asLong();
                            player.items.merge(req.getInt(1), missing, Long::sum);
                        }
                    }
                }
            }
            player.money += blob.path("money_reward").asLong();
            player.experience += blob.path("experience_reward").asLong();
            for (Iterator<Map.Entry<String, JsonNode>> items = blob.path("item_rewards").fields(); items.hasNext();) {
                Map.Entry<String, JsonNode> item = items.next();
                player.items.merge(Integer.valueOf(item.getKey()), item.getValue().asLong(), Long::sum);
            }
            if (blob.path("lockbox_id").asInt() > 0) {
                player.items.merge(blob.path("lockbox_id").asInt(), 1L, Long::sum);
            }
            levelUp(gameData, player);
        }
        ObjectNode result = mapper.createObjectNode();
        result.put("success", true);
        result.put("job_id", job.path("id").asInt());
        result.put("area_id", job.path("area_id").asInt());
        result.put("job_target_id", job.path("target_id").asInt());
        result.put("money_payout", blob.path("money_reward").asLong());
        result.put("experience_payout", blob.path("experience_reward").asLong());
        result.put("did_player_level_up", levelUp);
        return result;
    }

    /**
     * The job's part in its area's mastery, as the client counts it (PVEJobLogic.applyJobResult): a job with an
     * area_job_index (a boss job only at the boss's last step) not yet done at the area's mastery level, up to 5, is marked
     * done; an area's first job sets its total, the area's building and NPC jobs unlocked at the player's level
     * (MapLayer.countMasteryTargets). When a building or NPC job completes the total, the area is mastered: its level rises,
     * its jobs start again, and the area_mastery_reward row of the level mastered is paid here when the server carries
     * the job out (the client's own job pays it in its player_delta).
     */
    private void areaMastery(Connection gameData, PlayerRecord player, ObjectNode job, boolean counts, boolean pay) throws SQLException {
        int index = job.path("area_job_index").asInt(-1);
        int areaId = job.path("area_id").asInt();
        ObjectNode mastery = player.areaMasteries.get(areaId);
        if (mastery == null) {
            int jobs = events.row(gameData, "SELECT COUNT(*) AS jobs FROM job WHERE area_id = ? AND target_type IN (?, ?) AND unlock_level <= ?",
                    areaId, "building", "NPC", player.level).path("jobs").asInt();
            mastery = mapper.createObjectNode().put("area_id", areaId).put("mastery_level", 1).put("num_completed_jobs", 0)
                    .put("num_total_jobs", jobs).put("completed_jobs", "");
        }
        int total = mastery.path("num_total_jobs").asInt();
        StringBuilder done = new StringBuilder(mastery.path("completed_jobs").asText());
        while (done.length() < Math.max(index + 1, total)) {
            done.append('0');
        }
        if (index < 0 || !counts || mastery.path("mastery_level").asInt() > 5 || done.charAt(index) == '1') {
            return;
        }
        player.areaMasteries.put(areaId, mastery);
        done.setCharAt(index, '1');
        mastery.put("num_completed_jobs", mastery.path("num_completed_jobs").asInt() + 1);
        if (index < total && mastery.path("num_completed_jobs").asInt() >= total && job.path("target_type").asText().matches("building|NPC")) {
            int level = mastery.path("mastery_level").asInt();
            mastery.put("mastery_level", level + 1).put("num_completed_jobs", 0);
            done = new StringBuilder("0".repeat(total));
            if (pay) {
                ObjectNode reward = events.row(gameData, "SELECT * FROM area_mastery_reward WHERE area_id = ? AND mastery_level = ?", areaId, level);
                ObjectNode delta = mapper.createObjectNode().put("money", reward.path("area_mastery_money_reward").asLong())
                        .put("gold", reward.path("area_mastery_gold_reward").asLong()).put("respect", reward.path("area_mastery_respect_reward").asLong())
                        .put("experience", reward.path("area_mastery_exp_reward").asLong())
                        .put("skillPoints", reward.path("area_mastery_skill_point_reward").asInt());
                if ("item".equals(reward.path("area_mastery_reward_type").asText())) {
                    delta.putObject("player_item_quantity_deltas").put(reward.path("area_mastery_reward_id").asText(),
                            Math.max(1L, reward.path("area_mastery_reward_quantity").asLong()));
                } else if ("mafia".equals(reward.path("area_mastery_reward_type").asText())) {
                    delta.put("mafia", reward.path("area_mastery_reward_quantity").asInt());
                }
                applyDelta(player, delta);
            }
        }
        mastery.put("completed_jobs", done.toString());
    }

    /**
     * The next hood expansion in a direction ("width" or "length"): this server's rule is 1,000
     * money and 60 minutes times the expansion level it reaches.
     */
    private ObjectNode expansion(PlayerRecord player, String direction) {
        int level = 1 + ("width".equals(direction) ? player.widthExpansionLevel : player.lengthExpansionLevel);
        ObjectNode expansion = mapper.createObjectNode();
        expansion.put("money_cost", 1000L * level);
        expansion.put("time_to_complete", 60 * level);
        return expansion;
    }

    /**
     * The hood's terrain, one code per 4x4 block of the map (0: plain ground, no road), a row per
     * block of its width; the client sizes the hood from it.
     */
    ArrayNode terrain(PlayerRecord player) {
        return terrain(player.hoodWidth, player.hoodLength);
    }

    /** A plain hood's terrain of width by length blocks. */
    ArrayNode terrain(int width, int length) {
        ArrayNode terrain = mapper.createArrayNode();
        for (int row = 0; row < width; row++) {
            ArrayNode cells = terrain.addArray();
            for (int column = 0; column < length; column++) {
                cells.add(0);
            }
        }
        return terrain;
    }

    /** The items the player owns, as PlayerItem rows (their id is the item's id). */
    ArrayNode playerItems(PlayerRecord player) {
        ArrayNode items = mapper.createArrayNode();
        for (Map.Entry<Integer, Long> item : player.items.entrySet()) {
            items.addObject().put("id", item.getKey()).put("item_id", item.getKey()).put("quantity", item.getValue());
        }
        return items;
    }

    /**
     * Puts the player and its player_hash into the answer's metadata. The client checks the hash
     * (ServerSyncManager) before it takes the player's stats: md5 of the salt and the fields in
     * this order, booleans as 1/0, absent times as "null".
     */
    private void setMetadataPlayer(ObjectNode response, PlayerRecord player) {
        ObjectNode p = playerNode(player);
        ObjectNode metadata = (ObjectNode) response.get("metadata");
        metadata.set("player", p);
        // The client merges these quantities into its inventory (item id to quantity).
        ObjectNode items = metadata.putObject("changed_items");
        for (Map.Entry<Integer, Long> item : player.items.entrySet()) {
            items.put(item.getKey().toString(), item.getValue());
        }
        events.addToMetadata(metadata, player);
        String s = "some-salt-7171717171717171-abcde"
                + "," + p.path("max_energy").asInt() + "," + p.path("last_update_energy_value").asInt()
                + "," + p.path("last_update_energy_time").asText("null")
                + "," + p.path("max_stamina").asInt() + "," + p.path("last_update_stamina_value").asInt()
                + "," + p.path("last_update_stamina_time").asText("null")
                + "," + p.path("money").asLong() + "," + p.path("respect").asLong()
                + "," + p.path("gold").asInt() + "," + p.path("bank_balance").asLong()
                + "," + p.path("skill_points").asInt() + "," + p.path("level").asInt()
                + "," + p.path("attack").asInt() + "," + p.path("defense").asInt()
                + "," + (p.path("is_tutorial_complete").asBoolean() ? "1" : "0")
                + "," + (p.path("is_banned").asBoolean() ? "1" : "0")
                + "," + (p.path("is_test_account").asBoolean() ? "1" : "0")
                + "," + p.path("width_expansion_level").asInt() + "," + p.path("length_expansion_level").asInt()
                + "," + (p.has("expansion_direction") ? p.get("expansion_direction").asText() : "null")
                + "," + (p.has("expansion_time_started") ? p.get("expansion_time_started").asText() : "null")
                + "," + p.path("clan_size").asInt()
                + "," + (p.has("last_game_load_time") ? p.get("last_game_load_time").asText() : "null")
                + "," + p.path("server_sequence_num").asInt()
                + "," + p.path("player_id").asText()
                + "," + p.path("max_health").asInt();
        metadata.put("player_hash", md5(s));
    }

    /** The player as the client reads it (login result and each answer's metadata). */
    ObjectNode playerNode(PlayerRecord player) {
        ObjectNode p = mapper.createObjectNode();
        p.put("id", player.playerId);
        p.put("player_id", player.playerId);
        p.put("username", player.username);
        // The client's invite code field takes 9 digits.
        p.put("invite_code", String.format("%09d", Long.parseLong(player.playerId)));
        p.put("level", player.level);
        p.put("experience", player.experience);
        p.put("money", player.money);
        p.put("gold", player.gold);
        p.put("respect", player.respect);
        p.put("bank_balance", player.bankBalance);
        p.put("skill_points", player.skillPoints);
        p.put("attack", player.attack);
        p.put("defense", player.defense);
        p.put("character_class_id", player.characterClassId);
        p.put("max_energy", player.maxEnergy);
        p.put("max_stamina", player.maxStamina);
        p.put("max_health", player.maxHealth);
        p.put("last_update_energy_value", player.energy);
        p.put("last_update_stamina_value", player.stamina);
        p.put("last_update_health_value", player.maxHealth);
        String created = formatDate(player.createdMillis);
        p.put("last_update_energy_time", formatDate(player.energyMillis));
        p.put("last_update_stamina_time", formatDate(player.staminaMillis));
        p.put("last_update_health_time", created);
        p.put("time_created", created);
        p.put("last_game_load_time", formatDate(now()));
        p.put("is_tutorial_complete", player.tutorialComplete);
        p.put("server_sequence_num", player.nextSequenceNum);
        // The player and the members it gained (clanSize), with its neighbours (Social).
        p.put("clan_size", player.clanSize - 1 + social.clanSize(player.playerId));
        p.put("number_buildings_owned", player.buildings.size());
        p.put("stat_jobs_completed", player.jobsCompleted);
        p.put("stat_fights_won", player.fightsWon);
        p.put("stat_fights_lost", player.fightsLost);
        p.put("stat_robs_completed", player.robsCompleted);
        p.put("stat_robs_failed", player.robsFailed);
        p.put("width_expansion_level", player.widthExpansionLevel);
        p.put("length_expansion_level", player.lengthExpansionLevel);
        if (player.expansionDirection != null) {
            p.put("expansion_direction", player.expansionDirection);
            p.put("expansion_time_started", formatDate(player.expansionStartedMillis));
        }
        if (player.outfit != null) {
            // Other players' screens draw the player from this key: gender,body,hair,top,bottom.
            p.put("outfit_base_cache_key", player.outfit.path("gender").asText() + "," + player.outfit.path("body").asText()
                    + "," + player.outfit.path("hair").asText() + "," + player.outfit.path("top").asText()
                    + "," + player.outfit.path("bottom").asText());
        }
        return p;
    }

    /** The start.game answer for a player: the player, an empty city, and the checked strings. */
    private ObjectNode loginResult(PlayerRecord player) {
        ObjectNode result = mapper.createObjectNode();
        result.set("player", playerNode(player));
        result.putArray("player_equipment");
        ArrayNode heroEquipment = result.putArray("player_hero_equip");
        for (Map.Entry<Integer, Integer> slot : player.heroEquipment.entrySet()) {
            heroEquipment.addObject().put("slot_id", slot.getKey()).put("item_id", slot.getValue());
        }
        // A VIP time that ended (or never began: the player's creation) reads as no VIP.
        result.put("vip_expire_date", formatDate(player.vipExpiresMillis == null ? player.createdMillis : player.vipExpiresMillis));
        result.putArray("neighbors");
        if (player.outfit != null) {
            result.set("player_outfit", player.outfit);
        }
        result.putArray("player_area_mastery").addAll(player.areaMasteries.values());
        ArrayNode unlocks = result.putArray("player_outfit_unlock");
        for (int optionId : player.outfitUnlocks) {
            unlocks.addObject().put("outfit_option_id", optionId);
        }
        result.set("player_terrain", terrain(player));
        result.set("hood_expansion", expansion(player, player.expansionDirection == null ? "width" : player.expansionDirection));
        result.set("upgrade_hood_width", expansion(player, "width"));
        result.set("upgrade_hood_length", expansion(player, "length"));
        ArrayNode buildings = result.putArray("player_buildings");
        result.putArray("player_props").addAll(player.props.values());
        ObjectNode eventDetails = result.putObject("event_details");
        ArrayNode products = eventDetails.putArray("commerce_products");
        ObjectNode properties = sharedProperties.deepCopy();
        if (hasGameData()) {
            try (Connection gameData = openGameData()) {
                for (PlacedBuilding building : player.buildings.values()) {
                    buildings.add(buildingNode(gameData, player, building));
                }
                products.addAll(commerceProducts(gameData));
                // The scratcher on sale, which the store's special tab shows.
                eventDetails.set("scratcher_info", scratcherInfo(gameData, player, true));
                result.set("outfits_male", outfitPacks(gameData, "male"));
                result.set("outfits_female", outfitPacks(gameData, "female"));
                // The level table's highest level, at which the HUD's level bar says no level is left.
                try (PreparedStatement query = gameData.prepareStatement("SELECT MAX(level) FROM level"); ResultSet top = query.executeQuery()) {
                    properties.put("max_level", top.next() ? top.getInt(1) : 0);
                }
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
        }
        // No ranking leaderboard is running but the events' (Events announces them from the game data).
        result.putArray("current_leaderboards");
        // No limited-time item is on offer.
        result.putObject("limited_items_popup").putArray("items");
        result.put("cdn_url", "http://127.0.0.1:" + getPort() + BASE_PATH + "/cdn/");
        result.put("static_data_to_load", dataVersion);
        // The client checks these two strings against their md5s (with the protocol's suffixes).
        String sharedProperties = properties.toString();
        result.put("shared_game_properties", sharedProperties);
        result.put("shared_game_properties_md5", md5(sharedProperties + suffix("yooperza_")));
        String gameDataChanges = "[]";
        result.put("game_data_changes", gameDataChanges);
        result.put("game_data_changes_md5", md5(gameDataChanges + suffix("fsopdiifewhrwo_")));
        events.addToLogin(result, player);
        social.addToLogin(result, player);
        return result;
    }

    /** Reaching the next level's experience levels the player up: 3 skill points and full energy and stamina a level. */
    void levelUp(Connection gameData, PlayerRecord player) throws SQLException {
        for (long next; (next = levelStart(gameData, player.level + 1)) > 0 && player.experience >= next;) {
            player.level++;
            player.skillPoints += 3;
            player.energy = player.maxEnergy;
            player.stamina = player.maxStamina;
            player.staminaMillis = now();
        }
    }

    /** The experience at which a level starts (its level row's exp_total, as the client reads it), or 0. */
    private static long levelStart(Connection gameData, int level) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT exp_total FROM level WHERE level = ?")) {
            query.setInt(1, level);
            try (ResultSet row = query.executeQuery()) {
                return row.next() ? row.getLong(1) : 0;
            }
        }
    }

    /** The outfit's parts, in the order of the avatar chooser's packs (body, hair, top, bottom). */
    private static final String[] OUTFIT_PARTS = {"body", "hair", "top", "bottom"};

    /**
     * A new player's outfit: per part, the first free in-store option of the game-data database
     * (outfit_option rows) in display order, which is what the client's avatar creator may pick for a
     * new player (CustomCrimeCityDatabaseTable.getRandomOutfitOption). The gender is the client's
     * default one (OutfitLoader reads any other than female as male).
     */
    private ObjectNode newPlayerOutfit(Connection gameData) throws SQLException {
        String gender = "male";
        ObjectNode outfit = mapper.createObjectNode();
        outfit.put("_explicitType", "outfits.PlayerOutfit");
        outfit.put("gender", gender);
        List<List<String>> options = freeOutfitOptions(gameData, gender);
        for (int part = 0; part < OUTFIT_PARTS.length; part++) {
            if (!options.get(part).isEmpty()) {
                outfit.put(OUTFIT_PARTS[part], options.get(part).get(0));
            }
        }
        return outfit;
    }

    /** The free in-store outfit options of a gender, part by part (OUTFIT_PARTS), in display order. */
    private static List<List<String>> freeOutfitOptions(Connection gameData, String gender) throws SQLException {
        List<List<String>> options = new ArrayList<List<String>>();
        try (PreparedStatement query = gameData.prepareStatement("SELECT name FROM outfit_option WHERE type = ? AND gender = ?"
                + " AND in_store = 1 AND money_cost = 0 AND gold_cost = 0 ORDER BY display_order")) {
            for (String part : OUTFIT_PARTS) {
                query.setString(1, part);
                query.setString(2, gender);
                List<String> names = new ArrayList<String>();
                try (ResultSet option = query.executeQuery()) {
                    while (option.next()) {
                        names.add(option.getString(1));
                    }
                }
                options.add(names);
            }
        }
        return options;
    }

    /**
     * The avatar chooser's packs of a gender (login's outfits_male / outfits_female, which the
     * tutorial's rivals take their pictures from): pack k holds the k-th free option of each part,
     * then the name of its profile picture (images/profile_full/GENDERk.png on the cdn).
     */
    private ArrayNode outfitPacks(Connection gameData, String gender) throws SQLException {
        List<List<String>> options = freeOutfitOptions(gameData, gender);
        int count = Integer.MAX_VALUE;
        for (List<String> names : options) {
            count = Math.min(count, names.size());
        }
        ArrayNode packs = mapper.createArrayNode();
        for (int k = 0; k < count; k++) {
            ArrayNode pack = packs.addArray();
            for (List<String> names : options) {
                pack.add(names.get(k));
            }
            pack.add(gender + (k + 1));
        }
        return packs;
    }

    private static String suffix(String prefix) {
        String odds = "SALT_ODD";
        String evens = "SALT_EVN";
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < evens.length(); i++) {
            builder.append(evens.charAt(i)).append(odds.charAt(i));
        }
        return builder.toString();
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dates travel as "yyyy-MM-dd HH:mm:ss" in Pacific time, as the client parses them. */
    static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return format.format(new Date(millis));
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        File file = dataDir == null ? null : new File(dataDir, relative);
        if (file == null || relative.contains("..") || !file.isFile()) {
            sendText(exchange, 404, "No such file: " + relative);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void sendJson(HttpExchange exchange, int code, JsonNode json) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(json);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("gameserver.port", 8080);
        String dataVersion = System.getProperty("gameserver.dataVersion", "cc_20140818_37783");
        String dataDir = System.getProperty("gameserver.dataDir", "stubs/gameserver/data");
        long offset = Long.getLong("gameserver.clockOffsetSeconds", 0L);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data-version".equals(args[i])) {
                dataVersion = args[i + 1];
            } else if ("--data-dir".equals(args[i])) {
                dataDir = args[i + 1];
            } else if ("--clock-offset-seconds".equals(args[i])) {
                offset = Long.parseLong(args[i + 1]);
            }
        }
        GameServer server = new GameServer(dataVersion, dataDir == null ? null : new File(dataDir), offset).start(port);
        System.out.println(server.getBaseUrl());
    }
}
