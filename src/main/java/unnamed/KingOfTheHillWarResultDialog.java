/*
 * Shows the end-of-war results for the player's guild and for the player, with two tabs that
 * switch between a guild leaderboard and an individual leaderboard, the matching reward cards, and
 * a title and message chosen from the rank found on the selected board. The constructor reads the
 * war, guild and result from the KingHillState singleton. Only when all three are present does it
 * wire the buttons and click the guild tab; otherwise show() does nothing. Each tab selection runs
 * TabSelectionCallback.onSelected, which builds that tab's board through updateLeaderboards,
 * starts one database task that turns both reward lists into DisplayItems and then calls
 * updateRewards, and finally sets the title and message. The loaded flags and the two reward lists
 * are shared by the dialog and the callback, so each board and the reward lookup are set up only
 * once per dialog.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RadioCollection;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardWarResult;
import jp.talveren.rpgplus.kingofthehill.data.War;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;
import jp.talveren.rpgplus.kingofthehill.data.WarReward;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.common.TableListView;

public class KingOfTheHillWarResultDialog extends BaseDialog {
    public static final String TAG = KingOfTheHillWarResultDialog.class.getSimpleName();
    private final TextView titleView;
    private final TextView messageView;
    private final View congratulationsView;
    private final RadioCollection tabCollection;
    private final TableListView guildLeaderboardView;
    private final TableListView individualLeaderboardView;
    private final HorizontalListView rewardListView;
    private final TextView rewardLabelView;
    private final TextView noRewardView;
    private final Resources resources;
    private final WarResult warResult;
    /**
     * True only when the current war, the war result and the player's guild are all non-null; it
     * gates both the button wiring and show().
     */
    private final boolean hasWarData;
    /**
     * Null until the first tab selection creates them, then filled by the database task;
     * updateRewards must not run while they are null.
     */
    List<DisplayItem> guildRewards;
    List<DisplayItem> individualRewards;
    /**
     * Set once the matching TableListView has its adapter and comparators, so later tab switches
     * only swap visibility.
     */
    private boolean guildListLoaded = false;
    private boolean individualListLoaded = false;

    public KingOfTheHillWarResultDialog(Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_result_dialog"), context, WindowFlag.DIM_BEHIND);

        this.titleView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_title"));
        this.messageView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_message"));
        this.congratulationsView = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_congratulations"));

        // Tab stuff.
        this.tabCollection = new RadioCollection();
        TextView guildButton = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_guild"));
        TextView indivButton = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_individual"));
        // Both buttons get the same callback type; onSelected reads the selected id rather than
        // which instance fired, so one class serves both tabs.
        this.tabCollection.bind(guildButton, new TabSelectionCallback());
        this.tabCollection.bind(indivButton, new TabSelectionCallback());

        this.guildLeaderboardView = (TableListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "guild_leaderboard"));
        this.individualLeaderboardView = (TableListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "individual_leaderboard"));
        this.rewardListView = (HorizontalListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "lv_reward_items"));
        this.rewardLabelView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_reward_label"));
        this.noRewardView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "no_reward_textview"));

        this.resources = context.getResources();

        KingHillState kingHillState = KingHillState.getInstance();
        War war = kingHillState.currentWar;
        Guild guild = kingHillState.myGuild;
        this.warResult = kingHillState.warResult;
        this.hasWarData = war != null && this.warResult != null && guild != null;

        if (this.hasWarData) {
            View info = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_button"));
            info.setOnClickListener(new TutorialClickListener(this.getContext()));
            View close = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
            close.setOnClickListener(new CloseClickListener(this));

            // Clicking the guild tab here drives the first onSelected pass, which loads the guild
            // board and starts the reward load; it is skipped without war data because that pass
            // dereferences warResult and the guild.
            guildButton.performClick();
        }
    }

    @Override
    public void show() {
        // Without war data the dialog is never shown, so its unwired buttons and empty views are
        // never seen.
        if (this.hasWarData) {
            super.show();
        }
    }

    /**
     * Shows the board for the selected tab and hides the other with INVISIBLE, so the layout keeps
     * room for both. The header string ids double as the keys that tie each column header to a
     * FieldComparator; the guild board gets six sortable columns and the individual board four.
     */
    private synchronized void updateLeaderboards() {
        int selectedId = this.tabCollection.getSelectedId();
        int rank = ResourceLookup.getResourceId(ResourceLookup.stringClass, "rank");
        int leaderboardPlayerName = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_player_name");
        int leaderboardGuildName = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_guild_name");
        int leaderBoardTotalDeploys = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_total_deploys");
        int leaderboardDeployPoints = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_deploy_points");
        int leaderboardControlPointsEarned = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_control_points_earned");
        int leaderboardTotalPoints = ResourceLookup.getResourceId(ResourceLookup.stringClass, "leaderboard_total_points");
        if (selectedId == ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_guild")) {
            this.guildLeaderboardView.setVisibility(View.VISIBLE);
            this.individualLeaderboardView.setVisibility(View.INVISIBLE);
            if (!this.guildListLoaded) {
                this.guildLeaderboardView.setAdapter(WarResultLeaderboardAdapter.createAdapter(this.getContext(), this.warResult.guildLeaderboard));
                // The fields are named by strings, so these names have to keep matching the fields
                // of LeaderboardWarResult.
                this.guildLeaderboardView.setInvertibleComparator(rank, new FieldComparator<LeaderboardWarResult>("rank"));
                this.guildLeaderboardView.setInvertibleComparator(leaderboardGuildName, new FieldComparator<LeaderboardWarResult>("guildName"));
                this.guildLeaderboardView.setInvertibleComparator(leaderBoardTotalDeploys, new FieldComparator<LeaderboardWarResult>("numDeploys"));
                this.guildLeaderboardView.setInvertibleComparator(leaderboardDeployPoints, new FieldComparator<LeaderboardWarResult>("deployPoints"));
                this.guildLeaderboardView.setInvertibleComparator(leaderboardControlPointsEarned, new FieldComparator<LeaderboardWarResult>("controlPoints"));
                this.guildLeaderboardView.setInvertibleComparator(leaderboardTotalPoints, new FieldComparator<LeaderboardWarResult>("total"));

                // The board is sorted by rank on first load; the flag is set afterwards so this
                // block and its initial sort run at most once per board.
                this.guildLeaderboardView.clickHeader(rank, true);
                this.guildListLoaded = true;
            }
        } else {
            this.guildLeaderboardView.setVisibility(View.INVISIBLE);
            this.individualLeaderboardView.setVisibility(View.VISIBLE);
            if (!this.individualListLoaded) {
                this.individualLeaderboardView.setAdapter(WarResultLeaderboardAdapter.createAdapter(this.getContext(), this.warResult.individualLeaderboard));
                this.individualLeaderboardView.setInvertibleComparator(rank, new FieldComparator<LeaderboardWarResult>("rank"));
                this.individualLeaderboardView.setInvertibleComparator(leaderboardPlayerName, new FieldComparator<LeaderboardWarResult>("playerName"));
                this.individualLeaderboardView.setInvertibleComparator(leaderBoardTotalDeploys,
                        new FieldComparator<LeaderboardWarResult>("numDeploys"));
                this.individualLeaderboardView.setInvertibleComparator(leaderboardDeployPoints,
                        new FieldComparator<LeaderboardWarResult>("deployPoints"));

                this.individualLeaderboardView.clickHeader(rank, true);
                this.individualListLoaded = true;
            }
        }
    }

    /**
     * Precondition: guildRewards and individualRewards are non-null, which onSelected ensures
     * before any call. An empty list shows the no-reward text and collapses the card list with
     * GONE; otherwise a new card adapter is built on every call, including each tab switch.
     */
    final void updateRewards() {
        if (this.tabCollection.getSelectedId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_guild")) {
            this.rewardLabelView.setText(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "war_end_guild_rewards")));

            if (this.guildRewards.isEmpty()) {
                this.noRewardView.setVisibility(View.VISIBLE);
                this.rewardListView.setVisibility(View.GONE);
            } else {
                this.noRewardView.setVisibility(View.GONE);
                this.rewardListView.setVisibility(View.VISIBLE);
                this.rewardListView.setAdapter(this.createRewardAdapter(this.guildRewards));
            }
        } else {
            this.rewardLabelView.setText(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "war_end_individual_rewards")));

            if (this.individualRewards.isEmpty()) {
                this.noRewardView.setVisibility(View.VISIBLE);
                this.rewardListView.setVisibility(View.GONE);
            } else {
                this.noRewardView.setVisibility(View.GONE);
                this.rewardListView.setVisibility(View.VISIBLE);
                this.rewardListView.setAdapter(this.createRewardAdapter(this.individualRewards));
            }
        }
    }

    /**
     * Each call creates a fresh SingleCardAdapter over the given list, using the medium reward
     * card wrapper layout and the shared BuildingCardPopulatorFactory.
     */
    private SingleCardAdapter<DisplayItem> createRewardAdapter(List<DisplayItem> items) {
        SingleCardAdapter<DisplayItem> adapter;
        int wrapper = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "reward_card_medium_wrapper");
        BuildingCardPopulatorFactory cardPopulatorFactory = BuildingCardPopulatorFactory.getInstance();
        adapter = new SingleCardAdapter<>(this.getContext(), wrapper, cardPopulatorFactory);

        adapter.setItems(items);
        return adapter;
    }

    /**
     * Bound to both tab buttons; each selection refreshes the board, the rewards and the title for
     * whichever tab is now selected.
     */
    final class TabSelectionCallback implements RadioCollection.RadioCallback {
        private TabSelectionCallback() {
        }

        @Override
        public final void onSelected() {
            // The guild is read from the singleton again here rather than kept from the
            // constructor; it is used below to find the guild's rank.
            final Guild guild = KingHillState.getInstance().myGuild;

            if (KingOfTheHillWarResultDialog.this.tabCollection.getSelectedId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_guild")) {
                // Once a board is loaded, switching back to it only toggles visibility;
                // updateLeaderboards is reached only for a board not yet built.
                if (KingOfTheHillWarResultDialog.this.guildListLoaded) {
                    guildLeaderboardView.setVisibility(View.VISIBLE);
                    individualLeaderboardView.setVisibility(View.INVISIBLE);
                } else {
                    KingOfTheHillWarResultDialog.this.updateLeaderboards();
                }
            } else {
                if (KingOfTheHillWarResultDialog.this.individualListLoaded) {
                    guildLeaderboardView.setVisibility(View.INVISIBLE);
                    individualLeaderboardView.setVisibility(View.VISIBLE);
                } else {
                    KingOfTheHillWarResultDialog.this.updateLeaderboards();
                }
            }

            // Reward stuff
            if (KingOfTheHillWarResultDialog.this.guildRewards == null || KingOfTheHillWarResultDialog.this.individualRewards == null) {
                // The empty lists are assigned before the task runs. A tab switch before the task
                // finishes therefore takes the else branch and calls updateRewards on empty lists,
                // showing the no-reward text until onPostExecute refreshes it. Both lists come
                // from this one task, so the database lookup happens once per dialog.
                KingOfTheHillWarResultDialog.this.guildRewards = new ArrayList<>();
                KingOfTheHillWarResultDialog.this.individualRewards = new ArrayList<>();

                Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                    // Results collect in these task-local lists and reach the dialog's lists only
                    // in onPostExecute.
                    private final List<DisplayItem> loadedGuildRewards = new ArrayList<>();
                    private final List<DisplayItem> loadedIndividualRewards = new ArrayList<>();

                    @Override
                    protected final void doInBackground(DatabaseAdapter adapter) {
                        // Guild rewards
                        for (WarReward reward : warResult.guildWarRewards) {
                            DisplayItem item = this.buildDisplayItem(adapter, reward);
                            this.loadedGuildRewards.add(item);
                        }

                        // Individual rewards
                        for (WarReward reward : warResult.individualWarRewards) {
                            DisplayItem item = this.buildDisplayItem(adapter, reward);
                            this.loadedIndividualRewards.add(item);
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        // Appends into the lists created before the task started, then redraws the
                        // rewards for whichever tab is selected at that moment, not the tab that
                        // started the task.
                        KingOfTheHillWarResultDialog.this.guildRewards.addAll(this.loadedGuildRewards);
                        KingOfTheHillWarResultDialog.this.individualRewards.addAll(this.loadedIndividualRewards);
                        updateRewards();
                    }

                    private DisplayItem buildDisplayItem(DatabaseAdapter adapter, WarReward reward) {
                        // Looks up the item row by the reward's type id, and uses the same id to
                        // fetch any expiry timestamp kept in GameState.
                        Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, reward.getRewardTypeId());
                        DisplayItem displayItem = new DisplayItem(item, reward);
                        displayItem.setExpiryTime(GameState.getInstance().timestampsById.get(reward.getRewardTypeId()));
                        return displayItem;
                    }
                }.execute();
            } else {
                KingOfTheHillWarResultDialog.this.updateRewards();
            }

            // Replace some stuff depending on how we placed, leaderboard-wise.
            final PlayerStats player = GameState.getInstance().player;
            // Zero means the guild or player was not found on that board; only the first matching
            // entry counts.
            int guildRank = 0;
            int indivRank = 0;

            // Loop to find my rank.
            for (LeaderboardWarResult lwr : KingOfTheHillWarResultDialog.this.warResult.guildLeaderboard) {
                if (lwr.guildId.equals(guild.id)) {
                    guildRank = lwr.rank;
                    break;
                }
            }
            // Do the same for my individual rank.
            for (LeaderboardWarResult lwr : KingOfTheHillWarResultDialog.this.warResult.individualLeaderboard) {
                if (lwr.playerId.equals(player.player.mPlayerID)) {
                    indivRank = lwr.rank;
                    break;
                }
            }

            // Each winning branch returns early, so the last line, which hides the congratulations
            // view, runs only for outcomes without congratulations: a guild rank of 4 or more or
            // not found, and any individual rank other than 1.
            if (KingOfTheHillWarResultDialog.this.tabCollection.getSelectedId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "btn_guild")) {
                if (guildRank == 1) {
                    KingOfTheHillWarResultDialog.this.titleView.setTextColor(resources.getColor(R.color.green));
                    KingOfTheHillWarResultDialog.this.titleView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_won_the_war"));
                    KingOfTheHillWarResultDialog.this.congratulationsView.setVisibility(View.VISIBLE);
                    KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_came_in_first"));
                    return;
                } else {
                    KingOfTheHillWarResultDialog.this.titleView.setTextColor(resources.getColor(R.color.orange));
                    KingOfTheHillWarResultDialog.this.titleView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_lost_the_war"));
                    // Ranks 2 and 3 keep the orange lost title but still show congratulations; for
                    // example rank 3 shows the third-place message and returns.
                    if (guildRank == 2) {
                        KingOfTheHillWarResultDialog.this.congratulationsView.setVisibility(View.VISIBLE);
                        KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_came_in_second"));
                        return;
                    } else if (guildRank == 3) {
                        KingOfTheHillWarResultDialog.this.congratulationsView.setVisibility(View.VISIBLE);
                        KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_came_in_third"));
                        return;
                    } else {
                        KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_must_deploy"));
                    }
                }
            } else {
                // Rank 1 on the individual board gets a green ordinal title, the individual end
                // message and the congratulations view.
                if (indivRank == 1) {
                    KingOfTheHillWarResultDialog.this.titleView.setText(KingOfTheHillWarResultDialog.this.resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_rank"), NumberFormatter
                            .ordinal(indivRank)));
                    KingOfTheHillWarResultDialog.this.titleView.setTextColor(KingOfTheHillWarResultDialog.this.resources.getColor(R.color.green));
                    KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "war_end_individual_message"));
                    KingOfTheHillWarResultDialog.this.congratulationsView.setVisibility(View.VISIBLE);
                    return;
                }
                // A positive rank is shown as an ordinal, so rank 5 becomes
                // NumberFormatter.ordinal(5). Rank 0 means the player was not on the board, and
                // the title gets N/A instead.
                if (indivRank > 1) {
                    KingOfTheHillWarResultDialog.this.titleView.setText(KingOfTheHillWarResultDialog.this.resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_rank"), NumberFormatter
                            .ordinal(indivRank)));
                } else {
                    KingOfTheHillWarResultDialog.this.titleView.setText(KingOfTheHillWarResultDialog.this.resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_rank"), "N/A"));
                }
                KingOfTheHillWarResultDialog.this.titleView.setTextColor(KingOfTheHillWarResultDialog.this.resources.getColor(R.color.orange));
                // The message here depends on whether any individual rewards exist, with null
                // counting as none, not on the rank.
                if (KingOfTheHillWarResultDialog.this.warResult.individualWarRewards == null || KingOfTheHillWarResultDialog.this.warResult.individualWarRewards.isEmpty()) {
                    KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "you_must_deploy"));
                } else {
                    KingOfTheHillWarResultDialog.this.messageView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "war_end_individual_message"));
                }
            }
            KingOfTheHillWarResultDialog.this.congratulationsView.setVisibility(View.INVISIBLE);
        }

        /**
         * Nothing is undone on deselection; the next onSelected sets all the visibility it needs.
         */
        @Override
        public final void onUnselected() {
        }
    }
}
