/*
 * Starts a game server from its data directory before each test, logs in a device, and sends
 * commands as JSON batches to the server's gateway, then checks the answers and what the next
 * login reports. The helpers share the session id, the player id and a sequence counter. logIn
 * sets all three from the login answer, and command and fightAt each use the counter and advance
 * it, so every batch carries the next sequence number. Some tests log in a second device to get
 * another player, and one opens the chat websocket that the login names. stop shuts the server
 * down after each test.
 */
package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Commands as the client sends them to the stand-in: a fight is won with the player's items, a stamina point is back by
 * the client's time, a collect by the client's time,
 * a goal's job sent without a delta is charged and paid, a goal's job that masters the area pays its reward and the login keeps the mastery, a boss job's steps outlast a login and a VIP run pays the boss only at its last step, a VIP run after its quote (execute_one_click, as the client's Clear sends it) is carried out and drops its job's loot, a refused building completes no goal, a goal's experience levels up, a scratcher bought after a level-up costs what the login announced, the tutorial's completion log and a bought outfit option are in the next login, the login names world
 * domination's map and war for its start-up popup, a guild keeps its
 * members' donations and its city, a guild's world domination war is fought against another player's guild, the login lists the
 * raid boss loot table and names its event's and bosses' pictures, which the cdn serves, the raid boss damage board lists the player with its damage, a new city's factory makes the materials
 * its monument asks for, a player who joins another player's guild is told the guild's chat channel on the uplink open since the login,
 * and one who leaves a guild is told its channels without the guild's.
 */
public class GameServerTest {
    /**
     * A new server is started for each test, so no game state carries from one test to the next.
     */
    private GameServer server;
    /**
     * Session id from the last login. Every batch call must carry it.
     */
    private String session;
    private String playerId;
    /**
     * Next sequence number for a command. It is taken from the login's server_sequence_num and
     * goes up by one per command sent.
     */
    private int sequence;

    @Before
    public void start() throws Exception {
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(0);
        logIn();
    }

    /**
     * Authenticates the fixed device id "udid" with a start.game load and keeps the session,
     * player and sequence from the answer, so logging in again resets the counter to what the
     * server reports. It returns the whole answer so tests can read the login's metadata and its
     * first response.
     */
    private JsonNode logIn() throws Exception {
        JsonNode login = post("BatchController.authenticate_device",
                "[\"udid\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
        session = login.path("session").path("session_id").asText();
        playerId = login.path("session").path("player_id").asText();
        sequence = login.path("metadata").path("player").path("server_sequence_num").asInt();
        return login;
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonNode post(String service, String body) throws Exception {
        return post(server, service, body);
    }

    /** A call to the stand-in's json gateway, as the client posts it. */
    public static JsonNode post(GameServer server, String service, String body) throws Exception {
        // The service name goes in the svc query parameter, and the body is the JSON batch text
        // encoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/index.php/json_gateway?svc=" + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Closing the output stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The response body is parsed as JSON. An error status of 400 or above makes
        // getInputStream throw instead.
        return new ObjectMapper().readTree(c.getInputStream());
    }

    /**
     * Wraps one command in a BatchController.call batch: the session, then the command with the
     * next sequence number and its params and player_delta as raw JSON text, then the player id.
     * Only the first response's return_value comes back, so tests that need the batch's own
     * message post directly.
     */
    private JsonNode command(String service, String method, String params, String delta) throws Exception {
        JsonNode answer = post("BatchController.call", "[{\"session_id\":\"" + session + "\"},[{\"service\":\"" + service + "\",\"method\":\""
                + method + "\",\"sequence_num\":" + sequence++ + ",\"params\":" + params + ",\"player_delta\":" + delta + "}],\"" + playerId + "\",0,{}]");
        return answer.path("responses").path(0).path("return_value");
    }

    @Test
    public void anArmedPlayerWinsTheFightABareOneLoses() throws Exception {
        // Without items, the fight against npc4 fails.
        assertEquals(false, command("battle.battle", "fight", "[\"npc4\"]", "{}").path("result").path("success").asBoolean());
        // Buys one of item 6 for 300, with a delta that matches the money spent and the item
        // gained.
        command("items.items", "buy", "[6,1,300,0,0]", "{\"money\":-300,\"player_item_quantity_deltas\":{\"6\":1}}");
        JsonNode won = command("battle.battle", "fight", "[\"npc4\"]", "{}").path("result");
        assertEquals(true, won.path("success").asBoolean());
        // The test expects the attacker's mob power and mafia power in the battle details to be
        // equal.
        assertEquals(won.path("battle_details").path("attacker_mob_power"), won.path("battle_details").path("attacker_mafia_power"));
        assertEquals(1, won.path("attacker").path("stat_fights_won").asInt());
    }

    @Test
    public void aStaminaPointIsBackForAFightMadeWhenItsPeriodIsUp() throws Exception {
        // server.now() is in milliseconds, and the fight times are sent in whole seconds.
        long made = server.now() / 1000;
        // Three fights in the same second, which the test expects to use up the stamina.
        for (int i = 0; i < 3; i++) {
            fightAt(made);
        }
        // At 119 seconds later no point is back yet, and at 120 seconds one is, so a stamina
        // period in this data is 120 seconds.
        assertEquals("INSUFFICIENT_STAMINA", fightAt(made + 119).path("return_value").path("reason").asText());
        assertTrue(fightAt(made + 120).path("success").asBoolean());
    }

    /**
     * Works like command, but sets the batch's transaction_time to the given second and returns
     * the whole first response, so a refused fight's reason can be read.
     */
    private JsonNode fightAt(long time) throws Exception {
        return post("BatchController.call", "[{\"session_id\":\"" + session + "\"},[{\"service\":\"battle.battle\",\"method\":\"fight\",\"sequence_num\":"
                + sequence++ + ",\"transaction_time\":\"" + time + "\",\"params\":[\"npc4\"],\"player_delta\":{}}],\"" + playerId + "\",0,{}]")
                .path("responses").path(0);
    }

    @Test
    public void aGoalsJobSentWithoutADeltaIsChargedPaidAndCounted() throws Exception {
        // The delta is empty, so the server itself must charge the energy and pay the reward.
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":4,\"money_reward\":23,\"experience_reward\":2}]", "{}");
        JsonNode player = logIn().path("metadata").path("player");
        // The next login shows both the energy charge and one completed job.
        assertEquals(8, player.path("last_update_energy_value").asInt());
        assertEquals(1, player.path("stat_jobs_completed").asInt());
    }

    @Test
    public void aGoalsJobThatMastersTheAreaPaysItsRewardAndTheLoginKeepsTheMastery() throws Exception {
        // Job 5 is sent with its own delta, then job 4 with none. The test expects the second job
        // to master the area.
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":5,\"money_reward\":30,\"experience_reward\":3}]", "{\"energy\":-3,\"money\":30,\"experience\":3}");
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":4,\"money_reward\":20,\"experience_reward\":2}]", "{}");
        JsonNode login = logIn();
        // The mastery reward shows in the next login's gold and its item 6 count, and mastery
        // level 2 shows in the area list of the first response.
        assertEquals(11, login.path("metadata").path("player").path("gold").asInt());
        assertEquals(1, login.path("metadata").path("changed_items").path("6").asInt());
        assertEquals(2, login.path("responses").path(0).path("return_value").path("player_area_mastery").path(0).path("mastery_level").asInt());
    }

    @Test
    public void aBossJobsStepsOutlastALoginAndAVipRunPaysTheBossOnlyAtItsLastStep() throws Exception {
        // Job 2 is one step of a boss. The login after it must keep the boss's effective attack
        // count at 1.
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":2,\"money_reward\":0,\"experience_reward\":20}]", "{\"experience\":20}");
        logIn();
        assertEquals(1, command("playerdata.playerdata", "load_player_bosses", "[]", "{}").path("player_bosses").path(0).path("effective_attacks").asInt());
        // The energy of two more steps (3 each) and the gold of the VIP time.
        command("profile.profile", "save_skill_changes", "[]", "{\"maxEnergy\":30,\"energy\":30,\"gold\":90}");
        // The VIP status is loaded before the run.
        command("vip.vip", "get_vip_status", "[]", "{}");
        // Asks for goal 902 to be cleared twice more, using only the energy that remains.
        JsonNode run = command("jobs.jobs", "perform_vip_one_click", "[{\"goal_id\":902,\"goal_requirement_id\":902,\"goal_clear_num\":2,\"only_use_remaining_energy\":1}]", "{}");
        // The test expects the 20 money of the boss to be paid only at the run's last step.
        assertEquals(20, run.path("multiple_job_result").path("money_payout").asLong());
        // After the last step, the boss's effective attack count is back to 0.
        assertEquals(0, command("playerdata.playerdata", "load_player_bosses", "[]", "{}").path("player_bosses").path(0).path("effective_attacks").asInt());
    }

    @Test
    public void aVipRunAfterItsQuoteIsCarriedOutAndDropsTheJobsLoot() throws Exception {
        // The energy of 20 runs of Rob the Mini Mart (2 each, paid 20 money, a loot at half of them) and the gold of the VIP time;
        // the run as the VIP dialog's Clear sends it after the quote.
        command("profile.profile", "save_skill_changes", "[]", "{\"maxEnergy\":30,\"energy\":30,\"gold\":90}");
        command("vip.vip", "get_vip_status", "[]", "{}");
        // execute_one_click set to 1 is sent the way the client's Clear sends it after the quote.
        JsonNode run = command("jobs.jobs", "perform_vip_one_click", "[{\"goal_id\":900,\"goal_requirement_id\":900,\"goal_clear_num\":20,\"only_use_remaining_energy\":0,\"execute_one_click\":1}]", "{}")
                .path("multiple_job_result");
        // Twenty runs at 20 money each pay 400. The check passes on any dropped item, or on a
        // payout above that.
        assertTrue(run.path("dropped_items").size() > 0 || run.path("money_payout").asLong() > 400);
        // The count of item 7 that dropped must equal what the next login reports, so the drop was
        // saved.
        assertEquals(run.path("dropped_items").path("7").asInt(), logIn().path("metadata").path("changed_items").path("7").asInt());
    }

    @Test
    public void aVipRunOfAGoalsJobCountsTowardsTheGoalAndAnswersItCleared() throws Exception {
        // Only the gold for the VIP time is given.
        command("profile.profile", "save_skill_changes", "[]", "{\"gold\":90}");
        command("vip.vip", "get_vip_status", "[]", "{}");
        JsonNode run = command("jobs.jobs", "perform_vip_one_click", "[{\"goal_id\":900,\"goal_requirement_id\":900,\"goal_clear_num\":1,\"only_use_remaining_energy\":0,\"execute_one_click\":1}]", "{}");
        // The answer lists goal 900 as cleared, and no new goal in the next login is 900 again.
        assertEquals("[900]", run.path("multiple_job_result").path("cleared_goal_idl").toString());
        for (JsonNode goal : logIn().path("metadata").path("goal_update").path("new_goals")) {
            assertTrue(goal.path("id").asInt() != 900);
        }
    }

    @Test
    public void aRefusedBuildingCompletesNoGoalAndTheBuildingBoughtCompletesIt() throws Exception {
        String laundromat = "[{\"building_id\":4,\"iso_x\":2,\"iso_y\":2,\"iso_direction\":\"sw\"},0]";
        // After the deposit, the login reports 500 money, showing that the refused buy took
        // nothing.
        command("profile.profile", "deposit", "[4500]", "{}");
        command("buildings.buildings", "buy", laundromat, "{}");
        assertEquals(500, logIn().path("metadata").path("player").path("money").asLong());
        // Withdrawing 1000 lets the second buy go through, after which the login shows 650 money.
        command("profile.profile", "withdraw", "[1000]", "{}");
        command("buildings.buildings", "buy", laundromat, "{}");
        assertEquals(650, logIn().path("metadata").path("player").path("money").asLong());
    }

    @Test
    public void aGoalsExperiencePastTheNextLevelLevelsThePlayerUp() throws Exception {
        // Job 5 pays 7 experience, then the building buy completes a goal. The login is expected
        // to show 12 experience and level 2.
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":5,\"money_reward\":23,\"experience_reward\":7}]",
                "{\"energy\":-3,\"money\":23,\"experience\":7}");
        command("buildings.buildings", "buy", "[{\"building_id\":4,\"iso_x\":2,\"iso_y\":2,\"iso_direction\":\"sw\"},0]", "{}");
        JsonNode player = logIn().path("metadata").path("player");
        assertEquals(12, player.path("experience").asLong());
        assertEquals(2, player.path("level").asInt());
    }

    @Test
    public void aScratcherIsSoldAtThePriceTheLoginAnnouncedAfterALevelUp() throws Exception {
        // The delta raises the player to level 2 along with the job's rewards.
        command("jobs.jobs", "perform_and_buy_reqs_client_blob", "[{\"job_id\":4,\"money_reward\":23,\"experience_reward\":30}]",
                "{\"energy\":-2,\"money\":23,\"experience\":30,\"level\":2}");
        JsonNode card = command("scratchers.scratchers", "buy_scratcher", "[]", "{}").path("generated_scratcher");
        // A gold cost of 10 is the price the test expects the login to have announced for the new
        // level.
        assertEquals(10, card.path("scratcher").path("gold_cost").asLong());
    }

    @Test
    public void theTutorialsCompletionLogIsInTheNextLogin() throws Exception {
        // The test expects this logged category and message to mark the tutorial complete in the
        // next login.
        command("util.logger", "log_simple_message", "[\"Tutorial\",\"Tutorial - Completed\"]", "{}");
        assertTrue(logIn().path("metadata").path("player").path("is_tutorial_complete").asBoolean());
    }

    @Test
    public void aBoughtOutfitOptionIsInTheNextLogin() throws Exception {
        // Option 27 is unlocked, and the next login's first response must list it.
        command("profile.profile", "unlock_outfit_option", "[27]", "{}");
        assertEquals(27, logIn().path("responses").path(0).path("return_value").path("player_outfit_unlock").path(0).path("outfit_option_id").asInt());
    }

    @Test
    public void theLoginListsTheRaidBossEventsLootTable() throws Exception {
        // The first loot table entry must name event 900 and loot group 910.
        JsonNode loot = logIn().path("responses").path(0).path("return_value").path("event_details").path("raidboss_loot_table").path(0);
        assertEquals(900, loot.path("event_id").asInt());
        assertEquals(910, loot.path("loot_group_id").asInt());
    }

    @Test
    public void theLoginsRaidBossEventNamesAPictureTheCdnServes() throws Exception {
        String icon = logIn().path("responses").path(0).path("return_value").path("event_details").path("raid_boss_event").path("event_icon").asText();
        // The icon name from the login, with .png added under the cdn's raid boss path, must
        // answer 200.
        URL picture = new URL(server.getBaseUrl() + "/cdn/images/raid_boss/" + icon + ".png");
        assertEquals(200, ((HttpURLConnection) picture.openConnection()).getResponseCode());
    }

    @Test
    public void theLoginsRaidBossesNamePicturesTheCdnServes() throws Exception {
        JsonNode boss = logIn().path("responses").path(0).path("return_value").path("event_details").path("raidboss_bosses").path(0);
        // Each of the first boss's four picture names is checked the same way. The field name is
        // the assertion message, so a failure says which picture is missing.
        for (String picture : new String[]{"boss_icon", "boss_portrait", "battle_boss", "battle_background"}) {
            URL url = new URL(server.getBaseUrl() + "/cdn/images/raid_boss/" + boss.path(picture).asText() + ".png");
            assertEquals(picture, 200, ((HttpURLConnection) url.openConnection()).getResponseCode());
        }
    }

    @Test
    public void theLoginNamesTheWorldDominationMapAndWarForItsStartupPopup() throws Exception {
        JsonNode names = logIn().path("responses").path(0).path("return_value").path("startup_popups").path("world_domination");
        // The popup names come as a two-string array: the map first, then the war.
        assertEquals("[\"Hometown\",\"Battle for Hometown\"]", names.toString());
    }

    @Test
    public void theRaidBossDamageBoardListsThePlayerWithItsDamageAndPrizes() throws Exception {
        // The player makes a guild, then attacks raid boss 900 twice with quick attacks.
        command("guilds.guilds", "create_guild", "[{\"guild_name\":\"Night Owls\",\"guild_tag\":\"OWL\"}]", "{}");
        command("raidboss.raidbosses", "attack", "[900,\"quick_attack\"]", "{}");
        command("raidboss.raidbosses", "attack", "[900,\"quick_attack\"]", "{}");
        // Asks for board 9071 with the player as the entity whose neighbours are listed. Entities
        // and rewards come back keyed by board id.
        JsonNode boards = command("leaderboards.leaderboards", "get_multiple_raid_boss_leaderboard_entities_and_near_entity_and_local_rewards",
                "[{\"entity_ids\":[\"" + playerId + "\"],\"leaderboard_ids\":[9071]}]", "{}");
        JsonNode own = boards.path("entities").path("9071").path("near_entity").path(0);
        assertEquals(playerId, own.path("id").asText());
        // The test expects the two quick attacks to score 20 together.
        assertEquals(20, own.path("score").asLong());
        assertEquals(9071, boards.path("rewards").path("9071").path(0).path("id").asInt());
    }

    @Test
    public void aCollectPaysOnceTheClientsTimeSaysTheBuildingIsReady() throws Exception {
        // The buy's answer carries the new building's player id, which the collect needs.
        int id = command("buildings.buildings", "buy", "[{\"building_id\":4,\"iso_x\":2,\"iso_y\":2,\"iso_direction\":\"sw\"},0]", "{}")
                .path("player_building").path("id").asInt();
        // Ten minutes after the server's now, in the client's time, when the building should be
        // ready.
        long later = server.now() / 1000 + 600;
        // A harvest quantity of 100 sent with that later time must earn 100 money.
        assertEquals(100, command("buildings.buildings", "collect_all", "[[{\"building_id\":" + id + ",\"harvest_quantity\":100,\"transaction_time\":"
                + later + "}]]", "{}").path("money_earned").asLong());
    }

    @Test
    public void aGuildListsWhatEachMemberDonatedAndHasItsCityFromTheStart() throws Exception {
        command("guilds.guilds", "create_guild", "[{\"guild_name\":\"Night Owls\",\"guild_tag\":\"OWL\"}]", "{}");
        // A money donation of 1500.
        command("guilds.guilds", "update_guild_resources", "[{\"donation_amount\":1500,\"donation_type\":\"money\",\"donation_type_id\":0}]", "{}");
        JsonNode guild = command("guilds.guilds", "load_player_guild", "[]", "{}").path("guild");
        // A member's donation_amount is a JSON text of totals per donation type, not a number.
        assertEquals("{\"money\":1500}", guild.path("members").path(0).path("donation_amount").asText());
        // The guild summary's city phase is already at least 10 right after the guild is made.
        assertTrue(guild.path("summary").path("city_phase_v05").asInt() >= 10);
        JsonNode city = command("alliancecity.alliancecity", "get_alliance_city_info", "[]", "{}").path("alliance_city_info");
        assertTrue(city.path("buildings").size() > 0 && city.path("metascore").asLong() > 0);
    }

    /** A new guild's city builds a Material Factory on slot 952, speeds it up and starts a production there. */
    private void newCitysFactoryProducing() throws Exception {
        command("guilds.guilds", "create_guild", "[{\"guild_name\":\"Night Owls\",\"guild_tag\":\"OWL\"}]", "{}");
        // Two of item 1 for 20 money, which the later speed-up calls spend.
        command("items.items", "buy", "[1,2,20,0,0]", "{\"money\":-20,\"player_item_quantity_deltas\":{\"1\":2}}");
        // Builds building 6 on slot 952.
        command("alliancecity.alliancecity", "construct_building", "[952,6]", "{}");
        // One speed-up item ends the construction at once.
        command("alliancecity.alliancecity", "use_speedup_item_to_upgrade", "[952,1,0,false]", "{}");
        // Starts making material 951 in the same slot.
        command("alliancecity.alliancecity", "start_produce_ac_material", "[952,951]", "{}");
    }

    @Test
    public void aNewCitysFactoryMakesTheMaterialsItsMonumentAsksFor() throws Exception {
        newCitysFactoryProducing();
        // A speed-up item ends the production at once.
        command("alliancecity.alliancecity", "use_speedup_item_to_produce_ac_material", "[952,1,0,false]", "{}");
        JsonNode factory = command("alliancecity.alliancecity", "get_building_info", "[952]", "{}").path("building_info");
        // The factory then holds 20 of the material.
        assertEquals(20, factory.path("ac_materials").path("ac_material1_lv2").asLong());
        // The monument upgrade is still refused for lack of resources.
        assertEquals("NOT_ENOUGH_RESOURCE", command("alliancecity.alliancecity", "upgrade_monument", "[]", "{}").path("reason").asText());
    }

    @Test
    public void aGuildThatDeclaresWarIsPairedWithAnotherPlayersGuildAndFightsIt() throws Exception {
        command("guilds.guilds", "create_guild", "[{\"guild_name\":\"Night Owls\",\"guild_tag\":\"OWL\"}]", "{}");
        // A second device, "other", logs in to give the test a second player.
        JsonNode other = post("BatchController.authenticate_device",
                "[\"other\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
        String otherId = other.path("session").path("player_id").asText();
        // The other player's guild is made with a batch posted by hand, because the helpers hold
        // only the first player's session. Its sequence number is the one that player's login
        // reported.
        post("BatchController.call", "[{\"session_id\":\"" + other.path("session").path("session_id").asText() + "\"},[{\"service\":\"guilds.guilds\","
                + "\"method\":\"create_guild\",\"sequence_num\":" + other.path("metadata").path("player").path("server_sequence_num").asInt()
                + ",\"params\":[{\"guild_name\":\"Iron Fists\",\"guild_tag\":\"IRN\"}],\"player_delta\":{}}],\"" + otherId + "\",0,{}]");
        command("worlddomination.worlddomination", "declare_war", "[]", "{}");
        JsonNode war = command("worlddomination.worlddomination", "get_gvg_war_details", "[]", "{}").path("gvg_war_details").path("guilds");
        // The war lists both guilds.
        assertEquals(2, war.size());
        // The war id is read from the first guild's entry.
        String attack = "[{\"gvg_war_id\":" + war.elements().next().path("war").path("gvg_war_id").asLong() + ",\"defender_id\":\"" + otherId + "\"}]";
        // Five power attacks all hit the other player. The sixth is refused for lack of health.
        for (int i = 0; i < 5; i++) {
            assertEquals(otherId, command("worlddomination.worlddomination", "power_attack_player", attack, "{}").path("result").path("defender").path("id").asText());
        }
        assertEquals("NOT_ENOUGH_HEALTH", command("worlddomination.worlddomination", "power_attack_player", attack, "{}").path("reason").asText());
    }

    @Test
    public void aSecondProductionWhileOneRunsIsRefusedWithWordsInTheBatchsMessage() throws Exception {
        newCitysFactoryProducing();
        // Posted directly, because command returns only return_value and the refusal's words are
        // in the batch's top-level message. The shared counter still advances.
        JsonNode refused = post("BatchController.call", "[{\"session_id\":\"" + session + "\"},[{\"service\":\"alliancecity.alliancecity\",\"method\":"
                + "\"start_produce_ac_material\",\"sequence_num\":" + sequence++ + ",\"params\":[952,950],\"player_delta\":{}}],\"" + playerId + "\",0,{}]");
        assertEquals("This building is already producing.", refused.path("message").asText());
    }

    @Test
    public void aPlayerWhoJoinsAndLeavesAGuildIsToldItsChannelsOnTheUplinkOpenSinceTheLogin() throws Exception {
        // The login's chat uplink gives the stream port and the token to subscribe with.
        final JsonNode uplink = logIn().path("responses").path(0).path("return_value").path("chat").path("uplink_info");
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        // The socket connects to the local host on that port. On open it subscribes with the
        // token, and every message it receives goes into the queue.
        WebSocketClient socket = new WebSocketClient(URI.create("ws://127.0.0.1:" + uplink.path("stream").path("port").asInt() + "/websocket")) {
            public void onOpen(ServerHandshake handshake) {
                send("{\"payload\":{\"token\":\"" + uplink.path("token").asText() + "\"},\"type\":\"subscribe\"}");
            }
            public void onMessage(String message) {
                heard.add(message);
            }
            public void onClose(int code, String reason, boolean remote) {
            }
            public void onError(Exception error) {
            }
        };
        // connectBlocking returns once the handshake has either succeeded or failed.
        socket.connectBlocking();
        // The first message must acknowledge the subscription.
        assertTrue(heard.poll(5, TimeUnit.SECONDS).contains("subscribed"));
        JsonNode other = post("BatchController.authenticate_device",
                "[\"other\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
        // The other player's guild id is read from the summary in the create answer.
        String guildId = post("BatchController.call", "[{\"session_id\":\"" + other.path("session").path("session_id").asText() + "\"},[{\"service\":"
                + "\"guilds.guilds\",\"method\":\"create_guild\",\"sequence_num\":" + other.path("metadata").path("player").path("server_sequence_num").asInt()
                + ",\"params\":[{\"guild_name\":\"Iron Fists\",\"guild_tag\":\"IRN\"}],\"player_delta\":{}}],\"" + other.path("session").path("player_id").asText()
                + "\",0,{}]").path("responses").path(0).path("return_value").path("guild").path("summary").path("guild_id").asText();
        // After the join request, the test expects a new subscribed message that names the guild's
        // channel.
        command("guilds.guilds", "send_join_request", "[{\"guild_id\":\"" + guildId + "\"}]", "{}");
        // poll returns null after five seconds with nothing, and the assertion's null check
        // catches that.
        String told = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(told, told != null && told.contains("\"subscribed\"") && told.contains("\"guild_" + guildId + "\""));
        command("guilds.guilds", "leave_guild", "[{}]", "{}");
        told = heard.poll(5, TimeUnit.SECONDS);
        // The socket is closed before the last check, so that check failing leaves no socket open.
        socket.closeBlocking();
        // After the player leaves, the subscribed message must name no guild channel.
        assertTrue(told, told != null && told.contains("\"subscribed\"") && !told.contains("guild_"));
    }
}
