/*
 * Checks that tapping a guild on the world domination leaderboard opens a detail screen showing
 * the points from that board entry. The entry is added straight to the list's adapter and clicked
 * at position 0. The intent that the leaders screen started is then used to build the detail
 * screen.
 */
package jp.talveren.rpgplus.game.activities.world;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.WdLeaderboardEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldDominationLeadersActivityTest {

    /** A guild tapped on the board: its detail screen shows the guild's points from the board. */
    @Test
    @SuppressWarnings("unchecked")
    public void aGuildsDetailShowsItsBoardPoints() {
        WorldDominationLeadersActivity leaders = Robolectric.buildActivity(WorldDominationLeadersActivity.class).setup().get();
        WdLeaderboardEntry guild = new WdLeaderboardEntry();
        guild.mGuildId = "7";
        guild.mGuildName = "Night Owls";
        guild.mPoints = 1250;
        // The next line casts the list's adapter to an ArrayAdapter of entries; adding to that
        // empty adapter puts the guild at position 0.
        ListView list = leaders.findViewById(R.id.wd_leaderboard_listview);
        ((ArrayAdapter<WdLeaderboardEntry>) list.getAdapter()).add(guild);

        // performItemClick with a null view and an id of 0 still calls the list's item click
        // listener for position 0.
        list.performItemClick(null, 0, 0);

        WorldDominationFactionDetailActivity detail = Robolectric.buildActivity(WorldDominationFactionDetailActivity.class,
                shadowOf(leaders).getNextStartedActivity()).setup().get();
        // mPoints of 1250 is expected to appear as the text "1250".
        assertEquals("1250", ((TextView) detail.findViewById(R.id.faction_battle_points_value)).getText().toString());
    }
}
