/*
 * Tests the mafia requests screen's Accept all. The first test searches the screen for "Accept
 * all" text with no players loaded. The second starts an in-process GameServer from stub data and
 * logs in through LoginRequest. Over raw BatchController posts, a second device-authenticated
 * player then sends a neighbor request to the logged-in player's friend ID. Finally accept_all
 * runs through CommandBatchRequest, and its first result is handed to the activity's
 * acceptAllProtocol, which should leave exactly the requester in otherPlayers.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static gameserver.GameServerTest.post;
import static jp.talveren.rpgplus.data.CommandBatchTest.command;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import com.fasterxml.jackson.databind.JsonNode;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import unnamed.CommandBatchRequest;
import unnamed.GameState;
import unnamed.LoginRequest;

@RunWith(RobolectricTestRunner.class)
public class MafiaRequestsActivityTest {

    @Before
    public void openGameData() throws Exception {
        // Runs before each test so that both tests build the activity over the shipped game data.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
    }

    @Test
    public void acceptAllIsHiddenWithNoPendingRequests() throws Exception {
        // Empty players means there are no pending requests for the screen to list.
        GameState.getInstance().players.clear();

        MafiaRequestsActivity activity = Robolectric.buildActivity(MafiaRequestsActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Accept all", View.FIND_VIEWS_WITH_TEXT);
        // Only views shown on the screen are searched.
        assertTrue("Accept all shown with no requests", found.isEmpty());
    }

    /** News > Requests > Accept all: the answer's mafia is the player's mafia at once. */
    @Test
    public void acceptAllAddsTheRequestersToTheMafia() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The server listens on port 8080 and is stopped in finally, so a failing assertion does
        // not keep the port bound for later tests.
        GameServer server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
        try {
            LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
            login.run();
            // The logged-in player from the response becomes the game's player, whose friend ID is
            // the request's target below.
            ServerResponse loggedIn = (ServerResponse) login.getResponse();
            GameState.getInstance().player.player = loggedIn.mMetaData.mPlayer;
            // Another player sends a mafia request to the player's invite code.
            JsonNode other = post(server, "BatchController.authenticate_device",
                    "[\"other\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
            // The call reuses the other player's session id, its server_sequence_num as the
            // sequence number, and its player_id, with the target's friend ID as the only param.
            post(server, "BatchController.call", "[{\"session_id\":\"" + other.path("session").path("session_id").asText()
                    + "\"},[{\"service\":\"neighbors.neighbors\",\"method\":\"send_neighbor_request\",\"sequence_num\":"
                    + other.path("metadata").path("player").path("server_sequence_num").asInt() + ",\"params\":[\""
                    + loggedIn.mMetaData.mPlayer.mFriendID + "\"],\"player_delta\":{}}],\"" + other.path("session").path("player_id").asText() + "\",0,{}]");
            // Cleared so that the count asserted below reflects only what accept all adds.
            GameState.getInstance().otherPlayers.clear();

            MafiaRequestsActivity activity = Robolectric.buildActivity(MafiaRequestsActivity.class,
                    new Intent().putExtra(MafiaRequestsActivity.UPDATE_MAFIA_ACTIVITY, false)).setup().get();
            // The sequence number continues one past the login's first result.
            CommandBatchRequest acceptAll = new CommandBatchRequest(null, command("neighbors.neighbors", "accept_all_neighbor_requests",
                    loggedIn.mServerResultList.get(0).mSequenceNumber + 1));
            acceptAll.run();
            // Calls the activity's callback directly with the server's first result, exactly as if
            // the command had returned to it.
            activity.acceptAllProtocol.onCommandSuccess(((ServerResponse) acceptAll.getResponse()).mServerResultList.get(0));

            // Exactly one other player should be added: the one whose request was pending.
            assertEquals(1, GameState.getInstance().otherPlayers.size());
            assertEquals(other.path("session").path("player_id").asText(), GameState.getInstance().otherPlayers.get(0).mPlayerID);
        } finally {
            server.stop();
        }
    }
}
