package jp.talveren.rpgplus.game.activities.guildtournament;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildSummary;

import unnamed.GameState;
import unnamed.ServerSyncManager;

@RunWith(RobolectricTestRunner.class)
public class GuildTournamentGuildPlayersActivityTest {

    /** Guild details loaded without their summary: the screen opens and asks for the guild's players. */
    @Test
    public void opensWithGuildDetailsThatHaveNoSummary() {
        GameState.getInstance().guildDetailsHolder.details = new GuildDetails();
        GuildSummary shown = new GuildSummary();
        shown.mName = "Rivals";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuildTournamentGuildPlayersActivity.class)
                .putExtra("guild_id", "42")
                .putExtra("guild_guild", shown);
        // A logged-in queue, in the middle of a send: the commands wait in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        int queued = queue.size();
        try {
            Robolectric.buildActivity(GuildTournamentGuildPlayersActivity.class, intent).create();

            assertEquals("get_guild_members_leaderboard_entities", queue.lastElement().mMethodName);
        } finally {
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
            GameState.getInstance().guildDetailsHolder.details = null;
        }
    }
}
