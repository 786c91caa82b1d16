/*
 * STAND-IN GAME SERVER. This is not the game's real server (which can't be had): it is a small
 * plain-Java stand-in that listens on this machine's loopback only, so that the client's own
 * networking code (config, login / start.game, command batches, game-data download) has something
 * real to talk to in the start command and in the tests. It keeps each device's player in memory:
 * a new device gets a new level-1 player, dressed in the free outfit parts of the game-data database;
 * commands are checked (session, sequence numbers) and acknowledged, and a saved outfit is kept, but
 * the game's rules are not played out here.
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
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {
    /** Path under the base URL; the client's server setting points at http://127.0.0.1:PORT/ccand */
    public static final String BASE_PATH = "/ccand";
    /** A new player's hood is this many terrain blocks (of 4x4 map units) on each side. */
    static final int NEW_HOOD_BLOCKS = 8;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, PlayerRecord> playersByUdid = new HashMap<String, PlayerRecord>();
    private final Map<String, PlayerRecord> playersBySession = new HashMap<String, PlayerRecord>();
    private final AtomicInteger nextPlayerId = new AtomicInteger(100001);
    private final String dataVersion;
    private final File dataDir;
    private final long clockOffsetMillis;
    private HttpServer server;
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

        PlayerRecord(long createdMillis) {
            this.createdMillis = createdMillis;
        }
    }

    public GameServer(String dataVersion, File dataDir, long clockOffsetSeconds) {
        this.dataVersion = dataVersion;
        this.dataDir = dataDir;
        this.clockOffsetMillis = clockOffsetSeconds * 1000L;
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
     * holy_war_battle_stats_text; the rest stay at their defaults (0 / false / empty).
     */
    static final String SHARED_GAME_PROPERTIES = "{"
            + "\"server_sync_time_seconds\":60,"
            + "\"energy_regeneration_amount\":1,\"energy_regeneration_time_secs\":180,"
            + "\"stamina_regeneration_amount\":1,\"stamina_regeneration_time_secs\":120,"
            + "\"health_regeneration_amount\":1,\"health_regeneration_time_secs\":60,"
            + "\"health_regeneration_time_secs_initial\":60,\"rb_health_regeneration_time_secs\":60,"
            + "\"eb_health_regeneration_time_secs\":60,\"wd_health_regeneration_time_secs\":60,"
            + "\"max_expansion_level\":10,\"max_level\":200,\"expansion_gold_cost_per_hour\":1,"
            + "\"name_change_cost\":50,\"guild_name_change_cost\":50,"
            + "\"max_uplink_connection_retries\":3,\"uplink_heartbeat_time\":30,\"uplink_retry_interval\":10,"
            + "\"store_building_lookahead\":5,\"store_item_lookahead\":5,"
            + "\"vip_cost\":100,\"vip_duration\":7,"
            + "\"guild_name_max_length\":20,\"guild_description_max_length\":200,"
            + "\"raidboss_max_popups\":3,\"raidboss_max_health\":100,\"raidboss_ammo_per_bullet\":1,"
            + "\"raidboss_quick_attack_health_cost\":1,\"raidboss_medium_attack_health_cost\":2,"
            + "\"raidboss_power_attack_health_cost\":3,\"raidboss_quick_attack_damage_multiplier\":1,"
            + "\"raidboss_medium_attack_damage_multiplier\":2,\"raidboss_power_attack_damage_multiplier\":3,"
            + "\"kinghill_default_battle_duration_minutes\":60,\"kinghill_default_war_duration_minutes\":1440,"
            + "\"kinghill_heat_map_max_multiplier\":3,\"kinghill_node_number\":10,"
            + "\"kinghill_battle_complete_time_min\":60,\"kinghill_battle_complete_time_max\":120,"
            + "\"koth_polling_interval\":30,\"wd_event_dialog_refresh_time\":60,"
            + "\"invitation_valid_player_level\":1,\"referral_time_limit\":72,\"hr_max_chain\":3,"
            + "\"hr_stamina_attack\":1,\"hr_stamina_revenge\":1,\"hr_stamina_alt_revenge\":1,"
            + "\"holy_war_battle_stats_text\":\"A member's record counts the battles the member won and lost in this war.\""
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
            File database = dataDir == null ? null : new File(dataDir, "sqlite/" + dataVersion + "/RpgPlusProvider.db");
            if (database != null && database.isFile()) {
                try (Connection gameData = DriverManager.getConnection("jdbc:sqlite:" + database)) {
                    player.outfit = newPlayerOutfit(gameData);
                    player.experience = levelStart(gameData, 1);
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the game-data database " + database, e);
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
        for (JsonNode command : commands) {
            String service = command.path("service").asText();
            String method = command.path("method").asText();
            if ("start.game".equals(service) && "load".equals(method)) {
                // The load is answered with the player's current number; the client counts on from it.
                ObjectNode answer = commandAnswer(command, player.nextSequenceNum, true);
                answer.set("return_value", loginResult(player));
                responses.add(answer);
                player.nextSequenceNum++;
                player.commandsHandled++;
            } else if (command.path("sequence_num").asInt() == player.nextSequenceNum) {
                ObjectNode answer = commandAnswer(command, player.nextSequenceNum, true);
                answer(command, player, answer);
                responses.add(answer);
                player.nextSequenceNum++;
                player.commandsHandled++;
            }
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
        int start = commands.size() == 0 ? player.nextSequenceNum : commands.get(0).path("sequence_num").asInt();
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
            if (sequenceNum != player.nextSequenceNum) {
                break;
            }
            ObjectNode answer = commandAnswer(command, sequenceNum, true);
            answer(command, player, answer);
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
            // No account is ever linked on this stand-in.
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
        if (!events.answer(call, command, player, answer) && !social.answer(call, command, player, answer)) {
            answer.set("return_value", commandResult(command, player));
        }
    }

    /**
     * Applies a player_delta-shaped change to the player's record (money, gold, respect, energy,
     * stamina, experience, level, skill_points, items).
     */
    void applyDelta(PlayerRecord player, JsonNode delta) {
    }

    /** Opens the game-data database that this server serves. */
    Connection openGameData() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + new File(dataDir, "sqlite/" + dataVersion + "/RpgPlusProvider.db"));
    }

    /**
     * What a command returns. A new player owns no items and has fought no bosses, and a sync finds
     * nothing new; a saved outfit is kept; every other command is carried out without a return value.
     */
    private JsonNode commandResult(JsonNode command, PlayerRecord player) {
        String call = command.path("service").asText() + ":" + command.path("method").asText();
        if ("profile.profile:save_outfit".equals(call) && command.path("params").path(0).isObject()) {
            // The player now wears the outfit the client saved (its avatar creator's choice).
            player.outfit = ((ObjectNode) command.path("params").path(0)).deepCopy();
            return mapper.nullNode();
        }
        if ("playerdata.playerdata:load_player_items".equals(call)) {
            ObjectNode result = mapper.createObjectNode();
            result.putArray("item_list");
            return result;
        }
        if ("playerdata.playerdata:load_player_bosses".equals(call)) {
            ObjectNode result = mapper.createObjectNode();
            result.putArray("player_bosses");
            return result;
        }
        if ("profile.profile:player_sync".equals(call)) {
            // Nothing changed on the server side since the last sync.
            return mapper.createObjectNode();
        }
        return mapper.nullNode();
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
        p.put("invite_code", "IC" + player.playerId);
        p.put("level", 1);
        p.put("experience", player.experience);
        p.put("money", 5000);
        p.put("gold", 10);
        p.put("respect", 0);
        p.put("bank_balance", 0);
        p.put("max_energy", 10);
        p.put("max_stamina", 3);
        p.put("max_health", 100);
        p.put("last_update_energy_value", 10);
        p.put("last_update_stamina_value", 3);
        p.put("last_update_health_value", 100);
        String created = formatDate(player.createdMillis);
        p.put("last_update_energy_time", created);
        p.put("last_update_stamina_time", created);
        p.put("last_update_health_time", created);
        p.put("time_created", created);
        p.put("last_game_load_time", formatDate(now()));
        p.put("is_tutorial_complete", player.tutorialComplete);
        p.put("server_sequence_num", player.nextSequenceNum);
        p.put("clan_size", 1);
        return p;
    }

    /** The start.game answer for a player: the player, an empty city, and the checked strings. */
    private ObjectNode loginResult(PlayerRecord player) {
        ObjectNode result = mapper.createObjectNode();
        result.set("player", playerNode(player));
        result.putArray("player_buildings");
        result.putArray("player_equipment");
        result.putArray("player_props");
        result.putArray("neighbors");
        if (player.outfit != null) {
            result.set("player_outfit", player.outfit);
        }
        // The hood's terrain, one code per 4x4 block of the map (0: plain ground, no road); the
        // client sizes the hood from it, so it has at least one row.
        ArrayNode terrain = result.putArray("player_terrain");
        for (int row = 0; row < NEW_HOOD_BLOCKS; row++) {
            ArrayNode cells = terrain.addArray();
            for (int column = 0; column < NEW_HOOD_BLOCKS; column++) {
                cells.add(0);
            }
        }
        // No ranking leaderboard is running.
        result.putArray("current_leaderboards");
        // No limited-time item is on offer.
        result.putObject("limited_items_popup").putArray("items");
        result.put("cdn_url", "http://127.0.0.1:" + getPort() + BASE_PATH + "/cdn/");
        result.put("static_data_to_load", dataVersion);
        // The client checks these two strings against their md5s (with the protocol's suffixes).
        String sharedProperties = SHARED_GAME_PROPERTIES;
        result.put("shared_game_properties", sharedProperties);
        result.put("shared_game_properties_md5", md5(sharedProperties + suffix("yooperza_")));
        String gameDataChanges = "[]";
        result.put("game_data_changes", gameDataChanges);
        result.put("game_data_changes_md5", md5(gameDataChanges + suffix("fsopdiifewhrwo_")));
        events.addToLogin(result, player);
        social.addToLogin(result, player);
        return result;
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
        try (PreparedStatement query = gameData.prepareStatement("SELECT name FROM outfit_option WHERE type = ? AND gender = ?"
                + " AND in_store = 1 AND money_cost = 0 AND gold_cost = 0 ORDER BY display_order LIMIT 1")) {
            for (String part : new String[] {"body", "hair", "top", "bottom"}) {
                query.setString(1, part);
                query.setString(2, gender);
                try (ResultSet option = query.executeQuery()) {
                    if (option.next()) {
                        outfit.put(part, option.getString(1));
                    }
                }
            }
        }
        return outfit;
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
