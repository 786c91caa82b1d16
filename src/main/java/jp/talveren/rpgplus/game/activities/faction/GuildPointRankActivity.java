/*
 * Shows the guild point ranking built from the parent GuildRankingActivity's entries, sorted by
 * points, with name and point headers bound to comparators that change the sort. The point
 * comparator and its one-time inversion flag are static, so every instance shares one sort
 * direction. Sorting reorders the parent's entry list in place, and the adapter displays that same
 * list.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collections;

import jp.talveren.rpgplus.game.activities.guildtournament.GuildTournamentSortingActivity;
import jp.talveren.rpgplus.game.activities.guildtournament.InvertableComparator;

import unnamed.GameContext;
import unnamed.HelpDialog;
import unnamed.PointRankAdapter;
import unnamed.ValueComparator;

public class GuildPointRankActivity extends GuildTournamentSortingActivity<GuildRankingActivity.RankingEntry> {

    public static final InvertableComparator<GuildRankingActivity.RankingEntry> sNameComparator = new InvertableComparator<GuildRankingActivity.RankingEntry>() {

        @Override
        public final int invertableCompare(GuildRankingActivity.RankingEntry lhs, GuildRankingActivity.RankingEntry rhs) {
            // Orders entries by member username through ValueComparator.
            return ValueComparator.compare(lhs.member.mUsername, rhs.member.mUsername);
        }
    };
    /**
     * Equal points fall back to username, then rank ID, where the larger rank ID compares lower:
     * rank IDs 3 and 1 give a diff of 2 and a result of -1, before any inversion applied through
     * invert().
     */
    public static final InvertableComparator<GuildRankingActivity.RankingEntry> sPointComparator = new InvertableComparator<GuildRankingActivity.RankingEntry>() {

        @Override
        public final int invertableCompare(GuildRankingActivity.RankingEntry left, GuildRankingActivity.RankingEntry right) {

            int result = ValueComparator.compare(left.points, right.points);
            if (result == 0) {
                result = ValueComparator.compare(left.member.mUsername, right.member.mUsername);
                if (result == 0) {
                    long diff = left.member.mRankId - right.member.mRankId;
                    result = diff > 0 ? -1 : (diff < 0 ? 1 : 0);
                }
            }
            return result;
        }
    };
    
    private static boolean sPointComparatorInverted;

    private TextView nameTextView;
    private TextView pointTextView;
    private GuildRankingActivity guildRankingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_point_ranking);
        final String helpText;
        
        guildRankingActivity = (GuildRankingActivity) getParent();
        nameTextView = (TextView) findViewById(R.id.guild_point_ranking_name);
        pointTextView = (TextView) findViewById(R.id.guild_point_ranking_point);
        
        // The comparator is a static shared by all instances, so it is inverted only on the first
        // creation; later creations keep its current direction.
        if (!sPointComparatorInverted) {
            sPointComparator.invert();
            sPointComparatorInverted = true;
        }
        comparator = sPointComparator;
        
        // entries is the parent's list itself, so this sort also reorders
        // GuildRankingActivity.entries.
        entries = guildRankingActivity.entries; 
        Collections.sort(entries, comparator);
        // The adapter gets the sorted list and this activity.
        adapter = new PointRankAdapter(entries, this);

        ListView listview = (ListView) findViewById(R.id.guild_donation_log_listview);
        listview.setAdapter(adapter);

        bindSortHeader(nameTextView, sNameComparator);
        bindSortHeader(pointTextView, sPointComparator);
        
        // With no help text in the game settings the question button is hidden; otherwise it opens
        // a HelpDialog on the grandparent activity showing that text.
        helpText = GameContext.getInstance().gameSettings.mGuildPointHelpText;
        if (helpText != null) {
            this.findViewById(R.id.settings_question_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HelpDialog dialog = new HelpDialog(getParent().getParent(), helpText);
                    dialog.show();
                }
            });
        } else {
            this.findViewById(R.id.settings_question_button).setVisibility(View.GONE);
        }
    }

    @Override
    protected void clearArrows() {
        nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
