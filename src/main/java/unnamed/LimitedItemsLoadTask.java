/*
 * Loads the cards for an item set's loot group and shows them in the limited item dialog's
 * horizontal list. doInBackground looks up the first loot group location for the dialog's set id
 * and builds one card per loot, with its gold cost and tag. It then sets each card's count to its
 * drop chance in percent. onPostExecute hands the cards to a RewardCardAdapter.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroupLocation;
import jp.talveren.uilib.common.HorizontalListView;

final class LimitedItemsLoadTask extends DatabaseAgent.DatabaseTask {

	/**
	 * Filled by doInBackground and read by onPostExecute. Card i comes from loot i.
	 */
	final List<ItemCardData> items = new ArrayList<>();
	final LimitedItemSetDialog dialog;

	LimitedItemsLoadTask(LimitedItemSetDialog dialog, DatabaseAgent databaseAgent) {
		databaseAgent.super();
		this.dialog = dialog;
	}

	/**
	 * Sets each card's count to its weight's share of the total in whole percent, rounded down.
	 * Weights 1,1,2 give 25,25,50, and weights 1,1,1 give 33 each, which sum to 99. Relies on
	 * items holding one card per loot in the same order.
	 */
	private void applyDropChances(List<Loot> loots) {
		int totalRarity = 0;
		for (int i = 0; i < loots.size(); i++) {
			totalRarity += loots.get(i).mLootWeight;
		}

		for (int i = 0; i < loots.size(); i++) {
			final ItemCardData item = items.get(i);
			item.setCount(loots.get(i).mLootWeight * 100 / totalRarity);
		}
	}

	@Override
	protected void doInBackground(DatabaseAdapter databaseAdapter) {
		final List<RewardItem> rewards = new ArrayList<>();

		// Load the loot group for this item set
		final List<LootGroupLocation> lootGroupLocations = RPGPlusApplication.getCustomDatabaseTable().getLootGroupLocationsBySourceIdAndType(databaseAdapter,
				dialog.setId, "item_set");
		// With no location for the set, items stays empty and the list is shown empty.
		if (!lootGroupLocations.isEmpty()) {
			// Load all loots
			final List<Loot> loots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(databaseAdapter, lootGroupLocations.get(0).mLootGroupId);
			// A null loot list is treated as empty and is not passed to applyDropChances below.
			int lootCount = (loots != null) ? loots.size() : 0;
			for (int i = 0; i < lootCount; i++) {
				RewardItem reward = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, loots.get(i).mLootId);
				final ItemCardData item = reward.buildDisplayReward((LeaderboardRewardInterface) null);
				item.setGoldCost(GameState.getInstance().getGoldCost(reward.item));
				item.setKey(loots.get(i).mTag);

				rewards.add(reward);

				items.add(item);
			}

			if (loots != null) {
				applyDropChances(loots);
			}
		}
	}

	@Override
	protected void onPostExecute() {
		final HorizontalListView listView = dialog.findViewById(R.id.limited_item_list);
		LimitedItemSetDialog.RewardCardAdapter adapter = new LimitedItemSetDialog.RewardCardAdapter(dialog.getContext(), R.layout.reward_card_small_listview_wrapper,
				TroopCardPopulatorFactory.getInstance());
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

}
