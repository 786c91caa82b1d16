/*
 * Builds the cards for a set's loot group and fills the splash dialog's horizontal list with them.
 * doInBackground uses only the first loot group location found for the dialog's rewardSetId. It
 * adds one card per loot, with its gold cost and tag. onPostExecute wraps the list in a
 * SplashCardAdapter, and no drop chance is set on these cards.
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

final class SplashItemsLoadTask extends DatabaseAgent.DatabaseTask {
	final List<ItemCardData> items = new ArrayList<>();
	final LimitedSetSplashDialog dialog;

	SplashItemsLoadTask(LimitedSetSplashDialog dialog, DatabaseAgent databaseAgent) {
		databaseAgent.super();
		this.dialog = dialog;
	}

	@Override
	protected void doInBackground(DatabaseAdapter databaseAdapter) {
		final List<LootGroupLocation> lootGroupLocations = RPGPlusApplication.getCustomDatabaseTable().getLootGroupLocationsBySourceIdAndType(databaseAdapter,
				dialog.rewardSetId, "item_set");
		// No location, or no loots, leaves the list empty.
		if (!lootGroupLocations.isEmpty()) {
			final List<Loot> loots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(databaseAdapter, lootGroupLocations.get(0).mLootGroupId);
			if (!loots.isEmpty()) {
				for (Loot loot : loots) {
					final RewardItem rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, loot.mLootId);
					final ItemCardData item = rewardItem.buildDisplayReward((LeaderboardRewardInterface) null);
					item.setGoldCost(GameState.getInstance().getGoldCost(rewardItem.item));
					item.setKey(loot.mTag);
					this.items.add(item);
				}
			}
		}
	}

	@Override
	protected void onPostExecute() {
		final HorizontalListView listView = dialog.findViewById(R.id.limited_item_list);
		// The adapter keeps this same list object, so the cards are not copied.
		listView.setAdapter(new LimitedSetSplashDialog.SplashCardAdapter(this.items));
	}
}
