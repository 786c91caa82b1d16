/*
 * Looks up the set reward loot returned by a purchase, builds its card, and shows it in a
 * SetItemRewardDialog. doInBackground resolves the loot row and its local item, marks the card as
 * acquired when the player holds exactly one, and sets its gold cost and tag. onPostExecute shows
 * the dialog only when a card was built.
 */
package unnamed;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.RewardLoot;
import jp.talveren.rpgplus.data.databaserow.Loot;

final class RewardLootLoadTask extends DatabaseAgent.DatabaseTask {
	final RewardLoot loot;
	final PlayerStats playerStats;
	ItemCardData item;
	final LimitedItemSetDialog dialog;

	RewardLootLoadTask(LimitedItemSetDialog dialog, DatabaseAgent databaseAgent, RewardLoot rewardLoot, PlayerStats stats) {
		databaseAgent.super();
		this.dialog = dialog;
		loot = rewardLoot;
		playerStats = stats;
	}

	@Override
	protected void doInBackground(DatabaseAdapter databaseAdapter) {
		final Loot local = RPGPlusApplication.getCustomDatabaseTable().getLootByLootId(databaseAdapter, loot.mId);
		if (local != null) {
			RewardItem localRewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, local.mLootId);
			item = localRewardItem.buildDisplayReward((LeaderboardRewardInterface) null);

			// Determine if the item is new to player
			if (playerStats.getItemCount(localRewardItem.item.mId) == 1) {
				item.setAcquired(true);
			}

			item.setGoldCost(GameState.getInstance().getGoldCost(localRewardItem.item));
			item.setKey(local.mTag);
		} else {
			// With no matching loot row, item is null and onPostExecute shows nothing.
			item = null;
		}
	}

	@Override
	protected void onPostExecute() {
		if (item != null) {
			new SetItemRewardDialog(dialog.getContext(), item).show();
		}
	}

}
