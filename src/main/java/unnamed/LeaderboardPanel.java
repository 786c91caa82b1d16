/*
 * Shows King of the Hill standings by drawing from the shared KingHillState singleton. onStart
 * first draws what that state already holds, then refresh sends one LeaderboardEntitiesCommand per
 * board type, and each successful answer calls showEntries through EntitiesProtocol to redraw. The
 * two board buttons only flip showingGuilds and redraw, with no fetch. showEntries uses the views
 * found in onCreateView, so it returns early while the list view is unset or the fragment has no
 * activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.rpgplus.kingofthehill.command.LeaderboardEntitiesCommand;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardEntry;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.model.LeaderboardInfo;

/**
 * Leaders tab of King of the Hill: the event's guild leaderboard or its player leaderboard, with
 * the rank the player holds or the points still needed for the next reward tier. Both boards are
 * fetched when the tab starts and again on the refresh button.
 */
public class LeaderboardPanel extends BaseFragment {
    private ListView listView;
    private TextView statusView;
    /**
     * Starts on the guild board. It decides which KingHillState board showEntries reads, and only
     * the board buttons change it.
     */
    private boolean showingGuilds = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_leaderboard_panel"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_leaderboard_list"));
        statusView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_leaderboard_status"));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_leaderboard_guilds")).setOnClickListener(new BoardClickListener(true));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_leaderboard_players")).setOnClickListener(new BoardClickListener(false));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_leaderboard_refresh")).setOnClickListener(new LeaderboardRefreshClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws the data already held before either fetch answers.
        showEntries();
        refresh(this);
    }

    /**
     * Fetches the guild board and the player board; each answer redraws the panel.
     */
    static void refresh(LeaderboardPanel panel) {
        final KingOfTheHillActivity activity = (KingOfTheHillActivity) panel.getActivity();
        final GuildDetails details = GameState.getInstance().getGuildDetails();
        // No command is sent without an activity or a guild summary, because both requests carry
        // the guild id.
        if (activity == null || details == null || details.mSummary == null) {
            return;
        }
        final String guildId = details.mSummary.mId;
        // The same guild id goes with both board types, the player board included, and each
        // command redraws the panel on its own success.
        sendLeaderboardCommand(panel, activity, KingHillState.GUILD_LEADERBOARD_TYPE, guildId);
        sendLeaderboardCommand(panel, activity, KingHillState.INDIVIDUAL_LEADERBOARD_TYPE, guildId);
    }

    private static void sendLeaderboardCommand(LeaderboardPanel panel, KingOfTheHillActivity activity, String type, String guildId) {
        // The command holds the activity only through a weak reference, while the protocol keeps
        // the panel itself.
        new LeaderboardEntitiesCommand(new WeakReference<Context>(activity), new EntitiesProtocol(panel, activity, type),
                activity.loadingIndicator, type, guildId).execute();
    }

    final class BoardClickListener implements View.OnClickListener {
        private final boolean guilds;

        BoardClickListener(boolean guilds) {
            this.guilds = guilds;
        }

        @Override
        public void onClick(View v) {
            // Changing boards redraws from the state already held and sends no request.
            showingGuilds = guilds;
            showEntries();
        }
    }

    static final class EntitiesProtocol extends LeaderboardEntitiesCommand.LeaderboardEntitiesCommandProtocol {
        private final LeaderboardPanel panel;

        EntitiesProtocol(LeaderboardPanel panel, KingOfTheHillActivity activity, String type) {
            super(activity, activity.loadingIndicator, type);
            this.panel = panel;
        }

        @Override
        protected void onSuccess() {
            // An answer can come after the fragment has left its activity; showEntries then
            // returns without touching the views.
            panel.showEntries();
        }
    }

    /**
     * Draws the chosen board from KingHillState, with the player's place on it.
     */
    final void showEntries() {
        final Context context = getActivity();
        if (context == null || listView == null) {
            return;
        }
        final KingHillState state = KingHillState.getInstance();
        final LeaderboardInfo board = showingGuilds ? state.guildLeaderboard : state.individualLeaderboard;
        // The entries are copied, so the adapter gets its own list rather than the state's.
        final List<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>(board.entries);
        if (showingGuilds) {
            listView.setAdapter(KingOfTheHillLeaderboardAdapter.create(context, entries, false, true, true));
        } else {
            listView.setAdapter(KingOfTheHillLeaderboardAdapter.create(context, entries, true, true, false));
        }

        // The best reward tier the player's rank falls in: the smallest maximum rank at or below
        // which the player stands.
        int tierRank = 0;
        // Example: maximum ranks 10, 50 and 100 with playerRank 30 give 50, since 10 fails and 100
        // is not smaller. With playerRank 200 no tier matches, and tierRank stays 0.
        for (Object o : board.rewards) {
            final int maximumRank = ((LeaderboardReward) o).maximumRank;
            if (board.playerRank <= maximumRank && (tierRank == 0 || maximumRank < tierRank)) {
                tierRank = maximumRank;
            }
        }
        // A positive cutoffRank wins over any tier, and the text shows the formatted pointsNeeded.
        if (board.cutoffRank > 0) {
            statusView.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_to_reach_the_top"), NumberFormatter.format(board.pointsNeeded)));
        } else if (tierRank > 0) {
            statusView.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_you_are_in_the_top"), tierRank));
        } else {
            // Cleared, so text left from the other board does not stay on screen.
            statusView.setText("");
        }
    }
}
