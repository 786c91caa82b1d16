package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CommandBatchRequest;
import unnamed.GameState;
import unnamed.LoginRequest;
import unnamed.PlayerItemList;

/**
 * Commands sent as the client sends them, to the stand-in game server that the client's server
 * setting names (R.string.server_url, port 8080): the login with start.game, a command batch in the
 * login's session, and the answer to a batch whose commands the server already has.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandBatchTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer("cc_20140818_37783", null, 0).start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A command as the queue holds it, without queueing it. */
    private static Command command(String service, String method, int sequenceNumber) {
        Command command = new Command(null) {
        };
        command.mServiceName = service;
        command.mMethodName = method;
        command.mSequenceNumber = sequenceNumber;
        command.mParameters = new ArrayList<Object>();
        command.mTransactionTime = "0";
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

        GameState.getInstance().player.player = loggedIn.mMetaData.mPlayer;
        int next = loggedIn.mMetaData.mPlayer.mServerSequenceNum;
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
}
