/*
 * STAND-IN GAME SERVER, its part about other players (not the game's real server): mafia
 * (neighbours and their requests, the VIP list), rivals and fights, hate and revenge, guilds and
 * walls, and the answers to those screens' commands. It keeps, per player id, the mafia, pending
 * requests, wall posts, hate and revenge battles and guild membership, and the guilds, in memory
 * beside the players the server holds. Rivals are the other players the server knows and the
 * game-data database's npc rows (ids "npc" + row id). A fight is won when the attacker's attack
 * power beats the defender's defence power, each (attack or defence + level) x mafia size plus
 * what its best items give, one of each kind for each mafia member (the game data's values); the
 * stamina it costs, the money and the respect it brings come from the attacker's and the
 * defender's level rows. Guild bonuses are bought with the guild's donated money, and hate and
 * revenge items with the player's currency items, at the game data's prices; it sells no guild
 * fortifications (the game data prices none). An npc's hood holds the buildings the game data
 * places in its area; a rival's building can be robbed while its harvest is ready.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Social {
    /** The members a guild takes (this stand-in's rule: the game data sets no such limit). */
    static final int GUILD_MEMBER_LIMIT = 50;
    /** Rank ids as the guild screens read them: 1 leader, 2 officer, 3 member. */
    private static final String[] RANK_TAGS = {"", "Leader", "Officer", "Member"};
    /** What each rank may do, in the words the guild screens look for. */
    private static final String[] RANK_PERMISSIONS = {"",
            "update_description,invite,accept_join_request,remove_member,update_member,buy",
            "update_description,invite,accept_join_request,remove_member,buy", ""};
    /** Hate and revenge battle types (HateActions.ActionType): the method that fights each. */
    private static final List<String> HR_METHODS = Arrays.asList("attack", "revenge", "alternative_revenge");

    private final GameServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    /** Every player that logged in, by id. */
    private final Map<String, GameServer.PlayerRecord> players = new LinkedHashMap<String, GameServer.PlayerRecord>();
    /** Each player's mafia, newest first. */
    private final Map<String, List<String>> neighbors = new HashMap<String, List<String>>();
    /** The players who asked each player to join their mafia. */
    private final Map<String, List<String>> requests = new HashMap<String, List<String>>();
    /** The mafia members each player invited to VIP. */
    private final Map<String, Set<String>> vipInvited = new HashMap<String, Set<String>>();
    /** The posts on each player's wall, newest first, and the posters each player blocked. */
    private final Map<String, List<ObjectNode>> walls = new HashMap<String, List<ObjectNode>>();
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();
    /** Each player's hate and revenge battles (as attacker or defender), newest first. */
    private final Map<String, List<ObjectNode>> battles = new HashMap<String, List<ObjectNode>>();
    /** The hate and revenge items each player bought, by slot id. */
    private final Map<String, Map<Integer, ObjectNode>> hrItems = new HashMap<String, Map<Integer, ObjectNode>>();
    private final Map<String, Guild> guilds = new LinkedHashMap<String, Guild>();
    /** The guilds that invited each player. */
    private final Map<String, List<String>> guildInvites = new HashMap<String, List<String>>();
    /** Each npc's hood, as a record holding its buildings (hoodOwner). */
    private final Map<String, GameServer.PlayerRecord> npcHoods = new HashMap<String, GameServer.PlayerRecord>();
    private int nextPostId = 1;
    private int nextGuildId = 1;

    /** A guild as this stand-in keeps it. */
    static final class Guild {
        String id;
        String name;
        String tag;
        String description = "";
        String inviteCode;
        String ownerId;
        /** Members in joining order, with their rank ids. */
        final Map<String, Integer> ranks = new LinkedHashMap<String, Integer>();
        /** The member holding each unique role (defense_leader). */
        final Map<String, String> roles = new HashMap<String, String>();
        final List<ObjectNode> posts = new ArrayList<ObjectNode>();
        /** Donated money ("money") and items ("item" + id). */
        final Map<String, Long> resources = new LinkedHashMap<String, Long>();
        /** What each member donated, by member id, keyed as resources are. */
        final Map<String, Map<String, Long>> donations = new HashMap<String, Map<String, Long>>();
    }

    Social(GameServer server) {
        this.server = server;
    }

    /** Fills the answer of a command about other players; false for any other command. */
    boolean answer(String call, JsonNode command, GameServer.PlayerRecord player, ObjectNode answer) {
        players.put(player.playerId, player);
        JsonNode params = command.path("params");
        JsonNode first = params.path(0);
        ObjectNode result;
        if (call.startsWith("battle.battle:") || call.startsWith("hateandrevenge.hateandrevenge:") || call.equals("profile.profile:player_sync")) {
            try (Connection gameData = server.openGameData()) {
                result = fights(call, gameData, player, params, answer);
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
            if (result == null) {
                return false;
            }
            answer.set("return_value", result);
            return true;
        }
        switch (call) {
            case "neighbors.neighbors:send_neighbor_request":
                result = sendRequest(player, first.asText(), answer);
                break;
            case "neighbors.neighbors:accept_neighbor_request":
            case "neighbors.neighbors:accept_all_neighbor_requests":
            case "neighbors.neighbors:reject_neighbor_request":
                result = answerRequests(call, player, first.asText());
                break;
            case "neighbors.neighbors:get_neighbors_by_most_recent":
                result = mapper.createObjectNode().put("success", true);
                List<String> mafia = list(neighbors, player.playerId);
                int start = params.has(1) ? Math.max(0, params.path(1).asInt() - 1) : 0;
                int end = params.has(0) ? Math.min(mafia.size(), start + params.path(0).asInt()) : mafia.size();
                result.set("neighbors", playerNodes(mafia.subList(Math.min(start, end), end)));
                break;
            case "neighbors.neighbors:remove_neighbor":
                list(neighbors, player.playerId).remove(first.asText());
                list(neighbors, first.asText()).remove(player.playerId);
                result = mapper.createObjectNode().put("success", true);
                result.set("neighbors", playerNodes(list(neighbors, player.playerId)));
                break;
            case "neighbors.neighbors:load_neighbor":
                result = neighborInfo(player, first.asText(), answer);
                break;
            case "vip.vip:load_vip_list":
                result = vipList(player);
                break;
            case "vip.vip:vip_invite":
                for (String code : first.asText().split(",")) {
                    GameServer.PlayerRecord invited = byInviteCode(code);
                    if (invited != null && list(neighbors, player.playerId).contains(invited.playerId)) {
                        set(vipInvited, player.playerId).add(invited.playerId);
                    }
                }
                result = mapper.createObjectNode().put("success", true);
                break;
            case "wall.wall:load_wall":
            case "wall.wall:post_to_wall":
            case "wall.wall:delete_wall_post":
            case "wall.wall:block_player":
                result = wall(call, player, params, answer);
                break;
            case "guildgoals.guildgoals:get_guild_point_ranking":
                // The guild's members; this stand-in keeps no guild goal points, so none is ranked yet.
                Guild ranked = guilds.get(first.asText());
                if (ranked == null) {
                    result = refuse(answer, "GUILD_NOT_FOUND");
                    break;
                }
                result = mapper.createObjectNode().put("success", true);
                result.putArray("ranking");
                result.set("members", guildDetails(ranked).get("members"));
                break;
            default:
                if (!call.startsWith("guilds.guilds:")) {
                    return false;
                }
                result = guild(call.substring("guilds.guilds:".length()), player, first, answer);
                if (result == null) {
                    return false;
                }
        }
        answer.set("return_value", result);
        return true;
    }

    /** The rivals' and the hate and revenge commands, which read the game-data database; null for any other. */
    private ObjectNode fights(String call, Connection gameData, GameServer.PlayerRecord player, JsonNode params, ObjectNode answer)
            throws SQLException {
        JsonNode first = params.path(0);
        ObjectNode result;
        switch (call) {
            case "battle.battle:load_battle_list":
            case "profile.profile:player_sync":
                result = mapper.createObjectNode();
                ArrayNode list = result.putArray("battle_list");
                ObjectNode attacker = playerNode(player);
                for (ObjectNode rival : rivals(gameData, player)) {
                    list.add(opponent(gameData, attacker, rival));
                }
                if (call.endsWith(":player_sync")) {
                    // What the sync reads besides the rivals: the mafia, its requests and the player's wall.
                    result.set("neighbors", playerNodes(list(neighbors, player.playerId)));
                    result.set("requesters", playerNodes(list(requests, player.playerId)));
                    result.set("posts", wall("wall.wall:load_wall", player, mapper.createArrayNode().add(player.playerId), answer).get("posts"));
                }
                break;
            case "battle.battle:fight":
                result = fight(gameData, player, first.asText(), answer);
                break;
            case "battle.battle:load_rival":
                result = rivalInfo(gameData, player, first.asText(), answer);
                break;
            case "hateandrevenge.hateandrevenge:get_event_details":
                result = hateAndRevengeStatus(gameData, player);
                break;
            case "hateandrevenge.hateandrevenge:get_battle_list":
                result = hateAndRevengeList(gameData, player, first.asInt(), answer);
                break;
            case "hateandrevenge.hateandrevenge:attack":
            case "hateandrevenge.hateandrevenge:revenge":
            case "hateandrevenge.hateandrevenge:alternative_revenge":
                result = hateAndRevengeBattle(gameData, player, call.substring(call.indexOf(':') + 1), params, answer);
                break;
            case "hateandrevenge.hateandrevenge:buy_item":
                result = buyHateAndRevengeItem(gameData, player, first.asInt(), params.path(1).asInt(), answer);
                break;
            case "hateandrevenge.hateandrevenge:get_battle_history":
                result = mapper.createObjectNode();
                result.putArray("history").addAll(list(battles, player.playerId));
                break;
            case "hateandrevenge.hateandrevenge:get_leaderboards":
                result = mapper.createObjectNode();
                ObjectNode rewards = result.putObject("rewards");
                rewards.putArray("hr_hatepoint");
                rewards.putArray("hr_kills");
                ObjectNode entities = result.putObject("entities");
                entities.set("hr_hatepoint", hateAndRevengeBoard(true));
                entities.set("hr_kills", hateAndRevengeBoard(false));
                break;
            default:
                return null;
        }
        return result;
    }

    /** Adds what the login answer carries about other players: the mafia, its requests, the guild. */
    void addToLogin(ObjectNode result, GameServer.PlayerRecord player) {
        players.put(player.playerId, player);
        result.set("neighbors", playerNodes(list(neighbors, player.playerId)));
        result.set("requesters", playerNodes(list(requests, player.playerId)));
        Guild guild = guildOf(player.playerId);
        if (guild != null) {
            result.set("guild_details", guildDetails(guild));
        }
    }

    /** The player's mafia size: the player and its neighbours. */
    int clanSize(String playerId) {
        return list(neighbors, playerId).size() + 1;
    }

    // ---- players and rivals

    /** A player as the client reads it, with its outfit key. */
    private ObjectNode playerNode(GameServer.PlayerRecord player) {
        ObjectNode node = server.playerNode(player);
        if (!node.has("outfit_base_cache_key") && player.outfit != null) {
            node.put("outfit_base_cache_key", outfitKey(player.outfit));
        }
        return node;
    }

    private ArrayNode playerNodes(List<String> ids) {
        ArrayNode nodes = mapper.createArrayNode();
        for (String id : ids) {
            if (players.containsKey(id)) {
                nodes.add(playerNode(players.get(id)));
            }
        }
        return nodes;
    }

    /** The outfit as the client's outfit keys spell it: gender,body,hair,top,bottom. */
    private static String outfitKey(JsonNode outfit) {
        return outfit.path("gender").asText() + "," + outfit.path("body").asText() + "," + outfit.path("hair").asText()
                + "," + outfit.path("top").asText() + "," + outfit.path("bottom").asText();
    }

    private GameServer.PlayerRecord byInviteCode(String code) {
        String wanted = code.trim().replaceFirst("^0+", "");
        for (GameServer.PlayerRecord each : players.values()) {
            if (server.playerNode(each).path("invite_code").asText().replaceFirst("^0+", "").equals(wanted)) {
                return each;
            }
        }
        return null;
    }

    /**
     * Whom the player may fight: the other players outside its mafia, then the game-data
     * database's available npc rows.
     */
    private List<ObjectNode> rivals(Connection gameData, GameServer.PlayerRecord player) throws SQLException {
        List<ObjectNode> rivals = new ArrayList<ObjectNode>();
        for (GameServer.PlayerRecord each : players.values()) {
            if (!each.playerId.equals(player.playerId) && !list(neighbors, player.playerId).contains(each.playerId)) {
                rivals.add(playerNode(each));
            }
        }
        rivals.addAll(npcs(gameData, null));
        return rivals;
    }

    /** A rival by id (a player, or "npc" and an npc row's id), or null. */
    ObjectNode rival(Connection gameData, String id) throws SQLException {
        if (id.startsWith("npc")) {
            List<ObjectNode> npcs = npcs(gameData, id.substring("npc".length()));
            return npcs.isEmpty() ? null : npcs.get(0);
        }
        return players.containsKey(id) ? playerNode(players.get(id)) : null;
    }

    /** Available npc rows (or the one of the given id) as players: level of their area, their defence. */
    private List<ObjectNode> npcs(Connection gameData, String id) throws SQLException {
        List<ObjectNode> npcs = new ArrayList<ObjectNode>();
        try (PreparedStatement query = gameData.prepareStatement("SELECT n.id, n.name, n.base_cache_key, n.defense, n.gender,"
                + " o.body, o.hair, o.top, o.bottom, a.unlock_level FROM npc n LEFT JOIN npc_outfit o ON o.id = n.npc_outfit_id"
                + " LEFT JOIN area a ON a.id = n.area_id WHERE n.is_available = 1 AND (? IS NULL OR n.id = ?) ORDER BY n.id")) {
            query.setString(1, id);
            query.setString(2, id);
            try (ResultSet row = query.executeQuery()) {
                while (row.next()) {
                    ObjectNode npc = mapper.createObjectNode();
                    npc.put("id", "npc" + row.getInt(1));
                    npc.put("player_id", "npc" + row.getInt(1));
                    npc.put("username", row.getString(2));
                    npc.put("image_base_cache_key", row.getString(3));
                    npc.put("attack", row.getInt(4));
                    npc.put("defense", row.getInt(4));
                    ObjectNode outfit = mapper.createObjectNode().put("_explicitType", "outfits.PlayerOutfit")
                            .put("gender", row.getString(5)).put("body", row.getString(6)).put("hair", row.getString(7))
                            .put("top", row.getString(8)).put("bottom", row.getString(9));
                    npc.set("outfit", outfit);
                    npc.put("outfit_base_cache_key", outfitKey(outfit));
                    npc.put("level", Math.max(1, row.getInt(10)));
                    npc.put("clan_size", 1);
                    npcs.add(npc);
                }
            }
        }
        return npcs;
    }

    /**
     * A fighter's attack or defence power (stat "attack" or "defense"): (the stat + level) x mafia
     * size, plus what its best items add; the items counted go into best.
     */
    private long power(Connection gameData, JsonNode fighter, String stat, ArrayNode best) throws SQLException {
        return (fighter.path(stat).asLong() + fighter.path("level").asLong()) * Math.max(1, fighter.path("clan_size").asLong())
                + itemPower(gameData, fighter, stat, best);
    }

    /** The kinds of items a mafia fights with. */
    private static final String[] FIGHT_ITEM_TYPES = {"gun", "explosive", "melee", "armor", "car"};

    /**
     * What the fighter's best items add to its attack or defence ("attack" or "defense"), as the
     * client's PlayerStats reckons them: of each kind, the owned items of the highest value first,
     * one for each mafia member (at most 5 a level and 500); npcs own none. The items counted go
     * into best (item_id, quantity).
     */
    private long itemPower(Connection gameData, JsonNode fighter, String stat, ArrayNode best) throws SQLException {
        GameServer.PlayerRecord owner = players.get(fighter.path("player_id").asText());
        if (owner == null) {
            return 0;
        }
        long members = Math.min(Math.max(1, fighter.path("clan_size").asLong()), Math.min(500, fighter.path("level").asLong() * 5));
        long power = 0;
        try (PreparedStatement query = gameData.prepareStatement("SELECT id, " + stat + " FROM item WHERE type = ? ORDER BY " + stat + " DESC")) {
            for (String type : FIGHT_ITEM_TYPES) {
                query.setString(1, type);
                long left = members;
                try (ResultSet item = query.executeQuery()) {
                    while (left > 0 && item.next()) {
                        long used = Math.min(left, owner.items.getOrDefault(item.getInt(1), 0L));
                        if (used > 0) {
                            best.addObject().put("item_id", item.getInt(1)).put("quantity", used);
                            power += used * item.getLong(2);
                            left -= used;
                        }
                    }
                }
            }
        }
        return power;
    }

    /** A column of the level row of the given level, or 0. */
    private static double levelValue(Connection gameData, String column, int level) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT " + column + " FROM level WHERE level = ?")) {
            query.setInt(1, level);
            try (ResultSet row = query.executeQuery()) {
                return row.next() ? row.getDouble(1) : 0;
            }
        }
    }

    /** The stamina a fight costs at the attacker's level (its level row's average), at least 1. */
    private static int staminaCost(Connection gameData, JsonNode attacker) throws SQLException {
        return Math.max(1, (int) Math.ceil(levelValue(gameData, "avg_fight_stamina_cost", attacker.path("level").asInt(1))));
    }

    /** A battle list row (BattleListOpponent); is_win flags a rival the player would beat. */
    private ObjectNode opponent(Connection gameData, ObjectNode attacker, ObjectNode rival) throws SQLException {
        ObjectNode row = mapper.createObjectNode();
        row.put("id", rival.path("player_id").asText());
        row.put("username", rival.path("username").asText());
        row.put("level", rival.path("level").asInt());
        row.put("stamina_cost_to_fight", staminaCost(gameData, attacker));
        row.put("image_base_cache_key", rival.path("image_base_cache_key").asText(null));
        row.put("outfit_base_cache_key", rival.path("outfit_base_cache_key").asText(null));
        row.put("is_win", power(gameData, attacker, "attack", mapper.createArrayNode())
                > power(gameData, rival, "defense", mapper.createArrayNode()) ? 1 : 0);
        row.put("clan_size", rival.path("clan_size").asInt(1));
        return row;
    }

    private ObjectNode refuse(ObjectNode answer, String reason) {
        answer.put("success", false);
        return mapper.createObjectNode().put("success", false).put("reason", reason);
    }

    /** battle.battle:fight: the outcome follows from both sides' powers, the rewards from the level rows. */
    private ObjectNode fight(Connection gameData, GameServer.PlayerRecord player, String rivalId, ObjectNode answer) throws SQLException {
        ObjectNode defender = rival(gameData, rivalId);
        if (defender == null || rivalId.equals(player.playerId) || list(neighbors, player.playerId).contains(rivalId)) {
            return refuse(answer, "CANNOT_ATTACK");
        }
        ObjectNode attacker = playerNode(player);
        int stamina = staminaCost(gameData, attacker);
        if (server.regenerated(player.stamina, player.staminaMillis, player.maxStamina, "stamina") < stamina) {
            return refuse(answer, "INSUFFICIENT_STAMINA");
        }
        ObjectNode details = battleDetails(gameData, attacker, defender);
        boolean won = details.path("attacker_mob_power").asLong() > details.path("defender_mob_power").asLong();
        player.fightsWon += won ? 1 : 0;
        player.fightsLost += won ? 0 : 1;
        if (players.containsKey(rivalId)) {
            players.get(rivalId).fightsWon += won ? 0 : 1;
            players.get(rivalId).fightsLost += won ? 1 : 0;
        }
        int defenderLevel = defender.path("level").asInt(1);
        long money = 0;
        long respect = 0;
        int experience = 0;
        if (won) {
            money = Math.round(levelValue(gameData, "avg_job_money_payout", defenderLevel));
            if (players.containsKey(rivalId)) {
                money = Math.min(money, defender.path("money").asLong());
                server.applyDelta(players.get(rivalId), mapper.createObjectNode().put("money", -money));
            }
            respect = Math.round(levelValue(gameData, "min_respect_drop_amount", defenderLevel));
            experience = stamina;
        }
        server.applyDelta(player, mapper.createObjectNode().put("stamina", -stamina).put("money", money)
                .put("respect", respect).put("experience", experience));

        ObjectNode battle = mapper.createObjectNode();
        battle.put("success", won);
        battle.set("attacker", playerNode(player));
        battle.set("defender", players.containsKey(rivalId) ? playerNode(players.get(rivalId)) : defender);
        battle.put("attacker_money_change", money);
        battle.put("attacker_xp_change", experience);
        battle.put("attacker_respect_change", respect);
        battle.put("attacker_stamina_change", -stamina);
        battle.putArray("loot");
        battle.set("battle_details", details);
        ObjectNode result = mapper.createObjectNode();
        result.set("result", battle);
        return result;
    }

    /** A fight's battle_details: both sides' mafia sizes, powers and best items (Events' world domination attacks read it too). */
    ObjectNode battleDetails(Connection gameData, JsonNode attacker, JsonNode defender) throws SQLException {
        ObjectNode details = mapper.createObjectNode();
        ArrayNode attackerBest = mapper.createArrayNode();
        ArrayNode defenderBest = mapper.createArrayNode();
        details.put("attacker_mob_power", power(gameData, attacker, "attack", attackerBest));
        details.put("defender_mob_power", power(gameData, defender, "defense", defenderBest));
        details.set("attacker_best_items", attackerBest);
        details.putArray("attacker_consumed_items");
        details.set("defender_best_items", defenderBest);
        details.putArray("defender_consumed_items");
        details.put("attacker_mafia_size", attacker.path("clan_size").asInt(1));
        details.put("defender_mafia_size", defender.path("clan_size").asInt(1));
        details.put("attacker_mafia_power", details.path("attacker_mob_power").asLong());
        details.put("defender_mafia_power", details.path("defender_mob_power").asLong());
        return details;
    }

    /**
     * The record whose hood a rival id names: a player's own, or an npc's, made on its first visit from the game
     * data (the buildings area_building places in the npc's area, producing since long ago, in a hood of the size
     * a new player's has or as large as they need, 4 map units a block); null for no such rival.
     */
    GameServer.PlayerRecord hoodOwner(Connection gameData, String id) throws SQLException {
        ObjectNode npc = id.startsWith("npc") ? rival(gameData, id) : null;
        if (npc == null) {
            return players.get(id);
        }
        if (!npcHoods.containsKey(id)) {
            GameServer.PlayerRecord hood = new GameServer.PlayerRecord(0);
            hood.playerId = id;
            hood.level = npc.path("level").asInt();
            hood.defense = npc.path("defense").asInt();
            try (PreparedStatement query = gameData.prepareStatement("SELECT b.building_id, b.iso_x, b.iso_y, b.iso_direction,"
                    + " MAX(g.iso_width, g.iso_length) FROM area_building b JOIN npc n ON n.area_id = b.area_id"
                    + " JOIN building g ON g.id = b.building_id WHERE n.id = ? ORDER BY b.id")) {
                query.setString(1, id.substring("npc".length()));
                try (ResultSet row = query.executeQuery()) {
                    while (row.next()) {
                        GameServer.PlacedBuilding building = new GameServer.PlacedBuilding();
                        building.id = hood.nextObjectId++;
                        building.buildingId = row.getInt(1);
                        building.isoX = row.getInt(2);
                        building.isoY = row.getInt(3);
                        building.isoDirection = row.getString(4);
                        hood.buildings.put(building.id, building);
                        hood.hoodWidth = Math.max(hood.hoodWidth, (building.isoX + row.getInt(5) + 3) / 4);
                        hood.hoodLength = Math.max(hood.hoodLength, (building.isoY + row.getInt(5) + 3) / 4);
                    }
                }
            }
            npcHoods.put(id, hood);
        }
        return npcHoods.get(id);
    }

    /**
     * A hood as a visitor reads it (PREFIX_buildings, PREFIX_props, PREFIX_terrain), as the client sizes a hood
     * from its terrain; to a robber (null for none) each building shows whether it can be robbed.
     */
    private void putHood(ObjectNode info, String prefix, GameServer.PlayerRecord owner, GameServer.PlayerRecord robber) {
        ArrayNode buildings = info.putArray(prefix + "_buildings");
        ArrayNode props = info.putArray(prefix + "_props");
        if (!owner.buildings.isEmpty()) {
            try (Connection gameData = server.openGameData()) {
                for (GameServer.PlacedBuilding building : owner.buildings.values()) {
                    ObjectNode node = server.buildingNode(gameData, owner, building);
                    if (robber != null) {
                        node.set("robbable_player_building_values", server.robbable(gameData, robber, owner, building));
                    }
                    buildings.add(node);
                }
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot read the game-data database", e);
            }
        }
        props.addAll(owner.props.values());
        info.set(prefix + "_terrain", server.terrain(owner));
    }

    /** battle.battle:load_rival (RivalInfo): the rival, its outfit, its wall, its hood with what the player can rob there. */
    private ObjectNode rivalInfo(Connection gameData, GameServer.PlayerRecord player, String rivalId, ObjectNode answer) throws SQLException {
        ObjectNode rival = rival(gameData, rivalId);
        if (rival == null) {
            return refuse(answer, "PLAYER_NOT_FOUND");
        }
        ObjectNode info = mapper.createObjectNode();
        info.put("is_fightable", !rivalId.equals(player.playerId) && !list(neighbors, player.playerId).contains(rivalId));
        JsonNode outfit = players.containsKey(rivalId) ? players.get(rivalId).outfit : rival.remove("outfit");
        info.set("rival_outfit", outfit);
        info.set("player", playerNode(player));
        // The client's fight job reads the cost from the rival's own record, its job bar from the top level.
        int fightCost = staminaCost(gameData, playerNode(player));
        rival.put("stamina_cost_to_fight", fightCost);
        info.set("rival", rival);
        GameServer.PlayerRecord owner = hoodOwner(gameData, rivalId);
        putHood(info, "rival", owner, player);
        info.put("rival_is_blocked", set(blocked, player.playerId).contains(rivalId));
        info.set("rival_items", server.playerItems(owner));
        info.putArray("rival_posts").addAll(list(walls, rivalId));
        info.put("stamina_cost_to_fight", fightCost);
        info.putArray("rival_variable_items");
        info.putArray("rival_bonus_map");
        return info;
    }

    // ---- mafia

    /** neighbors:send_neighbor_request with a player's invite code: the player gets the request. */
    private ObjectNode sendRequest(GameServer.PlayerRecord player, String code, ObjectNode answer) {
        GameServer.PlayerRecord target = byInviteCode(code);
        ObjectNode result = mapper.createObjectNode();
        if (target == null) {
            return result.put("success", false).put("reason", "INVALID_INVITE_CODE");
        }
        if (target == player) {
            return refuse(answer, "CANT_ADD_SELF");
        }
        if (list(neighbors, player.playerId).contains(target.playerId)) {
            return result.put("success", false).put("reason", "ALREADY_NEIGHBORS");
        }
        if (!list(requests, target.playerId).contains(player.playerId)) {
            list(requests, target.playerId).add(player.playerId);
        }
        return result.put("success", true);
    }

    /** Accepting (one by the requester's invite code, or all) or rejecting mafia requests. */
    private ObjectNode answerRequests(String call, GameServer.PlayerRecord player, String code) {
        List<String> pending = list(requests, player.playerId);
        List<String> answered = new ArrayList<String>();
        if (call.endsWith("accept_all_neighbor_requests")) {
            answered.addAll(pending);
        } else {
            GameServer.PlayerRecord requester = byInviteCode(code);
            if (requester != null && pending.contains(requester.playerId)) {
                answered.add(requester.playerId);
            }
        }
        pending.removeAll(answered);
        if (!call.endsWith("reject_neighbor_request")) {
            for (String id : answered) {
                if (!list(neighbors, player.playerId).contains(id)) {
                    list(neighbors, player.playerId).add(0, id);
                    list(neighbors, id).add(0, player.playerId);
                }
                list(requests, id).remove(player.playerId);
            }
        }
        ObjectNode result = mapper.createObjectNode().put("success", !answered.isEmpty());
        result.set("requesters", playerNodes(pending));
        result.set("neighbors", playerNodes(list(neighbors, player.playerId)));
        return result;
    }

    /** neighbors:load_neighbor (NeighborInfo): a mafia member, its outfit, its wall, its hood. */
    private ObjectNode neighborInfo(GameServer.PlayerRecord player, String id, ObjectNode answer) {
        if (!players.containsKey(id)) {
            return refuse(answer, "INVALID_FRIEND_ID");
        }
        ObjectNode info = mapper.createObjectNode();
        info.set("player", playerNode(player));
        info.set("neighbor", playerNode(players.get(id)));
        putHood(info, "neighbor", players.get(id), null);
        info.set("neighbor_items", server.playerItems(players.get(id)));
        info.putArray("neighbor_variable_items");
        info.putArray("neighbor_posts").addAll(list(walls, id));
        info.set("neighbor_outfit", players.get(id).outfit);
        info.putArray("neighbor_bonus_map");
        return info;
    }

    /** vip:load_vip_list: the mafia members the player has not invited to VIP yet. */
    private ObjectNode vipList(GameServer.PlayerRecord player) {
        ObjectNode result = mapper.createObjectNode();
        ArrayNode list = result.putArray("vip_list");
        for (String id : list(neighbors, player.playerId)) {
            if (set(vipInvited, player.playerId).contains(id) || !players.containsKey(id)) {
                continue;
            }
            ObjectNode member = playerNode(players.get(id));
            ObjectNode row = list.addObject();
            row.put("id", list.size());
            row.put("player_id", member.path("player_id").asLong());
            row.put("invite_code", member.path("invite_code").asInt());
            row.put("player_username", member.path("username").asText());
            row.put("player_level", member.path("level").asInt());
            row.put("player_image_base_cache_key", member.path("image_base_cache_key").asText(null));
            row.put("player_outfit_base_cache_key", member.path("outfit_base_cache_key").asText(null));
            row.put("player_clan_size", member.path("clan_size").asInt());
            row.put("received_requests", 0);
        }
        return result;
    }

    // ---- walls

    private ObjectNode wall(String call, GameServer.PlayerRecord player, JsonNode params, ObjectNode answer) {
        String owner = params.path(0).asText();
        ObjectNode result = mapper.createObjectNode().put("success", true);
        if (call.endsWith(":load_wall")) {
            if (!players.containsKey(owner)) {
                return refuse(answer, "PLAYER_NOT_FOUND");
            }
            result.set("player", playerNode(players.get(owner)));
            ArrayNode posts = result.putArray("posts");
            for (ObjectNode post : list(walls, owner)) {
                if (!set(blocked, player.playerId).contains(post.path("poster_id").asText())) {
                    posts.add(post);
                }
            }
        } else if (call.endsWith(":post_to_wall")) {
            String message = params.path(1).asText().trim();
            if (!players.containsKey(owner) || message.isEmpty() || set(blocked, owner).contains(player.playerId)) {
                return refuse(answer, "INVALID_POST");
            }
            ObjectNode post = post(player, message);
            post.put("admin_msg", 0);
            post.put("player_id", owner);
            list(walls, owner).add(0, post);
            result.set("post", post);
        } else if (call.endsWith(":delete_wall_post")) {
            String wallOwner = params.path(1).asText();
            for (Iterator<ObjectNode> posts = list(walls, wallOwner).iterator(); posts.hasNext();) {
                ObjectNode post = posts.next();
                if (post.path("id").asText().equals(owner) && (wallOwner.equals(player.playerId)
                        || post.path("poster_id").asText().equals(player.playerId))) {
                    posts.remove();
                }
            }
        } else {
            set(blocked, player.playerId).add(owner);
        }
        return result;
    }

    /** A post by the player, as a wall (PlayerWall) and a guild wall (GuildWall) show it. */
    private ObjectNode post(GameServer.PlayerRecord player, String message) {
        ObjectNode poster = playerNode(player);
        ObjectNode post = mapper.createObjectNode();
        post.put("id", Integer.toString(nextPostId++));
        post.put("poster_id", player.playerId);
        post.put("poster_username", poster.path("username").asText());
        post.put("poster_image_base_cache_key", poster.path("image_base_cache_key").asText(null));
        post.put("poster_outfit_base_cache_key", poster.path("outfit_base_cache_key").asText(null));
        post.put("message", message);
        post.put("time_created", GameServer.formatDate(server.now()));
        post.put("is_deleted", false);
        return post;
    }

    // ---- hate and revenge

    /** The game-data database's first available hate and revenge event, as its hr_event row. */
    private ObjectNode hrEvent(Connection gameData) throws SQLException {
        try (PreparedStatement query = gameData.prepareStatement("SELECT id, name, start_date, duration_hours, weapon_item_id,"
                + " leaderboard_id, is_available FROM hr_event WHERE is_available = 1 ORDER BY id LIMIT 1");
             ResultSet row = query.executeQuery()) {
            if (!row.next()) {
                return null;
            }
            ObjectNode event = mapper.createObjectNode();
            for (int column = 1; column <= 7; column++) {
                event.putPOJO(row.getMetaData().getColumnName(column), row.getObject(column));
            }
            return event;
        }
    }

    private long hatePoints(String playerId) {
        long points = 0;
        for (ObjectNode battle : list(battles, playerId)) {
            if (battle.path("attacker_id").asText().equals(playerId)) {
                points += battle.path("player_hate_point_rewarded").asLong();
            }
        }
        return points;
    }

    /** How many of the player's battles have the given role (attacker or defender) and outcome. */
    private int battleCount(String playerId, boolean asAttacker, int battleType) {
        int count = 0;
        for (ObjectNode battle : list(battles, playerId)) {
            boolean attacked = battle.path("attacker_id").asText().equals(playerId);
            if (attacked == asAttacker && battle.path("is_player_win").asBoolean() == asAttacker
                    && (battleType == 0 || battle.path("battle_type").asInt() == battleType)) {
                count++;
            }
        }
        return count;
    }

    /** The player's event weapon: the event's hr_weapon row of the highest hate point the player reached. */
    private ObjectNode hrWeapon(Connection gameData, ObjectNode event, String playerId) throws SQLException {
        long points = hatePoints(playerId);
        ObjectNode weapon = mapper.createObjectNode();
        weapon.put("player_id", playerId);
        weapon.put("event_id", event.path("id").asInt());
        weapon.put("hate_point", points);
        weapon.put("battle_count", list(battles, playerId).size());
        weapon.put("is_owned", true);
        weapon.put("item_id", event.path("weapon_item_id").asInt());
        try (PreparedStatement query = gameData.prepareStatement("SELECT id, attack, defense FROM hr_weapon"
                + " WHERE event_id = ? AND hate_point <= ? ORDER BY hate_point DESC LIMIT 1")) {
            query.setInt(1, event.path("id").asInt());
            query.setLong(2, points);
            try (ResultSet row = query.executeQuery()) {
                if (row.next()) {
                    weapon.put("id", row.getInt(1));
                    weapon.put("attack", row.getInt(2));
                    weapon.put("defense", row.getInt(3));
                }
            }
        }
        try (PreparedStatement query = gameData.prepareStatement("SELECT name, base_cache_key FROM item WHERE id = ?")) {
            query.setInt(1, event.path("weapon_item_id").asInt());
            try (ResultSet row = query.executeQuery()) {
                if (row.next()) {
                    weapon.put("name", row.getString(1));
                    weapon.put("base_cache_key", row.getString(2));
                }
            }
        }
        return weapon;
    }

    /** hateandrevenge:get_event_details: the event, the player's weapon, counts, ranks and item slots. */
    private ObjectNode hateAndRevengeStatus(Connection gameData, GameServer.PlayerRecord player) throws SQLException {
        ObjectNode result = mapper.createObjectNode();
        ObjectNode event = hrEvent(gameData);
        if (event == null) {
            return result;
        }
        result.set("event", event);
        result.set("player_weapon", hrWeapon(gameData, event, player.playerId));
        ObjectNode stats = result.putObject("player_stats");
        stats.put("player_id", player.playerId);
        stats.put("event_id", event.path("id").asInt());
        stats.put("hate_point", hatePoints(player.playerId));
        stats.put("count_kill", battleCount(player.playerId, true, 0));
        stats.put("count_killed", battleCount(player.playerId, false, 0));
        stats.put("count_revenge", battleCount(player.playerId, true, 2));
        stats.put("count_alternative", battleCount(player.playerId, true, 3));
        int chain = 0;
        for (ObjectNode battle : list(battles, player.playerId)) {
            chain = Math.max(chain, battle.path("chain").asInt());
        }
        stats.put("max_chain", chain);
        ObjectNode boards = result.putObject("leaderboards_info");
        boards.putObject("hr_hatepoint").put("rank", rank(hateAndRevengeBoard(true), player.playerId));
        boards.putObject("hr_kills").put("rank", rank(hateAndRevengeBoard(false), player.playerId));
        // Five item slots (1-2 attack, 3-4 defence, 5 special), each with the item bought for it.
        ArrayNode slots = result.putArray("hr_item");
        Map<Integer, ObjectNode> bought = hrItems.getOrDefault(player.playerId, Collections.<Integer, ObjectNode>emptyMap());
        for (int slot = 1; slot <= 5; slot++) {
            ObjectNode item = bought.get(slot);
            long left = item == null ? 0 : Math.max(0, (item.path("expires").asLong() - server.now()) / 1000L);
            slots.addObject().put("slot_id", slot).put("hr_item_id", item == null ? 0 : item.path("hr_item_id").asInt())
                    .put("remaining_seconds", left).put("count_available", item == null ? 0 : item.path("count_available").asInt());
        }
        return result;
    }

    /**
     * hateandrevenge:buy_item: the event's item (its hr_item row) put in the slot sent, replacing the
     * one there, for its currency_cost of the player's currency item; answered with the event details.
     */
    private ObjectNode buyHateAndRevengeItem(Connection gameData, GameServer.PlayerRecord player, int itemId, int slot, ObjectNode answer)
            throws SQLException {
        if (hrEvent(gameData) == null) {
            return refuse(answer, "EVENT_INACTIVE");
        }
        try (PreparedStatement query = gameData.prepareStatement("SELECT currency_cost, currency_item_id, duration_seconds, count_available"
                + " FROM hr_item WHERE id = ? AND is_available = 1")) {
            query.setInt(1, itemId);
            try (ResultSet row = query.executeQuery()) {
                if (!row.next() || slot < 1 || slot > 5) {
                    return refuse(answer, "FAILED_TO_BUY_HR_ITEM");
                }
                if (player.items.getOrDefault(row.getInt(2), 0L) < row.getLong(1)) {
                    return refuse(answer, "NOT_ENOUGH_RESOURCE");
                }
                ObjectNode delta = mapper.createObjectNode();
                delta.putObject("player_item_quantity_deltas").put(Integer.toString(row.getInt(2)), -row.getLong(1));
                server.applyDelta(player, delta);
                ObjectNode item = mapper.createObjectNode().put("hr_item_id", itemId)
                        .put("expires", server.now() + row.getLong(3) * 1000L).put("count_available", row.getInt(4));
                if (!hrItems.containsKey(player.playerId)) {
                    hrItems.put(player.playerId, new HashMap<Integer, ObjectNode>());
                }
                hrItems.get(player.playerId).put(slot, item);
            }
        }
        return hateAndRevengeStatus(gameData, player);
    }

    private static int rank(ArrayNode board, String playerId) {
        for (JsonNode entry : board) {
            if (entry.path("id").asText().equals(playerId)) {
                return entry.path("rank").asInt();
            }
        }
        return 0;
    }

    /** The players ranked by hate points (or by kills), best first. */
    private ArrayNode hateAndRevengeBoard(final boolean byHatePoints) {
        List<String> ids = new ArrayList<String>(players.keySet());
        final Map<String, Long> scores = new HashMap<String, Long>();
        for (String id : ids) {
            scores.put(id, byHatePoints ? hatePoints(id) : battleCount(id, true, 0));
        }
        Collections.sort(ids, (a, b) -> Long.compare(scores.get(b), scores.get(a)));
        ArrayNode board = mapper.createArrayNode();
        for (String id : ids) {
            board.addObject().put("id", id).put("name", server.playerNode(players.get(id)).path("username").asText())
                    .put("score", scores.get(id)).put("rank", board.size() + 1);
        }
        return board;
    }

    /**
     * hateandrevenge:get_battle_list: for a first attack the other players outside the mafia; for a
     * revenge those who beat the player; for an alternative revenge those who beat a guild mate.
     */
    private ObjectNode hateAndRevengeList(Connection gameData, GameServer.PlayerRecord player, int type, ObjectNode answer) throws SQLException {
        ObjectNode event = hrEvent(gameData);
        Guild guild = guildOf(player.playerId);
        if (type == 3 && guild == null) {
            return refuse(answer, "NOT_IN_GUILD");
        }
        ObjectNode result = mapper.createObjectNode();
        ArrayNode list = result.putArray("battle_list");
        Set<String> listed = new HashSet<String>();
        if (type == 1) {
            for (GameServer.PlayerRecord each : players.values()) {
                if (!each.playerId.equals(player.playerId) && !list(neighbors, player.playerId).contains(each.playerId)) {
                    hrOpponent(list, each.playerId, null, 0);
                }
            }
        } else {
            Set<String> victims = type == 2 ? Collections.singleton(player.playerId) : guild.ranks.keySet();
            for (String victim : victims) {
                for (ObjectNode battle : list(battles, victim)) {
                    String attacker = battle.path("attacker_id").asText();
                    if (battle.path("defender_id").asText().equals(victim) && battle.path("is_player_win").asBoolean()
                            && !attacker.equals(player.playerId) && listed.add(attacker)) {
                        hrOpponent(list, attacker, victim.equals(player.playerId) ? null : victim, type);
                    }
                }
            }
        }
        result.set("player_weapon", event == null ? mapper.createObjectNode() : hrWeapon(gameData, event, player.playerId));
        return result;
    }

    private void hrOpponent(ArrayNode list, String id, String victim, int type) {
        ObjectNode opponent = playerNode(players.get(id));
        ObjectNode row = list.addObject();
        row.put("player_id", id);
        row.put("name", opponent.path("username").asText());
        row.put("base_cache_key", opponent.path("outfit_base_cache_key").asText(null));
        row.put("level", opponent.path("level").asInt());
        row.put("hate_point", hatePoints(id));
        row.put("chain", type);
        if (victim != null) {
            row.put("alternative_player_id", victim);
            row.put("alternative_player_name", server.playerNode(players.get(victim)).path("username").asText());
        }
    }

    /**
     * hateandrevenge:attack, revenge and alternative_revenge: a battle of the attacker's attack with
     * its event weapon against the defender's defence with its own; the winner earns the event
     * weapon's hate points of the battle type.
     */
    private ObjectNode hateAndRevengeBattle(Connection gameData, GameServer.PlayerRecord player, String method, JsonNode params,
            ObjectNode answer) throws SQLException {
        ObjectNode event = hrEvent(gameData);
        String defenderId = params.path(0).asText();
        if (event == null || !players.containsKey(defenderId) || defenderId.equals(player.playerId)) {
            return refuse(answer, "CAN_NOT_PARTICIPATE");
        }
        ObjectNode attacker = playerNode(player);
        ObjectNode defender = playerNode(players.get(defenderId));
        ObjectNode attackWeapon = hrWeapon(gameData, event, player.playerId);
        ObjectNode defenseWeapon = hrWeapon(gameData, event, defenderId);
        JsonNode properties = sharedProperties();
        int stamina = properties.path("attack".equals(method) ? "hr_stamina_attack" : "revenge".equals(method)
                ? "hr_stamina_revenge" : "hr_stamina_alt_revenge").asInt(1);
        if (server.regenerated(player.stamina, player.staminaMillis, player.maxStamina, "stamina") < stamina) {
            return refuse(answer, "NOT_ENOUGH_RESOURCE");
        }
        long attackPower = power(gameData, attacker, "attack", mapper.createArrayNode());
        long defensePower = power(gameData, defender, "defense", mapper.createArrayNode());
        long attack = attackPower + attackWeapon.path("attack").asLong();
        long defense = defensePower + defenseWeapon.path("defense").asLong();
        boolean won = attack > defense;
        int type = HR_METHODS.indexOf(method) + 1;
        long hate = won ? defender.path("level").asLong(1) * type : 0;
        server.applyDelta(player, mapper.createObjectNode().put("stamina", -stamina));

        ObjectNode battle = mapper.createObjectNode();
        battle.put("attacker_id", player.playerId);
        battle.put("attacker_username", attacker.path("username").asText());
        battle.put("attacker_level", attacker.path("level").asInt());
        battle.put("attacker_attack", attackPower);
        battle.put("attacker_attack_total", attack);
        battle.put("attacker_stamina_consumed", stamina);
        battle.put("defender_id", defenderId);
        battle.put("defender_username", defender.path("username").asText());
        battle.put("defender_level", defender.path("level").asInt());
        battle.put("defender_image_base_cache_key", defender.path("outfit_base_cache_key").asText(null));
        battle.put("defender_defense", defensePower);
        battle.put("defender_defense_total", defense);
        battle.put("battle_type", type);
        battle.put("role_type", 1);
        battle.put("is_player_win", won);
        battle.put("player_hate_point_rewarded", hate);
        battle.put("chain", won && type > 1 ? Math.min(properties.path("hr_max_chain").asInt(1), type) : 0);
        battle.put("time_created", GameServer.formatDate(server.now()));
        if (params.has(1)) {
            battle.put("alternative_player_id", params.path(1).asText());
        }
        list(battles, player.playerId).add(0, battle);
        list(battles, defenderId).add(0, battle);
        battle.put("attacker_hate_point", hatePoints(player.playerId));
        ObjectNode result = mapper.createObjectNode();
        result.set("result", battle);
        return result;
    }

    private JsonNode sharedProperties() {
        try {
            return mapper.readTree(GameServer.SHARED_GAME_PROPERTIES);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- guilds

    /** The guilds it holds, oldest first (Events pairs them in its wars). */
    Collection<Guild> guilds() {
        return guilds.values();
    }

    /** The guild of this id, or null. */
    Guild guild(String guildId) {
        return guilds.get(guildId);
    }

    /** The player's guild, or null (Events reads it too, for the guild's events). */
    Guild guildOf(String playerId) {
        for (Guild guild : guilds.values()) {
            if (guild.ranks.containsKey(playerId)) {
                return guild;
            }
        }
        return null;
    }

    private ObjectNode summary(Guild guild) {
        ObjectNode summary = mapper.createObjectNode();
        summary.put("id", guild.id);
        summary.put("guild_id", guild.id);
        summary.put("name", guild.name);
        summary.put("tag", guild.tag);
        summary.put("guild_description", guild.description);
        summary.put("invite_code", guild.inviteCode);
        summary.put("owner_id", guild.ownerId);
        summary.put("owner_name", server.playerNode(players.get(guild.ownerId)).path("username").asText());
        summary.put("allow_open_enrollment", 1);
        summary.put("member_count", guild.ranks.size());
        summary.put("member_limit", GUILD_MEMBER_LIMIT);
        summary.put("city_phase_v05", cityPhase());
        return summary;
    }

    /** The phase of every guild's alliance city (Events keeps one for every guild): the first of alliance_city_v05. */
    private int cityPhase() {
        try (Connection gameData = server.openGameData();
             PreparedStatement phase = gameData.prepareStatement("SELECT MIN(phase) FROM alliance_city_v05");
             ResultSet row = phase.executeQuery()) {
            return row.next() ? row.getInt(1) : -1;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
    }

    private ArrayNode guildResources(Guild guild) {
        ArrayNode resources = mapper.createArrayNode();
        for (Map.Entry<String, Long> entry : guild.resources.entrySet()) {
            resources.addObject().put("id", entry.getKey()).put("resource_amount", entry.getValue());
        }
        return resources;
    }

    /** A guild as load_player_guild and the login carry it (GuildDetails; Events reads its summary and members). */
    ObjectNode guildDetails(Guild guild) {
        ObjectNode details = mapper.createObjectNode();
        details.set("summary", summary(guild));
        ArrayNode members = details.putArray("members");
        for (Map.Entry<String, Integer> entry : guild.ranks.entrySet()) {
            ObjectNode player = playerNode(players.get(entry.getKey()));
            ObjectNode member = members.addObject();
            member.put("player_id", entry.getKey());
            member.put("username", player.path("username").asText());
            member.put("rank_id", entry.getValue());
            member.put("level", player.path("level").asInt());
            member.put("image_base_cache_key", player.path("image_base_cache_key").asText(null));
            member.put("outfit_base_cache_key", player.path("outfit_base_cache_key").asText(null));
            member.put("clan_size", player.path("clan_size").asInt());
            if (guild.donations.containsKey(entry.getKey())) {
                member.put("donation_amount", mapper.valueToTree(guild.donations.get(entry.getKey())).toString());
            }
            ArrayNode roles = member.putArray("role");
            for (Map.Entry<String, String> role : guild.roles.entrySet()) {
                if (role.getValue().equals(entry.getKey())) {
                    roles.add(role.getKey());
                }
            }
        }
        ArrayNode ranks = details.putArray("internal_rank_table");
        for (int rank = 1; rank < RANK_TAGS.length; rank++) {
            ranks.addObject().put("rank_id", rank).put("rank_tag", RANK_TAGS[rank]).put("permissions", RANK_PERMISSIONS[rank]);
        }
        ArrayNode inventory = details.putArray("guild_inventory");
        for (Map.Entry<String, Long> entry : guild.resources.entrySet()) {
            if (entry.getKey().startsWith("item")) {
                inventory.addObject().put("item_id", Integer.parseInt(entry.getKey().substring("item".length())))
                        .put("quantity", entry.getValue());
            }
        }
        details.set("guild_resources", guildResources(guild));
        details.putArray("join_requests");
        // Events keeps an alliance city for every guild.
        details.put("has_alliancecity", true);
        return details;
    }

    private boolean may(Guild guild, String playerId, String permission) {
        return guild != null && guild.ranks.containsKey(playerId) && RANK_PERMISSIONS[guild.ranks.get(playerId)].contains(permission);
    }

    private Guild guildByField(JsonNode param, String field) {
        for (Guild guild : guilds.values()) {
            if (guild.id.equals(param.path("guild_id").asText()) || ("invite_code".equals(field) && guild.inviteCode.equals(param.path(field).asText()))) {
                return guild;
            }
        }
        return null;
    }

    /** The guilds.guilds commands of the guild screens; null for any other. */
    private ObjectNode guild(String method, GameServer.PlayerRecord player, JsonNode param, ObjectNode answer) {
        Guild guild = guildOf(player.playerId);
        ObjectNode result = mapper.createObjectNode().put("success", true);
        switch (method) {
            case "load_player_guild":
                if (guild == null) {
                    return refuse(answer, "NOT_IN_GUILD");
                }
                result.set("guild", guildDetails(guild));
                return result;
            case "load_guild_list":
                ArrayNode list = result.putArray("lookup_result");
                for (Guild each : guilds.values()) {
                    list.add(summary(each));
                }
                return result;
            case "find_guild_by_invite_code":
            case "load_guild_by_guild_id":
                Guild found = guildByField(param, method.startsWith("find") ? "invite_code" : "guild_id");
                if (found == null) {
                    return refuse(answer, method.startsWith("find") ? "INVALID_INVITE_CODE" : "GUILD_NOT_FOUND");
                }
                result.set(method.startsWith("find") ? "lookup_result" : "guild", summary(found));
                return result;
            case "create_guild":
            case "change_name":
                String name = param.path("guild_name").asText().trim();
                String tag = param.path("guild_tag").asText().trim();
                if (method.equals("create_guild") ? guild != null : guild == null || !guild.ownerId.equals(player.playerId)) {
                    return refuse(answer, method.equals("create_guild") ? "ALREADY_IN_GUILD" : "INSUFFICIENT_RANK");
                }
                if (name.isEmpty()) {
                    return refuse(answer, "INVALID_GUILD_NAME");
                }
                if (tag.isEmpty()) {
                    return refuse(answer, "INVALID_GUILD_TAG");
                }
                for (Guild each : guilds.values()) {
                    if (each != guild && each.name.equalsIgnoreCase(name)) {
                        return refuse(answer, "DUPLICATE_GUILD_NAME");
                    }
                }
                if (method.equals("change_name")) {
                    int cost = sharedProperties().path("guild_name_change_cost").asInt();
                    if (server.playerNode(player).path("gold").asInt() < cost) {
                        return refuse(answer, "INSUFFICIENT_RESOURCES");
                    }
                    server.applyDelta(player, mapper.createObjectNode().put("gold", -cost));
                } else {
                    guild = new Guild();
                    guild.id = Integer.toString(nextGuildId++);
                    guild.inviteCode = Long.toString(100000000L + Integer.parseInt(guild.id));
                    guild.ownerId = player.playerId;
                    guild.description = param.path("guild_description").asText();
                    guild.ranks.put(player.playerId, 1);
                    guilds.put(guild.id, guild);
                    list(guildInvites, player.playerId).clear();
                }
                guild.name = name;
                guild.tag = tag;
                result.set("guild", guildDetails(guild));
                return result;
            case "get_all_join_invites":
                ArrayNode invites = result.putArray("invites");
                for (String guildId : list(guildInvites, player.playerId)) {
                    Guild inviting = guilds.get(guildId);
                    invites.addObject().put("id", guildId).put("guild_id", guildId).put("guild_name", inviting.name)
                            .put("from_player_id", inviting.ownerId).put("player_id", player.playerId);
                }
                return result;
            case "accept_join_invite":
            case "send_join_request":
                Guild joined = guilds.get(param.path("guild_id").asText());
                if (joined == null || method.startsWith("accept") && !list(guildInvites, player.playerId).contains(joined.id)) {
                    return refuse(answer, "GUILD_NOT_FOUND");
                }
                if (guild != null) {
                    return refuse(answer, "ALREADY_IN_GUILD");
                }
                if (joined.ranks.size() >= GUILD_MEMBER_LIMIT) {
                    return refuse(answer, "MEMBER_CAPACITY_REACHED");
                }
                // Guilds here take anyone while they have room, so a join request joins at once.
                joined.ranks.put(player.playerId, 3);
                list(guildInvites, player.playerId).clear();
                server.events.guildChanged(player);
                return result;
            case "reject_join_invite":
                list(guildInvites, player.playerId).remove(param.path("guild_id").asText());
                return result;
            case "send_join_invite":
                GameServer.PlayerRecord invited = byInviteCode(param.path("player_invite_code").asText());
                if (!may(guild, player.playerId, "invite")) {
                    return refuse(answer, "INSUFFICIENT_RANK");
                }
                if (invited == null) {
                    return refuse(answer, "PLAYER_NOT_FOUND");
                }
                if (guildOf(invited.playerId) != null) {
                    return refuse(answer, "ALREADY_IN_GUILD");
                }
                List<String> invitedGuilds = list(guildInvites, invited.playerId);
                if (!invitedGuilds.contains(guild.id)) {
                    invitedGuilds.add(guild.id);
                }
                return result;
            default:
                return guildMember(method, guild, player, param, result, answer);
        }
    }

    /** The guild commands of a guild's members (refused to a player in none); null for any other. */
    private ObjectNode guildMember(String method, Guild guild, GameServer.PlayerRecord player, JsonNode param, ObjectNode result,
            ObjectNode answer) {
        if (guild == null) {
            return refuse(answer, "NOT_IN_GUILD");
        }
        String target;
        switch (method) {
            case "leave_guild":
                leave(guild, player.playerId);
                return result;
            case "update_guild_description":
                if (!may(guild, player.playerId, "update_description")) {
                    return refuse(answer, "INSUFFICIENT_RANK");
                }
                guild.description = param.path("guild_description").asText();
                return result;
            case "update_member_rank":
            case "transfer_guild_ownership":
            case "remove_member":
            case "assign_unique_role":
                target = param.path(method.equals("update_member_rank") ? "player_id" : method.equals("remove_member")
                        ? "player_id_to_remove" : method.equals("assign_unique_role") ? "member_id" : "new_owner_id").asText();
                if (!guild.ranks.containsKey(target)) {
                    return refuse(answer, "MEMBER_NOT_FOUND");
                }
                boolean owner = guild.ownerId.equals(player.playerId);
                if (method.equals("update_member_rank")) {
                    int rank = param.path("rank_id").asInt();
                    if (!may(guild, player.playerId, "update_member") || rank < 2 || rank > 3 || target.equals(player.playerId)) {
                        return refuse(answer, "INSUFFICIENT_RANK");
                    }
                    guild.ranks.put(target, rank);
                } else if (method.equals("remove_member")) {
                    if (!may(guild, player.playerId, "remove_member") || guild.ranks.get(target) <= guild.ranks.get(player.playerId)) {
                        return refuse(answer, "INSUFFICIENT_RANK");
                    }
                    leave(guild, target);
                } else if (!owner) {
                    return refuse(answer, "INSUFFICIENT_RANK");
                } else if (method.equals("transfer_guild_ownership")) {
                    guild.ranks.put(player.playerId, 2);
                    guild.ranks.put(target, 1);
                    guild.ownerId = target;
                } else {
                    guild.roles.put(param.path("role").asText(), target);
                }
                return result;
            case "get_guild_wall_posts":
            case "delete_guild_wall_post":
                for (Iterator<ObjectNode> posts = guild.posts.iterator(); posts.hasNext();) {
                    ObjectNode post = posts.next();
                    if (method.startsWith("delete") && post.path("id").asText().equals(param.path("post_id").asText())
                            && (post.path("poster_id").asText().equals(player.playerId) || may(guild, player.playerId, "remove_member"))) {
                        posts.remove();
                    }
                }
                result.putArray("posts").addAll(guild.posts);
                return result;
            case "add_guild_wall_post":
                String message = param.path("message").asText().trim();
                if (message.isEmpty()) {
                    return refuse(answer, "INVALID_POST");
                }
                ObjectNode post = post(player, message);
                post.put("guild_id", guild.id);
                guild.posts.add(0, post);
                result.set("post", post);
                return result;
            case "get_guild_resources":
                result.set("guild_resources", guildResources(guild));
                return result;
            case "load_guild_items":
                result.set("guild_inventory", guildDetails(guild).get("guild_inventory"));
                return result;
            case "get_fortifications":
                // The guild has built none, and this stand-in sells none.
                result.putArray("guild_fortifications");
                result.putArray("costs");
                result.putArray("stats");
                return result;
            case "buy_fortification":
            case "upgrade_fortification":
                // get_fortifications lists no costs (the game data has none), so none is built or upgraded.
                if (!may(guild, player.playerId, "buy")) {
                    return refuse(answer, "INSUFFICIENT_RANK");
                }
                return refuse(answer, method.startsWith("buy") ? "NOT_UPGRADEABLE" : "MISSING_FORTIFICATION");
            case "buy_item":
                return buyGuildItem(guild, player.playerId, param, result, answer);
            case "update_guild_resources":
                long amount = param.path("donation_amount").asLong();
                boolean money = "money".equals(param.path("donation_type").asText());
                if (amount <= 0 || money && server.playerNode(player).path("money").asLong() < amount) {
                    return refuse(answer, "INSUFFICIENT_RESOURCES");
                }
                String key = money ? "money" : "item" + param.path("donation_type_id").asInt();
                ObjectNode delta = mapper.createObjectNode();
                if (money) {
                    delta.put("money", -amount);
                } else {
                    delta.putObject("player_item_quantity_deltas").put(param.path("donation_type_id").asText(), -amount);
                }
                server.applyDelta(player, delta);
                guild.resources.put(key, guild.resources.containsKey(key) ? guild.resources.get(key) + amount : amount);
                guild.donations.computeIfAbsent(player.playerId, id -> new LinkedHashMap<String, Long>()).merge(key, amount, Long::sum);
                result.set("guild_resources", guildResources(guild));
                return result;
            default:
                return null;
        }
    }

    /**
     * guilds:buy_item: levels of a guild bonus (its guild_bonus_tree row), bought with the guild's
     * donated money at the price the bonus dialog shows: the item's item_cost row for the levels
     * owned, else the item's money cost. A bonus at its max level, or whose prerequisite count of
     * bonuses the guild lacks, is not sold.
     */
    private ObjectNode buyGuildItem(Guild guild, String playerId, JsonNode param, ObjectNode result, ObjectNode answer) {
        if (!may(guild, playerId, "buy")) {
            return refuse(answer, "INSUFFICIENT_RANK");
        }
        int itemId = param.path("item_id").asInt();
        long quantity = Math.max(1, param.path("quantity").asLong());
        long owned = guild.resources.getOrDefault("item" + itemId, 0L);
        long total = 0;
        for (Map.Entry<String, Long> entry : guild.resources.entrySet()) {
            total += entry.getKey().startsWith("item") ? entry.getValue() : 0;
        }
        long cost;
        try (Connection gameData = server.openGameData();
             PreparedStatement tree = gameData.prepareStatement("SELECT max_level, prereq_count FROM guild_bonus_tree WHERE item_id = ?");
             PreparedStatement costs = gameData.prepareStatement("SELECT money_cost FROM item_cost WHERE item_id = ? AND number_owned <= ?"
                     + " ORDER BY number_owned DESC LIMIT 1");
             PreparedStatement item = gameData.prepareStatement("SELECT money_cost FROM item WHERE id = ?")) {
            tree.setInt(1, itemId);
            try (ResultSet row = tree.executeQuery()) {
                if (!row.next() || owned + quantity > row.getLong(1) || row.getLong(2) > total) {
                    return refuse(answer, "NOT_UPGRADEABLE");
                }
            }
            costs.setInt(1, itemId);
            costs.setLong(2, owned);
            item.setInt(1, itemId);
            try (ResultSet row = costs.executeQuery(); ResultSet fallback = item.executeQuery()) {
                cost = quantity * (row.next() ? row.getLong(1) : fallback.next() ? fallback.getLong(1) : 0);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the game-data database", e);
        }
        long money = guild.resources.getOrDefault("money", 0L);
        if (cost > money) {
            return refuse(answer, "INSUFFICIENT_RESOURCES");
        }
        guild.resources.put("money", money - cost);
        guild.resources.put("item" + itemId, owned + quantity);
        result.set("guild_details", guildDetails(guild));
        return result;
    }

    /** A member leaves: the owner's place goes to the highest-ranked member left; an empty guild ends. */
    private void leave(Guild guild, String playerId) {
        guild.ranks.remove(playerId);
        guild.roles.values().remove(playerId);
        if (guild.ranks.isEmpty()) {
            guilds.remove(guild.id);
        } else if (guild.ownerId.equals(playerId)) {
            String next = null;
            for (Map.Entry<String, Integer> entry : guild.ranks.entrySet()) {
                if (next == null || entry.getValue() < guild.ranks.get(next)) {
                    next = entry.getKey();
                }
            }
            guild.ownerId = next;
            guild.ranks.put(next, 1);
        }
        server.events.guildChanged(players.get(playerId));
    }

    private static <T> List<T> list(Map<String, List<T>> lists, String key) {
        List<T> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            lists.put(key, list);
        }
        return list;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String key) {
        Set<String> set = sets.get(key);
        if (set == null) {
            set = new HashSet<String>();
            sets.put(key, set);
        }
        return set;
    }
}
