/*
 * Shows the end-of-event result: the player's summary counts, ranks on the hate-point and kill
 * leaderboards, and a horizontal list of reward cards. The summary and ranks are filled directly
 * from the HrEventResponse in the constructor. The reward items are built on a DatabaseTask, which
 * looks up item rows in doInBackground and hands the list to the adapter in onPostExecute. Cards
 * are populated by a composite built by the shared RewardCardFactory.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

public final class HateRevengeResultDialog extends UncrashableDialog implements View.OnClickListener {
    private HorizontalListView rewardList;
    /**
     * Starts empty and receives its items only when the database task finishes.
     */
    final SingleCardAdapter<DisplayItem> rewardAdapter;
    private View closeButton;
    private View okayButton;

    public HateRevengeResultDialog(Context context, final HrEventResponse result) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));

        // Init views
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_event_result_dialog"));
        rewardList = (HorizontalListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "list"));
        closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        okayButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        closeButton.setOnClickListener(this);
        okayButton.setOnClickListener(this);

        // Init the reward list
        final int cardResId = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_rewards_card");
        // The factory is created on first use and kept in a static field, so later dialogs reuse
        // the same instance.
        if (RewardCardFactory.instance == null) {
            RewardCardFactory.instance = new RewardCardFactory();
        }
        rewardAdapter = new SingleCardAdapter<DisplayItem>(context, cardResId, RewardCardFactory.instance);
        rewardList.setAdapter(rewardAdapter);

        // Set summary
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_points"))).setText(NumberFormatter.format(result.playerStats.hatePoint));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "kill"))).setText(NumberFormatter.format((long) result.playerStats.countKill));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "killed"))).setText(NumberFormatter.format((long) result.playerStats.countKilled));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "revenge"))).setText(NumberFormatter.format((long) result.playerStats.countRevenge));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alternative_revenge"))).setText(NumberFormatter.format((long) result.playerStats.countAlternative));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "max_revenge_chain"))).setText(NumberFormatter.format((long) result.playerStats.maxChain));

        // Load leaderboard
        final HrLeaderboards leaderboards = result.leaderboardsInfo;
        // A missing leaderboards object or board shows "-" instead of a rank.
        final HrLeaderboard pointLb = leaderboards == null ? null : leaderboards.hrHatepoint;
        final HrLeaderboard killLb = leaderboards == null ? null : leaderboards.hrKills;
        final String hatePointRank = pointLb == null ? "-" : NumberFormatter.format((long) pointLb.rank);
        final String killCountRank = killLb == null ? "-" : NumberFormatter.format((long) killLb.rank);
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_points_rank"))).setText(hatePointRank);
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "kill_count_rank"))).setText(killCountRank);

        // Load reward items
        final DatabaseAgent db = RPGPlusApplication.getDatabaseAgent();
        // Item lookups run in doInBackground; results is written there and read in onPostExecute.
        db.new DatabaseTask() {
            private List<DisplayItem> results;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                final List<DisplayItem> items = new ArrayList<DisplayItem>();
                // The event's reward weapon always comes first, with quantity 1.
                final DisplayItem itemDisplay = new DisplayItem(result.rewardWeapon, 1L);
                items.add(itemDisplay);

                // Collect leaderboard rewards
                final List<LeaderboardReward> rewards = new ArrayList<LeaderboardReward>();
                final HrLeaderboard pointLb = result.leaderboardsInfo == null ? null : result.leaderboardsInfo.hrHatepoint;
                final HrLeaderboard killLb = result.leaderboardsInfo == null ? null : result.leaderboardsInfo.hrKills;

                // A missing board contributes an empty list, so rewards holds hate-point rewards
                // first, then kill rewards.
                List<LeaderboardReward> rewardLb1 = pointLb == null ? new ArrayList<LeaderboardReward>() : pointLb.rewards;
                List<LeaderboardReward> rewardLb2 = killLb == null ? new ArrayList<LeaderboardReward>() : killLb.rewards;
                rewards.addAll(rewardLb1);
                rewards.addAll(rewardLb2);

                for (LeaderboardReward lbReward : rewards) {
                    final PlayerStats playerStats = GameState.getInstance().player;
                    // Each reward's type id is resolved to an Item row through the adapter passed
                    // to doInBackground.
                    final Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, lbReward.getRewardTypeId());
                    final DisplayItem displayItem = new DisplayItem(item, lbReward);
                    // The description text is looked up by the item's mId.
                    displayItem.setDescription(GameState.getInstance().getStringById(item.mId));
                    // Flagged when the player's count of this item minus the reward quantity is
                    // zero or less, e.g. owning 2 with a reward of 2 gives 0 and flags it, while
                    // owning 5 gives 3 and does not.
                    if (playerStats.getItemCount(item.mId) - lbReward.getQuantity() <= 0) {
                        displayItem.setFlagged(true);
                    }
                    items.add(displayItem);
                }

                results = items;
            }

            @Override
            protected void onPostExecute() {
                // Runs after the background step, so the card list is filled in one update.
                rewardAdapter.setItems(this.results);
                rewardAdapter.notifyDataSetChanged();
            }
        }.executeFor(this);
    }

    @Override
    public void onClick(View v) {
        // The close and okay buttons both just dismiss the dialog.
        if (v == closeButton || v == okayButton) {
            this.dismiss();
        }
    }

    /**
     * Creates the CompositePopulator associated with the Hate and Revenge reward cards.
     */
    public static final class RewardCardFactory implements CardPopulatorFactory<DisplayItem> {
        /**
         * Filled lazily by the dialog constructor.
         */
        static RewardCardFactory instance;

        RewardCardFactory() { }

        @Override
        public AbstractCardPopulator<DisplayItem> createCardPopulator(final View view) {
            // Each card view gets its own four populators, handed to the CompositePopulator in
            // this order: reward, bonus card, banner, quantity.
            List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();
            populators.add(new RewardPopulator(view));
            populators.add(new BonusCardPopulator(view));
            populators.add(new HrBannerPopulator(view));
            populators.add(new QuantityPopulator(view));

            return new CompositePopulator<DisplayItem>(view, populators);
        }
    }
}
