/*
 * Shows the raid-boss leaderboards as four tabs (levels, kills, damage, tokens), each mapped to a
 * SelectionEntry whose value is the board id. onCreateView registers the tabs, gives them one
 * shared click listener and selects the level tab. selectTab either shows the board's cached
 * entries through a per-board adapter or calls loadLeaderboard, which shows a loading indicator
 * and fetches the board. Both paths end in the OnInfoLoadedCallback, so setOnInfoLoadedCallback
 * must run before the view is created. Separately, requestPrizes makes sure the tab's prize item
 * is loaded and then showPrizes fills the prize panel.
 */
package jp.talveren.rpgplus.game.activities.raidboss.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.raidboss.model.RaidBossLeaderboardMap;
import jp.talveren.uilib.common.TableListView;

import unnamed.TextFormatUtils;
import unnamed.LocalizedStrings;
import unnamed.LeaderboardLoadCallback;
import unnamed.TabClickListener;
import unnamed.RaidBossManager;
import unnamed.TournamentLeaderboardEntry;
import unnamed.SelectionEntry;
import unnamed.LoadingIndicator;
import unnamed.DisplayItem;
import unnamed.ExtendedCardPopulatorFactory;

public class RaidBossLeaderboardTabsFragment extends Fragment {
    /**
     * Maps each tab view to its entry; selectTab looks the clicked view up here, so only views
     * registered in onCreateView can be selected.
     */
    public final HashMap<TextView, SelectionEntry> tabButtons = new HashMap<TextView, SelectionEntry>();
    /**
     * Adapters cached by board id, so reselecting a tab reuses its adapter; one is only created
     * once that board has non-empty entries.
     */
    public final HashMap<Integer, LeaderboardAdapter> adapters = new HashMap<Integer, LeaderboardAdapter>();
    /**
     * Null until the first selectTab call, which is why refresh checks it.
     */
    public SelectionEntry selectedTab;
    public TableListView listView;
    public View prizeLayout;
    public TextView prizeRank, prizeTitle;
    public OnInfoLoadedCallback callback;
    /**
     * A single instance, attached to all four tabs below.
     */
    public final View.OnClickListener tabClickListener = new TabClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.raid_boss_leaderboard_tabs, null);

        TextView levelTab = (TextView) v.findViewById(R.id.rb_boss_lvl_tab_button);
        RaidBossLeaderboardMap board = RaidBossManager.getInstance().getLeaderboardMap();
        tabButtons.put(levelTab, new SelectionEntry(
                "rb_levels",
                RaidBossLeaderboardMap.findLeaderboardId("rb_levels"),
                getString(LocalizedStrings.getStringId("rb_lb_highest_lvl_message")),
                true
        ));

        TextView tab = (TextView) v.findViewById(R.id.rb_kill_tab_button);
        tabButtons.put(tab, new SelectionEntry(
                "rb_kills",
                RaidBossLeaderboardMap.findLeaderboardId("rb_kills"),
                getString(LocalizedStrings.getStringId("rb_lb_most_kills_message")),
                true
        ));

        tab = (TextView) v.findViewById(R.id.rb_damage_tab_button);
        tabButtons.put(tab, new SelectionEntry(
                "rb_damage",
                RaidBossLeaderboardMap.findLeaderboardId("rb_damage"),
                getString(LocalizedStrings.getStringId("rb_lb_most_damage_message")),
                false
        ));

        tab = (TextView) v.findViewById(R.id.rb_token_tab_button);
        tabButtons.put(tab, new SelectionEntry(
                "rb_tokens",
                RaidBossLeaderboardMap.findLeaderboardId("rb_tokens"),
                getString(LocalizedStrings.getStringId("rb_lb_most_tokens_message")),
                false
        ));

        for (TextView t : tabButtons.keySet()) {
            t.setOnClickListener(this.tabClickListener);
        }

        this.listView = (TableListView)v.findViewById(android.R.id.list);
        this.prizeLayout = v.findViewById(R.id.prize_layout);
        // INVISIBLE keeps the panel's space in the layout until showPrizes; hidePrizes later
        // removes it with GONE.
        this.prizeLayout.setVisibility(View.INVISIBLE);
        this.prizeTitle = (TextView)v.findViewById(R.id.next_tier_prize_title);
        this.prizeRank = (TextView)v.findViewById(R.id.next_tier_prize_rank);
        // When the level board is already cached, this calls the callback immediately, so it must
        // already be set.
        this.selectTab(levelTab);
        return v;
    }

    /**
     * Hides the indicator shown by loadLeaderboard before reporting, so the fetch path ends in
     * onInfoLoaded just like the cached path of selectTab.
     */
    public final void notifyInfoLoaded(SelectionEntry queryingTab) {
        LoadingIndicator.hide();
        this.callback.onInfoLoaded(queryingTab);
    }

    public void setOnInfoLoadedCallback(OnInfoLoadedCallback callback) {
        this.callback = callback;
    }

    /**
     * Redraws the rows of the selected tab, for instance once the player's rank on it is known.
     */
    public void refresh() {
        // Does nothing when no tab is selected yet or when the selected board has no adapter yet.
        final LeaderboardAdapter adapter = this.selectedTab == null ? null : this.adapters.get(this.selectedTab.value);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectTab(View tab) {
        TextView textButton = (TextView)tab;

        // Every tab is reset to the off style first, so only the clicked tab ends up highlighted.
        for (TextView t : this.tabButtons.keySet()) {
            t.setTextColor(this.getResources().getColor(R.color.white));
            t.setBackgroundResource(R.drawable.sub_tab_off);
        }

        tab.setBackgroundResource(R.drawable.sub_tab_on);
        // A view missing from tabButtons yields null here, and reading queryingTab.value below
        // then throws.
        SelectionEntry queryingTab = this.tabButtons.get(tab);
        this.selectedTab = queryingTab;
        textButton.setTextColor(this.getResources().getColor(R.color.dark_cyan));
        int boardId = queryingTab.value;
        RaidBossLeaderboardMap board = RaidBossManager.getInstance().getLeaderboardMap();
        // An existing adapter keeps the list it was first built with; the entries fetched below
        // are only used when a new adapter is created.
        RaidBossLeaderboardTabsFragment.LeaderboardAdapter adapter = this.adapters.get(boardId);
        List<TournamentLeaderboardEntry> entries = board.getEntities(queryingTab.value);
        // Null or empty entries start a fetch instead. For example, the first time the damage tab
        // is opened with nothing stored, the indicator shows and loadLeaderboard runs.
        if (entries != null && !entries.isEmpty()) {
            if (adapter == null) {
                adapter = new LeaderboardAdapter(this.getActivity(), entries);
                this.adapters.put(boardId, adapter);
            }

            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            this.callback.onInfoLoaded(queryingTab);
        } else {
            this.loadLeaderboard(queryingTab);
        }

    }

    public void hidePrizes() {
        this.prizeLayout.setVisibility(View.GONE);
    }

    public void requestPrizes(SelectionEntry tab, int itemId, long quantity, View.OnClickListener allPrizesClickListener) {
        // If the tab already holds the same item, only its quantity changes and the prizes show at
        // once; otherwise the item is read in a database task first.
        if (tab.item != null && tab.item.getItem().mId == itemId) {
            tab.item.setQuantity(quantity);
            this.showPrizes(tab, allPrizesClickListener);
        } else {
            final SelectionEntry prizeTab = tab;
            final View.OnClickListener prizesClickListener = allPrizesClickListener;
            // Throws NullPointerException when no database agent is available.
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    // Runs off the UI thread and stores the item on the tab, so later calls with
                    // the same itemId take the fast path above.
                    prizeTab.item = new DisplayItem(RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, itemId));
                    prizeTab.item.setQuantity(quantity);
                }

                @Override
                protected void onPostExecute() {
                    // Runs after doInBackground, so tab.item is set by the time showPrizes reads
                    // it.
                    showPrizes(prizeTab, prizesClickListener);
                }
            }.executeFor(this.getActivity());
        }

    }

    public final void showPrizes(SelectionEntry tab, View.OnClickListener allPrizesClickListener) {
        // Reads tab.item, so callers must have set it; requestPrizes ensures this.
        ExtendedCardPopulatorFactory.getInstance().createCardPopulator(this.prizeLayout).populate(tab.item);
        this.prizeLayout.setVisibility(View.VISIBLE);
        View viewAllPrizes = this.prizeLayout.findViewById(R.id.raidboss_all_prizes_button);
        viewAllPrizes.setOnClickListener(allPrizesClickListener);
        // Rank 1 gets the number-one title and message. Any other rank shows a "top N" text filled
        // from tab.selectedColumn.
        boolean isFirst = tab.selectedRow == 1;
        this.prizeRank.setText(isFirst ? this.getString(R.string.rb_lb_number_1_message) : String.format(this.getString(R.string.rb_lb_top_x), new Object[]{Integer.valueOf(tab.selectedColumn)}));
        this.prizeTitle.setText(this.getString(isFirst ? R.string.rb_lb_number_1 : R.string.rb_lb_next_tier_prize));
    }

    public void loadLeaderboard(SelectionEntry queryingTab) {
        final RaidBossLeaderboardMap board = RaidBossManager.getInstance().getLeaderboardMap();
        LoadingIndicator.show(this.getActivity());
        LeaderboardLoadCallback callback = new LeaderboardLoadCallback(this, board, queryingTab);
        // The label and enabled flag are each wrapped in a one-element list, so each call fetches
        // a single board; the activity is held only weakly.
        board.fetchLeaderboardEntities(new WeakReference(this.getActivity()), Arrays.asList(queryingTab.label), Arrays.asList(queryingTab.enabled), callback);
    }

    /**
     * Rows use the list-item layout, with player_name as the field ArrayAdapter fills; getView
     * then overwrites all three texts.
     */
    public static class LeaderboardAdapter extends ArrayAdapter<TournamentLeaderboardEntry> {
        public LeaderboardAdapter(Context context, List<TournamentLeaderboardEntry> entries) {
            super(context, R.layout.raid_boss_leaderboard_list_item, R.id.player_name, entries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the row and writes the entry's text into
            // player_name, which is replaced below.
            View row = super.getView(position, convertView, parent);
            TournamentLeaderboardEntry entry = getItem(position);

            // The holder is kept as the row's tag, so findViewById runs only once per inflated
            // row.
            RaidBossLeaderboardTabsFragment.LeaderboardAdapter.RowHolder holder = (RowHolder) row.getTag();
            if (holder == null) {
                holder = new RowHolder();
                row.setTag(holder);
                holder.rankText = (TextView) row.findViewById(R.id.rank);
                holder.nameText = (TextView) row.findViewById(R.id.player_name);
                holder.pointsText = (TextView) row.findViewById(R.id.points);
            }

            holder.rankText.setText(String.valueOf(entry.rank));
            holder.nameText.setText(entry.playerName);
            holder.pointsText.setText(TextFormatUtils.formatCount(entry.getPoints()));
            return row;
        }

        private class RowHolder {
            public TextView rankText;
            public TextView nameText;
            public TextView pointsText;

            private RowHolder() {
            }
        }
    }

    /**
     * Receives the tab whose entries have just been shown or loaded.
     */
    public interface OnInfoLoadedCallback {
        void onInfoLoaded(SelectionEntry tab);
    }
}
