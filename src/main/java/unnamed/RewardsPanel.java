/*
 * Builds the reward tier list of the King of the Hill rewards tab from the event details held in
 * the KingHillState singleton. The two tab buttons only flip showingGuilds and call showRewards,
 * which also runs on every onStart, so the list always reflects the currently chosen board. Each
 * rebuild copies and sorts the board's tiers and hands them to a fresh RewardTierAdapter, whose
 * rows are display-only.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.model.LeaderboardInfo;

/**
 * Rewards tab of King of the Hill: the reward tiers of the event's guild leaderboard or of its
 * player leaderboard, best ranks first, as the event details put them in KingHillState.
 */
public class RewardsPanel extends BaseFragment {
    private ListView listView;
    /**
     * True shows the guild leaderboard's tiers, false the individual one's; the tab opens on the
     * guild board.
     */
    private boolean showingGuilds = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_rewards_panel"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_rewards_list"));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_rewards_guilds")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingGuilds = true;
                showRewards();
            }
        });
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_rewards_players")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingGuilds = false;
                showRewards();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        showRewards();
    }

    private void showRewards() {
        // Reads the boards on every call, so a board replaced in KingHillState shows on the next
        // toggle or start.
        final KingHillState state = KingHillState.getInstance();
        final LeaderboardInfo board = showingGuilds ? state.guildLeaderboard : state.individualLeaderboard;
        final List<LeaderboardReward> rewards = new ArrayList<LeaderboardReward>();
        // The board's rewards are untyped, so each element is cast into a new list; the copy is
        // sorted, leaving the board's own order untouched.
        for (Object reward : board.rewards) {
            rewards.add((LeaderboardReward) reward);
        }
        Collections.sort(rewards, new Comparator<LeaderboardReward>() {
            @Override
            public int compare(LeaderboardReward lhs, LeaderboardReward rhs) {
                // Ascending by the tier's upper rank: tiers ending at 10, 1 and 3 come out as 1,
                // 3, 10.
                return lhs.getMaxRank() - rhs.getMaxRank();
            }
        });
        // A new adapter replaces the old one on each call instead of updating it in place.
        listView.setAdapter(new RewardTierAdapter(getActivity(), rewards));
    }

    static final class RewardTierAdapter extends ArrayAdapter<LeaderboardReward> {
        RewardTierAdapter(Context context, List<LeaderboardReward> rewards) {
            super(context, 0, rewards);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so tiers cannot be selected or clicked.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is passed in; the three views are
                // still looked up on every call.
                convertView = LayoutInflater.from(getContext()).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_rewards_panel_item"), parent, false);
            }
            final LeaderboardReward reward = getItem(position);
            final TextView rankView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
            final TextView descriptionView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_reward_description"));
            final TextView quantityView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_textview"));
            // A tier of one rank shows that rank alone, e.g. "1"; wider tiers show "4 - 10".
            rankView.setText(reward.getMinRank() == reward.getMaxRank()
                    ? String.valueOf(reward.getMaxRank())
                    : reward.getMinRank() + " - " + reward.getMaxRank());
            descriptionView.setText(reward.getDescription());
            // The quantity goes through NumberFormatter and gets an "x" prefix, e.g. "x" followed
            // by the formatted 5.
            quantityView.setText("x" + NumberFormatter.format(reward.getQuantity()));
            return convertView;
        }
    }
}
