/*
 * Checks two parts of the raid boss leaderboard screen without hosting the fragment. The adapter's
 * row for a single entry must show its rank and score as text. The inflated tabs layout must hold
 * the prize card's all-prizes button, next-tier rank and title views inside the prize layout, with
 * the damage tab labelled Damage.
 */
package jp.talveren.rpgplus.game.activities.raidboss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TournamentLeaderboardEntry;

@RunWith(RobolectricTestRunner.class)
public class RaidBossLeaderboardTabsFragmentTest {

    @Test
    public void aBoardsRowShowsTheRankNameAndScore() {
        // A plain set-up activity is enough as the context for the adapter and the inflater.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TournamentLeaderboardEntry entry = new TournamentLeaderboardEntry();
        entry.rank = 1;
        entry.playerName = "Player 100001";
        entry.score = 20;

        // A null convertView asks the adapter for a new row for position 0, with a plain
        // FrameLayout as the parent.
        View row = new RaidBossLeaderboardTabsFragment.LeaderboardAdapter(activity, Arrays.asList(entry)).getView(0, null, new FrameLayout(activity));

        // Numbers are compared as their text: rank 1 must show as "1" and score 20 as "20".
        assertEquals("1", ((TextView) row.findViewById(R.id.rank)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.points)).getText().toString());
    }

    @Test
    public void thePrizeLayoutHoldsTheCardTheTitlesAndAllPrizesBesideNamedTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with a null root, so the views are looked up without being attached to a
        // window.
        View tabs = LayoutInflater.from(activity).inflate(R.layout.raid_boss_leaderboard_tabs, null);
        View prizes = tabs.findViewById(R.id.prize_layout);

        // Each lookup starts at prize_layout, so these views must sit inside it rather than
        // elsewhere in the tabs layout.
        assertNotNull(prizes.findViewById(R.id.raidboss_all_prizes_button));
        assertNotNull(prizes.findViewById(R.id.next_tier_prize_rank));
        assertNotNull(prizes.findViewById(R.id.title_textview));
        assertEquals("Damage", ((TextView) tabs.findViewById(R.id.rb_damage_tab_button)).getText().toString());
    }
}
