/*
 * Tests the guild players screen, opened with the "guild_id" and "guild_guild" extras. The first
 * test marks ServerSyncManager as flushing so that the command the activity sends on create stays
 * in the shared queue; it then reads the queue's last element and afterwards trims the queue back
 * to its earlier size. The second test skips the network. It feeds a hand-built CommandResponse
 * straight into GuildMembersCallback, polls the main looper for a header portrait and expects
 * none, because the only member is not the guild owner.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import unnamed.GameState;
import unnamed.ServerSyncManager;

@RunWith(RobolectricTestRunner.class)
public class GuildTournamentGuildPlayersActivityTest {

    /** Guild details loaded without their summary: the screen opens and asks for the guild's players. */
    @Test
    public void opensWithGuildDetailsThatHaveNoSummary() {
        // Details are present but carry no summary; the summary the screen shows comes only from
        // the "guild_guild" extra.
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
        // The queue's size is recorded so that finally can cut off only the commands this test
        // added.
        int queued = queue.size();
        try {
            Robolectric.buildActivity(GuildTournamentGuildPlayersActivity.class, intent).create();

            assertEquals("get_guild_members_leaderboard_entities", queue.lastElement().mMethodName);
        } finally {
            // setSize drops the added commands, and the flags are then undone in the reverse of
            // the order they were set.
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
            GameState.getInstance().guildDetailsHolder.details = null;
        }
    }

    /** The header shows the guild owner's portrait: a board whose members leave the owner out loads none. */
    @Test
    public void membersOtherThanTheOwnerGiveTheHeaderNoPortrait() throws Exception {
        // The shipped game database is installed before the activity is built.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        // This id matches the "7" key under "entities" in the response below, which is where the
        // callback looks for the board.
        GameState.getInstance().guildTournamentPlayerRewardId = "7";
        GuildSummary shown = new GuildSummary();
        shown.mGuildId = "42";
        shown.mOwner = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuildTournamentGuildPlayersActivity.class)
                .putExtra("guild_id", "42")
                .putExtra("guild_guild", shown);
        try {
            GuildTournamentGuildPlayersActivity activity = Robolectric.buildActivity(GuildTournamentGuildPlayersActivity.class, intent).create().get();
            CommandResponse response = new CommandResponse();
            // Member id "2" differs from the owner "1". The metadata is itself a JSON string
            // inside the JSON array, so its quotes are escaped twice.
            String members = "[{\"id\":\"2\",\"score\":5,\"rank\":1,\"metadata\":\"{\\\"outfit_base_cache_key\\\":\\\"male,b2,h2\\\"}\"}]";
            // Nests the data as entities, then reward id "7", then "members", then the array
            // string.
            response.mReturnValue = Collections.singletonMap("entities", Collections.singletonMap("7", Collections.singletonMap("members", members)));
            new GuildMembersCallback(activity, shown).onCommandSuccess(response);
            // Up to 50 rounds of idling plus 20 ms sleeps, about one second, ending early only if
            // a portrait name appears; in a passing test the loop runs every round.
            for (int i = 0; i < 50 && activity.portrait.assetName == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals(1, activity.items.size());
            assertNull(activity.portrait.assetName);
        } finally {
            GameState.getInstance().guildTournamentPlayerRewardId = null;
        }
    }
}
