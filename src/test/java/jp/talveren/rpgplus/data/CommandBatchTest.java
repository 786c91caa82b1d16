package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static gameserver.GameServerTest.post;

import java.io.File;
import java.util.ArrayList;

import android.provider.Settings;

import com.fasterxml.jackson.databind.JsonNode;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommandBatchRequest;
import unnamed.EpicBossResult;
import unnamed.Game;
import unnamed.GameState;
import unnamed.LoginRequest;
import unnamed.PlayerItemList;
import unnamed.PlayerStats2;

/**
 * Commands sent as the client sends them, to the stand-in game server that the client's server
 * setting names (R.string.server_url, port 8080): the login with start.game, a command batch in the
 * login's session, the answer to a batch whose commands the server already has, the running boss
 * (new_epic_boss, which opens the approaching screen) announced once a session, and the epic boss's
 * killing blow paying its victory loot and levelling the player up, the dead boss refusing attacks and offered no more,
 * and another player's items in its rival and mafia member answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandBatchTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // A device has an ANDROID_ID (the login's udid is made from it); the test device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A command as the queue holds it, without queueing it. */
    public static Command command(String service, String method, int sequenceNumber) {
        Command command = new Command(null) {
        };
        command.mServiceName = service;
        command.mMethodName = method;
        command.mSequenceNumber = sequenceNumber;
        command.mParameters = new ArrayList<Object>();
        command.mTransactionTime = "0";
        command.mPlayerDelta = new PlayerStats2();
        return command;
    }

    @Test
    public void loginThenCommandBatchRoundTripThenRepeatedBatchIsRefused() {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        assertEquals(ServerResponse.OK_STATUS, loggedIn.mStatus);
        // The session of the answer becomes the client's session.
        assertEquals(loggedIn.mSession.mSessionId, SessionObject.getSessionId());
        LoginResult result = (LoginResult) loggedIn.mServerResultList.get(0).mReturnValue;
        // What LoginFlow checks before it builds the game from the answer.
        assertEquals(result.mSharedGamePropertiesMd5, result.mCalculatedSharedGamePropertiesMd5);
        assertEquals(result.mServerGameDataChangesMd5, result.mCalculatedGameDataChangesMd5);
        // What GameSessionManager reads from the answer without a null check.
        assertNotNull(result.mPlayer);
        assertNotNull(result.mPlayer.mPlayerID);
        assertNotNull(result.mLimitedItems.mItems);
        assertNotNull(result.mGameDataChanges);
        assertNotNull(result.mSharedGameProperties);

        GameState.getInstance().player.player = loggedIn.mMetaData.mPlayer;
        // The client numbers on from the load's answer (ServerSyncManager: its number plus one),
        // which is what the server expects next.
        int next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
        assertEquals(next, loggedIn.mMetaData.mPlayer.mServerSequenceNum);
        CommandBatchRequest batch = new CommandBatchRequest(null,
                command("playerdata.playerdata", "load_player_items", next));
        batch.run();
        ServerResponse answer = (ServerResponse) batch.getResponse();
        assertEquals(ServerResponse.OK_STATUS, answer.mStatus);
        CommandResponse items = answer.mServerResultList.get(0);
        assertEquals(next, items.mSequenceNumber);
        assertTrue(items.mReturnValue instanceof PlayerItemList);

        CommandBatchRequest again = new CommandBatchRequest(null,
                command("playerdata.playerdata", "load_player_items", next));
        again.run();
        ServerResponse refused = (ServerResponse) again.getResponse();
        assertEquals(ServerResponse.SEQUENCE_NUM_TOO_LOW, refused.mStatus);
        assertTrue(refused.mServerResultList.isEmpty());
    }

    /** The epic boss (the hardcore one only with the server's setting), and no boss in the answers after. */
    @Test
    public void theEpicBossIsAnnouncedOnceASession() {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        assertTrue(loggedIn.mMetaData.mEpicBoss.mId > 0);
        assertFalse(loggedIn.mMetaData.mEpicBoss.isHardCoreBoss);

        int next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
        for (int i = 0; i < 2; i++) {
            CommandBatchRequest batch = new CommandBatchRequest(null, command("playerdata.playerdata", "load_player_items", next + i));
            batch.run();
            assertEquals(0, ((ServerResponse) batch.getResponse()).mMetaData.mEpicBoss.mId);
        }
    }

    /**
     * Ten force attacks kill the epic boss: the last answer carries the victory loot, an item the player then owns,
     * and the player at the level its experience reaches.
     */
    @Test
    public void theEpicBossKillingBlowPaysItsLootAndTheDeadBossIsOfferedNoMore() {
        // As the program does before its login, so that both logins send the device's udid.
        Game.initialize();
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        int boss = loggedIn.mMetaData.mEpicBoss.mId;
        int next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
        ServerResponse answer = null;
        for (int i = 0; i <= 10; i++) {
            Command attack = command("epicbosses.epicbosses", "attack", next + i);
            attack.mParameters.add(boss);
            attack.mParameters.add(1);
            CommandBatchRequest batch = new CommandBatchRequest(null, attack);
            batch.run();
            if (i == 9) {
                answer = (ServerResponse) batch.getResponse();
            } else if (i == 10) {
                CommandResponse refused = ((ServerResponse) batch.getResponse()).mServerResultList.get(0);
                assertFalse(refused.getCommandSuccessStatus());
                assertEquals("BOSS_IS_DEAD", refused.getField("reason"));
            }
        }
        EpicBossResult won = (EpicBossResult) answer.mServerResultList.get(0).mReturnValue;
        assertEquals(0, won.bossStatus.mBossCurrentHealth);
        assertEquals(Integer.valueOf(1), answer.mMetaData.mPlayerItems.get(won.reward.mLoot.mItemId));
        assertEquals(3, answer.mMetaData.mPlayer.mLevel);

        login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        loggedIn = (ServerResponse) login.getResponse();
        assertEquals(0, loggedIn.mMetaData.mEpicBoss.mId);
        assertNull(((LoginResult) loggedIn.mServerResultList.get(0).mReturnValue).mEventResult.mEpicBoss);
    }

    /** Ten quick attacks use up the player's 100 health (the boss's min_player_health, 10, each); the next is refused as the battle reads it. */
    @Test
    public void anEpicBossAttackWithTheHealthUsedUpIsRefusedAsDead() {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        int next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
        CommandResponse answer = null;
        for (int i = 0; i <= 10; i++) {
            Command attack = command("epicbosses.epicbosses", "attack", next + i);
            attack.mParameters.add(loggedIn.mMetaData.mEpicBoss.mId);
            attack.mParameters.add(0);
            CommandBatchRequest batch = new CommandBatchRequest(null, attack);
            batch.run();
            answer = ((ServerResponse) batch.getResponse()).mServerResultList.get(0);
        }
        assertFalse(answer.getCommandSuccessStatus());
        assertEquals("YOU_ARE_DEAD", answer.getField("reason"));
    }

    /** Another player the stand-in holds, who bought a Pistol, has it as a rival (load_rival) and as a mafia member (load_neighbor). */
    @Test
    public void aVisitedPlayersItemsAreInItsRivalAndNeighborInfo() throws Exception {
        JsonNode other = post(server, "BatchController.authenticate_device",
                "[\"other\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
        String otherId = other.path("session").path("player_id").asText();
        post(server, "BatchController.call", "[{\"session_id\":\"" + other.path("session").path("session_id").asText() + "\"},[{\"service\":\"items.items\","
                + "\"method\":\"buy\",\"sequence_num\":" + other.path("metadata").path("player").path("server_sequence_num").asInt()
                + ",\"params\":[6,1,300,0,0],\"player_delta\":{\"money\":-300,\"player_item_quantity_deltas\":{\"6\":1}}}],\"" + otherId + "\",0,{}]");
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        int next = ((ServerResponse) login.getResponse()).mServerResultList.get(0).mSequenceNumber + 1;
        Command rival = command("battle.battle", "load_rival", next);
        rival.mParameters.add(otherId);
        Command neighbor = command("neighbors.neighbors", "load_neighbor", next + 1);
        neighbor.mParameters.add(otherId);
        CommandBatchRequest batch = new CommandBatchRequest(null, rival, neighbor);
        batch.run();
        ServerResponse answer = (ServerResponse) batch.getResponse();
        assertEquals(6, ((RivalInfo) answer.mServerResultList.get(0).mReturnValue).mRivalItems.get(0).mItemId);
        assertEquals(6, ((NeighborInfo) answer.mServerResultList.get(1).mReturnValue).mNeighborItems.get(0).mItemId);
    }
}
